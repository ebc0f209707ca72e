/*
 * Publishes a notice: validates the recipients and content, starts a PublishPresenter that reads
 * the draft through the NoticeView getters, then reports the outcome. Staff choose staff
 * recipients and every other role chooses classes. On success the screen returns RESULT_SENT,
 * which NoticeActivity checks in onActivityResult, and posts a ResponseHolder on EventBus so
 * NoticeActivity refreshes the matching tab badge. On failure a fail dialog is shown and
 * NoticePublishRunnable runs after DELAY_MS.
 */
package com.qualatec.hexiaoyuan.module.notice;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import com.qualatec.common.log.Logger;
import com.qualatec.toast.ToastUtils;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.toast.NetworkMonitor;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.account.config.type.ClassInfoCache;
import com.qualatec.hexiaoyuan.model.ResponseHolder;
import com.qualatec.hexiaoyuan.controller.PublishPresenter;
import com.qualatec.hexiaoyuan.ui.common.BasePublishActivity;
import com.qualatec.hexiaoyuan.utils.DialogManager;
import com.qualatec.hexiaoyuan.utils.ResourceUtils;
import com.qualatec.thrift.cloudcampus.LinkText;
import com.qualatec.thrift.cloudcampus.MsgType;
import com.qualatec.thrift.cloudcampus.Role;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NoticePublishActivity extends BasePublishActivity implements PublishPresenter.NoticeView {
    private static final String TAG = NoticePublishActivity.class.getSimpleName();
    /**
     * Result code read by NoticeActivity.onActivityResult to recognise a successful publish.
     */
    public static final int RESULT_SENT = 100;
    private static final int DELAY_MS = 1000;
    private static final int NONE = 0;
    /**
     * Starts checked; onCheckedChanged keeps it in sync and isNotifyChecked reports it to the
     * presenter.
     */
    protected Boolean noticeChecked = true;

    @Override
    public void setupTitle() {
        setTitleText("新通知");
        showBackButton();
        setRightText("发布");
    }

    @Override
    public void onRightClick(View view) {
        // Without a network nothing happens: no validation, no publish, and the draft is kept.
        if (NetworkMonitor.isNetworkAvailable()) {
            Logger.debug(TAG, "send feed");
            if (checkInput()) {
                // The draft is cleared right after the presenter is attached, before the publish
                // result arrives.
                new PublishPresenter().attach(this);
                clearDraft();
            }
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        setHintText(getResources().getString(R.string.notice_hint));
    }

    @Override
    protected boolean isDraftMode() {
        return true;
    }

    private boolean checkInput() {
        boolean result = false;
        Role role = AccountManager.getInstance().getRole();
        // Staff must pick at least one staff member; other roles must pick at least one class.
        if (Role.Staff.equals(role)) {
            if (CollectionUtils.isEmpty(getStaffIds())) {
                ToastUtils.show(getResources().getString(R.string.confirm_no_teacher));
                return result;
            }
        } else {
            if (CollectionUtils.isEmpty(getClassIds())) {
                // Two messages for an empty selection: one when the cached class list itself is
                // empty, one when classes exist but none is chosen.
                if (CollectionUtils.isEmpty(ClassInfoCache.getInstance().getClassList())) {
                    ToastUtils.show(R.string.confirm_none_class);
                    return result;
                } else {
                    ToastUtils.show(getResources().getString(R.string.confirm_no_class));
                    return result;
                }
            }
        }

        // Content needs text, at least one photo, or both; this is the same rule hasContent
        // applies.
        if (TextUtils.isEmpty(getLinkText().getText()) && getPicPaths().size() == NONE) {
            ToastUtils.show(getResources().getString(R.string.confirm_no_content));
        } else {
            result = true;
        }

        return result;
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
    public String getTitleString() {
        return ResourceUtils.getString(R.string.publish_text_note_notice);
    }


    @Override
    public void onInputChanged() {

    }

    @Override
    public boolean hasContent() {
        return (!TextUtils.isEmpty(getLinkText().getText())) || getPicPaths().size() != NONE;
    }

    @Override
    public List<String> getPicPaths() {
        // Hands out a new list, so callers cannot change photoPaths through it.
        return new ArrayList<String>(photoPaths);
    }

    @Override
    public LinkText getLinkText() {
        // Builds a new LinkText from the current content string on each call.
        return new LinkText(getContentString());
    }

    @Override
    public void onPublishStart() {
        DialogManager.getInstance().showLoading(getString(R.string.notice_publish), this.getDialogHost());
    }

    @Override
    public void onEnd() {
        DialogManager.getInstance().dismissLoading();
        // The result is set before finish so the launching NoticeActivity receives RESULT_SENT.
        setResult(RESULT_SENT);
        postNoticeEvent();
        finish();
    }

    private void postNoticeEvent() {
        Role role = AccountManager.getInstance().getRole();
        // Staff publish school notices and everyone else class notices, so the event type matches
        // the tab NoticeActivity updates.
        if (Role.Staff.equals(role)) {
            EventBus.getDefault().post(new ResponseHolder(MsgType.MsgType_SchoolNotice));
        } else {
            EventBus.getDefault().post(new ResponseHolder(MsgType.MsgType_Notice));
        }
    }

    private void delayFinish(int time) {
        new Handler().postDelayed(new NoticePublishRunnable(this), time);
    }

    @Override
    public void showError(String error) {
        DialogManager.getInstance().dismissLoading();
        DialogManager.getInstance().showWaitingDialog(this, this.getDialogHost(), R.string.notice_send_fail, R.drawable.dialog_fail);
        // The fail dialog stays up for DELAY_MS (1000 ms) before NoticePublishRunnable runs.
        delayFinish(DELAY_MS);
    }


    @Override
    public List<Long> getClassIds() {
        return classIds;
    }

    @Override
    public List<Long> getStaffIds() {
        return teacherIds;
    }

    @Override
    public boolean isNotifyChecked() {
        return noticeChecked;
    }

    @Override
    public boolean isAllStaff() {
        return selectAll;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.noticeChecked = isChecked;
    }

    @Override
    public int getMaxPhotos() {
        return 2;
    }
}
