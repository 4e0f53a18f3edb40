/*
 * Base activity for screens controlled by local broadcasts. onResume registers four receivers, for
 * toolbar title and subtitle, Crouton message bars, a progress dialog and toolbar colours. onPause
 * and onDestroy unregister them, so only the resumed activity reacts. setToolbar installs the
 * support action bar and stores the toolbar that the title and colour receivers draw on.
 * Subclasses must call setToolbar before any of those broadcasts arrive.
 */
package in.dorreno.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import in.dorreno.R;

import to.done.lib.ui.FontTextView;
import to.done.lib.ui.progress.DoneProgressDialog;

public class AppBaseActivity extends AppCompatActivity {

    /**
     * Made on the first show request and reused after that, so its message comes from that first
     * request only.
     */
    DoneProgressDialog progressDialog;

    /**
     * The last crouton made; the hide case uses it.
     */
    Crouton crouton;

    /**
     * Built once with a 7000 ms duration and shared by every crouton this activity shows.
     */
    Configuration croutonConfig;

    private BroadcastReceiver extraReceiver;

    private BroadcastReceiver messageBarReceiver;

    private BroadcastReceiver actionBarTitleReceiver;

    private BroadcastReceiver progressDialogReceiver;

    private BroadcastReceiver actionBarColorReceiver;

    public Toolbar toolbar;

    final static String className = AppBaseActivity.class.getSimpleName();

