/*
 * Lists the saved delivery addresses for one outlet through AddressFragment, but only once a user
 * is known. onCreate reads the login flag from preferences and outlet_name and outlet_id from the
 * extras. It then takes the user in one of three ways: from the cart when login is turned off,
 * from saved preferences when logged in, or it shows a dialog that leads to login or sign-up. The
 * add-address menu item opens AddAddressActivity with request code 1. onActivityResult then
 * rebuilds the fragment's list straight from the database.
 */
package in.dorreno.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.dorreno.DoneApp;
import in.dorreno.R;
import in.dorreno.personaldetails.AddressAdapter;
import in.dorreno.personaldetails.AddressFragment;

import to.done.lib.cart.Cart;
import to.done.lib.database.DBManager;
import to.done.lib.database.entities.user.User;
import to.done.lib.network.RequestService;
import to.done.lib.network.utils.SharedPreferencesManager;
import to.done.lib.ui.FontTextView;
import to.done.lib.utils.Toolbox;

public class AddressActivity extends AppBaseActivity {

    /**
     * Instance field, so getClass() gives the runtime class. For this activity the value is
     * "AddressActivity", used to build class_name.
     */
    final String simpleClassName = getClass().getSimpleName();

    private AddressFragment addressFragment;

    /**
     * Holds the menu given to onCreateOptionsMenu, replaced each time the menu is rebuilt.
     */
    public Menu menu;

    /** Set by hideAddAddress; the options menu reads it whenever it is made. */
    private boolean hideAddAddress;

    private Context context;

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    private String greeting;

    private boolean loggedIn;

    private SharedPreferences prefs;

    private User user;

    /**
     * Stays 0 when the intent had no extras or no outlet_id key.
     */
    private long outletId;

    private Cart cart;

    private String outletName;

    private DBManager dbManager;

    private RequestService requestService;

