package in.dorreno.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import in.dorreno.DoneApp;
import in.dorreno.R;

import to.done.lib.exception.NoInternetException;
import to.done.lib.network.RequestService;
import to.done.lib.network.utils.GsonRequest;
import to.done.lib.network.wrapper.OutletWrapper;
import to.done.lib.utils.GCMRegisterManager;
import to.done.lib.utils.Toolbox;

/**
 * The launcher. Shows the splash image while the company's outlets are downloaded into the
 * database and the device is registered for push, then opens OutletActivity, which lists the
 * outlets from the database. A failed download leaves the splash with the error message.
 */
public class SplashActivity extends AppBaseActivity {

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_splash);

        RequestService requestService = DoneApp.getRequestService();
        try {
            requestService.requestOutlet(new Response.Listener<OutletWrapper>() {
                @Override
                public void onResponse(OutletWrapper response) {
                    startActivity(new Intent(context, OutletActivity.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    finish();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toolbox.showMessageBar(context, GsonRequest.getErrorMessage(error), 3);
                }
            });
        } catch (final NoInternetException e) {
            // The message bar is handled only after onResume.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toolbox.showMessageBar(context, e.getMessage(), 3);
                }
            }, 100);
        }
        GCMRegisterManager.init(context, requestService);
    }
}
