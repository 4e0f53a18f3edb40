/*
 * Lets a user ask the server to email them their password. onAttach supplies the context and
 * request service, and onCreateView inflates and binds the form. forgotPassword validates the
 * typed address, posts it as a User to the forgot-password endpoint and reports the outcome. On
 * success the listener shows a message bar and a dialog whose button closes the hosting activity
 * two seconds later; a failure only shows a message and leaves the form open.
 */
package in.dorreno.user;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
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

import to.done.lib.Constants;
import to.done.lib.database.DBManager;
import to.done.lib.database.entities.user.User;
import to.done.lib.network.ForgotPasswordListener;
import to.done.lib.network.RequestService;
import to.done.lib.network.RequestTos;
import to.done.lib.network.utils.GsonRequest;
import to.done.lib.network.wrapper.UserWrapper;
import to.done.lib.utils.Toolbox;

/**
 * This fragment lets the user have their password sent to their registered email id.
 */
public class ForgotPasswordFragment extends Fragment {

    @Bind(R.id.edt_email)
    EditText edtEmail;
    @Bind(R.id.til_email)
    TextInputLayout tilEmail;
    Context context;
    private DBManager dbManager;
    private RequestService requestService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    /**
     * Validates the email id and requests the password for it.
     */
    @OnClick(R.id.tv_get_password)
    public void forgotPassword() {
        // valid starts false and becomes true only on the branch where the address passes both
        // checks.
        boolean valid = false;
        if (edtEmail.getText().toString().isEmpty()) {
            tilEmail.setError("Please enter your registered email id.");
        } else if (!edtEmail.getText().toString()
                .matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
            tilEmail.setError("Please Enter Valid Email Id.");
        } else {
            tilEmail.setError("");
            valid = true;
        }
        if (valid) {
            User user = new User();
            // The email is sent in the User's username field, and the company id is added below
            // before the User is turned into JSON.
            user.setUsername(edtEmail.getText().toString());
            try {
                Toolbox.showProgressDialog(context, getResources().getString(R.string.please_wait));
                Response.Listener<UserWrapper> listener = new Response.Listener<UserWrapper>() {
                    @Override
                    public void onResponse(UserWrapper response) {
                        Toolbox.hideProgressDialog(context);
                        // A screen left meanwhile has nothing more to show.
                        if (getActivity() == null) return;

                        // The dialog cannot be cancelled, so Ok is the only way out. Its handler
                        // dismisses the dialog and waits two seconds before finishing the
                        // activity, checking again that the fragment is still attached, since it
                        // may have been removed during the wait.
                        final AlertDialog.Builder alert = new AlertDialog.Builder(context, R.style.AppTheme_Dailog);
                        alert.setCancelable(false);
                        alert.setMessage(getResources().getString(R.string.forgot_password_success_msg));
                        alert.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() != null) getActivity().finish();
                                    }
                                }, 2000);

                            }
                        });

                        // Only a responseCode of 0 shows the success bar and the dialog; other
                        // codes show a generic error string from resources and keep the user on
                        // the form.
                        if (response.responseCode == 0L) {
                            Toolbox.showMessageBar(context, "Password has been sent to your registered Email Id.", Toast.LENGTH_LONG);
                            alert.create();
                            alert.show();
                        } else {
                            Toolbox.showMessageBar(context, getResources().getString(R.string.forgot_password_error_msg), Toast.LENGTH_LONG);
                        }
                    }
                };
                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Transport or server errors close the progress dialog and show the text
                        // GsonRequest derives from the VolleyError.
                        Toolbox.hideProgressDialog(context);
                        Toolbox.showMessageBar(context, GsonRequest.getErrorMessage(error), Toast.LENGTH_LONG);
                    }
                };
                user.setCompanyId(Constants.companyId);
                String body = RequestService.gson.toJson(user);
                // Describes the POST request sent to the forgot password endpoint
                RequestTos tos = new RequestTos<>();
                tos.url = Constants.USER_FORGOT_PASSWORD_URL;
                tos.method = Request.Method.POST;
                tos.body = body;
                tos.listener = listener;
                tos.errorListener = errorListener;
                tos.responseClass = UserWrapper.class;
                // ForgotPasswordListener wraps the shared request service and accompanies the
                // request description; common headers are added to GsonRequest.headers just before
                // the request is queued.
                GsonRequest request = new GsonRequest<>(tos, new ForgotPasswordListener(requestService));
                RequestService.addCommonHeaders(GsonRequest.headers, requestService.context);
                requestService.enqueueRequest(request);
            } catch (Exception e) {
                // Any exception raised while building or queuing the request closes the progress
                // dialog opened above.
                Toolbox.hideProgressDialog(context);
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        dbManager = ((DoneApp) activity.getApplicationContext()).getDbManager();

        requestService = DoneApp.getRequestService();
    }
}
