package in.dorreno.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;

import in.dorreno.R;
import in.dorreno.product.ProductFilterFragment;

import to.done.lib.utils.Toolbox;

/**
 * Hosts ProductFilterFragment for the outlet in the extra outlet_id. Apply returns result code 2
 * to the product screen that opened it.
 */
public class ProductFilterActivity extends AppBaseActivity {

    private Context context;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaves the way Apply does.
        overridePendingTransition(R.anim.no_exit, R.anim.top_to_bottom_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_product_filter);
        setToolbar((Toolbar) findViewById(R.id.toolbar));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ProductFilterFragment filterFragment = new ProductFilterFragment();
        filterFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, filterFragment, "filter").commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Toolbox.sendActionBarTitleBroadcast(context, "Filter", null);
                Toolbox.sendHomeButtonBroadcast(context, 2);
                Toolbox.sendActionBarColorBroadcast(context, R.color.transparent, 0);
                getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getDelegate().getSupportActionBar().setHomeButtonEnabled(true);
            }
        }, 100);
    }
}
