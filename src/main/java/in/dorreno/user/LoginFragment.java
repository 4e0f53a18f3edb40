/*
 * Shows an email and password login form. A login tap validates both fields and posts the
 * credentials as JSON through the app's shared request service. On success it stores the user's
 * id, name, phone and email in shared preferences, marks the session as logged in, optionally
 * opens a screen named in the fragment arguments, and finishes the host activity. onAttach caches
 * the context and services, and onCreateView binds the views and resolves the target screen, so
 * both must run before login.
 */
package in.dorreno.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import in.dorreno.DoneApp;
import in.dorreno.R;
import in.dorreno.activities.ForgotPasswordActivity;
import in.dorreno.activities.SignUpActivity;

import to.done.lib.Constants;
import to.done.lib.database.DBManager;
import to.done.lib.database.entities.user.User;
import to.done.lib.exception.NoInternetException;
import to.done.lib.network.RequestService;
import to.done.lib.network.RequestTos;
import to.done.lib.network.SignInListener;
import to.done.lib.network.utils.GsonRequest;
import to.done.lib.network.utils.SharedPreferencesManager;
import to.done.lib.network.wrapper.UserWrapper;
import to.done.lib.utils.Toolbox;

public class LoginFragment extends Fragment {

  private static final String TAG = LoginFragment.class.getSimpleName();

  @Bind(R.id.edt_username)
  EditText edtUsername;

  @Bind(R.id.til_username)
  TextInputLayout tilUsername;

  @Bind(R.id.edt_password)
  EditText edtPassword;

  @Bind(R.id.til_password)
  TextInputLayout tilPassword;

  private Context context;
  private Resources resources;
  private Bundle arguments;
  private Class targetClass;
  private DBManager dbManager;
  private RequestService requestService;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The activity is kept as the context for dialogs, preferences and resources used later in the
    // network callbacks.
    context = activity;
    dbManager = ((DoneApp) context.getApplicationContext()).getDbManager();
    requestService = DoneApp.getRequestService();
    // Each attach marks the user as logged out until a successful response sets the flag back to
    // true.
    SharedPreferencesManager.putBoolean(context, "is_login", false);
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState
  ) {
    View loginView = inflater.inflate(R.layout.fragment_login, container, false);

    // Binding fills the four form fields, which the click handlers read.
    ButterKnife.bind(this, loginView);

    resources = context.getResources();

    // The same bundle is later forwarded as extras to the target screen.
    arguments = getArguments();

    // screen to open after a successful login, passed by class name
    if (arguments != null) {
      try {
        // A missing key gives a null name, and the failed lookup is caught below. An unknown name
        // is handled the same way. Either case leaves targetClass null, so a successful login only
        // finishes the activity.
        targetClass = Class.forName(arguments.getString("class_name"));
        Toolbox.removeAllToasts();
      } catch (Exception e) {
        e.printStackTrace();
        targetClass = null;
      }
    }

    return loginView;
  }

  @OnClick(R.id.tv_login)
  public void login() {
    // Both fields are always checked, even when the first one fails, so both error messages can
    // show together.
    boolean validate = true;

    if (edtUsername.getText().toString().isEmpty()) {
      tilUsername.setError("Please Enter Registered Email Id");
      validate = false;
    } else if (
        !edtUsername.getText().toString()
            .matches(
                "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*" +
                    "@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")
        ) {
      tilUsername.setError("Please Enter Valid Email Id.");
      validate = false;
    } else {
      // Setting an empty error clears a message left over from an earlier failed attempt.
      tilUsername.setError("");
    }

    if (edtPassword.getText().toString().isEmpty()) {
      tilPassword.setError("Please enter password");
      validate = false;
    } else {
      tilPassword.setError("");
    }

    if (validate) {

      User login = new User();
      login.setPassword(edtPassword.getText().toString());
      login.setPrimaryEmail(edtUsername.getText().toString());

      try {
        // Each outcome hides this dialog: the response, the error, or no connection.
        Toolbox.showProgressDialog(context, getResources().getString(R.string.please_wait));

        Response.Listener listener = new Response.Listener() {
          @Override
          public void onResponse(Object response) {
            UserWrapper userWrapper = (UserWrapper) response;

            Toolbox.hideProgressDialog(context);

            // A response code of 0 means the login succeeded. Any other code shows the server's
            // message instead.
            if (userWrapper.responseCode == 0) {

              SharedPreferencesManager.putLong(context, "user_id", userWrapper.data.id);
              SharedPreferencesManager.putString(context, "prefs_user_name", userWrapper.data.name);
              // Concatenating with an empty string turns the phone into text, so a missing phone
              // is stored as "null".
              SharedPreferencesManager.putString(context, "last_used_mobile", userWrapper.data.primaryPhone + "");
              SharedPreferencesManager.putString(context, "prefs_user_email", userWrapper.data.primaryEmail);
              SharedPreferencesManager.putBoolean(context, "is_login", true);
              // A screen left meanwhile has nothing more to start or finish.
              if (getActivity() == null) return;

              if (targetClass != null) {
                Intent intent = new Intent(getActivity(), targetClass);
                // All of the original arguments, including class_name, go with the new screen.
                intent.putExtras(arguments);
                startActivity(intent);
              }

              // The login screen closes whether or not a target screen was opened.
              getActivity().finish();
            } else {
              Toolbox.showMessageBar(context, userWrapper.responseMsg, 1);
            }
          }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            Toolbox.hideProgressDialog(context);
            Toolbox.showMessageBar(context, GsonRequest.getErrorMessage(error), 1);
          }
        };

        // The company id is set before serialization so it appears in the JSON body.
        login.setCompanyId(Constants.companyId);
        String body = RequestService.gson.toJson(login);

        // POST request to the login endpoint
        RequestTos tos = new RequestTos<>();
        tos.url = Constants.USER_LOGIN_URL;
        tos.method = Request.Method.POST;
        tos.body = body;
        tos.listener = listener;
        tos.errorListener = errorListener;
        tos.responseClass = UserWrapper.class;

        GsonRequest request = new GsonRequest<>(tos, new SignInListener(requestService));
        // The common headers are added through the class-level headers map just before the request
        // is queued.
        RequestService.addCommonHeaders(GsonRequest.headers, requestService.context);
        requestService.enqueueRequest(request);

      } catch (NoInternetException e) {
        Toolbox.hideProgressDialog(context);
        e.printStackTrace();
      }
    }
  }

  @OnClick(R.id.tv_sign_up)
  public void signUp() {
    final Intent intent = new Intent(getActivity(), SignUpActivity.class);
    // The intent is built right away, but it starts 500 ms later on the current thread's looper.
    new Handler().postDelayed(
        new Runnable() {
          @Override
          public void run() {
            // The screen may have been left within the delay.
            if (getActivity() == null) return;
            // start your new activity
            startActivity(intent);

            // fade into the next screen
            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            // finish current activity so the user won't return to it when pressing back.
            getActivity().finish();
          }
        }, 500);// "500" is the delay time in milliseconds.
  }

  @OnClick(R.id.tv_forgot_password)
  public void forgotPassword() {
    // Unlike sign-up, this leaves the login screen open, so pressing back returns to it.
    startActivity(new Intent(getActivity(), ForgotPasswordActivity.class));
  }
}
