/*
 * EditText that applies a font asset named by the fontName layout attribute, loads it through
 * FontManager, and skips this in the layout editor. It calls flush when the IME reports Done, when
 * Back is released before the IME handles it, and when the view loses focus.
 */
package to.done.lib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.util.Iterator;
import java.util.LinkedList;

import to.done.lib.R;

public class FontEditText extends EditText {

	private LinkedList items = new LinkedList();
	private int type;
	private String fontName;

	public FontEditText(Context context) {
		this(context, null);
	}

	public FontEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.font);
			fontName = typedArray.getString(R.styleable.font_fontName);
			// Recycled right after reading, because TypedArray instances are shared and must be
			// returned.
			typedArray.recycle();
			// When the attribute is not set, the default typeface stays in place.
			if(fontName!=null) {
				Typeface myTypeface = FontManager.getTypeface(getContext(), fontName);
				setTypeface(myTypeface);
			}
		}
	}

	public FontEditText(Context context, AttributeSet attrs, int defStyle) {
		// defStyle is dropped, so this path behaves like the two-argument constructor.
		this(context, attrs);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}


	@Override
	public void onEditorAction(int actionCode) {
		// super runs first, so the normal action handling happens before flush.
		super.onEditorAction(actionCode);
		switch (actionCode) {
			case EditorInfo.IME_ACTION_DONE:
				flush();
				break;
		}
	}

	// Walks the pending items; nothing is done with them.
	private void flush() {
		Iterator i = items.iterator();
		while (i.hasNext()) {
			i.next();
		}
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			flush();
			// Returning false leaves the event unconsumed, so the Back key still reaches the IME
			// and closes it.
			return false;
		}
		return super.onKeyPreIme(keyCode, event);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		if (!focused) {
			flush();
		}
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}
}
