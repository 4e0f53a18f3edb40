/*
 * Lets the user choose how and when an order from one outlet is fulfilled: delivery to a saved
 * address or take-away, either now or in a later time slot. It then verifies the cart with the
 * server and moves on to order confirmation. onAttach gathers the database manager, request
 * service, cart, user and configuration integers, so it must run before onCreateView. onCreateView
 * reads the outlet from the arguments, builds the delivery and take-away tabs, loads the user's
 * addresses (asking the server by phone number when none are stored), and registers the row, tab
 * and radio-group listeners. onResume may then show a closed or minimum-amount message and disable
 * ordering, while onProceed reads selectedAddress, isOrderNow and selectedTimeSlot, which those
 * listeners share, to fill the cart before the check-order request.
 */
package in.dorreno.personaldetails;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import in.dorreno.DoneApp;
import in.dorreno.R;
import in.dorreno.activities.AddAddressActivity;
import in.dorreno.activities.AddressActivity;
import in.dorreno.activities.ConfirmOrderActvity;
import in.dorreno.activities.ProductActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import to.done.lib.cart.Cart;
import to.done.lib.database.DBManager;
import to.done.lib.database.entities.outlet.Outlet;
import to.done.lib.database.entities.outlet.OutletTiming;
import to.done.lib.database.entities.user.Address;
import to.done.lib.database.entities.user.User;
import to.done.lib.exception.NoInternetException;
import to.done.lib.network.RequestService;
import to.done.lib.network.utils.GsonRequest;
import to.done.lib.network.utils.SharedPreferencesManager;
import to.done.lib.network.wrapper.CheckOrderWrapper;
import to.done.lib.network.wrapper.FindMeWrapper;
import to.done.lib.ui.FontTextView;
import to.done.lib.utils.FormatedDate;
import to.done.lib.utils.TimeSlotBean;
import to.done.lib.utils.Toolbox;
import to.done.lib.utils.WordUtils;

/**
 * The host activity is cast to AddressActivity on the take-away-only path and in the find-me
 * response, so the fragment must be placed in that activity.
 */
