/*
 * Turns a cropped photo of a table into an Excel file. initView opens a loading dialog and starts
 * a thread that posts the image to the form OCR request endpoint and keeps the request id. That
 * thread then waits 10 seconds and polls queryResult every 2 seconds until the job reports 100
 * percent. resultHandler then starts downloadExcel on the main thread, and DownloadListener posts
 * SuccessRunnable or FailureRunnable. Success sets excelPath, shows it and stores a type-17
 * record; share and open depend on excelPath.
 */
package com.zenrolin.profilepicture.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrolin.profilepicture.AppImpl;
import com.zenrolin.profilepicture.HomeActivity;
import com.zenrolin.profilepicture.R;
import com.zenrolin.profilepicture.base.BaseActivity;
import com.zenrolin.profilepicture.bean.FormRequestId;
import com.zenrolin.profilepicture.callback.OcrCallback;
import com.zenrolin.profilepicture.api.DBApi;
import com.zenrolin.profilepicture.constant.StrConstant;
import com.zenrolin.profilepicture.ui.dialog.LoadDialogApi;
import com.zenrolin.profilepicture.entity.db.IdentifyLibInfo;
import com.zenrolin.profilepicture.utils.Base64Utils;
import com.zenrolin.profilepicture.utils.ExcelDownloader;
import com.zenrolin.profilepicture.utils.FileOpener;
import com.zenrolin.profilepicture.utils.HttpUtils;
import com.zenrolin.profilepicture.utils.ImageFileReader;
import com.zenrolin.profilepicture.utils.DateUtil;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class FormResultActivity extends BaseActivity {

    TextView titleText;
    TextView localPathText;
    TextView shareButton;
    TextView openFileButton;
    ImageView backButton;

    String logTag = "FormResultActivity";
    /**
     * Written by the OCR thread before queryResult reads it on that same thread.
     */
    String requestId;
    private String imagePath;
    /**
     * Directory under the external storage root. downloadExcel creates it, and SuccessRunnable
     * joins it with the file name to rebuild the saved path.
     */
    String excelDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "excel";
    /**
     * Set on the main thread by SuccessRunnable; null means no file exists yet.
     */
    String excelPath;

    /**
     * Called by SuccessRunnable after it sets excelPath; buildIdentifyInfo and new File both read
     * that path, so it must not be null here. The record's words hold only the file name, and its
     * image path holds the full path.
     */
    final void saveRecord() {
        IdentifyLibInfo info = buildIdentifyInfo();
        info.setWords(new File(excelPath).getName());
        DBApi.insert(this, info);
        StrConstant.IS_IDENTIFY = true;
    }

    public static void start(Activity activity, String path) {
        Intent intent = new Intent(activity, FormResultActivity.class);
        intent.putExtra("path", path);
        activity.startActivity(intent);
    }

    /**
     * Created on the main thread along with the activity, so handleMessage runs there. Message
     * what 1 carries the result_data string, which downloadExcel uses as the download URL.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                downloadExcel(msg.obj.toString());
            }

        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_form_result;
    }

    @Override
    public void initView() {
        if (getIntent() != null) {
            imagePath = getIntent().getStringExtra("path");
        }
        titleText = findViewById(R.id.title_text);
        localPathText = findViewById(R.id.local_path);

        backButton = findViewById(R.id.back_button);
        openFileButton = findViewById(R.id.open_folder);
        shareButton = findViewById(R.id.share_button);

        titleText.setText("表格识别");
        backButton.setOnClickListener(v ->
                onBackPressed()
        );

        // Closed later by recognizeFailed, SuccessRunnable or FailureRunnable.
        LoadDialogApi.getInstance().showDialog(this, "");

        new Thread(() -> {
            // Network work runs on this plain thread. requestOcr's callback runs on it too, so the
            // sleep and the polling below block only this thread.
            requestOcr(result -> {
                if (!TextUtils.isEmpty(result)) {
                    FormRequestId id = new Gson().fromJson(result, new TypeToken<FormRequestId>() {}.getType());
                    // Only the first entry's request id is used. A response without a result list
                    // throws, and requestOcr's catch turns that into recognizeFailed.
                    requestId = id.getResult().get(0).getRequest_id();
                    //等待10秒
                    Thread.sleep(10000);
                    //查询结果
                    queryResult();

                }

            });
        }).start();
        shareButton.setOnClickListener(v ->
                shareExcel()
        );
        // excelPath is set only by a finished download; until then these do nothing.
        localPathText.setOnClickListener(v -> {
            if (excelPath != null) FileOpener.open(FormResultActivity.this, new File(excelPath));
        });
        openFileButton.setOnClickListener(v -> {
            if (excelPath != null) FileOpener.open(FormResultActivity.this, new File(excelPath));
        });
    }

    @Override
    public void onBackPressed() {
        // The back arrow also routes here. After the default handling, HomeActivity starts as a
        // new task with the old stack cleared.
        super.onBackPressed();
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * The body is "image=" followed by the URL-encoded Base64 of the file bytes. Returns the raw
     * response, or null after an exception (also one thrown by the callback), which closes the
     * dialog with a message.
     */
    public String requestOcr(OcrCallback callback) {
        try {
            byte[] imgData = ImageFileReader.read(imagePath);
            String imgStr = Base64Utils.encode(imgData);
            // Base64 text can contain '+', '/' and '=', so it is URL-encoded for the form body.
            String imgParam = URLEncoder.encode(imgStr, "UTF-8");
            String param = "image=" + imgParam;
            String accessToken = AppImpl.instance.getToken();

            String result = HttpUtils.post("https://aip.baidubce.com/rest/2.0/solution/v1/form_ocr/request", accessToken, param);
            System.out.println(result);

            callback.onResult(result);

            return result;
        } catch (Exception e) {
            e.printStackTrace();
            recognizeFailed();
        }
        return null;
    }

    /**
     * Closes the dialog and tells the user that the table could not be recognised.
     */
    private void recognizeFailed() {
        runOnUiThread(() -> {
            LoadDialogApi.getInstance().dismiss();
            Toast.makeText(this, "识别出错~~", Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Polls the job named by requestId and asks for an Excel result. It reads result.percent and
     * result.result_data from the JSON; any network or parsing exception ends in recognizeFailed.
     * Each unfinished poll calls this method again after 2 seconds.
     */
    public String queryResult() {
        try {

            String param = "request_id=" + requestId + "&result_type=" + "excel";
            String accessToken = AppImpl.instance.getToken();

            String result = HttpUtils.post("https://aip.baidubce.com/rest/2.0/solution/v1/form_ocr/get_request_result", accessToken, param);
            System.out.println(result);
            JSONObject jsonObject=new JSONObject(result);
            JSONObject resultObject =  jsonObject.getJSONObject("result");
            int percent = resultObject.getInt("percent");
            Log.i(logTag,"percent=="+percent);
            Log.i(logTag,"result_data=="+resultObject.getString("result_data"));
            String resultData = resultObject.getString("result_data");
            // A finished job with data is passed to the handler for download; an unfinished one is
            // asked again every two seconds while the screen is open; anything else fails.
            if(percent == 100 && !TextUtils.isEmpty(resultData)){
                // Example: percent 100 with a non-empty result_data sends what 1 with that string,
                // while percent 100 with empty data falls to the failure branch.
                Message message = resultHandler.obtainMessage();
                message.what = 1;
                message.obj = resultData;
                resultHandler.sendMessage(message);
            }else if (percent < 100 && !isFinishing()) {
                // Sleeping here blocks the OCR thread, not the UI. The isFinishing check stops
                // polling once the screen is closing, and failure is then reported.
                Thread.sleep(2000);
                return queryResult();
            }else {
                recognizeFailed();
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            recognizeFailed();
        }
        return null;
    }


    private void downloadExcel(String url) {
        // Creates the excel directory and any missing parents before the download.
        File dirFile = new File(excelDirectory);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        long currentTime = System.currentTimeMillis();

        Date currentDate = new Date(currentTime);
        // Timestamp to the second, so two downloads within the same second get the same file name.
        // No colons: shared storage rejects them in file names.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String formattedTime = simpleDateFormat.format(currentDate);
        String fileName = "EXCEL_" + formattedTime + ".xls";
        // The same fileName goes to the downloader and to DownloadListener so that the success
        // step can rebuild the full path.
        ExcelDownloader.getInstance().download(this, url, excelDirectory, fileName, new DownloadListener(this, fileName));
    }


    /**
     * Type 17 matches the index CropImageActivity uses to open this screen. imgPath holds the
     * Excel path rather than a photo path.
     */
    private IdentifyLibInfo buildIdentifyInfo() {
        IdentifyLibInfo info = new IdentifyLibInfo();
        info.setImgPath(excelPath);
        info.setType(17);
        info.setCreateTime(DateUtil.getCurrentDate());
        return info;
    }

    void shareExcel() {
        // Nothing to share before a download has succeeded.
        if (excelPath == null) {
            return;
        }
        File file = new File(excelPath);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        Uri uri = Uri.fromFile(file);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM,uri);
        shareIntent.setType("application/vnd.ms-excel");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // An ActivityNotFoundException is swallowed, leaving the screen unchanged.
        try {
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(shareIntent, "share to"));

        }catch (ActivityNotFoundException ex){

        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

}
