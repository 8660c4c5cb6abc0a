/*
 * Shows the settings screen: the current cache size with a control to clear it, entries that open
 * the service agreement and the privacy policy in WebviewActivity, and logout controls that are
 * visible only while the app reports a logged-in user. The layout comes from getLayoutId, and
 * initView binds the views and registers this class as the click handler for every target except
 * the back button. onResume then sets the logout controls' visibility each time the screen comes
 * back.
 */
package com.zenrolin.profilepicture.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrolin.profilepicture.AppImpl;
import com.zenrolin.profilepicture.R;
import com.zenrolin.profilepicture.base.BaseActivity;
import com.zenrolin.profilepicture.constant.PrefKeys;
import com.zenrolin.profilepicture.utils.CacheUtils;
import com.zenrolin.profilepicture.utils.SharedPreferencesUtil;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    TextView cacheSizeText;
    TextView versionText;
    RelativeLayout clearCacheLayout;
    TextView privacyPolicyText;
    TextView userAgreementText;
    View logoutButton;
    TextView logoutText;
    ImageView backButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView() {
        cacheSizeText = findViewById(R.id.cache_size_text);
        versionText = findViewById(R.id.version_text);
        logoutButton = findViewById(R.id.b1logout_button);
        logoutText = findViewById(R.id.logout_text);
        clearCacheLayout = findViewById(R.id.clear_cache_layout);
        privacyPolicyText = findViewById(R.id.privacy_policy_text);
        userAgreementText = findViewById(R.id.user_agreement_text);

        clearCacheLayout.setOnClickListener(this);
        logoutText.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        privacyPolicyText.setOnClickListener(this);
        userAgreementText.setOnClickListener(this);

        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(view -> {
            finish();
        });
        // The size is read once when the views are set up; if the lookup throws, the stack trace
        // is printed and size stays null when it is handed to the label.
        String size = null;
        try {
            size = CacheUtils.getTotalCacheSize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        cacheSizeText.setText(size);
        versionText.setText("2.5.4");
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View view) {
        // One handler serves the five click targets registered in initView; the back button has
        // its own lambda and never reaches this switch.
        switch (view.getId()) {
            case R.id.clear_cache_layout:
                try {
                    // Clears first and then reads the size again, so the label shows what is left
                    // after the clear; a throw from either call skips the label update and keeps
                    // the old text.
                    CacheUtils.clearAllCache(this);
                    String s = CacheUtils.getTotalCacheSize(this);
                    cacheSizeText.setText(s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.user_agreement_text:
                WebviewActivity.start(this, "服务协议",
                        "http://api.app-vendor.example/appManage/app/article/u/protocolInfo?protocolId=d12475db93c8487e98a859642a7c46af");
                break;
            case R.id.privacy_policy_text:
                WebviewActivity.start(this, "隐私政策",
                        "https://api.app-vendor.example/appManage/app/article/u/protocolInfo?protocolId=88de1c3b42804ebeb7be02ea213b4f80");
                break;
            // Both logout views share one branch: the stored user token is overwritten with an
            // empty string, both controls are hidden and the screen closes.
            case R.id.logout_text:
            case R.id.b1logout_button:
                SharedPreferencesUtil.getPrefs().edit().putString(PrefKeys.USER_TOKEN, "").apply();
                logoutButton.setVisibility(View.GONE);
                logoutText.setVisibility(View.GONE);
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so visibility follows isLoggedIn as it stands
        // each time the screen returns to the foreground.
        if (!AppImpl.instance.isLoggedIn()) {
            logoutButton.setVisibility(View.GONE);
            logoutText.setVisibility(View.GONE);
        } else {
            logoutButton.setVisibility(View.VISIBLE);
            logoutText.setVisibility(View.VISIBLE);
        }
    }
}
