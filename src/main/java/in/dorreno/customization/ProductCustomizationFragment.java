/*
 * Shows the customization options for one outlet product and lets the user pick options and a
 * quantity. On add, it puts that many copies of the product, carrying its chosen customizations,
 * into the shared cart and leaves the screen. onAttach reads the ids from the arguments and
 * onCreateView binds the views. onResume loads the categories, preselects defaults, broadcasts the
 * starting price and installs a fresh adapter. After that the adapter handles selection changes
 * and price updates, while the fragment keeps categories expanded and checks minimum selections
 * before adding.
 */
package in.dorreno.customization;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.dorreno.DoneApp;
import in.dorreno.R;

import java.util.ArrayList;
import java.util.List;

import to.done.lib.Constants;
import to.done.lib.cart.Cart;
import to.done.lib.database.DBManager;
import to.done.lib.database.entities.products.Category;
import to.done.lib.database.entities.products.Product;
import to.done.lib.database.tos.Customization;
import to.done.lib.network.RequestService;
import to.done.lib.utils.GoogleAnalyticsManager;
import to.done.lib.utils.Toolbox;

public class ProductCustomizationFragment extends Fragment {

    private static final String TAG = ProductCustomizationFragment.class.getSimpleName();

    @Bind(R.id.ex_lst_product_customization)
    ExpandableListView exLstProductCustomization;


    // Fields to hold context
    private Context context;

    // fields to hold database access methods
    private DBManager dbManager;
    private RequestService requestService;

    @Bind(R.id.edt_product_comments)
    EditText edtProductComments;
    @Bind(R.id.tv_product_qty)
    TextView txtQuantityVal;

    private String productName;
    /**
     * Filled from the arguments in onAttach; they stay 0 when no arguments were given.
     */
    private long productId, outletProductId, outletId;

    private Cart cart;
    private Product product;

