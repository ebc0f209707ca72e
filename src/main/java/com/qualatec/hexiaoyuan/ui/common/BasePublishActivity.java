/*
 * Base screen for publishing text with photos to classes or teachers. initData reads the class
 * names and ids from ClassInfoCache and builds a per-user draft key; initViews then wires the
 * widgets, seeds the photo grid with the add tile and restores any saved draft text. Tapping the
 * group row opens the teacher chooser for managers or the class chooser for teachers, and
 * onActivityResult turns the answers into classIds or teacherIds and a summary label. Photos
 * picked through the superclass arrive in onPathsChanged, and the draft text is saved on the title
 * bar's back action and on every key press.
 */
package com.qualatec.hexiaoyuan.ui.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.qualatec.base.AppContext;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.account.config.type.ClassInfoCache;
import com.qualatec.hexiaoyuan.support.ImageLoaderHelper;
import com.qualatec.hexiaoyuan.support.KeyValueStore;
import com.qualatec.hexiaoyuan.utils.ResourceUtils;
import com.qualatec.hexiaoyuan.view.LineGridView;
import com.qualatec.hexiaoyuan.view.RichEditText;
import com.qualatec.hexiaoyuan.view.adapter.BaseListAdapter;
import com.qualatec.hexiaoyuan.view.adapter.ViewHolder;
import com.qualatec.hexiaoyuan.view.togglebutton.SwitchButton;
import com.qualatec.thrift.cloudcampus.RequestType;
import com.qualatec.thrift.cloudcampus.Role;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 所有类型Publish Activity的超类,因为这里包含共性的地方
 *
 */
