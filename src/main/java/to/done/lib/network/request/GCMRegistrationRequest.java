/*
 * Gson request body that registers a device's push token, along with its uuid, name, version and
 * platform, for one company.
 */
package to.done.lib.network.request;

import com.google.gson.annotations.SerializedName;

public class GCMRegistrationRequest {

    @SerializedName(value = "device_token")
    public String deviceToken;

    @SerializedName(value = "device_uuid")
    public String deviceUuid;

    @SerializedName(value = "device_name")
    public String deviceName;

    @SerializedName(value = "device_version")
    public String deviceVersion;

    @SerializedName(value = "device_platform")
    public String devicePlatform;

    /**
     * As a primitive int, companyId is sent as 0 when it is never set.
     */
    @SerializedName(value = "company_id")
    public int companyId;
}
