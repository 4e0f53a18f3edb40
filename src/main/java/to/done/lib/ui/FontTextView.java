package to.done.lib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import to.done.lib.R;

/**
 * The Class FontTextView.
 */
public class FontTextView extends TextView
{
    
    /**
     * Instantiates a new font text view.
     *
     * @param context the context
     */
    public FontTextView(Context context)
    {
        this(context, null);
    }

    /**
     * Instantiates a new font text view.
     *
     * @param context the context
     * @param attrs the attrs
     */
    public FontTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        
        // Skipped in the layout editor, which cannot load fonts from assets.
        if (!isInEditMode()) {
          TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.font);
          String fontName = typedArray.getString(R.styleable.font_fontName);
          // Without a fontName attribute the default typeface is kept.
          if (fontName != null) {
            Typeface myTypeface = FontManager.getTypeface(getContext(), fontName);
            setTypeface(myTypeface);
          }
          // Returns the array to the system pool; it must not be read after this.
          typedArray.recycle();
        }
    }

    /**
     * Instantiates a new font text view.
     *
     * @param context the context
     * @param attrs the attrs
     * @param defStyle the def style
     */
    public FontTextView(Context context, AttributeSet attrs, int defStyle)
    {
        this(context, attrs);
    }
}
