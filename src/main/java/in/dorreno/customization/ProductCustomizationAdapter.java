/*
 * Draws the customization list. Each category is a header row showing its name. Each product is a
 * row with its name, its price and either a radio button or a check box, depending on whether the
 * category allows exactly one choice. Row views are reused through holders kept in each view's
 * tag. Row taps go to the inherited toggleProduct, which applies the selection rules, broadcasts
 * the price and reloads the data; this class only renders the selection state it finds on the
 * products.
 */
package in.dorreno.customization;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.dorreno.R;

import java.util.List;

import to.done.lib.database.entities.products.Category;
import to.done.lib.database.entities.products.Product;
import to.done.lib.ui.FontTextView;
import to.done.lib.utils.Toolbox;

public class ProductCustomizationAdapter extends BaseProductCustomizationAdapter {

    private static final String TAG = ProductCustomizationAdapter.class.getSimpleName();

    private LayoutInflater inflater;

    /**
     * The argument order differs from the superclass: the product id comes before the categories
     * list.
     */
    public ProductCustomizationAdapter(Context context, long productId, List<Category> categories) {
        super(context, categories, productId);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Same lookup as the base class, made final here; a position out of range throws from the
     * list.
     */
    @Override
    public final Category getCategory(int groupPosition) {
        return categories.get(groupPosition);
    }

    @Override
    public final Product getProduct(int groupPosition, int childPosition) {
        Category category = categories.get(groupPosition);
        return category.getProducts().get(childPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.getProduct(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return categories.get(groupPosition).getProducts().get(childPosition).getId();
    }


    /**
     * Looks up the product first; every visible part of the row is then set from it and its
     * category.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final Product childProduct = this.getProduct(groupPosition, childPosition);


        ChildViewHolder childViewHolder;
        // A new row is inflated only when no recycled one is offered. The holder is stored in the
        // tag so later reuse skips the view lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.product_customization_child, parent, false);
            childViewHolder = new ChildViewHolder(convertView);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        // Exactly-one categories (min 1, max 1) show the radio button and hide the check box; all
        // others do the reverse. The widgets are made non-clickable so a tap reaches the row's own
        // listener instead of toggling the widget by itself.
        if (getCategory(groupPosition).getSelectionMin() == 1 && getCategory(groupPosition).getSelectionMax() == 1) {
            childViewHolder.viewCustomizationCheckBox.setVisibility(View.GONE);
            childViewHolder.viewCustomizationRadioBox.setVisibility(View.VISIBLE);
            childViewHolder.viewCustomizationRadioBox.setClickable(false);
        } else {
            childViewHolder.viewCustomizationRadioBox.setVisibility(View.GONE);
            childViewHolder.viewCustomizationCheckBox.setVisibility(View.VISIBLE);
            childViewHolder.viewCustomizationCheckBox.setClickable(false);
        }

        childViewHolder.tvProdCustName.setText(childProduct.getName());
        // The price is prefixed with a currency sign and formatted by Toolbox.
        childViewHolder.tvProdCustPrice.setText("\u20b9"+ Toolbox.formatDecimal(childProduct.getPrice()));

        // Both widgets are set, hidden or not, so a recycled row never shows a stale check state
        // when it moves between category types.
        if (childProduct.isSelected()) {
            childViewHolder.viewCustomizationRadioBox.setChecked(true);
            childViewHolder.viewCustomizationCheckBox.setChecked(true);
        } else {
            childViewHolder.viewCustomizationRadioBox.setChecked(false);
            childViewHolder.viewCustomizationCheckBox.setChecked(false);
        }

        // A new listener is attached on every bind because a recycled row may now stand for
        // another position; the final parameters capture the current ones.
        childViewHolder.productCustomizationChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleProduct(view, groupPosition, childPosition);
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return categories.get(groupPosition).getProducts().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.getCategory(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return categories.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return categories.get(groupPosition).getId();
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // sub category view
        GroupViewHolder groupViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.product_customization_group, parent, false);
            groupViewHolder = new GroupViewHolder(convertView);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        groupViewHolder.tvProductCustomizatonCategory.setText(getCategory(groupPosition).getName());
        return convertView;
    }

    /**
     * Ids are reported as unstable, so the list does not use getGroupId or getChildId to match
     * rows across data changes.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Children are not selectable, so selection is driven only by the click listener set in
     * getChildView, not by the list's child-click handling.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }

    /**
     * The radio box and check box both exist in the row layout; getChildView shows one and hides
     * the other.
     */
    static class ChildViewHolder {
        @Bind(R.id.product_customization_child)
        ViewGroup productCustomizationChild;
        @Bind(R.id.tv_product_customization_name)
        FontTextView tvProdCustName;
        @Bind(R.id.tv_product_customization_price)
        FontTextView tvProdCustPrice;
        @Bind(R.id.img_customization_radio_box)
        RadioButton viewCustomizationRadioBox;
        @Bind(R.id.img_customization_check_box)
        CheckBox viewCustomizationCheckBox;

        public ChildViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    static class GroupViewHolder {
        @Bind(R.id.tv_product_customization_category)
        FontTextView tvProductCustomizatonCategory;

        public GroupViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
