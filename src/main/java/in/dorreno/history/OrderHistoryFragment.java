/*
 * Shows a mobile number's past orders, highest order number first, or an empty panel with a phone
 * field when there are none. onAttach stores the context, request service and preferences that
 * onCreateView and the network callbacks use, so it must run first. onCreateView binds the views,
 * requests the outlet, then reads the last used number from preferences and loads its history. A
 * valid number typed into the phone field also loads history. loadOrderHistory is the one path
 * that fills the list: it requests orders, sorts them with orderComparator and sets a new adapter.
 */
package in.dorreno.history;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import in.dorreno.DoneApp;
import in.dorreno.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import to.done.lib.database.DBManager;
import to.done.lib.database.entities.history.OrderHistory;
import to.done.lib.exception.NoInternetException;
import to.done.lib.network.RequestService;
import to.done.lib.network.utils.GsonRequest;
import to.done.lib.network.utils.SharedPreferencesManager;
import to.done.lib.network.wrapper.OrderHistoryWrapper;
import to.done.lib.network.wrapper.OutletWrapper;
import to.done.lib.ui.FontEditText;
import to.done.lib.utils.Toolbox;

public class OrderHistoryFragment extends Fragment {

    private static final String TAG = OrderHistoryFragment.class.getSimpleName();

    /**
     * Null until ButterKnife.bind runs in onCreateView, so no code may touch these views before
     * that.
     */
    @Bind(R.id.lv_order_history)
    ListView lvOrderHistory;
    @Bind(R.id.rel_no_orders)
    RelativeLayout relNoOrders;
    @Bind(R.id.edt_phone_no)
    FontEditText edtPhoneNo;
    @Bind(R.id.float_edt_phone_no)
    TextInputLayout floatEdtPhoneNo;

    private DBManager dbManager;

    Context context;
    /**
     * The number whose history was last asked for. It is set from preferences in onCreateView and
     * from valid input in the watcher, and the outlet response listener reads it.
     */
    String mobileNumber;
    private RequestService requestService;

    private SharedPreferences preferences;


    public OrderHistoryFragment() {
        // Required empty public constructor
    }

