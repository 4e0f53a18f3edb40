/*
 * Shows the shared cart for one outlet: bottom-bar quantity and total, an item list, and a message
 * line plus checkout buttons whose state follows the outlet's status and minimum order amount. A
 * subclass must set outlet before onCreateView and must supply checkout(). onAttach takes the
 * database and request services from the application object. onCreateView registers cartListener
 * with the singleton Cart and onDestroyView removes it. Every cart change refreshes the totals,
 * picks the message and checkout state, and rebuilds the list adapter, which onResume also does.
 */
package in.dorreno.cart;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import in.dorreno.DoneApp;
import in.dorreno.R;

import java.util.Calendar;
import java.util.List;

import to.done.lib.cart.Cart;
import to.done.lib.cart.CartListener;
import to.done.lib.database.DBManager;
import to.done.lib.database.entities.outlet.Outlet;
import to.done.lib.database.entities.products.Product;
import to.done.lib.network.RequestService;
import to.done.lib.ui.FontEditText;
import to.done.lib.ui.FontTextView;
import to.done.lib.utils.Toolbox;

public abstract class CartFragment extends Fragment {
    private static final String TAG = CartFragment.class.getSimpleName();

    @Bind( R.id.rel_cart )
    public RelativeLayout relCartQtyView;

    @Bind( R.id.rel_cart_detail )
    public RelativeLayout cartDetail;

    @Bind( R.id.tv_bottom_bar_total_quantity )
    public FontTextView tvBottomBarTotalQuantity;

    @Bind( R.id.tv_bottom_bar_total_cost )
    public FontTextView tvBottomBarTotalCost;

    @Bind( R.id.tv_your_cart )
    public FontTextView tvYourCart;

    @Bind( R.id.rel_no_item )
    public RelativeLayout relNoItems;

    @Bind( R.id.tv_checkout )
    public FontTextView tvCheckout;

    @Bind( R.id.tv_cart_total )
    public FontTextView tvCartTotal;

    @Bind( R.id.cart_list )
    public ListView cartListView;

    @Bind( R.id.sliding_layout )
    public SlidingUpPanelLayout slidingUpPanelLayout;

    @Bind( R.id.tv_order_msg )
    public FontTextView tvOrderMsg;

    @Bind( R.id.tv_order_comments )
    public FontEditText edtOrderNote;

    @Bind( R.id.til_order_note )
    public TextInputLayout tilOrderNote;

    @Bind( R.id.quick_checkout )
    public FontTextView quickCheckout;

    @Bind( R.id.view_one )
    public View viewOne;


    /**
     * Snapshot of the outlet's distinct cart products, replaced on every loadCartItems call.
     */
    private List<Product> products;
    private CartAdapter cartAdapter;
    /**
     * Read once in onCreateView, so a change in opening hours is only seen when the view is
     * recreated.
     */
    private boolean outletOpen;

    public Context context ;
    public Outlet outlet;
    private  String outletCloseMessage;
    /**
     * Process-wide cart shared with other screens, which is why listener registration here must be
     * paired with removal.
     */
    public Cart cart  = Cart.getInstance();
    private Handler handler = new Handler();


