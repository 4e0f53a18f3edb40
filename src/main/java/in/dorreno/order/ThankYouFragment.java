package in.dorreno.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import in.dorreno.R;

import to.done.lib.ui.FontTextView;

/**
 * Shows the order number and the result of the order: placed, or the payment's result ("Success",
 * "success", or a failure such as "Cancel" / "failure") with the message it is given.
 */
public class ThankYouFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_thank_you, container, false);
        Bundle bundle = getArguments() != null ? getArguments() : new Bundle();
        String result = bundle.getString("result");
        String msg = bundle.getString("msg");

        FontTextView tvResult = ButterKnife.findById(view, R.id.tv_result);
        FontTextView tvOrderNumber = ButterKnife.findById(view, R.id.tv_order_number);
        FontTextView tvMessage = ButterKnife.findById(view, R.id.tv_message);
        // Without a result the order was placed without online payment.
        tvResult.setText(result == null || result.equalsIgnoreCase("success")
                ? R.string.order_placed : R.string.payment_failed);
        tvOrderNumber.setText(getString(R.string.your_order_number, bundle.getLong("order_number")));
        if (msg != null && !msg.isEmpty()) {
            tvMessage.setText(msg);
        } else {
            tvMessage.setVisibility(View.GONE);
        }
        return view;
    }
}
