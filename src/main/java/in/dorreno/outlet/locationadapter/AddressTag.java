/*
 * Feeds a spinner from a list of strings, building both the closed view and the dropdown rows from
 * the spnr_dropdown layout. Each inflated row stores a ChildViewHolder in its view tag, so a
 * recycled row reuses it instead of looking the text view up again. getCount, getItem and
 * getItemText all read the same list, so its size bounds every valid position.
 */
package in.dorreno.outlet.locationadapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.ThemedSpinnerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.dorreno.R;

import java.util.List;

import to.done.lib.ui.FontTextView;

public class AddressTag extends ArrayAdapter {

    static class ChildViewHolder {
        @Bind(R.id.addressText)
        FontTextView txt_name;

        public ChildViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }




    private final Context context;


    private final ThemedSpinnerAdapter.Helper dropDownHelper;

    /**
     * Held by reference, not copied. The super constructor gets no items, so ArrayAdapter's own
     * add or remove methods do not change what this adapter shows.
     */
    private List<String> items;
    private Drawable arrowDrawable;

    public AddressTag(Context startingContext, List<String> startingItems) {
        super(startingContext, R.layout.spnr_dropdown);
        this.context = startingContext;
        items = startingItems;
        dropDownHelper = new ThemedSpinnerAdapter.Helper(context);
    }

    /**
     * A position outside 0..size-1 fails in List.get, for example position 3 on a three-item list.
     */
    public final String getItemText(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        final ChildViewHolder holder;
        if (convertView == null) {
            // Inflate a new view using the helper's themed context
            convertView = dropDownHelper.getDropDownViewInflater().inflate(R.layout.spnr_dropdown, null);
            holder = new ChildViewHolder(convertView);
            // Storing the holder in the tag is what lets the else branch recover it from a
            // recycled view.
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // Set data

        holder.txt_name.setText(getItemText(position));
        // Position 0 gets a fixed literal color instead of primaryText. Recycled rows can arrive
        // with either color, so both branches must set it.
        if (position == 0) {
            holder.txt_name.setTextColor(Color.parseColor("#C3C3C3"));
        } else {
            holder.txt_name.setTextColor(context.getResources().getColor(R.color.primaryText));

        }

        return convertView;
    }


    @Override
    public Object getItem(int position) {
        return getItemText(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ChildViewHolder holder;
        if (convertView == null) {
            // Inflate a new view using the helper's themed context
            convertView = dropDownHelper.getDropDownViewInflater().inflate(R.layout.spnr_dropdown, null);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);


            // The arrow loads only when a new view is inflated and is kept in a field shared by
            // every row. Recycled rows reuse the last loaded drawable.
            arrowDrawable = context.getResources().getDrawable(R.drawable.ic_arrow_down);
            arrowDrawable.setColorFilter(context.getResources().getColor(R.color.primaryText), PorterDuff.Mode.MULTIPLY);

        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // Background, text, color and icon are reset on every call, fresh or recycled, so nothing
        // from a previous position carries over.
        convertView.setBackground(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
        holder.txt_name.setText(getItemText(position).toString());
        holder.txt_name.setTextColor(context.getResources().getColor(R.color.primaryText));
        holder.txt_name.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null);

        return convertView;
    }

}
