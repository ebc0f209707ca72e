/*
 * initViews shows a loading dialog and starts a thread running LoaderTask, which reads the
 * MediaStore into folders and then, on the UI thread, fills the folder list and shows folder 0.
 * The grid's adapter wraps paths, which showFolder rebuilds in place. The folder button toggles
 * the folder list, and a tap on a folder row comes back through the "hide" EventBus event. Ticked
 * pictures live in selectedPaths, which goes to the preview screen and comes back from it.
 * onActivityResult turns camera, clip and preview results into this activity's own result.
 */
package com.qualatec.hexiaoyuan.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.support.ImageLoaderHelper;
import com.qualatec.hexiaoyuan.ui.base.TitleBarActivity;
import com.qualatec.hexiaoyuan.utils.DialogManager;
import com.qualatec.hexiaoyuan.view.adapter.BaseListAdapter;
import com.qualatec.hexiaoyuan.view.adapter.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks pictures from the device's album (the MediaStore image table), folder by folder.
 * <p>
 * Extras in: "selected_pic_count" (pictures the caller already has; at most 9 in all) and
 * "clip_pic" (pick one picture and clip it, for the avatar). Results: RESULT_OK with
 * "selected_pic", an ArrayList of paths, or in clip mode the clipped file's path as a String;
 * result code 1 with "camera_file" when a photo was taken with the camera.
 */
public class AlbumActivity extends TitleBarActivity {
    static final String TAG = AlbumActivity.class.getSimpleName();

    public static final String EXTRA_SELECTED_PIC_COUNT = "selected_pic_count";
    public static final String EXTRA_CLIP_PIC = "clip_pic";
    public static final String EXTRA_SELECTED_PIC = "selected_pic";
    public static final String EXTRA_CAMERA_FILE = "camera_file";
    /**
     * Differs from RESULT_OK and RESULT_CANCELED, so the caller can tell a camera photo from a
     * picked list.
     */
    public static final int RESULT_CAMERA = 1;
    /**
     * The limit covers the caller's pictures too: with preselectedCount 3, the title shows 6 as
     * still allowed.
     */
    public static final int MAX_PICS = 9;

    /**
     * These only need to differ from each other; onActivityResult switches on them.
     */
    static final int REQUEST_CAMERA = 202;
    static final int REQUEST_CLIP = 204;
    static final int REQUEST_PREVIEW = 205;
    /**
     * Stands for the camera cell at position 0 of the all-photos list.
     */
    static final String CAMERA_ENTRY = "";
    /**
     * Matched in onEventMainThread; any other string event is ignored.
     */
    static final String EVENT_HIDE_FOLDERS = "hide";

    /**
     * Pictures the caller already has; they count against MAX_PICS.
     */
    int preselectedCount;
    /**
     * Clip mode: a tap picks the one picture and clips it, nothing is ticked.
     */
    boolean folderOpened;
    /**
     * The ticked paths, in tick order. They are replaced whole by the list the preview returns,
     * and they are the RESULT_OK payload.
     */
    ArrayList<String> selectedPaths = new ArrayList<String>();
    /**
     * What the grid shows: the pictures of the current folder, after the camera entry when the
     * folder is the all-photos one.
     */
    List<String> paths = new ArrayList<String>();
    /**
     * Empty for the all-photos folder, else the folder's name.
     */
    String folderName = "";
    /**
     * Written by a folder row tap before "hide" is posted, and read by onEventMainThread.
     */
    int selectedFolderIndex = 0;
    /**
     * Must be set before the camera is started; the REQUEST_CAMERA branch returns it only if it is
     * non-null and the file exists.
     */
    File cameraFile;

    /**
     * Once loaded, index 0 is the all-photos folder, because queryFolders adds it first even when
     * the query fails.
     */
    final List<AlbumFolder> folders = new ArrayList<AlbumFolder>();
    private GridView photoGrid;
    private ListView folderList;
    private TextView folderButton;
    PhotoAdapter photoAdapter;
    private BaseAdapter folderAdapter;

