/*
 * Sends the app's POST calls to the backend and keeps the local database in step with the replies.
 * Each request method turns a request object into JSON, fills a RequestTos with URL, method, body,
 * the caller's two listeners and the class to parse into, then wraps it in a GsonRequest with a
 * DBSyncListner hook that clears or inserts rows. Every request method then writes the common
 * headers and hands the request to enqueueRequest, which checks the network before adding it to
 * the Volley queue. The database manager, default Gson and queue are static, so every instance
 * shares them, and the listener classes in this package reach the manager as
 * RequestService.dbManager.
 */
package to.done.lib.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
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
 * The caller's Response.Listener receives the parsed wrapper type, while the hook built in each
 * method is where database writes happen.
 */
public class RequestService {
    public static final String TAG = RequestService.class.getSimpleName();
    /**
     * Each constructor call sets it, so the most recently built RequestService decides which
     * DBManager all instances and all listener classes use. It stays null until the first
     * construction.
     */
    public static DBManager dbManager;
    /**
     * Default Gson used for most request bodies. It drops null fields and has no exclusions;
     * buildSaveOrderJson builds its own configured instance instead.
     */
    public static Gson gson = new Gson();
    /**
     * Used for the network check, the shared preferences read for the device UUID, the
     * client_version header and the message bar in requestFindMe.
     */
    public Context context;
    /**
     * Fetched once at class initialization, so DoneVolley has to be able to hand out its queue by
     * the time RequestService is first used.
     */
    private static RequestQueue requestQueue = DoneVolley.getRequestQueue();

    /**
     * Replaces the static dbManager for every instance rather than giving this instance its own.
     */
    public RequestService(DBManager dbm, Context c) {
        dbManager = dbm;
        context = c;
    }

    /**
     * Writes four fixed keys into the map it is given. Every request method passes the static
     * GsonRequest.headers map, so all requests share one header map and each call rewrites the
     * same entries just before queuing. client_platform_version is the text android followed by
     * Constants.getSdkVersion(), so a value of 21 gives android21.
     */
    public static void addCommonHeaders(Map<String, String> headers, Context context) {
        headers.put("client_platform", "android");
        headers.put("client_platform_version", "android" + Constants.getSdkVersion());
        headers.put("client_version", Toolbox.getVersionName(context));
        headers.put("Content-Type", "application/json");
    }

    /**
     * Fails before touching the queue when there is no network.
     */
    public final void enqueueRequest(GsonRequest<?> request) throws NoInternetException {
        // With no network, the checked NoInternetException goes to the caller and nothing is
        // queued. Neither the response listener nor the error listener is then called.
        if (!Toolbox.isNetworkAvailable(context)) {
            throw new NoInternetException("It seems you have turned off your internet");
        }
        requestQueue.add(request);
    }

