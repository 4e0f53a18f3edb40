/*
 * Hosts the outlet listing screen inside a toolbar and a navigation drawer. On a fresh start it
 * puts one fragment into the container, chosen by a boolean resource: either location selection or
 * the outlet list. A back-stack listener switches the toolbar button between opening the drawer
 * and popping fragments, and animates the shared drawer toggle between the menu icon and the
 * arrow. Each resume rebuilds the drawer menu from login state kept in shared preferences, and
 * menu choices open other activities after a delay. Creation may also show a push-notification
 * dialog built from intent extras and, when login is enabled and the user is logged out, a login
 * prompt that cannot be cancelled.
 */
package in.dorreno.activities;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.dorreno.DoneApp;
import in.dorreno.R;
import in.dorreno.outlet.OutletByLocationFragment;
import in.dorreno.outlet.OutletFragment;
import in.dorreno.product.ProductFilterBean;

import to.done.lib.cart.Cart;
import to.done.lib.database.DBManager;
import to.done.lib.network.utils.SharedPreferencesManager;
import to.done.lib.ui.FontTextView;
import to.done.lib.ui.ManualActionBarDrawerToggle;
import to.done.lib.utils.GoogleAnalyticsManager;
import to.done.lib.utils.Toolbox;
import to.done.lib.utils.WordUtils;

/**
 * The activity to find an Outlet.
 */
public class OutletActivity extends AppBaseActivity {

    static final String TAG = OutletActivity.class.getSimpleName();

    @Bind(R.id.drawer_layout)
    DrawerLayout drawerLayout;

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Shared by onCreate and the back-stack listener. Its state field records whether the icon
     * shows the menu or the up arrow, so the arrow animation runs once when fragments are first
     * stacked, not on every push.
     */
    private ManualActionBarDrawerToggle drawerToggle;
    /**
     * Same object as this, kept for listeners and posted runnables that need a Context.
     */
    Context context;

    @Bind(R.id.nav_view)
    NavigationView navigationView;

    /**
     * Read for "is_login", "prefs_user_name" and "last_used_mobile"; logout writes these same keys
     * through SharedPreferencesManager.
     */
    SharedPreferences preferences;
    private LayoutInflater layoutInflater;
    private View navHeaderView;
    /**
     * Refreshed from "is_login" in onCreate and on every updateNavMenu call.
     */
    private boolean isLoggedIn;
    /**
     * Time in milliseconds of the last back press that reached the exit check. It starts at 0, so
     * the first such press is never treated as the second of a pair.
     */
    private long lastBackPressTime;
    private Toast exitToast;

    private FragmentManager fragmentManager;
    /**
     * Value of the show_outlet_location_selection resource, read once in onCreate. It decides
     * which fragment is shown first and whether permission results are forwarded.
     */
    private boolean showLocationSelection;

    /**
     * Set only on a fresh start, and only the one that matches showLocationSelection; after
     * recreation both stay null.
     */
    private OutletByLocationFragment outletByLocationFragment;
    private OutletFragment outletFragment;

    /**
     * Built in onCreate only when the prompt is shown; each of its own buttons dismisses it.
     */
    AlertDialog loginDialog;
    private Bundle savedState;

    /**
     * Taken from the DoneApp application object; the logout path deletes all stored addresses
     * through it.
     */
    DBManager dbManager;

    // sets the arguments and commits the fragment
    private void replaceFragment(Fragment fragment, Bundle bundle) {
        // Arguments must be set before the fragment is added, because the fragment manager rejects
        // setArguments on a fragment that is already active.
        fragment.setArguments(bundle);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The transaction is not added to the back stack. The listing therefore stays the root,
        // and the back-stack count seen by the listener stays 0.
        ft.replace(R.id.container, fragment);
        ft.commit();
    }

    // starts the given activity after a short delay with a fade transition
    private void startActivityDelayed(final Intent intent) {
        // The Handler is created on the main thread and runs the task there. Callers close the
        // drawers right after calling this, so the new activity starts 500 ms later with a fade
        // instead of the default transition.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }, 500);
    }

