/*
 * Lists TimeSlotBean labels using the platform single-choice list row. getView inflates a row only
 * when no recycled view is given and keeps a ViewHolder in the row's tag. It then sets that row's
 * CheckedTextView to the slot's slotLabel.
 */
package in.dorreno.personaldetails;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

import to.done.lib.utils.TimeSlotBean;

public class TimeSlotAdapter extends BaseAdapter {
    Context context;
    List<TimeSlotBean> timeSlots;
    LayoutInflater inflater;

    public TimeSlotAdapter(Context context, List<TimeSlotBean> timeSlots) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.timeSlots = timeSlots;
    }

    @Override
    public int getCount() {
        return timeSlots.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the slot's label string rather than the TimeSlotBean itself.
        return timeSlots.get(position).slotLabel;
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell slots apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView =
                    inflater.inflate(android.R.layout.simple_list_item_single_choice, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.text.setText(timeSlots.get(position).slotLabel);
        return convertView;
    }


    /**
     * Caches the row's CheckedTextView so recycled rows skip the lookup.
     */
    static class ViewHolder {
        @Bind(android.R.id.text1)
        CheckedTextView text;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
