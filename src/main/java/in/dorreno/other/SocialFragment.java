/*
 * Shows a share screen with four buttons that send text from string resources to Facebook,
 * Twitter, WhatsApp or an email client. onCreateView inflates the layout and binds the buttons,
 * onResume makes this fragment their click listener, and onClick picks the share text by the
 * clicked view's id. The three social buttons go through shareToApp, which searches the installed
 * ACTION_SEND handlers for a matching activity. Email builds its own intent aimed at the Gmail
 * compose activity and wraps it in a chooser. onStart reports a screen view to analytics each time
 * the fragment starts.
 */
package in.dorreno.other;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.dorreno.R;

import java.util.List;

import to.done.lib.utils.GoogleAnalyticsManager;

public class SocialFragment extends Fragment implements View.OnClickListener {
    /**
     * Filled by the view binder during onCreateView and nulled by its unbind, so these are only
     * usable while the view exists.
     */
    @Bind(R.id.facebookShare) ImageView facebookShare;
    @Bind(R.id.twitterShare) ImageView twitterShare;
    @Bind(R.id.whatsappShare) ImageView whatsappShare;
    @Bind(R.id.emailShare) ImageView emailShare;


    // Sends the text to the first activity whose class name contains pName.
    private void  shareToApp(String appText,String pName,int requestCode) {


        // A plain-text ACTION_SEND intent makes queryIntentActivities list every activity that
        // accepts shared text; pName is then matched case-sensitively against those activities'
        // class names.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, appText);

        PackageManager pm = getActivity().getPackageManager();
        List<ResolveInfo> lst = pm.queryIntentActivities(sendIntent, 0);
        boolean isAppInstalled=false;
        for (ResolveInfo resInfo : lst) {
            // Only the first match is launched, and break stops the loop there, so with two
            // matching activities the one PackageManager lists first wins.
            if (resInfo.activityInfo.name != null && resInfo.activityInfo.name.contains(pName) ) {
                ComponentName name = new ComponentName(resInfo.activityInfo.applicationInfo.packageName, resInfo.activityInfo.name);
                sendIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                sendIntent.setComponent(name);
                startActivityForResult(sendIntent,requestCode);
                isAppInstalled = true;
                break;
            }
        }

        // Reached when the list is empty or no class name contains pName; the toast uses the raw
        // pName, e.g. "There is no twitter client installed."
        if (!isAppInstalled) {
            Toast.makeText(getActivity(), "There is no " + pName + " client installed.", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.facebookShare:
                // Html.fromHtml(...).toString() strips markup from the resource, so the receiving
                // app gets plain text.
                String shareTextFacebook= Html.fromHtml(getString(R.string.facebook)).toString();
                shareToApp(shareTextFacebook,"facebook",10);
                break;
            case R.id.twitterShare:
                String shareTextTwitter= Html.fromHtml(getString(R.string.twitter)).toString();
                shareToApp(shareTextTwitter,"twitter",11);
                break;
            case R.id.whatsappShare:
                String shareTextWhatsapp= Html.fromHtml(getString(R.string.whatsapp)).toString();
                shareToApp(shareTextWhatsapp,"whatsapp",12);
                break;
            case R.id.emailShare:
                String shareTextEmail= Html.fromHtml(getString(R.string.email_body)).toString();
                String subject= Html.fromHtml(getString(R.string.email_subject)).toString();

                final Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822");
                // setClassName pins the intent to one compose activity, and the chooser wraps it;
                // an ActivityNotFoundException from starting it becomes a toast instead of a
                // crash.
                emailIntent.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                emailIntent.putExtra(Intent.EXTRA_TEXT, shareTextEmail);
                try {
                    startActivityForResult(Intent.createChooser(emailIntent, "Send mail..."),13);
                }
                catch (ActivityNotFoundException ex) {
                    Toast.makeText(getActivity(), "There is no email client installed.", Toast.LENGTH_SHORT).show();

                }
                break;
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_social, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are attached here rather than in onCreateView, so they are set again on every
        // resume, after ButterKnife.bind has filled the fields.
        facebookShare.setOnClickListener(this);
        twitterShare.setOnClickListener(this);
        whatsappShare.setOnClickListener(this);
        emailShare.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sent on every onStart, so returning to this screen counts as another view.
        GoogleAnalyticsManager.sendScreenView(getActivity(), "Share App Screen");
    }

}
