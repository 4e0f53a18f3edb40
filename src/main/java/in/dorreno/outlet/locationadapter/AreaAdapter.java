/*
 * Shows SolrArea entries in a spinner, labelling each row with the area's toString and inflating
 * both closed and dropdown rows from spnr_dropdown. A ChildViewHolder kept in each view's tag lets
 * recycled rows skip the view lookup. The closed view adds an area icon on the left and an arrow
 * on the right. getItem hands back the SolrArea itself, so callers reading the selection get the
 * entity rather than its label.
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

import to.done.lib.database.entities.areas.SolrArea;
import to.done.lib.ui.FontTextView;

public class AreaAdapter extends ArrayAdapter {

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
     * Held by reference, not copied, and the super constructor gets no items. Changes made through
     * ArrayAdapter's own add or remove therefore do not reach getCount or getView.
     */
    private List<SolrArea> areas;
    /**
     * Both drawables are shared by every closed-view row and are only loaded on a fresh inflation
     * in getView.
     */
    private Drawable areaIcon;
    private Drawable arrowDrawable;

    public AreaAdapter(Context startingContext, List<SolrArea> startingItems) {
        super(startingContext, R.layout.spnr_dropdown);
        this.context = startingContext;
        areas = startingItems;
        dropDownHelper = new ThemedSpinnerAdapter.Helper(context);
    }

    /**
     * Fails in List.get for a position outside 0..size-1, e.g. 2 on a two-area list.
     */
    private SolrArea getAreaAt(int position) {
        return areas.get(position);
    }

    @Override
    public int getCount() {
        return areas.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        final ChildViewHolder holder;
        if (convertView == null) {
            // Inflate a new view using the helper's themed context
            convertView = dropDownHelper.getDropDownViewInflater().inflate(R.layout.spnr_dropdown, null);
            holder = new ChildViewHolder(convertView);
            // The tag must be set here, otherwise the else branch's getTag would return no holder
            // for a recycled view.
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // Set data

        holder.txt_name.setText(getAreaAt(position).toString());
        // Row 0 gets a fixed literal color while the rest use primaryText. Both branches set a
        // color because a recycled row may still carry the other one.
        if (position == 0) {
            holder.txt_name.setTextColor(Color.parseColor("#C3C3C3"));
        } else {
            holder.txt_name.setTextColor(context.getResources().getColor(R.color.primaryText));

        }

        return convertView;
    }


    @Override
    public Object getItem(int position) {
        return getAreaAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so it is not stable if the list is reordered.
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
            // The area icon is tinted with color_secondary and the arrow with primaryText, both
            // using MULTIPLY.
            areaIcon = context.getResources().getDrawable(R.drawable.ic_area);
            arrowDrawable.setColorFilter(context.getResources().getColor(R.color.primaryText), PorterDuff.Mode.MULTIPLY);
            areaIcon.setColorFilter(context.getResources().getColor(R.color.color_secondary), PorterDuff.Mode.MULTIPLY);

        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // Every property is reset on each call, so a recycled row shows only the current area.
        convertView.setBackground(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
        holder.txt_name.setText(getAreaAt(position).toString());
        holder.txt_name.setTextColor(context.getResources().getColor(R.color.primaryText));
        holder.txt_name.setCompoundDrawablesWithIntrinsicBounds(areaIcon, null, arrowDrawable, null);

        return convertView;
    }

}
