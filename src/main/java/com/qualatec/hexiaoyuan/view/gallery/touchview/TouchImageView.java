/*
 * Shows one image through an image matrix the view manages itself. Whenever a drawable arrives or
 * the view size changes, the matrix is reset so the whole image fits and is centred, and that fit
 * scale becomes the zoom floor. Pinches and double taps scale around the touch point between the
 * fit scale and four times it, and drags translate. Every change passes through fixTranslation,
 * which centres or clamps the edges before the matrix is applied. canScrollHorizontally reports
 * the pan room left so an enclosing pager can decide whether to turn the page.
 */
package com.qualatec.hexiaoyuan.view.gallery.touchview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * 可双指缩放、拖动、双击放大/还原的图片。图片先按比例完整显示并居中，放大后可拖动查看
 */
public class TouchImageView extends ImageView {
    /**
     * Upper zoom limit as a multiple of baseScale, not an absolute scale. With baseScale 0.5 the
     * image can reach 2.0.
     */
    private static final float MAX_SCALE = 4f;
    /**
     * Factor a double tap applies when not zoomed. zoom still caps the result at MAX_SCALE times
     * baseScale.
     */
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * The one matrix every gesture posts onto. Changes only reach the screen through the
     * setImageMatrix calls in fitImage and fixTranslation.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Scratch buffer for Matrix.getValues, reused on each scale read instead of allocating a new
     * array.
     */
    private final float[] values = new float[9];
    /**
     * Scale at which the whole image fits the view. fitImage recomputes it, and it serves as the
     * zoom floor and the test for "not zoomed".
     */
    private float baseScale = 1f;
    private String url;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The MATRIX scale type makes ImageView draw with the matrix set below instead of its own
        // fitting.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scaling about the fingers' focus point keeps the spot between them in place.
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX and distanceY are the previous position minus the new one, so they are
                // negated to move the image with the finger.
                matrix.postTranslate(-distanceX, -distanceY);
                fixTranslation();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A scale more than 1% above baseScale counts as zoomed in, and baseScale /
                // current returns exactly to the fit scale; otherwise the tap doubles the scale.
                // The 1% margin keeps a scale that is only a rounding error above the fit from
                // counting as zoomed. Example: base 0.5 and current 1.5 give a factor of 0.333,
                // back to 0.5.
                float scale = getScale() > baseScale * 1.01f ? baseScale / getScale() : DOUBLE_TAP_SCALE;
                zoom(scale, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // onTouchEvent consumes every event without calling the base handler, so taps only
                // reach an OnClickListener through this explicit call.
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    /**
     * 显示图片：以"/"开头的按本地文件，其余按url
     */
    public void setUrl(String url) {
        this.url = url;
        String uri = url != null && url.startsWith("/") ? ImageDownloader.Scheme.FILE.wrap(url) : url;
        ImageLoader.getInstance().displayImage(uri, this);
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Refits on every new drawable and discards any zoom, because the old matrix matched the
        // previous image's dimensions.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, which is 0 before the first layout. Refitting here
        // covers drawables set before the view was measured.
        fitImage();
    }

    /**
     * 按比例完整显示图片并居中
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        // matrix can still be null because the ImageView constructor may set a drawable, for
        // example from android:src, before this class's field initializers run. Drawables without
        // an intrinsic size, such as plain colours, are left unfitted.
        if (matrix == null || drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        // The smaller ratio makes both dimensions fit. Example: a 1080x1920 view and a 2000x1000
        // image give min(0.54, 1.92) = 0.54, so the image is drawn at 1080x540.
        baseScale = Math.min(getWidth() / dw, getHeight() / dh);
        matrix.reset();
        matrix.postScale(baseScale, baseScale);
        // Centres the scaled image. For that example the offsets are 0 horizontally and (1920 -
        // 540) / 2 = 690 vertically.
        matrix.postTranslate((getWidth() - dw * baseScale) / 2, (getHeight() - dh * baseScale) / 2);
        setImageMatrix(matrix);
    }

    private float getScale() {
        matrix.getValues(values);
        // Zoom is always uniform, so MSCALE_X alone gives the scale. This holds only while no
        // rotation or skew is posted onto the matrix.
        return values[Matrix.MSCALE_X];
    }

    private void zoom(float factor, float focusX, float focusY) {
        // Clamps the requested scale into [baseScale, baseScale * MAX_SCALE], then converts it
        // back to the factor actually applied. Example: base 0.5, current 1.8 and pinch factor 1.5
        // ask for 2.7. That is clamped to 2.0, so the applied factor is 2.0 / 1.8 ≈ 1.11.
        float target = Math.max(baseScale, Math.min(baseScale * MAX_SCALE, getScale() * factor));
        factor = target / getScale();
        // Scaling about the focus can open a gap at an edge, which fixTranslation then closes.
        matrix.postScale(factor, factor, focusX, focusY);
        fixTranslation();
    }

    private RectF getImageRect() {
        Drawable drawable = getDrawable();
        // Maps the drawable's bounds through the matrix to get its on-screen rectangle. Callers
        // must first check that a drawable exists.
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }

    /**
     * 图片比视图小时居中，比视图大时不留空边
     */
    private void fixTranslation() {
        if (getDrawable() == null) {
            return;
        }
        RectF rect = getImageRect();
        float dx = 0;
        float dy = 0;
        // An image no wider than the view is centred. A wider one is shifted only when an edge has
        // come inside the view, so no empty margin shows. Example: with a 1080 px view and a 2160
        // px image whose left edge is at 100, the image shifts by -100.
        if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        // The same rule applies vertically: centre if the image fits, otherwise pull in whichever
        // edge leaves a gap.
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        // The correction is posted after the gesture's own change, so the matrix that gets shown
        // is always the corrected one.
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    /**
     * 放大后还能朝direction方向拖动时返回true(ViewPager据此决定是否翻页)
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        // Within 1% of the fit scale there is nothing to pan, so the pager may turn the page.
        if (getDrawable() == null || getScale() <= baseScale * 1.01f) {
            return false;
        }
        RectF rect = getImageRect();
        // A negative direction asks about revealing more on the left, which needs the image's left
        // edge beyond the view's left. The 1 px slack keeps sub-pixel leftovers from blocking
        // paging.
        return direction < 0 ? rect.left < -1 : rect.right > getWidth() + 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // While a pinch is in progress the gesture detector is skipped, so two-finger movement
        // does not also pan or register taps.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }
}
