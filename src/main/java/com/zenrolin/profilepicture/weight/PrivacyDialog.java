/*
 * Shows a centered popup, inflated from item_privacy, with two links that open titled web pages in
 * WebActivity and two buttons that pass taps to a caller-supplied DismissCallback. Listeners are
 * wired in onCreate, so setDismissPop must be called before the user can tap either button.
 */
package com.zenrolin.profilepicture.weight;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.zenrolin.profilepicture.R;
import com.zenrolin.profilepicture.web.WebActivity;

public class PrivacyDialog extends CenterPopupView {
    /**
     * Kept so the link listeners can launch WebActivity.
     */
    private Context context;

    public PrivacyDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    private TextView dismissButton;
    private TextView cancelButton;
    private TextView serviceAgreementView;
    private TextView privacyPolicyView;
    /**
     * Package-visible and used without a null check, so it has to be assigned before the dismiss
     * or cancel button is tapped.
     */
    DismissCallback callback;

    public void setDismissPop(DismissCallback callback) {
        this.callback = callback;
    }

    public interface DismissCallback {
        public void dismiss();

        public void cancel();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Looked up after super.onCreate so the inflated layout is in place.
        dismissButton = findViewById(R.id.tv_privacy_dismiss);
        cancelButton = findViewById(R.id.tv_privacy_cancel);//取消
        serviceAgreementView = findViewById(R.id.tv_serviceAgreement);//服务协议
        privacyPolicyView = findViewById(R.id.tv_privacyPolicy);//隐私政策
        // Each link passes a page title and address to WebActivity.start.
        serviceAgreementView.setOnClickListener(view -> {
            WebActivity.start(context,"服务协议","http://api.agreements.example/appManage/app/article/u/protocolInfo?protocolId=fcf1b846d4924c6abbb98511c10dc47e");
        });
        privacyPolicyView.setOnClickListener(view -> {
            WebActivity.start(context,"隐私政策","http://api.agreements.example/appManage/app/article/u/protocolInfo?protocolId=88de1c3b42804ebeb7be02ea213b4f80");

        });

        // Neither button closes the popup here; closing or anything else is left to the callback.
        dismissButton.setOnClickListener(view -> {
            callback.dismiss();

        });
        //取消
        cancelButton.setOnClickListener(view -> {
            callback.cancel();

        });
    }
    @Override
    protected int getImplLayoutId() {
        return R.layout.item_privacy;
    }


}
