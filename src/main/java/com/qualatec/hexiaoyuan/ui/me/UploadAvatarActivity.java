/*
 * Lets the user pick or shoot an avatar picture, or skip the step. A chosen picture is uploaded
 * through ImageUploader with an AvatarFileUploadListener. On success that listener calls
 * uploadAvatarToServer, which sends the returned path as the avatar change, and
 * UploadAvatarRspCallback then opens the main screen. Skipping, a failed upload and a server error
 * also end in goToMain.
 */
package com.qualatec.hexiaoyuan.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.module.report.ReportEvent;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.support.ImageUploader;
import com.qualatec.hexiaoyuan.ui.MainActivity;
import com.qualatec.hexiaoyuan.ui.base.TitleBarActivity;
import com.qualatec.hexiaoyuan.ui.common.AlbumActivity;
import com.qualatec.hexiaoyuan.utils.DialogManager;
import com.qualatec.hexiaoyuan.view.CircleUrlImageView;
import com.qualatec.thrift.cloudcampus.ChangeType;

public class UploadAvatarActivity extends TitleBarActivity {

	@ViewInject(R.id.btn_choose_avator)
	private Button chooseButton;
	@ViewInject(R.id.imgView_upload_avatar)
	CircleUrlImageView avatarImage;

	@Override
	public void setupTitle() {
		setTitleText("上传图片");
		setRightText("跳过");
	}

	@Override
	public void initViews() {
		super.initViews();
	}

	@OnClick(R.id.btn_choose_avator)
	public void chooseAvator(View v){
		openAlbum();
	}

	@Override
	public void onRightClick(View view) {
		ReportEvent.SET_PICTURE_INGORE.report();
		goToMain();
	}
	
	
	private void openAlbum(){
		Intent i = new Intent(this, AlbumActivity.class);
		i.putExtra(AlbumActivity.EXTRA_CLIP_PIC, true);
		// Request code 203 must match the case handled in onActivityResult.
		startActivityForResult(i, 203);
	}
	
	@Override
	public void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 203:
			ReportEvent.SET_PICTURE.report();
			// Stays null for any result code other than the two below, such as a cancel.
			String filePath = null;
			// result code 1: picture taken with the camera
			if (resultCode == AlbumActivity.RESULT_CAMERA) {
				filePath = data.getStringExtra(AlbumActivity.EXTRA_CAMERA_FILE);
			} else if (resultCode == Activity.RESULT_OK) {
				filePath = data.getStringExtra(AlbumActivity.EXTRA_SELECTED_PIC);
			}
			if (CollectionUtils.isNotEmpty(filePath)) {
				// This dialog is dismissed by AvatarFileUploadListener on failure, or by
				// UploadAvatarRspCallback after the server reply. uploadAvatarToServer shows a
				// second loading message in between.
				DialogManager.getInstance().showLoading("头像上传中...", getSupportFragmentManager());
				uploadAvatar(filePath);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_avator;
	}

	/**
	 * 上传头像
	 */
	private void uploadAvatar(final String fileName) {
		ImageUploader.getInstance().uploadAvatar(new AvatarFileUploadListener(this, fileName), fileName);
	}

	void uploadAvatarToServer(final String localPath) {
		DialogManager.getInstance().showLoading("正在上传图像中.....", getSupportFragmentManager());
		// localPath is the path returned by the image upload, not the picked file. It is sent as
		// the avatar value and later stored as the avatar URL by UploadAvatarRspCallback.
		ApiClient.getInstance().sendChangeUserInfo(new UploadAvatarRspCallback(this, localPath), ChangeType.Avatar, localPath, "", 0L, "", "");
	}

	/**
	 * Called by the skip button, by the upload failure path and by both server reply paths. finish
	 * removes this screen from the back stack after the main screen starts.
	 */
	final void goToMain(){
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
