/*
 * Turns incoming GCM data messages into system notifications and saves each one to the local
 * database. A message with an "img" URL downloads that image and posts a big-picture notification,
 * and one with only a "msg" body posts a big-text notification. Both kinds open PromotionsActivity
 * on top of its parent stack, with the title and body passed as extras. Each intent ends by
 * releasing the wake lock that GCMBroadcastReceiver took for it.
 */
package in.dorreno.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import in.dorreno.DoneApp;
import in.dorreno.R;
import in.dorreno.activities.PromotionsActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import to.done.lib.database.DBManager;
import to.done.lib.utils.WordUtils;

/**
 * This {@link IntentService} does the actual handling of the GCM message. When the
 * service is finished, it calls {@code completeWakefulIntent()} to release the wake lock.
 */
public class GcmIntentService extends IntentService {
    private NotificationManager notificationManager;
    /**
     * Static, so every instance of the service shares it; each branch overwrites it from the clock
     * before posting.
     */
    private static int notificationId = 0;
    private DBManager dbManager;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    /**
     * Runs on the IntentService worker thread, one queued intent at a time, so the blocking image
     * download below does not stall the main thread.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        // The library reports "gcm" for ordinary data messages; other types, such as
        // deleted-message or send-error notices, skip both branches and only release the wake
        // lock.
        String messageType = GoogleCloudMessaging.getInstance(this).getMessageType(intent);
        // Whether this extra is present decides between the picture notification and the text-only
        // one.
        String strImageUrl = extras.getString("img");


        if (!extras.isEmpty() && "gcm".equals(messageType)) {

//            messages with an image url are shown with a big picture
            if (strImageUrl != null) {
                // The "message" extra serves as the title and "msg" as the body in both branches.
                String msgTitle = extras.getString("message");
                String msgBody = extras.getString("msg");
                Bitmap bitmap = null;
                try {

                    URL url = new URL(strImageUrl);

                    // Synchronous download on the worker thread; the stream and connection are
                    // closed after decoding.
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                    connection.setDoInput(true);
                    connection.connect();
                    InputStream inputStream = connection.getInputStream();
                    // Yields null when the bytes are not a decodable image.
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                    connection.disconnect();

                } catch (MalformedURLException e) {
                    // On a bad URL or a network error, bitmap stays null and the notification is
                    // still built and posted, only without a picture.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                notificationManager =
                        (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

                // The title and body go along as extras under "arg_gcm_title" and "arg_gcm_msg"
                // for the activity opened by a tap.
                Intent notificationIntent = new Intent(this, PromotionsActivity.class);
                notificationIntent.putExtra("arg_gcm_title", msgTitle);
                notificationIntent.putExtra("arg_gcm_msg", msgBody);

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                // Adds the parent activities declared for PromotionsActivity, so Back from it
                // leads into the app instead of leaving it.
                stackBuilder.addParentStack(PromotionsActivity.class);
                stackBuilder.addNextIntent(notificationIntent);

                // A new id for each message, so a notification still showing is not replaced and
                // its pending intent keeps its own message.
                notificationId = (int) System.currentTimeMillis();

                // The per-message id doubles as the request code, so each message gets its own
                // PendingIntent; FLAG_UPDATE_CURRENT only refreshes the extras if the same code
                // comes up again.
                PendingIntent pendingIntent = stackBuilder.getPendingIntent(notificationId,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                NotificationCompat.Builder notificationBuilder;
                NotificationCompat.BigPictureStyle bigPictureStyle;

                notificationBuilder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.app_icon);

//                Material design looking notification
                notificationBuilder.setColor(getResources().getColor(R.color.color_primary));

                // A null bitmap from a failed download is passed through unchanged.
                bigPictureStyle = new NotificationCompat.BigPictureStyle()
                        .bigPicture(bitmap);

                /**
                 * Setting the title and message
                 */
                notificationBuilder.setContentTitle(WordUtils.formatText(msgTitle))
                        .setStyle(bigPictureStyle.setSummaryText(WordUtils.formatSecondaryText(msgBody)))
                        .setContentText(msgBody);

                notificationBuilder.setContentIntent(pendingIntent);

                notificationBuilder.setAutoCancel(true);

                notificationManager.notify(notificationId, notificationBuilder.build());

                dbManager = ((DoneApp) getApplicationContext()).getDbManager();

                // Stores the raw extras with the image URL, not the formatted text shown in the
                // notification.
                dbManager.insertGcmMsg(strImageUrl, extras.getString("message"), extras.getString("msg"));
            } else if (extras.getString("msg") != null) {
                // Reached only when there is no "img" extra but a "msg" body exists.
                String msgTitle = extras.getString("message");
                String msgBody = extras.getString("msg");
                notificationManager =
                        (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

                Intent notificationIntent = new Intent(this, PromotionsActivity.class);
                notificationIntent.putExtra("arg_gcm_msg", msgBody);
                notificationIntent.putExtra("arg_gcm_title", msgTitle);

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                stackBuilder.addParentStack(PromotionsActivity.class);
                stackBuilder.addNextIntent(notificationIntent);

                notificationId = (int) System.currentTimeMillis();

                PendingIntent pendingIntent = stackBuilder.getPendingIntent(notificationId,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                NotificationCompat.Builder notificationBuilder;
                NotificationCompat.BigTextStyle bigTextStyle;

                notificationBuilder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.app_icon);

                notificationBuilder.setColor(Color.TRANSPARENT);

                // The expanded view shows the formatted body, while the collapsed line set below
                // keeps the raw one.
                bigTextStyle = new NotificationCompat.BigTextStyle()
                        .bigText(WordUtils.formatText(msgBody));

                /**
                 * Setting the title and message
                 */
                notificationBuilder.setContentTitle(WordUtils.formatText(msgTitle))
                        .setStyle(bigTextStyle).setContentText(msgBody);

                notificationBuilder.setContentIntent(pendingIntent);

                notificationBuilder.setAutoCancel(true);

                notificationManager.notify(notificationId, notificationBuilder.build());

                dbManager = ((DoneApp) getApplicationContext()).getDbManager();

                dbManager.insertGcmMsg(null, extras.getString("message"), extras.getString("msg"));
            }

        }

        // Release the wake lock held for this intent.
        GCMBroadcastReceiver.completeWakefulIntent(intent);
    }



}
