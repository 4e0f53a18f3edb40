/*
 * Connects ForgotPasswordFragment to its layout. bind stores the email EditText and its
 * TextInputLayout in the fragment's fields, failing with an error naming the field if either id is
 * missing. Taps on the get-password button go through a debouncing listener to forgotPassword, and
 * unbind nulls both fields.
 */
package in.dorreno.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.dorreno.R;

// Generated code from Butter Knife. Do not modify!
public class ForgotPasswordFragment$$ViewBinder<T extends ForgotPasswordFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edt_email, "field 'edtEmail'");
    target.edtEmail = finder.castView(view, R.id.edt_email, "field 'edtEmail'");
    view = finder.findRequiredView(source, R.id.til_email, "field 'tilEmail'");
    target.tilEmail = finder.castView(view, R.id.til_email, "field 'tilEmail'");
    view = finder.findRequiredView(source, R.id.tv_get_password, "method 'forgotPassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.forgotPassword();
      }
    });
  }

  @Override public void unbind(T target) {
    target.edtEmail = null;
    target.tilEmail = null;
  }
}
