/*
 * Shows the final summary of the shared Cart and turns it into a placed order, either directly or
 * through an online payment screen. onAttach takes the cart, the user and the last check-order
 * reply from the Cart singleton, and builds the payment options from boolean resources. onResume
 * fills the list header with contact and address details and the footer with subtotal and extra
 * charges, then sets the total. The coupon button re-runs the check-order request and redraws
 * charges, discounts and total from the reply. Placing an order first offers to apply a typed
 * coupon. Otherwise it picks a payment mode and either saves the order at once (submitOrder) or
 * saves the cart and opens a gateway screen (startPaymentFlow).
 */
package in.dorreno.order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import citruspaylib.model.Address;
import citruspaylib.model.Card;
import citruspaylib.model.Customer;
import citruspaylib.model.ExtraParams;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import in.dorreno.DoneApp;
import in.dorreno.R;
import in.dorreno.activities.OutletActivity;
import in.dorreno.activities.ThankYouActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import to.done.lib.Constants;
import to.done.lib.cart.Cart;
import to.done.lib.database.DBManager;
import to.done.lib.database.entities.order.AppliedExtraCharge;
import to.done.lib.database.entities.order.AppliedOffer;
import to.done.lib.database.entities.order.Order;
import to.done.lib.database.entities.outlet.Outlet;
import to.done.lib.database.entities.user.User;
import to.done.lib.exception.NoInternetException;
import to.done.lib.network.RequestService;
import to.done.lib.network.RequestTos;
import to.done.lib.network.SaveCartListener;
import to.done.lib.network.SaveOrderListener;
import to.done.lib.network.response.CheckOrderResponse;
import to.done.lib.network.response.SaveCartResponse;
import to.done.lib.network.utils.GsonRequest;
import to.done.lib.network.utils.SharedPreferencesManager;
import to.done.lib.network.wrapper.CheckOrderWrapper;
import to.done.lib.network.wrapper.SaveCartWrapper;
import to.done.lib.network.wrapper.SaveOrderWrapper;
import to.done.lib.ui.FontEditText;
import to.done.lib.ui.FontTextView;
import to.done.lib.utils.GoogleAnalyticsManager;
import to.done.lib.utils.Toolbox;
import to.done.lib.utils.WordUtils;

public class ConfirmOrderFragment extends Fragment {

    /**
     * Set in onAttach and used for dialogs, toasts, inflation and request headers, so nothing here
     * works before the fragment is attached.
     */
    Context context;
    @Bind(R.id.lv_order_details)
    ListView lvOrderDetails;
    @Bind(R.id.tv_confirm_order_total_value)
    FontTextView tvConfirmOrderTotalValue;
    @Bind(R.id.tv_place_order)
    FontTextView tvPlaceOrder;
    @Bind(R.id.tv_round_off)
    FontTextView tvRoundOff;
    @Bind(R.id.edt_coupon_code)
    FontEditText edtCouponCode;

    @Bind(R.id.tv_redeem_coupon)
    TextView redeemCoupon;

    /**
     * Filled from the save-cart reply in startPaymentFlow. It is shown to the user and handed to
     * the gateway screen.
     */
    String transactionId;
    private RequestService requestService;

    /**
     * Gates the payment branch of placeOrder. submitOrder sets it to false. Error replies, Cancel
     * and an empty selection set it back to true, together with re-enabling the button.
     */
    public boolean canPlaceOrder = true;

    private DBManager dbManager;
    /**
     * Read from the "outlet_id" argument. It stays null when the fragment has no arguments, and
     * that null then reaches OrderDetailAdapter and the cart lookup.
     */
    private Long outletId;
    /**
     * Starts as the cart's copy from onAttach and is replaced by the data of a successful coupon
     * check. The footer and the totals are drawn from whichever reply is current.
     */
    private CheckOrderResponse checkOrderResponse;
    private LayoutInflater layoutInflater;
    /**
     * Both layouts live inside the footer and are assigned only when the footer is first built in
     * onResume.
     */
    private LinearLayout extraChargesLayout;
    private LinearLayout discountsLayout;
    private boolean showAreaSubarea;
    /**
     * Display strings, in the order of the checks in onAttach. placeOrder matches the chosen
     * string against fixed keys ignoring case, so each resource string must equal its key for its
     * branch to run.
     */
    private List<String> paymentOptions;

    static final String TAG = ConfirmOrderFragment.class.getSimpleName();

    private OrderDetailAdapter orderDetailAdapter;
    private LinearLayout footerView;
    Outlet outlet;
    User user;
    Cart cart;
    /**
     * The unrounded server total passed to gateway screens. It is reset in onResume and updated
     * after a coupon that returns offers.
     */
    double amount;
    /**
     * placeOrder shows the apply-coupon prompt only while text is present and this is false. The
     * text watcher, the prompt and every coupon reply write it.
     */
    private boolean couponApplied;
    /**
     * These objects are filled only on the citrus path of startPaymentFlow and passed as extras to
     * that gateway screen.
     */
    Customer customer;
    Address billingAddress;
    Card card;
    to.done.lib.database.entities.user.Address userAddress;
    /**
     * Kept in a field so the OK handler of the transaction dialog can read order and user data
     * after the reply callback has returned.
     */
    SaveCartResponse saveCartResponse;
    Resources resources;

