/*
 * Manages the customization categories of one product for an expandable list: categories are the
 * groups and their products are the children. It enforces each category's selection limits when a
 * row is tapped. toggleProduct is the entry point. It flips one product's selection within the min
 * and max rules, totals the price of every selected product across all categories and broadcasts
 * that total locally. It then reloads the categories for the product plus the selected outlet
 * product ids. The categories list is cleared and refilled in place, so anyone holding that list
 * object sees the reload.
 */
package in.dorreno.customization;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.RadioButton;

import butterknife.ButterKnife;

import in.dorreno.DoneApp;
import in.dorreno.R;

import java.util.ArrayList;
import java.util.List;

import to.done.lib.database.DBManager;
import to.done.lib.database.entities.products.Category;
import to.done.lib.database.entities.products.Product;

public abstract class BaseProductCustomizationAdapter extends BaseExpandableListAdapter {

    /**
     * Backing data for groups and children; refreshCategories empties and refills this same list
     * object.
     */
    protected List<Category> categories;
    protected DBManager dbManager;
    /**
     * Running sum used inside toggleProduct; it is reset to 0.0 at the start of each toggle, so
     * between calls it holds the last total broadcast.
     */
    protected double totalPrice;
    /**
     * First id sent to the database on every refresh; the fragment passes an outlet product id
     * here.
     */
    protected long productId;
    protected Context context;

    public BaseProductCustomizationAdapter(Context context, List<Category> categories, long productId) {
        this.categories = categories;
        // The application object must be DoneApp or this cast throws.
        this.dbManager = ((DoneApp) context.getApplicationContext()).getDbManager();
        this.productId = productId;
        this.context = context;
    }

    /**
     * Counts the selected products in one category; an empty product list gives 0.
     */
    private static int countSelectedProducts(Category category) {
        int productCount = 0;
        for (Product product : category.getProducts()) {
            if (product.isSelected()) {
                productCount++;
            }
        }
        return productCount;
    }

    /**
     * Re-reads categories for productId plus mappingIds, then sets each product's selection flag
     * explicitly from prodIds. A category where nothing matched falls back to its products whose
     * defaultSelected is 1. If none is flagged, the category is left with no selection.
     */
    private void refreshCategories(List<Long> mappingIds, List<Long> prodIds) {
        List<Long> ids = new ArrayList<>();
        // productId goes first so the product's own categories are requested even when nothing is
        // selected.
        ids.add(productId);
        ids.addAll(mappingIds);
        List<Category> updatedCategories = dbManager.getCustomizationCategoryWithProducts
                (ids);

        {
            // iterate through categories and products to restore selections
            for (Category category : updatedCategories) {
                boolean hasSelected = false;
                for (Product product : category.getProducts()) {
                    // Matching is by product id: with prodIds [7, 9], a reloaded product with id 9
                    // is selected and one with id 8 is cleared.
                    if (prodIds.contains(product.getId())) {
                        product.setSelected(true);
                        hasSelected = true;
                    } else {
                        product.setSelected(false);
                    }
                }

                if (!hasSelected) {
                    // if no products seem to be selected, then we might select defaults
                    for (Product product : category.getProducts()) {
                        // The null check avoids unboxing a missing flag; only the value 1 counts
                        // as a default.
                        if (product.getDefaultSelected() != null && product.getDefaultSelected() == 1) {
                            product.setSelected(true);
                        }
                    }
                }
            }
        }

        // Refilled in place because every adapter method reads this one list. Observers get an
        // invalidation for the emptied list and, when anything was loaded, a change for the
        // refilled one.
        categories.clear();
        notifyDataSetInvalidated();
        categories.addAll(updatedCategories);
        if (updatedCategories != null && updatedCategories.size() > 0) {
            notifyDataSetChanged();
        }
    }

    public Category getCategory(int groupPosition) {
        return categories.get(groupPosition);
    }

