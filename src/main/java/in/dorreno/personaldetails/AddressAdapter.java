/*
 * Lists addresses as rows, each showing a tag, the address text, a checkbox and an edit icon. Each
 * row reads its checked state from the Address itself. The edit icon is visible only on checked
 * rows and opens AddAddressActivity for a result, passing that address and the outlet id under the
 * keys AddAddressFragment reads.
 */
package in.dorreno.personaldetails;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.dorreno.R;
import in.dorreno.activities.AddAddressActivity;

import java.util.List;

import to.done.lib.database.entities.user.Address;
import to.done.lib.ui.FontTextView;
import to.done.lib.utils.WordUtils;

public class AddressAdapter extends BaseAdapter {
    private static final String TAG = AddressAdapter.class.getSimpleName();
    private final Activity activity;
    private final List<Address> addresses;
    private final LayoutInflater inflater;
    /**
     * Passed unchanged to Address.buildAddress for each row.
     */
    private final boolean fullAddress;
    private final long outletId;

    public AddressAdapter(Activity activity, List<Address> adds, boolean isFullAddress, long outletId) {
        this.activity = activity;
        this.addresses = adds;
        this.inflater = LayoutInflater.from(activity);
        this.fullAddress = isFullAddress;
        this.outletId = outletId;
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int i) {
        return addresses.get(i);
    }

    @Override
    public long getItemId(int i) {
        // An address whose id is null reports 0, so several such rows can share id 0.
        Long id = addresses.get(i).getId();
        return id == null ? 0 : addresses.get(i).getId();
    }

    @Override
    public View getView(final int pos, View view, ViewGroup perent) {
        final Address address = addresses.get(pos);
        ViewHolder viewHolder;
        // Rows are recycled: a new row gets a ViewHolder stored in its tag, and a reused row hands
        // its holder back. Every view below is then reset from the current address, so nothing
        // from the old row survives.
        if (view == null) {
            view = inflater.inflate(R.layout.address_item, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        if (address.isChecked()) {
            viewHolder.checkbox.setChecked(true);
            viewHolder.imgEdit.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkbox.setChecked(false);
            viewHolder.imgEdit.setVisibility(View.INVISIBLE);
        }
        // The checkbox only mirrors Address.isChecked and cannot be toggled by touch; it also
        // carries the row's address in its tag.
        viewHolder.checkbox.setClickable(false);
        viewHolder.checkbox.setTag(address);
        // A null or empty tag shows as "Home"; any other tag is title-cased.
        String tag = address.getTag() == null ? "" : address.getTag();
        if (tag.length() == 0)
            tag = "Home";
        else
            tag = WordUtils.toTitleCase(tag);
        viewHolder.tvTag.setText(tag);
        viewHolder.tvAddress.setText(address.buildAddress(fullAddress));

        viewHolder.imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View addressView) {
                Intent intent;
                Bundle extras = new Bundle();
                extras.putSerializable("address", address);
                extras.putLong("outlet_id", outletId);
                // is_new_address is only put when true; otherwise the fragment reads the Bundle
                // default of false.
                if (address.isNewAddress()) {
                    extras.putBoolean("is_new_address", true);
                }
                intent = new Intent(activity, AddAddressActivity.class);
                intent.putExtras(extras);
                // Uses request code 1; the fragment finishes the activity with result code 1 after
                // a successful save.
                activity.startActivityForResult(intent, 1);
                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
        return view;
    }

    static class ViewHolder {
        @Bind(R.id.tv_tag)
        FontTextView tvTag;
        @Bind(R.id.tv_address)
        FontTextView tvAddress;
        @Bind(R.id.img_edit)
        ImageView imgEdit;
        @Bind(R.id.address_item_checkbox)
        CheckBox checkbox;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
