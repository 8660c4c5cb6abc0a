/*
 * Contact screen. Each tapped row closes the page, opens a QQ chat, copies a phone number or the
 * official account name to the clipboard, or opens the service web page. Clicks reach
 * onViewClicked through ButterKnife's @OnClick binding.
 */
package com.zenrolin.profilepicture.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenrolin.bluelagoon.utils.StatusBarUtil;
import com.zenrolin.profilepicture.R;
import com.zenrolin.profilepicture.base.BaseActivity;
import com.zenrolin.profilepicture.utils.ToastUtils;

public class CustomerServiceActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.darkMode(this, R.color.color_white, 0.0F);
        super.onCreate(savedInstanceState);
        // Binding after super.onCreate lets ButterKnife attach the handler to the five ids listed
        // in @OnClick; without it no row responds.
        ButterKnife.bind(this);
    }

    @Override
    public void initView() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_customer_service;
    }

    @Override
    public void initData() {

    }


    @Override
    public void initListener() {

    }


    /**
     * A single handler serves all five ids; the switch picks the action from the tapped view's id.
     */
    @OnClick({R.id.iv_back, R.id.ll_qq, R.id.copy_gzh, R.id.ll_phone,R.id.ll_web})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_qq:
                try {
                    // The mqqwpa scheme asks an installed QQ client to open a chat. When no app
                    // handles it, startActivity throws ActivityNotFoundException, which is caught
                    // here and the install hint is shown.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + "123456789" + "")));//uin是发送过去的qq号码
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(CustomerServiceActivity.this, "您还没有安装QQ，请先安装软件", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ll_phone:
                try {
                    // Copies the phone number as plain text. Any exception while getting the
                    // clipboard or setting the clip shows the retry toast instead.
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("gzh", "13000000000");
                    clipboardManager.setPrimaryClip(clipData);
                    ToastUtils.show(this, "复制完成");
                } catch (Exception e) {
                    ToastUtils.show(this, "复制失败请重试~");
                }
                break;
            case R.id.copy_gzh:
                copyOfficialAccount();
                break;
            case R.id.ll_web:
                // ACTION_VIEW with an http URI opens the service page in whichever app handles web
                // links.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse("http://service.example/"));

                startActivity(intent);
                break;
        }
    }
    /**
     * Follows the same pattern as the phone row, with the account name as the clip text and its
     * own toasts.
     */
    private void copyOfficialAccount() {
        try {
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("gzh", "示例工作室");
            clipboardManager.setPrimaryClip(clipData);
            ToastUtils.show(CustomerServiceActivity.this, "公众号复制完成");
        } catch (Exception e) {
            ToastUtils.show(CustomerServiceActivity.this, "公众号复制失败请重试~");
        }

    }
}
