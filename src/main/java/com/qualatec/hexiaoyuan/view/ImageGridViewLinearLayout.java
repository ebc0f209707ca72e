package com.qualatec.hexiaoyuan.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualatec.hexiaoyuan.support.ImageLoaderHelper;
import com.qualatec.hexiaoyuan.ui.common.ImageViewPagerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格显示图片：每行3张正方形缩略图，点图片打开大图浏览(有原图地址时看原图)
 */
public class ImageGridViewLinearLayout extends LinearLayout implements View.OnClickListener {
    private static final int COLUMNS = 3;

    private final ArrayList<String> imageUrls = new ArrayList<String>();
    private final ArrayList<String> originalImageUrls = new ArrayList<String>();

    public ImageGridViewLinearLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ImageGridViewLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setImageUrls(List<String> urls) {
        imageUrls.clear();
        originalImageUrls.clear();
        if (urls != null) {
            imageUrls.addAll(urls);
        }
        buildGrid();
    }

    public void setOriginalImageUrls(List<String> urls) {
        originalImageUrls.clear();
        if (urls != null) {
            originalImageUrls.addAll(urls);
        }
    }

    private void buildGrid() {
        removeAllViews();
        int spacing = (int) (4 * getResources().getDisplayMetrics().density);
        LinearLayout row = null;
        for (int i = 0; i < imageUrls.size(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                rowParams.topMargin = i == 0 ? 0 : spacing;
                addView(row, rowParams);
            }
            ImageView image = new SquareImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setTag(i);
            image.setOnClickListener(this);
            LayoutParams cellParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            cellParams.rightMargin = spacing;
            row.addView(image, cellParams);
            ImageLoader.getInstance().displayImage(imageUrls.get(i), image, ImageLoaderHelper.getGrayOptions());
        }
        // 最后一行补空位，保持每格宽度一致
        for (int i = imageUrls.size(); row != null && i % COLUMNS != 0; i++) {
            LayoutParams cellParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            cellParams.rightMargin = spacing;
            row.addView(new View(getContext()), cellParams);
        }
    }

    @Override
    public void onClick(View v) {
        ArrayList<String> urls = originalImageUrls.size() == imageUrls.size() ? originalImageUrls : imageUrls;
        Intent intent = new Intent(getContext(), ImageViewPagerActivity.class);
        intent.putExtra(ImageViewPagerActivity.KEY_PAGE_INDICATOR, (Integer) v.getTag());
        intent.putStringArrayListExtra(ImageViewPagerActivity.KEY_PAGE_IMAGES, new ArrayList<String>(urls));
        if (!(getContext() instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        getContext().startActivity(intent);
    }

    /**
     * 高度等于宽度的图片
     */
    private static class SquareImageView extends ImageView {
        SquareImageView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
