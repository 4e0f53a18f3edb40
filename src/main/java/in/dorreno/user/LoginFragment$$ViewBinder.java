/*
 * Wires a LoginFragment to its inflated layout. bind looks up four required views by id, casts
 * them into the fragment's username and password text fields and their input layouts, and attaches
 * click listeners to the login, sign-up and forgot-password views that call the matching fragment
 * methods. unbind clears the four field references but leaves the click listeners on the views.
 * bind must run before the fragment reads any of those fields.
 */
package in.dorreno.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.dorreno.R;

public class LoginFragment$$ViewBinder<T extends LoginFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field in the error raised when the id is absent from the
    // layout or the view has the wrong type.
    target.edtUsername = finder.castView(view = finder.findRequiredView(source, R.id.edt_username, "field 'edtUsername'"), R.id.edt_username, "field 'edtUsername'");
    target.tilUsername = finder.castView(view = finder.findRequiredView(source, R.id.til_username, "field 'tilUsername'"), R.id.til_username, "field 'tilUsername'");
    target.edtPassword = finder.castView(view = finder.findRequiredView(source, R.id.edt_password, "field 'edtPassword'"), R.id.edt_password, "field 'edtPassword'");
    target.tilPassword = finder.castView(view = finder.findRequiredView(source, R.id.til_password, "field 'tilPassword'"), R.id.til_password, "field 'tilPassword'");
    view = finder.findRequiredView(source, R.id.tv_login, "method 'login'");
    // The debouncing listener ignores a burst of rapid taps, so a quick double tap does not send
    // two login requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.login();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_sign_up, "method 'signUp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.signUp();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_forgot_password, "method 'forgotPassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.forgotPassword();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the view fields are cleared, so the fragment does not keep references to views that are
    // gone.
    target.edtUsername = null;
    target.tilUsername = null;
    target.edtPassword = null;
    target.tilPassword = null;
  }
}