    /**
     * Re-expands every group whenever the adapter reports a change or invalidation. toggleProduct
     * clears and refills the categories on each tap, so this keeps every category, including newly
     * loaded ones, open.
     */
    DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            ProductCustomizationAdapter adapter = (ProductCustomizationAdapter) exLstProductCustomization.getExpandableListAdapter();
            if (adapter != null) {
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    exLstProductCustomization.expandGroup(i);
                }
            }
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            ProductCustomizationAdapter adapter = (ProductCustomizationAdapter)
                    exLstProductCustomization.getExpandableListAdapter();
            if (adapter != null) {
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    exLstProductCustomization.expandGroup(i);
                }
            }
        }
    };

    /**
     * Returning true marks group clicks as handled, so tapping a category header never collapses
     * it.
     */
    ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            return true;
        }
    };

    /**
     * Returns a message for the first category, in list order, whose selected count is below its
     * selection min, or null when every category is satisfied. Example: a category with min 2 and
     * one selected product yields a message naming 2 and that category, and later categories are
     * not checked.
     */
    private static String validateSelections(ProductCustomizationAdapter adapter) {
        // just iterate through all groups and check if the min number of items are selected

        String errMessage = null;
        for (int groupPos = 0; groupPos < adapter.getGroupCount(); groupPos++) {
            int selectedCount = 0;
            for (Product product : adapter.getCategory(groupPos).getProducts()) {
                if (product.isSelected()) {
                    selectedCount++;
                }
            }

            if (selectedCount < adapter.getCategory(groupPos).getSelectionMin()) {
                errMessage = String.format("Please add atleast %d customization from %s.",
                        adapter.getCategory(groupPos).getSelectionMin(), adapter.getCategory(groupPos)
                                .getName());
                break;
            }
        }

        return errMessage;
    }

    /**
     * Adds only when validation passes; otherwise the message is shown and the screen stays open
     * for corrections.
     */
    @OnClick(R.id.tv_add)
    public void addBtn(View view) {
        List<Customization> customizationList = new ArrayList<>();
        ProductCustomizationAdapter adapter = (ProductCustomizationAdapter) exLstProductCustomization.getExpandableListAdapter();
        String errMessage = validateSelections(adapter);
        if (errMessage == null) {

            for (int groupPos = 0; groupPos < adapter.getGroupCount(); groupPos++) {
                Category category = adapter.getCategory(groupPos);
                for (Product product : category.getProducts()) {
                    if (product.isSelected()) {
                        // Each selected product becomes one Customization carrying its outlet
                        // product id, product id, default parent outlet product id and price.
                        customizationList.add(new Customization(product.getOutletProductId(), product
                                .getId(), product.getDefaultParentOutletProductId(), product.getPrice()));
                    }
                }
            }

            product.setCustomizations(customizationList);
            // The product is added once per unit of the shown quantity. For example, a quantity of
            // 3 calls addProduct three times with the same product object. The text must parse as
            // an integer or parseInt throws.
            for (int i = 0; i < Integer.parseInt(txtQuantityVal.getText().toString()); i++) {
                cart.addProduct(Constants.companyId, outletId, product);
            }

            String comment = "";
            if (edtProductComments.getText() != null) {
                comment = edtProductComments.getText().toString();
            }
            product.setComments(comment);
            // Leaves the screen through the activity's back handling.
            getActivity().onBackPressed();
        } else {
            Toolbox.showMessageBar(context, errMessage, 1);
        }
    }

    @OnClick(R.id.tv_cancel)
    public void cancelBtn(View view) {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.img_cart_minus)
    public void decreaseQuantity() {
        // The quantity lives only as the text of txtQuantityVal. At 1 the tap is ignored, so it
        // never drops below 1.
        int quantity = Integer.parseInt(txtQuantityVal.getText().toString());
        if (quantity > 1) {
            txtQuantityVal.setText("" + (quantity - 1));
            Toolbox.slideInView(txtQuantityVal);
        }
    }

    @OnClick(R.id.img_cart_plus)
    public void increaseQuantity() {
        int quantity = Integer.parseInt(txtQuantityVal.getText().toString());
        // No upper limit is applied when increasing.
        txtQuantityVal.setText("" + (quantity + 1));
        Toolbox.slideOutView(txtQuantityVal);
    }

    /**
     * Captures the activity as context and the database from DoneApp before any view exists, so
     * onResume can use them.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        context = activity;

        dbManager = ((DoneApp) activity.getApplicationContext()).getDbManager();
        requestService = DoneApp.getRequestService();

        // A missing key leaves its id at 0 and the name null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            productId = bundle.getLong("product_id");
            outletProductId = bundle.getLong("outlet_product_id");
            outletId = bundle.getLong("outlet_id");
            productName = bundle.getString("product_name");
        }

        cart = Cart.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_product_customization, null);
        // Fills the @Bind fields, which onResume needs when it sets up the list.
        ButterKnife.bind(this, view);

        return view;
    }

    /**
     * Rebuilds the whole list on every resume, so selections made before a pause are replaced by
     * the defaults again.
     */
    @Override
    public void onResume() {
        super.onResume();

        // The product whose customizations and comments addBtn later sets before putting it in the
        // cart.
        product = dbManager.getProductByOutletProductId(outletProductId);
        List<Category> categories;

        List<Long> mappingIDs = new ArrayList<>();
        // The outlet product id is the only key, so this first query returns the product's own
        // customization categories.
        mappingIDs.add(outletProductId);

        categories = dbManager.getCustomizationCategoryWithProducts(mappingIDs);

        // The list is reused to collect the outlet product ids of the default options, which key
        // the second query below.
        mappingIDs.clear();
        double price = 0;
        for (Category cat : categories) {
            for (Product prod : cat.getProducts()) {
                // Default products are marked selected and their prices summed; for example,
                // defaults priced 20 and 30 give a starting price of 50.
                if (prod.getDefaultSelected() != null && prod.getDefaultSelected() == 1) {
                    mappingIDs.add(prod.getOutletProductId());
                    prod.setSelected(true);
                    price += prod.getPrice();
                }
            }
        }

        List<Category> newCats = dbManager.getCustomCatsWithProdsByMappingId(mappingIDs);

        // Categories tied to the default options are appended after the product's own categories.
        categories.addAll(newCats);

        Intent intent = new Intent("intent_update_cust_price");
        // A double, as toggleProduct sends it and CustomizationActivity reads it.
        intent.putExtra("update_cust_price", price);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        exLstProductCustomization.setOnGroupClickListener(groupClickListener);

        // outletProductId becomes the adapter's product id, so the adapter's reloads start from
        // the same key as the first query above.
        ProductCustomizationAdapter productCustomizationAdapter = new ProductCustomizationAdapter(context, outletProductId, categories);
        exLstProductCustomization.setAdapter(productCustomizationAdapter);

        // Registered after setAdapter, because the observer finds this adapter through the list
        // when it fires.
        productCustomizationAdapter.registerDataSetObserver(observer);

        // Expands every group once here; later expansions after data changes come from the
        // observer.
        int count = exLstProductCustomization.getExpandableListAdapter().getGroupCount();
        for (int position = 0; position < count; position++) {
            exLstProductCustomization.expandGroup(position, true);
        }
        exLstProductCustomization.smoothScrollToPosition(0);

    }

    /**
     * The screen view is reported each time the fragment starts, not only when it is first
     * created.
     */
    @Override
    public void onStart() {
        super.onStart();

        GoogleAnalyticsManager.sendScreenView(getActivity(), "Product Customization Screen");
    }
}
