/*
 * Feeds a list of stored GCM notifications to a list widget, one row per entry showing an optional
 * picture, a title, a message and a creation time. Rows are recycled: the ViewHolder built when a
 * row is first inflated stays in the row's tag, and its views are refilled on every getView call.
 */
package in.dorreno.gcm;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import in.dorreno.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import to.done.lib.database.entities.GcmNotification;
import to.done.lib.network.utils.DoneVolley;
import to.done.lib.ui.FontTextView;

public class GcmnotificationAdapter extends BaseAdapter {

    private ImageLoader imageLoader;

    private static final String TAG = GcmnotificationAdapter.class.getSimpleName();
    private final Activity activity;
    private final LayoutInflater inflater;
    /**
     * The adapter keeps the caller's list itself, so its size and order are what the adapter
     * reports.
     */
    private final List<GcmNotification> notifications;

    static class ViewHolder {
        @Bind(R.id.noti_image)
        NetworkImageView notiImage;
        @Bind(R.id.tv_title)
        FontTextView tvTitle;
        @Bind(R.id.tv_date)
        FontTextView tvDate;
        @Bind(R.id.tv_msg)
        FontTextView tvMsg;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public GcmnotificationAdapter(Activity activity, List<GcmNotification> notifications) {
        this.activity = activity;
        this.notifications = notifications;

        this.inflater = LayoutInflater.from(activity);
    }

    private GcmNotification getNotification(int position) {
        return notifications.get(position);
    }

    @Override
    public int getCount() {
        return notifications.size();
    }

    @Override
    public Object getItem(int location) {
        return getNotification(location);
    }

    @Override
    public long getItemId(int position) {
        // A notification without a database id reports 0.
        return notifications.get(position).getId() == null ? 0 : notifications.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final GcmNotification notification = notifications.get(position);

        ViewHolder holder;
        // Only a fresh row inflates the layout and binds a new holder; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.promtions_item, null);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (notification.getPhotoUrl() != null) {
            // A recycled row may come from a message without a picture.
            holder.notiImage.setVisibility(View.VISIBLE);
            // The shared image loader fetches the picture, and the placeholder shows while it
            // loads and if loading fails.
            imageLoader = DoneVolley.getImageLoader();
            holder.notiImage.setDefaultImageResId(R.drawable.img_place_holder);
            holder.notiImage.setErrorImageResId(R.drawable.img_place_holder);
            holder.notiImage.setImageUrl(notification.getPhotoUrl(), imageLoader);
        } else {
            holder.notiImage.setVisibility(View.GONE);
        }

        // Title and message are set on every bind, so a recycled row never keeps text from an
        // earlier entry.
        holder.tvTitle.setText(notification.getTitle());

        holder.tvMsg.setText(notification.getMsg());

        // Passed to Date, which reads it as milliseconds since the epoch.
        Long timestamp = getNotification(position).getCreatedAt();

        Date date = new Date(timestamp);

        // Day/month/four-digit year, a run of spaces, then 24-hour hours and minutes, in the
        // device's default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy         HH:mm");

        holder.tvDate.setText(sdf.format(date));

        return convertView;
    }


}
