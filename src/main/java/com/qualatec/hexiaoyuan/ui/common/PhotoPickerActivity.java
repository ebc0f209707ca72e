/*
 * Keeps the list of picked image paths for a screen and updates it from the album and preview
 * screens. The list survives recreation through the saved state, grows from album results under
 * request code 203, and is replaced by the preview result. Each change is passed to the
 * onPathsChanged hook, and refreshUi runs after every result.
 */
package com.qualatec.hexiaoyuan.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.ui.base.TitleBarActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 超类
 *
 */
public abstract class PhotoPickerActivity extends TitleBarActivity {
    /**
     * 保存图片列表的key
     */
    private static final String KEY_BITMAPS = "bitmaps";
    public static final int REQUEST_PREVIEW = 4;
    protected File tempFile;
    /**
     * The one list handed to onPathsChanged, preview and getSelectedPaths; it is never null once
     * onCreate has run.
     */
    private ArrayList<String> selectedPaths; //大图

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            ArrayList<String> bitmaps = savedInstanceState.getStringArrayList(KEY_BITMAPS);
            // A missing saved list falls back to the new empty one created below.
            if (bitmaps != null) {
                selectedPaths = bitmaps;
            }
        }
        if (selectedPaths == null) {
            selectedPaths = new ArrayList<>();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(KEY_BITMAPS, selectedPaths);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 203: {
                // The camera gives a single path and the album a list; both are appended to what
                // is already picked.
                if (resultCode == AlbumActivity.RESULT_CAMERA) {
                    String path = data.getStringExtra(AlbumActivity.EXTRA_CAMERA_FILE);
                    addPath(path);
                } else if (resultCode == Activity.RESULT_OK) {
                    ArrayList<String> paths = data.getStringArrayListExtra(AlbumActivity.EXTRA_SELECTED_PIC);
                    addPaths(paths);
                }
            }
            break;
            case REQUEST_PREVIEW: {
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<String> paths = data.getStringArrayListExtra("orign_files");
                    if (paths != null) {
                        // The preview result replaces the whole list instead of adding to it.
                        this.selectedPaths = paths;
                        //如果修改图片则刷新界面
                        onPathsChanged(this.selectedPaths);
                    }
                }
            }
            break;
        }
        // Runs for every request code and result, including cancelled ones.
        refreshUi();
    }

    public List<String> getSelectedPaths() {
        return selectedPaths;
    }

    protected boolean hasSelectedPaths() {
        return selectedPaths != null && selectedPaths.size() != 0;
    }

    protected void addPath(String path) {
        // A null camera path adds nothing and fires no update.
        if (path != null) {
            selectedPaths.add(path);
            onPathsChanged(selectedPaths);
        }
    }

    public void onPathsChanged(ArrayList<String> newPaths) {

    }

    protected void addPaths(ArrayList<String> paths) {
        this.selectedPaths.addAll(paths);
        onPathsChanged(selectedPaths);
    }

    /**
     * 预览
     *
     * @param imageView
     */
    public void preview(View imageView) {
        Intent intent = new Intent(this, PreviewActivity.class);
        // The index comes from the tag PhotoAdapter set when it bound the thumbnail.
        int index = Integer.parseInt(imageView.getTag(R.id.photo_index).toString());//获取点击图片的index
        intent.putExtra("file_index", index);
        intent.putExtra("orign_files", this.selectedPaths);
        this.startActivityForResult(intent, REQUEST_PREVIEW);
    }

    /**
     * 刷新UI
     */
    public abstract void refreshUi();
}
