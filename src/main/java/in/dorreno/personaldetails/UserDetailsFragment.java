/*
 * Collects a customer's phone number, name and email, and fills in name and email from the local
 * database or a server lookup when a known number is typed. The result is saved as the cart's user
 * before the screen moves on. The phone TextWatcher drives the flow: a valid number triggers a
 * local lookup, then a find-me request. For a number the server answers with code 250, it adds an
 * optional OTP request and verification dialog. The OTP can be typed into that dialog or taken
 * from an incoming SMS by the receiver; both paths make the same check and share mobileNo,
 * otpDialog and otpInProgress. onAttach must run before onCreateView and onResume, since it loads
 * the database manager, request service, outlet and OTP switch they rely on.
 */
package in.dorreno.personaldetails;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import in.dorreno.DoneApp;
import in.dorreno.R;
import in.dorreno.activities.AddressActivity;

import java.sql.SQLException;

import to.done.lib.cart.Cart;
import to.done.lib.database.DBManager;
import to.done.lib.database.entities.outlet.Outlet;
import to.done.lib.database.entities.user.User;
import to.done.lib.network.RequestService;
import to.done.lib.network.response.OtpResponse;
import to.done.lib.network.utils.GsonRequest;
import to.done.lib.network.utils.SharedPreferencesManager;
import to.done.lib.network.wrapper.FindMeWrapper;
import to.done.lib.ui.FontTextView;
import to.done.lib.utils.AppPermission;
import to.done.lib.utils.Toolbox;

/**
 * Get user details
 */

public class UserDetailsFragment extends Fragment implements View.OnClickListener {

    static final String TAG = UserDetailsFragment.class.getSimpleName();
    DBManager dbManager;
    RequestService requestService;
    /**
     * Read from the enable_otp boolean resource in onAttach. When false, a new number still gets
     * the find-me lookup but no OTP step, and onCreateView asks for no SMS permission.
     */
    boolean otpEnabled;
    /**
     * Replaced each time an OTP is generated for a new number. The dialog buttons, both check
     * callbacks and the SMS receiver all dismiss whichever instance this currently holds.
     */
    AlertDialog otpDialog;
    /**
     * User shown in the form, loaded by the watcher, by onResume or from the find-me reply.
     * onClick reuses it and creates a new User only when this is null.
     */
    User user;
    /**
     * Host passed to onAttach. Every dialog, message bar, preference and receiver call in this
     * class goes through it.
     */
    Context context;
    @Bind(R.id.til_email)
    TextInputLayout tilEmail;
    @Bind(R.id.til_phone_no)
    TextInputLayout tilPhone;
    @Bind(R.id.til_username)
    TextInputLayout tilUsername;
    @Bind(R.id.edt_phone_no)
    EditText edtPhoneNo;
    @Bind(R.id.edt_username)
    EditText edtUsername;
    @Bind(R.id.edt_email)
    EditText edtEmail;
    @Bind(R.id.tv_proceed)
    FontTextView tvProceed;
    /**
     * Number last taken from the watcher or from the saved last_used_mobile preference. The OTP
     * generate and check requests send this field, and onClick saves it rather than its own local
     * copy.
     */
    String mobileNo;
    /**
     * True from the moment the OTP dialog is built until a check replies, the dialog is cancelled
     * or a resend fails. While true, the watcher starts no find-me request for a number missing
     * from the database. The Ok button and the SMS receiver submit a code only while it is true.
     */
    boolean otpInProgress = false;
    /**
     * Read from the outlet_id argument. It stays 0 when the fragment has no arguments, and it is
     * passed on to the address screen.
     */
    private long outletId;
    private String outletName;
    private boolean fromNavDrawer;
    private Cart cart;
    /**
     * Obtained in onAttach. onResume reads last_used_mobile from it to refill the form.
     */
    private SharedPreferences preferences;
    private Outlet outlet;
    private AppPermission appPermission;
    /**
     * Removed in onResume while the saved number is written back, so restoring it starts no
     * lookup, and removed again in onClick once details are saved. Other setText("") calls made
     * while it is attached pass through its empty-field branch and clear name and email.
     */
    private TextWatcher phoneWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {

        }

