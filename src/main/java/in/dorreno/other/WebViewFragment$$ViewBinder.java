/*
 * Looks up the message text, the web view and the banner image in a WebViewFragment's layout and
 * stores them in its fields; unbind clears the same three. Each lookup fails if its id is missing,
 * and the web view's id is wv_content while its field is wvContainer, so wvContainer is the name a
 * failure message shows.
 */
package in.dorreno.other;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.dorreno.R;

public class WebViewFragment$$ViewBinder<T extends WebViewFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvMsg, "field 'tvMsg'");
    target.tvMsg = finder.castView(view, R.id.tvMsg, "field 'tvMsg'");
    view = finder.findRequiredView(source, R.id.wv_content, "field 'wvContainer'");
    target.wvContainer = finder.castView(view, R.id.wv_content, "field 'wvContainer'");
    view = finder.findRequiredView(source, R.id.img_banner, "field 'imgBanner'");
    target.imgBanner = finder.castView(view, R.id.img_banner, "field 'imgBanner'");
  }

  @Override public void unbind(T target) {
    target.tvMsg = null;
    target.wvContainer = null;
    target.imgBanner = null;
  }
}
