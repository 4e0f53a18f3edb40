/*
 * Dialog that shows one product's name, description and image, all taken from the arguments under
 * product_name, product_description and image_url. onCreateView inflates the dialog layout, binds
 * the views, fills them and starts an image load through the shared Volley ImageLoader, which
 * delivers the bitmap to an ImageListener wrapping imgProduct. The close text view dismisses the
 * dialog.
 */
package in.dorreno.product;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.toolbox.ImageLoader;

import in.dorreno.R;

import to.done.lib.network.utils.DoneVolley;
import to.done.lib.ui.FontTextView;
import to.done.lib.utils.ImageListener;

public class ProductDetailFragment extends DialogFragment {
    @Bind(R.id.tv_product_name) FontTextView tvProductName;
    @Bind(R.id.tv_product_desc) FontTextView tvProductDesc;
    @Bind(R.id.img_product) ImageView imgProduct;
    @Bind(R.id.tv_close) FontTextView tvClose;

    private ImageLoader imageLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // Window features have to be requested before the dialog's content is set, which
        // DialogFragment does after onCreateView returns, so the title bar is removed here.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.product_detail_dailog, container);
        ButterKnife.bind(this, view);

        // Without arguments the views keep their layout content and only the close handler is set.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String productName, productDesc, productImageUrl;
            productName = bundle.getString("product_name");

            productDesc = bundle.getString("product_description");
            if (productDesc.isEmpty()) {
                productDesc = "No Description Available";
            }

            productImageUrl = bundle.getString("image_url");

            this.tvProductName.setText(productName);
            this.tvProductDesc.setText(productDesc);

            // set image loader and image view
            imageLoader = DoneVolley.getImageLoader();
            // Without an image URL no load starts and imgProduct keeps what the layout gives it.
            if (productImageUrl != null) {
                imageLoader.get(productImageUrl,
                    new ImageListener(imgProduct, getActivity(), false));
            }

        }

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

}