    /**
     * One album folder: display name, picture count, cover picture and its pictures.
     */
    public static class AlbumFolder {
        public String name;
        public int count;
        public String cover;
        public List<String> paths = new ArrayList<String>();

        AlbumFolder(String name) {
            this.name = name;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_album;
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Defaults to 0 when the caller passes no count.
        preselectedCount = getIntent().getIntExtra(EXTRA_SELECTED_PIC_COUNT, 0);
        folderOpened = getIntent().getBooleanExtra(EXTRA_CLIP_PIC, false);
    }

    @Override
    public void initViews() {
        photoGrid = (GridView) findViewById(R.id.grid_album_photos);
        folderList = (ListView) findViewById(R.id.list_album_folders);
        folderButton = (TextView) findViewById(R.id.tv_album_folder);

        // The adapter keeps this same list object, and showFolder clears and refills it, so paths
        // must not be reassigned.
        photoAdapter = new PhotoAdapter(this, R.layout.item_album_photo, paths);
        photoGrid.setAdapter(photoAdapter);
        photoGrid.setOnItemClickListener(new FolderItemClickListener(this));
        folderAdapter = new AlbumAdapter(this, this, R.layout.item_pop_album, folders);
        folderList.setAdapter(folderAdapter);
        folderList.setVisibility(View.GONE);
        folderButton.setOnClickListener(new FolderToggleListener(this));

        // The query runs on a plain thread so the main thread stays free while the cursor is read.
        DialogManager.getInstance().showLoading(getString(R.string.album_loading), getSupportFragmentManager());
        new Thread(new LoaderTask()).start();
    }

    @Override
    public void setupTitle() {
        showBackButton();
        setTitleText(R.string.album_title);
        // In clip mode there is no finish button; picking goes through clipping instead.
        if (!folderOpened) {
            setRightText(R.string.album_sure);
            setRightTextEnabled(false);
        }
    }

    @Override
    public void onRightClick(View v) {
        finishWithSelection();
    }