    public Product getProduct(int groupPosition, int childPosition) {
        Category category = categories.get(groupPosition);
        return category.getProducts().get(childPosition);
    }


    /**
     * Called from a row's click listener with the row's view, which must contain the radio or
     * check box widget. A single-choice category (min 1, max 1) can only switch to another
     * product. Otherwise a product can be cleared only while more than min are selected, and
     * selected only while fewer than max are selected; a max of 0 or less means no upper limit.
     */
    public final void toggleProduct(View view, int groupPosition, int childPosition) {
        totalPrice = 0.0;
        Category category = getCategory(groupPosition);
        Product product = getProduct(groupPosition, childPosition);

        // category has min selection and max selection as 1, then change to radiobox UI
        boolean isRadioBox = category.getSelectionMin() == 1 && category.getSelectionMax() == 1;

        // Which id is looked up follows the same test the subclass uses to choose the visible
        // widget, so the RadioButton or CheckBox cast below matches the view found.
        View imgSelectionBox;

        if (isRadioBox) {
            imgSelectionBox = ButterKnife.findById(view, R.id.img_customization_radio_box);
        } else {
            imgSelectionBox = ButterKnife.findById(view, R.id.img_customization_check_box);
        }

        if (product.isSelected()) {
            // Tapping the already selected product of a single-choice category does nothing, so it
            // stays selected.
            if (!isRadioBox) {
                // check if this can be unselected.
                boolean canUnselect = true;
                final long selMin = category.getSelectionMin();
                // Example: min 2 with 2 selected gives canUnselect false; with 3 selected it is
                // true. A min of 0 or less allows clearing down to none.
                if (selMin > 0) {
                    int selectedCount = countSelectedProducts(category);
                    canUnselect = selectedCount > category.getSelectionMin();
                }

                if (canUnselect) {
                    product.setSelected(false);
                    ((CheckBox) imgSelectionBox).setChecked(false);
                }
            }
        } else {
            // select the product if possible, depending on min and max settings
            if (isRadioBox) {
                // unselect all products. select this one
                for (Product othProduct : category.getProducts()) {
                    if (othProduct.isSelected())
                        othProduct.setSelected(false);
                }

                product.setSelected(true);
                ((RadioButton) imgSelectionBox).setChecked(true);
            } else {
                int selectedCount = countSelectedProducts(category);
                final long selMax = category.getSelectionMax();
                // Example: max 3 with 3 already selected ignores the tap; with 2 selected the
                // product is selected.
                if (selMax <= 0) {
                    product.setSelected(true);
                    ((CheckBox) imgSelectionBox).setChecked(true);
                } else if (selectedCount < category.getSelectionMax()) {
                    product.setSelected(true);
                    ((CheckBox) imgSelectionBox).setChecked(true);
                }
            }
        }

        // Collects selections across all categories, not just the tapped one. Outlet product ids
        // drive the reload, and product ids drive restoring selections afterwards.
        List<Long> outletProdIds = new ArrayList<>();
        List<Long> prodIds = new ArrayList<>();
        for (Category cat : categories) {
            for (Product prod : cat.getProducts()) {
                if (prod.isSelected()) {
                    outletProdIds.add(prod.getOutletProductId());
                    prodIds.add(prod.getId());
                    totalPrice += prod.getPrice();
                }
            }
        }
        // The broadcast is sent once with the total as a double, 0 when nothing is selected.
        Intent intent = new Intent("intent_update_cust_price");
        intent.putExtra("update_cust_price", totalPrice);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        // Refreshes the current rows before the reload replaces the data.
        notifyDataSetChanged();
        refreshCategories(outletProdIds, prodIds);
        // fetch the customization categories, and then products again
        // iterate through categoreis and their products and only
        // mark selected those products which were already previously selected
        // once the new categories dataset is created, notifyDatasetChanged
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.getProduct(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return categories.get(groupPosition).getProducts().get(childPosition).getId();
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
}
