/*
 * Implements the ButterKnife binder for TimeSlotAdapter.ViewHolder. bind fetches the required
 * android.R.id.text1 view from the source and casts it to CheckedTextView into text, and unbind
 * clears that field to null.
 */
package in.dorreno.personaldetails;

import android.view.View;
import android.widget.CheckedTextView;

import butterknife.ButterKnife;

public class TimeSlotAdapter$ViewHolder$$ViewBinder<T extends TimeSlotAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {

        target.text = (CheckedTextView) finder.castView((View) finder.findRequiredView(source, android.R.id.text1,
                "field 'text'"), android.R.id.text1, "field 'text'");
    }

    @Override
    public void unbind(T target) {
        target.text = null;
    }
}