    /**
     * Reads the pictures of the MediaStore, newest first, grouped by folder. Runs off the main
     * thread; the result is shown on it.
     */
    class LoaderTask implements Runnable {
        @Override
        public void run() {
            // Runs off the main thread; folders and the adapters are touched only inside the
            // posted runnable.
            final List<AlbumFolder> result = queryFolders();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The loaded list replaces the old one, then folder 0 (all photos) is shown.
                    folders.clear();
                    folders.addAll(result);
                    folderAdapter.notifyDataSetChanged();
                    showFolder(0);
                }
            });
            runOnUiThread(new RefreshRunnable(this));
        }
    }

    /**
     * Only JPEG and PNG rows are read, newest modification first. Rows whose path is empty or
     * whose file is gone are skipped. Each picture goes into its bucket's folder and into
     * all-photos. For example, rows a/1.jpg, b/2.png, a/3.jpg in buckets a and b give all [1,2,3],
     * a [1,3], b [2]. On an error, what was collected so far is returned.
     */
    final List<AlbumFolder> queryFolders() {
        List<AlbumFolder> result = new ArrayList<AlbumFolder>();
        AlbumFolder all = new AlbumFolder(getString(R.string.album_all_photos));
        result.add(all);
        // The LinkedHashMap keeps folders in the order in which their newest picture appears.
        Map<String, AlbumFolder> byName = new LinkedHashMap<String, AlbumFolder>();
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                    MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                    new String[]{"image/jpeg", "image/png"},
                    MediaStore.Images.Media.DATE_MODIFIED + " desc");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                    continue;
                }
                String bucket = cursor.getString(1);
                if (bucket == null) {
                    // When the bucket name is missing, the name of the file's parent directory is
                    // used instead.
                    bucket = new File(path).getParentFile().getName();
                }
                AlbumFolder folder = byName.get(bucket);
                if (folder == null) {
                    folder = new AlbumFolder(bucket);
                    byName.put(bucket, folder);
                }
                addPicture(folder, path);
                addPicture(all, path);
            }
        } catch (Exception e) {
            // The error is only logged; the caller still receives the folders built so far.
            Logger.error(TAG, "query album failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        result.addAll(byName.values());
        return result;
    }

    private static void addPicture(AlbumFolder folder, String path) {
        // Because the rows arrive newest first, the cover is the folder's newest picture.
        if (folder.cover == null) {
            folder.cover = path;
        }
        folder.paths.add(path);
        folder.count++;
    }

    /**
     * Shows the pictures of one folder; the all-photos folder starts with the camera cell.
     */
    final void showFolder(int index) {
        // An out-of-range index, which includes any index while folders is empty, leaves
        // everything as it is.
        if (index < 0 || index >= folders.size()) {
            return;
        }
        selectedFolderIndex = index;
        AlbumFolder folder = folders.get(index);
        // folderName is empty only for all-photos; PhotoAdapter relies on this to find the camera
        // cell.
        folderName = index == 0 ? "" : folder.name;
        paths.clear();
        if (index == 0) {
            // The camera cell shifts the all-photos grid by one, so grid position p shows
            // folder.paths[p-1].
            paths.add(CAMERA_ENTRY);
        }
        paths.addAll(folder.paths);
        photoAdapter.notifyDataSetChanged();
        folderButton.setText(folder.name);
        // Ticks survive a folder change, so the title count is refreshed here.
        updateSelectedCount();
    }

    final void toggleFolderList() {
        // Flips between shown and hidden on each tap of the folder button.
        folderList.setVisibility(folderList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * A tap on a folder row sets selectedFolderIndex and posts "hide".
     */
    public void onEventMainThread(String event) {
        if (EVENT_HIDE_FOLDERS.equals(event)) {
            folderList.setVisibility(View.GONE);
            // The grid is rebuilt even when the same folder is chosen again.
            showFolder(selectedFolderIndex);
        }
    }

    /**
     * The finish button counts the ticked pictures against what is still allowed.
     */
    final void updateSelectedCount() {
        // Clip mode has no finish button to update.
        if (folderOpened) {
            return;
        }
        int count = selectedPaths.size();
        if (count > 0) {
            // The format gets the ticked count and the allowed total; for example, 2 ticked with 3
            // preselected gives 2 and 6.
            setRightText(String.format(getString(R.string.album_sure_format), count, MAX_PICS - preselectedCount));
        } else {
            setRightText(R.string.album_sure);
        }
        // Finishing stays disabled until at least one picture is ticked.
        setRightTextEnabled(count > 0);
    }

    /**
     * Clip mode: clips the one picture.
     */
    final void previewPhoto(String path) {
        Intent intent = new Intent(this, ClipActivity.class);
        intent.putExtra(ClipActivity.KEY_ORIGINAL_PATH, path);
        // The clipped path comes back through the REQUEST_CLIP branch.
        startActivityForResult(intent, REQUEST_CLIP);
    }

    /**
     * Shows the pictures full screen from index, where they can be ticked too.
     */
    final void previewPhotos(List<String> photos, int index) {
        Intent intent = new Intent(this, AlbumImageViewPagerActivity.class);
        // A new ArrayList is built because the extra needs an ArrayList, while paths is typed as
        // List.
        intent.putStringArrayListExtra(AlbumImageViewPagerActivity.KEY_PAGE_IMAGES, new ArrayList<String>(photos));
        intent.putExtra(AlbumImageViewPagerActivity.KEY_PAGE_INDICATOR, index);
        // The current ticks and the preselected count go along; the ticks come back in
        // REQUEST_PREVIEW's result.
        intent.putStringArrayListExtra(AlbumImageViewPagerActivity.KEY_SELECTED_IMAGES, selectedPaths);
        intent.putExtra(AlbumImageViewPagerActivity.KEY_SELECTED_PIC_COUNT, preselectedCount);
        startActivityForResult(intent, REQUEST_PREVIEW);
    }

    final void finishWithSelection() {
        Intent data = new Intent();
        // A RESULT_OK result carries the ticked list, and it is sent even when the list is empty.
        data.putStringArrayListExtra(EXTRA_SELECTED_PIC, selectedPaths);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CAMERA:
                // With no photo or no file, the picker stays open.
                if (resultCode == Activity.RESULT_OK && cameraFile != null && cameraFile.exists()) {
                    Intent result = new Intent();
                    result.putExtra(EXTRA_CAMERA_FILE, cameraFile.getAbsolutePath());
                    setResult(RESULT_CAMERA, result);
                    finish();
                }
                break;
            case REQUEST_CLIP:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Intent result = new Intent();
                    // The clipped file's path is returned as a single String under the same key
                    // that otherwise carries a list.
                    result.putExtra(EXTRA_SELECTED_PIC, data.getStringExtra(ClipActivity.KEY_CIRCLE_PATH));
                    setResult(Activity.RESULT_OK, result);
                    finish();
                }
                break;
            case REQUEST_PREVIEW:
                // Ticks from the preview are taken even when it was cancelled; a missing extra
                // keeps the old ticks.
                if (data != null) {
                    ArrayList<String> selected = data.getStringArrayListExtra(EXTRA_SELECTED_PIC);
                    if (selected != null) {
                        selectedPaths = selected;
                    }
                }
                if (resultCode == Activity.RESULT_OK) {
                    // RESULT_OK from the preview finishes the picker with those ticks; otherwise
                    // the grid and the title are redrawn with them.
                    finishWithSelection();
                } else {
                    photoAdapter.notifyDataSetChanged();
                    updateSelectedCount();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Grid cells: the camera cell, or a picture with its tick box (no box in clip mode).
     */
    class PhotoAdapter extends BaseListAdapter<String> {
        final AlbumActivity activity = AlbumActivity.this;

        PhotoAdapter(Context context, int layoutId, List<String> items) {
            super(context, layoutId, items);
        }

        @Override
        protected void convert(ViewHolder holder, String path) {
            ImageView imageView = holder.getView(R.id.img_album_photo);
            CheckBox checkBox = holder.getView(R.id.chk_album_photo);
            View checkArea = holder.getView(R.id.vgr_album_photo_check);
            int position = holder.getPosition();
            // The camera cell is found by position 0 while the all-photos folder is shown.
            if (TextUtils.isEmpty(folderName) && position == 0) {
                // Cancels any pending load, so a recycled cell does not later receive an old
                // picture over the camera icon.
                ImageLoader.getInstance().cancelDisplayTask(imageView);
                imageView.setImageResource(R.drawable.selector_addphoto_camera);
                checkArea.setVisibility(View.GONE);
                return;
            }
            ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(path), imageView,
                    ImageLoaderHelper.getGrayOptions());
            if (folderOpened) {
                checkArea.setVisibility(View.GONE);
            } else {
                checkArea.setVisibility(View.VISIBLE);
                checkBox.setChecked(selectedPaths.contains(path));
                // The position is stored as the box's tag, and new listeners are attached on every
                // bind because cells are recycled.
                checkBox.setTag(Integer.valueOf(position));
                checkBox.setOnClickListener(new ImageCheckListener(activity));
                checkArea.setOnClickListener(new CheckedToggleListener(this, checkBox, position));
            }
        }
    }

    /**
     * Static, so it keeps the activity only through its explicit field.
     */
    static class FolderToggleListener implements View.OnClickListener {
        final AlbumActivity activity;

        FolderToggleListener(AlbumActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.toggleFolderList();
        }
    }
}
