/*
 * Hosts the login screen. onCreate inflates the login layout, binds the toolbar and shows a
 * LoginFragment, tagged "login", that receives the launching intent's extras as its arguments.
 * onResume titles the toolbar "Login" through Toolbox broadcasts 100 ms later and turns on the up
 * button. The toolbar's navigation icon runs back handling and then finishes the activity.
 */
package in.dorreno.activities;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.dorreno.R;
import in.dorreno.user.LoginFragment;

import to.done.lib.utils.Toolbox;

public class LoginActivity extends AppBaseActivity {

    @Bind(R.id.toolbar) Toolbar toolbar;

    private Context context;
    private FragmentManager fragmentManager;
    private final String tag = LoginActivity.class.getSimpleName();
    private Resources resources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        setContentView(R.layout.activity_login);
        // Must come after setContentView so the toolbar lookup finds the inflated view.
        ButterKnife.bind(this);

        resources = getResources();

        setToolbar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });

        fragmentManager = getSupportFragmentManager();


/*new fragment created*/

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        LoginFragment loginFragment = new LoginFragment();
        // Passes on whatever extras the caller sent, or null when it sent none, so the fragment
        // sees the same inputs as this activity.
        loginFragment.setArguments(getIntent().getExtras());

        fragmentTransaction.replace(R.id.container, loginFragment, "login");
        fragmentTransaction.commit();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Posted on a main-thread handler, so these toolbar changes apply 100 ms after onResume
        // has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Toolbox.sendActionBarTitleBroadcast(context, "Login", null);
                Toolbox.sendHomeButtonBroadcast(context, 2);
                Toolbox.sendActionBarColorBroadcast(context, R.color.transparent, 0);
                getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getDelegate().getSupportActionBar().setHomeButtonEnabled(true);
            }
        }, 100);
    }

}
