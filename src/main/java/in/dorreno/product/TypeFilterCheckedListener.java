/*
 * Radio-group listener for the product type group: the checked id, an attribute id, always becomes
 * selectedType, while selectedTypeOption is only updated, to that same id, for ids 115, 1, 122 and
 * 124.
 */
package in.dorreno.product;

import android.widget.RadioGroup;

class TypeFilterCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final ProductFilterFragment fragment;

    TypeFilterCheckedListener(final ProductFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Other ids, including -1 from clearCheck, keep the previous option.
        if( checkedId == 115L ) {
            fragment.selectedTypeOption = 115;
        } else if( checkedId == 1L ||
                checkedId == 122 ||
                checkedId == 124 ) {
            fragment.selectedTypeOption = checkedId;
        }

        fragment.selectedType = checkedId;
    }

}