    /**
     * Runs before onCreateView, so dbManager, cart and resources are ready by the time the
     * arguments and views are read.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        dbManager = ((DoneApp) context.getApplicationContext()).getDbManager();
        requestService = ((DoneApp) context.getApplicationContext()).getRequestService();
        cart = Cart.getInstance();
        user = cart.user;
        checkOrderResponse = cart.checkOrderResponse;
        resources = context.getResources();
        showAreaSubarea = resources.getBoolean(R.bool.show_area_subarea);

        // Rebuilt on every attach. Its order is the order of the checks below, so with only the
        // cash and paytm flags set the dialog lists cash first, then paytm.
        paymentOptions = new ArrayList<>();

        if (resources.getBoolean(R.bool.cash_on_delivery)) {
            paymentOptions.add(resources.getString(R.string.cod));
        }
        if (resources.getBoolean(R.bool.sodexo)) {
            paymentOptions.add(resources.getString(R.string.sodexo));
        }
        if (resources.getBoolean(R.bool.direcpay)) {
            paymentOptions.add(resources.getString(R.string.direcpay));
        }
        if (resources.getBoolean(R.bool.payumoney)) {
            paymentOptions.add(resources.getString(R.string.payu));
        }
        if (resources.getBoolean(R.bool.paytm)) {
            paymentOptions.add(resources.getString(R.string.paytm));
        }

        if (resources.getBoolean(R.bool.ccavenue)) {
            paymentOptions.add(resources.getString(R.string.ccavenue));
        }
        if (resources.getBoolean(R.bool.quikwallet)) {
            paymentOptions.add(resources.getString(R.string.quikwallet));
        }

        if (resources.getBoolean(R.bool.citrus)) {
            paymentOptions.add(resources.getString(R.string.citrus));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters declared on the root view are not
        // applied. bind must come before any use of the bound fields.
        View view = inflater.inflate(R.layout.fragment_confirm_order, null);
        ButterKnife.bind(this, view);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // getLong returns 0 when the key is absent but the bundle exists. The outlet lookup
            // then uses that 0.
            outletId = bundle.getLong("outlet_id");
            outlet = dbManager.getOutlet(outletId);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. The header view is inflated each time but added only when the list
        // has none, so later resumes discard the new one.
        layoutInflater = getActivity().getLayoutInflater();

        LinearLayout detailsHeaderView = (LinearLayout) layoutInflater.inflate(R.layout.layout_details_header, null);

        FontTextView tvPhone = ButterKnife.findById(detailsHeaderView, R.id.tv_phone_no);
        FontTextView tvEmail = ButterKnife.findById(detailsHeaderView, R.id.tv_email);
        FontTextView tvName = ButterKnife.findById(detailsHeaderView, R.id.tv_user_name);
        FontTextView tvAddress = ButterKnife.findById(detailsHeaderView, R.id.tv_address);
        FontTextView tvDeliverTime = ButterKnife.findById(detailsHeaderView, R.id.tv_deliver_time);

        // The header shows the contact fields of the cart's user, as taken in onAttach.
        tvEmail.setText(user.getPrimaryEmail());
        tvPhone.setText(user.getPrimaryPhone());
        tvName.setText(WordUtils.capitalizeWords(user.getName()));

        // Only the exact string "Deliver" selects the delivery address. Any other value shows the
        // outlet's address, which needs outlet to have been loaded from the arguments.
        if (cart.outletName.equals("Deliver")) {
            tvAddress.setText(user.getAddress().buildAddress(showAreaSubarea));
            // cart.remarks must not be null. An empty value hides the time row instead of
            // showing a blank one.
            if (!cart.remarks.isEmpty()) {
                tvDeliverTime.setText(cart.remarks);
            } else {
                tvDeliverTime.setVisibility(View.GONE);
            }
        } else {
            tvAddress.setText(outlet.getName() + " store address :" + outlet.getAddressString());
            if (!cart.remarks.isEmpty()) {
                tvDeliverTime.setText(cart.remarks);
            } else {
                tvDeliverTime.setVisibility(View.GONE);
            }
        }

        // A fractional total shows the round-off note and the value from
        // Toolbox.roundToNearestInt. A whole total prints the double as is. For example, 245.0
        // prints "₹ 245.0", while 245.5 prints the rounded integer.
        double grandTotal = checkOrderResponse.totalAmount;
        if (grandTotal % 1 != 0) {
            tvRoundOff.setVisibility(View.VISIBLE);
            int roundedOfValue = Toolbox.roundToNearestInt(grandTotal);
            tvConfirmOrderTotalValue.setText("₹ " + roundedOfValue);
        } else {
            tvRoundOff.setVisibility(View.INVISIBLE);
            tvConfirmOrderTotalValue.setText("₹ " + grandTotal);
        }

        // Created once per fragment instance, with the outletId and distinct products as they were
        // on the first resume.
        if (orderDetailAdapter == null) {
            orderDetailAdapter = new OrderDetailAdapter(context, outletId, cart.getDistinctProducts(outletId));
        }

        // The footer count guard keeps repeated resumes from stacking footers. The subtotal is the
        // cart's item price, before extra charges or discounts.
        if (lvOrderDetails.getFooterViewsCount() == 0) {
            footerView = (LinearLayout) layoutInflater.inflate(R.layout.confirm_order_footer_item, null);
            String subTotal = Toolbox.formatDecimal(cart.getTotalPrice());

            TextView tvSubTotal = (TextView) footerView.findViewById(R.id.tv_subtotal);
            tvSubTotal.setText("₹" + subTotal);

            extraChargesLayout = (LinearLayout) footerView.findViewById(R.id.ll_extra_charges);
            discountsLayout = (LinearLayout) footerView.findViewById(R.id.ll_discounts);

            // Extra charges come from the first order of the check-order reply only.
            List<AppliedExtraCharge> extraCharges = checkOrderResponse.orders.get(0).getAppliedExtraCharges();
            showExtraCharges(extraCharges);

            // Header and footer are added as non-selectable views before setAdapter, which older
            // ListView versions require.
            lvOrderDetails.addFooterView(footerView, null, false);
        }

        if (lvOrderDetails.getHeaderViewsCount() == 0) {
            lvOrderDetails.addHeaderView(detailsHeaderView, null, false);
        }
        lvOrderDetails.setAdapter(orderDetailAdapter);

        // Each resume resets the payment amount to the stored server total and marks the coupon as
        // not applied. A discount shown earlier is therefore dropped from amount unless the stored
        // reply already includes it.
        amount = checkOrderResponse.totalAmount;
        couponApplied = false;

        // A new watcher is registered on each resume.
        edtCouponCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted. Typing "A" gives 1 and sets the
                // flag false. A deletion, including setText(""), gives 0 and sets it true.
                if (count > 0) {
                    couponApplied = false;
                } else {
                    couponApplied = true;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Rebuilds the charge rows from scratch, so calling it again after a new check-order reply
     * replaces the rows instead of appending to them. A null or empty list leaves the section
     * empty, with no header.
     */
    private void showExtraCharges(List<AppliedExtraCharge> extraCharges) {
        if (extraChargesLayout.getChildCount() > 0) {
            extraChargesLayout.removeAllViews();
        }

        if (extraCharges != null && extraCharges.size() > 0) {
            int i = 0;
            for (AppliedExtraCharge extraCharge : extraCharges) {
                RelativeLayout extraChargeView = (RelativeLayout) layoutInflater.inflate(R.layout.layout_extra_charges, null);

                FontTextView tvExtraChargeValue = (FontTextView) extraChargeView.findViewById(R.id.tv_value);
                FontTextView tvExtraChargeName = (FontTextView) extraChargeView.findViewById(R.id.tv_extra_charge_name);

                // The type is lowercased before comparing, so "PERCENT" also matches. A percent
                // charge shows its rate after the name, for example a value of 5 adds " 5%" (in
                // the value's own format). Other types show the name alone.
                if (extraCharge.getType().toLowerCase().equals("percent")) {
                    tvExtraChargeName.setText(WordUtils.capitalizeWords(extraCharge.getName()) + " " + extraCharge.getValue() + "%");
                } else {
                    tvExtraChargeName.setText(WordUtils.capitalizeWords(extraCharge.getName()));
                }
                // The row shows the computed amount, formatted by Toolbox.formatDecimal, whatever
                // the charge type.
                tvExtraChargeValue.setText(" (+) ₹" + Toolbox.formatDecimal(extraCharge.getExtraChargedAmt()));

                // Rows are inserted at 0, 1, 2… so they keep the list's order.
                extraChargesLayout.addView(extraChargeView, i);
                i++;
            }

            // The header goes in at index 0, above the rows, and only when at least one row was
            // added.
            if (extraChargesLayout.getChildCount() > 0) {
                FontTextView headerView = (FontTextView) layoutInflater.inflate(R.layout.layout_extra_charge_header, null);
                headerView.setText("Additional Charges");
                extraChargesLayout.addView(headerView, 0);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sends the screen view each time the fragment becomes visible.
        GoogleAnalyticsManager.sendScreenView(getActivity(), "Confirm Order Screen");
    }

    @OnClick(R.id.tv_place_order)
    public void placeOrder() {
        String couponCode = edtCouponCode.getText().toString();
        // The inner check repeats the outer one, so the prompt opens whenever text is present and
        // couponApplied is false.
        if (couponCode != null && !couponCode.isEmpty() && !couponApplied) {

            if (!couponApplied) {
                AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(context, R.style.AppTheme_Dailog);
                mAlertDialog.setTitle("Apply Coupon Code");
                mAlertDialog.setMessage("Do you want to apply coupon code to avail the offer ?");
                mAlertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Passing null tells redeemCoupon that no view was clicked, so it does not
                        // hide the keyboard.
                        redeemCoupon(null);
                    }
                });
                mAlertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Clearing the field fires the watcher with a count of 0, which also marks
                        // the coupon as handled.
                        edtCouponCode.setText("");
                    }
                });
                // The dialog cannot be dismissed with back or an outside touch, so only Yes or No
                // closes it.
                mAlertDialog.setCancelable(false).show();

                // Set as soon as the prompt opens, so the next tap on place order goes on to
                // payment instead of prompting again.
                couponApplied = true;
            }

        } else {
            if (canPlaceOrder) {
                // Disabled at once to block repeat taps while the payment dialog or a request is
                // open. Each failure path below enables it again.
                tvPlaceOrder.setEnabled(false);

                // The device id comes from shared preferences. An empty string is stored when none
                // was saved.
                cart.getFirstOrder().setDeviceUuid(SharedPreferencesManager.getPreferences(context).getString(
                        "PREFS_GCM_UUID", ""));

                // With a single option that reads "Cash on delivery" (ignoring case), the dialog
                // is skipped and the order is submitted directly.
                if (paymentOptions.size() == 1 && paymentOptions.get(0).equalsIgnoreCase("Cash on delivery")) {
                    cart.paymentMode = "COD";
                    submitOrder();
                } else {
                    String[] paymentOptionsTemp = new String[0];
                    // Passing a zero-length array lets toArray allocate a String array of the
                    // right size.
                    paymentOptionsTemp = paymentOptions.toArray(paymentOptionsTemp);

                    AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(context, R.style.AppTheme_Dailog);
                    mAlertDialog.setTitle("Choose payment option");
                    // Single-choice list of the payment options, nothing preselected
                    mAlertDialog.setSingleChoiceItems(paymentOptionsTemp, -1, null);
                    // Clicking a list item only checks it. The choice is read here, when OK is
                    // pressed.
                    mAlertDialog.setPositiveButton(resources.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AlertDialog alert = (AlertDialog) dialog;
                            // getCheckedItemPosition returns a negative value when nothing is
                            // checked. In that case the flags are reset so another tap on place
                            // order can reopen the dialog.
                            int selectedIndex = alert.getListView().getCheckedItemPosition();
                            if (selectedIndex < 0) {
                                canPlaceOrder = true;
                                tvPlaceOrder.setEnabled(true);
                                Toolbox.showToast(context, "Please select payment type", Toast.LENGTH_LONG);
                            } else {
                                dialog.dismiss();

                                // Cash and the voucher mode save the order straight away. Every
                                // other mode saves the cart first and opens a gateway screen.
                                // cart.paymentMode is set before either call so it goes into the
                                // request body.
                                if (paymentOptions.get(selectedIndex).equalsIgnoreCase("Cash on delivery")) {
                                    cart.paymentMode = "COD";
                                    submitOrder();
                                } else if (paymentOptions.get(selectedIndex).equalsIgnoreCase("direcpay")) {
                                    cart.paymentMode = "direcpay";
                                    startPaymentFlow("direcpay");
                                } else if (paymentOptions.get(selectedIndex).equalsIgnoreCase("payumoney")) {
                                    cart.paymentMode = "payumoney";
                                    startPaymentFlow("payumoney");
                                } else if (paymentOptions.get(selectedIndex).equalsIgnoreCase("paytm")) {
                                    cart.paymentMode = "paytm";
                                    startPaymentFlow("paytm");
                                } else if (paymentOptions.get(selectedIndex).equalsIgnoreCase("sodexo")) {
                                    // This mode adds a note to the first order's comments, then
                                    // submits like cash.
                                    cart.getFirstOrder().appendComments("Sodexo Coupons");
                                    cart.paymentMode = "sodexo";
                                    submitOrder();
                                }
                                else if (paymentOptions.get(selectedIndex).equalsIgnoreCase("ccavenue")) {
                                    cart.paymentMode = "ccavenue";
                                    startPaymentFlow("ccavenue");
                                }
                                else if (paymentOptions.get(selectedIndex).equalsIgnoreCase("quikwallet")) {
                                    cart.paymentMode = "quikwallet";
                                    startPaymentFlow("quikwallet");
                                }
                                else if (paymentOptions.get(selectedIndex).equalsIgnoreCase("citrus")) {
                                    cart.paymentMode = "citrus";
                                    startPaymentFlow("citrus");
                                }
                            }
                        }
                    });
                    mAlertDialog.setNegativeButton(resources.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel puts the button and the flag back so the user can choose
                            // again.
                            canPlaceOrder = true;
                            tvPlaceOrder.setEnabled(true);
                        }
                    });
                    // Not cancelable, so OK or Cancel is the only way out and each of them handles
                    // the button state.
                    mAlertDialog.setCancelable(false);
                    mAlertDialog.show();
                }
            }
        }
    }

    @OnClick(R.id.tv_redeem_coupon)
    public void redeemCoupon(View view) {

        String couponCode = edtCouponCode.getText().toString();

        if (couponCode == null || couponCode.isEmpty()) {
            Toolbox.showToast(context, getResources().getString(R.string.coupon_code_is_empty), Toast.LENGTH_LONG);
            couponApplied = false;
        } else {

            // The code is lowercased and written into every non-null order in the cart, so the
            // next check-order request carries it for each outlet.
            String coupon = couponCode.toLowerCase();

            Map<Long, Order> orders = cart.getOrders();
            for (Long outletId : orders.keySet()) {
                Order order = orders.get(outletId);
                if (order != null) {
                    // cart.couponCode is set only when at least one order in the map is non-null.
                    cart.couponCode = coupon;
                    order.setCouponCode(coupon);
                }
            }

            try {

                // The window token of the focused view is used to close the keyboard.
                View v = getActivity().getCurrentFocus();

                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

                Toolbox.showProgressDialog(context, "Applying coupon...");

                // The cart's stored reply is cleared before the request. On success this method
                // writes the new reply only into the fragment's own field.
                cart.checkOrderResponse = null;

                // requestCheckOrder can throw NoInternetException before any callback runs. That
                // case is handled by the catch below.
                requestService.requestCheckOrder(new Response.Listener<CheckOrderWrapper>() {

                    @Override
                    public void onResponse(CheckOrderWrapper checkOrderWrapper) {
                        Toolbox.hideProgressDialog(context);

                        // Only a code of 0 counts as success. 600 and unknown codes show the
                        // server message, 155 and 156 open the mismatch dialog, and all of these
                        // leave the coupon unapplied.
                        if (checkOrderWrapper.responseCode == 600L) {

                            Toolbox.showToast(context, checkOrderWrapper.responseMsg, Toast.LENGTH_LONG);
                            couponApplied = false;

                        } else if (checkOrderWrapper.responseCode == 156L) {
                            showMismatchDialog();
                            couponApplied = false;

                        } else if (checkOrderWrapper.responseCode == 155L) {
                            showMismatchDialog();
                            couponApplied = false;

                        } else if (checkOrderWrapper.responseCode == 0L) {
                            checkOrderResponse = checkOrderWrapper.data;

                            // The charge rows are redrawn from the new reply even when no offer
                            // came back.
                            List<AppliedExtraCharge> extraCharges = checkOrderResponse.orders.get(0).getAppliedExtraCharges();
                            showExtraCharges(extraCharges);

                            List<AppliedOffer> offers = checkOrderResponse.orders.get(0).getAppliedOffer();
                            // Offers and extra charges are copied into the cart's first order, so
                            // a later save request built from the cart includes them.
                            cart.getFirstOrder().setAppliedOffer(offers);
                            cart.getFirstOrder().setAppliedExtraCharges(checkOrderResponse.appliedExtraCharges);
                            // amount, the discount rows and the total change only when at least
                            // one offer comes back. A code accepted without offers still clears
                            // the field and shows the success hint, but the total stays the same.
                            if (offers != null && offers.size() > 0) {

                                amount = checkOrderResponse.totalAmount;

                                if (discountsLayout.getChildCount() > 0) {
                                    discountsLayout.removeAllViews();
                                }

                                if (offers != null && offers.size() > 0) {
                                    FontTextView headerView = (FontTextView) layoutInflater.inflate(R.layout.layout_extra_charge_header, null);
                                    headerView.setText("Discount");
                                    discountsLayout.addView(headerView, 0);

                                    // Starts at 1 because the "Discount" header occupies index 0.
                                    // Offers with a zero discount add no row.
                                    int i = 1;
                                    for (AppliedOffer offer : offers) {
                                        if (offer.getDiscountAmount() != 0) {
                                            RelativeLayout extraChargeView = (RelativeLayout) layoutInflater.inflate(R.layout.layout_extra_charges, null);

                                            FontTextView tvExtraChargeValue = (FontTextView) extraChargeView.findViewById(R.id.tv_value);
                                            FontTextView tvExtraChargeName = (FontTextView) extraChargeView.findViewById(R.id.tv_extra_charge_name);

                                            // Each row is labelled with the coupon code from the
                                            // reply, in upper case, not with the offer's own data.
                                            tvExtraChargeName.setText(checkOrderResponse.orders.get(0).getCouponCode().toUpperCase());
                                            tvExtraChargeName.setTypeface(Typeface.DEFAULT_BOLD);
                                            tvExtraChargeValue.setText(" (-) ₹" + Toolbox.formatDecimal(offer.getDiscountAmount()));
                                            tvExtraChargeValue.setTypeface(Typeface.DEFAULT_BOLD);
                                            discountsLayout.addView(extraChargeView, i);
                                            i++;
                                        }
                                    }
                                }

                                // Same rounding rule as onResume: 180.5 shows the rounded integer
                                // and the round-off note, while 180.0 is shown as is.
                                double grandTotal = checkOrderWrapper.data.totalAmount;
                                if (grandTotal % 1 != 0) {
                                    tvRoundOff.setVisibility(View.VISIBLE);
                                    int roundedOfValue = Toolbox.roundToNearestInt(grandTotal);
                                    tvConfirmOrderTotalValue.setText("₹ " + roundedOfValue);
                                } else {
                                    tvRoundOff.setVisibility(View.INVISIBLE);
                                    tvConfirmOrderTotalValue.setText("₹ " + grandTotal);
                                }

                                Toolbox.showToast(context, checkOrderWrapper.responseMsg, Toast.LENGTH_LONG);
                            }

                            // The flag is set even when no offer applied. The setText below also
                            // fires the watcher with a count of 0, which sets it true again.
                            couponApplied = true;
                            edtCouponCode.setText("");
                            edtCouponCode.setHint("Applied successfully");
                        } else {
                            Toolbox.showToast(context, checkOrderWrapper.responseMsg, Toast.LENGTH_LONG);
                            couponApplied = false;
                        }
                    }
                },
                        new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                // A transport failure shows the error text from the Volley error
                                // and closes the progress dialog.
                                Toolbox.showToast(context, GsonRequest.getErrorMessage(volleyError), Toast.LENGTH_LONG);
                                Toolbox.hideProgressDialog(context);
                                couponApplied = false;
                            }
                        });
            } catch (NoInternetException e) {
                e.printStackTrace();
                // With no connection the request is never queued, so the progress dialog shown
                // above is closed here.
                Toolbox.showToast(context, "It seems you have turned off your internet", Toast.LENGTH_LONG);
                Toolbox.hideProgressDialog(context);
                couponApplied = false;
            }
        }
    }

    /**
     * Sends the cart as an order. canPlaceOrder is false until a reply or error arrives, which
     * stops placeOrder from reaching the payment branch again.
     */
    private void submitOrder() {
        try {
            Toolbox.showProgressDialog(context, "Placing your order...");
            canPlaceOrder = false;

            Response.Listener<SaveOrderWrapper> listener = new Response.Listener<SaveOrderWrapper>() {
                @Override
                public void onResponse(SaveOrderWrapper saveOrderWrapper) {
                    Toolbox.hideProgressDialog(context);

                    // On code 0 the ThankYou screen opens with the order number. This fragment's
                    // activity is not finished here.
                    if (saveOrderWrapper.responseCode == 0L) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("order_number", saveOrderWrapper.data.orderNumber);
                        startActivity(new Intent(getActivity(), ThankYouActivity.class).putExtras(bundle));
                        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    } else if (saveOrderWrapper.responseCode == 155L || saveOrderWrapper.responseCode == 156L) {
                        showMismatchDialog();
                    } else {
                        Toolbox.showToast(context, saveOrderWrapper.responseMsg, Toast.LENGTH_LONG);
                        canPlaceOrder = true;
                        tvPlaceOrder.setEnabled(true);
                    }
                }
            };
            // A transport error re-enables ordering without showing any message.
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    canPlaceOrder = true;
                    Toolbox.hideProgressDialog(context);
                    tvPlaceOrder.setEnabled(true);
                }
            };

            Cart currentCart = Cart.getInstance();
            // The cart, including paymentMode, device id and any applied coupon set earlier, is
            // turned into the JSON body.
            String body = requestService.buildSaveOrderJson(currentCart);
            RequestTos requestTos = new RequestTos<>();
            requestTos.url = Constants.SAVE_ORDER_URL;
            requestTos.method = Request.Method.POST;
            requestTos.body = body;
            requestTos.listener = listener;
            requestTos.errorListener = errorListener;
            requestTos.responseClass = SaveOrderWrapper.class;
            // SaveOrderListener receives the same cart instance that was serialised into the body.
            GsonRequest request = new GsonRequest<>(requestTos, new SaveOrderListener(requestService, currentCart));
            // The common headers are written into the static GsonRequest.headers map before the
            // request is queued.
            RequestService.addCommonHeaders(GsonRequest.headers, context);
            requestService.enqueueRequest(request);
        } catch (NoInternetException e) {
            // With no connection nothing was sent, so the progress dialog is closed and the button
            // is enabled again without a message.
            e.printStackTrace();

            Toolbox.hideProgressDialog(context);
            canPlaceOrder = true;
            tvPlaceOrder.setEnabled(true);
        }
    }

    /**
     * Not cancelable, so OK is the only way out. OK clears the whole cart and opens OutletActivity
     * with an empty bundle.
     */
    private void showMismatchDialog() {
        AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(context, R.style.AppTheme_Dailog);
        mAlertDialog.setTitle(resources.getString(R.string.PRICE_MISMATCH));
        mAlertDialog.setCancelable(false);
        mAlertDialog.setMessage(resources.getString(R.string.MSG_PRICE_MISMATCH));
        mAlertDialog.setPositiveButton(resources.getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                cart.clear();
                Bundle bundle = new Bundle();
                Intent intent = new Intent(getActivity(), OutletActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
        mAlertDialog.show();
    }

    /**
     * Saves the cart to the save-cart endpoint with the same JSON body as submitOrder. On code 0
     * it shows the transaction id, and once that is acknowledged it opens the screen for
     * paymentGateway, filled from the reply.
     */
    public final void startPaymentFlow(final String paymentGateway) {
        try {
            Toolbox.showProgressDialog(getActivity(), "Contacting server...");
            Response.Listener<SaveCartWrapper> listener = new Response.Listener<SaveCartWrapper>() {
                @Override
                public void onResponse(SaveCartWrapper wrapper) {
                    Toolbox.hideProgressDialog(getActivity());

                    // The reply is kept in fields because the dialog's OK handler runs later and
                    // reads them.
                    if (wrapper.responseCode == 0L) {
                        saveCartResponse = wrapper.data;
                        transactionId = saveCartResponse.txnId;
                        AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dailog);
                        mAlertDialog.setMessage("Transaction ID: " + transactionId + ". \nPlease note this transaction id for reference.");
                        mAlertDialog.setPositiveButton(resources.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                // Each branch builds its own intent. The order number is added to
                                // all of them after the chain.
                                Intent intent = null;
                                if (paymentGateway.equalsIgnoreCase("payumoney")) {

                                    intent = new Intent(getActivity(), PayuPaymentGateway.class);
                                    // The list holds key and value in turn: even positions are
                                    // names and odd positions are their values, for example
                                    // "txnid" followed by the transaction id.
                                    ArrayList<String> payuvalues = new ArrayList<>();
                                    payuvalues.add("txnid");
                                    payuvalues.add(transactionId);
                                    payuvalues.add("amount");
                                    // Concatenating a double gives its Java text, so 245.5 becomes
                                    // "245.5" and 245.0 becomes "245.0".
                                    payuvalues.add(amount + "");
                                    payuvalues.add("firstname");
                                    payuvalues.add(user.getName());
                                    payuvalues.add("email");
                                    payuvalues.add(user.getPrimaryEmail());
                                    payuvalues.add("phone");
                                    payuvalues.add(user.getPrimaryPhone());
                                    payuvalues.add("productinfo");
                                    payuvalues.add("One order placed");
                                    payuvalues.add("udf1");
                                    // udf1 to udf4 carry the new-user flag, the user id, the first
                                    // order's id and the order number, in that order.
                                    payuvalues.add(saveCartResponse.user.getIsNewUser() + "");
                                    payuvalues.add("udf2");
                                    payuvalues.add(saveCartResponse.user.getId() + "");
                                    payuvalues.add("udf3");
                                    payuvalues.add(saveCartResponse.orders.get(0).getOrderId() + "");
                                    payuvalues.add("udf4");
                                    payuvalues.add(saveCartResponse.orderNumber + "");

                                    payuvalues.add("surl");
                                    payuvalues.add("http://order.storefront.example/mobile_Payu.php");
                                    payuvalues.add("furl");
                                    payuvalues.add("http://order.storefront.example/mobile_Payu.php");
                                    payuvalues.add("service_provider");
                                    payuvalues.add("payu_paisa");
                                    payuvalues.add("pg");
                                    payuvalues.add("wallet");
                                    payuvalues.add("bankcode");
                                    payuvalues.add("payuw");

                                    intent.putStringArrayListExtra("post_val", payuvalues);
                                } else if (paymentGateway.equalsIgnoreCase("direcpay")) {
                                    intent = new Intent(getActivity(), DirecPayGateway.class);
                                    // Four comma-separated values: first order id, transaction id,
                                    // platform and new-user flag.
                                    intent.putExtra("order_details", saveCartResponse.orders.get(0).getOrderId() + "," + transactionId + "," + Constants.platform() + "," + saveCartResponse.user.getIsNewUser());
                                    // Pipe-separated billing fields: name, full address, outlet
                                    // city and state, then fixed literal fields, then phone, email
                                    // and product text. The shipping string below has the same
                                    // fields without email and product text.
                                    intent.putExtra(
                                            "bill_details",
                                            saveCartResponse.user.getName() + "|" + saveCartResponse.user.getAddress().buildAddress(true) + "|" + outlet.getCityName() + "|" + outlet.getStateName() + "|400001|IN||||" + saveCartResponse.user.getPrimaryPhone() + "|" + saveCartResponse.user.getPrimaryEmail() + "|One order placed");
                                    intent.putExtra("shipping_details",
                                            saveCartResponse.user.getName() + "|" + saveCartResponse.user.getAddress().buildAddress(true) + "|" + outlet.getCityName() + "|" + outlet.getStateName() + "|400001|IN||||" + saveCartResponse.user.getPrimaryPhone());
                                    // amount is passed as a double extra, not as a string.
                                    intent.putExtra("amount", amount);
                                }
                                else if (paymentGateway.equalsIgnoreCase("ccavenue")) {
                                    intent = new Intent(getActivity(), CCAvenueGateway.class);
                                    intent.putExtra("order_id",saveCartResponse.orders.get(0).getOrderId());
                                    intent.putExtra("amount",amount);
                                    intent.putExtra("merchant_param1",transactionId);
                                    intent.putExtra("billing_name",saveCartResponse.user.getName());
                                    intent.putExtra("billing_tel",saveCartResponse.user.getPrimaryPhone());
                                    intent.putExtra("billing_address",saveCartResponse.user.getAddress().buildAddress(true));
                                    intent.putExtra("billing_city",outlet.getCityName());
                                    intent.putExtra("billing_state",outlet.getStateName());
                                    intent.putExtra("billing_email",saveCartResponse.user.getPrimaryEmail());
                                    // The merchant parameters carry transaction id, first order
                                    // id, new-user flag and user id.
                                    intent.putExtra("merchant_param4",saveCartResponse.user.getId());
                                    intent.putExtra("merchant_param3",saveCartResponse.user.getIsNewUser());
                                    intent.putExtra("merchant_param2",saveCartResponse.orders.get(0).getOrderId());
                                    intent.putExtra("billing_country", "India");
                                }
                                else if (paymentGateway.equalsIgnoreCase("paytm")) {
                                    intent = new Intent(getActivity(), PayTMGateway.class);
                                    intent.putExtra("paytm_param_order_id", saveCartResponse.orders.get(0).getOrderId());
                                    intent.putExtra("paytm_param_amount", amount);
                                    intent.putExtra("paytm_param_user_id", saveCartResponse.user.getId());
                                    intent.putExtra("paytm_param_user_email", saveCartResponse.user.getPrimaryEmail());
                                    intent.putExtra("paytm_param_user_mobile", saveCartResponse.user.getPrimaryPhone());
                                    intent.putExtra("paytm_param_is_new_user", saveCartResponse.user.getIsNewUser());
                                    // This branch takes the transaction id directly from the
                                    // reply, which holds the same value as transactionId.
                                    intent.putExtra("paytm_param_txn_id", saveCartResponse.txnId);
                                } else if (paymentGateway.equalsIgnoreCase("quikwallet")) {
                                    intent=new Intent(getActivity(), QuikWallet.class);
                                    intent.putExtra("quikwallet_mobile", saveCartResponse.user.getPrimaryPhone());
                                    intent.putExtra("quikwallet_amount", amount);
                                    intent.putExtra("quikwallet_orderid", saveCartResponse.orders.get(0).getOrderId());
                                    intent.putExtra("quikwallet_ordernumber", saveCartResponse.orderNumber);
                                    intent.putExtra("quikwallet_outletid",outlet.getId());
                                    intent.putExtra("quikwallet_txnid",transactionId);
                                    intent.putExtra("quikwallet_mode", "online");
                                    intent.putExtra("quikwallet_new_user", saveCartResponse.user.getIsNewUser());
                                    intent.putExtra("quikwallet_client_platform", "android");
                                } else if (paymentGateway.equalsIgnoreCase("citrus")) {
                                    // Builds the payment library's customer, billing address and
                                    // card objects. The card is passed empty.
                                    customer = new Customer();
                                    billingAddress = new Address();
                                    card = new Card();
                                    userAddress = saveCartResponse.user.getAddress();
                                    // The fragment's user field is replaced by the user from the
                                    // save-cart reply, so later code in this fragment that reads
                                    // user sees the server's copy.
                                    user = saveCartResponse.user;
                                    user.setIsNewUser(saveCartResponse.user.getIsNewUser());
                                    if (user.getAddress() != null) {
                                        // Address fields are filled only when the user has an
                                        // address. For a flat "A-1", society "Green" and landmark
                                        // "Park", street2 is "A-1,Green,Park". A null flat gives
                                        // "Green,Park".
                                        billingAddress.street1 = userAddress.getStreet();
                                        billingAddress.street2 = (userAddress.getFlatNo() == null ? ""
                                                : userAddress.getFlatNo() + ",")
                                                + userAddress.getSociety() + ","
                                                + userAddress.getLandmark();
                                        // Zip and city are sent as empty strings.
                                        billingAddress.zip = "";
                                        billingAddress.city = "";
                                    }
                                    customer.email = user.getPrimaryEmail();
                                    customer.mobile = user.getPrimaryPhone();
                                    customer.firstName = user.getName();
                                    customer.lastName = "";
                                    // Order number, user id, new-user flag, platform and order id,
                                    // as strings, are passed in a nested bundle under
                                    // "custom_params".
                                    Bundle bundle = new Bundle();
                                    bundle.putString("ordernumber", String.valueOf(saveCartResponse.orderNumber));
                                    bundle.putString("userid", String.valueOf(saveCartResponse.user.getId()));
                                    bundle.putString("newuser", saveCartResponse.user.getIsNewUser().toString());
                                    bundle.putString("platform", saveCartResponse.clientPlatform);
                                    bundle.putString("orderid", saveCartResponse.orders.get(0).getOrderId().toString());
                                    intent = new Intent(getActivity(), CitrusGateway.class);
                                    String merchantReturnUrl = "http://order.restaurant.example/catchresponse.php";
                                    ExtraParams extraParams = new ExtraParams();
                                    extraParams.returnUrl = merchantReturnUrl;
                                    // The extras carry the amount as text and the transaction id.
                                    // The amount also goes separately as a double.
                                    extraParams.amount = String.valueOf(amount);
                                    extraParams.transactionId = transactionId;
                                    intent.putExtra("orderAmount", amount);
                                    intent.putExtra("orderid", saveCartResponse.orders.get(0).getOrderId().toString());
                                    intent.putExtra("newuser", saveCartResponse.user.getIsNewUser());
                                    intent.putExtra("transactionId", saveCartResponse.txnId);
                                    intent.putExtra("paramCustomer", customer);
                                    intent.putExtra("paramAddress", billingAddress);
                                    intent.putExtra("paramCard", card);
                                    intent.putExtra("paramExtras", extraParams);
                                    intent.putExtra("custom_params", bundle);
                                }
                                // Every gateway intent also carries the order number.
                                intent.putExtra("order_number", saveCartResponse.orderNumber);
                                getActivity().startActivity(intent);
                                // The hosting activity is finished right after the gateway screen
                                // starts, so going back from payment does not return to this
                                // summary.
                                getActivity().finish();
                            }
                        });
                        mAlertDialog.setCancelable(false);
                        mAlertDialog.show();
                    }
                    else if (wrapper.responseCode == 155L || wrapper.responseCode == 156L) {
                        showMismatchDialog();
                    } else {
                        // Any other code shows the server message and re-enables ordering.
                        Toolbox.showToast(context, wrapper.responseMsg, Toast.LENGTH_LONG);
                        canPlaceOrder = true;
                        tvPlaceOrder.setEnabled(true);
                    }
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Toolbox.hideProgressDialog(getActivity());
                    Toolbox.showToast(context, GsonRequest.getErrorMessage(volleyError), Toast.LENGTH_LONG);
                    canPlaceOrder = true;
                    tvPlaceOrder.setEnabled(true);
                }
            };

            // The body is built from the Cart singleton, which is the same instance held in the
            // cart field.
            String body = requestService.buildSaveOrderJson(Cart.getInstance());
            RequestTos requestTos = new RequestTos<>();
            requestTos.url = Constants.SAVE_CART_URL;
            requestTos.method = Request.Method.POST;
            requestTos.body = body;
            requestTos.listener = listener;
            requestTos.errorListener = errorListener;
            requestTos.responseClass = SaveCartWrapper.class;
            // SaveCartListener is built with the request service only. submitOrder's listener also
            // receives the cart.
            GsonRequest request = new GsonRequest<>(requestTos, new SaveCartListener(requestService));
            RequestService.addCommonHeaders(GsonRequest.headers, context);
            requestService.enqueueRequest(request);
        } catch (NoInternetException e) {
            Toolbox.hideProgressDialog(getActivity());
            e.printStackTrace();
            canPlaceOrder = true;
            tvPlaceOrder.setEnabled(true);
            Toolbox.showToast(context, "It seems you have turned off your internet", Toast.LENGTH_LONG);
        }
    }
}
