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

    private static PlaceHolderActivity open(String title, int loadView, int placeHolder) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaceHolderActivity.class)
                .putExtra("title", title).putExtra("load_view", loadView).putExtra("place_holder", placeHolder);
        return Robolectric.buildActivity(PlaceHolderActivity.class, intent).setup().get();
    }

    @Test
    public void aboutUsShowsTheServersContent() throws Exception {
        PlaceHolderActivity about = open("About us", 1, 12);
        final WebView content = (WebView) about.findViewById(R.id.wv_content);
        waitFor(() -> shadowOf(content).getLastLoadData() != null);
        assertTrue(shadowOf(content).getLastLoadData().data.contains("About Dorreno"));
        final ImageView banner = (ImageView) about.findViewById(R.id.img_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        waitFor(() -> banner.getDrawable() instanceof BitmapDrawable);
        screenshot(about, "4-about");
    }

    @Test
    public void offersAndFeedbackLoadTheirPages() throws Exception {
        PlaceHolderActivity offers = open("Offers", 1, 13);
        WebView content = (WebView) offers.findViewById(R.id.wv_content);
        assertEquals(offers.getString(R.string.URL_OFFERS), shadowOf(content).getLastLoadedUrl());
        PlaceHolderActivity feedback = open("Feedback", 1, 11);
        content = (WebView) feedback.findViewById(R.id.wv_content);
        assertEquals(feedback.getString(R.string.URL_FEEDBACK), shadowOf(content).getLastLoadedUrl());
    }

    @Test
    public void shareFindsTheClientOrSaysThereIsNone() throws Exception {
        PlaceHolderActivity social = open("Social", 2, 14);
        screenshot(social, "4-share");
        social.findViewById(R.id.facebookShare).performClick();
        assertEquals("There is no facebook client installed.", ShadowToast.getTextOfLatestToast());

        ResolveInfo whatsapp = ShadowResolveInfo.newResolveInfo("WhatsApp", "com.whatsapp", "com.whatsapp.ContactPicker");
        shadowOf(social.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), whatsapp);
        social.findViewById(R.id.whatsappShare).performClick();
        Intent shared = shadowOf(social).getNextStartedActivity();
        assertEquals("com.whatsapp.ContactPicker", shared.getComponent().getClassName());
        assertEquals(Html.fromHtml(social.getString(R.string.whatsapp)).toString(), shared.getStringExtra(Intent.EXTRA_TEXT));
    }
}