    /**
     * Builds, but does not send, the JSON body for saving the cart's order. Only the cart's first
     * order goes in, and that order object is stamped with the device UUID stored under
     * PREFS_GCM_UUID, or with an empty string when none is stored.
     */
    public final String buildSaveOrderJson(final Cart cart) {
        SaveOrderRequest saveOrderRequest = new SaveOrderRequest();

        saveOrderRequest.isPreorder = cart.checkedOut;
        ArrayList<Order> orders = new ArrayList<>();
        Order firstOrder = cart.getFirstOrder();
        SharedPreferences preferences = SharedPreferencesManager.getPreferences(context);
        String uuid = preferences.getString("PREFS_GCM_UUID", "");
        firstOrder.setDeviceUuid(uuid);
        orders.add(firstOrder);
        saveOrderRequest.orders = orders;
        saveOrderRequest.deliveryType = cart.outletName;
        // Integer division turns milliseconds into whole seconds and drops the rest, so
        // 1,400,000,000,999 ms becomes 1,400,000,000.
        saveOrderRequest.orderDate = cart.scheduleDate.getTime() / 1000L;
        saveOrderRequest.totalAmount = cart.getTotalPrice();
        saveOrderRequest.paymentMethod = cart.paymentMode;
        saveOrderRequest.user = cart.user;
        // Only the exact string Deliver adds the subarea, read from the user's address, so that
        // path needs cart.user and its address to be non-null. A null outletName skips it, because
        // equals is called on the literal.
        if ("Deliver".equals(cart.outletName)) {
            saveOrderRequest.subareaId = cart.user.getAddress().getSubareaId();
        }

        GsonBuilder gsonBuilder = new GsonBuilder();
        // Null fields are written as explicit JSON nulls instead of being left out, unlike with
        // the shared gson used by the other requests.
        gsonBuilder.serializeNulls();
        // leaves out client-side fields, and the User fields the order does not need
        gsonBuilder.setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public final boolean shouldSkipField(FieldAttributes f) {
                // Names are matched case-insensitively. The first four are dropped from every
                // class serialized, and the rest only when the declaring class's simple name is
                // User, in any package. getDeclaringClass is the class that declares the field, so
                // a field User inherits from a superclass escapes the second group.
                return (
                        f.getName().equalsIgnoreCase("newAddress")
                                || f.getName().equalsIgnoreCase("userId")
                                || f.getName().equalsIgnoreCase("isNewUser")
                                || f.getName().equalsIgnoreCase("checked")
                                || (f.getDeclaringClass().getSimpleName().equalsIgnoreCase("User")
                                && (f.getName().equalsIgnoreCase("outletId")
                                || f.getName().equalsIgnoreCase("oldPassword")
                                || f.getName().equalsIgnoreCase("facebookId")
                                || f.getName().equalsIgnoreCase("pincode")
                                || f.getName().equalsIgnoreCase("redirectUrl")
                                || f.getName().equalsIgnoreCase("companyId")
                                || f.getName().equalsIgnoreCase("password")
                                || f.getName().equalsIgnoreCase("username")
                        )
                        ));
            }

            @Override
            public final boolean shouldSkipClass(Class<?> clazz) {
                // No type is excluded as a whole; filtering happens per field only.
                return false;
            }
        });

        // A new Gson on each call keeps these settings off the static gson shared with the other
        // request methods.
        Gson saveOrderGson = gsonBuilder.create();

        return saveOrderGson.toJson(saveOrderRequest);
    }

    /**
     * Fetches the menu of one outlet. outletId is final so the sync hook can use it. The body is a
     * JSON array holding a single OutletMenuRequest, while the other methods send a single object.
     */
    public final void requestOutletMenu(final long outletId, Response.Listener<OutletMenuWrapper> responseListener, Response.ErrorListener errorListener) throws NoInternetException {
        List<OutletMenuRequest> outletMenuRequests = new ArrayList<>();
        outletMenuRequests.add(new OutletMenuRequest(outletId));
        String jsonStr = gson.toJson(outletMenuRequests);

        RequestTos<OutletMenuWrapper> outletMenuRequestRequestTos = new RequestTos<>();
        outletMenuRequestRequestTos.url = Constants.OUTLET_MENU_URL;
        outletMenuRequestRequestTos.method = Request.Method.POST;
        outletMenuRequestRequestTos.body = jsonStr;
        outletMenuRequestRequestTos.listener = responseListener;
        outletMenuRequestRequestTos.errorListener = errorListener;
        outletMenuRequestRequestTos.responseClass = OutletMenuWrapper.class;

        // The clears run on sync, so a request that fails or finds no network leaves the stored
        // menu in place. The menu does not hold the area/subarea rows cleared for this outlet;
        // the callers reload them with requestAreaSubarea once the menu has come.
        GsonRequest<OutletMenuWrapper> outletMenuGsonRequest = new GsonRequest<OutletMenuWrapper>(
                outletMenuRequestRequestTos,
                new DBSyncListner<OutletMenuWrapper>() {
                    @Override
                    public final void onSynced(OutletMenuWrapper responseData) {
                        dbManager.clearOutletMenuData();
                        dbManager.clearAreaSubarea(outletId);
                        dbManager.insertOutletMenuInTx(responseData.dataArray);
                    }
                });
        addCommonHeaders(GsonRequest.headers, context);
        enqueueRequest(outletMenuGsonRequest);
    }

    /**
     * Fetches the outlets for Constants.companyId, cast to long for the OutletRequest constructor.
     */
    public final void requestOutlet(Response.Listener<OutletWrapper> responseListener, Response.ErrorListener errorListener) throws NoInternetException {
        OutletRequest outletRequest = new OutletRequest((long) Constants.companyId);
        String jsonStr = gson.toJson(outletRequest);

        RequestTos<OutletWrapper> outletRequestRequestTos = new RequestTos<>();
        outletRequestRequestTos.url = Constants.OUTLETS_BY_COMPANY_URL;
        outletRequestRequestTos.method = Request.Method.POST;
        outletRequestRequestTos.body = jsonStr;
        outletRequestRequestTos.listener = responseListener;
        outletRequestRequestTos.errorListener = errorListener;
        outletRequestRequestTos.responseClass = OutletWrapper.class;

        // Menu data is cleared together with outlets on sync, and only outlet data is reinserted.
        GsonRequest<OutletWrapper> outletGsonRequest = new GsonRequest<>(
                outletRequestRequestTos,
                new DBSyncListner<OutletWrapper>() {
                    @Override
                    public final void onSynced(OutletWrapper responseData) {
                        dbManager.clearOutletMenuData();
                        dbManager.clearOutletData();
                        dbManager.insertOutletDataInTx(responseData.data);
                    }
                });
        addCommonHeaders(GsonRequest.headers, context);
        enqueueRequest(outletGsonRequest);
    }

    /**
     * Asks for past orders tied to the given mobile number within Constants.companyId, passing the
     * fixed string mobile as the third argument.
     */
    public final void requestOrderHistory(String mobileNoStr, Response.Listener<OrderHistoryWrapper> responseListener, Response.ErrorListener errorListener) throws NoInternetException {
        OrderHistoryRequest orderHistoryRequest = new OrderHistoryRequest(Constants.companyId, mobileNoStr, "mobile");
        String jsonStr = gson.toJson(orderHistoryRequest);

        RequestTos<OrderHistoryWrapper> orderHistoryRequestRequestTos = new RequestTos<>();
        orderHistoryRequestRequestTos.url = Constants.ORDER_HISTORY_URL;
        orderHistoryRequestRequestTos.method = Request.Method.POST;
        orderHistoryRequestRequestTos.body = jsonStr;
        orderHistoryRequestRequestTos.listener = responseListener;
        orderHistoryRequestRequestTos.errorListener = errorListener;
        orderHistoryRequestRequestTos.responseClass = OrderHistoryWrapper.class;

        GsonRequest<OrderHistoryWrapper> orderHistoryGsonRequest = new GsonRequest<>(
                orderHistoryRequestRequestTos,
                new DBSyncListner<OrderHistoryWrapper>() {
                    @Override
                    public final void onSynced(OrderHistoryWrapper responseData) {
                        try {
                            // Order statuses are stored only for response code 0. An SQLException
                            // is printed and dropped.
                            if (responseData.responseCode == 0L) {
                                // With code 0, data must be present, because its orderStatus is
                                // read without a null check.
                                dbManager.insertOrderStatus(responseData.data.orderStatus);
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                });
        addCommonHeaders(GsonRequest.headers, context);
        enqueueRequest(orderHistoryGsonRequest);
    }

    /**
     * Posts the phone number, company and OTP to the verify URL. Its hook stores nothing, so the
     * OtpResponse reaches only the caller's listeners.
     */
    public final void requestCheckOtp(String phoneNoStr, String otpStr, Response.Listener<OtpResponse> responseListener, Response.ErrorListener errorListener) throws NoInternetException {
        CheckOtpRequest checkOtpRequest = new CheckOtpRequest(phoneNoStr, Constants.companyId, otpStr);
        String jsonStr = gson.toJson(checkOtpRequest);

        RequestTos<OtpResponse> checkOtpRequestRequestTos = new RequestTos<>();
        checkOtpRequestRequestTos.url = Constants.VERIFY_MOBILE_BY_OTP_URL;
        checkOtpRequestRequestTos.method = Request.Method.POST;
        checkOtpRequestRequestTos.body = jsonStr;
        checkOtpRequestRequestTos.listener = responseListener;
        checkOtpRequestRequestTos.errorListener = errorListener;
        checkOtpRequestRequestTos.responseClass = OtpResponse.class;

        GsonRequest<OtpResponse> checkOtpGsonRequest = new GsonRequest<OtpResponse>(
                checkOtpRequestRequestTos,
                new DBSyncListner<OtpResponse>() {
                    @Override
                    public final void onSynced(OtpResponse responseData) {
                    }
                });
        addCommonHeaders(GsonRequest.headers, context);
        enqueueRequest(checkOtpGsonRequest);
    }

    /**
     * Looks up the user registered under a phone number for the company. outlet is final so the
     * sync hook can store the found user against it.
     */
    public final void requestFindMe(String phoneNoStr, final Outlet outlet, Response.Listener<FindMeWrapper> responseListener, Response.ErrorListener errorListener) throws NoInternetException {
        FindMeRequest findMeRequest = new FindMeRequest(phoneNoStr, Constants.companyId);
        String jsonStr = gson.toJson(findMeRequest);

        RequestTos<FindMeWrapper> findMeRequestFindMeWrapperRequestTos = new RequestTos<>();
        findMeRequestFindMeWrapperRequestTos.url = Constants.COMPANY_USER_URL;
        findMeRequestFindMeWrapperRequestTos.method = Request.Method.POST;
        findMeRequestFindMeWrapperRequestTos.body = jsonStr;
        findMeRequestFindMeWrapperRequestTos.listener = responseListener;
        findMeRequestFindMeWrapperRequestTos.errorListener = errorListener;
        findMeRequestFindMeWrapperRequestTos.responseClass = FindMeWrapper.class;

        GsonRequest<FindMeWrapper> findMeGsonRequest = new GsonRequest<>(
                findMeRequestFindMeWrapperRequestTos,
                new DBSyncListner<FindMeWrapper>() {
                    @Override
                    public final void onSynced(final FindMeWrapper responseData) {
                        // The response code picks the action. 101 shows responseMsg in a message
                        // bar on the service's context and stores nothing. 250 stores and shows
                        // nothing. Any other code, 0 included, inserts the returned user and
                        // address for the outlet. For example, a reply with code 0 reaches
                        // insertUserAndAddressInTx, while one with 250 leaves the database as it
                        // was.
                        if (responseData.responseCode == 101) {
                            Toolbox.showMessageBar(context, responseData.responseMsg, 1);
                        }
                        else if (responseData.responseCode != 250) {
                            dbManager.insertUserAndAddressInTx(responseData.data, outlet);
                        }
                    }
                });
        addCommonHeaders(GsonRequest.headers, context);
        enqueueRequest(findMeGsonRequest);
    }

    /**
     * The caller builds the BannerRequest, which is serialized as it is. The empty hook means
     * banners are only handed to the caller's listener, never stored.
     */
    public final void requestBanner(BannerRequest bannerRequest, Response.Listener<BannerWrapper> responseListener, Response.ErrorListener errorListener) throws NoInternetException {
        String jsonStr = gson.toJson(bannerRequest);

        RequestTos<BannerWrapper> bannerRequestTos = new RequestTos<>();
        bannerRequestTos.url = Constants.BANNERS_URL;
        bannerRequestTos.method = Request.Method.POST;
        bannerRequestTos.body = jsonStr;
        bannerRequestTos.listener = responseListener;
        bannerRequestTos.errorListener = errorListener;
        bannerRequestTos.responseClass = BannerWrapper.class;

        GsonRequest<BannerWrapper> bannerWrapperGsonRequest = new GsonRequest<>(
                bannerRequestTos,
                new DBSyncListner<BannerWrapper>() {
                    @Override
                    public final void onSynced(BannerWrapper responseData) {
                    }
                });
        addCommonHeaders(GsonRequest.headers, context);
        enqueueRequest(bannerWrapperGsonRequest);
    }

    /**
     * Works like requestBanner for a caller-built SaveTransactionRequest: the body is its JSON,
     * and the reply is not stored.
     */
    public final void requestSaveTransaction(SaveTransactionRequest saveTransactionRequest, Response.Listener<SaveTransactionWrapper> responseListener, Response.ErrorListener errorListener) throws NoInternetException {
        String jsonStr = gson.toJson(saveTransactionRequest);

        RequestTos<SaveTransactionWrapper> saveTransactionRequestSaveTransactionWrapperRequestTos = new RequestTos<>();
        saveTransactionRequestSaveTransactionWrapperRequestTos.url = Constants.SAVE_TRANSACTION_URL;
        saveTransactionRequestSaveTransactionWrapperRequestTos.method = Request.Method.POST;
        saveTransactionRequestSaveTransactionWrapperRequestTos.body = jsonStr;
        saveTransactionRequestSaveTransactionWrapperRequestTos.listener = responseListener;
        saveTransactionRequestSaveTransactionWrapperRequestTos.errorListener = errorListener;
        saveTransactionRequestSaveTransactionWrapperRequestTos.responseClass = SaveTransactionWrapper.class;

        GsonRequest<SaveTransactionWrapper> saveTransactionRequestSaveTransactionWrapperGsonRequest = new GsonRequest<>(
                saveTransactionRequestSaveTransactionWrapperRequestTos,
                new DBSyncListner<SaveTransactionWrapper>() {
                    @Override
                    public final void onSynced(SaveTransactionWrapper responseData) {
                    }
                });
        addCommonHeaders(GsonRequest.headers, context);
        enqueueRequest(saveTransactionRequestSaveTransactionWrapperGsonRequest);
    }

    /**
     * outletId goes to both the clear and the insert, so the rows cleared on sync are the ones
     * refilled.
     */
    public final void requestAreaSubarea(final long outletId, Response.Listener<AreaSubareaWrapper> responseListener, Response.ErrorListener errorListener) throws NoInternetException {
        OutletAreaSubareaRequest outletAreaSubareaRequest = new OutletAreaSubareaRequest(outletId);
        String jsonStr = gson.toJson(outletAreaSubareaRequest);

        RequestTos<AreaSubareaWrapper> outletAreaSubareaRequestAreaSubareaWrapperRequestTos = new RequestTos<>();
        outletAreaSubareaRequestAreaSubareaWrapperRequestTos.url = Constants.OUTLET_SUBAREAS_URL;
        outletAreaSubareaRequestAreaSubareaWrapperRequestTos.method = Request.Method.POST;
        outletAreaSubareaRequestAreaSubareaWrapperRequestTos.body = jsonStr;
        outletAreaSubareaRequestAreaSubareaWrapperRequestTos.listener = responseListener;
        outletAreaSubareaRequestAreaSubareaWrapperRequestTos.errorListener = errorListener;
        outletAreaSubareaRequestAreaSubareaWrapperRequestTos.responseClass = AreaSubareaWrapper.class;

        GsonRequest<AreaSubareaWrapper> areaSubareaWrapperGsonRequest = new GsonRequest<AreaSubareaWrapper>(
                outletAreaSubareaRequestAreaSubareaWrapperRequestTos,
                new DBSyncListner<AreaSubareaWrapper>() {
                    @Override
                    public final void onSynced(AreaSubareaWrapper responseData) {
                        dbManager.clearAreaSubarea(outletId);
                        dbManager.insertAreasAndSubAreaInTx(responseData.data, outletId);
                    }
                });
        addCommonHeaders(GsonRequest.headers, context);
        enqueueRequest(areaSubareaWrapperGsonRequest);

    }

    /**
     * Posts the current cart to the check-order URL. The state comes from the Cart singleton
     * rather than a parameter. The first order is stamped with the stored device UUID, as in
     * buildSaveOrderJson.
     */
    public final void requestCheckOrder(Response.Listener<CheckOrderWrapper> responseListener, Response.ErrorListener errorListener) throws NoInternetException {
        Cart cart = Cart.getInstance();
        Order firstOrder = cart.getFirstOrder();
        SharedPreferences preferences = SharedPreferencesManager.getPreferences(context);
        String uuid = preferences.getString("PREFS_GCM_UUID", "");
        firstOrder.setDeviceUuid(uuid);
        CheckorderRequest checkorderRequest = new CheckorderRequest();
        checkorderRequest.isPreorder = cart.checkedOut;
        // Seconds, truncated the same way as in buildSaveOrderJson.
        checkorderRequest.orderDate = cart.scheduleDate.getTime() / 1000L;
        // buildSaveOrderJson does not send the coupon code; this request does.
        checkorderRequest.couponCode = cart.couponCode;
        checkorderRequest.totalAmount = cart.getTotalPrice();
        // All orders in the cart's order map are sent as its values, where buildSaveOrderJson
        // sends only the first.
        checkorderRequest.orders = cart.getOrders().values();
        checkorderRequest.deliveryType = cart.outletName;
        checkorderRequest.user = cart.user;
        if ("Deliver".equals(cart.outletName)) {
            checkorderRequest.subareaId = cart.user.getAddress().getSubareaId();
        }
        // Serialized with the shared default gson, so none of buildSaveOrderJson's field
        // exclusions apply and null fields are left out of the body.
        String jsonStr = gson.toJson(checkorderRequest);

        RequestTos<CheckOrderWrapper> checkorderRequestCheckOrderWrapperRequestTos = new RequestTos<>();
        checkorderRequestCheckOrderWrapperRequestTos.url = Constants.CHECK_ORDER_URL;
        checkorderRequestCheckOrderWrapperRequestTos.method = Request.Method.POST;
        checkorderRequestCheckOrderWrapperRequestTos.body = jsonStr;
        checkorderRequestCheckOrderWrapperRequestTos.listener = responseListener;
        checkorderRequestCheckOrderWrapperRequestTos.errorListener = errorListener;
        checkorderRequestCheckOrderWrapperRequestTos.responseClass = CheckOrderWrapper.class;

        GsonRequest<CheckOrderWrapper> checkOrderWrapperGsonRequest = new GsonRequest<>(
                checkorderRequestCheckOrderWrapperRequestTos,
                new DBSyncListner<CheckOrderWrapper>() {
                    @Override
                    public final void onSynced(CheckOrderWrapper responseData) {
                    }
                });
        addCommonHeaders(GsonRequest.headers, context);
        enqueueRequest(checkOrderWrapperGsonRequest);
    }

    /**
     * Posts the phone number and company to Constants.REGISTRATION_OTP_URL. The hook stores
     * nothing, so the OtpResponse goes only to the caller's listeners.
     */
    public final void requestGenerateOtp(String phoneNoStr, Response.Listener<OtpResponse> responseListener, Response.ErrorListener errorListener) throws NoInternetException {
        GenerateOtpRequest generateOtpRequest = new GenerateOtpRequest(phoneNoStr, Constants.companyId);
        String jsonStr = gson.toJson(generateOtpRequest);

        RequestTos<OtpResponse> generateOtpRequestOtpResponseRequestTos = new RequestTos<>();
        generateOtpRequestOtpResponseRequestTos.url = Constants.REGISTRATION_OTP_URL;
        generateOtpRequestOtpResponseRequestTos.method = Request.Method.POST;
        generateOtpRequestOtpResponseRequestTos.body = jsonStr;
        generateOtpRequestOtpResponseRequestTos.listener = responseListener;
        generateOtpRequestOtpResponseRequestTos.errorListener = errorListener;
        generateOtpRequestOtpResponseRequestTos.responseClass = OtpResponse.class;

        GsonRequest<OtpResponse> otpResponseGsonRequest = new GsonRequest<OtpResponse>(
                generateOtpRequestOtpResponseRequestTos,
                new DBSyncListner<OtpResponse>() {
                    @Override
                    public final void onSynced(OtpResponse responseData) {
                    }
                });
        addCommonHeaders(GsonRequest.headers, context);
        enqueueRequest(otpResponseGsonRequest);
    }
}
