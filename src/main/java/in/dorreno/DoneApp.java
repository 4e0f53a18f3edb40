/*
 * Sets up app-wide services when the process starts: crash reporting, a default crash handler, the
 * database manager, the network queue and a shared request service. Activities reach these through
 * the static getRequestService and through getDbManager on the application object. onCreate builds
 * the request service from the database manager, so that manager must exist first. Both getters
 * depend on onCreate having run.
 */
package in.dorreno;

import android.app.Application;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.Date;

import in.dorreno.activities.CrashActivity;

import to.done.lib.database.DBManager;
import to.done.lib.network.RequestService;
import to.done.lib.network.utils.DoneVolley;

public class DoneApp extends Application {

    private static final String className = DoneApp.class.getSimpleName();

    private static final long startTime = new Date().getTime();

    private static RequestService requestService;

    private static DBManager dbManager;

    /**
     * Static, so callers need no context, but it stays null until onCreate has assigned it.
     */
    public static RequestService getRequestService() {
        return requestService;
    }

    /**
     * Re-binds the manager's helper to the application context on every call, so each caller gets
     * a refreshed helper instead of the bare static instance.
     */
    public final DBManager getDbManager() {
        dbManager.refreshHelper(getApplicationContext());
        return dbManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        // A crash opens the restart screen with the throwable as "crasher".
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                startActivity(new Intent(DoneApp.this, CrashActivity.class).putExtra("crasher", throwable)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                // Kills the process right after starting the crash screen, so the failed state
                // does not run on. CLEAR_TASK makes the crash screen the only activity in a new
                // task.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        dbManager = DBManager.getInstance(this);
        DoneVolley.initialize(this);
        requestService = new RequestService(dbManager, getApplicationContext());
    }
}
