/*
 * Hosts the personal-details screen. onCreate reads the launch extras, binds the toolbar and
 * applies its theme, then adds one UserDetailsFragment that receives those extras as its
 * arguments. The fragment is kept in a field so that permission results the activity receives can
 * be handed to it, which requires onCreate to have run. onResume re-sends title, home-button and
 * colour broadcasts after a short delay, and onStart reports a screen view to analytics.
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
import in.dorreno.personaldetails.UserDetailsFragment;

import to.done.lib.utils.GoogleAnalyticsManager;
import to.done.lib.utils.Toolbox;

public class UserDetailsActivity extends AppBaseActivity {

  private static final String logTag = UserDetailsActivity.class.getSimpleName();

  @Bind(R.id.toolbar)
  Toolbar toolbar;
  private Context context;
  private FragmentManager fragmentManager;
  private long outletId;
  private boolean fromNavDrawer;
  UserDetailsFragment detailsFragment;

  @Override
  public void onBackPressed() {
    super.onBackPressed();

    // When the screen was opened from the navigation drawer, finish is also called after the
    // default back handling. The flag stays false if there were no extras or the key was absent.
    if (fromNavDrawer) finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    context = this;
    setContentView(R.layout.activity_personal_details);
    ButterKnife.bind(this);

    setToolbar(toolbar);
    toolbar.getWrapper().getContext().setTheme(R.style.AppTheme_Toolbar);

    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
    Bundle bundle = getIntent().getExtras();

    if (bundle != null) {
      // getLong returns 0 when the key is absent, so outletId is 0 both then and when there are no
      // extras.
      outletId = bundle.getLong("outlet_id");
      fromNavDrawer = bundle.getBoolean("arg_from_nav_drawer", false);
    }

    fragmentManager = getSupportFragmentManager();
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    // Kept in a field so that permission results can be forwarded to it; after recreation the
    // fragment manager has restored it, and no second one is added.
    detailsFragment = (UserDetailsFragment) fragmentManager.findFragmentByTag("personal_details");
    if (detailsFragment == null) {
      detailsFragment = new UserDetailsFragment();
      // The whole extras bundle is passed, which may be null, so the fragment sees the same outlet
      // id and drawer flag.
      detailsFragment.setArguments(bundle);
      fragmentTransaction.add(R.id.container, detailsFragment, "personal_details");
    }
    // When a restored fragment was found, nothing was added, so this commits an empty transaction.
    fragmentTransaction.commit();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // super is not called, so the results go only to the fragment; this relies on detailsFragment
    // having been set in onCreate.
    detailsFragment.onRequestPermissionsResult(requestCode,permissions,grantResults);
  }

  @Override
  protected void onResume() {
    super.onResume();

    new Handler().postDelayed(new Runnable() {
      @Override public void run() {
        // The title comes from the personal_details string resource, read when the delayed task
        // runs.
        Toolbox.sendActionBarTitleBroadcast(context, getResources().getString(R.string.personal_details), null);
        Toolbox.sendHomeButtonBroadcast(context, 2);
        Toolbox.sendActionBarColorBroadcast(context, R.color.transparent, 0);

        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getDelegate().getSupportActionBar().setHomeButtonEnabled(true);
      }
    }, 100);
  }

  @Override
  public void onStart() {
    super.onStart();
    // Because this is sent in onStart, a screen view is recorded each time the screen becomes
    // visible again, not only on first creation.
    GoogleAnalyticsManager.sendScreenView(this, "Personal Details Screen");
  }
}
