/*
 * Shows a form for changing the signed-in user's password, checks the three entries locally and
 * posts the change to the server. onAttach must run first, because it stores the activity as
 * context and fetches the database manager, request service and shared preferences that
 * onCreateView and changePassword use. changePassword builds a User from the form and the stored
 * email, turns it into JSON and queues a POST through the request service. On success the response
 * listener wipes stored user details and saved addresses and moves to the login screen.
 */
package in.dorreno.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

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
import to.done.lib.network.RegistrationListener;
import to.done.lib.network.RequestTos;
import to.done.lib.network.utils.GsonRequest;
import to.done.lib.network.utils.SharedPreferencesManager;
import to.done.lib.network.wrapper.UserWrapper;
import to.done.lib.utils.Toolbox;

/**
 * This fragment provides user the option to change their password.
 */
public class ChangePasswordFragment extends Fragment {
    private static final String TAG = ChangePasswordFragment.class.getSimpleName();
    @Bind(R.id.edt_pass_current)
    EditText edtPassCurrent;
    @Bind(R.id.til_pass_current)
    TextInputLayout tilPassCurrent;
    @Bind(R.id.edt_pass_one)
    EditText edtPassOne;
    @Bind(R.id.til_pass_one)
    TextInputLayout tilPassOne;
    @Bind(R.id.edt_pass_two)
    EditText edtPassTwo;
    @Bind(R.id.til_pass_two)
    TextInputLayout tilPassTwo;
    /**
     * Set to the host activity in onAttach and used for resources, dialogs, message bars and the
     * login intent.
     */
    Context context;
    DBManager dbManager;
    private Resources resources;
    private RequestService requestService;
    private SharedPreferences preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        ButterKnife.bind(this, view);
        resources = context.getResources();
        return view;
    }

    /**
     * Validates and attempts to change user's current password.
     */
    @OnClick(R.id.tv_change_password)
    public void changePassword() {
        // Every field is checked on each tap even after an earlier check fails, so all errors
        // appear at once; valid only decides whether a request is sent.
        boolean valid = true;

        if (edtPassCurrent.getText().toString().isEmpty()) {
            tilPassCurrent.setError("Please Enter Your Current Password");
            valid = false;
        } else {
            // An empty error string replaces any message left over from a previous tap.
            tilPassCurrent.setError("");
        }

        if (edtPassOne.getText().toString().isEmpty()) {
            tilPassOne.setError("Please Enter New Password");
            valid = false;
        } else if (edtPassOne.getText().toString().equals(edtPassCurrent.getText().toString())) {
            tilPassOne.setError("New Password Cannot Be Same As Current Password.");
            valid = false;
        } else if (edtPassOne.getText().toString().length() < 6) {
            tilPassOne.setError("Minimum password lenght is 6 characters.");
            valid = false;
        } else if (edtPassOne.getText().toString().length() > 15) {
            tilPassOne.setError("Maximum password lenght is 15 characters.");
            valid = false;
        } else {
            tilPassOne.setError("");
        }

        if (edtPassTwo.getText().toString().isEmpty()) {
            tilPassTwo.setError("Please Enter Password");
            valid = false;
        } else if (!edtPassTwo.getText().toString().equals(edtPassOne.getText().toString())) {
            tilPassTwo.setError("Password Mismatch");
            valid = false;
        } else {
            tilPassTwo.setError("");
        }

        if (valid) {
            final User user = new User();
            user.setOldPassword(edtPassCurrent.getText().toString());
            user.setPassword(edtPassOne.getText().toString());
            // The email is read from shared preferences; if the key is absent the User carries a
            // null email.
            user.setPrimaryEmail(preferences.getString("prefs_user_email", null));
            try {
                Toolbox.showProgressDialog(context, getResources().getString(R.string.please_wait));
                Response.Listener<UserWrapper> listener = new Response.Listener<UserWrapper>() {

                    @Override
                    public void onResponse(UserWrapper response) {
                        Toolbox.hideProgressDialog(context);
                        // A responseCode of 0 counts as success; any other code shows the server's
                        // own message and leaves the form filled in.
                        if (response.responseCode == 0L) {
                            Toolbox.showMessageBar(context, getResources().getString(R.string.change_password_success), Toast.LENGTH_LONG);
                            edtPassCurrent.setText("");
                            edtPassOne.setText("");
                            edtPassTwo.setText("");
                            // After a successful change the stored user name, last used mobile
                            // number and all saved addresses are removed. Two seconds later the
                            // login screen opens and this activity finishes.
                            SharedPreferencesManager.putString(context, "prefs_user_name", null);
                            SharedPreferencesManager.putString(context, "last_used_mobile", null);
                            dbManager.deleteAllAddress();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            }, 2000);
                        } else {
                            Toolbox.showMessageBar(context, response.responseMsg, Toast.LENGTH_LONG);
                        }
                    }
                };
                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or server errors close the progress dialog and show the message
                        // GsonRequest derives from the error.
                        Toolbox.hideProgressDialog(context);
                        Toolbox.showMessageBar(context, GsonRequest.getErrorMessage(error), Toast.LENGTH_LONG);

                    }
                };
                user.setCompanyId(Constants.companyId);
                String body = RequestService.gson.toJson(user);
                // Describes the POST request sent to the change password endpoint
                RequestTos tos = new RequestTos<>();
                tos.url = Constants.USER_CHANGE_PASSWORD_URL;
                tos.method = Request.Method.POST;
                tos.body = body;
                tos.listener = listener;
                tos.errorListener = errorListener;
                tos.responseClass = UserWrapper.class;
                // The request wraps the RequestTos description with a RegistrationListener built
                // on the shared request service, and the common headers are added to
                // GsonRequest.headers right before it is queued.
                GsonRequest request = new GsonRequest<>(tos, new RegistrationListener(requestService));
                RequestService.addCommonHeaders(GsonRequest.headers, requestService.context);
                requestService.enqueueRequest(request);
            } catch (NoInternetException e) {
                // The progress dialog was opened before the request was built, so it is closed
                // here when a NoInternetException stops the request from being queued.
                Toolbox.hideProgressDialog(context);
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        // The database manager comes from the application object, which must be a DoneApp for this
        // cast to succeed.
        dbManager = ((DoneApp) activity.getApplicationContext()).getDbManager();

        requestService = DoneApp.getRequestService();

        preferences = SharedPreferencesManager.getPreferences(context.getApplicationContext());
    }

}
