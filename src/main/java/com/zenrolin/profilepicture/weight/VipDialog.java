/*
 * Wraps a Dialog that has confirm and cancel buttons. Each button first dismisses the dialog and
 * then calls the matching Listener method, if a listener is set at click time.
 */
package com.zenrolin.profilepicture.weight;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.zenrolin.profilepicture.R;

/**
 * 开通VIP提示框: 确定去开通, 取消关闭
 */
public class VipDialog {

    private final Dialog dialog;
    private Listener listener;

    public VipDialog(Context context) {
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_vip);
        dialog.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) listener.onConfirm();
        });
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) listener.onCancel();
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The anchor view is ignored; only the dialog is shown.
     */
    public void show(View anchor) {
        dialog.show();
    }

    public interface Listener {
        void onConfirm();

        void onCancel();
    }
}