    /**
     * Runs before onCreateView, which relies on the fields set here. The application context is
     * cast to DoneApp, so any other Application class would throw ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        dbManager = ((DoneApp) context.getApplicationContext()).getDbManager();
        requestService = DoneApp.getRequestService();
        preferences = SharedPreferencesManager.getPreferences(context.getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View orderHistoryView = inflater.inflate(R.layout.fragment_order_history, container, false);
        // Binding must come before any use of the view fields below, including in the catch block.
        ButterKnife.bind(this, orderHistoryView);
        try {

            // Every branch hides this dialog again: both listeners and the NoInternetException
            // catch.
            Toolbox.showProgressDialog(context, "Getting your order history...");
            requestService.requestOutlet(
                    new Response.Listener<OutletWrapper>() {
                        @Override
                        public void onResponse(OutletWrapper response) {
                            Toolbox.hideProgressDialog(context);
                            // Code 101 shows a non-cancelable server error dialog and loads
                            // nothing. Any other code loads history if a number is known, and
                            // otherwise shows the empty panel.
                            if (response.responseCode == 101) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppTheme_Dailog);
                                builder.setTitle("Server Error");
                                builder.setCancelable(false);
                                builder.setMessage("Something seems to be wrong on our side. Please try again.");
                                builder.setPositiveButton("OKAY", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();

                            } else {
                                // This runs when the response arrives, so it sees the number set
                                // later in onCreateView or by the watcher, not the value at
                                // request time.
                                if (mobileNumber != null){
                                    loadOrderHistory(mobileNumber);
                                } else {
                                    lvOrderHistory.setVisibility(View.GONE);
                                    relNoOrders.setVisibility(View.VISIBLE);
                                    // When the enable_login resource is true the phone field stays
                                    // hidden and the panel offers no input. When it is false the
                                    // field is shown for typing a number.
                                    if (context.getResources().getBoolean(R.bool.enable_login))
                                        floatEdtPhoneNo.setVisibility(View.GONE);
                                    else
                                        floatEdtPhoneNo.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            {
                                // A failed outlet request shows the panel and the phone field but
                                // leaves the list's visibility unchanged.
                                relNoOrders.setVisibility(View.VISIBLE);
                                floatEdtPhoneNo.setVisibility(View.VISIBLE);
                                String errorMessage = GsonRequest.getErrorMessage(error);
                                Toolbox.hideProgressDialog(context);
                                Toolbox.showMessageBar(context, errorMessage, 3);
                            }
                        }
                    }
            );

        } catch (NoInternetException e) {
            // requestOutlet threw before any listener could run, so the dialog is hidden and the
            // panel is shown here instead.
            e.printStackTrace();
            relNoOrders.setVisibility(View.VISIBLE);
            floatEdtPhoneNo.setVisibility(View.VISIBLE);
            Toolbox.hideProgressDialog(context);
            Toolbox.showMessageBar(getActivity(), "It seems you have turned off your internet", 3);
        }

        // This is null when nothing is stored under the key, which leaves the empty panel up and
        // the list hidden.
        mobileNumber = preferences.getString("last_used_mobile", null);

        if (mobileNumber == null) {
            relNoOrders.setVisibility(View.VISIBLE);
            lvOrderHistory.setVisibility(View.GONE);
        } else {
            loadOrderHistory(mobileNumber);
        }

        // The watcher is attached after the initial load, so only later edits start new loads.
        edtPhoneNo.addTextChangedListener(phoneTextWatcher);
        return orderHistoryView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * This is a field initialiser, so it exists before onCreateView attaches it. Only
     * afterTextChanged does any work.
     */
    private TextWatcher phoneTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // matches needs the whole text to fit: ten digits starting with 7, 8 or 9. For
            // example, 9876543210 loads history, while 987654321 and 98765432101 do not. Each edit
            // that completes a valid number starts a new request.
            if (s.toString().matches("^[789]\\d{9}")) {
                mobileNumber = s.toString();
                loadOrderHistory(mobileNumber);
            }
        }
    };

    /**
     * Called from onCreateView, the outlet response listener and the phone watcher. Each call
     * shows the progress dialog, and a successful one replaces the list's adapter.
     */
    void loadOrderHistory(String mobileNumber) {
        try {
            Toolbox.showProgressDialog(context, "Getting your order history...");
            requestService.requestOrderHistory(
                    mobileNumber,
                    new Response.Listener<OrderHistoryWrapper>() {
                        @Override
                        public void onResponse(OrderHistoryWrapper response) {
                            Toolbox.hideProgressDialog(context);
                            // 151 is handled as an empty result: the panel is shown, the list is
                            // hidden and the phone field is left as it was.
                            if (response.responseCode == 151) {
                                relNoOrders.setVisibility(View.VISIBLE);
                                lvOrderHistory.setVisibility(View.GONE);
                            } else if (response.responseCode == 101) {
                                // Code 101 only shows a message, and the views keep their previous
                                // state.
                                Toolbox.showMessageBar(context, "Opps!! something went wrong. Please try again.", 3);
                            } else {
                                List<OrderHistory> orderHistoryListToDisplay = response.data.orders;

                                // Sorts the response's own list in place, highest order number
                                // first, before the adapter receives it.
                                Collections.sort(orderHistoryListToDisplay, orderComparator);
                                lvOrderHistory.setAdapter(new OrderHistoryAdapter(context, orderHistoryListToDisplay));
                                relNoOrders.setVisibility(View.GONE);
                                // A successful load hides the phone field until a later load
                                // fails.
                                floatEdtPhoneNo.setVisibility(View.GONE);
                                lvOrderHistory.setVisibility(View.VISIBLE);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Shows the panel and the phone field, as the outlet failure does, so
                            // another number can be typed.
                            relNoOrders.setVisibility(View.VISIBLE);
                            floatEdtPhoneNo.setVisibility(View.VISIBLE);
                            String errorMessage = GsonRequest.getErrorMessage(error);
                            Toolbox.hideProgressDialog(context);
                            Toolbox.showMessageBar(context, errorMessage, 3);
                        }
                    }
            );
        } catch (NoInternetException e) {
            e.printStackTrace();
            relNoOrders.setVisibility(View.VISIBLE);
            floatEdtPhoneNo.setVisibility(View.VISIBLE);
            Toolbox.hideProgressDialog(context);
            Toolbox.showMessageBar(getActivity(), "It seems you have turned off your internet", 3);
        }
    }

    /**
     * Puts higher order numbers first. For example, 12 against 7 gives -1, 7 against 12 gives 1
     * and equal numbers give 0.
     */
    Comparator<OrderHistory> orderComparator = new Comparator() {
        @Override
        public int compare(Object lhs, Object rhs) {
            // A null sorts after every order, and two nulls are equal.
            if (lhs == null || rhs == null) return lhs == rhs ? 0 : lhs == null ? 1 : -1;

            // The comparator is declared raw, so these casts are needed. An element that is not an
            // OrderHistory would throw ClassCastException here.
            OrderHistory orderHistory1 = (OrderHistory) lhs;
            OrderHistory orderHistory2 = (OrderHistory) rhs;

            if (orderHistory1.getOrderNumber() > orderHistory2.getOrderNumber())
                return -1;
            else return orderHistory1.getOrderNumber() < orderHistory2.getOrderNumber() ? 1 : 0;
        }
    };
}
