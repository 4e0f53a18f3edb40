/*
 * Supplies Subarea entries to a spinner, with one spnr_dropdown row per entry and a
 * ChildViewHolder cached in each row's tag so recycled rows skip the view lookup. getView draws
 * the closed spinner row: a transparent background, primaryText colour, an area icon on the left
 * and a down arrow on the right. getDropDownView draws the open list, showing position 0 in grey
 * and every other position in primaryText. Counts and items come from the subareas list rather
 * than ArrayAdapter's own storage.
 */
package in.dorreno.personaldetails;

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

import java.util.ArrayList;
import java.util.List;

import to.done.lib.database.entities.areas.Subarea;
import to.done.lib.ui.FontTextView;

public class SubareaAdapter extends ArrayAdapter {

    /**
     * Supplies the inflater for both row kinds, so drop-down rows follow the spinner's theme.
     */
    private final ThemedSpinnerAdapter.Helper dropDownHelper;
    private List<Subarea> subareas;
    private Context context;
    /**
     * Shared by every closed-spinner row; set only when getView inflates a fresh row.
     */
    private Drawable arrowIcon;
    private Drawable areaIcon;

    /**
     * The super call passes no objects, so ArrayAdapter's internal list stays empty. The overrides
     * below read this stored list instead.
     */
    public SubareaAdapter(Context context, ArrayList<Subarea> subareas) {
        super(context, R.layout.spnr_dropdown);
        this.subareas = subareas;
        this.context = context;
        dropDownHelper = new ThemedSpinnerAdapter.Helper(context);
    }

    /**
     * Throws IndexOutOfBoundsException when i is outside 0 to size minus 1, because List.get does.
     */
    public final Subarea getSubarea(int i) {
        return subareas.get(i);
    }

    @Override
    public int getCount() {
        return subareas.size();
    }

    @Override
    public View getDropDownView(int i, View view, ViewGroup viewgroup) {
        ChildViewHolder view_holder;
        if (view == null) {
            view = dropDownHelper.getDropDownViewInflater().inflate(R.layout.spnr_dropdown, null);
            view_holder = new ChildViewHolder(view);
            view.setTag(view_holder);
        } else {
            view_holder = (ChildViewHolder) view.getTag();
        }
        view_holder.txt_name.setText(getSubarea(i).toString());
        // Both branches set a colour because a recycled row keeps whatever colour it was last
        // given. For example, position 0 is drawn #C3C3C3 and positions 1 and up are drawn
        // primaryText.
        if (i == 0) {
            view_holder.txt_name.setTextColor(Color.parseColor("#C3C3C3"));
        } else {
            view_holder.txt_name.setTextColor(context.getResources().getColor(R.color.primaryText));
        }
        return view;
    }


    @Override
    public Object getItem(int i) {
        return getSubarea(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids change if the list order changes.
        return i;
    }

    //Populate the spinner
    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        ChildViewHolder view_holder;
        if (view == null) {
            view = dropDownHelper.getDropDownViewInflater().inflate(R.layout.spnr_dropdown, null);
            view_holder = new ChildViewHolder(view);
            view.setTag(view_holder);
            // The icons are loaded and tinted with MULTIPLY only when a row is first inflated.
            // Recycled rows then reuse the icons held in the fields.
            arrowIcon = context.getResources().getDrawable(R.drawable.ic_arrow_down);
            areaIcon = context.getResources().getDrawable(R.drawable.ic_area);
            arrowIcon.setColorFilter(context.getResources().getColor(R.color.primaryText), PorterDuff.Mode.MULTIPLY);
            areaIcon.setColorFilter(context.getResources().getColor(R.color.color_secondary), PorterDuff.Mode.MULTIPLY);
        } else {
            view_holder = (ChildViewHolder) view.getTag();
        }
        view.setBackground(new ColorDrawable(context.getResources().getColor(R.color.spn_bg)));
        view_holder.txt_name.setText(getSubarea(i).toString());
        // This transparent background replaces the spn_bg one set two lines above, so the row ends
        // up transparent.
        view.setBackground(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
        view_holder.txt_name.setText(getSubarea(i).toString());
        view_holder.txt_name.setTextColor(context.getResources().getColor(R.color.primaryText));
        // Area icon on the left, arrow on the right, each at its intrinsic size.
        view_holder.txt_name.setCompoundDrawablesWithIntrinsicBounds(areaIcon, null, arrowIcon, null);
        return view;
    }

    /**
     * Holds the row's text view once ButterKnife has bound it to addressText.
     */
    static class ChildViewHolder {

        @Bind(R.id.addressText)
        FontTextView txt_name;

        public ChildViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
