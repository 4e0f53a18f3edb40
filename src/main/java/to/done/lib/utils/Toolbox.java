/*
 * Gathers static helpers used across the app: network and sync checks, distance and last-location
 * lookup, app metadata, date and time formatting, time-slot and date list generation, small view
 * builders and animations, and number rounding. Message bars, progress dialogs and action-bar
 * changes are not shown here but sent as LocalBroadcastManager intents. Any receiver must match
 * those action strings and extra keys exactly. The only shared state is the static DecimalFormat
 * that formatDecimal uses.
 */
package to.done.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import in.dorreno.R;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Toolbox {

    private static final String logTag = Toolbox.class.getSimpleName();
    /**
     * Pattern "#.##" gives at most two fraction digits and drops trailing zeros: 3.14159 becomes
     * "3.14" and 2.0 becomes "2".
     */
    private static DecimalFormat decimalFormat = new DecimalFormat("#.##");

    /**
     * False when the manager is missing or there is no active network; true for a network that is
     * connected or still connecting.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return mgr != null && mgr.getActiveNetworkInfo() != null && mgr.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    /**
     * Due only once strictly more than minDiff ms have passed: with lastSyncMs 1000 and minDiff
     * 500 it is due at 1501 but not at 1500.
     */
    public static boolean isSyncDue(long lastSyncMs, long minDiff) {
        long currentMs = new Date().getTime();
        return currentMs > (lastSyncMs+minDiff);

    }

    public static void doNothing() {

    }

    /**
     * Great-circle distance in kilometres by the spherical law of cosines. a is capped at 1
     * because rounding can push it just above 1, as for identical points, and acos would then
     * return NaN.
     */
    public static double haversineDistance(final double lat1, final double lng1, final double lat2, final double lng2) {
        double earthRadius = 6371; //kilometers
        double a = Math.sin(Math.toRadians(lat1)) * Math.sin(Math.toRadians(lat2)) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.cos(Math.toRadians(lng2) - Math.toRadians(lng1));
        double distance = (earthRadius * Math.acos(Math.min(a, 1)));

        return distance;
    }

    /**
     * Returns the newer of the last known network and GPS fixes by getTime, with network winning
     * ties, or null if both providers are disabled or neither has a fix. As a side effect it
     * registers locationListener for updates from each present provider with zero time and
     * distance filters, so the caller must later remove those updates.
     */
    public static Location getLastBestLocation(final LocationManager locationMgr, final LocationListener locationListener) {
        Location locationGPS = null;
        Location locationNet = null;
        Location finalLocation = null;
        boolean locationEnabled = locationMgr.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationMgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (locationEnabled) {
            if (locationMgr.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
                locationNet = locationMgr.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (locationMgr.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                locationGPS = locationMgr.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }

            if (locationMgr.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
                locationMgr.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
            }
            if (locationMgr.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                locationMgr.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
            }
            if (locationNet != null || locationGPS != null) {
                // if there are both values use the latest one
                if (locationGPS != null && locationNet != null) {
                    if (locationNet.getTime() >= locationGPS.getTime()) {
                        finalLocation = locationNet;
                    } else {
                        finalLocation = locationGPS;
                    }
                } else {
                    if (locationGPS != null) {
                        finalLocation = locationGPS;
                    } else {
                        if (locationNet != null) {
                            finalLocation = locationNet;
                        }
                    }
                }
            }
        }
        return finalLocation;
    }

    public static String formatDecimal(double x) {
        return decimalFormat.format(x);
    }

    /**
     * Any failure, including a label that is a CharSequence other than String, is rethrown as an
     * unchecked RuntimeException.
     */
    public static String getAppName(Context context) {
        try {
            final String appName = (String) context.getApplicationInfo().loadLabel(context.getPackageManager());
            return appName;
        } catch (Exception e) {
            throw new RuntimeException("Could not get App name: " + e);
        }
    }

    /**
     * Reads this app's own package; NameNotFoundException is rethrown unchecked, the same as in
     * getVersionCode.
     */
    public static String getVersionName(final Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    public static int getVersionCode(final Context context) {
        try {
            final PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Returns "" when filterTS fails to parse. Times under a week old read relatively, down to the
     * second; older ones read as an abbreviated date and time.
     */
    public static String getRelativeTime(final Context context, final String filterTS) {
        ISO8601DateFormat df = new ISO8601DateFormat();
        Date date = null;
        try {
            date = df.parse(filterTS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String timeAgo = "";
        if (date != null) {
            CharSequence relativeDate = DateUtils.getRelativeDateTimeString(context, date.getTime(), DateUtils.SECOND_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, DateUtils.FORMAT_ABBREV_ALL);
            timeAgo = (String) relativeDate;
        }
        return timeAgo;
    }

    /**
     * Reformats a 24-hour "HH:mm:ss" string as "hh:mm aa" in the default locale, e.g. "13:05:00"
     * becomes "01:05 PM"; returns null when parsing fails.
     */
    public static String convertTo12HourTime(String militaryTime) {
        DateFormat inputFormat;
        DateFormat outputFormat;
        String tempTime = null;
        inputFormat = new SimpleDateFormat("HH:mm:ss");
        outputFormat = new SimpleDateFormat("hh:mm aa");
        try {
            tempTime = outputFormat.format(inputFormat.parse(militaryTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return tempTime;
    }

    /**
     * Only receivers registered with LocalBroadcastManager in this process for
     * "intent_message_bar" see it; the message type is fixed at 4 and the title is sent as null.
     */
    public static void showMessageBar(final Context context, final String message, final int messageIcon) {
        Intent mNewToastMsgIntent = new Intent("intent_message_bar");
        mNewToastMsgIntent.putExtra("custom_message_bar", 1);
        mNewToastMsgIntent.putExtra("message_type", 4);
        mNewToastMsgIntent.putExtra("message_title", (String) null);
        mNewToastMsgIntent.putExtra("message", message);
        mNewToastMsgIntent.putExtra("message_icon", messageIcon);
        LocalBroadcastManager.getInstance(context).sendBroadcast(mNewToastMsgIntent);
    }

    /** Shows the message in a toast; duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG. */
    public static void showToast(Context context, String message, int duration) {
        android.widget.Toast.makeText(context, message, duration).show();
    }

    /**
     * Extra custom_progress_dialog 1 asks for the dialog to be shown; hideProgressDialog sends 0
     * on the same action to hide it.
     */
    public static void showProgressDialog(Context context, String message) {
        Intent mCustomProgressDialogIntent = new Intent("intent_progress_dialog");
        mCustomProgressDialogIntent.putExtra("custom_progress_dialog", 1);
        mCustomProgressDialogIntent.putExtra("message", message);
        LocalBroadcastManager.getInstance(context).sendBroadcast(mCustomProgressDialogIntent);
    }

    public static void hideProgressDialog(Context context) {
        Intent mCustomProgressDialogIntent = new Intent("intent_progress_dialog");
        mCustomProgressDialogIntent.putExtra("custom_progress_dialog", 0);
        LocalBroadcastManager.getInstance(context).sendBroadcast(mCustomProgressDialogIntent);
    }

    public static void sendActionBarTitleBroadcast(final Context context, final String title, final String subTitle) {
        Intent mHeaderInfoIntent = new Intent("intent_actionbar_title");
        mHeaderInfoIntent.putExtra("title_text", title);
        mHeaderInfoIntent.putExtra("subtitle_text", subTitle);
        LocalBroadcastManager.getInstance(context).sendBroadcast(mHeaderInfoIntent);
    }

    /**
     * Color and type extras are attached only when type is 1; any other type sends the action with
     * no extras. Receivers must read the key action_bar__bg_color exactly as spelled.
     */
    public static void sendActionBarColorBroadcast(final Context context, int color, int type){
        Intent mHeaderInfoIntent = new Intent("action_bar_bg_color");
        if(type==1) {
            mHeaderInfoIntent.putExtra("action_bar__bg_color", color);
            mHeaderInfoIntent.putExtra("action_bar_bg_color_type", type);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(mHeaderInfoIntent);
    }


    /**
     * The item id travels under an extra key equal to the action name.
     */
    public static void sendHomeButtonBroadcast(final Context context, final int itemId) {
        Intent mItemIdInfoIntent = new Intent("intent_home_button");
        mItemIdInfoIntent.putExtra("intent_home_button", itemId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(mItemIdInfoIntent);
    }

    /**
     * Rounds half up to the hour: 10:29 becomes 10:00 and 10:30 becomes 11:00, rolling over the
     * day when needed. Seconds are zeroed but milliseconds are kept.
     */
    private static Calendar roundToNearestHour(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        final int minutes = c.get(Calendar.MINUTE);

        if (minutes >= 30) {
            c.add(Calendar.HOUR, 1);
        }

        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);

        return c;
    }

    /**
     * Builds consecutive slots of intervalInMinutes, each labelled "start - end" in 12-hour time,
     * with startMillis at the slot start. The first slot starts at startTime, or with limitTime at
     * the current hour with its minute set to startSlot and then rounded to the hour.
     */
    public static List<TimeSlotBean> generateTimeSlots(final Context context, Date startTime, Date endTime, int intervalInMinutes, int startSlot, boolean limitTime) {
        Calendar startDate = Calendar.getInstance();
        if (limitTime) {
            startDate.set(Calendar.MINUTE, startSlot);

            startDate.set(Calendar.SECOND, 0);
            startDate.set(Calendar.MILLISECOND, 0);
            // E.g. at 14:10 with startSlot 45 the minute becomes 45, so rounding gives 15:00; with
            // startSlot 15 it gives 14:00.
            startDate = roundToNearestHour(startDate.getTime());
        } else {
            startDate.setTime(startTime);
        }


        Calendar startCal = roundToNearestHour(startTime);
        Date startDateAfterRounding = startCal.getTime();

        Calendar endCal = roundToNearestHour(endTime);
        Date endDate = endCal.getTime();

        List<TimeSlotBean> slot = new ArrayList<>();
        long startTimeLng = startDate.getTimeInMillis();
        startDate.add(Calendar.MINUTE, intervalInMinutes);
        long endTimeLng = startDate.getTimeInMillis();
        // startDate always holds the current slot's end. Slots are added while that end is after
        // the rounded startTime and at or before the rounded endTime. The loop stops at the first
        // failed check, so an end not yet past startTime yields an empty list. E.g. 9:00 to 11:00
        // by 30 gives 9:00-9:30 through 10:30-11:00, then 11:30 stops it. The equality case needs
        // matching milliseconds in both inputs.
        while (startDate.getTime().after(startDateAfterRounding) && (startDate.getTime().before(endDate) || startDate.getTime().equals(endDate))) {
            final String time1 = DateUtils.formatDateTime(context, startTimeLng, DateUtils.FORMAT_12HOUR | DateUtils.FORMAT_SHOW_TIME);
            final String time2 = DateUtils.formatDateTime(context, endTimeLng, DateUtils.FORMAT_12HOUR | DateUtils.FORMAT_SHOW_TIME);
            final String timesText = time1 + " - " + time2;
            TimeSlotBean slotsBean = new TimeSlotBean();
            slotsBean.slotLabel = timesText;
            slotsBean.startMillis = startTimeLng;
            slot.add(slotsBean);
            // Shift the window: the old end becomes the next start.
            startTimeLng = startDate.getTimeInMillis();
            startDate.add(Calendar.MINUTE, intervalInMinutes);
            endTimeLng = startDate.getTimeInMillis();
        }


        return slot;
    }

    /**
     * Produces noWeeks entries for consecutive days starting at startCalendar, each labelled with
     * weekday and date abbreviated for the locale. The caller's calendar is advanced by noWeeks
     * days.
     */
    public static List<FormatedDate> getFormattedDates(final Context context, Calendar startCalendar, int noWeeks) {
        List<FormatedDate> formatedDateList = new ArrayList<>();
        for (int i = 0; i < noWeeks; i++) {
            final long startDate = startCalendar.getTimeInMillis();
            final int flags = DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL;
            final String dateStr = DateUtils.formatDateTime(context, startDate, flags);

            Calendar entryCalendar = Calendar.getInstance();
            // A separate copy for each entry, since startCalendar keeps moving.
            entryCalendar.setTime(startCalendar.getTime());

            FormatedDate formatedDate = new FormatedDate(entryCalendar, dateStr);
            formatedDateList.add(formatedDate);
            startCalendar.add(Calendar.DATE, 1);
        }


        return formatedDateList;
    }

    public static RadioButton createRadioButton(Context context, String title, Long catId, int radioId) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null parent drops the layout root's layout_ attributes, so wrap_content
        // params are set below instead.
        final RadioButton rb = (RadioButton) inflater.inflate(R.layout.radio_button, null);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        rb.setLayoutParams(params);
        rb.setText(title); // sets the label that appears beside the button
        // catId is kept as the tag so a checked button can be mapped back through getTag();
        // radioId must be unique within its group for checked-state tracking.
        rb.setTag(catId);
        rb.setId(radioId); // dynamically assigned ID
        return rb;
    }

    public static RadioButton createRadioButtonWithId(Context context, String title, int radioId) {
        LayoutInflater inflater = LayoutInflater.from(context);
        final RadioButton rb = (RadioButton) inflater.inflate(R.layout.radio_button, null);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        rb.setLayoutParams(params);
        rb.setText(title); // sets the label that appears beside the button
        rb.setId(radioId); // dynamically assigned ID
        return rb;
    }

    /**
     * Adds one to the whole number shown in the view, e.g. a cart row's quantity.
     */
    public static void incrementTextValue(android.widget.TextView textView) {
        // Throws NumberFormatException if the text is not a plain integer.
        textView.setText(String.valueOf(Integer.parseInt(textView.getText().toString()) + 1));
    }

    public static void decrementTextValue(android.widget.TextView textView) {
        // No lower bound: "0" becomes "-1".
        textView.setText(String.valueOf(Integer.parseInt(textView.getText().toString()) - 1));
    }

    public static void slideInView(View view) {
        // Moves from one view height below to its resting place over 300 ms; a view not yet laid
        // out has height 0 and does not visibly move.
        Animator slide = ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0);

        slide.setDuration(300);

        AnimatorSet set = new AnimatorSet();
        set.play(slide);
        set.start();
    }

    public static void slideOutView(View view) {
        // Starts one height above and ends at translation 0, so the view finishes in its resting
        // place.
        Animator slide = ObjectAnimator.ofFloat(view, "translationY", -view.getHeight(), 0);

        slide.setDuration(300);

        AnimatorSet set = new AnimatorSet();
        set.play(slide);

        set.start();
    }

    /**
     * Rounds halves away from zero: 2.5 gives 3, -2.5 gives -3 and -2.4 gives -2.
     */
    public static int roundToNearestInt(double value) {
        int intPart = (int) Math.abs(value);
        double result = Math.abs(value) - intPart;
        if (result < 0.5) {
            return value < 0 ? -intPart : intPart;
        } else {
            return value < 0 ? -(intPart + 1) : intPart + 1;
        }
    }

    /**
     * Takes every message bar off the screen and out of the queue.
     */
    public static void removeAllToasts() {
        de.keyboardsurfer.android.widget.crouton.Crouton.cancelAllCroutons();
    }



}
