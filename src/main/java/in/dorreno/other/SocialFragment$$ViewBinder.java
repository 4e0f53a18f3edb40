/*
 * Wires the four share-button ImageViews of a SocialFragment's layout into its fields, and clears
 * them again. bind looks up each id in source through the Finder and casts the view to the field's
 * type, and unbind nulls the same four fields so the fragment keeps no views once its view is
 * gone.
 */
package in.dorreno.other;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import in.dorreno.R;

public class SocialFragment$$ViewBinder<T extends SocialFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent, and the quoted field
    // name goes into that failure's message.
    view = finder.findRequiredView(source, R.id.facebookShare, "field 'facebookShare'");
    target.facebookShare = finder.castView(view, R.id.facebookShare, "field 'facebookShare'");
    view = finder.findRequiredView(source, R.id.twitterShare, "field 'twitterShare'");
    target.twitterShare = finder.castView(view, R.id.twitterShare, "field 'twitterShare'");
    view = finder.findRequiredView(source, R.id.whatsappShare, "field 'whatsappShare'");
    target.whatsappShare = finder.castView(view, R.id.whatsappShare, "field 'whatsappShare'");
    view = finder.findRequiredView(source, R.id.emailShare, "field 'emailShare'");
    target.emailShare = finder.castView(view, R.id.emailShare, "field 'emailShare'");
  }

  @Override public void unbind(T target) {
    target.facebookShare = null;
    target.twitterShare = null;
    target.whatsappShare = null;
    target.emailShare = null;
  }
}
