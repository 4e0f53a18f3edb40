/*
 * Gson target for user data: id, phone, email and name.
 */
package to.done.lib.network.response;

import com.google.gson.annotations.SerializedName;

public class UserResponseData {
        @SerializedName(value = "id")
        public Long id;

        /**
         * Held as a primitive long, unlike the String phone in FindMeResponse, and left at 0 when
         * the key is missing.
         */
        @SerializedName(value = "primary_phone")
        public long primaryPhone;

        @SerializedName(value = "primary_email")
        public String primaryEmail;

        @SerializedName(value = "name")
        public String name;
}
