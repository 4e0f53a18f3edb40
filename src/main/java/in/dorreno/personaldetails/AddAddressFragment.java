/*
 * Shows a form for creating or editing one address for an outlet and saves it through DBManager.
 * onAttach caches the database manager and the show_area_subarea flag. onCreateView then reads its
 * arguments, fills the three text fields and builds the subarea and tag spinners. Both spinner
 * listeners write the user's choice straight into the shared address object, so by the time the
 * add button calls addAddress the address already carries the chosen tag and, where the spinner is
 * shown, the subarea. addAddress checks the fields in a fixed order, copies them title-cased into
 * the address, inserts it and finishes the host activity with result 1.
 */
package in.dorreno.personaldetails;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.dorreno.DoneApp;
import in.dorreno.R;
import in.dorreno.outlet.locationadapter.AddressTag;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;

import to.done.lib.Constants;
import to.done.lib.database.DBManager;
import to.done.lib.database.entities.areas.Subarea;
import to.done.lib.database.entities.outlet.Outlet;
import to.done.lib.database.entities.user.Address;
import to.done.lib.ui.FontEditText;
import to.done.lib.utils.GoogleAnalyticsManager;
import to.done.lib.utils.Toolbox;
import to.done.lib.utils.WordUtils;

public class AddAddressFragment extends Fragment {
    @Bind(R.id.edt_address_1)
    FontEditText edtAddressOne;
    @Bind(R.id.float_edt_address_1)
    TextInputLayout tilAddressOne;
    @Bind(R.id.float_edt_address_2)
    TextInputLayout tilAddressTwo;
    @Bind(R.id.float_edt_address_3)
    TextInputLayout tilAddressThree;
    @Bind(R.id.float_edt_tag)
    TextInputLayout tilAddressTag;
    @Bind(R.id.spn_tag)
    Spinner spnTag;
    @Bind(R.id.edt_address_2)
    FontEditText edtAddressTwo;
    @Bind(R.id.edt_address_3)
    FontEditText edtAddressThree;
    @Bind(R.id.edt_tag)
    FontEditText edtTag;
    @Bind(R.id.spn_out_subarea)
    Spinner spnOutletSubarea;
    private Context context;
    private DBManager dbManager;
    private Resources resources;
    /**
     * Read from R.bool.show_area_subarea in onAttach. When false, the subarea spinner is hidden,
     * its selections are ignored, and addAddress may fill in a subarea itself.
     */
    private boolean showAreaSubarea;
    /**
     * The one Address this form edits, taken from the arguments or created in onCreateView; the
     * spinner listeners and addAddress all change this same object.
     */
    private Address address;
    /**
     * Comes from the is_new_address argument; when true, addAddress resets the id to 0 and copies
     * city and state from the outlet before inserting.
     */
    private boolean newAddress;
    private long outletId;
    private AddressTag tagAdapter;
    private SubareaAdapter subareaAdapter;
    private ArrayList<Subarea> subareas;
    private ArrayList<String> tagList;

