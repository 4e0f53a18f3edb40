/*
 * Connects ChangePasswordFragment to its inflated layout. bind looks up the three EditText and
 * three TextInputLayout views by id and stores them in the fragment's fields. It also routes taps
 * on the change-password button to changePassword. unbind clears those fields so the fragment
 * keeps no views once its layout is gone.
 */
package in.dorreno.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.dorreno.R;

// Generated code from Butter Knife. Do not modify!
public class ChangePasswordFragment$$ViewBinder<T extends ChangePasswordFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each findRequiredView call fails with an error naming the described field when the id is
    // absent from the layout, so a missing view surfaces at bind time rather than as a null later.
    view = finder.findRequiredView(source, R.id.edt_pass_current, "field 'edtPassCurrent'");
    target.edtPassCurrent = finder.castView(view, R.id.edt_pass_current, "field 'edtPassCurrent'");
    view = finder.findRequiredView(source, R.id.til_pass_current, "field 'tilPassCurrent'");
    target.tilPassCurrent = finder.castView(view, R.id.til_pass_current, "field 'tilPassCurrent'");
    view = finder.findRequiredView(source, R.id.edt_pass_one, "field 'edtPassOne'");
    target.edtPassOne = finder.castView(view, R.id.edt_pass_one, "field 'edtPassOne'");
    view = finder.findRequiredView(source, R.id.til_pass_one, "field 'tilPassOne'");
    target.tilPassOne = finder.castView(view, R.id.til_pass_one, "field 'tilPassOne'");
    view = finder.findRequiredView(source, R.id.edt_pass_two, "field 'edtPassTwo'");
    target.edtPassTwo = finder.castView(view, R.id.edt_pass_two, "field 'edtPassTwo'");
    view = finder.findRequiredView(source, R.id.til_pass_two, "field 'tilPassTwo'");
    target.tilPassTwo = finder.castView(view, R.id.til_pass_two, "field 'tilPassTwo'");
    view = finder.findRequiredView(source, R.id.tv_change_password, "method 'changePassword'");
    // The debouncing listener ignores taps that arrive while a previous tap is still being
    // handled, so a quick double tap triggers changePassword once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.changePassword();
      }
    });
  }

  /**
   * Only the six view fields are cleared; the click listener stays attached to the button view
   * itself.
   */
  @Override public void unbind(T target) {
    target.edtPassCurrent = null;
    target.tilPassCurrent = null;
    target.edtPassOne = null;
    target.tilPassOne = null;
    target.edtPassTwo = null;
    target.tilPassTwo = null;
  }
}
