/*
 * Shows one product with its customization options and adds it to the cart. onAttach reads the
 * product and outlet ids from the arguments. onCreateView puts a parallax header (name,
 * description, image, quantity stepper) and a footer (to, from and comment fields) around an
 * expandable list. onResume loads the product and its customization categories from the database
 * and installs a ProductDetailsCustAdapter. The add button checks each category's minimum, turns
 * the selected options into Customization records, adds the product to the cart once per unit of
 * quantity and goes back.
 */
package in.dorreno.productdetails;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.toolbox.ImageLoader;
import com.nirhart.parallaxscroll.views.ParallaxExpandableListView;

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
import to.done.lib.network.utils.DoneVolley;
import to.done.lib.ui.FontTextView;
import to.done.lib.utils.GoogleAnalyticsManager;
import to.done.lib.utils.ImageListener;
import to.done.lib.utils.Toolbox;

public class ProductDetailFragment extends Fragment {

	private static final String TAG = ProductDetailFragment.class.getSimpleName();

    /**
     * Set from the arguments in onAttach; they stay 0 when the fragment has no arguments.
     * outletProductId picks the product and its customizations, and outletId goes to the cart.
     */
    private long productId;
    private long outletProductId;
    private long outletId;
    private String productName;
    private Context context;

    private DBManager dbManager;
    private RequestService requestService;
    private Product product;

    private ImageLoader imageLoader;

    /**
     * Bound by ButterKnife in onCreateView. The header and footer widgets below it are looked up
     * by hand because they live in separately inflated views, not in the fragment layout.
     */
    @Bind(R.id.ex_lst_product_customization) ParallaxExpandableListView exLstProductCustomization;
    ImageView productImage;
    TextView productNameText;
    TextView productDescText;
    TextView quantityText;

    private EditText toEditText;
    private EditText fromEditText;
    private EditText commentsEditText;



    private FontTextView plusButton;
    private FontTextView minusButton;

    private Cart cart;
    
    public ProductDetailFragment() {}
    
    /**
     * Runs before onCreateView, so the database manager, request service, ids and cart are ready
     * when the views are built and when onResume loads data.
     */
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	context = activity;

