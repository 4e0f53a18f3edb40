/*
 * Draws one dot per page of the attached ViewPager. Its size and dot spacing come from a radius of
 * 4dp, and the dot for currentPage is filled. setViewPager records the pager and listens to it,
 * and onPageSelected redraws when the page changes. With no pager, or a pager with no adapter, the
 * count is 0, so nothing is drawn and the width is just the padding.
 */
package to.done.lib.ui.pageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a ViewPager, one per page, centred; the current page's dot is filled and the
 * others are outlined. It follows the pager given to setViewPager.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final float radius;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // 4dp in pixels; for example, at density 2 the radius is 8 px, the outline is 2 px wide
        // and the dots are 32 px apart.
        radius = 4 * density;
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(density);
        strokePaint.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager viewPager) {
        // The listener is taken off any earlier pager so that only the new one moves the dots. The
        // argument must not be null, because it is used straight away.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        // A new pager can have a different page count, so the width is measured again as well as
        // redrawn.
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each dot gets 4 radii of width. For example, at radius 8 px, 3 pages need 96 px plus
        // padding; the height is 16 + 2 + 1 = 19 px plus padding.
        int width = getPaddingLeft() + getPaddingRight() + (int) (getPageCount() * 4 * radius);
        int height = getPaddingTop() + getPaddingBottom() + (int) (2 * radius + strokePaint.getStrokeWidth() + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        float gap = 4 * radius;
        // Centres the strip of dots inside the padding, then moves half a gap in. For example,
        // with a width of 96, no padding and radius 8, the dot centres fall at 16, 48 and 80.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - count * gap) / 2 + gap / 2;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * gap, centerY, radius, i == currentPage ? fillPaint : strokePaint);
        }
    }

    /**
     * Dots do not follow a swipe in progress; the filled dot moves only once onPageSelected fires.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