    public RequestService requestService;
    public DBManager dbManager;

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        this.context  = context;
        // The application object must be a DoneApp, otherwise this cast throws.
        dbManager = ((DoneApp) context.getApplicationContext()).getDbManager();
        requestService =((DoneApp)context.getApplicationContext()).getRequestService();

    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {

        // Removed again in onDestroyView, so the shared cart stops updating views that no longer
        // exist.
        cart.addListener(cartListener);

        tvYourCart.setVisibility(View.INVISIBLE);
        // The quantity counts only this outlet's products, while both cost labels use the cart's
        // overall total.
        tvBottomBarTotalQuantity.setText("" + cart.getProductCount(outlet.getId()));
        tvBottomBarTotalCost.setText("₹" + Toolbox.formatDecimal(cart.getTotalPrice()));
        tvCartTotal.setText("₹" + Toolbox.formatDecimal(cart.getTotalPrice()));
        tvOrderMsg.setVisibility(View.GONE);

        // The listener's minimum-order branch shows this line without setting text itself.
        // longValue drops any fraction, so a minimum of 149.5 would read ₹149.
        tvOrderMsg.setText(String.format("Minimum order amount for this outlet is ₹%d. Please add more items to the cart.", outlet.getMinOrderAmnt().longValue()));

        // Must be set before the listener call below, because the listener's closed branch reads
        // it.
        outletOpen = dbManager.isOutletOpenNow(outlet.getId());
        // A cart filled on another screen gets the listener's message and checkout state at once.
        cartListener.onCartChanged();


        // Runs after the listener call, so for these two panels the outlet count wins here, while
        // the listener itself decides by a total price above zero.
        if (cart.getOutletCount() > 0) {
            relNoItems.setVisibility(View.GONE);
            cartDetail.setVisibility(View.VISIBLE);
        } else {
            relNoItems.setVisibility(View.VISIBLE);
            cartDetail.setVisibility(View.GONE);
        }

        // The cart listener enables this button only when none of its rules applies.
        tvCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkout();
            }
        });

        // Checks only the minimum amount, not the outlet's open state, and reports a shortfall in
        // a message bar. For example, a minimum of 200 and a total of 150 show the message, while
        // a total of 200 calls checkout().
        quickCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(cart.getTotalPrice() >= outlet.getMinOrderAmnt().floatValue()) {
                    checkout();
                } else {
                    Toolbox.showMessageBar(context, String.format("Minimum order amount for this outlet is ₹%d. Please add more items to the cart.", outlet.getMinOrderAmnt().longValue()), 1);
                }
            }
        });


        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listener straight from the cart's public list, undoing the addListener call
        // in onCreateView.
        cart.listeners.remove(cartListener);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the adapter on every return to the screen, so items changed elsewhere appear.
        loadCartItems();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public abstract void checkout();

    /**
     * Applies the rules in order and stops at the first match: open-status 0, then closed now,
     * then below the minimum amount. Only when none matches is checkout enabled and the message
     * hidden.
     */
    CartListener cartListener = new CartListener() {

        @Override
        public void onCartChanged() {

            tvBottomBarTotalQuantity.setText("" + cart.getProductCount(outlet.getId()));
            tvBottomBarTotalCost.setText("₹" + Toolbox.formatDecimal(cart.getTotalPrice()));

            if (cart.getTotalPrice() > 0) {
                tvCartTotal.setText("₹" + Toolbox.formatDecimal(cart.getTotalPrice()));
                relNoItems.setVisibility(View.GONE);
                cartDetail.setVisibility(View.VISIBLE);
                cartListView.setVisibility(View.VISIBLE);


                //handle the order text based on the amount of the order


                if(outlet.getOutletOpenStatus() == 0 ) {
                    outletCloseMessage = dbManager.getOutletCloseMessage(outlet.getId(), Calendar.getInstance()).getOutletMessage();

                    tvOrderMsg.setText(outletCloseMessage);
                    tvCheckout.setEnabled(false);

                    // The fade-in starts only when the message is hidden, so repeated changes do
                    // not replay the animation.
                    if (tvOrderMsg.getVisibility() == View.GONE) {
                        tvOrderMsg.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
                        tvOrderMsg.setVisibility(View.VISIBLE);
                    }
                } else if(!outletOpen) {

                    // This branch sets its own text, which replaces the minimum-order text set in
                    // onCreateView.
                    tvOrderMsg.setText("Sorry, the outlet is closed but you can pre-order");
                    tvCheckout.setEnabled(false);

                    if (tvOrderMsg.getVisibility() == View.GONE) {
                        tvOrderMsg.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
                        tvOrderMsg.setVisibility(View.VISIBLE);
                    }

                } else if (cart.getTotalPrice() < outlet.getMinOrderAmnt().floatValue()) {
                    // show the minimum order message
                    tvCheckout.setEnabled(false);

                    if (tvOrderMsg.getVisibility() == View.GONE) {
                        tvOrderMsg.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
                        tvOrderMsg.setVisibility(View.VISIBLE);
                    }

                } else {


                    // All rules are clear, so a visible message fades out.
                    if (tvOrderMsg.getVisibility() == View.VISIBLE) {
                        tvOrderMsg.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
                        tvOrderMsg.setVisibility(View.GONE);
                    }

                    if(!tvCheckout.isEnabled()) {
                        tvCheckout.setEnabled(true);
                    }
                }



            } else {
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                tvOrderMsg.setVisibility(View.GONE);
                relNoItems.setVisibility(View.VISIBLE);
                cartListView.setVisibility(View.GONE);
                cartDetail.setVisibility(View.GONE);
            }


            // A fresh adapter is built on each change instead of updating the existing one.
            loadCartItems();

        }
    };

    /**
     * Needs outlet and cartListView to be set. It fetches this outlet's distinct products from the
     * cart and attaches a new CartAdapter built over them.
     */
    private void loadCartItems() {
        products = cart.getDistinctProducts(outlet.getId());
        cartAdapter = new CartAdapter(context, outlet.getId(), products);
        cartListView.setAdapter(cartAdapter);
    }

}