public abstract class BasePublishActivity extends PhotoPickerActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * 选择班级的requestCode
     */
    public static final int REQUEST_CHOOSE_CLASS = 3;
    /**
     * 选择老师的requestCode
     */
    public static final int REQUEST_CHOOSE_TEACHER = 4;

    /**
     * Extra names read from the teacher chooser's result: the chosen teacher id strings and the
     * select-all flag.
     */
    private static final String SELECT_TEC_BEAN_KEY = "SELECT_TEC_BEAN";
    private static final String SELECT_ALL_COUNT_KEY = "SELECT_ALL_COUNT";

    /**
     * 默认图片最大选择数
     */
    protected int maxPhotos = 9;

    private InputMethodManager inputMethodManager;
    /**
     * Filled from the cache in initData, emptied in initViews when there is more than one class,
     * then rebuilt from the chooser's indexes.
     */
    protected ArrayList<Long> classIds;//选择的班级id
    /**
     * Parsed from the teacher chooser's id strings; stays null until a teacher result arrives.
     */
    protected ArrayList<Long> teacherIds;
    protected boolean selectAll;
    /**
     * Handed back to the class chooser so it reopens with the previous picks; null until the first
     * result.
     */
    private ArrayList<Integer> chosenClassIndexes = null;//选择的班级下标,起始值为0
    private ArrayList<String> allClasses;//所有班级
    protected LinearLayout contentContainer;//内容容器
    protected Role userRole;//用户类型
    public RichEditText contentEdit; //内容
    private View groupView;//班级item容器
    private TextView classText;//班级名称
    private SwitchButton publishSwitch;
    private SwitchButton noteSwitch;
    private ArrayList<String> selectedTeacherIds = null;
    /**
     * Teacher groups the chooser returned under SELECT_GROUP, sent back as choosedGroup so the
     * next visit starts from them.
     */
    private Map<String, List<Long>> groupMap;
    private LineGridView photoGrid;//图片gridView
    private TextView classContentText;//班级描述
    private TextView publishTitleText;//title名称
    private View bottomView;
    private View helpView;//辅助显示区域
    private View noticeView;
    /**
     * While true, the adapter draws the last grid cell as the add tile rather than as a photo.
     */
    protected boolean canAddPhoto = true;//是否显示添加图片的item
    /**
     * The same list object is passed to PhotoAdapter and is changed in place by initViews and
     * onPathsChanged.
     */
    private List<Object> photoItems = new ArrayList<>();//图片list,有可能是drawable,也有可能是文件path
    private BaseAdapter photoAdapter;//图片列表的adapter
    /**
     * User id followed by the subclass's simple name, so each publish screen keeps its own draft
     * for each account.
     */
    private String draftKey;//本地保存key

    @Override
    public int getLayoutId() {
        return R.layout.activity_publish;
    }

    @Override
    public void onConfigLoaded() {
        // Reruns initData with no saved state, so the class lists are read again from
        // ClassInfoCache.
        super.onConfigLoaded();
        initData(null);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Names and ids come from the same mode so that one chooser index picks matching entries
        // from both lists.
        if (isDraftMode()) {
            allClasses = ClassInfoCache.getInstance().getActiveClassNames();
            classIds = ClassInfoCache.getInstance().getActiveClassIds();//老师的学科所在班级
        } else {
            allClasses = ClassInfoCache.getInstance().getClassNames();
            classIds = ClassInfoCache.getInstance().getClassIds();//老师的学科所在班级
        }
        groupMap = new HashMap<>();
        draftKey = AccountManager.getInstance().getUserId() + getClass().getSimpleName();
    }

    /**
     * Subclasses return true to use only active classes, both here and when reading the class
     * chooser's result.
     */
    protected boolean isDraftMode() {
        return false;
    }

    @Override
    public void initViews() {
        super.initViews();
        userRole = AccountManager.getInstance().getRole();
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        photoGrid = (LineGridView) findViewById(R.id.gridView_publish_photo);
        photoGrid.setLineVisible(false);
        publishTitleText = (TextView) findViewById(R.id.tv_publish_text);
        publishTitleText.setText(getTitleString());
        classText = (TextView) findViewById(R.id.tv_publish_class);
        classContentText = (TextView) findViewById(R.id.tv_publish_class_content);
        // Staff users pick people rather than classes, so the row's caption and hint are replaced.
        if (Role.Staff.equals(userRole)) {
            classContentText.setText("选择机构人员");
            classText.setHint("尚未选择老师");
        }
        photoItems.clear();
        // The grid starts with one drawable id, the add-photo tile, which the adapter recognises
        // by its position.
        photoItems.add(R.drawable.add_photo);
        photoAdapter = new PhotoAdapter(AppContext.getContext(), R.layout.item_grid_photo, photoItems);
        photoGrid.setAdapter(photoAdapter);
        contentContainer = (LinearLayout) findViewById(R.id.ll_publish_editContainer);
        contentContainer.setOnClickListener(this);
        publishSwitch = (SwitchButton) findViewById(R.id.switch_publish_button);
        publishSwitch.setOnCheckedChangeListener(this);
        // Listeners are attached before setChecked, so a default from isPublishOn or isNoteEnabled
        // that changes the state reaches onCheckedChanged.
        publishSwitch.setChecked(isPublishOn());
        noteSwitch = (SwitchButton) findViewById(R.id.switch_note_button);
        noteSwitch.setOnCheckedChangeListener(this);
        noteSwitch.setChecked(isNoteEnabled());
        groupView = findViewById(R.id.rl_publish_group);
        groupView.setOnClickListener(this);

        contentEdit = (RichEditText) findViewById(R.id.webView_publish_work);
        contentEdit.setHint(getHintString());
        // The touch listener keeps the parent from taking the editor's touch events until the
        // finger lifts.
        contentEdit.setOnTouchListener(new PublishTouchListener(this));
        // Caps input at getMaxLength characters, a limit each subclass supplies.
        contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getMaxLength())});
        // Must follow the assignment of contentEdit above, since restoreDraft writes straight into
        // it.
        restoreDraft();

        helpView = findViewById(R.id.rl_publish_help);
        noticeView = findViewById(R.id.rl_note_notice);
        if (isHelpVisible()) {
            helpView.setVisibility(View.VISIBLE);
        }
        if (isNoticeVisible()) {
            noticeView.setVisibility(View.VISIBLE);
        }

        // With at most one class the cache's id list stays as the default target; with two or more
        // it is cleared, so nothing is targeted until the user chooses, while managers get the row
        // for picking teachers.
        if (CollectionUtils.isNotEmpty(classIds) && classIds.size() > 1) {
            //多个班级时清空默认选择,由用户自行选择
            classIds.clear();
            groupView.setVisibility(View.VISIBLE);
        } else if (AccountManager.getInstance().isManager()) {
            groupView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置帮助提示
     *
     * @return
     */
    public Boolean isHelpVisible() {
        return false;
    }

    /**
     * 设置通知单提示
     *
     * @return
     */
    public Boolean isNoticeVisible() {
        return false;
    }

    /**
     * 默认是选择本班学生还是其他班学生,true为本班
     * 子类可复写
     *
     * @return
     */
    public boolean isPublishOn() {
        return true;
    }

    /**
     * 通知单开关默认值
     *
     * @return
     */
    public boolean isNoteEnabled() {
        return true;
    }

    protected EditText getEditText() {
        // Returns null while CollectionUtils.isNull treats contentEdit as unset, so callers must
        // check the result.
        if (!CollectionUtils.isNull(contentEdit))
            return contentEdit;
        else
            return null;
    }

    /**
     * 是否已输入内容
     */
    public boolean hasContent() {
        if (!CollectionUtils.isNull(contentEdit)) {
            // Only an empty editor gives false, and so does a missing one; whitespace counts as
            // content.
            return contentEdit.getText().length() != 0;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Managers are tested before teachers, so an account that is both gets the teacher
        // chooser, and one that is neither gets nothing.
        if (v == groupView) {
            //选择班级
            if (AccountManager.getInstance().isManager()) {
                chooseTeachers(v);
            } else if (AccountManager.getInstance().isTeacher()) {
                chooseClasses(v);
            }
        } else if (v == contentContainer) {
            // Tapping the area around the editor toggles the soft keyboard.
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 获取文字内容
     *
     * @return
     */
    public String getContentString() {
        return contentEdit.getText().toString();
    }

    /**
     * 获取hint文字
     *
     * @return
     */
    public abstract String getHintString();

    /**
     * 获取标题文字
     *
     * @return
     */
    public String getTitleString() {
        return ResourceUtils.getString(R.string.publish_text_homework);
    }

    /**
     * 获取最大字数
     *
     * @return
     */
    public abstract int getMaxLength();

    /**
     * Grid adapter whose items are file paths plus, while canAddPhoto, a trailing drawable id for
     * the add tile; activity exposes the outer screen to the click listeners.
     */
    class PhotoAdapter extends BaseListAdapter<Object> {
        final BasePublishActivity activity = BasePublishActivity.this;//外部Activity

        public PhotoAdapter(Context context, int layoutResId, List<Object> datas) {
            super(context, layoutResId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, Object obj) {
            ImageView imageView = (ImageView) holder.getView(R.id.imgView_publish_photo);
            // Position, not item type, decides the tile: the last cell is the add tile only while
            // canAddPhoto is true.
            if (canAddPhoto && holder.getPosition() == photoItems.size() - 1) {
                // Cancels any pending load for this reused view so a late photo cannot overwrite
                // the tile.
                ImageLoader.getInstance().cancelDisplayTask(imageView);
                imageView.setImageResource(R.drawable.selector_addphoto_camera);
                imageView.setOnClickListener(new AddPhotoClickListener(this));
            } else {
                // Items here are local paths, wrapped into file URIs for the image loader.
                ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap((String) obj), imageView, ImageLoaderHelper.getGrayOptions());
                imageView.setOnClickListener(new PreviewPhotoClickListener(this));
                // Stored as a string because preview reads the tag back through Integer.parseInt.
                imageView.setTag(R.id.photo_index, "" + holder.getPosition());//标记下用于预览时区分点击的是哪个
            }
        }
    }


    /**
     * 选择的图片
     *
     * @param paths
     */
    @Override
    public void onPathsChanged(ArrayList<String> paths) {
        if (paths != null) {
            // Keeps the given list itself; PhotoPickerActivity passes its selectedPaths, so both
            // fields then refer to one list.
            photoPaths = paths;
            photoItems.clear();
            for (String item : paths) {
                photoItems.add(item);
            }
            // The add tile is appended only below the limit: with the default of 9, eight paths
            // give nine cells, while nine paths give nine photos and no tile.
            if (photoItems.size() < getMaxPhotos()) {
                photoItems.add(R.drawable.add_photo);
                canAddPhoto = true;
            } else {
                canAddPhoto = false;
            }
            photoAdapter.notifyDataSetInvalidated();
        }
    }

    public int getMaxPhotos() {
        return maxPhotos;
    }

    /**
     * 选择班级、老师或图片返回后刷新图片列表
     */
    @Override
    public void refreshUi() {
        // Guards against calls made before initViews has created the adapter.
        if (photoAdapter != null) {
            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 选择的图片
     */
    protected ArrayList<String> photoPaths = new ArrayList<>();

    /**
     * Empty here, so the switches have no effect unless a subclass overrides this.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    /**
     * 选择班级
     *
     * @param view
     */
    public void chooseClasses(View view) {
        Intent intent = new Intent(this, ChooseClassActivity.class);
        // Passes the previous index picks, null on first use, along with the names they index
        // into.
        intent.putIntegerArrayListExtra("choosedClasses", chosenClassIndexes);//已选择班级下标
        intent.putStringArrayListExtra("allClasses", allClasses);
        startActivityForResult(intent, REQUEST_CHOOSE_CLASS);
    }

    /**
     * 选择老师
     *
     * @param view
     */
    public void chooseTeachers(View view) {
        Intent intent = new Intent(this, ChooseTeacherActivity.class);
        // The map goes as a Serializable extra so the chooser can show the current groups.
        intent.putExtra("choosedGroup", (Serializable) groupMap);
        this.startActivityForResult(intent, REQUEST_CHOOSE_TEACHER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CHOOSE_CLASS:
                if (resultCode == ChooseClassActivity.RESULT_CODE) {
                    // Indexes are positions in allClasses and in the matching id list read below.
                    chosenClassIndexes = data.getIntegerArrayListExtra("chooseClasses");//已选择班级下标
                    StringBuilder stringBuilder = new StringBuilder();
                    if (classIds == null) {
                        classIds = new ArrayList<>();
                    }
                    classIds.clear();
                    int size = chosenClassIndexes.size();
                    // Chosen by the same isDraftMode test as in initData, so index i names the
                    // same class in both lists.
                    ArrayList<Long> all = isDraftMode() ? ClassInfoCache.getInstance().getActiveClassIds() : ClassInfoCache.getInstance().getClassIds();//所有班级
                    for (int chooseIndex : chosenClassIndexes) {
                        // Indexes beyond the id list are skipped.
                        if (CollectionUtils.isNotEmpty(all) && all.size() > chooseIndex) {
                            classIds.add(all.get(chooseIndex));
                            stringBuilder.append(allClasses.get(chooseIndex));
                            // The separator is left out after the entry equal to the last index:
                            // picks [0, 2] over names A, B, C give A、C.
                            if (chooseIndex != chosenClassIndexes.get(size - 1))
                                stringBuilder.append("、");//这里没用逗号
                        }
                    }
                    classText.setText(stringBuilder.toString());
                    // The hint is cleared when anything was picked and reset to the choose-class
                    // prompt when the pick list is empty.
                    if (size != 0) {
                        classText.setHint("");
                    } else {
                        classText.setHint(getResources().getString(R.string.publish_choose_class));
                    }
                }
                break;
            case REQUEST_CHOOSE_TEACHER:
                // A chooser that returns no data leaves the previous teacher selection unchanged.
                if (data == null) {
                    break;
                }
                // The select-all flag, the id strings and the group map all replace the values
                // from any earlier result.
                selectAll = data.getBooleanExtra(BasePublishActivity.SELECT_ALL_COUNT_KEY, false);
                selectedTeacherIds = data.getStringArrayListExtra(BasePublishActivity.SELECT_TEC_BEAN_KEY);
                groupMap = (Map) data.getSerializableExtra("SELECT_GROUP");
                updateTeacherSelection(selectedTeacherIds);
                break;
        }
        refreshUi();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 更新老师选择
     *
     * @param selectedTeacherIds
     */
    private void updateTeacherSelection(ArrayList<String> selectedTeacherIds) {
        if (teacherIds == null) {
            teacherIds = new ArrayList<>();
        }
        // teacherIds is rebuilt from scratch on each result; Long.decode reads each id string, so
        // "12" gives 12.
        teacherIds.clear();
        if (CollectionUtils.isNotEmpty(selectedTeacherIds)) {
            // Three ids, for example, show 已选择3人.
            classText.setText("已选择" + selectedTeacherIds.size() + "人");
            for (String teacherId : selectedTeacherIds) {
                teacherIds.add(Long.decode(teacherId));
            }
        } else {
            classText.setText("");
            classText.setHint("尚未选择老师");
        }
    }

    @Override
    public List<RequestType> getConfigTypes() {
        // Non-managers request a class info update; managers request nothing and get null.
        if (!AccountManager.getInstance().isManager()) {
            return Lists.newArrayList(RequestType.UpdateClasInfo);
        }
        return null;
    }

    @Override
    public void onLeftClick(View v) {
        // Saves the editor text before the title bar's back action runs.
        saveDraft();
        super.onLeftClick(v);
    }

    /**
     * 按键时保存草稿
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Saves on any key, not only back, before the default key handling.
        saveDraft();
        return super.onKeyDown(keyCode, event);
    }

    protected void restoreDraft() {
        String content = KeyValueStore.getInstance().get(draftKey);
        // An absent or empty stored value leaves the editor as it is; otherwise the cursor moves
        // to the end of the restored text.
        if (CollectionUtils.isNotEmpty(content)) {
            contentEdit.setText(content);
            contentEdit.setSelection(contentEdit.length());

        }
    }

    protected void saveDraft() {
        // An empty editor still writes an entry, which restoreDraft then skips as empty.
        KeyValueStore.getInstance().put(draftKey, String.valueOf(contentEdit.getText()));
    }

    protected void clearDraft() {
        // Removes the saved text under draftKey, so the next restoreDraft finds nothing.
        KeyValueStore.getInstance().remove(draftKey);
    }

    protected void setHintText(String hintText) {
        contentEdit.setHint(hintText);
    }
}
