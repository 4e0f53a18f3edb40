/*
 * Shows a ThankYouFragment built from the launching intent's extras. Leaving the screen by back or
 * by the toolbar arrow empties the shared Cart and starts OutletActivity as a fresh task. After
 * resume it titles the action bar "Thank you" and makes it transparent.
 */
package in.dorreno.activities;

import android.content.Context;
import android.content.Intent;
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
import in.dorreno.order.ThankYouFragment;

import to.done.lib.cart.Cart;
import to.done.lib.utils.Toolbox;

public class ThankYouActivity extends AppBaseActivity {

	@Bind(R.id.toolbar)
	Toolbar toolbar;

	private Context context;
	private FragmentManager fragmentManager;
	private Resources resources;
	/**
	 * Holds the shared cart instance fetched in onCreate, which onBackPressed clears.
	 */
	private Cart cart;

	@Override
	public void onBackPressed() {
		// The cart is emptied before leaving, so the next outlet visit starts with no orders.
		cart.clear();
		Intent intent = new Intent(this, OutletActivity.class);
		// NEW_TASK together with CLEAR_TASK discards the whole current task, so back from
		// OutletActivity cannot return to this screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thank_you);
		context = this;

		cart = Cart.getInstance();
		ButterKnife.bind(this);
		resources = getResources();
		setToolbar(toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View v) {
                                                      onBackPressed();
                                                  }
                                              }
		);

		Bundle bundle = getIntent().getExtras();
		fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		ThankYouFragment thankYouFragment = new ThankYouFragment();
		thankYouFragment.setArguments(bundle);
		// The fragment goes into the container under the tag "thank_you", with the intent extras
		// as its arguments.
		transaction.replace(R.id.container, thankYouFragment, "thank_you");
		transaction.commit();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// About 100 ms after resume, this sets the title, home button mode 2 and a transparent
		// action bar, then enables the up arrow.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Toolbox.sendActionBarTitleBroadcast(context, "Thank you", null);
				Toolbox.sendHomeButtonBroadcast(context, 2);
				Toolbox.sendActionBarColorBroadcast(context,
						R.color.transparent, 0);
				getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);	
				getDelegate().getSupportActionBar().setHomeButtonEnabled(true);
			}
		}, 100);
	}
	
	
	
}
