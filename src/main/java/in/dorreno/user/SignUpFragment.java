/*
 * Drives the sign-up screen: it checks the form, sends a registration request, and confirms the
 * phone number with a one-time code. Entering ten digits in the phone field asks the server for a
 * code and opens a dialog to type it. A registered SMS receiver can also read the code from an
 * incoming message and check it without the dialog. The two paths share the otpDialog field, and
 * both show and hide the progress dialog and message bars through the context saved in onAttach. A
 * successful registration stores the user's name, phone and email in preferences, then opens the
 * login screen with this fragment's arguments.
 */
package in.dorreno.user;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import in.dorreno.DoneApp;
import in.dorreno.R;
import in.dorreno.activities.LoginActivity;

import to.done.lib.Constants;
import to.done.lib.database.DBManager;
import to.done.lib.database.entities.user.User;
import to.done.lib.exception.NoInternetException;
import to.done.lib.network.RequestService;
import to.done.lib.network.RequestTos;
import to.done.lib.network.UserRegisterListener;
import to.done.lib.network.response.OtpResponse;
import to.done.lib.network.utils.GsonRequest;
import to.done.lib.network.utils.SharedPreferencesManager;
import to.done.lib.network.wrapper.UserWrapper;
import to.done.lib.ui.FontEditText;
import to.done.lib.utils.AppPermission;
import to.done.lib.utils.Toolbox;

public class SignUpFragment extends Fragment {

    private static final String tag = SignUpFragment.class.getSimpleName();
    /**
     * The generated binder fills these fields in onCreateView. Each EditText pairs with the
     * TextInputLayout further down that shows its error text.
     */
    @Bind(R.id.edt_email)
    EditText edtEmail;
    @Bind(R.id.edt_phone_no)
    EditText edtPhoneNo;
    @Bind(R.id.edt_reg_user)
    EditText edtRegUser;
    @Bind(R.id.edt_pass_one)
    EditText edtPassOne;
    @Bind(R.id.edt_pass_two)
    EditText edtPassTwo;
    @Bind(R.id.til_phone_no)
    TextInputLayout tilPhoneNo;
    @Bind(R.id.til_reg_username)
    TextInputLayout tilRegUsername;
    @Bind(R.id.til_email)
    TextInputLayout tilEmail;
    @Bind(R.id.til_password_one)
    TextInputLayout tilPasswordOne;
    @Bind(R.id.til_password_two)
    TextInputLayout tilPasswordTwo;
    /**
     * Saved in onAttach and used by every network callback. Those callbacks may run long after the
     * view is made.
     */
    Context context;

    RequestService requestService;

    private DBManager dbManager;
    private Resources resources;
    /**
     * Kept so the login screen opened after a successful registration gets the same extras this
     * fragment was started with.
     */
    private Bundle arguments;
    /**
     * Only created on API 23 and later. It is the object that issued the permission request which
     * onRequestPermissionsResult answers.
     */
    private AppPermission appPermission;

