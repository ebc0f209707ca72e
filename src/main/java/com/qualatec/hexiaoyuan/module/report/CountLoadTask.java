/*
 * Resets the shared pending counter to the number of rows currently stored in the report table.
 */
package com.qualatec.hexiaoyuan.module.report;

class CountLoadTask implements Runnable {
    final ReportManager manager;

    CountLoadTask(ReportManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        ReportManager.pendingCount.set(manager.reportDao.count());
    }
}
