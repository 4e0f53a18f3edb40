/*
 * Connects one address row to AddressAdapter.ViewHolder. bind finds the tag text, address text,
 * edit icon and checkbox by id, casts each to its field's type and stores it, and unbind nulls the
 * same four fields. Each lookup is required, so a row layout missing any of these ids makes
 * binding fail with an exception naming the field.
 */
package in.dorreno.personaldetails;

import android.view.View;

import butterknife.ButterKnife;

import in.dorreno.R;

public class AddressAdapter$ViewHolder$$ViewBinder<T extends AddressAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    try {

      view = finder.findRequiredView(source, R.id.tv_tag, "field 'tvTag'");
      target.tvTag = finder.castView(view, R.id.tv_tag, "field 'tvTag'");
      view = finder.findRequiredView(source, R.id.tv_address, "field 'tvAddress'");
      target.tvAddress = finder.castView(view, R.id.tv_address, "field 'tvAddress'");
      view = finder.findRequiredView(source, R.id.img_edit, "field 'imgEdit'");
      target.imgEdit = finder.castView(view, R.id.img_edit, "field 'imgEdit'");
      view = finder.findRequiredView(source, R.id.address_item_checkbox, "field 'checkbox'");
      target.checkbox = finder.castView(view, R.id.address_item_checkbox, "field 'checkbox'");
    } finally {
    }
  }

  @Override public void unbind(T target) {
    target.tvTag = null;
    target.tvAddress = null;
    target.imgEdit = null;
    target.checkbox = null;
  }
}
