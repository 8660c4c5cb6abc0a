/*
 * Runs on FormResultActivity's UI thread after a finished download: it shows a toast and closes
 * the loading dialog. Then, if external storage is mounted, it rebuilds the path from the
 * activity's excel directory and the listener's file name, stores it in excelPath, shows it and
 * saves the record.
 */
package com.zenrolin.profilepicture.ui.activity;

import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.zenrolin.profilepicture.ui.dialog.LoadDialogApi;

import java.io.File;

class SuccessRunnable implements Runnable {
    final DownloadListener listener;

    SuccessRunnable(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        Toast.makeText(listener.activity, "下载成功", Toast.LENGTH_SHORT).show();
        LoadDialogApi.getInstance().dismiss();
        String status = Environment.getExternalStorageState();
        // When storage is not mounted, the toast still reports success, but excelPath stays null,
        // so no record is saved and share and open do nothing.
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        File excelFile = new File(listener.activity.excelDirectory, listener.fileName);
        Log.i(listener.activity.logTag, "路径2：" + excelFile);


        try {
            Log.i(listener.activity.logTag, "打开");
            // excelPath is set before saveRecord because saveRecord reads it.
            listener.activity.excelPath = excelFile.getAbsolutePath();
            listener.activity.localPathText.setText("本地保存路径："+ excelFile.getAbsolutePath());
            listener.activity.saveRecord();
        } catch (Exception e) {
            Log.i(listener.activity.logTag, "无打开方式");
            e.printStackTrace();
        }
    }
}
