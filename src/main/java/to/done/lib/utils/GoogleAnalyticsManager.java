/*
 * Sends screen-view hits to Google Analytics, creating the shared GoogleAnalytics instance on
 * first use.
 */
package to.done.lib.utils;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import to.done.lib.R;

public class GoogleAnalyticsManager {

	public static GoogleAnalytics analytics;

	private static synchronized Tracker getTracker(Context context) {
		if(analytics==null){
			analytics = GoogleAnalytics.getInstance(context);
		}
		// A new Tracker is built from the XML configuration on every call, so each screen view
		// uses a fresh tracker.
		return analytics.newTracker(R.xml.google_analytics_global_tracker);
	}

	public static void sendScreenView(Context context,String screenName){
		Tracker t=getTracker(context);
		if(t!=null){
			t.setScreenName(screenName);

			t.send(new HitBuilders.AppViewBuilder().build());
		}
	}


}
