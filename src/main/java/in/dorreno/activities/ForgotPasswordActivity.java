/*
 * Hosts the forgot-password screen. onCreate inflates the login layout, binds the toolbar and
 * places a new ForgotPasswordFragment in its container under the tag "forgotpassword". onResume
 * sets the toolbar title from the forgot_password string through Toolbox broadcasts after 100 ms
 * and turns on the up button. The navigation icon runs back handling and then finishes the
 * activity.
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
import in.dorreno.user.ForgotPasswordFragment;

import to.done.lib.utils.Toolbox;

public class ForgotPasswordActivity extends AppBaseActivity {

    @Bind(R.id.toolbar) Toolbar toolbar;

    private Context context;
    private FragmentManager fragmentManager;
    private Resources resources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        // Uses the same layout as LoginActivity, which supplies the toolbar and container this
        // screen needs.
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        // Kept in a field because the delayed title runnable in onResume reads the string through
        // it.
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

        ForgotPasswordFragment forgotPasswordFragment = new ForgotPasswordFragment();
        // replace clears anything already in the container before adding this fragment.
        fragmentTransaction.replace(R.id.container, forgotPasswordFragment, "forgotpassword");
        fragmentTransaction.commit();

    }

    @Override
    protected void onResume() {
        super.onResume();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Toolbox.sendActionBarTitleBroadcast(context, resources.getString(R.string.forgot_password), null);
                Toolbox.sendHomeButtonBroadcast(context, 2);
                Toolbox.sendActionBarColorBroadcast(context, R.color.transparent, 0);
                getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getDelegate().getSupportActionBar().setHomeButtonEnabled(true);
            }
        }, 100);
    }
}
