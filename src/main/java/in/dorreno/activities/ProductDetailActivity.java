package in.dorreno.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;

import in.dorreno.R;
import in.dorreno.productdetails.ProductDetailFragment;

import to.done.lib.utils.Toolbox;

/**
 * Hosts the product detail screen (productdetails.ProductDetailFragment), the variant of
 * CustomizationActivity used when show_product_details is set; it takes the same extras.
 */
public class ProductDetailActivity extends AppBaseActivity {

    private Context context;
    private String productName;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.no_exit, R.anim.right_to_left_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_product_detail);
        setToolbar((Toolbar) findViewById(R.id.toolbar));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            productName = extras.getString("product_name");
        }
        ProductDetailFragment productDetailFragment = new ProductDetailFragment();
        productDetailFragment.setArguments(extras);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, productDetailFragment, "product_detail").commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Toolbox.sendActionBarTitleBroadcast(context, productName, null);
                Toolbox.sendHomeButtonBroadcast(context, 2);
                Toolbox.sendActionBarColorBroadcast(context, R.color.transparent, 0);
                getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getDelegate().getSupportActionBar().setHomeButtonEnabled(true);
            }
        }, 100);
    }
}