    /**
     * Runs before onCreateView, so context, dbManager and requestService are ready when the view
     * and its listeners are built. The cast assumes the application object is a DoneApp.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        dbManager = ((DoneApp) activity.getApplicationContext()).getDbManager();
        requestService = DoneApp.getRequestService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Only broadcasters holding BROADCAST_SMS can reach this receiver. It stays registered
        // until onDestroy unregisters it.
        getActivity().registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"),
                Manifest.permission.BROADCAST_SMS, null);
        View view = inflater.inflate(R.layout.fragment_signup, container, false);
        // Must come before any use of the bound fields, such as adding the watcher to edtPhoneNo
        // on the next lines.
        ButterKnife.bind(this, view);
        resources = context.getResources();

        edtPhoneNo.addTextChangedListener(phoneTextWatcher);
        arguments = getArguments();

        // Runtime permissions exist only from API 23. Older devices get RECEIVE_SMS at install, so
        // no request is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            appPermission = new AppPermission(getActivity());
            if (!appPermission.hasPermission(Manifest.permission.RECEIVE_SMS)) {
                // If the user has refused before, a rationale is shown instead of asking directly.
                // Both calls use request code 3, the code handled in onRequestPermissionsResult.
                if (appPermission.shouldShowRationale(Manifest.permission.RECEIVE_SMS))
                    appPermission.showPermissionRationale(Manifest.permission.RECEIVE_SMS, 3);
                else
                    appPermission.requestPermissions(new String[]{Manifest.permission.RECEIVE_SMS}, 3);
            }
        }
        return view;
    }

    /**
     * Undoes the registerReceiver call in onCreateView, so the receiver no longer refers to this
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(smsReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 3:
                // An interrupted request, as when the screen is recreated meanwhile, names no
                // permission and needs no dialog.
                if (!AppPermission.isGranted(grantResults) && permissions.length > 0)
                    appPermission.showPermissionDeniedDialog(permissions);
                break;
            default:
                break;
        }
    }

    /**
     * Checks every field on each tap rather than stopping at the first error, so all problems show
     * at once. A field that passes has its old error cleared with an empty string. Only when all
     * five pass is the request sent.
     */
    @OnClick(R.id.tv_register)
    public void registration() {
        boolean toBeSubmitted = true;
        // The phone number must be exactly ten digits: "9876543210" passes, while "98765" or
        // "+919876543210" gets the invalid message.
        if (edtPhoneNo.getText().toString().isEmpty()) {
            toBeSubmitted = false;
            tilPhoneNo.setError("Please Enter Phone No.");
        } else if (!edtPhoneNo.getText().toString().matches("\\d{10}")) {
            toBeSubmitted = false;
            tilPhoneNo.setError("Please Enter Valid Phone No.");
        } else tilPhoneNo.setError("");

        if (edtRegUser.getText().toString().isEmpty()) {
            toBeSubmitted = false;
            tilRegUsername.setError("Please Enter Username");
        } else tilRegUsername.setError("");

        if (edtEmail.getText().toString().isEmpty()) {
            toBeSubmitted = false;
            tilEmail.setError("Please Enter Email Id.");
        } else if (!edtEmail.getText().toString()
                .matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
            toBeSubmitted = false;
            tilEmail.setError("Please Enter Valid Email Id.");
        } else tilEmail.setError("");

        // Length must lie between 6 and 15 inclusive. A 5-character password gets the minimum
        // message and a 16-character one the maximum message.
        if (edtPassOne.getText().toString().length() < 6) {
            toBeSubmitted = false;
            tilPasswordOne.setError("Minimum password lenght is 6 characters.");
        } else if (edtPassOne.getText().toString().length() > 15) {
            toBeSubmitted = false;
            tilPasswordOne.setError("Maximum password lenght is 15 characters.");
        } else if (edtPassOne.getText().toString().isEmpty()) {
            toBeSubmitted = false;
            tilPasswordOne.setError("Please Enter Password");
        } else tilPasswordOne.setError("");

        // The confirmation must equal the first password exactly, including case.
        if (edtPassTwo.getText().toString().isEmpty()) {
            toBeSubmitted = false;
            tilPasswordTwo.setError("Please Enter Password");
        } else if (!edtPassTwo.getText().toString().equals(edtPassOne.getText().toString())) {
            toBeSubmitted = false;
            tilPasswordTwo.setError("Password Mismatch");
        } else tilPasswordTwo.setError("");

        if (toBeSubmitted) {
            User user = new User();
            user.setName(edtRegUser.getText().toString());
            user.setPassword(edtPassOne.getText().toString());
            user.setPrimaryEmail(edtEmail.getText().toString());
            user.setPrimaryPhone(edtPhoneNo.getText().toString());
            try {
                // The progress dialog appears before the request is built. The success listener,
                // the error listener and the NoInternetException catch each hide it again.
                Toolbox.showProgressDialog(context, getResources().getString(R.string.please_wait));
                Response.Listener<UserWrapper> listener = new Response.Listener<UserWrapper>() {
                    @Override
                    public void onResponse(UserWrapper userWrapper) {
                        Toolbox.hideProgressDialog(context);
                        // A responseCode of 0 means success. The saved values fill the login
                        // screen, which replaces this activity.
                        if (userWrapper.responseCode == 0) {
                            Toolbox.showMessageBar(context, getResources().getString(R.string.register_success), 1);
                            SharedPreferencesManager.putString(context, "prefs_user_name", userWrapper.data.name);
                            SharedPreferencesManager.putString(context, "last_used_mobile", userWrapper.data.primaryPhone + "");
                            SharedPreferencesManager.putString(context, "prefs_user_email", userWrapper.data.primaryEmail);
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            if (arguments != null)
                                intent.putExtras(arguments);
                            startActivity(intent);
                            getActivity().finish();
                        } else {
                            // On any other code the server's own message is shown, and the user
                            // stays on the form to edit it.
                            Toolbox.showMessageBar(context, userWrapper.responseMsg, 1);
                        }
                    }
                };
                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toolbox.hideProgressDialog(context);
                        Toolbox.showMessageBar(context, GsonRequest.getErrorMessage(volleyError), 1);
                    }
                };
                // Set before serializing, so the company id travels in the JSON body together with
                // the form values.
                user.setCompanyId(Constants.companyId);
                String body = RequestService.gson.toJson(user);
                RequestTos tos = new RequestTos<>();
                tos.url = Constants.USER_REGISTER_URL;
                tos.method = Request.Method.POST;
                tos.body = body;
                tos.listener = listener;
                tos.errorListener = errorListener;
                tos.responseClass = UserWrapper.class;
                // The same body string is also handed to UserRegisterListener along with the
                // request service.
                GsonRequest request = new GsonRequest<>(tos, new UserRegisterListener(requestService, body));
                // The common headers go into the shared GsonRequest.headers just before the
                // request is queued.
                RequestService.addCommonHeaders(GsonRequest.headers, requestService.context);
                requestService.enqueueRequest(request);
            } catch (NoInternetException e) {
                e.printStackTrace();
                Toolbox.hideProgressDialog(context);
            }
        }
    }


    // Requests an OTP as soon as a complete 10-digit phone number is entered
    private TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        // Runs after every edit, so each time the field becomes exactly ten digits a new code is
        // requested. Typing a tenth digit triggers it; typing an eleventh does not.
        @Override
        public void afterTextChanged(Editable editable) {
            if (editable.toString().matches("\\d{10}")) {
                // Captured as final, so the check and resend handlers below use this number even
                // if the field changes later.
                final String phone = editable.toString();
                try {
                    Toolbox.showProgressDialog(context, getResources().getString(R.string.please_wait));
                    // The server sends a code to this number. Only a responseCode of 0 opens the
                    // dialog to enter it.
                    requestService.requestGenerateOtp(phone, new Response.Listener<OtpResponse>() {
                                @Override
                                public void onResponse(OtpResponse otpResponse) {
                                    if (otpResponse.responseCode == 0) {
                                        Toolbox.hideProgressDialog(context);

                                        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppTheme_Dailog);
                                        builder.setTitle("One time password");

                                        // The code entry field is built in code and used as the
                                        // dialog's whole content.
                                        final FontEditText text = new FontEditText(context);
                                        text.setHint("Enter OTP");
                                        text.setFocusable(true);
                                        text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                        builder.setView(text);
                                        // Not cancelable, so the only ways out are a verified code
                                        // or the Cancel button.
                                        builder.setCancelable(false);
                                        // This empty listener only makes the Resend button appear.
                                        // Its real handler, like the Ok handler, is attached
                                        // further down.
                                        builder.setNeutralButton("Resend", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                            }
                                        });
                                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                            }
                                        });
                                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // Clearing the phone field means it no longer holds
                                                // ten digits, so the watcher asks for no new code.
                                                edtPhoneNo.setText("");
                                                dialogInterface.dismiss();
                                            }
                                        });
                                        // Stored in the field so the SMS receiver can close this
                                        // dialog when it verifies the code itself.
                                        otpDialog = builder.create();
                                        otpDialog.show();

                                        // Button listeners are set after show() so the dialog stays open on click
                                        otpDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // The progress dialog is shown before the empty
                                                // check, so every branch below must hide it again.
                                                Toolbox.showProgressDialog(context, getResources().getString(R.string.please_wait));
                                                String enteredOTP = text.getText().toString();

                                                if (!enteredOTP.isEmpty()) {
                                                    try {
                                                        // Checks the typed code against the captured phone
                                                        // number. Only a responseCode of 0 closes the
                                                        // dialog; any other code leaves it open for another
                                                        // try.
                                                        requestService.requestCheckOtp(phone, enteredOTP, new Response.Listener<OtpResponse>() {
                                                            @Override
                                                            public void onResponse(OtpResponse otpResponse) {
                                                                if (otpResponse.responseCode == 0) {
                                                                    Toolbox.hideProgressDialog(context);
                                                                    otpDialog.dismiss();
                                                                    Toolbox.showMessageBar(context, "OTP verified successfully!", 1);
                                                                } else {
                                                                    Toolbox.hideProgressDialog(context);
                                                                    Toolbox.showMessageBar(context, "Invalid OTP Entered", 1);
                                                                }
                                                            }
                                                        }, new Response.ErrorListener() {
                                                            @Override
                                                            public void onErrorResponse(VolleyError volleyError) {
                                                                Toolbox.hideProgressDialog(context);
                                                                Toolbox.showMessageBar(context, GsonRequest.getErrorMessage(volleyError), 1);
                                                            }
                                                        });
                                                    } catch (NoInternetException e) {
                                                        Toolbox.hideProgressDialog(context);
                                                        Toolbox.showMessageBar(context, "It seems you have turned off your internet", 1);
                                                    }
                                                } else {
                                                    Toolbox.hideProgressDialog(context);
                                                    Toolbox.showMessageBar(context, "Enter Valid OTP", 1);
                                                }
                                            }
                                        });

                                        // Resend asks for a new code for the same captured number
                                        // and leaves the dialog open. A successful request shows
                                        // no message.
                                        otpDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                try {
                                                    Toolbox.showProgressDialog(context, getResources().getString(R.string.please_wait));
                                                    requestService.requestGenerateOtp(phone, new Response.Listener<OtpResponse>() {
                                                        @Override
                                                        public void onResponse(OtpResponse otpResponse) {
                                                            if (otpResponse.responseCode == 0) {
                                                                Toolbox.hideProgressDialog(context);
                                                            } else {
                                                                Toolbox.hideProgressDialog(context);
                                                                Toolbox.showMessageBar(context, "Please try again", 1);
                                                            }
                                                        }
                                                    }, new Response.ErrorListener() {
                                                        @Override
                                                        public void onErrorResponse(VolleyError volleyError) {
                                                            Toolbox.hideProgressDialog(context);
                                                        }
                                                    });
                                                } catch (Exception e) {
                                                    Toolbox.hideProgressDialog(context);
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    } else {
                                        Toolbox.hideProgressDialog(context);
                                        Toolbox.showMessageBar(context, "Please try again", 1);
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    String message = GsonRequest.getErrorMessage(volleyError);
                                    Toolbox.showMessageBar(context, message, 1);
                                    Toolbox.hideProgressDialog(context);
                                }
                            }
                    );

                } catch (NoInternetException e) {
                    e.printStackTrace();
                    Toolbox.showMessageBar(context, "It seems you have turned off your internet", 1);
                    Toolbox.hideProgressDialog(context);
                }
            }
        }
    };

    /**
     * Null until the first code dialog is built. After that it holds the most recent one, which
     * both the Ok handler and the SMS receiver dismiss.
     */
    AlertDialog otpDialog;
    // Reads the OTP from an incoming SMS of the OTP sender and verifies it
    BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        // Handles each incoming SMS broadcast. It looks for the first message from the expected
        // sender and sends that message's code for checking.
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // The broadcast holds the raw message PDUs. Without them there is nothing to read.
                Object[] smsExtras = (Object[]) extras.get("pdus");
                if (smsExtras == null) {
                    return;
                }
                SmsMessage[] messages = new SmsMessage[smsExtras.length];
                // Messages that fail to parse or have no body are skipped rather than ending the
                // loop.
                for (int i = 0; i < messages.length; i++) {
                    messages[i] = SmsMessage.createFromPdu((byte[]) smsExtras[i]);
                    if (messages[i] == null) {
                        continue;
                    }
                    String address = messages[i].getOriginatingAddress();
                    // Only a sender address containing this fixed text is treated as the code
                    // sender. All other messages are ignored.
                    if (address != null && address.contains("EXMPLE")) {
                        String message = messages[i].getMessageBody();
                        if (message == null) {
                            continue;
                        }
                        // Takes the text after the first "is" as the code. For a body "OTP is
                        // 4821", parts[1] is " 4821", and trimming gives "4821".
                        String[] parts = message.split("is");
                        if (parts.length < 2) {
                            continue;
                        }
                        String otp = parts[1].trim();
                        try {
                            // Uses the phone field's current text, not a captured number. The
                            // field should still hold the number the code was sent to.
                            requestService.requestCheckOtp(edtPhoneNo.getText().toString(), otp, new Response.Listener<OtpResponse>() {
                                @Override
                                public void onResponse(OtpResponse otpResponse) {
                                    if (otpResponse.responseCode == 0) {
                                        Toolbox.hideProgressDialog(context);

                                        // The SMS may come before the OTP dialog is made.
                                        if (otpDialog != null) otpDialog.dismiss();
                                        Toolbox.showMessageBar(context, "OTP verified successfully!", 1);
                                    } else {
                                        Toolbox.hideProgressDialog(context);
                                        Toolbox.showMessageBar(context, "Invalid OTP Entered", 1);
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    Toolbox.hideProgressDialog(context);
                                    Toolbox.showMessageBar(context, GsonRequest.getErrorMessage(volleyError), 1);
                                }
                            });
                        } catch (NoInternetException e) {
                            Toolbox.hideProgressDialog(context);
                            Toolbox.showMessageBar(context, "It seems you have turned off your internet", 1);
                        }
                        // Stops after the first matching message, so each broadcast sends at most
                        // one check.
                        return;
                    }
                }
            }
        }
    };
}
