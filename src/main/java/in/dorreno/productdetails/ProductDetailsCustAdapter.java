/*
 * Supplies the product detail list with one group row per customization category and one child row
 * per option. Category data and selection toggling come from BaseProductCustomizationAdapter; this
 * class only inflates and fills rows, reusing them through view holders kept as view tags. A child
 * row shows a radio button when its category allows exactly one choice and a check box otherwise.
 * The group row labels the category with its chosen or default option.
 */
package in.dorreno.productdetails;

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
import in.dorreno.customization.BaseProductCustomizationAdapter;

import java.util.List;

import to.done.lib.database.entities.products.Category;
import to.done.lib.database.entities.products.Product;
import to.done.lib.ui.FontTextView;
import to.done.lib.utils.Toolbox;

public class ProductDetailsCustAdapter extends BaseProductCustomizationAdapter {

    private static final String TAG = ProductDetailsCustAdapter.class.getSimpleName();


    private LayoutInflater inflater;



    /**
     * The base constructor takes the categories before the outlet product id, the reverse of this
     * constructor's parameter order.
     */
    public ProductDetailsCustAdapter(Context context, long outletProoductId, List<Category> categories) {
        super(context,categories,outletProoductId);
        inflater = LayoutInflater.from(context);

    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ChildViewHolder holder;
        // Looked up before the row is prepared, so the same product feeds the labels, the checked
        // state and the click handler.
        final Product product = getProduct(groupPosition, childPosition);

        // Rows are recycled. A new row gets a ChildViewHolder stored as its tag, and a reused row
        // gets its holder back from the tag, so every widget below is reset for the current
        // product.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.product_detail_customization_child, parent, false);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // Single-choice categories use a radio button, others a check box
        if ((getCategory(groupPosition).getSelectionMin() == 1) && (getCategory(groupPosition).getSelectionMax() == 1)) {
            holder.viewCustomizationCheckBox.setVisibility(View.GONE);
            holder.viewCustomizationRadioBox.setVisibility(View.VISIBLE);
            // Both widgets are made non-clickable, so taps reach the row listener set below, which
            // toggles the option through the base adapter.
            holder.viewCustomizationRadioBox.setClickable(false);
        } else {
            holder.viewCustomizationRadioBox.setVisibility(View.GONE);
            holder.viewCustomizationCheckBox.setVisibility(View.VISIBLE);
            holder.viewCustomizationCheckBox.setClickable(false);
        }

        holder.tvProdCustName.setText(product.getName());
        // Shows the price after a rupee sign, formatted by Toolbox.formatDecimal.
        holder.tvProdCustPrice.setText("₹" + Toolbox.formatDecimal(product.getPrice()));
        // Both widgets get the same checked state, so whichever one is visible shows the product's
        // selection.
        if(product.isSelected() ) {
            holder.viewCustomizationRadioBox.setChecked(true);
            holder.viewCustomizationCheckBox.setChecked(true);
        } else {
            holder.viewCustomizationRadioBox.setChecked(false);
            holder.viewCustomizationCheckBox.setChecked(false);
        }


        // A new listener is set on each bind, so a recycled row toggles the option at its current
        // group and child positions, not those it was first built for.
        holder.productCustomizationChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleProduct(view,groupPosition,childPosition);
            }
        });

        return convertView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;

        // Uses the same tag-based reuse as child rows.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.product_detail_customization_group, parent, false);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // The first selected product wins and ends the loop; failing that, the last
        // default-selected product is shown. If there is neither, the label is the category name
        // alone.
        holder.tvProductCustomizatonCategory.setText(getCategory(groupPosition).getName());
        for (Product product : getCategory(groupPosition).getProducts()) {
            if(product.isSelected()) {
                String name = " - " + product.getName();
                holder.tvProductCustomizatonCategory.setText(getCategory(groupPosition).getName() + name);
                break;
            } else if (product.getDefaultSelected() != null && product.getDefaultSelected() == 1) {
                String name = " - " + product.getName();
                holder.tvProductCustomizatonCategory.setText(getCategory(groupPosition).getName() + name);
            }
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not list-selectable, so selection changes only through the row click
        // listener set in getChildView.
        return false;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }

    /**
     * The view holders are filled by the matching ViewBinder classes when ButterKnife.bind runs in
     * their constructors.
     */
    static class GroupViewHolder {
        @Bind(R.id.tv_product_customization_category)
        FontTextView tvProductCustomizatonCategory;

        public GroupViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    static class ChildViewHolder {
        @Bind(R.id.tv_product_customization_name)
        FontTextView tvProdCustName;

        @Bind(R.id.tv_product_customization_price)
        FontTextView tvProdCustPrice;

        @Bind(R.id.img_customization_radio_box)
        RadioButton viewCustomizationRadioBox;

        @Bind(R.id.img_customization_check_box)
        CheckBox viewCustomizationCheckBox;

        @Bind(R.id.product_customization_child)
        ViewGroup productCustomizationChild;

        public ChildViewHolder(View convertView) {
            ButterKnife.bind(this, convertView);
        }
    }
}