    /**
     * Matches the drawer to the current login state. With login enabled, a logged-in user gets a
     * greeting and a "Logout" title; otherwise the greeting is hidden and the title is "Login",
     * and change-password follows the same choice. The nav_login handler compares against the
     * title set here to decide between logging in and logging out.
     */
    private void updateNavMenu(MenuItem loginItem, Menu menu) {
        // detach the header while the menu is updated
        navigationView.removeHeaderView(navHeaderView);

        // tv_greet lives in the header view inflated in onCreate, so it can be found even while
        // the header is detached.
        FontTextView tvGreet = ButterKnife.findById(navHeaderView, R.id.tv_greet);

        isLoggedIn = preferences.getBoolean("is_login", false);
        if (getResources().getBoolean(R.bool.enable_login)) {
            if (!isLoggedIn) {
                tvGreet.setVisibility(View.GONE);
                loginItem.setTitle("Login");
                loginItem.setVisible(true);
                menu.findItem(R.id.nav_change_password).setVisible(false);
            } else {
                tvGreet.setVisibility(View.VISIBLE);
                // If no name is stored, the greeting reads "Hi " followed by nothing.
                tvGreet.setText(String.format("Hi %s", preferences.getString("prefs_user_name", "")));
                loginItem.setTitle("Logout");
                loginItem.setVisible(true);
                menu.findItem(R.id.nav_change_password).setVisible(true);
            }
        }

        // View User Details
        if (!getResources().getBoolean(R.bool.enable_login) && preferences.getString("last_used_mobile", null) != null) {
            // My Account is made visible only when login is disabled and a "last_used_mobile" is
            // stored. This method never hides it, so otherwise it keeps whatever visibility it
            // already had.
            menu.findItem(R.id.my_account).setVisible(true);
        }

        // re-attach the header
        navigationView.addHeaderView(navHeaderView);

        // Finds the menu by walking the navigation view's children for a ListView, then casts its
        // adapter to a HeaderViewListAdapter that wraps a BaseAdapter. Notifying the wrapped
        // adapter redraws rows whose visibility or title changed. If no child is a ListView,
        // nothing is notified.
        int n = navigationView.getChildCount();
        for (int i = 0; i < n; i++) {
            View child = navigationView.getChildAt(i);

            if (child != null && child instanceof ListView) {
                ListView menuView = (ListView) child;
                HeaderViewListAdapter adapter = (HeaderViewListAdapter) menuView.getAdapter();
                BaseAdapter wrapped = (BaseAdapter) adapter.getWrappedAdapter();
                wrapped.notifyDataSetChanged();
            }
        }
    }

    /**
     * Closes the drawer first, then pops one fragment, and only at the root applies a two-press
     * exit. The activity finishes when the previous press came less than 2000 ms earlier. Example:
     * a press at 10000 ms shows the message and stores 10000. A press at 11500 finishes, since
     * 12000 > 11500, while a press at 12500 shows the message again and stores 12500.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        } else if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
                finish();
            } else {
                if (exitToast != null) {
                    exitToast.cancel();
                }
                Toolbox.showMessageBar(this, "Press back again to exit", 3);
            }
            // Stamped after both branches, so each unconfirmed press restarts the 2000 ms window.
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;

        context = this;
        setContentView(R.layout.activity_outlet);
        // Binding must follow setContentView so that the annotated views exist. drawerToggle is
        // created after this because it needs drawerLayout.
        ButterKnife.bind(this);
        // The cart and product filter singletons are emptied whenever the activity is created, and
        // the cart again on every resume.
        Cart.getInstance().clear();

        ProductFilterBean.getInstance().clear();
        layoutInflater = LayoutInflater.from(context);
        // Inflated without a parent; only updateNavMenu attaches it to the navigation view.
        navHeaderView = layoutInflater.inflate(R.layout.layout_nav_drawer_header, null);

        /*
           Checks if the app show location selection or load outlet(s).
         */
        showLocationSelection = getResources().getBoolean(R.bool.show_outlet_location_selection);

