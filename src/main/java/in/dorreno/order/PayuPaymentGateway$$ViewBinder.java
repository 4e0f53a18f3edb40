/*
 * Binds the activity's toolbar and web view fields by looking up the views R.id.toolbar and
 * R.id.web_view in the given source and casting them. unbind sets both fields back to null so the
 * activity no longer holds references to those views.
 */
package in.dorreno.order;

import android.view.View;

import butterknife.ButterKnife;

import in.dorreno.R;

public class PayuPaymentGateway$$ViewBinder<T extends in.dorreno.order.PayuPaymentGateway> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.web_view, "field 'webView'");
    target.webView = finder.castView(view, R.id.web_view, "field 'webView'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.webView = null;
  }
}
