/*
 * Shows SolrCity entries in a spinner, labelling rows with the city's toString and inflating from
 * spnr_dropdown. The adapter also implements ThemedSpinnerAdapter. A theme passed to
 * setDropDownViewTheme is stored on the helper, and both getView and getDropDownView inflate
 * through that helper, so the theme affects every newly inflated row. Recycled rows keep the look
 * they were inflated with. Each row's ChildViewHolder lives in its view tag. getItem returns the
 * SolrCity entity.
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

import to.done.lib.database.entities.areas.SolrCity;
import to.done.lib.ui.FontTextView;

public class CityAdapter extends ArrayAdapter implements ThemedSpinnerAdapter {

    static class ChildViewHolder {
        @Bind(R.id.addressText)
        FontTextView txt_name;

        public ChildViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }


    private final Context context;


    /**
     * The helper starts with no dropdown theme. Until setDropDownViewTheme is called, its inflater
     * comes from the adapter's context.
     */
    private final Helper dropDownHelper;

    /**
     * Held by reference, not copied. The super constructor gets no items, so only this list drives
     * getCount and the rows.
     */
    private List<SolrCity> cities;
    private Drawable cityIcon;
    private Drawable arrowDrawable;

    public CityAdapter(Context startingContext, List<SolrCity> startingItems) {
        super(startingContext, R.layout.spnr_dropdown);
        this.context = startingContext;
        cities = startingItems;
        dropDownHelper = new Helper(context);
    }

    /**
     * Fails in List.get for any position outside 0..size-1.
     */
    private SolrCity getCityAt(int position) {
        return cities.get(position);
    }

    @Override
    public int getCount() {
        return cities.size();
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

        holder.txt_name.setText(getCityAt(position).toString());
        // Row 0 uses a fixed literal color instead of primaryText. Both branches set a color
        // because recycled rows may carry either one.
        if (position == 0) {
            holder.txt_name.setTextColor(Color.parseColor("#C3C3C3"));
        } else {
            holder.txt_name.setTextColor(context.getResources().getColor(R.color.primaryText));

        }

        return convertView;
    }


    @Override
    public Resources.Theme getDropDownViewTheme() {
        // Returns whatever theme was last set through setDropDownViewTheme, and nothing set before
        // that.
        return dropDownHelper.getDropDownViewTheme();
    }

    @Override
    public Object getItem(int position) {
        return getCityAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change if the list is reordered.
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
            // Loaded only on a fresh inflation and stored in fields shared by all rows, so later
            // recycled rows reuse these tinted drawables.
            cityIcon = context.getResources().getDrawable(R.drawable.ic_city);
            arrowDrawable.setColorFilter(context.getResources().getColor(R.color.primaryText), PorterDuff.Mode.MULTIPLY);
            cityIcon.setColorFilter(context.getResources().getColor(R.color.color_secondary), PorterDuff.Mode.MULTIPLY);


        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // Unlike the area and address spinners, the closed view gets the spn_bg color, reapplied
        // on every call with the text, color and icons.
        convertView.setBackground(new ColorDrawable(context.getResources().getColor(R.color.spn_bg)));
        holder.txt_name.setText(getCityAt(position).toString());
        holder.txt_name.setTextColor(context.getResources().getColor(R.color.primaryText));
        holder.txt_name.setCompoundDrawablesWithIntrinsicBounds(cityIcon, null, arrowDrawable, null);

        return convertView;
    }

    @Override
    public void setDropDownViewTheme(Resources.Theme theme) {
        // Only views inflated after this call pick up the new theme.
        dropDownHelper.setDropDownViewTheme(theme);
    }

}
