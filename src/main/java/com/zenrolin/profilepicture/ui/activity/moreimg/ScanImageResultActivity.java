/*
 * Shows scanned images as a horizontally snapping pager with a page counter, and lets the user
 * rotate the visible page, add another picture, open the edit list, or go on to the final result.
 * The path list from the "imgPath" extra is shared by the adapter and every action. The edit
 * screen and the picker replace or extend that list and push it back into ImagePagerAdapter.
 * currentPosition, kept current by the scroll listener, decides which page rotation acts on. The
 * next button lets the user reach the final screen only by passing checks on login, VIP status and
 * a one-time free trial.
 */
package com.zenrolin.profilepicture.ui.activity.moreimg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.entity.LocalMedia;
import com.zenrolin.profilepicture.AppImpl;
import com.zenrolin.profilepicture.R;
import com.zenrolin.profilepicture.base.BaseActivity;
import com.zenrolin.profilepicture.constant.PrefKeys;
import com.zenrolin.profilepicture.list.adapter.ImagePagerAdapter;
import com.zenrolin.profilepicture.login.LoginActivity;
import com.zenrolin.profilepicture.ui.activity.CameraActivity;
import com.zenrolin.profilepicture.utils.BitmapUtils;
import com.zenrolin.profilepicture.utils.CropFileUtils;
import com.zenrolin.profilepicture.utils.SharedPreferencesUtil;
import com.zenrolin.profilepicture.vip.VipActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScanImageResultActivity extends BaseActivity {
    private View backButton;
    private RecyclerView imageRecyclerView;
    private ImagePagerAdapter imageAdapter;
    private String currentPath = "";
    private String latestPath;
    int rotation;
    private Bitmap rotatedBitmap;
    private TextView editButton;
    private TextView titleText;
    private View nextButton;
    private View cameraButton;
    private View rotateButton;
    private View cropButton;
    /**
     * Index of the page snapped to the centre; it starts at 0 and changes only when scrolling
     * comes to rest.
     */
    int currentPosition = 0;
    private TextView pageIndexText;
    private ArrayList<String> imagePaths = null;
    /**
     * Tags the edit-list request so that onActivityResult accepts only its results.
     */
    private int requestCode = 1000;


    public static void start(Activity context, ArrayList<String> imagePaths, int index) {
        Intent intent = new Intent(context, ScanImageResultActivity.class);
        intent.putExtra("imgPath", imagePaths);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    private void initViews() {
        imagePaths = getIntent().getStringArrayListExtra("imgPath");
        int index = getIntent().getIntExtra("index", 0);
        editButton = findViewById(R.id.finish_text);
        editButton.setText("编辑");
        editButton.setVisibility(View.VISIBLE);

        titleText = findViewById(R.id.title_text);
        titleText.setText("图片裁剪");

        nextButton = findViewById(R.id.next_button);
        cameraButton = findViewById(R.id.camera_button);

        rotateButton = findViewById(R.id.rotate_left_button);
        cropButton = findViewById(R.id.crop_text);
        imageRecyclerView = findViewById(R.id.image_rv);
        pageIndexText = findViewById(R.id.tv_page);

        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(view -> {
            finish();
        });
        cameraButton.setOnClickListener(view -> {
            startActivity(new Intent(ScanImageResultActivity.this, CameraActivity.class));
            finish();
        });

        editButton.setOnClickListener(view -> {
            ScanEditListActivity.startEditList(ScanImageResultActivity.this, imagePaths, requestCode);
        });


        imageAdapter = new ImagePagerAdapter(imagePaths);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageRecyclerView.setLayoutManager(layoutManager);
        imageRecyclerView.setAdapter(imageAdapter);
        // Only the first page's bitmap is decoded and handed to the adapter at this point.
        imageAdapter.setBitmap(0, BitmapUtils.decodeBitmap(imagePaths.get(0)));

        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(imageRecyclerView);

        pageIndexText.setText("1/" + imagePaths.size());
        imageRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Reads the page only once scrolling has settled and the snap helper has centred
                // one view. With three images, settling on the second gives position 1 and the
                // label 2/3.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View centerView = snapHelper.findSnapView(layoutManager);
                    int position = layoutManager.getPosition(centerView);
                    if (currentPosition != position) {
                        currentPosition = position;
                        pageIndexText.setText((currentPosition + 1) + "/" + imagePaths.size());
                    }
                }
            }
        });

        rotation = BitmapUtils.readPictureDegree(currentPath);

        // rotation is one running total shared by every page; each tap rotates the freshly decoded
        // file by that total, so earlier rotated copies are not turned again.
        rotateButton.setOnClickListener(view -> {
            // The page on screen is turned, read again from its file.
            currentPath = imagePaths.get(currentPosition);
            Bitmap bitmap = BitmapUtils.decodeBitmap(currentPath);
            // Turns here go left only: the total runs -90, -180, -270, then wraps to 0.
            if (rotation == -270) {
                rotation = 0;
            } else {
                rotation -= 90;
            }
            rotatedBitmap = BitmapUtils.rotateBitmap(bitmap, rotation);

            imageAdapter.setBitmap(currentPosition, rotatedBitmap);
        });

        cropButton.setOnClickListener(view -> {

            // Opens the base class picker; this class handles the chosen picture in
            // onPictureSelected, which appends it as a new page.
            selectPicture(1, false, 0, 0, 720, 1280, false, true);


        });

        nextButton.setOnClickListener(view -> {
            // Saves the adapter's bitmap first; if saving returns null, the tap does nothing more.
            File cropFile = CropFileUtils.saveBitmap(this, imageAdapter.getBitmap());
            if (cropFile != null) {
                if (AppImpl.instance.isLoggedIn()) {
                    // FREE_TRIAL_USED defaults to 0. A logged-in non-VIP user whose value is 0
                    // gets through once, and the value is set to 1; at 1, the next tap opens
                    // VipActivity instead. VIP users skip this check.
                    int freeCount = SharedPreferencesUtil.getPrefs().getInt(PrefKeys.FREE_TRIAL_USED, 0);
                    if (AppImpl.instance.isVip()) {
                        ScanFinalResultActivity.Companion.start(this, imagePaths);
                        finish();
                    } else {
                        if (freeCount == 1) {
                            VipActivity.start(this);
                        } else {
                            SharedPreferencesUtil.put(this, PrefKeys.FREE_TRIAL_USED, 1);
                            ScanFinalResultActivity.Companion.start(this, imagePaths);
                            finish();
                        }
                    }

                } else {
                    // Users who are not logged in are sent to login, and this screen stays open
                    // underneath.
                    LoginActivity.start(this);
                }

            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_image_result;
    }

    @Override
    public void initView() {
        initViews();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    protected void onPictureSelected(List<? extends LocalMedia> selectList) {
        super.onPictureSelected(selectList);
        // From Android Q the path comes from getAndroidQToPath instead of getPath. Only the first
        // selected item is added, and the page count grows by one; the shown page stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            latestPath = selectList.get(0).getAndroidQToPath();
        } else {
            latestPath = selectList.get(0).getPath();
        }
        imagePaths.add(latestPath);
        imageAdapter.setData(imagePaths);
        imageAdapter.notifyDataSetChanged();
        pageIndexText.setText((currentPosition + 1) + "/" + imagePaths.size());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The edit list returns the full list, possibly with cropped paths. It replaces both the
        // field and the adapter data, and the counter is reset to show page 1.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {

            imagePaths = data.getStringArrayListExtra("list");
            imageAdapter.setData(imagePaths);
            pageIndexText.setText("1/" + imagePaths.size());
        }

    }

}
