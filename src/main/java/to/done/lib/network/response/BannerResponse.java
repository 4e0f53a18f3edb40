/*
 * Gson target for a banner reply, holding its content text and banner image value as strings.
 */
package to.done.lib.network.response;

import com.google.gson.annotations.SerializedName;

public class BannerResponse {
    @SerializedName(value = "content")
    public String content;

    @SerializedName(value = "banner_image")
    public String bannerImage;
}
