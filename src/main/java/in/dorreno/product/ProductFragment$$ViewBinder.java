/*
 * Binds the three product views of a ProductFragment by id and clears them again. Each view is
 * looked up with findRequiredView and then cast to the field's type. The string names the field in
 * the error raised if a view is missing.
 */
package in.dorreno.product;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import in.dorreno.R;

import to.done.lib.ui.FontTextView;
import to.done.lib.ui.HeaderGridView;

public class ProductFragment$$ViewBinder<T extends ProductFragment> implements ButterKnife.ViewBinder<T> {

    @Override 
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.lv_products, "field 'lvProduct'");
        target.lvProduct = finder.castView(view, R.id.lv_products, "field 'lvProduct'");
        view = finder.findRequiredView(source, R.id.gv_products, "field 'gvProduct'");
        target.gvProduct = finder.castView(view, R.id.gv_products, "field 'gvProduct'");
        view = finder.findRequiredView(source, R.id.tv_no_products, "field 'tvNoProducts'");
        target.tvNoProducts = finder.castView(view, R.id.tv_no_products, "field 'tvNoProducts'");
    }

    @Override 
    public void unbind(T target) {
        // Nulls the same three fields so the target keeps no views after unbinding.
        target.lvProduct = null;
        target.gvProduct = null;
        target.tvNoProducts = null;
    }
}
