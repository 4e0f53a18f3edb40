package to.done.lib.utils;

public class WordUtils {

    /**
     * <p>
     * Lower-cases the input string and then capitalizes the first letter of
     * each whitespace separated word.
     * </p>
     *
     * @param str
     *            the<code>String</code> to be processed, must not be null
     * @return String Title case String.
     */
    public static String toTitleCase(String str) {
        // A null str throws, and an empty one is returned as is. toLowerCase uses the default
        // locale, so under Turkish "TITLE" becomes "Tıtle".
        if (!str.isEmpty()) {
            str = str.toLowerCase();
            return capitalizeFirstLetters(str);
        }
        return str;

    }

    /**
     * Push message text as the app shows it: in title case. A message without the text (null)
     * gives an empty string.
     */
    public static String formatText(String str) {
        return str == null ? "" : toTitleCase(str.trim());
    }

    /**
     * A secondary line of a push message: only its first letter capitalized. Null gives an empty
     * string.
     */
    public static String formatSecondaryText(String str) {
        if (str == null || str.trim().isEmpty()) {
            return "";
        }
        str = str.trim();
        return Character.toUpperCase(str.charAt(0)) + str.substring(1);
    }

    /**
     * <p>
     * Capitalizes all the whitespace separated words in a String. Only the
     * first letter of each word is changed.
     * </p>
     *
     * @param str
     *            the<code>String</code> to capitalize, must not be null
     * @return String capitalized String
     */
    public static String capitalizeWords(String str) {
        return capitalizeFirstLetters(str);
    }

    /**
     * <p>
     * Capitalizes all the first letters in a String. Only the first letter of
     * each word is changed.
     * </p>
     *
     * @param str
     *            the<code>String</code> to capitalize, must not be null
     * @return String capitalized String
     */
    private static String capitalizeFirstLetters(String str) {
        if (!str.isEmpty()) {

            char[] chars = str.toCharArray();

            boolean capitalizeNext = true;
            // Only whitespace re-arms capitalization, and punctuation or digits use it up: "'hi
            // there" gives "'hi There". toTitleCase differs from toUpperCase for digraphs such as
            // "ǆ", which becomes "ǅ".
            for (int counter = 0; counter < chars.length; counter++) {

                char c = chars[counter];
                if (Character.isWhitespace(c)) {
                    capitalizeNext = true;
                } else if (capitalizeNext) {
                    c = Character.toTitleCase(c);
                    capitalizeNext = false;
                }

                chars[counter] = c;
            }

            str = new String(chars);

        }
        return str;
    }
}
