/*
 * Implements the ButterKnife binder for SubareaAdapter.ChildViewHolder. bind looks up the required
 * addressText view in the source and casts it to FontTextView into txt_name, and unbind sets that
 * field back to null.
 */
package in.dorreno.personaldetails;

import android.view.View;

import butterknife.ButterKnife;

import in.dorreno.R;

import to.done.lib.ui.FontTextView;

public class SubareaAdapter$ChildViewHolder$$ViewBinder<T extends SubareaAdapter.ChildViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {

        target.txt_name = (FontTextView) finder.castView((View) finder.findRequiredView(source, R.id.addressText,
                "field 'txt_name'"), R.id.addressText, "field 'txt_name'");
    }

    @Override
    public void unbind(T target) {
        target.txt_name = null;
    }
}
