package com.ralmetor.amazingbatterysaver.viewpagerdemo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Draws one stroked circle per page of the pager and fills the current page's circle.
 */
public class CirclePageIndicator extends View implements BatteryPageChangeListener {
    /**
     * Null until setViewPager is called; onDraw draws nothing while it is null.
     */
    private ViewPager viewPager;
    private float radius;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // The pager keeps one listener through this setter, so this replaces any listener set
        // before.
        viewPager.setOnPageChangeListener(this);
        // A new adapter puts the pager back on its first page without telling the page listener.
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        invalidate();
                    }
                });
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    public void setStrokeWidth(float width) {
        strokePaint.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        // Three radii between centres leaves one radius of space between neighbouring circles.
        float gap = radius * 3;
        // Centres the row of circles. With radius 10 the gap is 30, and with 3 pages the span is
        // 60; in a view 200 wide, x is 70 and the centres fall at 70, 100 and 130.
        float x = (getWidth() - gap * (count - 1)) / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            float cx = x + gap * i;
            if (i == viewPager.getCurrentItem()) {
                // The fill is drawn first so that the stroke drawn next stays visible on top of
                // it.
                canvas.drawCircle(cx, y, radius, fillPaint);
            }
            canvas.drawCircle(cx, y, radius, strokePaint);
        }
    }

    /**
     * Nothing happens while dragging; the filled circle moves only when a page is selected.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
