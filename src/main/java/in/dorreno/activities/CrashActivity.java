/*
 * Shows a crash notice with a restart control. onCreate binds the views, sets a fixed message and
 * wires the restart text to relaunch SplashActivity, forwarding the "crasher" extra this activity
 * was started with. onResume sets the toolbar title to the app name through Toolbox broadcasts
 * after a 100 ms delay.
 */
package in.dorreno.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.dorreno.R;

import to.done.lib.ui.FontTextView;
import to.done.lib.utils.Toolbox;

public class CrashActivity extends AppBaseActivity {

    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.tv_restart) FontTextView tvRestart;
    @Bind(R.id.tv_txt) FontTextView tvTxt;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_crash);
        ButterKnife.bind(this);

        setToolbar(toolbar);
        // Captured as final so the click listener can read the "crasher" extra when restart is
        // tapped.
        final Intent crashIntent = getIntent();
        tvTxt.setText("Oops!! Something went wrong ,\n" +
                " please restart your app.");
        tvRestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent launchIntent = new Intent(context, SplashActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP closes any activities above SplashActivity if it is
                // still in the task, instead of stacking a new copy on top of them.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                launchIntent.putExtra("crasher", crashIntent.getSerializableExtra("crasher"));
                startActivity(launchIntent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Toolbox.sendActionBarTitleBroadcast(context, Toolbox.getAppName(context), null);
                Toolbox.sendHomeButtonBroadcast(context, 2);
                Toolbox.sendActionBarColorBroadcast(context, R.color.transparent, 0);
            }
        }, 100);
    }
}
