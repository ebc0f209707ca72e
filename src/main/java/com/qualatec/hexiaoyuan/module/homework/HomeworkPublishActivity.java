/*
 * A form for writing and publishing a homework notice, with draft support. initViews fills the
 * editor with today's date and a bullet, restores any draft and adds a bullet text watcher. The
 * right title button checks SendChecker, validates classes and content, trims a trailing empty
 * bullet, attaches a new PublishPresenter to this view and clears the draft. As a HomeworkView,
 * the activity gives back the classes, text, photos and notify choice through its getters, and
 * handles onPublishStart, onEnd and showError.
 */
package com.qualatec.hexiaoyuan.module.homework;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import com.qualatec.common.util.CollectionUtils;
import com.qualatec.core.check.SendChecker;
import com.qualatec.common.log.Logger;
import com.qualatec.toast.DateUtils;
import com.qualatec.toast.ToastUtils;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.account.config.type.ClassInfoCache;
import com.qualatec.hexiaoyuan.controller.PublishPresenter;
import com.qualatec.hexiaoyuan.ui.common.BasePublishActivity;
import com.qualatec.hexiaoyuan.utils.DialogManager;
import com.qualatec.thrift.cloudcampus.LinkText;

import java.util.ArrayList;
import java.util.List;

public class HomeworkPublishActivity extends BasePublishActivity implements PublishPresenter.HomeworkView {
    private static final String TAG = HomeworkPublishActivity.class
            .getSimpleName();
    private static final int REQUEST_NONE = 0;
    public static final int REQUEST_CODE = 1000;
    /**
     * Snapshot of the editor text taken in initViews; getLinkText wraps this field, not the
     * editor's live text.
     */
    String content;

    /**
     * Boxed, and returned by isNotifyChecked through auto-unboxing. Starts as true until the checkbox
     * changes it.
     */
    protected Boolean notifyChecked = true;

    @Override
    public void setupTitle() {
        setTitleText("新作业");
        showBackButton();
        setRightText("布置");
    }

    @Override
    public void initViews() {
        super.initViews();
        contentEdit.setText(DateUtils.currentDateText() + "\n• ");
        content = contentEdit.getText().toString();
        // Puts the cursor at the end so typing continues after the bullet.
        contentEdit.setSelection(content.length());
        restoreDraft();
        bindTextWatcher();
    }

    @Override
    protected boolean isDraftMode() {
        // Returning true makes the base form treat this screen as a draft.
        return true;
    }

    private void bindTextWatcher() {
        contentEdit.addTextChangedListener(new BulletTextWatcher(this));
    }

    @Override
    public void onRightClick(View btn) {
        // Nothing happens when SendChecker refuses; no message is shown here.
        if (SendChecker.canSend()) {
            Logger.log(TAG, "send homework");

            if (validateContent()) {
                // Strips a trailing empty bullet. "D\n• " has length 4, its trim "D\n•" has its
                // last bullet at 2 = 4 - 2, so the result is "D\n". Only applies when the last
                // bullet is in the last two characters.
                if (content.trim().lastIndexOf("•") == (content.length() - 2)) {
                    content = content.substring(0, content.length() - 2);
                }
                // A new presenter per send, attached to this view. The draft is cleared right
                // after attach, whatever the later outcome of publishing.
                PublishPresenter presenter = new PublishPresenter();
                presenter.attach(this);
                clearDraft();
            }
        }
    }

    /**
     * Needs at least one class in getClassIds, and then either text or a photo. The toast for no
     * class depends on whether the user has any classes at all.
     */
    private boolean validateContent() {
        boolean validate = false;

        // A null class list counts the same as an empty one.
        if (getClassIds() == null || getClassIds().size() == 0) {
            if (CollectionUtils.isEmpty(ClassInfoCache.getInstance().getClassList())) {
                ToastUtils.show((CharSequence) getResources()
                        .getString(R.string.confirm_none_class));
            } else {
                ToastUtils.show((CharSequence)
                        getResources().getString(R.string.confirm_no_class));
            }
        } else {
            // Content is judged by getLinkText, which wraps the content field, plus the photo
            // count.
            if (TextUtils.isEmpty(getLinkText().getText())
                    && getPicPaths().size() == 0) {
                ToastUtils.show((CharSequence)
                        getResources().getString(R.string.confirm_no_content));
            } else {
                validate = true;
            }
        }

        return validate;
    }

    @Override
    public String getHintString() {
        return null;
    }

    @Override
    public int getMaxLength() {
        return 1000;
    }

    @Override
    public Boolean isHelpVisible() {
        return true;
    }

    @Override
    public void onReset() {

    }

    @Override
    public boolean hasTextOrPhotos() {
        // Same text-or-photo rule as validateContent, without the class check and without toasts.
        return (!TextUtils.isEmpty(getLinkText().getText()) || getPicPaths().size() != 0);
    }

    @Override
    public List<String> getPicPaths() {
        // A new list on every call, so changes to it never reach photoPaths.
        return new ArrayList<>(photoPaths);
    }

    @Override
    public LinkText getLinkText() {
        return new LinkText(content);
    }

    boolean published = false;

    @Override
    public void onPublishStart() {
        DialogManager.getInstance()
                .showLoading(getString(R.string.homework_publish), getDialogHost());
    }

    @Override
    public void onEnd() {
        // Closes the dialog from onPublishStart, then opens the homework list with the
        // publishhomework flag and ends this form.
        DialogManager.getInstance().dismissLoading();

        Intent intent = new Intent(this, HomeworkActivity.class);
        intent.putExtra("publishhomework", true);
        this.startActivity(intent);
        this.finish();
    }

    @Override
    public void showError(String error) {
        // The form stays open after an error, but the draft was already cleared in onRightClick.
        ToastUtils.show((CharSequence) error);
        DialogManager.getInstance().dismissLoading();
    }

    @Override
    public List<Long> getClassIds() {
        return classIds;
    }

    @Override
    public int getMaxPhotos() {
        // Maximum number of photos for this form.
        return 2;
    }

    @Override
    public boolean isNotifyChecked() {
        return notifyChecked;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        notifyChecked = isChecked;
    }
}
