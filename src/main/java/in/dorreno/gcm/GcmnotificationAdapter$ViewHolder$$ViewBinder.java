/*
 * Wires the four views of a notification list row into a GcmnotificationAdapter.ViewHolder by
 * resource id when the holder is built, and clears them again on unbind.
 */
package in.dorreno.gcm;

import android.view.View;

import butterknife.ButterKnife;

import com.android.volley.toolbox.NetworkImageView;

import in.dorreno.R;

import to.done.lib.ui.FontTextView;

public class GcmnotificationAdapter$ViewHolder$$ViewBinder<T extends in.dorreno.gcm.GcmnotificationAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout lacking one of these ids fails at bind time with a
    // message naming the field.
    view = finder.findRequiredView(source, R.id.noti_image, "field 'notiImage'");
    target.notiImage = (NetworkImageView) finder.castView(view, R.id.noti_image, "field 'notiImage'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (FontTextView) finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_date, "field 'tvDate'");
    target.tvDate = (FontTextView) finder.castView(view, R.id.tv_date, "field 'tvDate'");
    view = finder.findRequiredView(source, R.id.tv_msg, "field 'tvMsg'");
    target.tvMsg = (FontTextView) finder.castView(view, R.id.tv_msg, "field 'tvMsg'");
  }

  @Override public void unbind(T target) {
    // Dropping the references lets the row's views be collected independently of the holder.
    target.notiImage = null;
    target.tvTitle = null;
    target.tvDate = null;
    target.tvMsg = null;
  }
}
