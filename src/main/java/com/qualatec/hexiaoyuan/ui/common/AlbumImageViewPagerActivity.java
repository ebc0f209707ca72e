/*
 * Previews album images in a swipeable pager and lets the user check or uncheck each one for
 * selection. initData reads four things from the launching intent: the start page, the image
 * paths, the paths already chosen in this preview, and a count of pictures chosen elsewhere. The
 * checkbox mirrors whether the current page's path is in selectedImages. Both checkbox handlers
 * add or remove the current path under the cap AlbumActivity.MAX_PICS minus selectedPicCount, then
 * refresh the finish button. The finish button, the back button and the back key all return
 * selectedImages through finishWithResult and differ only in the result code.
 */
package com.qualatec.hexiaoyuan.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.qualatec.toast.ToastUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.ui.base.BaseActivity;
import com.qualatec.hexiaoyuan.view.gallery.adapter.AlbumPagerAdapter;
import com.qualatec.hexiaoyuan.view.gallery.touchview.GalleryViewPager;

import java.util.ArrayList;

public class AlbumImageViewPagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener{

    public static final String KEY_PAGE_INDICATOR = "page_indicator";
    public static final String KEY_PAGE_IMAGES = "page_images";

    // 两个参数用于选择逻辑的控制
    /**
     * 已选择的图片
     */
    public static final String KEY_SELECTED_IMAGES = "selected_images";
    /**
     * 已选中的图片的个数
     */
    public static final String KEY_SELECTED_PIC_COUNT = "selected_pic_count";

    @ViewInject(R.id.vPager_album_image)
    private GalleryViewPager viewPager;
    @ViewInject(R.id.chk_album_preview_photos_select)
    private CheckBox selectCheckBox;
    @ViewInject(R.id.btn_media_preview_finish)
    private Button finishButton;
    @ViewInject(R.id.imgBtn_back)
    private ImageButton backButton;
    @ViewInject(R.id.tv_indicator_info)
    private TextView indicatorText;
    


    private int currentPosition;
    /**
     * Starts as an empty list and is replaced by the intent's path list in initData; pager
     * positions index straight into it.
     */
    private ArrayList<String> imageList = new ArrayList<String>();
    private int selectedPicCount;
    /**
     * Paths checked in this preview; it may stay null until a checkbox handler creates it, and it
     * is returned as it stands, null included.
     */
    private ArrayList<String> selectedImages;


    @Override
    public void onPageSelected(int index) {
        // The checkbox is shared by all pages, so it is re-synced with the newly shown page before
        // the indicator is updated.
        String picPath = imageList.get(index);

        if(selectedImages != null && selectedImages.contains(picPath)){
            selectCheckBox.setChecked(true);
        }else{
            selectCheckBox.setChecked(false);
        }

        currentPosition = index;
        updateIndicator();
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }


    @Override
    public void initViews() {
        updateIndicator();
    }

    private void updateIndicator() {
        // Shows a one-based position: page index 2 of 5 images passes 3 and 5 to the format
        // string.
        indicatorText.setText(String.format(getResources().getString(R.string.album_indicator_format), currentPosition +1, imageList.size()));
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        currentPosition = getIntent().getIntExtra(KEY_PAGE_INDICATOR,0);
        imageList = getIntent().getStringArrayListExtra(KEY_PAGE_IMAGES);
        selectedImages = getIntent().getStringArrayListExtra(KEY_SELECTED_IMAGES);
        selectedPicCount = getIntent().getIntExtra(KEY_SELECTED_PIC_COUNT, 0);


        viewPager.setAdapter(new AlbumPagerAdapter(this, imageList));
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(currentPosition);

        // The checkbox is set directly for the start page, since setCurrentItem reports no page
        // change when the start page is already the current one, for example index 0.
        if(selectedImages != null && selectedImages.contains(imageList.get(currentPosition))){
            selectCheckBox.setChecked(true);
        }else{
            selectCheckBox.setChecked(false);
        }

        updateSureButton();


    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_album_imageview_pager;
    }

    private void updateSureButton() {
        // With any selection the button shows the selected count against the remaining quota and
        // is enabled; otherwise it shows the plain label and is disabled, so an empty selection
        // cannot be confirmed.
        if(selectedImages != null  && selectedImages.size()> 0){

            finishButton.setText(String.format(getResources().getString(R.string.album_sure_format),
                    selectedImages.size(), AlbumActivity.MAX_PICS - selectedPicCount));
            finishButton.setEnabled(true);

        }else{
            finishButton.setText(getResources().getString(R.string.album_sure));
            finishButton.setEnabled(false);
        }

    }

    @OnClick(R.id.chk_album_preview_photos_select)
    public void checkboxClick(View view){

        //带回的结果
        if(selectedImages == null){
            selectedImages = new ArrayList<String>();
        }

        // The CheckBox has already toggled itself when this click arrives, so isChecked is the new
        // state; a refused check is undone by unchecking it again.
        if(selectCheckBox.isChecked()){

            // 增加限制
            if(selectedImages.size() >= AlbumActivity.MAX_PICS - selectedPicCount){
                ToastUtils.showToast(getResources().getString(R.string.album_select_pic_prompt), 0, new Object[]{AlbumActivity.MAX_PICS - selectedPicCount});
                selectCheckBox.setChecked(false);
                return;
            }

            selectedImages.add(imageList.get(currentPosition));
        }else{
            selectedImages.remove(imageList.get(currentPosition));
        }

        updateSureButton();
    }

    @OnClick(R.id.vgr_preview_albums_select)
    public void checkboxWrapClick(View view){

        //带回的结果
        if(selectedImages == null){
            selectedImages = new ArrayList<String>();
        }

        // A tap on the surrounding row does not toggle the CheckBox, so isChecked here is the old
        // state; this handler sets the box itself, and only after the quota check passes.
        if(!selectCheckBox.isChecked()){

            // 增加限制
            if(selectedImages.size() >= AlbumActivity.MAX_PICS - selectedPicCount){
                ToastUtils.showToast(getResources().getString(R.string.album_select_pic_prompt), 0, new Object[]{AlbumActivity.MAX_PICS - selectedPicCount});
                return;
            }

            selectCheckBox.setChecked(true);

            selectedImages.add(imageList.get(currentPosition));
        }else{
            selectCheckBox.setChecked(false);
            selectedImages.remove(imageList.get(currentPosition));
        }

        updateSureButton();


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sets a cancel result before the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            finishWithResult(RESULT_CANCELED);
        }
        return super.onKeyDown(keyCode, event);
    }


    @OnClick(R.id.btn_media_preview_finish)
    public void selectFinish(View view) {

        finishWithResult(RESULT_OK);
    }

    @OnClick(R.id.imgBtn_back)
    public void back(View view) {
        finishWithResult(RESULT_CANCELED);
    }

    /**
     * Reuses the launching intent as result data, so its original extras travel back alongside the
     * selected paths under AlbumActivity.EXTRA_SELECTED_PIC.
     */
    private void finishWithResult(int result) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(AlbumActivity.EXTRA_SELECTED_PIC, selectedImages);
        Intent data = getIntent();
        data.putExtras(bundle);
        setResult(result, data);
        finish();
    }
}
