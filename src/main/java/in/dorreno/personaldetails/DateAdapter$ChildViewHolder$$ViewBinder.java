/*
 * Binds the single text view of a DateAdapter row to ChildViewHolder.txt_name by the addressText
 * id and nulls it on unbind; a row without that id makes binding throw.
 */
package in.dorreno.personaldetails;

import android.view.View;

import butterknife.ButterKnife;

import in.dorreno.R;

public class DateAdapter$ChildViewHolder$$ViewBinder<T extends DateAdapter.ChildViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    try {

      view = finder.findRequiredView(source, R.id.addressText, "field 'txt_name'");
      target.txt_name = finder.castView(view, R.id.addressText, "field 'txt_name'");
    } finally {
    }
  }

  @Override public void unbind(T target) {
    target.txt_name = null;
  }
}
