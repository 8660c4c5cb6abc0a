/*
 * Receives ExcelDownloader callbacks and posts the success or failure step to FormResultActivity's
 * UI thread with runOnUiThread. It keeps the activity and file name so that SuccessRunnable can
 * rebuild the saved file's path; progress is ignored.
 */
package com.zenrolin.profilepicture.ui.activity;

import com.zenrolin.profilepicture.utils.ExcelDownloader;

class DownloadListener implements ExcelDownloader.DownloadCallback {
    final FormResultActivity activity;
    final String fileName;

    DownloadListener(FormResultActivity activity, String fileName) {
        this.activity = activity;
        this.fileName = fileName;
    }

    @Override
    public void onDownloadSuccess() {
        activity.runOnUiThread(new SuccessRunnable(this));
    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onDownloadFailed() {
        activity.runOnUiThread(new FailureRunnable(this));
    }
}
