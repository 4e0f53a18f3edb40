/*
 * Shows an outlet's top-level product categories and opens the product screen for the chosen one,
 * reading categories and outlet data from the app's DBManager. onAttach takes the outlet from the
 * fragment arguments; onResume either uses the local data or fetches the menu with
 * MenuLoadedListener and MenuLoadErrorListener as callbacks, and both paths end in loadCategories.
 * When the first top-level category has no children, loadCategories skips the list and goes
 * straight to the product screen, finishing the host activity.
 */
package in.dorreno.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.dorreno.DoneApp;
import in.dorreno.R;
import in.dorreno.activities.ProductActivity;
import in.dorreno.activities.SingleProductActivity;

import java.util.ArrayList;
import java.util.List;

import to.done.lib.database.DBManager;
import to.done.lib.database.entities.outlet.Outlet;
import to.done.lib.database.entities.products.Category;
import to.done.lib.exception.NoInternetException;
import to.done.lib.network.RequestService;
import to.done.lib.utils.GoogleAnalyticsManager;
import to.done.lib.utils.Toolbox;

public class ProductCategoryFragment extends Fragment {
    final static String TAG = ProductCategoryFragment.class.getSimpleName();

    private ProductCategoryAdapter adapter;
    Context context;
    RequestService requestService;
    private DBManager dbManager;
    private List<Category> categories;

    private String subareaName, outletName;
    long outletId;

    /**
     * Static, so it is shared by every instance and overwritten from resources in each onAttach;
     * onResume passes it to Toolbox.isSyncDue along with the last sync time.
     */
    private static int thresholdFetchingTime;

    @Bind(R.id.lv_category) ListView lvCategory;

    /**
     * Builds the extras a product activity reads and starts it. A categoryId of 0 means no
     * particular category: get_child_category is false and the host activity is finished after the
     * transition, so this screen is not left behind it; any other id sets the flag to true and
     * keeps this screen on the back stack.
     */
    private void openProductScreen (Outlet outlet, long categoryId, String categoryName) {
        Bundle bundle = new Bundle();
        // The outlet comes from dbManager.getOutlet and is dereferenced here, so the outlet must
        // already be stored locally before this runs.
        bundle.putLong("outlet_id", outlet.getId());
        bundle.putString("subarea_name", subareaName);
        bundle.putString("outlet_name", outlet.getName());

        bundle.putLong("category_id", categoryId);
        bundle.putString("category_name", categoryName);
        if (categoryId != 0) {
            bundle.putBoolean("get_child_category", true);
        } else {
            bundle.putBoolean("get_child_category", false);
        }

        Intent intent;
        // A boolean resource chooses which activity shows the products; both receive the same
        // extras.
        if( context.getResources().getBoolean(R.bool.show_single_product_on_screen) ) {
            intent = new Intent(getActivity(), SingleProductActivity.class);
        } else {
            intent = new Intent(getActivity(), ProductActivity.class);
        }

        intent.putExtras(bundle);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        if (categoryId == 0) getActivity().finish();
    }

    /**
     * This method loads categories from database
     */
    void loadCategories() {
        // Top-level means a parent id of null or 0, and only categories whose display value is the
        // string "0" are kept, in the order getCategories returns them.
        categories = dbManager.getCategories();
        List<Category> tempCategories = new ArrayList<Category>();

        for (Category category : categories) {
            if ( (category.getParentCategoryId() == null || category.getParentCategoryId() == 0) && category.getDisplay().equals("0") ) {
                tempCategories.add(category);
            }
        }

        // Only the first top-level category's children are checked: if it has none, or there is
        // no top-level category, the list is skipped and the product screen opens directly.
        List<Category> childCategories = tempCategories.isEmpty() ? null : dbManager.getChildCategory(tempCategories.get(0).getId());
        if (childCategories == null || childCategories.size() == 0) {
            openProductScreen(dbManager.getOutlet(outletId), 0, null );
        } else {
            // The adapter is only created here, so a non-null adapter tells onResume the list is
            // already filled.
            adapter = new ProductCategoryAdapter(context, tempCategories, outletId) ;
            lvCategory.setAdapter(adapter);
        }
    }

    @Override
    public void onAttach(Activity mActivity) {
        super.onAttach(mActivity);
        context = mActivity ;
        dbManager = ((DoneApp)mActivity.getApplicationContext()).getDbManager();
        requestService = DoneApp.getRequestService();

        // Without arguments outletId stays 0 and both names stay null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            subareaName = bundle.getString("subarea_name");
            outletName = bundle.getString("outlet_name");
            outletId = bundle.getLong("outlet_id");
        }

        thresholdFetchingTime = context.getResources().getInteger(R.integer.thershold_fetching_time);
    }

    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalyticsManager.sendScreenView(getActivity(), "Category Screen");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_category, container, false);
        ButterKnife.bind(this, view);
        return view ;
    }

    @Override
    public void onResume() {
        super.onResume();
        Long lastProductDataSyncAt = dbManager.getLastProductDataSync(outletId) ;
        int categoriesCount = dbManager.getCategories(outletId);

        // Local data is used only when a sync has happened, Toolbox.isSyncDue reports it is not
        // due and the outlet has categories; failing any one of these refetches the menu. Example:
        // on a first visit the last sync is 0, so the request branch runs.
        if( lastProductDataSyncAt != 0
                && !Toolbox.isSyncDue(lastProductDataSyncAt, thresholdFetchingTime)
                && categoriesCount != 0 ) {

            // A list already filled on an earlier resume is not rebuilt.
            if( adapter == null ) loadCategories();
        } else {
            try {
                Toolbox.showProgressDialog(context, "Getting your menu...");
                // The progress dialog opened above is closed by whichever of the two listeners
                // answers.
                requestService.requestOutletMenu(outletId, new MenuLoadedListener(this), new MenuLoadErrorListener(this) );
            } catch (NoInternetException e) {
                // With no connection the request is never sent, so neither listener runs and the
                // dialog is closed here instead.
                Toolbox.hideProgressDialog(context);
                Toolbox.showMessageBar(getActivity(), "It seems you have turned off your internet", 3);
            }
        }


        // Set on every resume, replacing the previous listener; the clicked row's Category comes
        // from the adapter, and its id and name open the product screen.
        lvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Category selectedCategory = (Category) parent.getAdapter().getItem(position);
                Outlet outlet = dbManager.getOutlet(outletId);
                openProductScreen(outlet, selectedCategory.getId(), selectedCategory.getName());
            }
        });
    }
}
