/*
 * Radio-group listener for the ranges built by ProductFilterFragment.buildPriceRanges: the checked
 * button's id is the key into priceFilters, and that range's bounds and the id become the
 * fragment's pending price selection.
 */
package in.dorreno.product;

import android.widget.RadioGroup;

import to.done.lib.database.tos.ProductFilter;

class PriceFilterCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final ProductFilterFragment fragment;

    PriceFilterCheckedListener(final ProductFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        ProductFilter selectedPrice = fragment.priceFilters.get(checkedId);
        // An id with no range, such as -1 when clearCheck empties the group, leaves the pending
        // selection as it was.
        if (selectedPrice != null) {
            fragment.minPrice = selectedPrice.getMinPrice();
            fragment.maxPrice = selectedPrice.getMaxPrice();

            fragment.selectedPrice = checkedId;
        }
    }

}
