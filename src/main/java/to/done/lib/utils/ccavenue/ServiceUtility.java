/*
 * Static helpers that turn possibly-null values into request text.
 */
package to.done.lib.utils.ccavenue;

public class ServiceUtility {

    public static Object valueOrEmpty(Object value) {
        return value == null ? "" : value;
    }

    public static String toKeyValuePair(String name, String value) {
        // Example: name "a" with value "1" gives "a=1&", and a null value gives an empty string.
        return (value != null ? name.concat("=").concat(value).concat("&") : "");
    }
}
