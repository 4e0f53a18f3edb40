/*
 * Shows Outlet entries in a spinner, labelling each row with the outlet's getName and inflating
 * from spnr_dropdown. A theme given to setDropDownViewTheme is kept by the helper. Since both
 * getView and getDropDownView inflate through that helper, the theme shapes every row inflated
 * afterwards. A ChildViewHolder in each view's tag avoids repeat lookups on recycled rows. getItem
 * returns the Outlet itself, so a selection listener gets the full entity.
 */
package in.dorreno.outlet.locationadapter;

import android.content.Context;
import android.content.res.Resources;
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

import to.done.lib.database.entities.outlet.Outlet;
import to.done.lib.ui.FontTextView;

public class OutletArrayAdapter extends ArrayAdapter {

    static class ChildViewHolder {
        @Bind(R.id.addressText)
        FontTextView txt_name;

        public ChildViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }


    private final Context context;


    /**
     * The helper starts with no dropdown theme, so until one is set its inflater comes from the
     * adapter's context.
     */
    private final ThemedSpinnerAdapter.Helper dropDownHelper;

    /**
     * Held by reference, not copied. The super constructor gets no items, so ArrayAdapter's own
     * add or remove do not affect getCount.
     */
    private List<Outlet> outlets;
    private Drawable storeIcon;
    private Drawable arrowDrawable;

    public OutletArrayAdapter(Context startingContext, List<Outlet> startingItems) {
        super(startingContext, R.layout.spnr_dropdown);
        this.context = startingContext;
        outlets = startingItems;
        dropDownHelper = new ThemedSpinnerAdapter.Helper(context);
    }

    /**
     * Fails in List.get for a position outside 0..size-1, e.g. 5 on a five-outlet list.
     */
    private Outlet getOutletAt(int position) {
        return outlets.get(position);
    }

    @Override
    public int getCount() {
        return outlets.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        final ChildViewHolder holder;
        if (convertView == null) {
            // Inflate a new view using the helper's themed context
            convertView = dropDownHelper.getDropDownViewInflater().inflate(R.layout.spnr_dropdown, null);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // Set data

        holder.txt_name.setText(getOutletAt(position).getName());
        // Row 0 gets a fixed literal color, other rows primaryText. A recycled row may hold
        // either, so each call sets one explicitly.
        if (position == 0) {
            holder.txt_name.setTextColor(Color.parseColor("#C3C3C3"));
        } else {
            holder.txt_name.setTextColor(context.getResources().getColor(R.color.primaryText));

        }

        return convertView;
    }


    @Override
    public Resources.Theme getDropDownViewTheme() {
        // Returns the theme last passed to setDropDownViewTheme, if any.
        return dropDownHelper.getDropDownViewTheme();
    }

    @Override
    public Object getItem(int position) {
        return getOutletAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move when the list changes.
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


            arrowDrawable = context.getResources().getDrawable(R.drawable.ic_arrow_down);
            // The icons are created only when a view is freshly inflated and are shared by all
            // rows through these fields. The store icon is tinted color_secondary and the arrow
            // primaryText.
            storeIcon = context.getResources().getDrawable(R.drawable.ic_store);
            arrowDrawable.setColorFilter(context.getResources().getColor(R.color.primaryText), PorterDuff.Mode.MULTIPLY);
            storeIcon.setColorFilter(context.getResources().getColor(R.color.color_secondary), PorterDuff.Mode.MULTIPLY);


        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // Background, label, color and icons are all reapplied on each call, so a recycled row
        // keeps nothing from the outlet it showed before.
        convertView.setBackground(new ColorDrawable(context.getResources().getColor(R.color.spn_bg)));
        holder.txt_name.setText(getOutletAt(position).getName());
        holder.txt_name.setTextColor(context.getResources().getColor(R.color.primaryText));
        holder.txt_name.setCompoundDrawablesWithIntrinsicBounds(storeIcon, null, arrowDrawable, null);

        return convertView;
    }

    @Override
    public void setDropDownViewTheme(Resources.Theme theme) {
        // Rows inflated before this call keep their old theme; only new inflations use it.
        dropDownHelper.setDropDownViewTheme(theme);
    }

}
