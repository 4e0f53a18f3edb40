/*
 * Shows a company's outlets as a list or a grid, with a banner slider as the header and an
 * optional map tab. Outlets come from the local database and are sorted by name; once a location
 * fix arrives they are re-sorted by distance. onAttach caches the services that the other methods
 * use, so it must run before onCreateView. onCreateView builds the list, asks for location
 * permission, and sets up the tabs. loadBanners then swaps a placeholder header for a timed slider
 * once the banner request answers.
 */
package in.dorreno.outlet;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nirhart.parallaxscroll.views.ParallaxListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import in.dorreno.DoneApp;
import in.dorreno.R;
import in.dorreno.activities.ProductCategoryActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import to.done.lib.Constants;
import to.done.lib.database.DBManager;
import to.done.lib.database.entities.outlet.Outlet;
import to.done.lib.database.entities.outlet.OutletTiming;
import to.done.lib.exception.NoInternetException;
import to.done.lib.network.RequestService;
import to.done.lib.network.request.BannerRequest;
import to.done.lib.network.response.BannerResponse;
import to.done.lib.network.utils.SharedPreferencesManager;
import to.done.lib.network.wrapper.BannerWrapper;
import to.done.lib.ui.HeaderGridView;
import to.done.lib.ui.pageindicator.CirclePageIndicator;
import to.done.lib.utils.AppPermission;
import to.done.lib.utils.GoogleAnalyticsManager;
import to.done.lib.utils.Toolbox;

public class OutletFragment extends Fragment {

    static final String TAG = OutletFragment.class.getSimpleName();

    @Bind(R.id.outlet_list)
    ParallaxListView lvOutlet;

    @Bind(R.id.outlet_grid)
    HeaderGridView gvOutlet;

    @Bind(R.id.llListContainer)
    LinearLayout llListContainer;

    @Bind(R.id.llMaps)
    LinearLayout llMaps;

    /**
     * Read from the database on the first refresh and kept afterwards; each refresh sorts this
     * same list in place.
     */
    private List<Outlet> outlets;

    private Context context;
    private OutletAdapter outletAdapter;

    private LocationManager locationManager;
    private LocationListener locationListener;

    /**
     * Most recent fix; while it is null, outlets are ordered by name instead of by distance.
     */
    private Location lastLocation;
    private DBManager dbManager;



    /**
     * Read from a boolean resource in onAttach; it decides whether the grid or the list is used,
     * both for outlets and for the banner header.
     */
    private boolean isGridView;
    private RequestService requestService;
    private Timer timer;
    ImageView headerImage;
    private ArrayList<String> bannerUrls;
    private ViewPager viewPager;
    @Bind(R.id.tablayout)
    TabLayout tabLayout;
    /**
     * Index of the next banner page that slideRunnable will show; it keeps growing and is wrapped
     * by a modulo on each use.
     */
    private int currentPage = 0;
    /**
     * Created with the fragment, so runnables posted from the timer's background thread run on
     * this handler's thread instead.
     */
    Handler handler = new Handler();


    private AppPermission permission;