    /**
     * Each call puts a new fragment in the container, with the activity's extras as arguments.
     * Those extras may be null when neither login branch needed to create them.
     */
    private void showAddressFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        addressFragment = new AddressFragment();
        addressFragment.setArguments(extras);
        fragmentTransaction.replace(R.id.container, addressFragment, "address_details");
        fragmentTransaction.commit();
    }

    Bundle extras;

    AlertDialog loginDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Works on the fragment from the last showAddressFragment call. Code 1 matches
        // startActivityForResult in onOptionsItemSelected. The list reloads whenever data is
        // non-null; resultCode is not checked.
        AddressFragment fragment = addressFragment;
        switch (requestCode) {

            case 1:
                if (data != null) {
                    fragment.selectedAddress = null;
                    // A null user id reads addresses saved without a user; otherwise the query
                    // uses that user's id. Either way the outlet filters the result.
                    if (fragment.user.getId() != null) {
                        fragment.addresses = fragment.dbManager.getAddressesForUser(fragment.user.getId(), fragment.outletId);
                        // A null or empty result keeps the old adapter, yet the lines below still
                        // show the list and hide the empty state.
                        if (fragment.addresses != null && fragment.addresses.size() > 0) {
                            fragment.addressAdapter = new AddressAdapter(fragment.getActivity(), fragment.addresses, fragment.showAreaSubarea, fragment.outletId);
                            fragment.lvAddress.setAdapter(fragment.addressAdapter);
                            // Selects the first row, so the first stored address is chosen by
                            // default.
                            fragment.lvAddress.setItemChecked(0, true);
                        }
                    } else {
                        fragment.addresses = fragment.dbManager.getAddressesForUser(null, fragment.outletId);
                        if (fragment.addresses != null && fragment.addresses.size() > 0) {
                            fragment.addressAdapter = new AddressAdapter(fragment.getActivity(), fragment.addresses, fragment.showAreaSubarea, fragment.outletId);
                            fragment.lvAddress.setAdapter(fragment.addressAdapter);
                            fragment.lvAddress.setItemChecked(0, true);
                        }
                    }
                    fragment.relNoAddress.setVisibility(View.GONE);
                    fragment.lvAddress.setVisibility(View.VISIBLE);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_address);
        ButterKnife.bind(this);
        setToolbar(toolbar);
        toolbar.getWrapper().getContext().setTheme(R.style.AppTheme_Toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        prefs = SharedPreferencesManager.getPreferences(this);
        // Defaults to false when the key was never saved, so a fresh install takes the dialog
        // branch if login is enabled.
        loggedIn = prefs.getBoolean("is_login", false);

        requestService = DoneApp.getRequestService();
        dbManager = ((DoneApp) context.getApplicationContext()).getDbManager();

        cart = Cart.getInstance();

        extras = getIntent().getExtras();
        if (extras != null) {
            outletName = extras.getString("outlet_name");
            outletId = extras.getLong("outlet_id");
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Exactly one branch runs. The first two show the fragment at once; the third waits for
        // the user to choose in the dialog.
        if (!getResources().getBoolean(R.bool.enable_login)) {
            user = cart.user;
            showAddressFragment();
        } else if (loggedIn) {
            user = new User();
            // A missing user_id gives -1, not null, so onActivityResult would query with -1
            // instead of taking its null branch.
            user.setId(prefs.getLong("user_id", -1L));
            user.setName(prefs.getString("prefs_user_name", null));
            user.setPrimaryEmail(prefs.getString("prefs_user_email", null));
            user.setPrimaryPhone(prefs.getString("last_used_mobile", null));
            // Saved to the cart singleton so later screens get the same user.
            cart.user = user;
            showAddressFragment();
        } else {
            // Login and sign-up add class_name to the extras, which are null when none were sent.
            if (extras == null) extras = new Bundle();
            // Not cancelable, so only the three buttons close it, and each of them also finishes
            // this activity.
            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.AppTheme_Dailog);
            View dailogView = LayoutInflater.from(context).inflate(R.layout.dailog_login_signup, null);
            dialogBuilder.setView(dailogView);
            dialogBuilder.setCancelable(false);
            FontTextView loginButton = ButterKnife.findById(dailogView,
                    R.id.tv_login);
            FontTextView signinButton = ButterKnife.findById(dailogView,
                    R.id.tv_sign_up);
            FontTextView skipButton = ButterKnife.findById(dailogView,
                    R.id.tv_skip_for_now);

            loginDialog = dialogBuilder.create();
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent intent = new Intent(AddressActivity.this, LoginActivity.class);
                    // Yields this activity's full name, e.g.
                    // in.dorreno.activities.AddressActivity, because the anonymous listener
                    // shares its package.
                    extras.putString("class_name", getClass().getPackage().getName()+ "." + simpleClassName);
                    intent.putExtras(extras);
                    // dismiss and finish run at once; the login screen starts 500 ms later from
                    // the posted runnable.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(intent);
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    }, 500);
                    loginDialog.dismiss();
                    finish();
                }
            });
            signinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent intent = new Intent(AddressActivity.this,
                            SignUpActivity.class);
                    // Sign-up gets the same class_name as login.
                    extras.putString("class_name", getClass().getPackage().getName()+ "." + simpleClassName);
                    intent.putExtras(extras);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(intent);
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    }, 500);
                    loginDialog.dismiss();
                    finish();
                }
            });
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Leaving without logging in closes the dialog and the whole screen; no
                    // address list is shown.
                    loginDialog.dismiss();
                    finish();
                }
            });
            loginDialog.show();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Stored on every rebuild, which hideAddAddress triggers through
        // supportInvalidateOptionsMenu.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_address, menu);
        // Read from the flag each time, so the hidden state lasts through later menu rebuilds.
        menu.findItem(R.id.action_add_address).setVisible(!hideAddAddress);
        return true;
    }

    /** Hides the add-address item, now or when the options menu is made, whichever comes later. */
    public void hideAddAddress() {
        hideAddAddress = true;
        supportInvalidateOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_add_address) {
            // A new bundle holding only outlet_id and is_new_address, not this activity's extras.
            Bundle extras = new Bundle();
            extras.putLong("outlet_id", outletId);
            extras.putBoolean("is_new_address", true);
            final Intent intent = new Intent(AddressActivity.this, AddAddressActivity.class);
            intent.putExtras(extras);
            startActivityForResult(intent, 1);
            overridePendingTransition(R.anim.bottom_to_top_enter, R.anim.no_exit);
        }
        // Also runs for the handled item, so the return value always comes from the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A user whose name is "Guest" gives "Hi Guest"; a null user gives "Hi " with
                // nothing after it.
                greeting = "Hi "+(user ==null?"":user.getName());
                Toolbox.sendActionBarTitleBroadcast(context, getResources().getString(
                        R.string.address_details), greeting);
                Toolbox.sendHomeButtonBroadcast(context, 2);
                Toolbox.sendActionBarColorBroadcast(context, R.color.transparent, 0);
                getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getDelegate().getSupportActionBar().setHomeButtonEnabled(true);
            }
        }, 100);
    }
}
