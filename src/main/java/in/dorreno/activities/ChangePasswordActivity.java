/*
 * Hosts the change-password screen. onCreate inflates the layout, binds the toolbar and places a
 * new ChangePasswordFragment in the container under the tag "changePassword". onResume restyles
 * the shared toolbar through Toolbox broadcasts and turns on the up button. The toolbar's
 * navigation icon runs back handling and then closes the activity.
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
import in.dorreno.user.ChangePasswordFragment;

import to.done.lib.utils.Toolbox;

public class ChangePasswordActivity extends AppBaseActivity {

    @Bind(R.id.toolbar) Toolbar toolbar;

    private Context context;

    private FragmentManager fragmentManager;
    private Resources resources;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_change_password);//to associate UI file with the activity
        // Must follow setContentView, because binding looks up the toolbar in the layout just
        // inflated and would find no view before it.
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
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();

        // replace removes any fragment already in the container, so only this
        // ChangePasswordFragment is shown there, and the tag lets it be found later by name.
        fragmentTransaction.replace(R.id.container, changePasswordFragment, "changePassword");
        fragmentTransaction.commit();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The Handler is created on the main thread, so the title, home-button and colour
        // broadcasts and the up-button changes run there 100 ms after onResume returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Toolbox.sendActionBarTitleBroadcast(context, "Change Password", null);
                Toolbox.sendHomeButtonBroadcast(context, 2);
                Toolbox.sendActionBarColorBroadcast(context, R.color.transparent, 0);
                getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getDelegate().getSupportActionBar().setHomeButtonEnabled(true);
            }
        }, 100);
    }
}
