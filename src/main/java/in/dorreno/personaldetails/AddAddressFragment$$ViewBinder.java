/*
 * Connects the add-address layout to AddAddressFragment. bind looks up each view by resource id,
 * casts it to the type of the matching field and stores it there, then hooks the add-address
 * button to the fragment's addAddress method. unbind clears the same ten fields. The quoted
 * strings name the field or method and only appear in the error ButterKnife raises when a required
 * view is absent or of the wrong type.
 */
package in.dorreno.personaldetails;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.dorreno.R;

public class AddAddressFragment$$ViewBinder<T extends AddAddressFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so the layout given as source must contain all ten field ids plus
   * tv_add_address. The first one missing stops binding with an exception and leaves the later
   * fields unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    try {

      view = finder.findRequiredView(source, R.id.edt_address_1, "field 'edtAddressOne'");
      target.edtAddressOne = finder.castView(view, R.id.edt_address_1, "field 'edtAddressOne'");
      view = finder.findRequiredView(source, R.id.float_edt_address_1, "field 'tilAddressOne'");
      target.tilAddressOne = finder.castView(view, R.id.float_edt_address_1, "field 'tilAddressOne'");
      view = finder.findRequiredView(source, R.id.float_edt_address_2, "field 'tilAddressTwo'");
      target.tilAddressTwo = finder.castView(view, R.id.float_edt_address_2, "field 'tilAddressTwo'");
      view = finder.findRequiredView(source, R.id.float_edt_address_3, "field 'tilAddressThree'");
      target.tilAddressThree = finder.castView(view, R.id.float_edt_address_3, "field 'tilAddressThree'");
      view = finder.findRequiredView(source, R.id.float_edt_tag, "field 'tilAddressTag'");
      target.tilAddressTag = finder.castView(view, R.id.float_edt_tag, "field 'tilAddressTag'");
      view = finder.findRequiredView(source, R.id.spn_tag, "field 'spnTag'");
      target.spnTag = finder.castView(view, R.id.spn_tag, "field 'spnTag'");
      view = finder.findRequiredView(source, R.id.edt_address_2, "field 'edtAddressTwo'");
      target.edtAddressTwo = finder.castView(view, R.id.edt_address_2, "field 'edtAddressTwo'");
      view = finder.findRequiredView(source, R.id.edt_address_3, "field 'edtAddressThree'");
      target.edtAddressThree = finder.castView(view, R.id.edt_address_3, "field 'edtAddressThree'");
      view = finder.findRequiredView(source, R.id.edt_tag, "field 'edtTag'");
      target.edtTag = finder.castView(view, R.id.edt_tag, "field 'edtTag'");
      view = finder.findRequiredView(source, R.id.spn_out_subarea, "field 'spnOutletSubarea'");
      target.spnOutletSubarea = finder.castView(view, R.id.spn_out_subarea, "field 'spnOutletSubarea'");
      view = finder.findRequiredView(source, R.id.tv_add_address, "method 'addAddress'");
      // The debouncing listener drops a tap that arrives while an earlier one is still pending, so
      // a quick double tap calls addAddress once rather than saving twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.addAddress();
        }
      });
    } finally {
    }
  }

  /**
   * Only the field references are cleared; the click listener set on the button in bind stays in
   * place.
   */
  @Override public void unbind(T target) {
    target.edtAddressOne = null;
    target.tilAddressOne = null;
    target.tilAddressTwo = null;
    target.tilAddressThree = null;
    target.tilAddressTag = null;
    target.spnTag = null;
    target.edtAddressTwo = null;
    target.edtAddressThree = null;
    target.edtTag = null;
    target.spnOutletSubarea = null;
  }
}
