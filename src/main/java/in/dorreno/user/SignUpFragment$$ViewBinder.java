/*
 * Binds the sign-up form's views to the fragment's fields and routes the register button's clicks
 * to the fragment's registration method. The bind method runs once per inflated view and looks up
 * each view by id. It casts the view to the field's type and assigns it, so every field is set
 * before the fragment reads it. The unbind method clears the same fields, which stops the fragment
 * holding views after they are gone.
 */
package in.dorreno.user;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.dorreno.R;

public class SignUpFragment$$ViewBinder<T extends SignUpFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each required lookup fails with the quoted field name in its message when the layout lacks
   * that id. Later lines therefore never see a null view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edt_phone_no, "field 'edtPhoneNo'");
    target.edtPhoneNo = finder.castView(view, R.id.edt_phone_no, "field 'edtPhoneNo'");
    view = finder.findRequiredView(source, R.id.til_phone_no, "field 'tilPhoneNo'");
    target.tilPhoneNo = finder.castView(view, R.id.til_phone_no, "field 'tilPhoneNo'");
    view = finder.findRequiredView(source, R.id.edt_reg_user, "field 'edtRegUser'");
    target.edtRegUser = finder.castView(view, R.id.edt_reg_user, "field 'edtRegUser'");
    view = finder.findRequiredView(source, R.id.til_reg_username, "field 'tilRegUsername'");
    target.tilRegUsername = finder.castView(view, R.id.til_reg_username, "field 'tilRegUsername'");
    view = finder.findRequiredView(source, R.id.edt_email, "field 'edtEmail'");
    target.edtEmail = finder.castView(view, R.id.edt_email, "field 'edtEmail'");
    view = finder.findRequiredView(source, R.id.til_email, "field 'tilEmail'");
    target.tilEmail = finder.castView(view, R.id.til_email, "field 'tilEmail'");
    view = finder.findRequiredView(source, R.id.edt_pass_one, "field 'edtPassOne'");
    target.edtPassOne = finder.castView(view, R.id.edt_pass_one, "field 'edtPassOne'");
    view = finder.findRequiredView(source, R.id.til_password_one, "field 'tilPasswordOne'");
    target.tilPasswordOne = finder.castView(view, R.id.til_password_one, "field 'tilPasswordOne'");
    view = finder.findRequiredView(source, R.id.edt_pass_two, "field 'edtPassTwo'");
    target.edtPassTwo = finder.castView(view, R.id.edt_pass_two, "field 'edtPassTwo'");
    view = finder.findRequiredView(source, R.id.til_password_two, "field 'tilPasswordTwo'");
    target.tilPasswordTwo = finder.castView(view, R.id.til_password_two, "field 'tilPasswordTwo'");
    // The register view gets a debouncing listener, so rapid repeated taps collapse into one call
    // of registration.
    view = finder.findRequiredView(source, R.id.tv_register, "method 'registration'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.registration();
      }
    });
  }

  /**
   * Only the view fields are nulled here. The click listener set in bind stays on the register
   * view.
   */
  @Override public void unbind(T target) {
    target.edtPhoneNo = null;
    target.tilPhoneNo = null;
    target.edtRegUser = null;
    target.tilRegUsername = null;
    target.edtEmail = null;
    target.tilEmail = null;
    target.edtPassOne = null;
    target.tilPasswordOne = null;
    target.edtPassTwo = null;
    target.tilPasswordTwo = null;
  }
}
