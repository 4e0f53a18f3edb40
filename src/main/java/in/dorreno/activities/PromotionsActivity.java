package in.dorreno.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import in.dorreno.DoneApp;
import in.dorreno.R;
import in.dorreno.gcm.GcmnotificationAdapter;

import java.util.Collections;
import java.util.List;

import to.done.lib.database.DBManager;
import to.done.lib.database.entities.GcmNotification;
import to.done.lib.utils.Toolbox;
import to.done.lib.utils.WordUtils;

/**
 * Inbox of the stored push messages, newest first. A long press deletes one. Opened from the
 * drawer with "title", and from a notification with "arg_gcm_title" and "arg_gcm_msg", which are
 * shown in a dialog.
 */
public class PromotionsActivity extends AppBaseActivity {

    private Context context;
    private String title;
    private DBManager dbManager;
    private List<GcmNotification> notifications;
    private GcmnotificationAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_promotions);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // A notification tap passes no title.
        title = getIntent().getStringExtra("title");
        if (title == null) {
            title = "Promotions";
        }

        dbManager = ((DoneApp) getApplicationContext()).getDbManager();
        notifications = dbManager.getAllNotification();
        // Stored in arrival order.
        Collections.reverse(notifications);
        adapter = new GcmnotificationAdapter(this, notifications);
        ListView lvPromotions = (ListView) findViewById(R.id.lv_promotions);
        lvPromotions.setEmptyView(findViewById(R.id.tv_no_promotions));
        lvPromotions.setAdapter(adapter);
        lvPromotions.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppTheme_Dailog);
                builder.setMessage("Delete this message?");
                builder.setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dbManager.deleteGcmMsg(notifications.remove(position));
                        adapter.notifyDataSetChanged();
                    }
                });
                builder.setNegativeButton("CANCEL", null);
                builder.show();
                return true;
            }
        });

        String gcmTitle = getIntent().getStringExtra("arg_gcm_title");
        if (gcmTitle != null && !gcmTitle.isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppTheme_Dailog);
            builder.setTitle(WordUtils.toTitleCase(gcmTitle));
            builder.setMessage(WordUtils.toTitleCase(getIntent().getStringExtra("arg_gcm_msg")));
            builder.setPositiveButton("OKAY", null);
            builder.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Toolbox.sendActionBarTitleBroadcast(context, title, null);
                Toolbox.sendHomeButtonBroadcast(context, 2);
                Toolbox.sendActionBarColorBroadcast(context, R.color.transparent, 0);
                getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }, 100);
    }
}
