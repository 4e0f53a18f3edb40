/*
 * Holds process-wide values shared by the rest of the library. These are fixed device descriptors
 * read from the Android build, mutable static fields that other code reads and overwrites
 * (company, outlet, paging, default location, sync times, auth token), and the server endpoint
 * strings. Nothing here is synchronized or persisted, so each new process starts every static
 * field at its initializer value.
 */
package to.done.lib;

import to.done.lib.utils.WordUtils;

public class Constants {

    public static String platform() {
        return "android";
    }

    public static String getSdkVersion() {
        // Reports the device API level as a decimal string, e.g. SDK_INT 21 gives "21".
        return Integer.toString(android.os.Build.VERSION.SDK_INT);
    }

    public static String getDeviceName() {
        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        // The prefix check is case-sensitive. When the model already begins with the manufacturer,
        // only the model is used so the name is not doubled: manufacturer "acme" with model "acme
        // one" gives capitalizeWords("acme one"), while "acme" with "X1" gives
        // capitalizeWords("acme") followed by " X1", with the model left as it is.
        if (model.startsWith(manufacturer)) {
            return WordUtils.capitalizeWords(model);
        } else {
            return WordUtils.capitalizeWords(manufacturer) + " " + model;
        }
    }

    public static int companyId = 6869;
    public static Long selectedOutletId = Long.valueOf(0);
    public static int pageIndex = 1;
    /** Set by the location-selection mode; a new address starts in this subarea. */
    public static String defaultSubareaName;
    public static Long defaultSubareaId;
    public static Long defaultAreaId;

    public static final String OUTLETS_BY_COMPANY_URL = "http://apiserver.example:6000/outlets-by-company";
    public static final String OUTLET_MENU_URL = "http://apiserver.example:6000/outlet-menu";
    public static final String NEAREST_OUTLETS_BY_SUBAREA_URL = "http://apiserver.example:6000/nearest-outlets-by-subarea";
    public static final String OUTLET_SUBAREAS_URL = "http://apiserver.example:6000/outlet-subareas";
    public static final String COMPANY_USER_URL = "http://apiserver.example:6000/get-company-user";
    public static final String CHECK_ORDER_URL = "http://apiserver.example:6000/check-order";
    public static final String SAVE_ORDER_URL = "http://apiserver.example:6000/save-order";
    public static final String SAVE_CART_URL = "http://apiserver.example:6000/save-cart";
    public static final String REGISTER_DEVICE_URL = "http://apiserver.example:6000/register-device";
    public static final String ORDER_HISTORY_URL = "http://apiserver.example:6000/order-history-by-user-by-company";
    public static final String REGISTRATION_OTP_URL = "http://apiserver.example:6000/registration-otp";
    public static final String VERIFY_MOBILE_BY_OTP_URL = "http://apiserver.example:6000/verify-mobile-by-otp";
    public static final String SAVE_TRANSACTION_URL = "http://apiserver.example:6000/save-transaction";
    public static final String USER_LOGIN_URL = "http://apiserver.example:6000/user-login";
    public static final String USER_REGISTER_URL = "http://apiserver.example:6000/user-register";
    public static final String USER_CHANGE_PASSWORD_URL = "http://apiserver.example:6000/user-change-password";
    public static final String USER_FORGOT_PASSWORD_URL = "http://apiserver.example:6000/user-forgot-password";
    public static final String BANNERS_URL = "http://apiserver.example:6000/banners";

    /**
     * Built once when the class is initialized, so it embeds companyId as it was at that moment;
     * assigning companyId later does not change this string.
     */
    public static final String CITIES_URL = "http://apiserver.example:8983/solr/cities_by_company/spell?wt=json&indent=true&start=0&rows=999999999&q=company_id:" + companyId;

    /**
     * Ends with an open city_id filter, so a city id has to be appended before the query is sent;
     * the company id is fixed at class initialization, as in CITIES_URL.
     */
    public static final String SUBAREAS_URL = "http://apiserver.example:8983/solr/company_subareas/spell?wt=json&indent=true&start=0&rows=999999999&q=company_id:" + companyId + "&fq=city_id:";

    public static long lastUpdateTime = 0;
    public static String authToken = "";
    public static long lastSyncTime = 0;
}
