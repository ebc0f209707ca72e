package com.qualatec.hexiaoyuan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.qualatec.hexiaoyuan.support.ImageLoaderHelper;

/**
 * 圆形显示的网络图片(头像)
 */
public class CircleUrlImageView extends UrlImageView {
    private final Path clipPath = new Path();

    public CircleUrlImageView(Context context) {
        super(context);
    }

    public CircleUrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleUrlImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected DisplayImageOptions getDefaultOptions() {
        return ImageLoaderHelper.getLoginAvatarOptions();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        clipPath.reset();
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
