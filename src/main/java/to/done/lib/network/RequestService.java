package to.done.lib.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.google.gson.DefaultDateTypeAdapter;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TreeTypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import to.done.lib.Constants;
import to.done.lib.cart.Cart;
import to.done.lib.database.DBManager;
import to.done.lib.database.entities.order.Order;
import to.done.lib.database.entities.outlet.Outlet;
import to.done.lib.exception.NoInternetException;
import to.done.lib.network.request.BannerRequest;
import to.done.lib.network.request.CheckOtpRequest;
import to.done.lib.network.request.CheckorderRequest;
import to.done.lib.network.request.FindMeRequest;
import to.done.lib.network.request.GenerateOtpRequest;
import to.done.lib.network.request.OrderHistoryRequest;
import to.done.lib.network.request.OutletAreaSubareaRequest;
import to.done.lib.network.request.OutletMenuRequest;
import to.done.lib.network.request.OutletRequest;
import to.done.lib.network.request.SaveOrderRequest;
import to.done.lib.network.request.SaveTransactionRequest;
import to.done.lib.network.response.OtpResponse;
import to.done.lib.network.utils.DBSyncListner;
import to.done.lib.network.utils.DoneVolley;
import to.done.lib.network.utils.GsonRequest;
import to.done.lib.network.utils.SharedPreferencesManager;
import to.done.lib.network.wrapper.AreaSubareaWrapper;
import to.done.lib.network.wrapper.BannerWrapper;
import to.done.lib.network.wrapper.CheckOrderWrapper;
import to.done.lib.network.wrapper.FindMeWrapper;
import to.done.lib.network.wrapper.OrderHistoryWrapper;
import to.done.lib.network.wrapper.OutletMenuWrapper;
import to.done.lib.network.wrapper.OutletWrapper;
import to.done.lib.network.wrapper.SaveTransactionWrapper;
import to.done.lib.utils.Toolbox;

/**
 * Builds JSON POST requests, adds the common headers and puts them on the shared Volley queue.
 * Several methods clear local tables before sending, and their onSynced callbacks refill those
 * tables from the response.
 */
public class RequestService {
    public static final String TAG = RequestService.class.getSimpleName();
    /**
     * Static and overwritten by every constructor call, so the most recently built instance
     * decides which DBManager all methods and the listener classes use.
     */
    public static DBManager dbManager;
    public static Gson gson = new Gson();
    /**
     * Static and set after every successful enqueue, so with several requests in flight the
     * elapsed times in the callbacks are measured from the latest request only.
     */
    static long lastRequestTime;
    public Context context;
    /**
     * Fetched once, when the class is loaded, and shared by all instances.
     */
    private static RequestQueue requestQueue = DoneVolley.getRequestQueue();

    public RequestService(DBManager dbm, Context c) {
        dbManager = dbm;
        context = c;
    }

    /**
     * Uses put, so existing values under these keys are replaced. If getSdkVersion returned 21,
     * client_platform_version would be "android21", with no separator.
     */
    public static void addCommonHeaders(Map<String, String> headers, Context context) {
        headers.put("client_platform", "android");
        headers.put("client_platform_version", "android" + Constants.getSdkVersion());
        headers.put("client_version", Toolbox.getVersionName(context));
        headers.put("Content-Type", "application/json");
    }

    /**
     * Fails before touching the queue, so lastRequestTime is not updated when there is no network.
     */
    public final void enqueueRequest(GsonRequest<?> request) throws NoInternetException {
        if (!Toolbox.isNetworkAvailable(context)) {
            throw new NoInternetException("It seems you have turned off your internet");
        }
        requestQueue.a(request);
        lastRequestTime = System.currentTimeMillis();
    }

