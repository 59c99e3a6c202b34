/*
 * Asks UploadManager to upload the "NE" records first and then the "JE" records on every run.
 */
package com.vivo.ic.crashcollector.task;

import com.vivo.ic.crashcollector.report.UploadManager;

public class ReportTask implements Task {
    @Override
    public void execute() {
        UploadManager.getInstance().upload("NE");
        UploadManager.getInstance().upload("JE");
    }

    @Override
    public boolean isCacheable() {
        return false;
    }
}
