/*
 * Gives app screens a shared setup path: onCreate styles the status bar, inflates the subclass
 * layout, binds views and loads data in a fixed order. Subclasses change each step through
 * overridable hooks. A successful image-picker result is routed to handleSelectedMedia.
 */
package com.zenrolin.profilepicture.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.zenrolin.profilepicture.R;
import com.zenrolin.profilepicture.util.StatusBarUtils;

import java.util.List;

public abstract class BaseNewActivity extends AppCompatActivity {
    protected abstract int getLayoutId();
    protected void initData() {
    }
    protected void initBeforeLayout() {
    }
    /**
     * This must run after setContentView, because ButterKnife binds fields by looking up views in
     * the inflated layout; overriders should call super to keep the binding.
     */
    protected void initView() {
        ButterKnife.bind(this);
    }
    protected boolean isStatusBarFontDark() {
        return true;
    }
    protected boolean isTransparentStatusBar() {
        return true;
    }
    /**
     * This is used only when isTransparentStatusBar returns false and the device runs Android M or
     * later; older versions leave the status bar untouched.
     */
    protected int getStatusBarColor() {
        return R.color.color_main_top;
    }
    /**
     * For each item, the path falls back in order: compressed path if compressed, else cut path if
     * cut, else the original path. An item that is both takes the compressed path.
     */
    protected void handleSelectedMedia(List<LocalMedia> selectList) {
        String mediaPath;
        for (LocalMedia media : selectList) {
            mediaPath = media.getPath();
            if (media.isCompressed()) {
                mediaPath = media.getCompressPath();
            } else if (media.isCut()) {
                mediaPath = media.getCutPath();
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and request codes other than the picker's are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    handleSelectedMedia(PictureSelector.obtainMultipleResult(data));
                    break;
            }
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // This runs before super.onCreate and before any layout exists, so status-bar hook
        // overrides must not rely on bound views or loaded data.
        setStatusBar();
        super.onCreate(savedInstanceState);
        // initBeforeLayout must not touch views; initView binds them after the layout is set, and
        // initData runs last with views available.
        initBeforeLayout();
        super.setContentView(getLayoutId());
        initView();
        initData();
    }
    public void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isTransparentStatusBar()) {
                StatusBarUtils.setTransparent(this);
            } else {
                StatusBarUtils.setColor(this, getStatusBarColor());
            }
            if (isStatusBarFontDark()) {
                // Dark icons are set only when requested, passing along the same transparency
                // choice used above.
                StatusBarUtils.setDarkMode(this, true, isTransparentStatusBar());
            }
        }
    }
}
