/*
 * Lets the user move and scale an image and saves the cropped result. initData loads the bitmap at
 * the KEY_ORIGINAL_PATH path into the clip layout. The right button clips, compresses and saves a
 * JPEG, then returns its path under KEY_CIRCLE_PATH with RESULT_OK; the left button returns
 * RESULT_CANCELED.
 */
package com.qualatec.hexiaoyuan.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.base.AppContext;
import com.qualatec.toast.BitmapSaver;
import com.qualatec.toast.FileUtil;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.ui.base.TitleBarActivity;
import com.qualatec.hexiaoyuan.view.clipimage.ClipImageLayout;

import java.io.File;

public class ClipActivity extends TitleBarActivity {

    public static final String KEY_ORIGINAL_PATH = "original_path";
	public static final String KEY_CIRCLE_PATH = "circle_path";

    @ViewInject(R.id.id_clipImageLayout) private ClipImageLayout clipLayout;
    /**
     * Source bitmap loaded in initData and recycled in onDestroy.
     */
    Bitmap bitmap = null;

    @Override
    public void setupTitle() {
        showBackButton();
        setTitleText("移动与缩放");
        setRightText("保存");
    }

    @Override
    public void initViews() {
        super.initViews();
    }

    @Override
    public void onRightClick(View rightTextView) {
        Bitmap clipBitmap = clipLayout.clip();
        Bitmap circleBitmap = BitmapSaver.compress(clipBitmap);
        // Putting the current time in milliseconds in the name gives each save its own file in the
        // Avatar directory.
        String circlePath = BitmapSaver.save(circleBitmap,
                                new File(FileUtil.getDirectory(AppContext.getContext(), "Avatar"), System.currentTimeMillis()+"_clip.jpg"));
        Intent intent = new Intent();
        intent.putExtra(KEY_CIRCLE_PATH, circlePath);
        this.setResult(Activity.RESULT_OK, intent);
        this.finish();
    }

    @Override
    public void onLeftClick(View leftView) {
        // The result is set before the base class handles the tap.
        this.setResult(Activity.RESULT_CANCELED);
        super.onLeftClick(leftView);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        String path = getIntent().getStringExtra(KEY_ORIGINAL_PATH);
        bitmap = BitmapSaver.load(path, null, 500, true, 0, true);
        clipLayout.setImageDrawable(bitmap);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_clip;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skips the bitmap when loading returned null or it is already recycled.
        if(bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