    /**
     * Shows a message when a GPS search starts and another when the first fix arrives. On that fix
     * it reads the last GPS location and, if one exists, unregisters itself so later events are
     * ignored. Stopped and satellite events do nothing.
     */
    public GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {
        @Override
        public void onGpsStatusChanged(int event) {
            switch (event) {
                case GpsStatus.GPS_EVENT_STARTED:
                    Toolbox.showMessageBar(context, "GPS_SEARCHING", 3);
                    break;

                case GpsStatus.GPS_EVENT_STOPPED:
                    break;

                case GpsStatus.GPS_EVENT_FIRST_FIX:
                    Toolbox.showMessageBar(context, "GPS_LOCKED", 3);
                    Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (gpsLocation != null) {
                        System.out.println("GPS Info:" + gpsLocation.getLatitude() + ":" + gpsLocation.getLongitude());
                        locationManager.removeGpsStatusListener(gpsStatusListener);
                    }
                    break;

                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                    break;
            }
        }
    };
    /**
     * Orders outlets nearest first, using their distance from lastLocation, so lastLocation must
     * be non-null whenever this runs.
     */
    Comparator<Outlet> distanceComparator = new Comparator<Outlet>() {
        public int compare(Outlet outlet1, Outlet outlet2) {

            // When either outlet is null the comparison skips the distance work and reports 1.
            int retrn = 1;

            if (outlet1 != null && outlet2 != null) {
                double distance1 = Toolbox.haversineDistance(lastLocation.getLatitude(), lastLocation.getLongitude(), outlet1.getLat().floatValue(), outlet1.getLon().floatValue());
                double distance2 = Toolbox.haversineDistance(lastLocation.getLatitude(), lastLocation.getLongitude(), outlet2.getLat().floatValue(), outlet2.getLon().floatValue());

                // As a side effect, sorting stores each outlet's computed distance on it, which is
                // why the one-outlet case in refreshOutlets sets the distance by hand.
                outlet1.setDistanceReal((float) distance1);
                outlet2.setDistanceReal((float) distance2);

                if (distance1 < distance2) {
                    retrn = -1;
                } else if (distance1 > distance2) {
                    retrn = 1;
                } else {
                    retrn = 0;
                }
            }


            return retrn;
        }
    };
    /**
     * Orders by String.compareTo on the outlet names, which is case-sensitive: "Zeta" sorts before
     * "alpha".
     */
    Comparator<Outlet> nameComparator = new Comparator<Outlet>() {
        public int compare(Outlet outlet1, Outlet outlet2) {

            int retrn = 1;

            if (outlet1 != null && outlet2 != null) {
                String name1 = outlet1.getName();
                String name2 = outlet2.getName();

                retrn = name1.compareTo(name2);
            }

            return retrn;
        }
    };



