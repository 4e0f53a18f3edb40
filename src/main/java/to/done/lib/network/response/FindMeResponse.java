/*
 * Gson target for a user lookup reply: id, primary phone, primary email, name and a list of saved
 * addresses.
 */
package to.done.lib.network.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import to.done.lib.database.entities.user.Address;

public class FindMeResponse {

    @SerializedName(value = "id")
    public Long id;

    @SerializedName(value = "primary_phone")
    public String primaryPhone;

    @SerializedName(value = "primary_email")
    public String primaryEmail;

    @SerializedName(value = "name")
    public String name;

    /**
     * Stays null, not empty, when the reply omits the addresses key, so callers must check it
     * before iterating.
     */
    @SerializedName(value = "addresses")
    public List<Address> addresses;

}
