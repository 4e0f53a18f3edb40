/*
 * Shows the order history for the mobile number last stored in shared preferences, highest order
 * number first. onAttach stores the context, database manager, request service and preferences.
 * onCreateView binds the views and requests the outlet only to show a server-error dialog. It also
 * registers a local broadcast receiver that reloads the orders on the referesh_track_order action,
 * then loads the orders or shows the no-orders panel. loadOrders shows a progress dialog, requests
 * the history, and on success sorts the orders and hands them to a new TrackOrderAdapter.
 * onDestroyView unregisters the receiver.
 */
package in.dorreno.trackorder;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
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
import to.done.lib.utils.Toolbox;

public class TrackOrderFragment extends Fragment {

    private static final String TAG = TrackOrderFragment.class.getSimpleName();

    @Bind(R.id.lv_orders)
    ListView lvOrders;

    @Bind(R.id.rel_no_orders)
    RelativeLayout relNoOrders;

    /**
     * Set in onAttach. Every dialog, message bar and the receiver registration use it, so it must
     * be set before onCreateView.
     */
    Context context;

    private SharedPreferences preferences;
    private RequestService requestService;
    private DBManager dbManager;
    private BroadcastReceiver refreshReceiver;

    /**
     * Places an order with a higher order number ahead of one with a lower number; a null entry
     * goes last.
     */
    Comparator<OrderHistory> orderComparator = new Comparator<OrderHistory>() {
        @Override
        public int compare(OrderHistory orderHistory1, OrderHistory orderHistory2) {

            if (orderHistory1 == null || orderHistory2 == null) {
                return orderHistory1 == orderHistory2 ? 0 : orderHistory1 == null ? 1 : -1;
            } else {
                // Example: order numbers 12 and 9 return -1, so 12 sorts first.
                if (orderHistory1.getOrderNumber() > orderHistory2.getOrderNumber())
                    return -1;
                else
                    return orderHistory1.getOrderNumber() < orderHistory2.getOrderNumber() ? 1 : 0;
            }
        }
    };

    /**
     * Fetches the order history for mobile and fills the list from the response. The progress
     * dialog shown first is hidden on success, on error, and when no connection is found.
     */
    private void loadOrders(String mobile) {
        try {
            Toolbox.showProgressDialog(context, "Getting your last order...");
            requestService.requestOrderHistory(mobile, new Response.Listener<OrderHistoryWrapper>() {
                @Override
                public void onResponse(OrderHistoryWrapper orderHistoryWrapper) {
                    Toolbox.hideProgressDialog(context);

                    // Response code 151 shows the no-orders panel in place of the list.
                    if (orderHistoryWrapper.responseCode == 151) {
                        relNoOrders.setVisibility(View.VISIBLE);
                        lvOrders.setVisibility(View.GONE);
                    } else {
                        List<OrderHistory> orders = orderHistoryWrapper.data.orders;
                        // Sorts the response's own list in place, and the adapter keeps that same
                        // list.
                        Collections.sort(orders, orderComparator);

                        // A new adapter on each load replaces the old rows entirely.
                        lvOrders.setAdapter(new TrackOrderAdapter(context, orders));
                        relNoOrders.setVisibility(View.GONE);
                        lvOrders.setVisibility(View.VISIBLE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    String msg = GsonRequest.getErrorMessage(error);
                    Toolbox.hideProgressDialog(context);
                    Toolbox.showMessageBar(context, msg, 3);
                }
            });
        } catch (NoInternetException e) {
            e.printStackTrace();
            Toolbox.hideProgressDialog(context);
            Toolbox.showMessageBar(getActivity(), "It seems you have turned off your internet", 3);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;

        // The application context must be a DoneApp, or this cast throws ClassCastException.
        dbManager = ((DoneApp) activity.getApplicationContext()).getDbManager();
        requestService = DoneApp.getRequestService();
        preferences = SharedPreferencesManager.getPreferences(activity.getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        // Inflated without attaching to parent. ButterKnife then fills lvOrders and relNoOrders,
        // which the rest of this method and loadOrders use.
        View view = inflater.inflate(R.layout.fragment_track_order, parent, false);
        ButterKnife.bind(this, view);

        try {
            // The outlet response is used here only to warn: response code 101 shows a
            // server-error dialog that cannot be cancelled, and any other code does nothing.
            requestService.requestOutlet(new Response.Listener<OutletWrapper>() {
                @Override
                public void onResponse(OutletWrapper outletWrapper) {
                    if (outletWrapper.responseCode == 101) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(context, R.style.AppTheme_Dailog);
                        dialog.setTitle("Server Error");
                        dialog.setCancelable(false);
                        dialog.setMessage("Something seems to be wrong on our side. Please try again.");
                        dialog.setPositiveButton("OKAY", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        dialog.show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    String msg = GsonRequest.getErrorMessage(error);
                    Toolbox.hideProgressDialog(context);
                    Toolbox.showMessageBar(context, msg, 3);
                }
            });
        } catch (NoInternetException e) {
            e.printStackTrace();
            Toolbox.hideProgressDialog(context);
            Toolbox.showMessageBar(getActivity(), "It seems you have turned off your internet", 3);
        }

        // Read once when the view is built. The receiver captures this value, so it reloads for
        // the same number until the view is made again.
        final String lastUsedMobile = preferences.getString("last_used_mobile", null);

        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadOrders(lastUsedMobile);
            }
        };
        // Registered on each view creation and removed in onDestroyView, so there is one receiver
        // per view.
        LocalBroadcastManager.getInstance(context).registerReceiver(refreshReceiver, new IntentFilter("referesh_track_order"));

        // With no stored number, no request is made and the empty panel shows.
        if (lastUsedMobile != null) {
            loadOrders(lastUsedMobile);
        } else {
            lvOrders.setVisibility(View.GONE);
            relNoOrders.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /** The receiver goes with the view it reloads, or each visit of the screen would add one. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses the context set in onAttach and the receiver registered in onCreateView.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(refreshReceiver);
    }
}
