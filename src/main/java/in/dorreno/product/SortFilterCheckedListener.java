/*
 * Radio-group listener for the price sort: it records the checked button id as selectedSort and
 * maps the ascending and descending buttons to sort options 6 and 7 in the fragment's pending
 * selection.
 */
package in.dorreno.product;

import android.widget.RadioGroup;

import in.dorreno.R;

class SortFilterCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final ProductFilterFragment fragment;

    SortFilterCheckedListener(final ProductFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other id, including -1 from clearCheck, leaves selectedSortOption unchanged.
        switch (checkedId) {
            case R.id.radio_sort_price_asc:
                fragment.selectedSortOption = 6;
                break;
            case R.id.radio_sort_price_desc:
                fragment.selectedSortOption = 7;
                break;
        }

        fragment.selectedSort = checkedId;
    }

}
