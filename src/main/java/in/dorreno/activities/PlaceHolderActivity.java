/*
 * Shows one content fragment, picked from intent extras, under a toolbar whose button acts as
 * back. "load_view" selects the fragment, "place_holder" is passed only to the web view fragment,
 * and "title" goes to the action bar on each resume.
 */
package in.dorreno.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.dorreno.R;
import in.dorreno.other.SocialFragment;
import in.dorreno.other.WebViewFragment;

import to.done.lib.utils.Toolbox;

public class PlaceHolderActivity extends AppBaseActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    private Context context;
    /**
     * Read from the intent in onCreate: title is null when absent, and both ints default to 0.
     */
    private String title;
    private int placeHolderType;
    private int loadView;

    /**
     * Finishes even if super only popped a fragment back-stack entry, so any back press leaves
     * this screen; the toolbar button also routes here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_holder);
        ButterKnife.bind(this);
        context = this;
        setToolbar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        title = getIntent().getStringExtra("title");
        placeHolderType = getIntent().getIntExtra("place_holder", 0);
        loadView = getIntent().getIntExtra("load_view", 0);

        Fragment placeHolderFragment = null;
        Bundle bundle = new Bundle();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // 1 loads a web page, 2 the social links
        if (loadView == 1) {
            // Only the web view fragment receives place_holder. SocialFragment gets an empty
            // bundle, so the place_holder 14 that the drawer's Social item sends is not passed on.
            bundle.putInt("place_holder", placeHolderType);
            placeHolderFragment = new WebViewFragment();
        } else if (loadView == 2) {
            placeHolderFragment = new SocialFragment();
        }
        if (placeHolderFragment != null) {
            placeHolderFragment.setArguments(bundle);
            fragmentTransaction.replace(R.id.container, placeHolderFragment, "other_fragment");
        }
        // Committed even when no fragment was chosen, for example with load_view 0, which leaves
        // the container empty.
        fragmentTransaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Toolbox.sendActionBarTitleBroadcast(context, title, null);
                Toolbox.sendHomeButtonBroadcast(context, 2);
                Toolbox.sendActionBarColorBroadcast(context, R.color.transparent, 0);
                getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getDelegate().getSupportActionBar().setHomeButtonEnabled(true);
            }
        }, 100);
    }
}