    /**
     * Serializes only the cart's first order. The Gson built here skips the fields listed in the
     * exclusion strategy, which the shared gson does not.
     */
    public final String buildSaveOrderJson(final Cart cart) {
        SaveOrderRequest saveOrderRequest = new SaveOrderRequest();

        saveOrderRequest.isPreorder = cart.checkedOut;
        ArrayList<Order> orders = new ArrayList<>();
        Order fo = cart.getFirstOrder();
        SharedPreferences preferences = SharedPreferencesManager.getPreferences(context);
        // An unset UUID is sent as an empty string. The order object is changed in place, so the
        // cart keeps this UUID too.
        String uuid = preferences.getString("PREFS_GCM_UUID", "");
        fo.setDeviceUuid(uuid);
        orders.add(fo);
        saveOrderRequest.orders = orders;
        saveOrderRequest.deliveryType = cart.outletName;
        // Milliseconds to whole seconds, truncated: 1234567 ms becomes 1234.
        saveOrderRequest.orderDate = cart.scheduleDate.getTime() / 1000L;
        saveOrderRequest.totalAmount = cart.getTotalPrice();
        saveOrderRequest.paymentMethod = cart.couponCode;
        saveOrderRequest.user = cart.user;
        // Only this branch reads the user's address, so cart.user and its address must be non-null
        // when it is taken.
        if (cart.outletName == "Deliver") {
            saveOrderRequest.subareaId = cart.user.getAddress().getSubareaId();
        }

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.g = true;
        // leaves out client-side fields, and the User fields the order does not need
        gsonBuilder.a(new ExclusionStrategy() {
            @Override
            public final boolean shouldSkipField(FieldAttributes f) {
                // Names are matched case-insensitively. The first four are skipped on every class;
                // the rest only on classes whose simple name is "User", in any package.
                return (
                        f.a.getName().equalsIgnoreCase("newAddress")
                                || f.a.getName().equalsIgnoreCase("userId")
                                || f.a.getName().equalsIgnoreCase("isNewUser")
                                || f.a.getName().equalsIgnoreCase("checked")
                                || (f.a.getDeclaringClass().getSimpleName().equalsIgnoreCase("User")
                                && (f.a.getName().equalsIgnoreCase("outletId")
                                || f.a.getName().equalsIgnoreCase("oldPassword")
                                || f.a.getName().equalsIgnoreCase("facebookId")
                                || f.a.getName().equalsIgnoreCase("pincode")
                                || f.a.getName().equalsIgnoreCase("redirectUrl")
                                || f.a.getName().equalsIgnoreCase("companyId")
                                || f.a.getName().equalsIgnoreCase("password")
                                || f.a.getName().equalsIgnoreCase("username")
                        )
                        ));
            }
        });

        // builds the Gson instance by hand from the builder's settings
        List<TypeAdapterFactory> factories = new ArrayList<TypeAdapterFactory>();
        factories.addAll(gsonBuilder.e);
        // The copied entries are reversed before the second list is appended after them.
        Collections.reverse(factories);
        factories.addAll(gsonBuilder.f);
        String datePattern = gsonBuilder.h;
        int dateStyle = gsonBuilder.i;
        int timeStyle = gsonBuilder.j;
        DefaultDateTypeAdapter dateTypeAdapter;
        // A non-blank pattern wins. Without one, a date adapter is added only when both styles
        // differ from DateFormat.DEFAULT; if either is DEFAULT, no date adapter is registered.
        if (datePattern == null || "".equals(datePattern.trim())) {
            if (dateStyle != DateFormat.DEFAULT && timeStyle != DateFormat.DEFAULT) {
                dateTypeAdapter = new DefaultDateTypeAdapter(dateStyle, timeStyle);

                // The same adapter instance covers java.util.Date, Timestamp and java.sql.Date.
                factories.add(TreeTypeAdapter.a(TypeToken.get(Date.class), dateTypeAdapter));
                factories.add(TreeTypeAdapter.a(TypeToken.get(Timestamp.class), dateTypeAdapter));
                factories.add(TreeTypeAdapter.a(TypeToken.get(java.sql.Date.class), dateTypeAdapter));
            }
        } else {
            dateTypeAdapter = new DefaultDateTypeAdapter(datePattern);

            factories.add(TreeTypeAdapter.a(TypeToken.get(Date.class), dateTypeAdapter));
            factories.add(TreeTypeAdapter.a(TypeToken.get(Timestamp.class), dateTypeAdapter));
            factories.add(TreeTypeAdapter.a(TypeToken.get(java.sql.Date.class), dateTypeAdapter));
        }
        // Built for this call only; the shared static gson is left unchanged.
        Gson gon = new Gson(gsonBuilder.a, gsonBuilder.c, gsonBuilder.d, gsonBuilder.g, gsonBuilder.k, gsonBuilder.o, gsonBuilder.m, gsonBuilder.n, gsonBuilder.l, gsonBuilder.b, factories);

        String jsonStr = gon.toJson(saveOrderRequest);
        return jsonStr;
    }

