/*
 * Shows a list of Outlet records in an AdapterView, using a grid or a list item layout chosen once
 * in the constructor. getView inflates a layout only when it gets no recycled view. It then binds
 * a ViewHolder to that view and stores the holder as the view's tag. Each call fills the holder's
 * text views from one outlet: name, optional description, minimum amount, distance, open or closed
 * label, opening timings and delivery type. getCount treats a null list as empty.
 */
package in.dorreno.outlet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.dorreno.R;

import java.util.List;

import to.done.lib.database.entities.outlet.Outlet;
import to.done.lib.database.entities.outlet.OutletTiming;
import to.done.lib.ui.FontTextView;
import to.done.lib.utils.Toolbox;
import to.done.lib.utils.WordUtils;

public class OutletAdapter extends BaseAdapter {
    private List<Outlet> outlets;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Either layout may be inflated into this holder, so every bound id must exist in both
     * outlet_grid_item and outlet_item.
     */
    static class ViewHolder {

        @Bind(R.id.tv_outlet_name)
        FontTextView outletName;
        @Bind(R.id.tv_outlet_subtext)
        FontTextView outletSubtext;
        @Bind(R.id.tv_timing)
        FontTextView outletTiming;
        @Bind(R.id.tv_minimum_amt)
        FontTextView outletMinimumAmt;
        @Bind(R.id.tv_distance)
        FontTextView outletDistance;

        @Bind(R.id.tv_open_close) FontTextView tvOpenClose;
        @Bind(R.id.tv_deliver_type) FontTextView tvDeliverType;
        public ViewHolder(View view){
            ButterKnife.bind(this,view);
        }
    }

    private boolean isGrid = false;
    /**
     * Set once in the constructor from isGrid, so every row this adapter builds uses the same
     * layout.
     */
    private int layoutResId = 0;
    public OutletAdapter(Context context, List<Outlet> outlets, boolean isGrid) {
        this.context = context;
        this.outlets = outlets;
        this.isGrid = isGrid;

        if(isGrid)
            layoutResId = R.layout.outlet_grid_item;
        else
            layoutResId = R.layout.outlet_item;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the AdapterView asks for no views.
        return outlets != null ? outlets.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns null for a null list or a null entry; the index must still be below getCount.
        return outlets != null && outlets.get(i) != null ? outlets.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup rootViewGroup) {
        // The list is not null-checked here because rows are only requested while getCount is
        // above zero.
        Outlet outlet = outlets.get(position);
        OutletAdapter.ViewHolder holder = null;
        // Inflation and view lookup run only for a fresh row; a recycled row gets its holder back
        // from the tag that was set when it was first inflated.
        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, rootViewGroup, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The name must be non-null, since it is trimmed before being title-cased.
        holder.outletName.setText(WordUtils.toTitleCase(outlet.getName().trim()));
        // Both branches set visibility because a recycled row may have hidden the subtext for an
        // earlier outlet; GONE frees the row's space.
        if(outlet.getDescription() != null && outlet.getDescription().length() != 0) {
            holder.outletSubtext.setText(outlet.getDescription());
            holder.outletSubtext.setVisibility(View.VISIBLE);
        } else {
            holder.outletSubtext.setVisibility(View.GONE);
        }

        // Shows the minimum order amount after the Indian rupee sign.
        holder.outletMinimumAmt.setText("\u20B9" +outlet.getMinOrderAmnt());
        // getDistanceReal must be non-null for floatValue; the formatted value is followed by "
        // KM".
        holder.outletDistance.setText(Toolbox.formatDecimal(outlet.getDistanceReal().floatValue()) + " KM");

        // The label is hidden only when isOutletOpen is true and getOutletOpenStatus is 1; any
        // other combination shows the close_now text in the close colour.
        if(outlet.isOutletOpen() && outlet.getOutletOpenStatus() == 1){
            holder.tvOpenClose.setVisibility(View.GONE);
        }else{
            holder.tvOpenClose.setVisibility(View.VISIBLE);
            holder.tvOpenClose.setText(context.getResources().getString(R.string.close_now));
            holder.tvOpenClose.setTextColor(context.getResources().getColor(R.color.close));
        }

        StringBuilder builder = new StringBuilder();
        boolean haveDisplayedDoubleLine = false;
        // A newline goes before every timing except the first. Two timings give "10:00 to
        // 14:00\n18:00 to 22:00"; no timing gives an empty text.
        for(OutletTiming outletTiming : outlet.getOutletTimings()) {
            if(haveDisplayedDoubleLine)
                builder.append("\n");
            builder.append(String.format("%s to %s", outletTiming.getOpenTime(), outletTiming.getCloseTime()));
            haveDisplayedDoubleLine = true;
        }
        // The builder is passed directly as the CharSequence to show.
        holder.outletTiming.setText(builder);

        holder.tvDeliverType.setText(outlet.getDeliveryType());

        // The returned view keeps its holder tag, so a later call can reuse it without inflating
        // again.
        return convertView;
    }

}
