/*
 * Gson request body asking for a one-time password for a phone number within a company; both
 * values are fixed at construction and have no setters.
 */
package to.done.lib.network.request;

import com.google.gson.annotations.SerializedName;

public class GenerateOtpRequest {

    @SerializedName(value = "primary_phone")
    private String primaryPhone;

    @SerializedName(value = "company_id")
    private long companyId;

    public GenerateOtpRequest(String primaryPhone, long companyId){
        this.primaryPhone = primaryPhone;
        this.companyId = companyId;
    }
}
