package to.done.lib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

import to.done.lib.R;

/**
 * The Class FontRadioButton.
 */
public class FontRadioButton extends RadioButton
{
    
    /** The font name. */
    private String fontName;

    /**
     * Instantiates a new font radio button.
     *
     * @param context the context
     */
    public FontRadioButton(Context context)
    {
        this(context, null);
    }

    /**
     * Instantiates a new font radio button.
     *
     * @param context the context
     * @param attrs the attrs
     */
    public FontRadioButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Skipped in the layout editor, which cannot load fonts from assets.
        if (!isInEditMode())
        {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.font);
            // A null TypedArray is tolerated here; the font is then left unchanged.
            if(typedArray!=null)
            {
                fontName = typedArray.getString(R.styleable.font_fontName);
                // Without a fontName attribute the default typeface is kept.
                if(fontName!=null)
                {
                    Typeface myTypeface = FontManager.getTypeface(getContext(), fontName);
                    setTypeface(myTypeface);
                }
            }
        }
    }

    /**
     * Instantiates a new font radio button.
     *
     * @param context the context
     * @param attrs the attrs
     * @param defStyle the def style
     */
    public FontRadioButton(Context context, AttributeSet attrs, int defStyle)
    {
        this(context, attrs);
    }
}
