/*
 * Lets the user rotate and crop the first image passed in the intent, then saves the crop to a
 * file and routes on the index extra and the user's state. The rotate buttons redraw the original
 * bitmap at an absolute angle held in rotation, and reset shows the original again. On next, a
 * user who is not logged in goes to login, and index 15 or 16 stores a record and returns home.
 * For VIP users, index 17 opens FormResultActivity and other indexes open IdentifyResultActivity.
 * Non-VIP users get the payment dialog or the VIP page, chosen by the stored free count.
 */
package com.zenrolin.profilepicture.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.zenrolin.profilepicture.AppImpl;
import com.zenrolin.profilepicture.HomeActivity;
import com.zenrolin.profilepicture.R;
import com.zenrolin.profilepicture.api.DBApi;
import com.zenrolin.profilepicture.constant.PrefKeys;
import com.zenrolin.profilepicture.constant.StrConstant;
import com.zenrolin.profilepicture.entity.db.IdentifyLibInfo;
import com.zenrolin.profilepicture.login.LoginActivity;
import com.zenrolin.profilepicture.utils.BitmapUtils;
import com.zenrolin.profilepicture.utils.CropFileUtils;
import com.zenrolin.profilepicture.utils.DateUtil;
import com.zenrolin.profilepicture.utils.SharedPreferencesUtil;
import com.zenrolin.profilepicture.vip.VipActivity;
import com.zenrolin.profilepicture.weight.VipDialog;

import java.io.File;
import java.util.ArrayList;

import me.pqpo.smartcropperlib.view.CropImageView;

/**
 * 图片裁剪页
 */
public class CropImageActivity extends AppCompatActivity {
    /**
     * Shown on next when the user is not VIP and the free count is 0; its confirm opens
     * VipActivity.
     */
    private VipDialog paymentDialog;

    private String currentImagePath = "";
    private ArrayList<String> imagePaths = null;
    private CropImageView cropImageView;
    private TextView nextButton;
    private View backButton;
    private TextView titleText;
    /**
     * Absolute angle in degrees applied to originBitmap. Each button press moves it by 90 and
     * resets it to 0 instead of passing 270 or -270.
     */
    int rotation;
    private Bitmap croppedBitmap;
    private View resetButton;
    private View rotateLeftButton;
    private View rotateRightButton;
    /**
     * Record type taken from the intent extra. The values 15, 16 and 17 pick special branches in
     * initViews, and buildIdentifyInfo stores the value as the record type.
     */
    private int index;
    private ImageView hintImage;


    /**
     * Fills a record for imgPath with type index and the current date; the caller sets the words.
     */
    private IdentifyLibInfo buildIdentifyInfo(String imgPath) {
        IdentifyLibInfo info = new IdentifyLibInfo();
        info.setImgPath(imgPath);
        info.setType(index);
        info.setCreateTime(DateUtil.getCurrentDate());
        return info;
    }


