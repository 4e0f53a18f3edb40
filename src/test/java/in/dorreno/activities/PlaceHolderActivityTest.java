/*
 * Drives PlaceHolderActivity under Robolectric with the title, load_view and place_holder extras
 * the drawer passes, then checks what each page shows. With load_view 1 the page puts server
 * content into a WebView. The tests either wait for the HTML that was loaded, or read the URL the
 * WebView loaded and fetch it themselves over HttpURLConnection. One of those fetches is a form
 * post, whose fields the test server keeps. load_view 2 is the share screen, checked through its
 * toast and the intent it starts.
 */
package in.dorreno.activities;

import in.dorreno.JobTest;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.webkit.WebView;

import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowResolveInfo;
import org.robolectric.shadows.ShadowToast;

import in.dorreno.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The information pages and the share screen, started with the extras the drawer gives them.
 */
public class PlaceHolderActivityTest extends JobTest {

    /**
     * setup() takes the activity through create, start, resume and visible, so its views exist and
     * any load begun in those callbacks has started before a test looks.
     */
    private static PlaceHolderActivity open(String title, int loadView, int placeHolder) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaceHolderActivity.class)
                .putExtra("title", title).putExtra("load_view", loadView).putExtra("place_holder", placeHolder);
        return Robolectric.buildActivity(PlaceHolderActivity.class, intent).setup().get();
    }

    @Test
    public void aboutUsShowsTheServersContent() throws Exception {
        PlaceHolderActivity about = open("About us", 1, 12);
        final WebView content = (WebView) about.findViewById(R.id.wv_content);
        // The content arrives asynchronously, so the test polls until the WebView shadow has
        // recorded a loadData call before reading its data.
        waitFor(() -> shadowOf(content).getLastLoadData() != null);
        assertTrue(shadowOf(content).getLastLoadData().data.contains("About Dorreno"));
        final ImageView banner = (ImageView) about.findViewById(R.id.img_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The image is filled in asynchronously, so after the visibility check the test waits
        // until the view holds a decoded bitmap before taking the screenshot.
        waitFor(() -> banner.getDrawable() instanceof BitmapDrawable);
        screenshot(about, "4-about");
    }

    /** What the server answers at the URL, to a post of the form data if one is given. */
    private static String fetch(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // With form data the request becomes a POST, because setDoOutput switches
        // HttpURLConnection from GET, and the body is written as UTF-8. The caller must pass it
        // already URL-encoded; without it the request is a plain GET.
        if (form != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner page = new Scanner(connection.getInputStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one token; an empty body would throw NoSuchElementException.
            return page.useDelimiter("\\A").next();
        }
    }

    @Test
    public void offersShowTheCouponsAndOutletPromotions() throws Exception {
        PlaceHolderActivity offers = open("Offers", 1, 13);
        // This page is loaded by URL rather than by data, so the test fetches the same URL to
        // inspect the HTML the WebView would render.
        String page = fetch(shadowOf((WebView) offers.findViewById(R.id.wv_content)).getLastLoadedUrl(), null);
        assertTrue(page, page.contains("<b>WELCOME10</b>: 10% off, up to Rs 100"));
        assertTrue(page, page.contains("<b>Dorreno Bandra</b>: Use WELCOME10 for 10% off your first order"));
    }

    @Test
    public void feedbackIsAFormWhosePostTheServerKeeps() throws Exception {
        PlaceHolderActivity feedback = open("Feedback", 1, 11);
        String url = shadowOf((WebView) feedback.findViewById(R.id.wv_content)).getLastLoadedUrl();
        String page = fetch(url, null);
        assertTrue(page, page.contains("<form action='/feedback' method='post'>") && page.contains("name='message'"));
        // Posts encoded fields to the page's URL: %40 for @, %2C for a comma and + for a space.
        // The assertions below compare the decoded values the server kept.
        fetch(url, "name=Asha&email=asha%40mail.example&message=Crisp+base%2C+late+by+10+minutes");
        // The newest submission is the last element, so posts kept from earlier tests do not
        // affect the check.
        Map<String, List<String>> kept = server.feedback().get(server.feedback().size() - 1);
        assertEquals("asha@mail.example", kept.get("email").get(0));
        assertEquals("Crisp base, late by 10 minutes", kept.get("message").get(0));
    }

    @Test
    public void shareFindsTheClientOrSaysThereIsNone() throws Exception {
        PlaceHolderActivity social = open("Social", 2, 14);
        screenshot(social, "4-share");
        social.findViewById(R.id.facebookShare).performClick();
        // No activity is registered yet for this button's share intent, so the screen reports the
        // missing client with a toast instead of starting anything.
        assertEquals("There is no facebook client installed.", ShadowToast.getTextOfLatestToast());

        ResolveInfo whatsapp = ShadowResolveInfo.newResolveInfo("WhatsApp", "com.whatsapp", "com.whatsapp.ContactPicker");
        // Registers a resolver entry for a plain-text ACTION_SEND so the second button finds a
        // target. The started intent must name that entry's activity and carry the
        // R.string.whatsapp text with its HTML stripped.
        shadowOf(social.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), whatsapp);
        social.findViewById(R.id.whatsappShare).performClick();
        Intent shared = shadowOf(social).getNextStartedActivity();
        assertEquals("com.whatsapp.ContactPicker", shared.getComponent().getClassName());
        assertEquals(Html.fromHtml(social.getString(R.string.whatsapp)).toString(), shared.getStringExtra(Intent.EXTRA_TEXT));
    }
}
