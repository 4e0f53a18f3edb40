/*
 * Holds a phone-and-company lookup as a Gson-serialised body; the SerializedName keys fix the JSON
 * names and only the constructor sets the fields.
 */
package to.done.lib.network.request;

import com.google.gson.annotations.SerializedName;

/**
 * Company user lookup body, by phone.
 */
public class FindMeRequest {

    @SerializedName(value = "primary_phone")
    private String primaryPhone;

    @SerializedName(value = "company_id")
    private long companyId;

    public FindMeRequest(String primaryPhone, long companyId){
        this.primaryPhone = primaryPhone;
        this.companyId = companyId;
    }
}
