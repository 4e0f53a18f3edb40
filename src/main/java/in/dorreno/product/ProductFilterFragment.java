/*
 * Lets the user pick one product type, one price range and one price sort for an outlet, and
 * passes the choice back through the ProductFilterBean singleton. onCreateView fills the type
 * group from the outlet's product attributes and the price group from buildPriceRanges, re-checks
 * what the bean still holds, and only then attaches the three checked-change listeners, which
 * write into the public selection fields. applyFilter copies those fields into the bean and
 * finishes the activity with a result; clearFilter empties the groups, the fields and the bean. A
 * value of -1 in any selection field means nothing is selected.
 */
package in.dorreno.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.dorreno.DoneApp;
import in.dorreno.R;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import to.done.lib.database.DBManager;
import to.done.lib.database.entities.products.ProductAttribute;
import to.done.lib.database.tos.ProductFilter;
import to.done.lib.utils.Toolbox;

public class ProductFilterFragment extends Fragment {
    private static final String TAG = ProductFilterFragment.class.getSimpleName();

    private DBManager dbManager;
    private ProductFilterBean filterBean;
    private long outletId;
    private Bundle extras;
    private List<ProductAttribute> productAttributes;

    @Bind(R.id.rg_type_filter) RadioGroup rgTypeFilter;
    @Bind(R.id.rg_price_filter) RadioGroup rgPriceFilter;
    @Bind(R.id.rg_price_sort_filter) RadioGroup rgSortPriceFilter;
    private RadioButton checkedButton;

    /**
     * Pending selection, written by the three listeners and read by applyFilter; -1 means unset.
     * selectedType, selectedPrice and selectedSort hold checked radio button ids.
     */
    public int selectedType;
    public int selectedTypeOption;
    public int selectedPrice;
    public int minPrice;
    public int maxPrice;
    public int selectedSort;
    public int selectedSortOption;

    /**
     * Maps each price button's id to its min and max bounds; rebuilt by buildPriceRanges and read
     * by PriceFilterCheckedListener.
     */
    HashMap<Integer, ProductFilter> priceFilters;

    /**
     * Makes one range per digit of the rounded maximum price, except that an even digit count
     * other than 2 drops by one, with a step of max / count / 10^count rounded up to one decimal
     * place and scaled back by 10^count. Example: a maximum of 2499 has 4 digits, so 3 ranges;
     * 2499 / 3 / 1000 = 0.833 rounds up to 0.9, a step of 900, giving 1-900, 901-1800 and 1801 +.
     */
    private void buildPriceRanges() {
        priceFilters = new HashMap<Integer, ProductFilter>();

        String[] minMaxPrice = dbManager.getMinMaxPrice(outletId);
        int digitsCount = String.valueOf(Math.round(Double.parseDouble(minMaxPrice[1]))).length();
        // With a maximum of 85 the count stays 2: 85 / 2 / 100 = 0.425 rounds up to 0.5, a step of
        // 50, giving 1-50 and 51 +.
        if (digitsCount != 2 && digitsCount % 2 == 0) {
            digitsCount = digitsCount - 1;
        }

        int multiplier = 1;
        for (int i = 0; i < digitsCount; i++) {
            multiplier *= 10;
        }

        double range = Double.parseDouble(minMaxPrice[1]) / digitsCount / multiplier;
        DecimalFormat df = new DecimalFormat("#.#");
        df.setRoundingMode(RoundingMode.CEILING);
        int incInterval = (int) (Double.parseDouble(df.format(range)) * multiplier);

        int rangeMin = 1, rangeMax = incInterval;
        for (int i = 0; i < digitsCount; i++) {
            // The id grows with each range, so no two buttons share one; with a step of 900 the
            // ids are 901, 2701 and 4501. Restoring a saved price in onCreateView depends on the
            // same maximum price producing the same ids.
            int id = rangeMin + rangeMax;
            ProductFilter filter = new ProductFilter();
            String title;
            if (i == digitsCount -1) {
                title = "₹" + rangeMin + " + ";
            } else {
                title = "₹" + rangeMin + " - " + "₹" + rangeMax;
            }

            rgPriceFilter.addView(Toolbox.createRadioButtonWithId(getActivity(), title, id));
            filter.setMinPrice(rangeMin);
            filter.setMaxPrice(rangeMax);
            priceFilters.put(id, filter);

            rangeMin = rangeMax + 1;
            rangeMax = rangeMax + incInterval;
        }
    }


