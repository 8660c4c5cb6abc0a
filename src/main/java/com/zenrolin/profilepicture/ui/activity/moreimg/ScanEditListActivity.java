/*
 * Lists the scanned image paths for editing, sends each tapped item to CropActivity, and returns
 * the possibly changed list to its caller when the finish text is tapped. The list arrives under
 * "imgPath" and leaves under "list". These are the same keys CropActivity reads and writes, so the
 * two screens can pass one list back and forth.
 */
package com.zenrolin.profilepicture.ui.activity.moreimg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrolin.profilepicture.R;
import com.zenrolin.profilepicture.list.adapter.ImageEditAdapter;

import java.util.ArrayList;

public class ScanEditListActivity extends AppCompatActivity {
    private TextView titleText;
    private View backButton;

    private TextView finishText;
    private RecyclerView imageRecyclerView;
    private ImageEditAdapter adapter;
    private ArrayList<String> imagePaths = null;
    /**
     * Tags crop requests so that onActivityResult accepts only results coming back from
     * CropActivity.
     */
    private int requestCode = 10000;

    private void initViews() {
        imagePaths = getIntent().getStringArrayListExtra("imgPath");

        finishText = findViewById(R.id.finish_text);
        finishText.setText("完成");
        finishText.setVisibility(View.VISIBLE);

        titleText = findViewById(R.id.title_text);
        titleText.setText("编辑文件");
        imageRecyclerView = findViewById(R.id.preview_imgview);

        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(view -> {
            finish();
        });

        // Returns the current list, including any crops already applied; the back button instead
        // closes the screen with no result.
        finishText.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.putExtra("list", imagePaths);
            setResult(RESULT_OK, intent);
            finish();
        });

        adapter = new ImageEditAdapter(imagePaths);
        imageRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((position, path) -> {
            CropActivity.startCrop(ScanEditListActivity.this, imagePaths, position, requestCode);
        });
    }

    public static void startEditList(Activity activity, ArrayList<String> imagePaths, int requestCode) {
        Intent intent = new Intent(activity, ScanEditListActivity.class);
        intent.putExtra("imgPath", imagePaths);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A crop sends back the whole list with one path replaced, so both the field and the
        // adapter take the new list rather than patching a single entry.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            imagePaths = data.getStringArrayListExtra("list");
            adapter.setData(imagePaths);
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_image_edit_list);
        initViews();
    }
}
