/*
 * Hosts a SignUpFragment in the container and hands it the launching intent's extras as its
 * arguments. The activity also passes runtime permission results on to that fragment. After resume
 * it titles the action bar "Sign Up", makes it transparent and enables the up arrow.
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
import in.dorreno.user.SignUpFragment;

import to.done.lib.utils.Toolbox;

public class SignUpActivity extends AppBaseActivity {
	
	private final String tag = SignUpActivity.class.getSimpleName();
	
	@Bind(R.id.toolbar)
	Toolbar toolbar;
	
	private Context context;
	private Resources resources;
	private FragmentManager fragmentManager;
	/**
	 * Kept as a field so permission results can reach the same fragment instance that was added in
	 * onCreate.
	 */
	private SignUpFragment signUpFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_signup);
		ButterKnife.bind(this);
		resources = getResources();
		setToolbar(toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {
                              // The toolbar's navigation arrow runs the usual back handling and
                              // then finishes the activity.
                              onBackPressed();
	                          finish();
                          }
                      }
		);


		fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		signUpFragment = new SignUpFragment();
		// The extras may be null when the intent has none, and the fragment then gets no
		// arguments.
		Bundle bundle = getIntent().getExtras();
		signUpFragment.setArguments(bundle);
		// Replace puts this fragment into the container under the tag "register", in place of
		// whatever it held.
		transaction.replace(R.id.container, signUpFragment, "register");
		transaction.commit();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Every permission result is handed straight to the fragment. This relies on onCreate
		// having already set signUpFragment.
		signUpFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The action bar is set up 100 ms after resume, through Toolbox broadcasts and then
		// directly on the support action bar.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Toolbox.sendActionBarTitleBroadcast(context, "Sign Up", null);
				Toolbox.sendHomeButtonBroadcast(context, 2);
				Toolbox.sendActionBarColorBroadcast(context, R.color.transparent, 0);			
				getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);	
				getDelegate().getSupportActionBar().setHomeButtonEnabled(true);
			}
		}, 100);
	}
}
