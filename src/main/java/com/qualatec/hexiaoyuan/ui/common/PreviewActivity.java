/*
 * Lets the user page through image paths passed as EXTRA_FILES, starting at EXTRA_FILE_INDEX, and
 * delete the current image after confirming. The activity keeps its own files list, and the pager
 * adapter is built from a separate copy. A delete removes the same index from both so that they
 * stay aligned. Every finish, whether by the back button or after the last file is deleted, puts
 * the remaining list into the launching intent under EXTRA_FILES and returns it with RESULT_OK.
 * The counter shows the current page as n/total.
 */
package com.qualatec.hexiaoyuan.ui.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.qualatec.common.dialog.DialogButtonListener;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.ui.base.BaseActivity;
import com.qualatec.hexiaoyuan.utils.DialogManager;
import com.qualatec.hexiaoyuan.view.gallery.adapter.AlbumPagerAdapter;
import com.qualatec.hexiaoyuan.view.gallery.touchview.GalleryViewPager;
import com.qualatec.hexiaoyuan.view.gallery.touchview.TouchImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 预览
 */
public class PreviewActivity extends BaseActivity implements ViewPager.OnPageChangeListener, DialogButtonListener {
    
    /**
     * The same key carries the incoming path list and the edited list returned in the result.
     */
    public static final String EXTRA_FILES = "orign_files";
    
    public static final String EXTRA_FILE_INDEX = "file_index";
    
    private static final int DEFAULT_INDEX = 0;
    
    @ViewInject(R.id.vPager_selected_image)
    private GalleryViewPager pager;
    
    @ViewInject(R.id.imgBtn_back)
    private ImageButton backButton;
    
    @ViewInject(R.id.tv_delete)
    private TextView deleteButton;
    
    @ViewInject(R.id.tv_counter)
    private TextView counterText;
    
    /**
     * Kept so that finish can send the edited list back on the same intent.
     */
    private Intent intent;
    
    /**
     * The working list of paths. finish returns this list, so every deletion must be applied here
     * as well as in the adapter.
     */
    private ArrayList<String> files;
    
    private int fileIndex;
    
    private PreviewPagerAdapter adapter;
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_preview;
    }
    
    @Override
    public void initViews() {
        
    }
    
    @Override
    public void initData(Bundle savedInstanceState) {
        intent = getIntent();
        files = intent.getStringArrayListExtra(EXTRA_FILES);
        fileIndex = intent.getIntExtra(EXTRA_FILE_INDEX, DEFAULT_INDEX);
        
        // EXTRA_FILES must be present, because addAll throws on a null list. The adapter gets this
        // copy, and deleteCurrentFile removes the entry from each list.
        ArrayList<String> paths = new ArrayList<String>();
        paths.addAll(files);
        
        adapter = new PreviewPagerAdapter(this, paths);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);
        // The start page is set after the adapter, so the index applies to the loaded pages.
        pager.setCurrentItem(fileIndex);
        
        updateCounter();
    }
    
    @OnClick(R.id.tv_delete)
    public void delete(View view) {
        showDeleteDialog();
    }
    
    private void showDeleteDialog() {
        // Request code 0 is matched in onPositiveButtonClicked; change both together.
        DialogManager.getInstance().setRequestCode(0)
                .showConfirmDialog(getDialogFragmentManager(), "确定删除这张照片吗?");
    }
    
    @OnClick(R.id.imgBtn_back)
    public void back(View view) {
        finish();
    }
    
    @Override
    public void finish() {
        // Every exit passes through here, so the result always carries the current files list,
        // even after the last file is deleted.
        intent.putStringArrayListExtra(EXTRA_FILES, files);
        setResult(RESULT_OK, intent);
        super.finish();
    }
    
    @Override
    public void onPageScrollStateChanged(int arg0) {
        
    }
    
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        
    }
    
    @Override
    public void onPageSelected(int arg0) {
        updateCounter();
    }
    
    /**
     * 删除当前选中文件
     */
    private void deleteCurrentFile() {
        // The pager has not moved between these two calls, so both removals hit the same index.
        // Example: with 3 files on index 1, index 1 leaves both lists and the counter then shows
        // 2/2.
        files.remove(pager.getCurrentItem());
        adapter.removeItem(pager.getCurrentItem());
        // Deleting the last file closes the screen instead of leaving an empty pager.
        if (files.size() == 0) {
            finish();
        } else {
            updateCounter();
            // notifyDataSetChanged makes the pager ask getItemPosition about each page, so the
            // page whose path was removed is dropped.
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * 更新计数器
     */
    private void updateCounter() {
        // A null or empty list leaves the previous text in place. Example: index 0 of 4 files
        // shows 1/4.
        if (files != null && files.size() > 0) {
            counterText.setText(String.format("%d/%d", pager.getCurrentItem() + 1, files.size()));
        }
    }
    
    @Override
    public void onPositiveButtonClicked(int code) {
        // 0 为删除确认对话框的请求码
        if (code == 0) {
            deleteCurrentFile();
        }
    }
    
    @Override
    public void onNegativeButtonClicked(int code) {
        
    }
    
    /**
     * 预览适配器
     */
    class PreviewPagerAdapter extends AlbumPagerAdapter {
        
        public PreviewPagerAdapter(Context context, List<String> imagePaths) {
            super(context, imagePaths);
        }
        
        public void removeItem(int index) {
            // A call on an empty or null list does nothing.
            if (items != null && items.size() > 0) {
                items.remove(index);
            }
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a new TouchImageView tagged with its path, which lets getItemPosition
            // find it later.
            TouchImageView imageView = new TouchImageView(context);
            imageView.setUrl(items.get(position));
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setTag(items.get(position));
            container.addView(imageView, 0);
            return imageView;
        }
        
        @Override
        public int getItemPosition(Object object) {
            // Pages are matched by path, and the first equal entry gives the page's new position.
            // A path that is no longer present returns POSITION_NONE, so the pager removes that
            // page. If two pages share a path, both map to the first match.
            Object tag = ((View) object).getTag();
            for (int i = 0; i < items.size(); i++) {
                if (tag.equals(items.get(i))) {
                    return i;
                }
            }
            return POSITION_NONE;
        }
        
    }
    
}
