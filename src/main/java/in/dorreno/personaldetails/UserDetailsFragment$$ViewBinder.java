/*
 * Connects the fields of a UserDetailsFragment to the views of its inflated layout and releases
 * them again. bind runs one find-and-cast pair per field, and unbind clears the same fields.
 */
package in.dorreno.personaldetails;

import android.view.View;

import butterknife.ButterKnife;

import in.dorreno.R;

public class UserDetailsFragment$$ViewBinder<T extends UserDetailsFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field description when an id is absent from source, so
   * every listed view must exist in the layout. castView then converts each view to the type of
   * its target field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.til_phone_no, "field 'tilPhone'");
    target.tilPhone = finder.castView(view, R.id.til_phone_no, "field 'tilPhone'");
    view = finder.findRequiredView(source, R.id.til_email, "field 'tilEmail'");
    target.tilEmail = finder.castView(view, R.id.til_email, "field 'tilEmail'");
    view = finder.findRequiredView(source, R.id.til_username, "field 'tilUsername'");
    target.tilUsername = finder.castView(view, R.id.til_username, "field 'tilUsername'");
    view = finder.findRequiredView(source, R.id.edt_phone_no, "field 'edtPhoneNo'");
    target.edtPhoneNo = finder.castView(view, R.id.edt_phone_no, "field 'edtPhoneNo'");
    view = finder.findRequiredView(source, R.id.edt_username, "field 'edtUsername'");
    target.edtUsername = finder.castView(view, R.id.edt_username, "field 'edtUsername'");
    view = finder.findRequiredView(source, R.id.edt_email, "field 'edtEmail'");
    target.edtEmail = finder.castView(view, R.id.edt_email, "field 'edtEmail'");
    view = finder.findRequiredView(source, R.id.tv_proceed, "field 'tvProceed'");
    target.tvProceed = finder.castView(view, R.id.tv_proceed, "field 'tvProceed'");
  }

  /**
   * Setting each field to null drops the fragment's references to its views. After this, the
   * fields must not be used until bind runs again.
   */
  @Override public void unbind(T target) {
    target.tilPhone = null;
    target.tilEmail = null;
    target.tilUsername = null;
    target.edtPhoneNo = null;
    target.edtUsername = null;
    target.edtEmail = null;
    target.tvProceed = null;
  }
}