        // Works on the whole field text after every edit. A full number, a 7, 8 or 9 followed by
        // nine digits such as 9876543210, clears the error and starts the lookup. Any other text
        // over nine characters, such as 98765432101 or 6876543210, shows the format error. An
        // empty field clears name and email, and shorter partial input does nothing.
        @Override
        public void afterTextChanged(Editable s) {
            String phone = s.toString();
            if (phone.matches("^[789]\\d{9}")) {
                tilPhone.setError(null);
                mobileNo = edtPhoneNo.getText().toString();
                // The local lookup comes first: a number already in the database fills the form
                // with no network request at all.
                user = dbManager.getUserByPrimaryMobile(mobileNo);
                if (user != null) {
                    fillUserFields();
                } else if (!otpInProgress) {
                    // The try covers only submitting the request. Failures of the request itself
                    // arrive in the ErrorListener below, while an exception thrown here is
                    // reported as lost connectivity.
                    try {
                        Toolbox.showProgressDialog(context, getResources().getString(R.string.please_wait));
                        requestService.requestFindMe(mobileNo, outlet, new Response.Listener<FindMeWrapper>() {
                            @Override
                            public void onResponse(FindMeWrapper response) {
                                Toolbox.hideProgressDialog(context);
                                // Code 250 is handled as a number the server does not know: a
                                // greeting, then the optional OTP step, then empty name and email
                                // fields for the user to type.
                                if (response.responseCode == 250) {
                                    Toolbox.showMessageBar(context, "You seem to be new here!", Toast.LENGTH_LONG);
                                    if (otpEnabled) {
                                        Toolbox.showProgressDialog(context, getResources().getString(R.string.please_wait));
                                        try {
                                            requestService.requestGenerateOtp(mobileNo, new Response.Listener<OtpResponse>() {
                                                @Override
                                                public void onResponse(OtpResponse response) {
                                                    Toolbox.hideProgressDialog(context);
                                                    // Code 0 means the OTP was sent. Any other code
                                                    // reports failure and clears the number, which
                                                    // through the watcher also clears name and email.
                                                    if (response.responseCode == 0L) {
                                                        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppTheme_Dailog);
                                                        LayoutInflater inflater = LayoutInflater.from(context);
                                                        View otpView = inflater.inflate(R.layout.layout_otp, null);
                                                        TextInputLayout otpInputLayout = ButterKnife.findById(otpView, R.id.float_edt_otp);
                                                        otpInputLayout.setVisibility(View.VISIBLE);
                                                        final EditText otp = (EditText) otpView.findViewById(R.id.edt_otp);
                                                        builder.setTitle("Enter OTP");
                                                        builder.setView(otpView);
                                                        // Not cancellable, so the dialog closes only through
                                                        // its own buttons or the callbacks below.
                                                        builder.setCancelable(false);
                                                        // The empty listeners only make the three buttons
                                                        // appear. Their real handlers are attached after
                                                        // show() below.
                                                        builder.setNeutralButton("Resend", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                            }
                                                        });
                                                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                            }

                                                        });
                                                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                            }

                                                        });
                                                        otpDialog = builder.create();
                                                        // show() must come before getButton, which returns
                                                        // null until the dialog is shown. Setting each
                                                        // button's View listener there also replaces the
                                                        // default close-on-press, so the dialog stays open
                                                        // until a handler dismisses it.
                                                        otpDialog.show();
                                                        otpDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                String otpValue = otp.getText().toString();
                                                                // An empty code only shows a message, and the dialog
                                                                // stays open for another try.
                                                                if (!otpValue.isEmpty()) {
                                                                    try {
                                                                        // Submits only while an OTP attempt is active. Once
                                                                        // a check, cancel or failed resend has cleared the
                                                                        // flag, Ok does nothing.
                                                                        if (otpInProgress) {
                                                                            Toolbox.showProgressDialog(context, getResources().getString(R.string.please_wait));
                                                                            requestService.requestCheckOtp(mobileNo, otpValue, new Response.Listener<OtpResponse>() {
                                                                                @Override
                                                                                public void onResponse(OtpResponse response) {
                                                                                    // A reply with any code ends the OTP attempt and
                                                                                    // closes the dialog. Code 0 means verified; anything
                                                                                    // else clears the number so the user must start
                                                                                    // again.
                                                                                    otpDialog.dismiss();
                                                                                    otpInProgress = false;
                                                                                    Toolbox.hideProgressDialog(context);
                                                                                    if (response.responseCode == 0L) {
                                                                                        Toolbox.showMessageBar(context, getResources().getString(R.string.otp_verified), Toast.LENGTH_LONG);
                                                                                    } else {
                                                                                        Toolbox.showMessageBar(context, getResources().getString(R.string.otp_not_verified), Toast.LENGTH_LONG);
                                                                                        edtPhoneNo.setText("");
                                                                                    }
                                                                                }
                                                                            }, new Response.ErrorListener() {
                                                                                @Override
                                                                                public void onErrorResponse(VolleyError error) {
                                                                                    // On a network or server error the dialog and
                                                                                    // otpInProgress are left as they are, but the number
                                                                                    // is cleared. The watcher then sees an empty field
                                                                                    // and clears name and email.
                                                                                    Toolbox.hideProgressDialog(context);
                                                                                    String message = GsonRequest.getErrorMessage(error);
                                                                                    Toolbox.showMessageBar(context, message, Toast.LENGTH_LONG);
                                                                                    edtPhoneNo.setText("");
                                                                                }
                                                                            });
                                                                        }
                                                                    } catch (Exception e) {
                                                                        Toolbox.hideProgressDialog(context);
                                                                        Toolbox.showMessageBar(context, "It seems you have turned off your internet", Toast.LENGTH_LONG);
                                                                        edtPhoneNo.setText("");
                                                                    }
                                                                } else {
                                                                    Toolbox.hideProgressDialog(context);
                                                                    Toolbox.showMessageBar(context, "Enter Valid OTP", Toast.LENGTH_LONG);
                                                                }
                                                            }
                                                        });
                                                        otpDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                // Clearing the number before closing lets the
                                                                // watcher's empty-field branch also clear name and
                                                                // email.
                                                                edtPhoneNo.setText("");
                                                                otpDialog.dismiss();
                                                                otpInProgress = false;
                                                            }
                                                        });
                                                        otpDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                // Asks for a new OTP for the same mobileNo and keeps
                                                                // the dialog open when that succeeds. A non-zero
                                                                // code, an error or a submission exception closes
                                                                // the dialog and ends the OTP attempt.
                                                                try {
                                                                    Toolbox.showProgressDialog(context, getResources().getString(R.string.please_wait));
                                                                    requestService.requestGenerateOtp(mobileNo, new Response.Listener<OtpResponse>() {
                                                                        @Override
                                                                        public void onResponse(OtpResponse response) {
                                                                            Toolbox.hideProgressDialog(context);
                                                                            if (response.responseCode != 0L) {
                                                                                Toolbox.showMessageBar(context, getResources().getString(R.string.otp_not_send), Toast.LENGTH_LONG);
                                                                                otpDialog.dismiss();
                                                                                otpInProgress = false;
                                                                            }
                                                                        }
                                                                    }, new Response.ErrorListener() {
                                                                        @Override
                                                                        public void onErrorResponse(VolleyError error) {
                                                                            Toolbox.hideProgressDialog(context);
                                                                            otpDialog.dismiss();
                                                                            otpInProgress = false;
                                                                            String message = GsonRequest.getErrorMessage(error);
                                                                            edtPhoneNo.setText("");
                                                                            Toolbox.showMessageBar(context, message, Toast.LENGTH_LONG);
                                                                        }
                                                                    });
                                                                } catch (Exception e) {
                                                                    Toolbox.hideProgressDialog(context);
                                                                    edtPhoneNo.setText("");
                                                                    otpDialog.dismiss();
                                                                    otpInProgress = false;
                                                                    Toolbox.showMessageBar(context, "It seems you have turned off your internet", Toast.LENGTH_LONG);
                                                                }
                                                            }
                                                        });
                                                        // Set only after the dialog and all its handlers are
                                                        // in place. From here on, the SMS receiver may
                                                        // submit a received code.
                                                        otpInProgress = true;
                                                    } else {
                                                        Toolbox.showMessageBar(context, getResources().getString(R.string.otp_not_send), Toast.LENGTH_LONG);
                                                        edtPhoneNo.setText("");
                                                    }
                                                }
                                            }, new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    Toolbox.hideProgressDialog(context);
                                                    String message = GsonRequest.getErrorMessage(error);
                                                    Toolbox.showMessageBar(context, message, Toast.LENGTH_LONG);
                                                }
                                            });
                                        } catch (Exception e) {
                                            Toolbox.hideProgressDialog(context);
                                            Toolbox.showMessageBar(context, "It seems you have turned off your internet", Toast.LENGTH_LONG);
                                        }
                                    }
                                    // These run as soon as the OTP request is sent, not when it
                                    // completes, so name and email are cleared for every 250
                                    // reply, with or without OTP.
                                    edtEmail.setText("");
                                    edtUsername.setText("");
                                } else if (response.responseCode == 0L) {
                                    // Code 0 means the server knows the number. The user is read
                                    // from the local database by the phone in the reply, and the
                                    // number and user id are stored as the last used ones before
                                    // the form is filled.
                                    user = dbManager.getUserByPrimaryMobile(response.data.primaryPhone);
                                    SharedPreferencesManager.putString(context, "last_used_mobile", mobileNo);
                                    SharedPreferencesManager.putLong(context, "prefs_last_used_id", user.getId().longValue());
                                    fillUserFields();
                                } else {
                                    // Any other code shows the server's own message and leaves the
                                    // form unchanged.
                                    Toolbox.showMessageBar(context, response.responseMsg, Toast.LENGTH_LONG);
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Toolbox.hideProgressDialog(context);
                                String message = GsonRequest.getErrorMessage(error);
                                Toolbox.showMessageBar(context, message, Toast.LENGTH_LONG);
                            }
                        });
                    } catch (Exception e) {
                        Toolbox.hideProgressDialog(context);
                        Toolbox.showMessageBar(context, "It seems you have turned off your internet", Toast.LENGTH_LONG);
                    }
                }
            } else if (phone.length() > 9) {
                tilPhone.setError("Please enter valid no (eg: 9876543210)");
            } else if (phone.isEmpty()) {
                edtEmail.setText("");
                edtUsername.setText("");
            }
        }
    };

    /**
     * Registered for SMS_RECEIVED in onResume and unregistered in onPause, so codes are picked up
     * only while this screen is in the foreground.
     */
    BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // The pdus extra holds one raw PDU per message part, and each is turned into an
                // SmsMessage in turn.
                Object[] smsExtra = (Object[]) extras.get("pdus");
                SmsMessage[] message = new SmsMessage[smsExtra.length];
                for (int i = 0; i < message.length; i++) {
                    byte[] pdu = (byte[]) smsExtra[i];
                    message[i] = SmsMessage.createFromPdu(pdu);
                    String originatingAddress = message[i]
                            .getOriginatingAddress();
                    // Only messages whose sender address contains SNDWIZ are read. The first match
                    // ends the loop through the return below, whether or not a check is sent.
                    if (originatingAddress.contains("SNDWIZ")) {
                        String messageBody = message[i].getMessageBody();
                        // The code is the text after the first "is". For example, "Your OTP is
                        // 4821" splits into "Your OTP " and " 4821", and trimming gives 4821.
                        String[] parts = messageBody.split("is");
                        final String otpValue = parts[1].trim();
                        // A code is sent only while an OTP attempt is active; otherwise the
                        // message is ignored.
                        if (otpInProgress) {
                            try {
                                Toolbox.showProgressDialog(context, getResources().getString(R.string.please_wait));
                                // Same check and outcomes as the dialog's Ok button: any reply
                                // closes the dialog and ends the attempt, and a non-zero code or
                                // an error clears the number.
                                requestService.requestCheckOtp(mobileNo, otpValue, new Response.Listener<OtpResponse>() {
                                    @Override
                                    public void onResponse(OtpResponse response) {
                                        otpDialog.dismiss();
                                        otpInProgress = false;
                                        Toolbox.hideProgressDialog(context);
                                        if (response.responseCode == 0L) {
                                            Toolbox.showMessageBar(context, getResources().getString(R.string.otp_verified), Toast.LENGTH_LONG);
                                        } else {
                                            Toolbox.showMessageBar(context, getResources().getString(R.string.otp_not_verified), Toast.LENGTH_LONG);
                                            edtPhoneNo.setText("");
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Toolbox.hideProgressDialog(context);
                                        String message = GsonRequest.getErrorMessage(error);
                                        Toolbox.showMessageBar(context, message, Toast.LENGTH_LONG);
                                        edtPhoneNo.setText("");
                                    }
                                });
                            } catch (Exception e) {
                                Toolbox.hideProgressDialog(context);
                                Toolbox.showMessageBar(context, "It seems you have turned off your internet", Toast.LENGTH_LONG);
                                edtPhoneNo.setText("");
                            }
                        }
                        return;
                    }
                }
            }
        }
    };

    /**
     * Called from onPause, onDetach and onDestroy. Android throws IllegalArgumentException for a
     * receiver that is not registered, and swallowing it lets these repeated calls pass.
     */
    private void unregisterSmsReceiver() {
        try {
            context.unregisterReceiver(smsReceiver);
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * Copies email and name from user, which each caller has just loaded; the phone field is left
     * untouched.
     */
    final void fillUserFields() {
        edtEmail.setText(user.getPrimaryEmail());
        edtUsername.setText(user.getName());
    }

    /**
     * Runs before onCreateView and onResume, which depend on everything loaded here.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        context = activity;
        dbManager = ((DoneApp) context.getApplicationContext()).getDbManager();
        requestService = DoneApp.getRequestService();
        // Without arguments, outletId stays 0, outletName null and fromNavDrawer false, and the
        // outlet is still looked up with id 0.
        Bundle b = getArguments();
        if (b != null) {
            outletName = b.getString("outlet_name");
            outletId = b.getLong("outlet_id");
            fromNavDrawer = b.getBoolean("arg_from_nav_drawer", false);
        }
        cart = Cart.getInstance();
        outlet = dbManager.getOutlet(outletId);
        otpEnabled = getResources().getBoolean(R.bool.enable_otp);
        preferences = SharedPreferencesManager.getPreferences(context.getApplicationContext());
    }

    /**
     * Validates phone, then name, then email, and shows an error only on the first field that
     * fails; errors from an earlier press are cleared first. When all pass, the form values go
     * into user, which is attached to the cart and stored. The screen then either opens
     * AddressActivity or, when reached from the navigation drawer, closes itself.
     */
    @Override
    public void onClick(View v) {
        tilPhone.setError("");
        tilUsername.setError("");
        tilEmail.setError("");
        if (edtPhoneNo.getText().toString() != null) {
            // This local copy is only validated. The preference written below stores the field
            // mobileNo, last set by the watcher or onResume.
            String mobileNo = edtPhoneNo.getText().toString();
            if (mobileNo.isEmpty() || !mobileNo.matches("^[789]\\d{9}")) {
                tilPhone.setError("Please enter valid no (eg: 9876543210)");
            } else if (edtUsername.getText().toString() != null && !edtUsername.getText().toString().isEmpty()) {
                if (edtEmail.getText().toString() != null && !edtEmail.getText().toString().isEmpty() && edtEmail.getText().toString()
                        .matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
                    if (user == null) {
                        user = new User();
                    }
                    user.setName(edtUsername.getText().toString());
                    user.setPrimaryPhone(edtPhoneNo.getText().toString());
                    user.setPrimaryEmail(edtEmail.getText().toString());
                    cart.user = user;
                    try {
                        // The delete for this phone runs before the insert, so it cannot remove
                        // the row being written. A SQLException is only logged, and the flow
                        // continues as if the save succeeded.
                        dbManager.deleteDuplicateUser(user.getPrimaryPhone());
                        dbManager.insertUser(user);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    // Detached so text changes while leaving the screen start no further lookups.
                    edtPhoneNo.removeTextChangedListener(phoneWatcher);
                    SharedPreferencesManager.putString(context, "last_used_mobile", this.mobileNo);
                    // Outside the drawer, the outlet id and name are passed on to AddressActivity.
                    // From the drawer, the screen shows a confirmation and finishes instead.
                    if (!fromNavDrawer) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("outlet_id", outletId);
                        bundle.putString("outlet_name", outletName);
                        Intent i = new Intent(getActivity(), AddressActivity.class);
                        i.putExtras(bundle);
                        getActivity().startActivity(i);
                        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    } else {
                        Toolbox.showMessageBar(context, "Your details updated successfully", Toast.LENGTH_LONG);
                        Toolbox.showProgressDialog(context, "Updating...");
                        // finish() is posted 1500 ms later so the message and progress dialog are
                        // seen before the activity closes.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getActivity().finish();
                            }
                        }, 1500);
                    }
                } else {
                    tilEmail.setError("Please enter valid email address (eg: jane@mail.example)");
                }
            } else {
                tilUsername.setError("Please enter name (eg: Jane)");
            }
        } else {
            tilPhone.setError("Please enter valid no (eg: 9876543210)");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view;
        // Inflated without a parent, so container supplies no layout parameters to the root view.
        view = inflater.inflate(R.layout.fragment_personal_details, null);
        ButterKnife.bind(this, view);
        // fromNavDrawer is already set here because onAttach runs first.
        if (fromNavDrawer) {
            tvProceed.setText("Update");
        }
        // RECEIVE_SMS serves only the OTP auto-read and is requested at run time only on Android
        // 6.0 (API 23) and later. Request code 3 is matched in onRequestPermissionsResult.
        if (otpEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            appPermission = new AppPermission(getActivity());

            if (!appPermission.hasPermission(Manifest.permission.RECEIVE_SMS)) {
                // When the user has refused before, a rationale is shown instead of the system
                // prompt.
                if (appPermission.shouldShowRationale(Manifest.permission.RECEIVE_SMS)) {
                    appPermission.showPermissionRationale(Manifest.permission.RECEIVE_SMS, 3);
                } else {
                    appPermission.requestPermissions(
                            new String[]{Manifest.permission.RECEIVE_SMS}, 3);
                }
            }
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the watcher and receiver once more; the receiver call passes harmlessly if
        // onPause already unregistered it.
        edtPhoneNo.removeTextChangedListener(phoneWatcher);
        unregisterSmsReceiver();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        unregisterSmsReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterSmsReceiver();
    }

    /**
     * Only request code 3, the RECEIVE_SMS request made in onCreateView, is handled; other codes
     * fall through the switch.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            case 3:
                // An interrupted request, as when the screen is recreated meanwhile, names no
                // permission and needs no dialog.
                if (!AppPermission.isGranted(grantResults) && permissions.length > 0) {
                    appPermission.showPermissionDeniedDialog(permissions);
                }
                break;
        }
    }

    /**
     * Restores the last used number and fills the form when it belongs to a stored user; otherwise
     * the keyboard is forced open on the phone field. The watcher is detached during that setText
     * and attached only afterwards, so restoring the number starts no lookup.
     */
    @Override
    public void onResume() {
        super.onResume();
        edtPhoneNo.removeTextChangedListener(phoneWatcher);
        mobileNo = preferences.getString("last_used_mobile", null);
        user = dbManager.getUserByPrimaryMobile(mobileNo);
        if (user != null) {
            edtPhoneNo.setText(mobileNo);
            fillUserFields();
        } else {
            InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.showSoftInput(edtPhoneNo, InputMethodManager.SHOW_FORCED);
        }
        edtPhoneNo.addTextChangedListener(phoneWatcher);
        tvProceed.setOnClickListener(this);
        // Registered on every resume and undone in every onPause, so registration and
        // unregistration stay paired across pause and resume.
        context.registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
    }

}
