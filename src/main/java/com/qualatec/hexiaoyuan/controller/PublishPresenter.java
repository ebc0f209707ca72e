package com.qualatec.hexiaoyuan.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.support.ImageUploader;
import com.qualatec.thrift.cloudcampus.LinkText;
import com.qualatec.thrift.cloudcampus.NoticeTarget;
import com.qualatec.thrift.cloudcampus.Role;

import java.util.ArrayList;
import java.util.List;

/**
 * Publishes what a publish screen holds: the pictures first, one after another through
 * ImageUploader, then the post with the uploaded picture URLs. Also deletes a homework.
 * <p>
 * Handler messages: 5 = one picture uploaded (or start), 10 = posted, -1 = failed (tip in obj, if
 * any).
 */
public class PublishPresenter {
    static final String TAG = PublishPresenter.class.getSimpleName();

    static final int MSG_PIC_UPLOADED = 5;
    static final int MSG_POSTED = 10;
    static final int MSG_FAILED = -1;

    /**
     * What every publish screen gives and is told.
     */
    public interface PublishView {
        List<String> getPicPaths();

        LinkText getLinkText();

        void onPublishStart();

        void onEnd();

        void showError(String error);
    }

    public interface HomeworkView extends PublishView {
        /**
         * Ids of the chosen classes.
         */
        List<Long> getClassIds();

        /**
         * State of the notify switch, sent as isSync.
         */
        boolean isNotifyChecked();

        /**
         * Text or at least one picture is there.
         */
        boolean hasTextOrPhotos();

        void onReset();
    }

    public interface NoticeView extends PublishView {
        /**
         * Ids of the chosen classes.
         */
        List<Long> getClassIds();

        /**
         * Ids of the chosen teachers (staff notice).
         */
        List<Long> getStaffIds();

        /**
         * State of the notify switch.
         */
        boolean isNotifyChecked();

        /**
         * Every teacher was chosen.
         */
        boolean isAllStaff();

        void onInputChanged();
    }

    public interface DelHomeworkView {
        Long getHomeworkId();

        boolean hasValidId();

        List<String> getStringList();

        LinkText getLinkText();

        void onDeleteStart();

        void onDeleteSuccess();

        void onDeleteFailed(String error);
    }

    /**
     * Uploads one picture; SendPicCallback reports back through presenter.handler.
     */
    static class PicUploadTask {
        final PublishPresenter presenter;
        final String path;

        PicUploadTask(PublishPresenter presenter, String path) {
            this.presenter = presenter;
            this.path = path;
        }

        void start() {
            Logger.debug(TAG, "send pic " + path);
            ImageUploader.getInstance().uploadImage(new SendPicCallback(this), path);
        }
    }

    final Handler handler = new PublishHandler(this);
    int currentIndex = 0;
    List<String> uploadedPaths = new ArrayList<String>();

    private PublishView view;
    private HomeworkView homeworkView;
    private NoticeView noticeView;
    private List<String> picPaths;

    public void attach(HomeworkView view) {
        this.homeworkView = view;
        if (view.hasTextOrPhotos()) {
            start(view);
        }
    }

    public void attach(NoticeView view) {
        this.noticeView = view;
        start(view);
    }

    /**
     * Deletes the homework the view has selected.
     */
    public void attach(DelHomeworkView view) {
        if (view.hasValidId()) {
            view.onDeleteStart();
            ApiClient.getInstance().sendDelHomework(new DelHomeworkCallback(view), view.getHomeworkId().longValue());
        }
    }

    private void start(PublishView view) {
        this.view = view;
        view.onPublishStart();
        picPaths = view.getPicPaths();
        if (picPaths == null) {
            picPaths = new ArrayList<String>();
        }
        currentIndex = 0;
        uploadedPaths.clear();
        uploadNext();
    }

    /**
     * Uploads the picture at currentIndex, or posts when all are uploaded.
     */
    final void uploadNext() {
        if (currentIndex < picPaths.size()) {
            new PicUploadTask(this, picPaths.get(currentIndex)).start();
        } else {
            post();
        }
    }

    private void post() {
        String content = view.getLinkText() != null ? view.getLinkText().getText() : "";
        if (homeworkView != null) {
            Logger.debug(TAG, "post homework, pics " + uploadedPaths.size());
            ApiClient.getInstance().sendPostHomework(new PostHomeworkCallback(this), content,
                    uploadedPaths, homeworkView.getClassIds(), homeworkView.isNotifyChecked());
        } else if (Role.Staff.equals(AccountManager.getInstance().getRole())) {
            Logger.debug(TAG, "post school notice, pics " + uploadedPaths.size());
            // Staff address teachers: the chosen ones, or all of them when all were chosen.
            NoticeTarget target = new NoticeTarget();
            target.setIsAllStaff(noticeView.isAllStaff());
            target.setStaffIds(noticeView.getStaffIds());
            ApiClient.getInstance().sendPostSchoolNotice(new PostSchoolNoticeCallback(this), content,
                    noticeView.isNotifyChecked(), target, uploadedPaths, noticeView.getClassIds());
        } else {
            Logger.debug(TAG, "post notice, pics " + uploadedPaths.size());
            ApiClient.getInstance().sendPostNoticeFeed(new PostNoticeFeedCallback(this), content,
                    uploadedPaths, noticeView.getClassIds(), noticeView.isNotifyChecked());
        }
    }

    final void onPosted() {
        if (homeworkView != null) {
            homeworkView.onReset();
        }
        view.onEnd();
    }

    final void onFailed(Object tip) {
        view.showError(tip instanceof String ? (String) tip : "发送失败");
    }

    static class PublishHandler extends Handler {
        final PublishPresenter presenter;

        PublishHandler(PublishPresenter presenter) {
            super(Looper.getMainLooper());
            this.presenter = presenter;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PIC_UPLOADED:
                    presenter.uploadNext();
                    break;
                case MSG_POSTED:
                    presenter.onPosted();
                    break;
                case MSG_FAILED:
                    presenter.onFailed(msg.obj);
                    break;
                default:
                    break;
            }
        }
    }
}