        drawerToggle = new ManualActionBarDrawerToggle(this, drawerLayout);

        preferences = SharedPreferencesManager.getPreferences(getApplicationContext());
        isLoggedIn = preferences.getBoolean("is_login", false);
        // Casts the application context to DoneApp, so the app must run with that Application
        // class.
        dbManager = ((DoneApp) getApplicationContext()).getDbManager();

        fragmentManager = getSupportFragmentManager();
        // Runs whenever the fragment back stack changes. At count 0 it unlocks the drawer,
        // animates the toggle from 1 to 0 (arrow back to menu) and makes the toolbar button open
        // or close the drawer. Above 0 it locks the drawer closed and makes the button pop the
        // back stack.
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
                if (backStackEntryCount == 0) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    drawerToggle.enterMenuMode();
                    getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    // animate the icon back to the menu
                    final ManualActionBarDrawerToggle toggle = drawerToggle;
                    ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.0f);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            // onDrawerSlide gets the animated offset with a null drawer view, so
                            // the icon morphs while no drawer moves. At count 0 this animation
                            // runs even if the icon already shows the menu.
                            toggle.onDrawerSlide(null, (Float) valueAnimator.getAnimatedValue());
                        }
                    });
                    animator.setInterpolator(new DecelerateInterpolator());
                    animator.setDuration(toggle.animationDuration);
                    animator.start();
                    // The state is set when the animation starts, not when it ends.
                    toggle.state = ManualActionBarDrawerToggle.State.MENU;
                    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                                drawerLayout.closeDrawers();
                            } else {
                                drawerLayout.openDrawer(GravityCompat.START);
                            }
                        }
                    });
                }
                if (backStackEntryCount > 0) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    // This is false exactly when the toggle is in menu mode, and only then does
                    // the arrow animation run. If the icon is already an arrow, deeper pushes only
                    // reassign the click listener.
                    boolean isDrawerIndicatorEnabled = drawerToggle.state != ManualActionBarDrawerToggle.State.MENU;
                    if (!isDrawerIndicatorEnabled) {
                        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        // animate the icon to the up arrow
                        final ManualActionBarDrawerToggle toggle = drawerToggle;
                        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                toggle.onDrawerSlide(null, (Float) valueAnimator.getAnimatedValue());
                            }
                        });
                        animator.setInterpolator(new DecelerateInterpolator());
                        animator.setDuration(toggle.animationDuration);
                        animator.start();
                        toggle.state = ManualActionBarDrawerToggle.State.UP_ARROW;
                        drawerToggle.enterUpArrowMode();
                    }
                    // Replaces the drawer-toggling listener, so while fragments are stacked the
                    // toolbar button acts as back.
                    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fragmentManager.popBackStack();
                        }
                    });
                }
            }
        });

        setToolbar(toolbar);

        Drawable menu = getResources().getDrawable(R.drawable.ic_menu);
        // The menu icon is tinted with ab_tint_color using MULTIPLY and set as the home indicator.
        menu.setColorFilter(
                getResources().getColor(R.color.ab_tint_color),
                PorterDuff.Mode.MULTIPLY);
        getDelegate().getSupportActionBar().setHomeAsUpIndicator(menu);
        getDelegate().getSupportActionBar().setHomeButtonEnabled(true);

        // Sets the same starting state the listener sets at count 0: the menu icon, and a button
        // that toggles the drawer.
        drawerToggle.enterMenuMode();
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawers();
                } else {
                    drawerLayout.openDrawer(GravityCompat.START);
                }
            }
        });

        // shows the push notification passed in the intent
        String gcm_title = getIntent().getStringExtra("arg_gcm_title");
        // A dialog appears only when the intent carries a non-empty "arg_gcm_title". A screen view
        // is reported first, and WordUtils title-cases both the title and the message.
        if (gcm_title != null && !gcm_title.isEmpty()) {
            String gcm_msg = getIntent().getStringExtra("arg_gcm_msg");
            GoogleAnalyticsManager.sendScreenView(this, "Notification Screen");
            AlertDialog.Builder alertDailog = new AlertDialog.Builder(context, R.style.AppTheme_Dailog);
            alertDailog.setTitle(WordUtils.toTitleCase(gcm_title));
            alertDailog.setMessage(WordUtils.toTitleCase(gcm_msg));
            alertDailog.setPositiveButton("OKAY", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDailog.show();
        }

        // On recreation the fragment manager restores the fragment that was in the container.
        // Adding one only on a fresh start avoids placing a second listing over it.
        if (savedInstanceState == null) {

            /*
               Initiating the outlet listing based on config.
             */
            if (showLocationSelection) {
                outletByLocationFragment = new OutletByLocationFragment();
                replaceFragment(outletByLocationFragment, new Bundle());
            } else {
                outletFragment = new OutletFragment();
                replaceFragment(outletFragment, new Bundle());
            }
        }
        // Shown only when login is enabled and no login is stored. setCancelable(false) stops back
        // presses and outside taps from closing it, so one of its three options must be chosen.
        // Login and sign-up dismiss the dialog at once and start their activity 500 ms later.
        if (getResources().getBoolean(R.bool.enable_login) ){
            if (!isLoggedIn) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.AppTheme_Dailog);
                View loginDialogView = LayoutInflater.from(context).inflate(R.layout.dailog_login_signup, null);
                dialogBuilder.setView(loginDialogView);
                dialogBuilder.setCancelable(false);
                FontTextView tvLogin = ButterKnife.findById(loginDialogView, R.id.tv_login);
                FontTextView tvSignUp = ButterKnife.findById(loginDialogView, R.id.tv_sign_up);
                FontTextView tvSkipForNow = ButterKnife.findById(loginDialogView, R.id.tv_skip_for_now);
                loginDialog = dialogBuilder.create();
                tvLogin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Intent intent = new Intent(OutletActivity.this, LoginActivity.class);
                        // Does the same work as startActivityDelayed, written inline; the dialog
                        // is dismissed right after posting, before the activity starts.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(intent);
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            }
                        }, 500);
                        loginDialog.dismiss();
                    }
                });
                tvSignUp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Intent intent = new Intent(OutletActivity.this, SignUpActivity.class);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(intent);
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            }
                        }, 500);
                        loginDialog.dismiss();
                    }
                });
                tvSkipForNow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loginDialog.dismiss();
                    }
                });
                loginDialog.show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results reach the OutletFragment on screen, also the one restored after recreation; with
        // location selection on, none is shown and nothing asks for them.
        Fragment shown = fragmentManager.findFragmentById(R.id.container);
        if (!showLocationSelection && shown instanceof OutletFragment) {
            shown.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Runs on every return to this screen, so the drawer menu reflects a login or logout done in
     * another activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The first menu item is marked checked on each resume, whatever was picked before.
        navigationView.getMenu().getItem(0).setChecked(true);
        final Menu menu = navigationView.getMenu();
        final MenuItem loginItem = menu.findItem(R.id.nav_login);
        updateNavMenu(loginItem, menu);
        // Runs after updateNavMenu, so with login disabled the login and change-password items
        // stay hidden whatever that call did.
        if (!getResources().getBoolean(R.bool.enable_login)) {
            menu.findItem(R.id.nav_login).setVisible(false);
            menu.findItem(R.id.nav_change_password).setVisible(false);
        }
        // Every choice closes the drawers and returns true. Most choices open an activity after
        // 500 ms, many of them through PlaceHolderActivity with a "title" extra and, for some,
        // "load_view" and "place_holder" extras that decide its fragment. Example: About us sends
        // load_view 1 and place_holder 12, so PlaceHolderActivity shows a WebViewFragment given
        // place_holder 12.
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        // Created for every item but started only by the cases that fill it; the
                        // other cases build their own intent.
                        Intent intent = new Intent(OutletActivity.this, PlaceHolderActivity.class);
                        switch (menuItem.getItemId()) {
                            case R.id.nav_offers: {
                                intent.putExtra("title", "Offers");
                                intent.putExtra("place_holder", 13);
                                intent.putExtra("load_view", 1);
                                startActivityDelayed(intent);
                                break;
                            }
                            case R.id.nav_history: {
                                Intent myOrders = new Intent(OutletActivity.this, OrderHistoryActivity.class);
                                myOrders.putExtra("title", "History");
                                startActivityDelayed(myOrders);
                                break;
                            }
                            case R.id.nav_track_your_order: {
                                Intent trackOrder = new Intent(OutletActivity.this, TrackOrderActivity.class);
                                trackOrder.putExtra("title", "History");
                                startActivityDelayed(trackOrder);
                                break;
                            }
                            case R.id.nav_referral: {
                                intent.putExtra("title", "Referral");
                                startActivityDelayed(intent);
                                break;
                            }
                            case R.id.nav_wallet: {
                                intent.putExtra("title", "Wallet");
                                startActivityDelayed(intent);
                                break;
                            }
                            case R.id.nav_feedback: {
                                intent.putExtra("title", "Feedback");
                                intent.putExtra("place_holder", 11);
                                intent.putExtra("load_view", 1);
                                startActivityDelayed(intent);
                                break;
                            }
                            case R.id.nav_social: {
                                intent.putExtra("title", "Social");
                                intent.putExtra("load_view", 2);
                                intent.putExtra("place_holder", 14);
                                startActivityDelayed(intent);
                                break;
                            }
                            case R.id.nav_about: {
                                intent.putExtra("title", "About us");
                                intent.putExtra("load_view", 1);
                                intent.putExtra("place_holder", 12);
                                startActivityDelayed(intent);
                                break;
                            }
                            case R.id.nav_contact: {
                                intent.putExtra("title", "Contact us");
                                intent.putExtra("load_view", 1);
                                intent.putExtra("place_holder", 15);
                                startActivityDelayed(intent);
                                break;
                            }
                            case R.id.nav_change_password: {
                                Intent changePwd = new Intent(OutletActivity.this, ChangePasswordActivity.class);
                                startActivityDelayed(changePwd);
                                break;
                            }
                            case R.id.nav_login:
                                // Relies on the title set by updateNavMenu. "Login" starts
                                // LoginActivity and leaves the case through the inner break. Any
                                // other title logs out: it clears the stored name and mobile, sets
                                // "is_login" to false, deletes saved addresses, then refreshes the
                                // menu so it shows "Login" again.
                                if (loginItem.getTitle().equals("Login")) {
                                    Intent loginIntent = new Intent(OutletActivity.this, LoginActivity.class);
                                    startActivityDelayed(loginIntent);
                                    break;
                                }
                                // log out
                                SharedPreferencesManager.putString(context, "prefs_user_name", null);
                                SharedPreferencesManager.putString(context, "last_used_mobile", null);
                                SharedPreferencesManager.putBoolean(context, "is_login", false);
                                dbManager.deleteAllAddress();
                                updateNavMenu(loginItem, menu);
                                break;
                            case R.id.my_account: {
                                Intent userDetails = new Intent(OutletActivity.this, UserDetailsActivity.class);
                                userDetails.putExtra("arg_from_nav_drawer", true);
                                startActivityDelayed(userDetails);
                                break;
                            }
                            case R.id.nav_promotions: {
                                Intent promo = new Intent(OutletActivity.this, PromotionsActivity.class);
                                promo.putExtra("title", "Promotions");
                                startActivityDelayed(promo);
                                break;
                            }
                            default:
                                break;
                        }
                        drawerLayout.closeDrawers();
                        return true;
                    }
                });
        // Posted 100 ms after resume on the main thread. Through Toolbox it broadcasts the "Select
        // location" title, home button value 1 and a transparent action bar colour.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Toolbox.sendActionBarTitleBroadcast(context, "Select location", null);
                Toolbox.sendHomeButtonBroadcast(context, 1);
                Toolbox.sendActionBarColorBroadcast(context, R.color.transparent, 0);
            }
        }, 100);
        Cart.getInstance().clear();
    }
}
