/*
 * Lets the user crop one image out of a list of paths, with quarter-turn rotation and a reset to
 * the decoded original. A caller starts it for a result through startCrop, passing the list under
 * "imgPath" and the position under "index". On confirm the crop is saved to a file, that file's
 * path replaces the entry at the position, and the whole list is returned under "list". Rotation
 * always works from the first decoded bitmap, with rotationDegree holding the running total angle.
 */
package com.zenrolin.profilepicture.ui.activity.moreimg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.zenrolin.profilepicture.R;
import com.zenrolin.profilepicture.utils.BitmapUtils;
import com.zenrolin.profilepicture.utils.CropFileUtils;

import java.io.File;
import java.util.ArrayList;

import me.pqpo.smartcropperlib.view.CropImageView;

public class CropActivity extends AppCompatActivity {
    private TextView titleText;
    private View backButton;
    private String currentPath = "";
    private View rotateLeftButton;
    private Bitmap rotatedBitmap;
    int rotationDegree;
    private CropImageView cropImageView;
    private View originalButton;
    private View confirmButton;
    /**
     * Received from the intent, edited in place at index, then sent back whole.
     */
    private ArrayList<String> imagePaths = null;
    private int index;
    private View rotateRightButton;

    private void initViews() {
        imagePaths = getIntent().getStringArrayListExtra("imgPath");
        index = getIntent().getIntExtra("index", 0);
        currentPath = imagePaths.get(index);
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(view -> {
            finish();
        });

        titleText = findViewById(R.id.title_text);
        titleText.setText("图片裁剪");

        confirmButton = findViewById(R.id.next_button);
        originalButton = findViewById(R.id.cj_source_layout);
        rotateLeftButton = findViewById(R.id.rotate_left_button);
        rotateRightButton = findViewById(R.id.rotate_right_button);


        cropImageView = findViewById(R.id.crop_imgview);

        // The angle read for the file is the starting total; each turn below adds 90 to it or
        // subtracts 90 from it.
        rotationDegree = BitmapUtils.readPictureDegree(currentPath);

        Bitmap bitmap = BitmapUtils.decodeBitmap(currentPath);
        cropImageView.setImageToCrop(bitmap);

        // Left turns count down and wrap to zero: from 0 the values are -90, -180, -270, then 0.
        // The decoded bitmap is rotated by the full total each time, so turns do not pile up on
        // earlier rotated copies.
        rotateLeftButton.setOnClickListener(view -> {
            if (rotationDegree == -270) {
                rotationDegree = 0;
            } else {
                rotationDegree -= 90;
            }
            rotatedBitmap = BitmapUtils.rotateBitmap(bitmap, rotationDegree);
            cropImageView.setImageToCrop(rotatedBitmap);

        });

        // Mirror of the left turn: from 0 the values are 90, 180, 270, then back to 0.
        rotateRightButton.setOnClickListener(view -> {
            if (rotationDegree == 270) {
                rotationDegree = 0;
            } else {
                rotationDegree += 90;
            }
            rotatedBitmap = BitmapUtils.rotateBitmap(bitmap, rotationDegree);
            cropImageView.setImageToCrop(rotatedBitmap);

        });

        originalButton.setOnClickListener(view -> {
            cropImageView.setImageToCrop(bitmap);
        });

        confirmButton.setOnClickListener(view -> {

            // Crops whatever image the view holds at this moment, rotated or not. If saving
            // returns null, the screen stays open and no result is set.
            File file = CropFileUtils.saveBitmap(this, cropImageView.crop());

            if (file != null) {
                imagePaths.set(index, file.getAbsolutePath());
                Intent intent = new Intent();
                intent.putExtra("list", imagePaths);
                setResult(RESULT_OK, intent);
                finish();

            }
        });
    }

    /**
     * imagePaths must contain index. The result arrives in the caller's onActivityResult under the
     * given requestCode.
     */
    public static void startCrop(Activity activity, ArrayList<String> imagePaths, int index, int requestCode) {
        Intent intent = new Intent(activity, CropActivity.class);
        intent.putExtra("imgPath", imagePaths);
        intent.putExtra("index", index);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        initViews();
    }
}
