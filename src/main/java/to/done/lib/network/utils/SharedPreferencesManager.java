/*
 * Static helpers over one private preferences file named done_prefs, which is cached on first
 * access. Each put opens a fresh editor, writes one key and commits synchronously, ignoring the
 * boolean result.
 */
package to.done.lib.network.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPreferencesManager {

    private static SharedPreferences preferences;

    public static SharedPreferences getPreferences(final Context context) {
        // The first context passed creates the cached instance; contexts passed later are not used
        // for the lookup.
        if (preferences == null) {
            preferences = context.getSharedPreferences("done_prefs",
                    Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public static void putLong(final Context context, final String key,
                               final long value) {
        final SharedPreferences.Editor editor = getEditor(context);
        // commit blocks the calling thread until the write reaches disk.
        editor.putLong(key, value).commit();
    }


    public static void putString(final Context context, final String key,
                               final String value) {
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putString(key, value).commit();
    }

    public static void putBoolean(final Context context, final String key,
                               final boolean value) {
        final SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(key, value).commit();
    }

    /**
     * Returns a new editor on each call; its changes stay pending until commit or apply.
     */
    public static SharedPreferences.Editor getEditor(final Context aContext) {
        return SharedPreferencesManager.getPreferences(aContext).edit();
    }
}