    /**
     * Each field goes to -1, the value that the restore checks in onCreateView and the checks in
     * clearFilter treat as unset.
     */
    private void resetSelections() {
        selectedType = -1;
        selectedTypeOption = -1;
        selectedPrice = -1;
        minPrice = -1;
        maxPrice = -1;
        selectedSort = -1;
        selectedSortOption = -1;
    }

    /**
     * Publishes the pending selection into the shared bean, where it outlives this fragment, then
     * sets result code 2 with the filter_products_type_price action on the host activity before
     * closing it.
     */
    @OnClick(R.id.tv_apply_filter) public void applyFilter() {
        filterBean.selectedType = selectedType;
        filterBean.selectedPrice = selectedPrice;
        filterBean.selectedSort = selectedSort;

        filterBean.selectedTypeOption = selectedTypeOption;
        filterBean.minPrice = minPrice;
        filterBean.maxPrice = maxPrice;
        filterBean.selectedSortOption = selectedSortOption;

        Intent intent = new Intent();
        intent.setAction("filter_products_type_price");
        getActivity().setResult(2, intent);

        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.no_exit, R.anim.top_to_bottom_exit);
    }

    @OnClick(R.id.tv_clear_filter) public void clearFilter() {
        // clearCheck calls the group's listener with -1; only groups holding a selection are
        // cleared, and resetSelections runs afterwards so every field ends at -1 whatever the
        // listeners wrote. Example: with no price chosen, rgPriceFilter is left alone.
        if( selectedType != -1 ) {
            rgTypeFilter.clearCheck();
        }

        if( selectedPrice != -1 ) {
            rgPriceFilter.clearCheck();
        }

        if( selectedSort != -1 ) {
            rgSortPriceFilter.clearCheck();
        }

        resetSelections();


        filterBean.reset();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        dbManager = ((DoneApp) context.getApplicationContext()).getDbManager();
        // The bean is shared across fragment instances and carries the last applied filter; the
        // local fields start at -1 here and are filled from it in onCreateView.
        filterBean = ProductFilterBean.getInstance();
        this.resetSelections();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_filter, container, false);
        ButterKnife.bind(this, view);

        Bundle bundle = getArguments();
        extras = bundle;
        // Arguments are required here; outlet_id selects the outlet whose attributes and prices
        // fill the groups.
        outletId = bundle.getLong("outlet_id");

        productAttributes = dbManager.getProductAttribute(outletId);
        String name;
        for (ProductAttribute attribute : productAttributes) {
            name = attribute.getName() + " (" + attribute.getProductCount() + ")";
            // Each type button's view id is the attribute id, which is the checkedId
            // TypeFilterCheckedListener later receives.
            rgTypeFilter.addView(Toolbox.createRadioButton(getActivity(), name, attribute.getProductAttributeGroupId(), attribute.getId().intValue()));
        }

        buildPriceRanges();

        // Restoring happens before the listeners are attached below, so setChecked does not reach
        // them and the fields are copied from the bean directly; a saved id must still exist in
        // the rebuilt group.
        if (filterBean.selectedType != -1) {
            checkedButton = (RadioButton) rgTypeFilter.findViewById(filterBean.selectedType);
            checkedButton.setChecked(true) ;
            selectedType = filterBean.selectedType ;
            selectedTypeOption = filterBean.selectedTypeOption ;
        }

        if( filterBean.selectedPrice != -1 ) {
            checkedButton = (RadioButton) rgPriceFilter.findViewById(filterBean.selectedPrice);
            checkedButton.setChecked(true);
            selectedPrice = filterBean.selectedPrice;
            minPrice = filterBean.minPrice;
            maxPrice = filterBean.maxPrice;
        }

        if( filterBean.selectedSort != -1 ) {
            checkedButton = (RadioButton) rgSortPriceFilter.findViewById(filterBean.selectedSort);
            checkedButton.setChecked(true);
            selectedSort = filterBean.selectedSort;
            selectedSortOption = filterBean.selectedSortOption;
        }

        rgTypeFilter.setOnCheckedChangeListener(new TypeFilterCheckedListener(this));
        rgPriceFilter.setOnCheckedChangeListener(new PriceFilterCheckedListener(this));
        rgSortPriceFilter.setOnCheckedChangeListener(new SortFilterCheckedListener(this));

        return view;
    }

    private boolean filterChanged = false;
}
