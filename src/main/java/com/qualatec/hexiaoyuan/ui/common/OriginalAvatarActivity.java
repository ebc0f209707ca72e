/*
 * Shows an avatar at full size from the URL passed as EXTRA_AVATAR_URL. A tap on the inner image
 * view closes the screen. A long press opens an action sheet with a single save item, and
 * SaveImageListener2 handles the user's choice on that sheet.
 */
package com.qualatec.hexiaoyuan.ui.common;

import android.os.Bundle;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.base.AppContext;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.ui.base.BaseActivity;
import com.qualatec.hexiaoyuan.view.ActionSheetDialog;
import com.qualatec.hexiaoyuan.view.gallery.touchview.UrlTouchImageView;

/**
 * function 显示原始头像
 */
public class OriginalAvatarActivity extends BaseActivity {
    
    /** 头像链接 */
    public static final String EXTRA_AVATAR_URL = "original_avatar_url";
    
    /** 头像 */
    @ViewInject(R.id.utiv_avatar)
    UrlTouchImageView avatarImage;
    
    @Override
    public void initViews() {
        // 点击取消头像
        avatarImage.getImageView().setOnClickListener(new CloseAvatarListener(this));
        // 长按保存头像
        avatarImage.getImageView().setOnLongClickListener(new AvatarLongClickListener(this));
    }
    
    @Override
    public void initData(Bundle savedInstanceState) {
        String avatar = getIntent().getStringExtra(EXTRA_AVATAR_URL);
        // When the extra is missing, getStringExtra returns null, and that null goes straight to
        // setUrl.
        avatarImage.setUrl(avatar);
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_original_avatar;
    }
    
    /**
     * 弹出询问保存图片对话框
     * @param avatarImage 要保存的图片
     */
    void showSaveDialog(final UrlTouchImageView avatarImage) {
        // The sheet offers a single item at index 0. SaveImageListener2 decides what choosing it
        // does.
        String[] items = {"保存"};
        ActionSheetDialog.ActionSheetListener listener = new SaveImageListener2(this, avatarImage);
        int color = getResources().getColor(R.color.pagerTab_Indicator);
        // The sheet is built on the application context and the activity's dialog fragment
        // manager. It can be cancelled with the cancel button or by touching outside it.
        ActionSheetDialog.newBuilder(AppContext.getContext(), getDialogFragmentManager())
                .setCancelable(true).setCancelText("取消").setItems(items).setItemColor(color)
                .setCanceledOnTouchOutside(true).setActionSheetListener(listener).show();
    }
}
