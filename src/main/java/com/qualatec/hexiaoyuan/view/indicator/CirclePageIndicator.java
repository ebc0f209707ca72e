/*
 * Draws one dot per pager page and highlights the dot for the current page. setViewPager makes the
 * indicator the pager's page-change listener, and page events are passed on to an optional second
 * listener. Dots are plain circles unless the adapter implements IndicatorProvider; then each dot
 * is a drawable resource given the selected state for the current page. Subclasses change the dot
 * count and the page-to-dot mapping by overriding getDotCount and getDotIndex.
 */
package com.qualatec.hexiaoyuan.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点页面指示器：每页一个点，当前页的点高亮。
 * adapter实现IndicatorProvider时用它提供的drawable画点(选中的点为selected状态)。
 */
public class CirclePageIndicator extends View implements PageIndicator {
    /**
     * State set handed to provider drawables so a selector resource can pick its selected look.
     */
    private static final int[] STATE_SELECTED = new int[]{android.R.attr.state_selected};
    /**
     * The empty state set selects a selector drawable's default item.
     */
    private static final int[] STATE_NORMAL = new int[0];

    protected ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    /**
     * The last page the pager reported or that was set directly. onDraw turns it into a dot index
     * through getDotIndex.
     */
    protected int currentPage;
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot radius in pixels: 3 dp scaled by screen density, e.g. 9 px at density 3.
     */
    private final float radius;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 3 * getResources().getDisplayMetrics().density;
        // Unselected dots are white at alpha 0x66 (about 40% opacity); the selected dot is opaque
        // white.
        normalPaint.setColor(Color.argb(0x66, 0xff, 0xff, 0xff));
        selectedPaint.setColor(Color.WHITE);
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // This replaces any listener already on the pager. Other page listeners must be attached
        // through this indicator's setOnPageChangeListener to keep getting events.
        viewPager.setOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    @Override
    public void setCurrentItem(int item) {
        if (viewPager != null) {
            // currentPage is also set directly, so the dot moves even when no pager is attached
            // yet.
            viewPager.setCurrentItem(item);
        }
        currentPage = item;
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 点的个数
     */
    protected int getDotCount() {
        // Without a pager or an adapter there are zero dots, and onDraw then draws nothing.
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    /**
     * 当前页对应的点
     */
    protected int getDotIndex(int page) {
        // One dot per page here. RollCirclePageIndicator overrides this to fold looping page
        // numbers onto real pages.
        return page;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is one dot diameter plus vertical padding, plus 1 so the truncation to int never
        // clips the circle. Width takes whatever the parent offers.
        int height = (int) (radius * 2 + getPaddingTop() + getPaddingBottom() + 1);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getDotCount();
        // Returning on zero also guarantees viewPager is non-null below, since getDotCount is 0
        // without a pager.
        if (count == 0) {
            return;
        }
        int selected = getDotIndex(currentPage);
        PagerAdapter adapter = viewPager.getAdapter();
        // Dot centres are three radii apart, which leaves one radius of space between neighbouring
        // dots.
        float gap = radius * 3;
        // Row width from the first dot's left edge to the last dot's right edge. With radius 9 and
        // 4 dots: 4 * 18 + 3 * 9 = 99 px.
        float totalWidth = count * radius * 2 + (count - 1) * (gap - radius * 2);
        // left is the first dot's centre: the row is centred in the view, then moved in by one
        // radius. In a 300 px view that gives (300 - 99) / 2 + 9 = 109.5.
        float left = (getWidth() - totalWidth) / 2f + radius;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            float cx = left + i * gap;
            if (adapter instanceof IndicatorProvider) {
                // Provider drawables are bounded to the same 2-radius square a plain circle
                // occupies, so both kinds of dot share the same spacing.
                Drawable dot = getResources().getDrawable(((IndicatorProvider) adapter).getIndicatorResId(i));
                dot.setState(i == selected ? STATE_SELECTED : STATE_NORMAL);
                dot.setBounds((int) (cx - radius), (int) (cy - radius), (int) (cx + radius), (int) (cy + radius));
                dot.draw(canvas);
            } else {
                canvas.drawCircle(cx, cy, radius, i == selected ? selectedPaint : normalPaint);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Redraws on each scroll step before passing the event on. The highlighted dot itself only
        // moves when onPageSelected updates currentPage.
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