    /**
     * Only the colour receiver is null-checked; the other three are passed as they are.
     */
    private void unregisterReceivers() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageBarReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(progressDialogReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(actionBarTitleReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(extraReceiver);
        if (actionBarColorReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(actionBarColorReceiver);
        }
    }

    /**
     * This sets the base class's toolbar field. A subclass that declares its own toolbar field, as
     * AddressActivity does, hides this one, so the receivers see a toolbar only through this call.
     */
    public final void setToolbar(Toolbar toolbar) {
        getDelegate().setSupportActionBar(toolbar);
        this.toolbar = toolbar;
        getDelegate().getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        unregisterReceivers();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume makes new receiver objects each time, so every pause must drop the old ones
        // first.
        unregisterReceivers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);

        //actionbar title
        actionBarTitleReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A null title or subtitle extra hides that view; an empty string shows it with no
                // text.
                FontTextView txtTitle = (FontTextView) toolbar.findViewById(R.id.toolbar_title);
                FontTextView txtSubTitle = (FontTextView) toolbar.findViewById(R.id.toolbar_subtitle);
                String title = intent.getStringExtra("title_text");
                String subTitle = intent.getStringExtra("subtitle_text");
                if (title != null) {
                    txtTitle.setVisibility(View.VISIBLE);
                    txtTitle.setText(title);
                } else {
                    txtTitle.setVisibility(View.GONE);
                }
                if (subTitle != null) {
                    txtSubTitle.setVisibility(View.VISIBLE);
                    txtSubTitle.setText(subTitle);
                } else {
                    txtSubTitle.setVisibility(View.GONE);
                }
            }
        };
        localBroadcastManager.registerReceiver(actionBarTitleReceiver, new IntentFilter("intent_actionbar_title"));

        //Message bar
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        messageBarReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // An intent sent without extras reads as all defaults, so it clears the message.
                Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
                // 0 hides the last crouton and 1 shows a new one; other values do nothing.
                int customMessageBar = extras.getInt("custom_message_bar", 0);
                // Defaults to 0 when missing; 0 or any value above 4 cancels every crouton and
                // shows nothing.
                int messageType = extras.getInt("message_type");
                String message = extras.getString("message");
                String messageTitle = extras.getString("message_title");
                int messageIcon = extras.getInt("message_icon", 0);
                switch (customMessageBar) {
                    case 0:
                        // The last shown crouton is taken off screen and out of the queue.
                        if (crouton != null) {
                            Crouton.hide(crouton);
                        }
                        break;
                    case 1:
                        if (croutonConfig == null) {
                            Configuration.Builder builder = new Configuration.Builder();
                            builder.setDuration(7000);
                            croutonConfig = builder.build();
                        }
                        // Clears queued and visible croutons first, so at most one message bar is
                        // up at a time.
                        Crouton.cancelAllCroutons();
                        switch (messageType) {
                            case 1:
                                crouton = Crouton.makeText(AppBaseActivity.this, message, Style.INFO);
                                crouton.setConfiguration(croutonConfig);
                                crouton.show();
                                break;
                            case 2:
                                crouton = Crouton.makeText(AppBaseActivity.this, message, Style.CONFIRM);
                                crouton.setConfiguration(croutonConfig);
                                crouton.show();
                                break;
                            case 3:
                                crouton = Crouton.makeText(AppBaseActivity.this, message, Style.ALERT);
                                crouton.setConfiguration(croutonConfig);
                                crouton.show();
                                break;
                            case 4:
                                View view = getLayoutInflater().inflate(R.layout.layout_message_bar, null);

                                TextView txtTitle = (TextView) view.findViewById(R.id.txt_title);
                                TextView txtMessage = (TextView) view.findViewById(R.id.txt_message);

                                // A null or empty title hides the title row and leaves only the
                                // message.
                                if (messageTitle != null && !messageTitle.isEmpty()) {
                                    txtTitle.setVisibility(View.VISIBLE);
                                    txtTitle.setText(messageTitle);
                                } else {
                                    txtTitle.setVisibility(View.GONE);
                                }

                                txtMessage.setText(message);

                                crouton = Crouton.make(AppBaseActivity.this, view);
                                crouton.setConfiguration(croutonConfig);
                                crouton.show();
                                break;
                        }
                }
            }
        };
        localBroadcastManager.registerReceiver(messageBarReceiver, new IntentFilter("intent_message_bar"));


        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        progressDialogReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
                // 0 dismisses the dialog if it is showing and 1 shows it; other values are
                // ignored.
                int dialogState = extras.getInt("custom_progress_dialog", 0);
                String msg = extras.getString("message");
                switch (dialogState) {
                    case 0:
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;

                    case 1:
                        if (progressDialog == null) {
                            progressDialog = DoneProgressDialog.create(AppBaseActivity.this, msg,
                                    ContextCompat.getColor(AppBaseActivity.this, R.color.color_primary));
                        }
                        progressDialog.show();
                        break;
                }
            }
        };
        localBroadcastManager.registerReceiver(progressDialogReceiver, new IntentFilter(
                "intent_progress_dialog"));

        //actionbar color receiver
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        actionBarColorReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Types 0 and 1 differ only in the tint of the title and subtitle text; other
                // types leave the toolbar as it is.
                int colorType = intent.getIntExtra("action_bar_bg_color_type", 0);
                // Holds a colour resource id, resolved by getColor below. The key has a double
                // underscore, so senders must use it exactly.
                int color = intent.getIntExtra("action_bar__bg_color", R.color.action_bar);

                switch (colorType) {
                    case 0:
                        toolbar.setBackground(new ColorDrawable(getResources().getColor(color)));
                        toolbar.setBackgroundColor(getResources().getColor(color));
                        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setTextColor(getResources().getColor(R.color.ab_tint_color));
                        ((TextView) toolbar.findViewById(R.id.toolbar_subtitle)).setTextColor(getResources().getColor(R.color.ab_tint_color));
                        break;
                    case 1:
                        toolbar.setBackground(new ColorDrawable(getResources().getColor(color)));
                        toolbar.setBackgroundColor(getResources().getColor(color));
                        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setTextColor(getResources().getColor(R.color.ab_product_screen_tint_color));
                        ((TextView) toolbar.findViewById(R.id.toolbar_subtitle)).setTextColor(getResources().getColor(R.color.ab_product_screen_tint_color));
                        break;
                }
            }
        };
        localBroadcastManager.registerReceiver(actionBarColorReceiver, new IntentFilter("action_bar_bg_color"));
    }
}