public class AddressFragment extends Fragment
  {
static final String TAG = AddressFragment.class.getSimpleName();

  /**
   * Both values are read from integer resources in onAttach and passed unchanged to
   * Toolbox.generateTimeSlots, which decides what they measure.
   */
  int generateTimeSlotAfter;
  int timeSlotDifference;


  public long outletId;
  Cart cart;
  Context context;
  /**
   * Holds the chosen later slot as display date, " - ", then slot label. It is emptied whenever
   * "now" is chosen, a tab changes or the dialog ends without a slot, and onProceed copies it into
   * cart.remarks. It is created in onAttach.
   */
  StringBuilder selectedTimeSlot;
  /**
   * Number of days passed to Toolbox.getFormattedDates to fill the date spinner of the later-order
   * dialog.
   */
  private int preOrderDays;

  @Bind (R.id.tv_confirm_address) FontTextView tvConfirmAddress;

  @Bind (R.id.ll_deliver_container) LinearLayout relDeliverContainer;

  @Bind (R.id.ll_takeaway_container) LinearLayout relTakeAwayContainer;

  @Bind (R.id.lv_address) public ListView lvAddress;

  @Bind (R.id.rel_no_address) public View relNoAddress;

  @Bind (R.id.rel_address_view) View relAddressView;

  @Bind (R.id.tv_outlet_address) FontTextView tvOutletAddress;

  @Bind (R.id.tv_order_msg) FontTextView tvOrderMsg;

  @Bind (R.id.tv_order_time) FontTextView tvOrderTime;

  @Bind ( R.id.rg_deliver_details ) RadioGroup rgDeliverDetails;

  @Bind ( R.id.rbtn_order_now ) RadioButton rbtnDeliverNow;

  @Bind ( R.id.rbtn_order_later ) RadioButton rbtnDeliverLater;

  @Bind (R.id.tablayout) TabLayout tabLayout;

  /**
   * Taken from the cart in onAttach. onProceed writes it back to the cart with the selected
   * address attached.
   */
  public User user;

  public List<Address> addresses;


  public AddressAdapter addressAdapter;

  /**
   * Stays null until a list row is clicked, even though the first row is shown checked. Switching
   * to the take-away tab and a successful order check reset it to null.
   */
  public Address selectedAddress;

  /**
   * Read from resources only when arguments are present, and passed to each AddressAdapter that is
   * created.
   */
  public boolean showAreaSubarea;

  /**
   * Computed once in onCreateView. It decides whether "now" can stay checked and whether closing
   * the slot dialog falls back to "now" or to no choice at all.
   */
  boolean isOutletOpenNow;

  private Bundle arguments;

  private String outletName;

  Outlet outlet;

  private RequestService requestService;

  public DBManager dbManager;

  /**
   * Becomes true once any comma-separated delivery type contains "deliver". It picks which
   * container is shown first and whether the find-me lookup may run.
   */
  private boolean hasDelivery;

  /**
   * Static, so it is shared by every instance of this fragment and outlives any one of them. It is
   * the row currently shown as selected, whose checkbox and edit icon are cleared when another row
   * or the take-away tab is chosen.
   */
  static View selectedItemView;

  private static final String OUTLET_CLOSED = "Sorry, the outlet is closed but you can pre-order";

  /**
   * The %d takes a long. For example, a minimum of 200 gives "Minimum order amount for this outlet
   * is ₹200. Please add more items to the cart."
   */
  private static final String AMOUNT_MSG = "Minimum order amount for this outlet is \u20B9%d. Please add more items to the cart.";
  /**
   * Despite its name, this is also set true once a later slot is picked. onProceed refuses to
   * continue, and checks "later" instead, while it is false.
   */
  boolean isOrderNow;
  private SharedPreferences preferences;
  private boolean loggedIn;
  /**
   * Set when "later" is checked and cleared when "now" is chosen or a tab resets to "now".
   */
  boolean orderLater;


    /**
     * The caller sets tvOrderMsg's text first. The isEnabled guard makes repeated calls, such as
     * one on every onResume, do nothing once ordering is already disabled, so the fade-in does not
     * replay.
     */
    private void disableOrdering()
      {
      if( tvConfirmAddress.isEnabled() )
        {
        tvOrderMsg.setAnimation( AnimationUtils.loadAnimation( context , R.anim.fade_in ) );
        tvOrderMsg.setVisibility( View.VISIBLE );
        tvConfirmAddress.setEnabled( false );
        rbtnDeliverNow.setEnabled( false );
        rbtnDeliverLater.setEnabled( false );
        }
      }

   /**
    * Installs the now/later handler on the radio group. Callers that reset the group first detach
    * the listener and clear the check, then call this again, so the reset raises no callback and
    * cannot open the slot dialog.
    */
   void registerDeliveryListener()
   {
     rgDeliverDetails.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener()
     {
       @Override
       public void onCheckedChanged( RadioGroup group , int checkedId )
       {
         switch( checkedId )
         {
           // isOrderNow only becomes true here when the outlet is open; for a closed outlet it
           // keeps its previous value. Any earlier slot text is dropped.
           case R.id.rbtn_order_now:
             if( isOutletOpenNow )
               isOrderNow = true;
             tvOrderTime.setText( "" );
             selectedTimeSlot.setLength( 0 );
             orderLater = false;
             break;
           // Each time "later" is checked, a new dialog is built with its own date list, slot list
           // and listeners. These capture the local final variables below.
           case R.id.rbtn_order_later:

               orderLater = true;
               View view = LayoutInflater.from( context ).inflate( R.layout.layout_order_date_time , null );
               final FontTextView tvNoTimeSlots = ( FontTextView ) view.findViewById( R.id.tv_no_timeslots );

               // Starts from the current day and covers preOrderDays entries. Each entry carries a
               // Calendar and a display string used later in the shown text.
               final List<FormatedDate> dates = Toolbox.getFormattedDates( context , Calendar.getInstance() , preOrderDays );
               final Spinner spnDate = ( Spinner ) view.findViewById( R.id.spn_date );
               DateAdapter dateAdapter = new DateAdapter( context , dates );

               spnDate.setAdapter( dateAdapter );

               // Parses "year/month/day" followed by a 12-hour time. Outlet open and close times
               // must therefore look like "09:30 PM"; otherwise parse throws and the catch below
               // leaves the slot list as already cleared.
               final SimpleDateFormat sdf = new SimpleDateFormat( "yyyy/MM/dd hh:mm a" );

               final Calendar now = Calendar.getInstance();

               // A one-element array lets the anonymous listener assign the selected day while the
               // variable itself stays final.
               final Calendar selectedDate[] = new Calendar[ 1 ];
               final ListView lvTimeSlots = ( ListView ) view.findViewById( R.id.lv_time_slots );
               final ArrayList<TimeSlotBean> timeSlots = new ArrayList<>();

               // Runs for the spinner's initial selection as well as for later changes. The slot
               // list is therefore filled when the dialog first appears and rebuilt whenever
               // another day is picked.
               spnDate.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
                 @Override
                 public void onItemSelected( AdapterView<?> parent , View view , int position , long id ) {
                   try {
                     selectedDate[ 0 ] = dates.get( position ).date;
                     boolean isToday = false;
                     // The chosen day counts as today only when both its year and its day of year
                     // match the current date.
                     if( now.get( Calendar.YEAR ) == selectedDate[ 0 ].get( Calendar.YEAR ) )
                       if( now.get( Calendar.DAY_OF_YEAR ) == selectedDate[ 0 ].get( Calendar.DAY_OF_YEAR ) )
                         isToday = true;

                     // Clearing first makes a new day's slots replace the old ones instead of
                     // adding to them.
                     timeSlots.clear();
                     List<OutletTiming> timings = outlet.getOutletTimings();
                     if( timings != null && timings.size() > 0 )
                     {
                       List<TimeSlotBean> timingList = null;

                       for( OutletTiming timing : timings )
                       {
                         Calendar today = Calendar.getInstance();
                         String open12Hr = timing.getOpenTime();
                         String close12Hr = timing.getCloseTime();
                         // Open and close times are anchored to the current date whichever day is
                         // selected. This lets todayLong be compared with them directly below.
                         String openStr = now.get( Calendar.YEAR )+"/"+( now.get( Calendar.MONTH ) + 1 )+"/"+now.get( Calendar.DAY_OF_MONTH )+" "+open12Hr;
                         String closeStr = now.get( Calendar.YEAR )+"/"+( now.get( Calendar.MONTH ) + 1 )+"/"+now.get( Calendar.DAY_OF_MONTH )+" "+close12Hr;

                         Date open = sdf.parse( openStr );
                         Date close = sdf.parse( closeStr );

                         long todayLong = today.getTimeInMillis();
                         long openLong = open.getTime();
                         long closeLong = close.getTime();
                         // Example: with an 11 AM to 10 PM timing and the current time 6 PM, the
                         // middle branch starts slots from now with the last flag true. At 9 AM,
                         // the full window is used with false. At 11 PM, the full window is used
                         // with true.
                         if( isToday )
                         {
                           if( todayLong < openLong )
                           {
                             timingList = Toolbox.generateTimeSlots( context , open , close , timeSlotDifference , generateTimeSlotAfter , false );
                           }
                           else if( todayLong > openLong && todayLong < closeLong )
                           {
                             Date todayDate = today.getTime();
                             timingList = Toolbox.generateTimeSlots( context , todayDate ,  close , timeSlotDifference , generateTimeSlotAfter , true );
                           }
                           else if( todayLong > closeLong )
                           {
                             timingList = Toolbox.generateTimeSlots( context , open , close , timeSlotDifference , generateTimeSlotAfter , true );
                           }
                         }
                         else
                         {
                           // For any day other than today, the whole open-to-close window is used
                           // with the last flag false.
                           timingList = Toolbox.generateTimeSlots( context , open , close , timeSlotDifference , generateTimeSlotAfter , false );
                         }

                         // Slots from every timing of the outlet are merged into one list.
                         timeSlots.addAll( timingList );
                       }
                     }

                     // Sorting by startMillis ascending puts slots from several timing windows
                     // into time order. The raw Comparator requires the casts below.
                     Collections.sort( timeSlots, new Comparator()
                     {
                       @Override
                       public int compare(Object o1, Object o2)
                       {
                         TimeSlotBean timeSlot1 = (TimeSlotBean) o1;
                         TimeSlotBean timeSlot2 = (TimeSlotBean) o2;
                         if( timeSlot1.startMillis > timeSlot2.startMillis )
                           return 1;
                         else if( timeSlot1.startMillis < timeSlot2.startMillis )
                           return -1;
                         else
                           return 0;
                       }
                     } );

                     // With slots present, the first one is checked so that OKAY has a choice by
                     // default. Otherwise the no-slots message replaces the list.
                     if( timeSlots != null && timeSlots.size() > 0 )
                     {
                       tvNoTimeSlots.setVisibility( View.GONE );
                       lvTimeSlots.setVisibility( View.VISIBLE );
                       TimeSlotAdapter adapter = new TimeSlotAdapter( context , timeSlots );
                       lvTimeSlots.setAdapter( adapter );

                       lvTimeSlots.setItemChecked( 0 , true );
                     }
                     else
                     {
                       lvTimeSlots.setVisibility( View.GONE );
                       tvNoTimeSlots.setVisibility( View.VISIBLE );
                     }
                   } catch ( ParseException e ) {
                     e.printStackTrace();
                   }
                 }

                 @Override
                 public void onNothingSelected(AdapterView<?> parent) {

                 }
               } );

               // The dialog cannot be dismissed by back or by tapping outside. Only OKAY or CANCEL
               // close it, and both put the radio group back into a consistent state.
               Drawable icon = ContextCompat.getDrawable( context , R.drawable.ic_date_time );
               icon.setColorFilter( ContextCompat.getColor( context , R.color.color_primary ), PorterDuff.Mode.MULTIPLY );
               AlertDialog.Builder builder = new AlertDialog.Builder( context , R.style.AppTheme_Dailog )
                 .setTitle( "Select date & time")
                 .setView( view )
                 .setIcon(icon)
                 .setCancelable(false)
                 .setPositiveButton( "OKAY", new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                     // With no slot to take: if the outlet is open, checking "now" runs the now
                     // branch, which clears the slot text. If it is closed, the group is cleared
                     // with its listener detached, leaving neither option checked.
                     if( timeSlots.size() <= 0 || lvTimeSlots.getCheckedItemPosition() < 0 )
                     {
                       if( isOutletOpenNow )
                       {
                         selectedTimeSlot.setLength( 0 );
                         rbtnDeliverNow.setChecked( true );
                       }
                       else
                       {
                         selectedTimeSlot.setLength( 0 );
                         rbtnDeliverNow.setChecked( false );
                         rgDeliverDetails.setOnCheckedChangeListener( null );
                         rgDeliverDetails.clearCheck();
                         registerDeliveryListener();
                         dialog.dismiss();
                       }
                     }
                     else {
                       // orderDate is the display form used in the visible text. The date used for
                       // the schedule is instead formatted from the day's Calendar as dd/MM/yyyy.
                       String orderDate = dates.get( spnDate.getSelectedItemPosition() ).displayDate;
                       int selectedPos = lvTimeSlots.getCheckedItemPosition();
                       if (selectedPos != -1) {
                         TimeSlotBean timeSlot = timeSlots.get(lvTimeSlots.getCheckedItemPosition());
                         String slotLabel = timeSlot.slotLabel;

                         Calendar calendar = dates.get(spnDate.getSelectedItemPosition()).date;
                         String pattern = "dd/MM/yyyy";
                         SimpleDateFormat sdf = new SimpleDateFormat(pattern);
                         String dateStr = sdf.format(calendar.getTime());

                         // The slot label must contain " - ", or substring throws. A label such as
                         // "7:00 PM - 7:30 PM" gives "7:00 PM". Newer platforms format the time with a
                         // narrow no-break space before AM/PM, which the parse below needs plain.
                         String timeStr = slotLabel.substring(0, slotLabel.indexOf(" - ")).replace('\u202F', ' ');

                         // Slot labels with AM/PM are parsed as 12-hour times, others as 24-hour times
                         SimpleDateFormat dateTimeFormat;
                         // The test only needs both letters somewhere in the time. "7:00 PM" takes
                         // the hh:mm a form, while "19:00" takes HH:mm.
                         if (timeStr.toLowerCase().contains("p") && timeStr.toLowerCase().contains("m")
                           || (timeStr.toLowerCase().contains("a") && timeStr.toLowerCase().contains("m")))
                           dateTimeFormat = new SimpleDateFormat(pattern + " hh:mm a");
                         else
                           dateTimeFormat = new SimpleDateFormat(pattern + " HH:mm");

                         // Example: the chosen day as dd/MM/yyyy followed by " 7:00 PM". If
                         // parsing fails, dateObj keeps the chosen day's Calendar time without the
                         // slot time.
                         String finalScheduleDate = dateStr + " " + timeStr;
                         Date dateObj = calendar.getTime();
                         try {
                           dateObj = dateTimeFormat.parse(finalScheduleDate);
                         } catch (ParseException e) {
                           e.printStackTrace();
                         }

                         // checkedOut true marks a scheduled order. onProceed replaces both values
                         // with the current time and false when "now" is checked.
                         cart.scheduleDate = dateObj;
                         cart.checkedOut = true;

                         selectedTimeSlot.setLength(0);
                         // Becomes, for example, "<display date> - 7:00 PM - 7:30 PM". This is
                         // shown in tvOrderTime and later copied into cart.remarks.
                         selectedTimeSlot.append(orderDate + " - " + slotLabel);

                         // Set so that onProceed accepts an order for a later slot even when the
                         // outlet is closed now.
                         isOrderNow = true;
                         tvOrderTime.setText(selectedTimeSlot.toString());
                       }
                     }
                   }
                 } )
                 .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                     // Follows the same rule as OKAY with no slot: fall back to "now" if the
                     // outlet is open, otherwise leave both options unchecked. Either way the slot
                     // text is emptied.
                     if( isOutletOpenNow ) {
                       rbtnDeliverNow.setChecked( true );
                       tvOrderTime.setText( "" );
                       selectedTimeSlot.setLength( 0 );
                     }
                     else
                     {
                       rbtnDeliverNow.setChecked( false );
                       rgDeliverDetails.setOnCheckedChangeListener( null );
                       rgDeliverDetails.clearCheck();
                       registerDeliveryListener();
                       tvOrderTime.setText( "" );
                       selectedTimeSlot.setLength( 0 );
                       dialog.dismiss();
                     }
                   }
                 } );
               builder.show();
             break;
         }
       }
     } );
   }

    /**
     * The activity, not this fragment, starts AddAddressActivity for result with request code 1,
     * so the result is delivered to the activity. The outlet id and the new-address flag are
     * passed as extras.
     */
    @OnClick (R.id.tv_add_address)
    public void addAddress()
      {
        Bundle extras = new Bundle();
        extras.putLong( "outlet_id" , outletId );
        extras.putBoolean( "is_new_address" , true );
        Intent i = new Intent( getActivity() , AddAddressActivity.class );
        i.putExtras( extras );
        getActivity().startActivityForResult( i , 1);
        getActivity().overridePendingTransition( R.anim.bottom_to_top_enter, R.anim.no_exit );
      }

    /**
     * getResources works here because the fragment is attached. Everything set here (dbManager,
     * cart, user, selectedTimeSlot) is used by onCreateView and the listeners.
     */
    @Override
    public void onAttach( Context context )
      {
        super.onAttach( context );
        this.context = context;
        dbManager = (( DoneApp ) ( context.getApplicationContext() )).getDbManager();
        requestService = DoneApp.getRequestService();
        cart = Cart.getInstance();
        user = cart.user;
        timeSlotDifference = getResources().getInteger( R.integer.time_slots_difference );
        generateTimeSlotAfter = getResources().getInteger( R.integer.generate_time_slot_after );
        preOrderDays = getResources().getInteger( R.integer.pre_order_days );
        selectedTimeSlot = new StringBuilder();
        preferences = SharedPreferencesManager.getPreferences( this.context );
        loggedIn = preferences.getBoolean( "is_login" , false );
      }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
      {
        View view = inflater.inflate(R.layout.fragment_address, null);
        // Fills every @Bind field through the generated binder. Nothing below may touch those
        // views before this call.
        ButterKnife.bind(this, view);

        arguments = getArguments();

        // The outlet id and outlet are taken only from the arguments. The outlet is loaded from
        // the local database by that id.
        if( arguments != null )
          {
            outletName = arguments.getString( "outlet_name" );
            outletId = arguments.getLong( "outlet_id" );

            outlet = dbManager.getOutlet( outletId );
            showAreaSubarea = getResources().getBoolean( R.bool.show_area_subarea );
          }

        // Open-now status is evaluated once when the view is built and is not refreshed on resume.
        isOutletOpenNow = dbManager.isOutletOpenNow( outlet.getId() );
        String deliveryTypes = outlet.getDeliveryType();
        // Delivery types are comma-separated and matched without regard to case. "Delivery,Take
        // Away" adds a delivery tab and a take-away tab; the delivery tab goes first in any order,
        // as the tab listener takes position 0 for delivery.
        String[] deliveryTypesArr = deliveryTypes.split( "," );
        hasDelivery = false;

        for( String type : deliveryTypesArr )
          {
            if( type.toLowerCase().contains( "deliver" ) )
              {
                hasDelivery = true;
                Drawable iconDrawable = ContextCompat.getDrawable( context, R.drawable.ic_delivery );
                iconDrawable.setColorFilter( ContextCompat.getColor( context , R.color.color_primary ), PorterDuff.Mode.MULTIPLY );

                // Inserted at position 0 and selected. Delivery also becomes the cart's default
                // mode.
                tabLayout.addTab( tabLayout.newTab().setText( "\t "+WordUtils.toTitleCase( "Deliver at" ) ).setIcon( iconDrawable ) , 0 , hasDelivery );

                cart.outletName = "Deliver";
              }
            else if( type.toLowerCase().contains( "take" ) )
              {
                Drawable iconDrawable = ContextCompat.getDrawable( context , R.drawable.ic_take_away );
                iconDrawable.setColorFilter( ContextCompat.getColor( context , R.color.color_primary ), PorterDuff.Mode.MULTIPLY);
                // The take-away tab keeps the server's wording, title-cased by WordUtils, and is
                // appended after any existing tabs.
                String tabText =  WordUtils.toTitleCase( type );

                tabLayout.addTab( tabLayout.newTab().setText( "\t " + tabText ).setIcon( iconDrawable ) , hasDelivery );
              }
          }

        // The first tab is selected before the tab listener is attached, so this selection does
        // not run it. Initial container visibility is set further down instead.
        tabLayout.getTabAt(0).select();

          tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){

            @Override
            public final void onTabSelected(TabLayout.Tab tab)
              {
                // Every tab switch clears the radio group without callbacks and re-registers the
                // listener. Then, for an open outlet, checking "now" runs the now branch; for a
                // closed outlet, both options stay unchecked.
                rgDeliverDetails.setOnCheckedChangeListener( null );
                rgDeliverDetails.clearCheck();
                registerDeliveryListener();
                if( tab.getPosition() == 0 )
                  {
                    registerDeliveryListener();
                    relDeliverContainer.setVisibility( View.VISIBLE );
                    relTakeAwayContainer.setVisibility( View.GONE );
                    cart.outletName = "Deliver";

                    rbtnDeliverNow.setText( "Deliver now" );
                    rbtnDeliverLater.setText( "Deliver later" );

                    tvOrderTime.setText("");
                    if( isOutletOpenNow )
                      {
                        isOrderNow = true;
                        rbtnDeliverNow.setChecked(true);
                        selectedTimeSlot.setLength(0);
                        orderLater = false;
                      }
                    else {
                      rbtnDeliverNow.setChecked(false);
                      isOrderNow = false;
                      selectedTimeSlot.setLength(0);
                    }
                  }

                // Take-away drops the chosen address and unmarks its row. This way onProceed
                // cannot attach a delivery address to a take-away order.
                if( tab.getPosition() == 1 ) {
                  registerDeliveryListener();
                  selectedAddress = null;
                  if( selectedItemView != null )
                  {
                    selectedItemView.findViewById( R.id.img_edit ).setVisibility( View.GONE );
                    CheckBox chkAddress = (CheckBox) selectedItemView.findViewById( R.id.address_item_checkbox );
                    chkAddress.setChecked( false );
                  }
                  relTakeAwayContainer.setVisibility( View.VISIBLE );
                  relDeliverContainer.setVisibility( View.GONE );
                  cart.outletName = "Take Away";

                  rbtnDeliverNow.setText( "Take-away now" );
                  rbtnDeliverLater.setText( "Take-away later" );

                  tvOrderTime.setText("");
                  if( isOutletOpenNow )
                  {
                    isOrderNow = true;
                    rbtnDeliverNow.setChecked(true);
                    selectedTimeSlot.setLength(0);
                    orderLater = false;
                  }
                  else {
                    rbtnDeliverNow.setChecked(false);
                    isOrderNow = false;
                    selectedTimeSlot.setLength(0);
                  }
                }
              }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
          });

          if( hasDelivery )
          {
            relDeliverContainer.setVisibility( View.VISIBLE );
            relTakeAwayContainer.setVisibility( View.GONE );
          }
          else
          {
            // Without delivery there is nothing to add an address for, so the activity's
            // add-address menu item is hidden 50 ms later, or when the menu is made if that
            // comes later. getActivity() must be an AddressActivity.
            new Handler().postDelayed(new Runnable() {
              @Override
              public void run() {
                ((AddressActivity) getActivity()).hideAddAddress();
              }
            }, 50);

            relDeliverContainer.setVisibility( View.GONE );
            relTakeAwayContainer.setVisibility( View.VISIBLE );
            rbtnDeliverNow.setText( "Take-away now" );
            rbtnDeliverLater.setText( "Take-away later" );
          }

        // For a closed outlet, isOrderNow stays false, so a later slot must be chosen before
        // onProceed continues.
        if( isOutletOpenNow )
          {
            isOrderNow = true;
          }

        // Addresses are fetched for this user and outlet. The first row is shown checked, but
        // selectedAddress stays null until a row is clicked.
        addresses = dbManager.getAddressesForUser( user.getId() , outletId );
        if( addresses != null && addresses.size() > 0 )
          {
            addressAdapter = new AddressAdapter( getActivity() , addresses , showAreaSubarea , outletId );
            lvAddress.setAdapter( addressAdapter );
            lvAddress.setItemChecked( 0 , true );

            relNoAddress.setVisibility( View.GONE );
            lvAddress.setVisibility( View.VISIBLE );
          }
        else
          {
            // The server lookup by phone runs only when delivery is offered and the user has a
            // primary phone. A take-away-only outlet simply shows the empty state.
            if( hasDelivery )
              {
                String mobileNumber = user.getPrimaryPhone();
                if( mobileNumber != null )
                  {
                    Toolbox.showProgressDialog(context, getResources().getString( R.string.please_wait ) );
                    try
                      {
                        requestService.requestFindMe( mobileNumber, outlet, new Response.Listener<FindMeWrapper>()
                          {
                            @Override
                            public final void onResponse( FindMeWrapper wrapper )
                              {
                                // Every response hides the progress dialog first. The code then
                                // chooses among the empty state, a reload of addresses, or the
                                // server's message.
                                Toolbox.hideProgressDialog(context);
                                if (wrapper.responseCode == 250)
                                  {
                                    // No addresses available
                                    relNoAddress.setVisibility(View.VISIBLE);
                                    lvAddress.setVisibility(View.GONE);
                                    (( AddressActivity )getActivity()).hideAddAddress();
                                  }
                                else if (wrapper.responseCode == 0)
                                  {
                                    // Server response ok.Hurray!!
                                    user.setId(wrapper.data.id);
                                    addresses = dbManager.getAddressesForUser( user.getId() , outletId );

                                    if( addresses != null && addresses.size() > 0 )
                                      {
                                        addressAdapter = new AddressAdapter( getActivity() , addresses , showAreaSubarea , outletId );

                                        lvAddress.setAdapter( addressAdapter );

                                        relNoAddress.setVisibility( View.GONE );
                                        lvAddress.setVisibility( View.VISIBLE );
                                      }
                                    else
                                      {
                                        relNoAddress.setVisibility( View.VISIBLE );
                                        lvAddress.setVisibility( View.GONE );
                                      }
                                  }
                                 else
                                  {
                                    Toolbox.showMessageBar(context, wrapper.responseMsg, Toast.LENGTH_LONG );
                                  }
                                }
                              },
                              new Response.ErrorListener()
                                {
                                  @Override
                                  public final void onErrorResponse(VolleyError volleyError) {
                                    Toolbox.hideProgressDialog(context);
                                    String errorMsg = GsonRequest.getErrorMessage( volleyError );
                                    Toolbox.showMessageBar( context , errorMsg , Toast.LENGTH_LONG );
                                  }
                             });
                      }
                    catch( NoInternetException ex  )
                      {
                        ex.printStackTrace();
                        Toolbox.hideProgressDialog( context );
                        Toolbox.showMessageBar( context , "It seems you have turned off your internet" , Toast.LENGTH_LONG );
                      }
                  }
              }
          }

        lvAddress.setOnItemClickListener(new AdapterView.OnItemClickListener()
          {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
              {
                // ViewHolder tags are set by AddressAdapter. The previous row is unmarked before
                // the clicked one is marked and stored, so at most one row shows as selected.
                if( selectedItemView != null )
                  {
                    AddressAdapter.ViewHolder oldHolder = ( AddressAdapter.ViewHolder ) selectedItemView.getTag();
                    selectedItemView.findViewById( R.id.img_edit ).setVisibility( View.INVISIBLE );
                    oldHolder.checkbox.setChecked( false );
                  }

                selectedAddress = ( Address ) parent.getItemAtPosition( position );

                view.findViewById( R.id.img_edit ).setVisibility( View.VISIBLE );
                AddressAdapter.ViewHolder holder = ( AddressAdapter.ViewHolder ) view.getTag();
                holder.checkbox.setChecked( true );
                selectedItemView = view;
              }
          });

        // The radio group has had no listener until this point, so none of the setup above can
        // open the slot dialog.
        registerDeliveryListener();

        tvOutletAddress.setText( outlet.getAddressString() );
        return view;
      }

    
    /**
     * The cart mode starts as "Take Away" and becomes "Deliver" only after a delivery address
     * passes. Checks run in order: address (delivery only), then isOrderNow, then the server
     * request.
     */
    @OnClick (R.id.tv_confirm_address)
    public void onProceed()
      {
        cart.outletName = "Take Away";
        if( relDeliverContainer.getVisibility() == View.VISIBLE )
          {
            if( selectedAddress == null )
            {
              // A missing adapter means no addresses were loaded, so the user is asked to add one.
              // Otherwise the list bounces from 50 pixels up back into place over two seconds to
              // prompt a choice.
              if( addressAdapter == null || addresses == null )
              {
                Toolbox.showMessageBar( context , "Please enter your address of delivery" , Toast.LENGTH_LONG );
                return;
              }
              else
              {
                Toolbox.showMessageBar( context , "Please select your address of delivery" , Toast.LENGTH_LONG );
                ObjectAnimator anim = ObjectAnimator.ofFloat( lvAddress , "translationY", - 50, 0);
                anim.setDuration( 2000 );
                anim.setInterpolator( new BounceInterpolator() );
                anim.setRepeatCount(0);
                anim.start();
                return;
              }
            }
            // New addresses are sent without an id
            if( selectedAddress.isNewAddress() )
                selectedAddress.setId( null );

            cart.outletName = "Deliver";
          }

        // Checking "later" here runs the listener's later branch and opens the slot dialog, unless
        // "later" is already checked, in which case no change is raised.
        if( ! isOrderNow )
          {
            rbtnDeliverLater.setChecked(true);
            return;
          }
        // On take-away, selectedAddress is null, so the user carries no address.
        user.setAddress( selectedAddress );
        cart.user = user;
        cart.remarks = selectedTimeSlot.toString();

        // Joins the order note and the remarks. For example, note "No onions" with a slot gives
        // "No onions, <slot>"; a blank note gives ", <slot>"; blank remarks give just the note.
        cart.getFirstOrder().setComments( ( cart.getFirstOrder().getOrderNote().trim().isEmpty() ? "" : cart.getFirstOrder().getOrderNote() ) +
         ( cart.remarks.trim().isEmpty() ? "" : ", " + cart.remarks ) );

        // Choosing "now" replaces any schedule set by the slot dialog with the current time.
        if( rbtnDeliverNow.isChecked() )
        {
          cart.scheduleDate = new Date();
          cart.checkedOut = false;
        }

          try
            {
              // Every outcome, including the no-internet catch, hides this progress dialog.
              Toolbox.showProgressDialog(context, "Verifying order...");
              requestService.requestCheckOrder( new Response.Listener<CheckOrderWrapper>()
                {
                  @Override
                  public final void onResponse( CheckOrderWrapper wrapper )
                    {
                      Toolbox.hideProgressDialog( context );
                      // The response data is stored on the cart before the code is checked,
                      // whatever the outcome.
                      cart.checkOrderResponse = wrapper.data;

                      // Codes 101 and 700 show the server's message. Codes 155 and 156 show the
                      // price-mismatch dialog, and 0 proceeds. Any other code does nothing beyond
                      // hiding the progress dialog.
                      if( wrapper.responseCode == 101 || wrapper.responseCode == 700)
                        {
                          Toolbox.showMessageBar(context, "" + wrapper.responseMsg, Toast.LENGTH_LONG );
                        }
                      else if(wrapper.responseCode == 156 || wrapper.responseCode == 155 )
                        {
                          AlertDialog.Builder builder = new AlertDialog.Builder( context , R.style.AppTheme_Dailog )
                            .setTitle( getResources().getString( R.string.PRICE_MISMATCH) )
                            .setMessage( getResources().getString( R.string.MSG_PRICE_MISMATCH) )
                            .setPositiveButton( getResources().getString( R.string.ok), new DialogInterface.OnClickListener()
                              {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                  // The cart is emptied and the outlet's product screen opened
                                  // again, with the outlet name passed both as subarea_name and as
                                  // outlet_name.
                                  cart.clear();

                                  Bundle bundle = new Bundle();
                                  bundle.putLong("outlet_id", outlet.getId());
                                  bundle.putString("subarea_name", outlet.getName());
                                  bundle.putString("outlet_name", outlet.getName());
                                  Intent intent = new Intent(getActivity(), ProductActivity.class);
                                  intent.putExtras(bundle);
                                  startActivity(intent);
                                  getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                                }
                              });
                          builder.show();
                        }
                      else if(wrapper.responseCode == 0)
                        {
                          // Remove the selected Address...
                          selectedAddress = null;
                          // The row is unchecked before leaving, so returning to this screen
                          // requires choosing an address again.
                          if( selectedItemView != null )
                            {
                              AddressAdapter.ViewHolder holder = ( AddressAdapter.ViewHolder ) selectedItemView.getTag();
                              holder.checkbox.setChecked( false );
                            }
                          Bundle bundle = new Bundle();
                          bundle.putLong( "outlet_id" , outletId );
                          bundle.putString( "outlet_name" , outlet.getName() );
                          Intent intent = new Intent( getActivity() , ConfirmOrderActvity.class );
                          intent.putExtras( bundle );
                          getActivity().startActivity(intent);
                          getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                      }
                    },
                    new Response.ErrorListener()
                      {
                        @Override
                        public final void onErrorResponse(VolleyError volleyError)
                          {
                              Toolbox.hideProgressDialog(context);
                              Toolbox.showMessageBar(context, GsonRequest.getErrorMessage( volleyError ), Toast.LENGTH_LONG );
                          }
                      });
            }
          catch( NoInternetException ex )
            {
              ex.printStackTrace();
              Toolbox.hideProgressDialog( context );
            }
        }

    /**
     * Checked in priority order on every resume: status 0, then closed now, then a cart below the
     * minimum amount.
     */
    @Override
    public void onResume()
      {
        super.onResume();

        if( outlet.getOutletOpenStatus() == 0 )
          {
            // The closing message is looked up for the current time.
            String outletMessage = dbManager.getOutletCloseMessage( outlet.getId() , Calendar.getInstance() ).getOutletMessage();

            tvOrderMsg.setText( outletMessage );

            disableOrdering();
          }
        else if( ! isOutletOpenNow )
          {
            tvOrderMsg.setText(OUTLET_CLOSED);

            // For a closed outlet, only "later" stays usable. The guard leaves controls alone once
            // disableOrdering has turned confirm off.
            if( tvConfirmAddress.isEnabled() )
              {
                tvOrderMsg.setAnimation( AnimationUtils.loadAnimation( context , R.anim.fade_in ) );
                tvOrderMsg.setVisibility( View.VISIBLE );
                rbtnDeliverLater.setEnabled( true );
                rbtnDeliverNow.setEnabled( false );
                rbtnDeliverNow.setChecked( false );
                tvConfirmAddress.setEnabled( true );
              }
          }
        else if( cart.getTotalPrice( ) < outlet.getMinOrderAmnt().floatValue() )
          {
            // The minimum is shown as a whole number through longValue, while the comparison above
            // uses floatValue.
            tvOrderMsg.setText(String.format(AMOUNT_MSG, outlet.getMinOrderAmnt().longValue()));

            disableOrdering();
          }
      }
  }
