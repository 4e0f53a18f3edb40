/*
 * Gson request body for fetching a phone number's order history within a company on a given
 * platform.
 */
package to.done.lib.network.request;

import com.google.gson.annotations.SerializedName;

public class OrderHistoryRequest {

    @SerializedName(value = "company_id")
    private long companyId;

    @SerializedName(value = "primary_phone")
    private String primaryPhone;

    @SerializedName(value = "last_sync_timestamp")
    private long lastSyncTimestamp;

    @SerializedName(value = "platform")
    private String platform;

    public OrderHistoryRequest(long companyId, String primaryPhone,String platform) {

        this.companyId = companyId;
        this.primaryPhone = primaryPhone;
        // Always set to 0 and with no setter, so every request built here sends
        // last_sync_timestamp as 0.
        this.lastSyncTimestamp = 0;
        this.platform = platform;
    }
}
