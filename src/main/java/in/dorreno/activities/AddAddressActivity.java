/*
 * Screen for entering a new address. It hosts an AddAddressFragment in R.id.container and hands it
 * the launching intent's extras as arguments. AddressActivity starts it for result with outlet_id
 * and is_new_address. onCreate binds the toolbar and routes its navigation tap to onBackPressed.
 * onResume sets the title, home button and bar colour after the base class has registered its
 * broadcast receivers.
 */
package in.dorreno.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.dorreno.R;
import in.dorreno.personaldetails.AddAddressFragment;

import to.done.lib.utils.Toolbox;

public class AddAddressActivity extends AppBaseActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    private FragmentManager fragmentManager;

    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        context = this;
        ButterKnife.bind(this);
        setToolbar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Extras may be null when the launcher sent none; they are passed through unchanged as the
        // fragment's arguments.
        Bundle extras = getIntent().getExtras();
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        AddAddressFragment addAddressFragment = new AddAddressFragment();
        addAddressFragment.setArguments(extras);
        // Replace, not add, so a second run of onCreate leaves one fragment under the
        // "add_address" tag.
        fragmentTransaction.replace(R.id.container, addAddressFragment, "add_address");
        fragmentTransaction.commit();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs 100 ms after resume. By then super.onResume has registered the receivers that
        // handle these broadcasts, and the support action bar exists for the two calls after them.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Toolbox.sendActionBarTitleBroadcast(context, getResources().getString(R.string.title_activity_add_address), null);
                Toolbox.sendHomeButtonBroadcast(context, 2);
                Toolbox.sendActionBarColorBroadcast(context, R.color.transparent, 0);
                getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getDelegate().getSupportActionBar().setHomeButtonEnabled(true);
            }
        }, 100);
    }
}
