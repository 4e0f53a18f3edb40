/*
 * Holds an OTP check as a Gson-serialised body: the SerializedName keys fix the JSON field names,
 * and only the constructor sets the three private fields.
 */
package to.done.lib.network.request;

import com.google.gson.annotations.SerializedName;

/**
 * OTP check body: the phone the OTP was sent to and the OTP the user typed.
 */
public class CheckOtpRequest {

    @SerializedName(value = "primary_phone")
    private String primaryPhone;

    /**
     * Written as a JSON number because the field is a long, while the phone and the OTP go out as
     * strings.
     */
    @SerializedName(value = "company_id")
    private long companyId;

    @SerializedName(value = "otp")
    private String otp;

    public CheckOtpRequest(String primaryPhone, long companyId, String otp){
        this.primaryPhone = primaryPhone;
        this.companyId = companyId;
        this.otp = otp;
    }
}