    /**
     * The body is a JSON array holding one request, while the other methods send a single object.
     */
    public final void requestOutletMenu(final long outletId, Response.Listener<OutletMenuWrapper> responseListener, Response.ErrorListener errorListener) throws NoInternetException {
        List<OutletMenuRequest> outletMenuRequests = new ArrayList<>();
        outletMenuRequests.add(new OutletMenuRequest(outletId));
        String jsonStr = gson.toJson(outletMenuRequests);

        RequestTos<OutletMenuRequest, OutletMenuWrapper> outletMenuRequestRequestTos = new RequestTos<>();
        outletMenuRequestRequestTos.url = Constants.outletMenuUrl;
        outletMenuRequestRequestTos.method = Request.Method.POST;
        outletMenuRequestRequestTos.body = jsonStr;
        outletMenuRequestRequestTos.listener = responseListener;
        outletMenuRequestRequestTos.errorListener = errorListener;
        outletMenuRequestRequestTos.responseClass = OutletMenuWrapper.class;

        new StringBuilder().append(Constants.outletMenuUrl).append(" -> ").append(jsonStr);
        Toolbox.doNothing();
        // The clears run before enqueueRequest, so if it throws NoInternetException the tables
        // stay empty. On sync only the menu is reinserted; the area/subarea rows cleared for this
        // outlet are not.
        dbManager.clearOutletMenuData();
        dbManager.clearAreaSubarea(outletId);
        GsonRequest<OutletMenuWrapper> outletMenuGsonRequest = new GsonRequest<OutletMenuWrapper>(
                outletMenuRequestRequestTos,
                new DBSyncListner<OutletMenuWrapper>() {
                    @Override
                    public final void onSynced(OutletMenuWrapper responseData) {
                        dbManager.insertOutletMenuInTx(responseData.dataArray);
                        final long now = System.currentTimeMillis();
                        Toolbox.doNothing();
                        new StringBuilder("called download and insertion complete on outlet menu- ").append(now - lastRequestTime);
                        Toolbox.doNothing();
                    }
                });
        // GsonRequest.headers is a static map shared by every request; each call writes the same
        // keys again.
        addCommonHeaders(GsonRequest.headers, context);
        enqueueRequest(outletMenuGsonRequest);
    }

    public final void requestOutlet(Response.Listener<OutletWrapper> responseListener, Response.ErrorListener errorListener) throws NoInternetException {
        // companyId is widened to long for this request.
        OutletRequest outletRequest = new OutletRequest((long) Constants.companyId);
        String jsonStr = gson.toJson(outletRequest);

        RequestTos<OutletRequest, OutletWrapper> outletRequestRequestTos = new RequestTos<>();
        outletRequestRequestTos.url = Constants.outletsByCompanyUrl;
        outletRequestRequestTos.method = Request.Method.POST;
        outletRequestRequestTos.body = jsonStr;
        outletRequestRequestTos.listener = responseListener;
        outletRequestRequestTos.errorListener = errorListener;
        outletRequestRequestTos.responseClass = OutletWrapper.class;

        new StringBuilder().append(Constants.outletsByCompanyUrl).append(" -> ").append(jsonStr);
        Toolbox.doNothing();
        // Menu data is cleared together with outlets, and only outlet data is reinserted on sync.
        dbManager.clearOutletMenuData();
        dbManager.clearOutletData();
        GsonRequest<OutletWrapper> outletGsonRequest = new GsonRequest<>(
                outletRequestRequestTos,
                new DBSyncListner<OutletWrapper>() {
                    @Override
                    public final void onSynced(OutletWrapper responseData) {
                        dbManager.insertOutletDataInTx(responseData.data);
                        final long now = System.currentTimeMillis();
                        new StringBuilder("called download and insertion complete on outlet - ").append(now - lastRequestTime);
                        Toolbox.doNothing();
                    }
                });
        addCommonHeaders(GsonRequest.headers, context);
        enqueueRequest(outletGsonRequest);
    }

