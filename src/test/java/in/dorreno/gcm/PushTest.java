/*
 * Covers device registration at start-up and the handling of push messages. A message is delivered
 * as GCM would deliver it: a broadcast to the app's receiver starts a service intent, which is
 * handed to a GcmIntentService built by Robolectric. The resulting notification is read from the
 * shadow NotificationManager. The same messages must also appear as local database rows and in the
 * inbox screen opened from a notification's content intent, where a long press and a confirm
 * delete one.
 */
package in.dorreno.gcm;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import in.dorreno.R;
import in.dorreno.JobTest;
import in.dorreno.activities.PromotionsActivity;
import in.dorreno.activities.SplashActivity;
import to.done.lib.database.DBManager;
import to.done.lib.database.entities.GcmNotification;
import to.done.lib.network.utils.SharedPreferencesManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push: the start registers the device, a push message becomes a notification and an inbox row.
 */
public class PushTest extends JobTest {

    @Test
    public void theStartRegistersTheDeviceWithTheServer() throws Exception {
        // A fixed ANDROID_ID lets the test look up the token the server received under that id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final SharedPreferences preferences = SharedPreferencesManager.getPreferences(splash);
        // Registration runs in the background, so the test waits until the server holds a token
        // for the id. It then checks that the app stored the same token and the id in its
        // preferences.
        waitFor(() -> server.deviceToken("android-1") != null);
        assertEquals(preferences.getString("PREFS_GCM_ID", null), server.deviceToken("android-1"));
        assertEquals("android-1", preferences.getString("PREFS_GCM_UUID", null));
    }

    /** Delivers a push message as GCM does, through the app's receiver to its service. */
    private static Notification push(String... extras) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("in.dorreno").setPackage("in.dorreno");
        // Extras come as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < extras.length; i += 2) {
            message.putExtra(extras[i], extras[i + 1]);
        }
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling everything first makes element 0 of the notification list the one this push
        // creates.
        notifications.cancelAll();
        app.sendBroadcast(message);
        // Idling the main looper runs the receiver. The service intent the receiver started is
        // then taken from the shadow application.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        GcmIntentService service = Robolectric.buildService(GcmIntentService.class, started).create().get();
        // onHandleIntent is called directly on the created service, so the work runs synchronously
        // on the test thread before the notifications are read.
        service.onHandleIntent(started);
        return shadowOf(notifications).getAllNotifications().get(0);
    }

    @Test
    public void aPushIsNotifiedAndKeptForTheInbox() throws Exception {
        Notification picture = push("message", "new pizza", "msg", "try the smoky one", "img", "http://apiserver.example:6000/img/smoky.png");
        assertEquals("New Pizza", picture.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Try the smoky one", picture.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
        // With an image URL the notification carries a picture and the message as summary text.
        // The plain message below uses big text instead.
        assertNotNull(picture.extras.get(Notification.EXTRA_PICTURE));

        Notification text = push("message", "weekend OFFER", "msg", "two pizzas for the price of one");
        assertEquals("Weekend Offer", text.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Two Pizzas For The Price Of One", text.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());

        // The rows come back in the order the pushes arrived: the picture message with its URL,
        // then the text message with none.
        List<GcmNotification> rows = DBManager.getInstance(RuntimeEnvironment.getApplication()).getAllNotification();
        assertEquals(2, rows.size());
        assertEquals("http://apiserver.example:6000/img/smoky.png", rows.get(0).getPhotoUrl());
        assertNull(rows.get(1).getPhotoUrl());

        // a tap opens the inbox, newest first, with the message
        Intent[] tap = shadowOf(text.contentIntent).getSavedIntents();
        // The last saved intent from the content intent opens the inbox, which also shows the
        // tapped message in a dialog; dismissing that dialog exposes the list.
        PromotionsActivity inbox = Robolectric.buildActivity(PromotionsActivity.class, tap[tap.length - 1]).setup().get();
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Two Pizzas For The Price Of One", ((TextView) shown.findViewById(android.R.id.message)).getText().toString());
        shown.dismiss();
        ListView list = (ListView) inbox.findViewById(R.id.lv_promotions);
        // The list shows the newest message first, with its stored title exactly as sent, not the
        // capitalized form.
        assertEquals("weekend OFFER", ((GcmNotification) list.getAdapter().getItem(0)).getTitle());
        screenshot(inbox, "11-inbox");

        // a long press deletes one
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screenshot(inbox, "11-inbox-deleted");
        assertEquals(1, list.getAdapter().getCount());
        // Once the newest row is deleted, the remaining one is the picture message, so its image
        // view is visible.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.noti_image).getVisibility());
        rows = DBManager.getInstance(inbox).getAllNotification();
        assertEquals(1, rows.size());
        assertEquals("new pizza", rows.get(0).getTitle());
    }
}
