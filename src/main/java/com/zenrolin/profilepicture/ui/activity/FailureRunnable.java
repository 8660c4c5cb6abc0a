/*
 * Runs on FormResultActivity's UI thread after a failed download: shows a "download failed" toast
 * and closes the loading dialog. excelPath stays null, so share and open do nothing.
 */
package com.zenrolin.profilepicture.ui.activity;

import android.widget.Toast;

import com.zenrolin.profilepicture.ui.dialog.LoadDialogApi;

class FailureRunnable implements Runnable {
    final DownloadListener listener;

    FailureRunnable(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        Toast.makeText(listener.activity, "下载失败", Toast.LENGTH_SHORT).show();
        LoadDialogApi.getInstance().dismiss();
    }
}