    private void initViews() {
        paymentDialog = new VipDialog(CropImageActivity.this);
        paymentDialog.setListener(new VipDialog.Listener() {
            @Override
            public void onConfirm() {
                VipActivity.start(CropImageActivity.this);
            }

            @Override
            public void onCancel() {

            }
        });

        // The keys "imgPath" and "index" must match those written by start. Only the first path is
        // used, so the list must be non-empty.
        imagePaths = getIntent().getStringArrayListExtra("imgPath");
        currentImagePath = imagePaths.get(0);
        index = getIntent().getIntExtra("index", 0);


        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(v -> finish());

        titleText = findViewById(R.id.title);
        titleText.setText("图片裁剪");
        nextButton = findViewById(R.id.next_button);
        resetButton = findViewById(R.id.reset_button);
        rotateLeftButton = findViewById(R.id.rotate_left_button);
        rotateRightButton = findViewById(R.id.rotate_right_button);

        cropImageView = findViewById(R.id.crop_image_view);
        hintImage = findViewById(R.id.hint_image);

        // The rotate buttons start from the picture's stored orientation in degrees.
        rotation = BitmapUtils.readPictureDegree(currentImagePath);
        Bitmap originBitmap = BitmapUtils.decodeBitmap(currentImagePath);
        cropImageView.setImageToCrop(originBitmap);


        // Each press turns the original bitmap, not the last result, to the new absolute angle.
        // Example: from 0, presses give -90, -180, -270, then 0.
        rotateLeftButton.setOnClickListener(v -> {
            //-90
            if (rotation == -270) {
                rotation = 0;
            } else {
                rotation -= 90;
            }
            croppedBitmap = BitmapUtils.rotateBitmap(originBitmap, rotation);
            cropImageView.setImageToCrop(croppedBitmap);
        });

        // Mirrors the left button; from 180, presses give 270 and then 0.
        rotateRightButton.setOnClickListener(v -> {
            //90
            if (rotation == 270) {
                rotation = 0;
            } else {
                rotation += 90;
            }
            croppedBitmap = BitmapUtils.rotateBitmap(originBitmap, rotation);
            cropImageView.setImageToCrop(croppedBitmap);
        });

        // Reset shows the original but leaves rotation unchanged, so the next press continues from
        // the last angle.
        resetButton.setOnClickListener(v -> cropImageView.setImageToCrop(originBitmap));


        nextButton.setOnClickListener(v -> {
            // crop() reads the current selection; when saving returns null, the press does
            // nothing.
            File imgFile = CropFileUtils.saveBitmap(CropImageActivity.this, cropImageView.crop());
            if (imgFile != null) {
                String imgPath = imgFile.getAbsolutePath();
                // Free count from preferences: 0 shows the payment dialog, and any other value
                // goes straight to the VIP page.
                int count = SharedPreferencesUtil.getPrefs().getInt(PrefKeys.FREE_COUNT,0);
                if (AppImpl.instance.isLoggedIn()) {

                    // Types 15 and 16 store a record whose words come from DBApi for that type.
                    if(index == 16 ||index == 15 ){
                        saveIdentifyResult(DBApi.selectTypeWords(CropImageActivity.this, index), imgFile.getAbsolutePath());
                    }
                    // Type 17 is table recognition, handled by FormResultActivity, which stores
                    // its own record with the same type.
                    if(index == 17){
                        if(AppImpl.instance.isVip()){
                            FormResultActivity.start(CropImageActivity.this, imgFile.getAbsolutePath());
                            finish();
                        }else {
                            if(count == 0){
                                paymentDialog.show(nextButton);
                            }else {
                                VipActivity.start(CropImageActivity.this);
                            }

                        }
                    }else  if(AppImpl.instance.isVip()){
                        IdentifyResultActivity.launcher.start(CropImageActivity.this, imgFile.getAbsolutePath(), index, false);
                        finish();
                    }else {
                        if(count == 0){
                            paymentDialog.show(nextButton);
                        }else {
                            VipActivity.start(CropImageActivity.this);
                        }

                    }

                } else {
                    LoginActivity.start(CropImageActivity.this);
                }


            }
        });

        if(index == 16 ||index == 15 ){
            hintImage.setVisibility(View.GONE);
            nextButton.setText("下一步");
        }

    }

    /**
     * Stores the record with its words, marks the records changed, then restarts HomeActivity
     * as a new task with the back stack cleared.
     */
    private void saveIdentifyResult(String words, String imgPath) {
        Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
        IdentifyLibInfo info = buildIdentifyInfo(imgPath);
        info.setWords(words);
        DBApi.insert(this, info);
        StrConstant.IS_IDENTIFY = true;
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Writes the two extras that initViews reads; imgPaths needs at least one entry.
     */
    public static void start(Activity activity, ArrayList<String> imgPaths, int index) {
        Intent intent = new Intent(activity, CropImageActivity.class);
        intent.putExtra("imgPath", imgPaths);
        intent.putExtra("index", index);

        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_corp_image);

        // initViews looks up views in this layout, so the content view must be set first.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!AppImpl.instance.isLoggedIn()) {
            return;
        }
        if (!AppImpl.instance.isVip()) {
        }
    }
}
