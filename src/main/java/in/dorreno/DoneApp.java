package in.dorreno;

import android.app.Application;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.Date;

import to.done.lib.database.DBManager;
import to.done.lib.network.RequestService;
import to.done.lib.network.utils.DoneVolley;
import to.done.lib.utils.Toolbox;

public class DoneApp extends Application {

    private static final String className = DoneApp.class.getSimpleName();

    private static final long startTime = new Date().getTime();

    private static RequestService requestService;

    private static DBManager dbManager;

    public static RequestService getRequestService() {
        return requestService;
    }

    /**
     * Each call rebinds the helper to the application context before returning it; dbManager is
     * only set once onCreate has run.
     */
    public final DBManager getDbManager() {
        dbManager.refreshHelper(getApplicationContext());
        return dbManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        // Created before RequestService, which takes this manager in its constructor.
        dbManager = DBManager.getInstance(this);
        DoneVolley.initialize(this);
        requestService = new RequestService(dbManager, getApplicationContext());
        Toolbox.doNothing();
    }
}
