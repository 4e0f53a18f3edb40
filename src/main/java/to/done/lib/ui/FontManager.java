package to.done.lib.ui;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * The Class FontManager.
 */
public class FontManager
{
	
	/** The typeface cache. */
	private static Map<String, Typeface> typefaceCache = new HashMap<String, Typeface>();
	
	/**
	 * Gets the typeface.
	 *
	 * @param context the context
	 * @param fontName the font name
	 * @return the typeface
	 */
	public static Typeface getTypeface(Context context, String fontName)
	{
		// Each font file is read from assets once and then reused; the static HashMap is
		// unsynchronized, so call this from the main thread.
		if(typefaceCache.containsKey(fontName))
		{
			return typefaceCache.get(fontName);
		}
		else
			typefaceCache.put(fontName, Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName));
		return typefaceCache.get(fontName);
	}
}
