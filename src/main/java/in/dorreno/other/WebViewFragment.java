/*
 * Shows one informational page chosen by an integer argument, either by loading a URL from string
 * resources into a WebView or by fetching banner content for a named placeholder and rendering its
 * HTML. onAttach stores the context and request service, onCreateView binds views and reads the
 * argument, and onResume installs the WebView client and starts the load. The client shows a
 * progress dialog and hides the WebView while a page loads, shows the message view on errors, and
 * sends tel: links to the dialer. Banner results arrive later through response listeners that fill
 * the WebView and banner image.
 */
package in.dorreno.other;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import in.dorreno.DoneApp;
import in.dorreno.R;

import to.done.lib.Constants;
import to.done.lib.exception.NoInternetException;
import to.done.lib.network.RequestService;
import to.done.lib.network.request.BannerRequest;
import to.done.lib.network.utils.DoneVolley;
import to.done.lib.network.utils.GsonRequest;
import to.done.lib.network.wrapper.BannerWrapper;
import to.done.lib.utils.GoogleAnalyticsManager;
import to.done.lib.utils.ImageListener;
import to.done.lib.utils.Toolbox;

public class WebViewFragment extends Fragment {
    @Bind(R.id.wv_content) WebView wvContainer;
    @Bind(R.id.tvMsg) TextView tvMsg;
    @Bind(R.id.img_banner) ImageView imgBanner;
    /**
     * Kept from onAttach for the message bar, progress dialog and image listener calls that run
     * outside the fragment's own methods.
     */
    Context context;
    private RequestService requestService;
    /**
     * Stays 0 when no arguments are given, and 0 matches no case in onResume, so nothing is
     * loaded.
     */
    private int placeHolder;
    private void loadBanner(String placeHolder) {

        BannerRequest request = new BannerRequest(Constants.companyId, null,placeHolder);
        try {
            requestService.requestBanner(request, new Response.Listener<BannerWrapper>() {
                @Override
                public void onResponse(BannerWrapper response) {
                    // A responseCode of 0 counts as success, and only the first data entry is
                    // used. Content and image are checked separately, so an entry with an image
                    // but empty content shows just the image.
                    if (response.responseCode == 0) {
                        if(response.data.get(0).content!=null && !response.data.get(0).content.isEmpty())
                            wvContainer.loadData(response.data.get(0).content,"text/html", "UTF-8");
                        if (response.data.get(0).bannerImage!=null && !response.data.get(0).bannerImage.isEmpty()) {
                            String url = response.data.get(0).bannerImage;
                            DoneVolley.getImageLoader().get(url, new ImageListener(imgBanner, context, false));
                            // The image is made visible as soon as the fetch starts; the bitmap is
                            // delivered later through ImageListener.
                            imgBanner.setVisibility(View.VISIBLE);
                        }


                    } else {
                        // Any nonzero responseCode shows the message view and leaves the WebView
                        // untouched.
                        tvMsg.setVisibility(View.VISIBLE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or HTTP failures surface as a message bar built from the Volley
                    // error.
                    Toolbox.showMessageBar(context, GsonRequest.getErrorMessage(error), 1);
                }
            });

        } catch (NoInternetException e) {
            // requestBanner throws this when it finds no connection, so neither listener runs.
            Toolbox.showMessageBar(context, "It seems you have turned off your internet", 1);
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Fetched here so it is ready before onResume calls loadBanner.
        requestService = DoneApp.getRequestService();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_web_view, container, false);
        ButterKnife.bind(this, rootView);
        Bundle arguments = getArguments();
        if (arguments != null) {
            placeHolder = arguments.getInt("place_holder", 0);
        }
        return rootView;
    }
    @Override
    public void onResume() {
        super.onResume();

        // A new WebViewClient is installed on every resume, replacing the previous one.
        wvContainer.getSettings().setJavaScriptEnabled(true);
        wvContainer.setWebViewClient(new WebViewClient() {
            // tel: links open the dialer instead of loading in the web view
            @TargetApi(24)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                if (url != null && url.indexOf("tel:") >= 0)
                {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                // Returning false lets the WebView load the URL itself.
                return false;
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // This String overload serves devices below API 24; newer ones call the
                // WebResourceRequest overload above, so both must behave the same.
                url = Uri.parse(url).toString();
                if (url != null && url.indexOf("tel:") >= 0)
                {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Toolbox.hideProgressDialog(context);
                // Swaps the page for the message view; the progress dialog is hidden first so it
                // does not stay on screen.
                wvContainer.setVisibility(View.GONE);
                tvMsg.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Toolbox.showProgressDialog(context, getResources().getString(R.string.please_wait));
                // The WebView stays hidden until onPageFinished makes it visible again, so partial
                // pages are never shown.
                wvContainer.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Toolbox.hideProgressDialog(context);
                wvContainer.setVisibility(View.VISIBLE);
            }
        });
        // Codes 13 and 11 load a URL, and 12 and 15 fetch banner content by placeholder name. Any
        // other value, including the default 0, leaves the WebView empty.
        switch (placeHolder) {

            case 13:
                GoogleAnalyticsManager.sendScreenView(getActivity(), "Offers Screen");
                wvContainer.loadUrl(getResources().getString(R.string.URL_OFFERS));
                break;
            case 11:
                GoogleAnalyticsManager.sendScreenView(getActivity(), "Feedback Screen");
                wvContainer.loadUrl(getResources().getString(R.string.URL_FEEDBACK));
                break;
            case 12:
                GoogleAnalyticsManager.sendScreenView(getActivity(), "About Us Screen");
                // The banner HTML is later loaded with loadData, which passes through the same
                // client callbacks, including the progress dialog.
                loadBanner("aboutus");
                break;
            case 15:
                GoogleAnalyticsManager.sendScreenView(getActivity(), "Contact Us Screen");
                loadBanner("contactus");
                break;

        }
    }


}