    /**
     * Entry 0 of the tag list is the address's existing tag, or the "Select Tag..." prompt when it
     * has none, followed by the entries of R.array.spn_tag; with three array entries and no tag
     * the spinner shows four rows. The listener copies whichever row is selected into the address,
     * the prompt included, which is why addAddress rejects a tag equal to "Select Tag...".
     */
    private void setupTagSpinner() {
        tagList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.spn_tag)));
        if (address.getTag() != null)
            tagList.add(0, address.getTag());
        else
            tagList.add(0, "Select Tag...");

        spnTag.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                address.setTag(tagAdapter.getItemText(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
        tagAdapter = new AddressTag(context, tagList);
        spnTag.setAdapter(tagAdapter);
    }

    /**
     * Position 0 is always a Subarea that carries only a name. It is the "Select locality..."
     * prompt when withPrompt is true, otherwise the address's current subarea name. The outlet's
     * real subareas start at index 1.
     */
    private void setupSubareaSpinner(boolean withPrompt) {
        // The cast needs getAllSubsForOutlet to return an ArrayList, and the placeholder added
        // next shifts every real subarea up by one index.
        subareas = (ArrayList<Subarea>) dbManager.getAllSubsForOutlet(outletId);
        if (withPrompt) {
            Subarea sub = new Subarea();
            sub.setSubareaName("Select locality...");
            subareas.add(0, sub);
        } else {
            Subarea currentSubarea = new Subarea();
            currentSubarea.setSubareaName(address.getSubAreaName());
            subareas.add(0, currentSubarea);
        }
        spnOutletSubarea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                // Picks only count when the spinner is shown, and position 0 is skipped because
                // that entry has a name but no id. For example, choosing index 2 copies the
                // outlet's second subarea into the address.
                if (showAreaSubarea) {
                    if (position > 0) {
                        Subarea subarea = subareaAdapter.getSubarea(position);
                        address.setSubareaId(subarea.getId());
                        address.setAreaId(subarea.getAreaId());
                        address.setSubAreaName(subarea.getSubareaName());

                        address.setSubareaId(subarea.getId());
                        address.setAreaId(subarea.getAreaId());
                        try {
                            // The area name comes from a second lookup by area id. If that throws,
                            // the subarea and area ids are already set but the area name keeps its
                            // old value.
                            address.setAreaName(dbManager.getAreaById(subarea.getAreaId()).getAreaName());
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        subareaAdapter = new SubareaAdapter(context, subareas);
        spnOutletSubarea.setAdapter(subareaAdapter);
    }

    @OnClick(R.id.tv_add_address)
    public void addAddress() {
        // Becomes true only when every check below passes. The checks run in order: building,
        // street, landmark, tag, then the free-text tag for "Other"; each branch sets the errors
        // of the earlier fields to an empty string. For example, a filled first field and an empty
        // street empty tilAddressOne's error, flag tilAddressTwo and save nothing.
        boolean isAllInfo = false;
        if (address.getSubareaId() == null) {
            // With the subarea spinner hidden, an address without a subarea takes the outlet's
            // first one, if it has one (entry 0 of subareas only carries a name). The text fields
            // and the tag are then checked as with a chosen subarea.
            if (!showAreaSubarea) {
                if (address.getSubAreaName() == null && subareas.size() > 1) {
                    Subarea firstSubarea = subareas.get(1);
                    address.setSubAreaName(firstSubarea.getSubareaName());
                    address.setSubareaId(firstSubarea.getId());
                    address.setAreaId(firstSubarea.getAreaId());
                }
            } else {
                Toolbox.showMessageBar(context, "Please select subarea", Toast.LENGTH_LONG);
            }
        }
        // With the spinner shown and no subarea chosen, the field checks are skipped and only the
        // message above appears. With the spinner hidden they run even if no subarea could be set.
        if (address.getSubareaId() != null || !showAreaSubarea) {
            if (edtAddressOne.getText().toString().trim().isEmpty()) {
                tilAddressOne.setError("Please enter building name/wing etc");
            } else if (edtAddressTwo.getText().toString().trim().isEmpty()) {
                tilAddressOne.setError("");
                tilAddressTwo.setError("Please enter street");
            } else if (edtAddressThree.getText().toString().trim().isEmpty()) {
                tilAddressOne.setError("");
                tilAddressTwo.setError("");
                tilAddressThree.setError("Please enter landmark");
            } else if (address.getTag() == null || address.getTag().equals("Select Tag...")) {
                tilAddressOne.setError("");
                tilAddressTwo.setError("");
                tilAddressThree.setError("");
                Toolbox.showMessageBar(context, "Please add tag", Toast.LENGTH_LONG);
            } else if (address.getTag().equals("Other")) {
                tilAddressOne.setError("");
                tilAddressTwo.setError("");
                tilAddressThree.setError("");
                // The cast needs the tag adapter's selected row view to be a TextView.
                TextView errorText = (TextView) spnTag.getSelectedView();
                errorText.setError("");
                if (edtTag.getText().toString().trim().isEmpty()) {
                    tilAddressTag.setError("Please specify tag");
                } else {
                    isAllInfo = true;
                }
            } else {
                isAllInfo = true;
            }
        }

        if (isAllInfo) {
            address.setFlatNo(WordUtils.toTitleCase(edtAddressOne.getText().toString().trim()));
            address.setStreet(WordUtils.toTitleCase(edtAddressTwo.getText().toString().trim()));
            address.setLandmark(WordUtils.toTitleCase(edtAddressThree.getText().toString().trim()));
            // An "Other" tag gets the trimmed free text appended in brackets, so " Gym " in edtTag
            // stores "Other(Gym)"; any other tag is only title-cased.
            if (address.getTag().equals("Other")) {
                address.setTag(address.getTag() + "(" + edtTag.getText().toString().trim() + ")");
            } else {
                address.setTag(WordUtils.toTitleCase(address.getTag()));
            }

            // New addresses go in with id 0 and the outlet's city and state; an edited address
            // keeps the id it arrived with.
            if (newAddress) {
                Outlet outlet = dbManager.getOutlet(outletId);
                address.setId(0L);
                address.setNewAddress(newAddress);
                address.setCityId(outlet.getCityId());
                address.setStateId(outlet.getStateId());
            }

            address.setUserId(address.getUserId());
            // On an insert failure the form stays open; only a saved address finishes it with
            // result 1.
            try {
                dbManager.insertAddress(address);
            } catch (SQLException e) {
                e.printStackTrace();
                return;
            }
            // Only reached after a successful insert: the host activity gets result code 1 with an
            // empty intent, closes, and plays the top_to_bottom_exit animation.
            Intent returnIntent = new Intent();
            getActivity().setResult(1, returnIntent);
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.top_to_bottom_exit, R.anim.no_exit);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        // The application object must be DoneApp for this cast. The context, dbManager and flag
        // cached here are used later by onCreateView and addAddress.
        dbManager = ((DoneApp) activity.getApplicationContext()).getDbManager();
        resources = activity.getResources();
        showAreaSubarea = resources.getBoolean(R.bool.show_area_subarea);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_address, container, false);
        ButterKnife.bind(this, rootView);

        // The argument keys match those that AddressAdapter's edit icon puts in its extras. An
        // absent key leaves outletId 0, newAddress false and address null.
        Bundle extras = getArguments();
        if (extras != null) {
            outletId = extras.getLong("outlet_id");
            newAddress = extras.getBoolean("is_new_address");
            address = (Address) extras.getSerializable("address");
        }
        if (!showAreaSubarea) {
            spnOutletSubarea.setVisibility(View.GONE);
        }

        // Editing an existing address: its flat number, street and landmark must be non-null since
        // each is trimmed. The subarea spinner is locked to the address's own subarea name, and
        // only the tag can be changed.
        if (address != null) {
            edtAddressOne.setText(address.getFlatNo().trim());
            edtAddressTwo.setText(address.getStreet().trim());
            edtAddressThree.setText(address.getLandmark().trim());
            spnTag.setPrompt(address.getTag());
            spnOutletSubarea.setPrompt(address.getSubAreaName());
            spnOutletSubarea.setEnabled(false);
            spnTag.setEnabled(true);
            setupSubareaSpinner(false);
            setupTagSpinner();
        } else {
            // For a blank address the flag decides the subarea. False offers the outlet's subareas
            // under a "Select locality..." prompt; true presets the default subarea and area from
            // Constants and locks the spinner to that name.
            if (!context.getResources().getBoolean(R.bool.show_outlet_location_selection)) {
                address = new Address();
                setupSubareaSpinner(true);
                setupTagSpinner();
            } else {
                address = new Address();
                address.setSubAreaName(Constants.defaultSubareaName);
                address.setSubareaId(Constants.defaultSubareaId);
                address.setAreaId(Constants.defaultAreaId);

                setupSubareaSpinner(false);
                setupTagSpinner();

                spnOutletSubarea.setEnabled(false);
                spnTag.setEnabled(true);
            }
        }

        return rootView;
    }

    Subarea selectedSubarea = null;

    /**
     * Reports the screen view on every start, so returning to the form counts again.
     */
    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalyticsManager.sendScreenView(getActivity(), "Add Address Screen");
    }

}
