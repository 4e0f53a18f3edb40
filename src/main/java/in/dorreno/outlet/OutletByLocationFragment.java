/*
 * Drives three chained spinners (city, area, outlet), each filled from a network reply, and opens
 * the chosen outlet's menu. Every request goes through send, which shows a progress dialog; the
 * reply's listener or errorListener hides it. Each list is rebuilt with a prompt object at index
 * 0, so a spinner position is also the index of the chosen item in cities, areas or outlets.
 * Choosing an area stores it as the app-wide default subarea. It also empties the stored outlet
 * tables before asking for that area's nearest outlets, and openOutlet later reads that area from
 * selectedArea.
 */
package in.dorreno.outlet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import in.dorreno.DoneApp;
import in.dorreno.R;
import in.dorreno.activities.ProductCategoryActivity;
import in.dorreno.outlet.locationadapter.AreaAdapter;
import in.dorreno.outlet.locationadapter.CityAdapter;
import in.dorreno.outlet.locationadapter.OutletArrayAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import to.done.lib.Constants;
import to.done.lib.database.DBManager;
import to.done.lib.database.entities.areas.SolrArea;
import to.done.lib.database.entities.areas.SolrCity;
import to.done.lib.database.entities.outlet.Outlet;
import to.done.lib.exception.NoInternetException;
import to.done.lib.network.AreaDownloadListener;
import to.done.lib.network.CityDownloadListener;
import to.done.lib.network.OutletListener;
import to.done.lib.network.RequestService;
import to.done.lib.network.RequestTos;
import to.done.lib.network.utils.GsonRequest;
import to.done.lib.network.wrapper.CityWrapper;
import to.done.lib.network.wrapper.OutletWrapper;
import to.done.lib.network.wrapper.SubareaWrapper;
import to.done.lib.utils.Toolbox;

/**
 * Finds an outlet by location: the company's cities, then the chosen city's areas, then the
 * outlets nearest the chosen area. Choosing an outlet opens its menu. Each spinner starts with a
 * prompt row at position 0, which selects nothing.
 */
public class OutletByLocationFragment extends Fragment {

    /**
     * Kept from onAttach, which runs before onCreateView, so it is set before loadCities shows the
     * first dialog.
     */
    private Context context;
    private RequestService requestService;
    private DBManager dbManager;

    private Spinner spnCity;
    private Spinner spnArea;
    private Spinner spnOutlet;

