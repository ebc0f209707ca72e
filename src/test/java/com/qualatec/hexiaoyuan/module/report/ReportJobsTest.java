/*
 * Checks that request statistics recorded on the device are uploaded to the server in one batch
 * once at least the report threshold is reached, and that uploaded rows then leave the local
 * table. Each pause and resume of the main screen adds one finished request.
 */
package com.qualatec.hexiaoyuan.module.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;

import com.qualatec.hexiaoyuan.AppTestBase;
import com.qualatec.thrift.analysis.NetRecord;
import com.qualatec.thrift.common.CommandType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;

public class ReportJobsTest extends AppTestBase {

    @Test
    public void finishedRequestsAreUploadedInABatchAndDeleted() {
        Activity main = loginAs("lifang", "123456");
        final ReportInfoDao<ReportInfoBean, Long> dao = new ReportInfoDao<>();
        final List<NetRecord> uploaded = server.getState().stats;
        // each return to the main screen asks for the push counts: one more finished request
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        // Runs at most 40 pause and resume cycles and stops once anything is uploaded. Each cycle
        // waits for one more local row, or for the upload.
        for (int i = 0; i < 40 && uploaded.isEmpty(); i++) {
            final int rows = dao.count();
            instrumentation.callActivityOnPause(main);
            instrumentation.callActivityOnResume(main);
            waitUntil("one more record", () -> dao.count() > rows || !uploaded.isEmpty());
        }
        waitUntil("the upload", () -> !uploaded.isEmpty());
        List<NetRecord> batch;
        // The uploaded list is copied while holding the server state's lock, and every later check
        // reads the copy.
        synchronized (server.getState()) {
            batch = new ArrayList<>(uploaded);
        }
        assertTrue(batch.size() >= ReportManager.REPORT_THRESHOLD);
        NetRecord login = null;
        for (NetRecord record : batch) {
            // The upload request itself is never recorded, while the login is, with command Login
            // and return code 0.
            assertNotEquals(CommandType.Report_Stat.getValue(), record.cmdId);
            login = "LoginReq".equals(record.requestName) ? record : login;
        }
        assertEquals(CommandType.Login.getValue(), login.cmdId);
        assertEquals(0, login.retCode);
        // Passes once no LoginReq row is left among up to 1000 rows read by id.
        waitUntil("the uploaded records deleted", () -> {
            for (Object row : dao.queryForPage("id", 0, 1000)) {
                if ("LoginReq".equals(((ReportInfoBean) row).netState.requestName)) {
                    return false;
                }
            }
            return true;
        });
    }
}