    /**
     * Opens the product categories for one outlet, passing its id and its name.
     */
    final void openOutlet(final Outlet outlet){
        final Bundle args = new Bundle();
        args.putLong("outlet_id", outlet.getId());
        // The outlet name is sent under both "subarea_name" and "outlet_name".
        args.putString("subarea_name", outlet.getName());
        args.putString("outlet_name", outlet.getName());

        final Intent outletIntent = new Intent(getActivity(), ProductCategoryActivity.class);
        outletIntent.putExtras(args);

        startActivity(outletIntent);
        // Must follow startActivity so that the fade animations replace the default transition.
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);


    }
    /**
     * Runs before onCreateView, so dbManager, requestService and isGridView are ready when
     * refreshOutlets first runs. The casts require the application object to be a DoneApp.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.dbManager = ((DoneApp) context.getApplicationContext()).getDbManager();
        this.requestService = ((DoneApp) context.getApplicationContext()).getRequestService();
        this.isGridView = context.getResources().getBoolean(R.bool.show_outlet_as_grid_view);
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup container, final Bundle savedInstanceState) {

        final View view = layoutInflater.inflate(R.layout.fragment_outlet, null);

        ButterKnife.bind(this, view);

        // Temporary header that loadBanners later removes; it is GONE, so it takes no space until
        // then.
        headerImage = new ImageView(context);
        headerImage.setMaxHeight(200);
        headerImage.setImageResource(R.drawable.img_nav_header);
        headerImage.setVisibility(View.GONE);
        // Called before location updates start, so on a fresh fragment lastLocation is still null
        // and this builds the adapter, the header and the click handling.
        refreshOutlets();
        boolean isAllPermitted = true;

        // Below Android M, permissions are granted at install, so isAllPermitted stays true and
        // updates start at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permission = new AppPermission(getActivity());
            if (!permission.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) || !permission.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                // Both branches use request code 2, which onRequestPermissionsResult matches
                // before it starts the updates.
                if (permission.shouldShowRationale(Manifest.permission.ACCESS_FINE_LOCATION) || permission.shouldShowRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    permission.showPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, 2);
                    isAllPermitted = false;
                } else {
                    permission.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
                    isAllPermitted = false;
                }
            }
        }
        // When permission had to be asked for, updates start from onRequestPermissionsResult
        // instead.
        if (isAllPermitted) {

            startLocationUpdates();
        }

        boolean maps = getActivity().getResources().getBoolean(R.bool.show_maps);
        // Map is added first and Outlets second and selected. The listener below compares the tab
        // position with 0 and 1 in that same order.
        tabLayout.addTab(tabLayout.newTab().setText("Map"), false);
        tabLayout.addTab(tabLayout.newTab().setText("Outlets"), true);
        // Set after the tabs are added, so the selection made by addTab does not reach it; the
        // visibility block below sets the first state by hand.
        tabLayout.setOnTabSelectedListener(
                new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        if (tab.getPosition() == 0) {
                            llMaps.setVisibility(View.VISIBLE);
                            llListContainer.setVisibility(View.GONE);
                        }
                        if (tab.getPosition() == 1) {
                            llMaps.setVisibility(View.GONE);
                            llListContainer.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                    }
                });
        // Without maps the tab bar is hidden. With maps the list is shown and the map hidden,
        // matching the "Outlets" tab that is selected first.
        if (!maps) {
            tabLayout.setVisibility(View.GONE);
            llListContainer.setVisibility(View.VISIBLE);
        } else {
            llMaps.setVisibility(View.GONE);
            llListContainer.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                if (AppPermission.isGranted(grantResults))
                    startLocationUpdates();
                break;
            }
        }
    }

    /**
     * Gets one location fix and uses it to re-sort the outlets by distance.
     */
    private void startLocationUpdates() {
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        locationListener = new LocationListener() {
            // A fix is kept only once the outlets have been loaded, so the re-sort has a list to
            // work on.
            public void onLocationChanged(Location location) {
                if (location != null && outlets != null) {
                    lastLocation = location;
                    refreshOutlets();
                }

                // Unregisters after the first callback whatever it carried, so at most one update
                // is applied.
                locationManager.removeUpdates(this);
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            public void onProviderEnabled(String provider) {
            }

            public void onProviderDisabled(String provider) {
            }
        };
        // The listener is passed in as well, so any update it gets later arrives through
        // onLocationChanged above.
        lastLocation = Toolbox.getLastBestLocation(locationManager, locationListener);
        // The preference defaults to true and is set to false once the message has shown, so the
        // GPS-off message appears at most once per install, 1500 ms after this runs.
        if (lastLocation == null && SharedPreferencesManager.getPreferences(context).getBoolean("prefs_show_location_off_msg", true))
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    Toolbox.showMessageBar(getActivity(), "We found that you have disabled your GPS. Please turn on so we can find the nearest outlet for you.", 3);
                    SharedPreferencesManager.putBoolean(context, "prefs_show_location_off_msg", false);
                }
            }, 1500);
    }

    /**
     * Reads the outlets on the first call, then either re-sorts them by distance or, while there
     * is no location, sorts them by name and builds the adapter and click handling the first time.
     */
    private void refreshOutlets() {
        if (outlets == null) {
            outlets = dbManager.getOutletsByCompany();
        }

        // This branch only re-sorts the list and asks outletAdapter to redraw; it does not create
        // any views.
        if (lastLocation != null) {
            if (outlets.size() > 1)
                Collections.sort(outlets, distanceComparator);
            else if (outlets.size() == 1) {
                float distance = (float) Toolbox.haversineDistance(lastLocation.getLatitude(), lastLocation.getLongitude(), outlets.get(0).getLat().floatValue(), outlets.get(0).getLon().floatValue());
                outlets.get(0).setDistanceReal(distance);

                outletAdapter.notifyDataSetChanged();
            }
            outletAdapter.notifyDataSetChanged();
        } else {
            // Sorted before the adapter is made, so the first drawing is already in name order.
            if (outlets.size() > 0) Collections.sort(outlets, nameComparator);
            // Built once; later calls without a location only re-sort the list.
            if (outletAdapter == null) {
                outletAdapter = new OutletAdapter(context, outlets, isGridView);
                if (isGridView) {
                    // The header has to be added before the adapter is set
                    if (gvOutlet.getHeaderViewCount() == 0) {
                        gvOutlet.addHeaderView(headerImage);
                        loadBanners();
                    }

                    gvOutlet.setAdapter(outletAdapter);
                    lvOutlet.setVisibility(View.GONE);
                    gvOutlet.setVisibility(View.VISIBLE);

                    // An outlet whose open status is 1 opens at once. Any other status shows the
                    // closing message for the current time, and the outlet opens after "Okay" only
                    // if that message's show-menu value is 1.
                    gvOutlet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            // Reads the item through the view's adapter, whose item positions
                            // count the header rows.
                            final Outlet outlet = (Outlet) adapterView.getAdapter().getItem(position);

                            if (outlet.getOutletOpenStatus() == 1) {
                                openOutlet(outlet);
                            } else {
                                final Calendar calendar = Calendar.getInstance();
                                // Looked up for the present moment, so the message matches the
                                // outlet's timing now.
                                final OutletTiming msg = dbManager.getOutletCloseMessage(outlet.getId(), calendar);

                                final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppTheme_Dailog);
                                builder.setMessage(msg.getOutletMessage());
                                builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        if (msg.getShowMenu() == 1) {
                                        openOutlet(outlet);
                                        }
                                    }
                                });
                                builder.show();

                            }
                        }
                    });
                } else {
                    if (lvOutlet.getHeaderViewsCount() == 0) {
                        lvOutlet.addHeaderView(headerImage);
                        loadBanners();
                    }
                    lvOutlet.setAdapter(outletAdapter);
                    gvOutlet.setVisibility(View.GONE);
                    lvOutlet.setVisibility(View.VISIBLE);

                    // Same handling as the grid's click listener, for the list layout.
                    lvOutlet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(final AdapterView<?> adapterView, View view, int position, long id) {
                            final Outlet outlet = (Outlet) adapterView.getAdapter().getItem(position);
                            if (outlet.getOutletOpenStatus() == 1) {
                                openOutlet(outlet);
                            } else {
                                final Calendar calendar = Calendar.getInstance();
                                final OutletTiming msg = dbManager.getOutletCloseMessage(outlet.getId(), calendar);

                                final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppTheme_Dailog);
                                builder.setMessage(msg.getOutletMessage());
                                builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        if (msg.getShowMenu() == 1) {
                                            openOutlet(outlet);
                                        }
                                    }
                                });
                                builder.show();

                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Requests the company's mobile banners and replaces the placeholder header with a slider when
     * any banner URLs come back. Both the answer and the error close the progress dialog.
     */
    private void loadBanners() {
        try {
            // The progress dialog is hidden in the success and error listeners.
            Toolbox.showProgressDialog(context, getResources().getString(R.string.please_wait));

            // A new list on each call, so a later answer never adds to URLs from an earlier one.
            bannerUrls = new ArrayList<>();
            BannerRequest bannerRequest = new BannerRequest(Constants.companyId, null, "company_banner_mobile");

            requestService.requestBanner(bannerRequest, new Response.Listener<BannerWrapper>() {
                @Override
                public final void onResponse(final BannerWrapper response) {
                    Toolbox.hideProgressDialog(context);
                    // Only a response code of 0 contributes URLs; any other code leaves the list
                    // empty, so the placeholder is removed and no slider is added.
                    if (response.responseCode == 0) {
                        List<BannerResponse> bannerResponseList = response.data;
                        for (int i = 0; i < bannerResponseList.size(); i++) {
                            bannerUrls.add(bannerResponseList.get(i).bannerImage);
                        }
                    }

                    if (isGridView) {
                        // Swaps the header only while one is attached, which here means the
                        // placeholder added in refreshOutlets.
                        if (gvOutlet.getHeaderViewCount() > 0) {
                            // Remove the placeholder header from the grid and its adapter
                            gvOutlet.removeHeaderView(headerImage);
                            if (bannerUrls.size() > 0) {
                                final LayoutInflater inflater = LayoutInflater.from(context);
                                final View bannerView = inflater.inflate(R.layout.layout_slider, null);
                                viewPager = ButterKnife.findById(bannerView, R.id.image_pager);
                                final CirclePageIndicator indicator = ButterKnife.findById(bannerView, R.id.indicator);

                                final ViewPagerAdapter adapter = new ViewPagerAdapter(context, bannerUrls);
                                // The translation cancels the pager's own horizontal slide, so
                                // pages stay in place and cross-fade. At position 0.25 the page
                                // has alpha 0.75; at -1 or 1 and beyond it is fully transparent.
                                viewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
                                    @Override
                                    public final void transformPage(final View page, final float position) {
                                        page.setTranslationX(page.getWidth() * -position);
                                        if (position <= -1.0F || position >= 1.0F) {
                                            page.setAlpha(0.0F);
                                        } else if (position == 0.0F) {
                                            page.setAlpha(1.0F);
                                        } else {
                                            page.setAlpha(1.0F - Math.abs(position));
                                        }
                                    }
                                });
                                viewPager.setAdapter(adapter);
                                indicator.setViewPager(viewPager);
                                // Every 5000 ms after a first 5000 ms delay, the timer's thread
                                // posts slideRunnable to handler, because the page change has to
                                // run on the handler's thread.
                                timer = new Timer();
                                timer.schedule(new TimerTask() {

                                    @Override
                                    public void run() {
                                        handler.post(slideRunnable);
                                    }
                                }, 5000L, 5000L);
                                // Added after the slider is fully set up, in the slot that the
                                // placeholder held.
                                gvOutlet.addHeaderView(bannerView);

                            }
                        }
                    } else {
                        // Same swap as the grid branch above, for the list layout.
                        if (lvOutlet.getHeaderViewsCount() > 0) {

                            lvOutlet.removeHeaderView(headerImage);
                            if (bannerUrls.size() > 0) {
                                final LayoutInflater inflater = LayoutInflater.from(context);
                                final View bannerView = inflater.inflate(R.layout.layout_slider, null);
                                viewPager = ButterKnife.findById(bannerView, R.id.image_pager);
                                final CirclePageIndicator indicator = ButterKnife.findById(bannerView, R.id.indicator);

                                final ViewPagerAdapter adapter = new ViewPagerAdapter(context, bannerUrls);
                                viewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
                                    @Override
                                    public final void transformPage(final View page, final float position) {
                                        page.setTranslationX(page.getWidth() * -position);
                                        if (position <= -1.0F || position >= 1.0F) {
                                            page.setAlpha(0.0F);
                                        } else if (position == 0.0F) {
                                            page.setAlpha(1.0F);
                                        } else {
                                            page.setAlpha(1.0F - Math.abs(position));
                                        }
                                    }
                                });
                                viewPager.setAdapter(adapter);
                                indicator.setViewPager(viewPager);
                                timer = new Timer();
                                timer.schedule(new TimerTask() {

                                    @Override
                                    public void run() {
                                        handler.post(slideRunnable);
                                    }
                                }, 5000L, 5000L);
                                lvOutlet.addHeaderView(bannerView);

                            }
                        }
                    }

                }

            }, new Response.ErrorListener() {
                @Override
                public final void onErrorResponse(final VolleyError error) {
                    // A failed request ends as an answer without banners does: the dialog closes
                    // and the placeholder header is removed.
                    Toolbox.hideProgressDialog(context);
                    // Removes the placeholder so a failed request leaves no empty header behind.
                    if (isGridView) {
                        gvOutlet.removeHeaderView(headerImage);
                    } else {
                        lvOutlet.removeHeaderView(headerImage);
                    }
                }
            });
        } catch (NoInternetException noInternetException) {
            // Closes the dialog opened at the top of this method.
            Toolbox.hideProgressDialog(context);
            noInternetException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Advances the banner pager one page each time the timer fires, wrapping back to the first
     * page.
     */
    Runnable slideRunnable = new Runnable() {
        @Override
        public void run() {
            // With 3 banners the pages go 0, 1, 2, 0, because currentPage 3 becomes 3 % 3 = 0.
            // With no banners the divisor is 1, so page 0 is always shown.
            currentPage = currentPage % (bannerUrls.size() == 0 ? 1 : bannerUrls.size());
            viewPager.setCurrentItem(currentPage++);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The banner slider's timer stops with the view it slides.
        if (timer != null) {
            timer.cancel();
        }
    }
    /**
     * Sends a screen view each time the fragment starts, including when it returns to the
     * foreground.
     */
    @Override
    public void onStart(){
        super.onStart();
        GoogleAnalyticsManager.sendScreenView(getActivity(),"Outlet Screen");
    }
}