    /**
     * Each list matches its spinner row for row, with the prompt at 0; each is replaced whole when
     * its reply arrives.
     */
    private List<SolrCity> cities;
    private List<SolrArea> areas;
    private List<Outlet> outlets;
    /**
     * Set by loadOutlets and read by openOutlet; the outlet spinner is only filled after
     * loadOutlets has run, so it is set whenever an outlet can be chosen.
     */
    private SolrArea selectedArea;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.dbManager = ((DoneApp) context.getApplicationContext()).getDbManager();
        this.requestService = DoneApp.getRequestService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_outlet_by_location, container, false);
        spnCity = ButterKnife.findById(view, R.id.spn_city);
        spnArea = ButterKnife.findById(view, R.id.spn_area);
        spnOutlet = ButterKnife.findById(view, R.id.spn_outlet);
        // The area and outlet spinners stay hidden until their first reply arrives.
        spnArea.setVisibility(View.GONE);
        spnOutlet.setVisibility(View.GONE);

        spnCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Setting an adapter selects row 0 and calls this listener, so the guard keeps the
                // prompt row from starting a request.
                if (position > 0) {
                    // Position equals list index because of the prompt; choosing position 1 loads
                    // the areas of the first real city.
                    loadAreas(cities.get(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spnArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                if (position > 0) {
                    loadOutlets(areas.get(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spnOutlet.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                if (position > 0) {
                    openOutlet(outlets.get(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Runs on every view creation, so coming back to this fragment fetches the cities again.
        loadCities();
        return view;
    }

    /**
     * Shared by all three requests: it hides the dialog that send showed and shows the request's
     * error text.
     */
    private final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Toolbox.hideProgressDialog(context);
            Toolbox.showMessageBar(context, GsonRequest.getErrorMessage(error), 3);
        }
    };

    /**
     * The Solr URLs carry their query, so these are GETs without a body.
     */
    private void loadCities() {
        RequestTos<CityWrapper> tos = new RequestTos<>();
        tos.url = Constants.CITIES_URL;
        tos.method = Request.Method.GET;
        tos.responseClass = CityWrapper.class;
        tos.errorListener = errorListener;
        tos.listener = new Response.Listener<CityWrapper>() {
            @Override
            public void onResponse(CityWrapper response) {
                Toolbox.hideProgressDialog(context);
                // CityDownloadListener has stored them.
                cities = new ArrayList<>(dbManager.getCities());
                // The prompt goes into the copy at index 0, leaving the list returned by dbManager
                // as it was.
                SolrCity prompt = new SolrCity();
                prompt.setCityName("Select city...");
                cities.add(0, prompt);
                spnCity.setAdapter(new CityAdapter(context, cities));
            }
        };
        send(new GsonRequest<>(tos, new CityDownloadListener(requestService)));
    }

    private void loadAreas(SolrCity city) {
        // A new city hides the old outlets at once; the area spinner keeps its old rows until this
        // reply replaces its adapter.
        spnOutlet.setVisibility(View.GONE);
        RequestTos<SubareaWrapper> tos = new RequestTos<>();
        // The city id is appended as is: a city with id 12 queries SUBAREAS_URL followed by 12.
        tos.url = Constants.SUBAREAS_URL + city.getCityId();
        tos.method = Request.Method.GET;
        tos.responseClass = SubareaWrapper.class;
        tos.errorListener = errorListener;
        tos.listener = new Response.Listener<SubareaWrapper>() {
            @Override
            public void onResponse(SubareaWrapper response) {
                Toolbox.hideProgressDialog(context);
                areas = new ArrayList<>();
                SolrArea prompt = new SolrArea();
                prompt.setSubareaName("Select area...");
                areas.add(prompt);
                // A reply with no response or no docs leaves only the prompt row, yet the spinner
                // is still shown.
                if (response.response != null && response.response.docs != null) {
                    areas.addAll(response.response.docs);
                }
                spnArea.setAdapter(new AreaAdapter(context, areas));
                spnArea.setVisibility(View.VISIBLE);
            }
        };
        send(new GsonRequest<>(tos, new AreaDownloadListener(requestService)));
    }

    /**
     * The chosen area becomes the default one of a new delivery address. Like requestOutlet, the
     * outlet tables are emptied first, so OutletListener can store the nearest outlets.
     */
    private void loadOutlets(SolrArea area) {
        // These are written before the request is sent, so they change even if the request later
        // fails.
        selectedArea = area;
        // The Constants fields are static, so every screen that reads the default subarea sees
        // this choice.
        Constants.defaultSubareaName = area.getSubareaName();
        Constants.defaultSubareaId = area.getSubareaId();
        Constants.defaultAreaId = Long.valueOf(area.getAreaId());

        // The body is JSON of the form {"company_id": …, "subarea_id": …}, serialized with
        // RequestService.gson.
        Map<String, Object> body = new HashMap<>();
        body.put("company_id", Constants.companyId);
        body.put("subarea_id", area.getSubareaId());
        RequestTos<OutletWrapper> tos = new RequestTos<>();
        tos.url = Constants.NEAREST_OUTLETS_BY_SUBAREA_URL;
        tos.method = Request.Method.POST;
        tos.body = RequestService.gson.toJson(body);
        tos.responseClass = OutletWrapper.class;
        tos.errorListener = errorListener;
        tos.listener = new Response.Listener<OutletWrapper>() {
            @Override
            public void onResponse(OutletWrapper response) {
                Toolbox.hideProgressDialog(context);
                outlets = new ArrayList<>();
                Outlet prompt = new Outlet();
                prompt.setName("Select outlet...");
                outlets.add(prompt);
                outlets.addAll(response.data.outlets);
                spnOutlet.setAdapter(new OutletArrayAdapter(context, outlets));
                spnOutlet.setVisibility(View.VISIBLE);
            }
        };
        // Both clears run here, before send, so the tables are already empty when OutletListener
        // handles the reply; they also stay empty if the request fails.
        dbManager.clearOutletMenuData();
        dbManager.clearOutletData();
        send(new GsonRequest<>(tos, new OutletListener(requestService)));
    }

    /**
     * The dialog is shown before enqueueing. The request's listeners hide it on success or error,
     * and this method hides it on NoInternetException.
     */
    private void send(GsonRequest<?> request) {
        try {
            Toolbox.showProgressDialog(context, getResources().getString(R.string.please_wait));
            // GsonRequest.headers is static and shared by every GsonRequest; the common headers
            // are added to it before each send.
            RequestService.addCommonHeaders(GsonRequest.headers, context);
            requestService.enqueueRequest(request);
        } catch (NoInternetException e) {
            Toolbox.hideProgressDialog(context);
            Toolbox.showMessageBar(context, e.getMessage(), 3);
        }
    }

    /**
     * Opens the outlet's menu with the same extras as the outlet list, the chosen area's name as
     * subarea_name.
     */
    private void openOutlet(Outlet outlet) {
        Bundle args = new Bundle();
        args.putLong("outlet_id", outlet.getId());
        // subarea_name comes from the area chosen in the spinner, not from the outlet.
        args.putString("subarea_name", selectedArea.getSubareaName());
        args.putString("outlet_name", outlet.getName());
        Intent outletIntent = new Intent(getActivity(), ProductCategoryActivity.class);
        outletIntent.putExtras(args);
        startActivity(outletIntent);
        // Called right after startActivity so the fade replaces the default transition for that
        // launch.
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
