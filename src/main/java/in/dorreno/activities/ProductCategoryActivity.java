package in.dorreno.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;

import in.dorreno.R;
import in.dorreno.product.ProductCategoryFragment;

import to.done.lib.utils.Toolbox;

/**
 * Hosts ProductCategoryFragment for the outlet opened on the outlet screen; the extras outlet_id,
 * subarea_name and outlet_name become its arguments.
 */
public class ProductCategoryActivity extends AppBaseActivity {

    private Context context;
    private String outletName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_product_category);
        setToolbar((Toolbar) findViewById(R.id.toolbar));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            outletName = bundle.getString("outlet_name");
        }

        ProductCategoryFragment categoryFragment = new ProductCategoryFragment();
        categoryFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, categoryFragment, "categories").commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Toolbox.sendActionBarTitleBroadcast(context, outletName,
                        getResources().getString(R.string.select_menu));
                Toolbox.sendHomeButtonBroadcast(context, 2);
                Toolbox.sendActionBarColorBroadcast(context, R.color.transparent, 0);
                getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getDelegate().getSupportActionBar().setHomeButtonEnabled(true);
            }
        }, 100);
    }
}