        // The application object must be a DoneApp, or this cast throws.
        dbManager = ((DoneApp) activity.getApplicationContext()).getDbManager();
        requestService = DoneApp.getRequestService();
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.productId = bundle.getLong("product_id");
            this.outletProductId = bundle.getLong("outlet_product_id");
        	this.outletId = bundle.getLong("outlet_id");
            this.productName = bundle.getString("product_name");
        }

        cart = Cart.getInstance();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_product_detail, container, false);
        ButterKnife.bind(this, rootView);

        // Inflated with no parent, so they are attached nowhere until the list takes them as
        // header and footer a few lines below, after their fields have been read.
        View headerView = inflater.inflate(R.layout.layout_ex_lv_header, null, false);
        View footerView = inflater.inflate(R.layout.layout_ex_lv_footer, null, false);

        productNameText = ButterKnife.findById(headerView, R.id.tv_product_name);
        productDescText = ButterKnife.findById(headerView, R.id.tv_product_desc);
        quantityText = ButterKnife.findById(headerView, R.id.tv_product_qty);
        productImage = ButterKnife.findById(headerView, R.id.img_product);

        plusButton = ButterKnife.findById(headerView, R.id.img_cart_plus);
        minusButton = ButterKnife.findById(headerView, R.id.img_cart_minus);

        toEditText = ButterKnife.findById(footerView, R.id.edt_product_to);
        fromEditText = ButterKnife.findById(footerView, R.id.edt_product_from);
        commentsEditText = ButterKnife.findById(footerView, R.id.edt_comments);

        exLstProductCustomization.addParallaxedHeaderView(headerView);
        exLstProductCustomization.addFooterView(footerView);

        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The quantity lives only in the header text, so each tap parses it back: "3"
                // becomes "4". The header layout must supply a numeric start value, or parseInt
                // throws.
                int qty = Integer.parseInt(quantityText.getText().toString());
                qty = qty + 1;
                quantityText.setText("" + qty);
                Toolbox.slideOutView(quantityText);
            }
        });

        minusButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int qty = Integer.parseInt(quantityText.getText().toString());
                // Decrements stop at 1, so the quantity never drops below one. A tap at 1 changes
                // nothing and runs no animation.
                if (qty > 1) {
                    qty = qty - 1;
                    quantityText.setText("" + qty);
                    Toolbox.slideInView(quantityText);
                }
            }
        });

        return rootView;
	}

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the product, its categories and the adapter are rebuilt from
        // the database each time the fragment comes back into view.
        product = dbManager.getProductByOutletProductId(this.outletProductId);

        // The first query takes the categories mapped to this one product.
        List<Long> ids = new ArrayList<>();
        ids.add(outletProductId);
        List<Category> categories = dbManager.getCustomizationCategoryWithProducts(ids);
        // The list is reused to collect default options. Each option whose defaultSelected is 1 is
        // marked selected and its outlet product id is recorded. For example, a default option 42
        // gives ids [42], and the categories mapped to 42 are appended next.
        ids.clear();
        for (Category c : categories) {
            for (Product p : c.getProducts()) {
                if(p.getDefaultSelected() != null && p.getDefaultSelected() == 1) {
                    ids.add(p.getOutletProductId());
                    p.setSelected(true);
                }

            }
        }
        // Adds the categories unlocked by the default selections, as the customization screen does.
        categories.addAll(dbManager.getCustomCatsWithProdsByMappingId(ids));
        // The adapter gets the combined list, so the appended categories show as further groups
        // after the product's own.
        ProductDetailsCustAdapter adapter = new ProductDetailsCustAdapter(context, outletProductId, categories);
        exLstProductCustomization.setAdapter(adapter);

        imageLoader = DoneVolley.getImageLoader();
        // With no photo URL, the image view is removed from the header layout rather than left
        // empty.
        if (product.getPhotoUrl() != null) {
            imageLoader.get(product.getPhotoUrl(),
                    new ImageListener(productImage, context, false));
        } else {
            productImage.setVisibility(View.GONE);
        }
        productNameText.setText(product.getName());
        productDescText.setText(product.getDescription());

    }

    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalyticsManager.sendScreenView(getActivity(), "Product Detail Screen");
    }
    
    ExpandableListView.OnGroupClickListener groupClickListener =
            new ExpandableListView.OnGroupClickListener() {

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            return false;
        }
    };

    /**
     * Reads the adapter back from the list, so it depends on onResume having installed one.
     */
    @OnClick(R.id.tv_add)
    public void addBtn(View view) {
        List<Customization> customizations = new ArrayList<>();

        ProductDetailsCustAdapter adapter = (ProductDetailsCustAdapter) exLstProductCustomization.getExpandableListAdapter();

        String result = validateSelection(adapter);
        if (result == null) {
            // Walks every group, including those appended for default options. Each selected
            // option becomes a Customization built from its outlet product id, id, parent outlet
            // product id and price.
            for (int groupPosition = 0 ; groupPosition < adapter.getGroupCount(); groupPosition++) {
                for(Product item : adapter.getCategory(groupPosition).getProducts()) {
                    if(item.isSelected()) {
                        Customization customization = new Customization(item.getOutletProductId(),item.getId(),item.getDefaultParentOutletProductId(),item.getPrice());
                        customizations.add(customization);
                    }
                }
            }
            // The customizations and comments are attached to the product before it is handed to
            // the cart.
            this.product.setCustomizations(customizations);
            this.product.setComments(commentsEditText.getText().toString());

            // The same product is added once per unit, so a quantity of 3 calls addProduct three
            // times. The loop bound is parsed again from the header text on each pass.
            for (int x = 0; x < Integer.parseInt(quantityText.getText().toString()); x++) {
                cart.addProduct(Constants.companyId, outletId, this.product);
            }
            this.product.setComments((commentsEditText.getText() != null) ? commentsEditText.getText().toString() : "");
            // Returns to the previous screen only after every unit has been added.
            getActivity().onBackPressed();
        } else {
            // The first failing category's message is shown and the screen stays open.
            Toolbox.showMessageBar(context, result, 1);
        }

    }

    // Returns an error message for the first category with too few selections, or null if all are valid.
    private static String validateSelection(ProductDetailsCustAdapter adapter) {
        int selected = 0;
        for(int groupPosition = 0 ; groupPosition < adapter.getGroupCount(); groupPosition++) {
            // The count restarts for each category. With selectionMin 2 and one selected option,
            // the method returns a message naming 2 and that category's name; selectionMax is not
            // consulted here.
            selected = 0;
            for (Product product : adapter.getCategory(groupPosition).getProducts()) {
                selected += (product.isSelected()) ? 1 : 0;
            }
            // A category with selectionMin 0 always passes, since the count cannot be negative.
            if (selected < adapter.getCategory(groupPosition).getSelectionMin()) {
                return String.format("Please add atleast %d customization from %s.", adapter.getCategory(groupPosition).getSelectionMin(), adapter.getCategory(groupPosition).getName());
            }
        }
        return null;
    }

    @OnClick(R.id.tv_cancel)
    public void cancelBtn(View view) {
        // Uses the same back navigation as a successful add, without touching the cart.
        getActivity().onBackPressed();
    }
}