    public final void requestOrderHistory(String mobileNoStr, Response.Listener<OrderHistoryWrapper> responseListener, Response.ErrorListener errorListener) throws NoInternetException {
        // The "mobile" argument goes with the number as given; no formatting is applied here.
        OrderHistoryRequest orderHistoryRequest = new OrderHistoryRequest(Constants.companyId, mobileNoStr, "mobile");
        String jsonStr = gson.toJson(orderHistoryRequest);

        RequestTos<OrderHistoryRequest, OrderHistoryWrapper> orderHistoryRequestRequestTos = new RequestTos<>();
        orderHistoryRequestRequestTos.url = Constants.orderHistoryUrl;
        orderHistoryRequestRequestTos.method = Request.Method.POST;
        orderHistoryRequestRequestTos.body = jsonStr;
        orderHistoryRequestRequestTos.listener = responseListener;
        orderHistoryRequestRequestTos.errorListener = errorListener;
        orderHistoryRequestRequestTos.responseClass = OrderHistoryWrapper.class;

        new StringBuilder().append(Constants.orderHistoryUrl).append(" -> ").append(jsonStr);
        Toolbox.doNothing();
        GsonRequest<OrderHistoryWrapper> outletGsonRequest = new GsonRequest<>(
                orderHistoryRequestRequestTos,
                new DBSyncListner<OrderHistoryWrapper>() {
                    @Override
                    public final void onSynced(OrderHistoryWrapper responseData) {
                        try {
                            // Order statuses are stored only for response code 0. An SQLException
                            // is printed and dropped, and the timing below still runs.
                            if (responseData.responseCode == 0L) {
                                dbManager.insertOrderStatus(responseData.data.orderStatuses);
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        final long now = System.currentTimeMillis();
                        new StringBuilder("order history and insertion of order status completed- ").append(now - lastRequestTime);
                        Toolbox.doNothing();
                    }
                });
        addCommonHeaders(GsonRequest.headers, context);
        enqueueRequest(outletGsonRequest);
    }

    public final void requestCheckOtp(String phoneNoStr, String otpStr, Response.Listener<OtpResponse> responseListener, Response.ErrorListener errorListener) throws NoInternetException {
        CheckOtpRequest checkOtpRequest = new CheckOtpRequest(phoneNoStr, Constants.companyId, otpStr);
        String jsonStr = gson.toJson(checkOtpRequest);

        RequestTos<CheckOtpRequest, OtpResponse> checkOtpRequestRequestTos = new RequestTos<>();
        checkOtpRequestRequestTos.url = Constants.verifyMobileByOtpUrl;
        checkOtpRequestRequestTos.method = Request.Method.POST;
        checkOtpRequestRequestTos.body = jsonStr;
        checkOtpRequestRequestTos.listener = responseListener;
        checkOtpRequestRequestTos.errorListener = errorListener;
        checkOtpRequestRequestTos.responseClass = OtpResponse.class;

        new StringBuilder().append(Constants.verifyMobileByOtpUrl).append(" -> ").append(jsonStr);
        Toolbox.doNothing();
        GsonRequest<OtpResponse> checkOtpGsonRequest = new GsonRequest<OtpResponse>(
                checkOtpRequestRequestTos,
                new DBSyncListner<OtpResponse>() {
                    // Nothing is stored for this response.
                    @Override
                    public final void onSynced(OtpResponse responseData) {
                    }
                });
        addCommonHeaders(GsonRequest.headers, context);
        enqueueRequest(checkOtpGsonRequest);
    }

    public final void requestFindMe(String phoneNoStr, final Outlet outlet, Response.Listener<FindMeWrapper> responseListener, Response.ErrorListener errorListener) throws NoInternetException {
        FindMeRequest findMeRequest = new FindMeRequest(phoneNoStr, Constants.companyId);
        String jsonStr = gson.toJson(findMeRequest);

        RequestTos<FindMeRequest, FindMeWrapper> findMeRequestFindMeWrapperRequestTos = new RequestTos<>();
        findMeRequestFindMeWrapperRequestTos.url = Constants.companyUserUrl;
        findMeRequestFindMeWrapperRequestTos.method = Request.Method.POST;
        findMeRequestFindMeWrapperRequestTos.body = jsonStr;
        findMeRequestFindMeWrapperRequestTos.listener = responseListener;
        findMeRequestFindMeWrapperRequestTos.errorListener = errorListener;
        findMeRequestFindMeWrapperRequestTos.responseClass = FindMeWrapper.class;

        new StringBuilder().append(Constants.companyUserUrl).append(" -> ").append(jsonStr);
        Toolbox.doNothing();
        GsonRequest<FindMeWrapper> findMeGsonRequest = new GsonRequest<>(
                findMeRequestFindMeWrapperRequestTos,
                new DBSyncListner<FindMeWrapper>() {
                    @Override
                    public final void onSynced(final FindMeWrapper responseData) {
                        // Code 101 shows the server message, 250 stores nothing, and any other
                        // code stores the user and address against the outlet passed in.
                        if (responseData.responseCode == 101) {
                            Toolbox.showMessageBar(context, responseData.responseMsg, 1);
                        }
                        else if (responseData.responseCode != 250) {
                            dbManager.insertUserAndAddressInTx(responseData.data, outlet);
                        }

                        final long now = System.currentTimeMillis();
                        new StringBuilder("called download and insertion of user - ").append(now - lastRequestTime);
                        Toolbox.doNothing();
                    }
                });
        addCommonHeaders(GsonRequest.headers, context);
        enqueueRequest(findMeGsonRequest);
    }

    /**
     * The caller's request object is serialized as-is, and the response is not stored.
     */
    public final void requestBanner(BannerRequest bannerRequest, Response.Listener<BannerWrapper> responseListener, Response.ErrorListener errorListener) throws NoInternetException {
        String jsonStr = gson.toJson(bannerRequest);

        RequestTos<BannerRequest, BannerWrapper> outletMenuRequestRequestTos = new RequestTos<>();
        outletMenuRequestRequestTos.url = Constants.bannersUrl;
        outletMenuRequestRequestTos.method = Request.Method.POST;
        outletMenuRequestRequestTos.body = jsonStr;
        outletMenuRequestRequestTos.listener = responseListener;
        outletMenuRequestRequestTos.errorListener = errorListener;
        outletMenuRequestRequestTos.responseClass = BannerWrapper.class;

        new StringBuilder().append(Constants.bannersUrl).append("->").append(jsonStr);
        Toolbox.doNothing();
        GsonRequest<BannerWrapper> bannerWrapperGsonRequest = new GsonRequest<>(
                outletMenuRequestRequestTos,
                new DBSyncListner<BannerWrapper>() {
                    @Override
                    public final void onSynced(BannerWrapper responseData) {
                        final long now = System.currentTimeMillis();
                        new StringBuilder("Banner downloaded ").append(now - lastRequestTime);
                        Toolbox.doNothing();
                    }
                });
        addCommonHeaders(GsonRequest.headers, context);
        enqueueRequest(bannerWrapperGsonRequest);
    }

    /**
     * The caller's request object is serialized as-is, and the response is not stored.
     */
    public final void requestSaveTransaction(SaveTransactionRequest saveTransactionRequest, Response.Listener<SaveTransactionWrapper> responseListener, Response.ErrorListener errorListener) throws NoInternetException {
        String jsonStr = gson.toJson(saveTransactionRequest);

        RequestTos<SaveTransactionRequest, SaveTransactionWrapper> saveTransactionRequestSaveTransactionWrapperRequestTos = new RequestTos<>();
        saveTransactionRequestSaveTransactionWrapperRequestTos.url = Constants.saveTransactionUrl;
        saveTransactionRequestSaveTransactionWrapperRequestTos.method = Request.Method.POST;
        saveTransactionRequestSaveTransactionWrapperRequestTos.body = jsonStr;
        saveTransactionRequestSaveTransactionWrapperRequestTos.listener = responseListener;
        saveTransactionRequestSaveTransactionWrapperRequestTos.errorListener = errorListener;
        saveTransactionRequestSaveTransactionWrapperRequestTos.responseClass = SaveTransactionWrapper.class;

        new StringBuilder().append(Constants.saveTransactionUrl).append("->").append(jsonStr);
        Toolbox.doNothing();
        GsonRequest<SaveTransactionWrapper> saveTransactionRequestSaveTransactionWrapperGsonRequest = new GsonRequest<>(
                saveTransactionRequestSaveTransactionWrapperRequestTos,
                new DBSyncListner<SaveTransactionWrapper>() {
                    @Override
                    public final void onSynced(SaveTransactionWrapper responseData) {
                        final long now = System.currentTimeMillis();
                        new StringBuilder("save transaction").append(now - lastRequestTime);
                        Toolbox.doNothing();
                    }
                });
        addCommonHeaders(GsonRequest.headers, context);
        enqueueRequest(saveTransactionRequestSaveTransactionWrapperGsonRequest);
    }

    /**
     * getOutlets goes to both the clear and the insert, so the rows cleared here are the ones
     * refilled on sync.
     */
    public final void requestAreaSubarea(final long getOutlets, Response.Listener<AreaSubareaWrapper> responseListener, Response.ErrorListener errorListener) throws NoInternetException {
        OutletAreaSubareaRequest outletAreaSubareaRequest = new OutletAreaSubareaRequest(getOutlets);
        String jsonStr = gson.toJson(outletAreaSubareaRequest);

        RequestTos<OutletAreaSubareaRequest, AreaSubareaWrapper> outletAreaSubareaRequestAreaSubareaWrapperRequestTos = new RequestTos<>();
        outletAreaSubareaRequestAreaSubareaWrapperRequestTos.url = Constants.outletSubareasUrl;
        outletAreaSubareaRequestAreaSubareaWrapperRequestTos.method = Request.Method.POST;
        outletAreaSubareaRequestAreaSubareaWrapperRequestTos.body = jsonStr;
        outletAreaSubareaRequestAreaSubareaWrapperRequestTos.listener = responseListener;
        outletAreaSubareaRequestAreaSubareaWrapperRequestTos.errorListener = errorListener;
        outletAreaSubareaRequestAreaSubareaWrapperRequestTos.responseClass = AreaSubareaWrapper.class;

        new StringBuilder().append(Constants.outletSubareasUrl).append(" -> ").append(jsonStr);
        Toolbox.doNothing();
        dbManager.clearAreaSubarea(getOutlets);

        GsonRequest<AreaSubareaWrapper> areaSubareaWrapperGsonRequest = new GsonRequest<AreaSubareaWrapper>(
                outletAreaSubareaRequestAreaSubareaWrapperRequestTos,
                new DBSyncListner<AreaSubareaWrapper>() {
                    @Override
                    public final void onSynced(AreaSubareaWrapper responseData) {
                        dbManager.insertAreasAndSubAreaInTx(responseData.data, getOutlets);
                        final long now = System.currentTimeMillis();
                        new StringBuilder("called download and insertion complete on area subarea - ").append(now - lastRequestTime);
                        Toolbox.doNothing();
                    }
                });
        addCommonHeaders(GsonRequest.headers, context);
        enqueueRequest(areaSubareaWrapperGsonRequest);

    }

    public final void requestCheckOrder(Response.Listener<CheckOrderWrapper> responseListener, Response.ErrorListener errorListener) throws NoInternetException {
        // Reads the Cart singleton and sets the device UUID on its first order before serializing.
        // An unset UUID is sent as an empty string.
        Cart cart = Cart.getInstance();
        Order fo = cart.getFirstOrder();
        SharedPreferences preferences = SharedPreferencesManager.getPreferences(context);
        String uuid = preferences.getString("PREFS_GCM_UUID", "");
        fo.setDeviceUuid(uuid);
        CheckorderRequest checkorderRequest = new CheckorderRequest();
        checkorderRequest.isPreorder = cart.checkedOut;
        checkorderRequest.orderDate = cart.scheduleDate.getTime() / 1000L;
        checkorderRequest.couponCode = cart.deliveryAddress;
        checkorderRequest.totalAmount = cart.getTotalPrice();
        // Sends every order in the cart, whereas buildSaveOrderJson sends only the first.
        checkorderRequest.orders = cart.getOrders().values();
        checkorderRequest.deliveryType = cart.outletName;
        checkorderRequest.user = cart.user;
        if (cart.outletName == "Deliver") {
            checkorderRequest.subareaId = cart.user.getAddress().getSubareaId();
        }
        // Uses the shared gson with no exclusion strategy, so the fields skipped in
        // buildSaveOrderJson are included here.
        String jsonStr = gson.toJson(checkorderRequest);

        RequestTos<CheckorderRequest, CheckOrderWrapper> checkorderRequestCheckOrderWrapperRequestTos = new RequestTos<>();
        checkorderRequestCheckOrderWrapperRequestTos.url = Constants.checkOrderUrl;
        checkorderRequestCheckOrderWrapperRequestTos.method = Request.Method.POST;
        checkorderRequestCheckOrderWrapperRequestTos.body = jsonStr;
        checkorderRequestCheckOrderWrapperRequestTos.listener = responseListener;
        checkorderRequestCheckOrderWrapperRequestTos.errorListener = errorListener;
        checkorderRequestCheckOrderWrapperRequestTos.responseClass = CheckOrderWrapper.class;

        new StringBuilder().append(Constants.checkOrderUrl).append(" -> ").append(jsonStr);
        Toolbox.doNothing();
        GsonRequest<CheckOrderWrapper> checkOrderWrapperGsonRequest = new GsonRequest<>(
                checkorderRequestCheckOrderWrapperRequestTos,
                new DBSyncListner<CheckOrderWrapper>() {
                    @Override
                    public final void onSynced(CheckOrderWrapper responseData) {
                        final long now = System.currentTimeMillis();
                        new StringBuilder("check order request completed - ").append(now - lastRequestTime);
                        Toolbox.doNothing();
                    }
                });
        addCommonHeaders(GsonRequest.headers, context);
        enqueueRequest(checkOrderWrapperGsonRequest);
    }

    public final void requestGenerateOtp(String phoneNoStr, Response.Listener<OtpResponse> responseListener, Response.ErrorListener errorListener) throws NoInternetException {
        GenerateOtpRequest generateOtpRequest = new GenerateOtpRequest(phoneNoStr, Constants.companyId);
        String jsonStr = gson.toJson(generateOtpRequest);

        RequestTos<GenerateOtpRequest, OtpResponse> generateOtpRequestOtpResponseRequestTos = new RequestTos<>();
        generateOtpRequestOtpResponseRequestTos.url = Constants.registrationOtpUrl;
        generateOtpRequestOtpResponseRequestTos.method = Request.Method.POST;
        generateOtpRequestOtpResponseRequestTos.body = jsonStr;
        generateOtpRequestOtpResponseRequestTos.listener = responseListener;
        generateOtpRequestOtpResponseRequestTos.errorListener = errorListener;
        generateOtpRequestOtpResponseRequestTos.responseClass = OtpResponse.class;

        new StringBuilder().append(Constants.registrationOtpUrl).append(" -> ").append(jsonStr);
        Toolbox.doNothing();
        GsonRequest<OtpResponse> otpResponseGsonRequest = new GsonRequest<OtpResponse>(
                generateOtpRequestOtpResponseRequestTos,
                new DBSyncListner<OtpResponse>() {
                    // Nothing is stored for this response.
                    @Override
                    public final void onSynced(OtpResponse responseData) {
                    }
                });
        addCommonHeaders(GsonRequest.headers, context);
        enqueueRequest(otpResponseGsonRequest);
    }
}
