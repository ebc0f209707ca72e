/*
 * Singleton that buffers request records in the local database and uploads them in batches.
 * RequestRecord.finish calls saveRecord, whose task stores a row and bumps pendingCount. When the
 * count reaches REPORT_THRESHOLD, that task starts an UploadTask. ReportCallback deletes the sent
 * rows and chains another upload if the batch was full. All database and upload work runs on the
 * shared secondary executor, and pendingCount is shared among CountLoadTask, SaveRecordTask and
 * this class.
 */
package com.qualatec.hexiaoyuan.module.report;

import com.qualatec.toast.AppConfig;
import com.qualatec.base.util.AppUtils;
import com.qualatec.common.log.Logger;
import com.qualatec.common.util.CollectionUtils;
import com.qualatec.hexiaoyuan.MainApplication;
import com.qualatec.hexiaoyuan.account.AccountManager;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.support.ThreadPoolManager;
import com.qualatec.thrift.analysis.NetRecord;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ReportManager {

    static final String TAG = ReportManager.class.getSimpleName();

    private static final String APP_PACKAGE = "com.qualatec.hexiaoyuan";
    private static final int MODE_LOGIN_ONLY = 1;
    private static final int MODE_IMMEDIATE = 2;
    private static final int MODE_DEFAULT = MODE_LOGIN_ONLY;
    /**
     * The value is 500, or 30 once the first instance is built in a debug build. It is static, so
     * the change also applies to every task and to the callback.
     */
    static int REPORT_THRESHOLD = 500;
    private static ThreadPoolManager.ManagedExecutor EXECUTOR = ThreadPoolManager.getSecondaryPool();
    static AtomicInteger pendingCount = new AtomicInteger(0);
    /**
     * Volatile together with the double-checked lock in getInstance ensures only one instance is
     * built and published fully initialised.
     */
    private static volatile ReportManager instance = null;
    private int reportMode = MODE_IMMEDIATE;
    /**
     * Reused buffer of encoded NetRecords. Each UploadTask clears and refills it before passing it
     * to the API, so it is rebuilt for every batch.
     */
    private List<ByteBuffer> pendingRecords = new ArrayList<>();
    ReportInfoDao<ReportInfoBean, Long> reportDao;

    private ReportManager() {
        reportDao = new ReportInfoDao<>();
        if (AppConfig.isDebug()) {
            REPORT_THRESHOLD = 30;
        }
    }

    public static ReportManager getInstance() {
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }

    /**
     * In login-only mode this uploads right away if the app is foreground and logged in. In
     * immediate mode it only reloads the stored row count, leaving uploads to be triggered by
     * SaveRecordTask when the threshold is reached.
     */
    public void reportByMode() {
        if (reportMode == MODE_LOGIN_ONLY) {
            reportIfLoggedIn();
        } else if (reportMode == MODE_IMMEDIATE) {
            loadRecordCount();
        }
    }

    public void loadRecordCount() {
        EXECUTOR.execute(new CountLoadTask(this));
    }

    public void saveRecord(RequestRecord requestRecord) {
        SaveRecordTask saveRecordTask = new SaveRecordTask(this, requestRecord);
        EXECUTOR.execute(saveRecordTask);
    }

    public void uploadPending() {
        EXECUTOR.execute(new UploadTask());
    }

    private void addPending(NetRecord netState) {
        pendingRecords.add(com.qualatec.hexiaoyuan.net.request2.RequestEncoder.encode(netState));
    }

    /**
     * Both conditions must hold; otherwise nothing is uploaded and rows wait for a later call.
     */
    private void reportIfLoggedIn() {
        // 仅在应用处于前台且已登录时才执行上传
        if (AppUtils.isAppForeground(MainApplication.getInstance(), APP_PACKAGE) && AccountManager.getInstance().isLogin()) {
            Logger.debug(TAG, "user has logined, go to report!");
            uploadPending();
        }

    }

    class UploadTask implements Runnable {
        final ReportManager reportManager = ReportManager.this;

        @Override
        public void run() {
            // Fetches up to REPORT_THRESHOLD + 10 rows (510, or 40 in debug) from offset 0.
            // Getting more than the threshold is what tells ReportCallback to continue.
            List<ReportInfoBean> records = reportDao.queryForPage("id", 0, REPORT_THRESHOLD + 10);
            if (!CollectionUtils.isEmpty(records)) {
                Logger.debug(TAG, "report count-->" + records.size());
                pendingRecords.clear();
                for (ReportInfoBean record : records) {
                    addPending(record.netState);
                }
                // The callback receives the same row list, so exactly the rows sent are deleted on
                // success.
                ApiClient.getInstance().sendReportStat(new ReportCallback(this, records), 1, pendingRecords);
            }
        }
    }
}
