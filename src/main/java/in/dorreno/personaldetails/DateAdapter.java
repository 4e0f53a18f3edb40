/*
 * Feeds a spinner from a list of FormatedDate values. The closed spinner and its dropdown rows are
 * both drawn from the spnr_dropdown layout through one view holder. The closed view adds the
 * ic_arrow_down drawable tinted with the primary text colour, and dropdown rows get that colour as
 * text.
 */
package in.dorreno.personaldetails;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.ThemedSpinnerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.dorreno.R;

import java.util.List;

import to.done.lib.ui.FontTextView;
import to.done.lib.utils.FormatedDate;

/**
 * Spinner adapter that shows each FormatedDate's displayDate. getCount, getItem and both view
 * methods read the dates list passed in, not ArrayAdapter's own storage.
 */
public class DateAdapter extends ArrayAdapter {
    private final Context context;
    /**
     * Both view methods inflate rows with this helper's dropdown inflater, which works from the
     * context given to the constructor.
     */
    private final ThemedSpinnerAdapter.Helper dropDownHelper;
    /**
     * Loaded and tinted only when getView inflates a new row, then set on every row that getView
     * returns.
     */
    private Drawable arrowDrawable;
    private List<FormatedDate> dates;

    public DateAdapter(Context context, List<FormatedDate> objects) {
        super(context, R.layout.spnr_dropdown);
        this.context = context;
        this.dates = objects;
        dropDownHelper = new ThemedSpinnerAdapter.Helper(context);
    }

    private FormatedDate getDate(int pos) {
        return dates.get(pos);
    }

    @Override
    public int getCount() {
        return dates.size();
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {

        View v = view;
        ChildViewHolder holder = null;
        if (v == null) {
            LayoutInflater inflater = dropDownHelper.getDropDownViewInflater();
            v = inflater.inflate(R.layout.spnr_dropdown, null);
            holder = new ChildViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (ChildViewHolder) v.getTag();
        }
        FormatedDate date = getDate(position);
        holder.txt_name.setText(date.displayDate);
        // Dropdown rows are recoloured every time, recycled or not, and get no arrow.
        holder.txt_name.setTextColor(context.getResources().getColor(R.color.primaryText));
        return v;
    }

    @Override
    public Object getItem(int pos) {
        return getDate(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Item ids are the positions themselves, so position 3 has id 3.
        return pos;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View v = view;
        ChildViewHolder holder = null;
        if (v == null) {
            LayoutInflater inflater = dropDownHelper.getDropDownViewInflater();
            v = inflater.inflate(R.layout.spnr_dropdown, null);
            holder = new ChildViewHolder(v);
            v.setTag(holder);
            // MULTIPLY keeps the drawable's shape and multiplies its colours by primaryText.
            arrowDrawable = context.getResources().getDrawable(R.drawable.ic_arrow_down);
            arrowDrawable.setColorFilter(context.getResources().getColor(R.color.primaryText), PorterDuff.Mode.MULTIPLY);
        } else {
            holder = (ChildViewHolder) v.getTag();
        }
        FormatedDate date = getDate(position);
        holder.txt_name.setText(date.displayDate);
        // The arrow is placed to the right of the text.
        holder.txt_name.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null);
        return v;
    }

    static class ChildViewHolder {
        @Bind(R.id.addressText)
        FontTextView txt_name;

        public ChildViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
