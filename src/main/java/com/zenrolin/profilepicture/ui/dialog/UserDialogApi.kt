/*
 * Builds a dialog whose message text carries two tappable links: one opens WebviewActivity with
 * index 0 and the other with index 1. The whole Dialog is created in init from the context passed
 * in, so show, dismiss and isShowing only act on that prepared Dialog. Outside taps do not close
 * it. The cancel button calls dismiss, which also stores true under the is_agina preference every
 * time it runs.
 */
package com.zenrolin.profilepicture.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.zenrolin.profilepicture.R
import com.zenrolin.profilepicture.ui.activity.WebviewActivity
import com.zenrolin.profilepicture.utils.SharedPreferencesUtil

class UserDialogApi constructor(private var context:Context) {
    private var mDialog: Dialog? =null;
    /**
     * Link span for the 《隐私政策》 range; it keeps the super call's link styling, such as the
     * underline, but forces the text colour to blue.
     */
    private class PrivacyPolicyClick constructor(context: Context) : ClickableSpan() {
        var cx: Context? =context;
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
                ds.color = Color.BLUE; //设置文字颜色
        }

        override fun onClick(widget: View) {
            val intent = Intent(cx, WebviewActivity::class.java)
            intent.putExtra("index", 0)
            cx?.startActivity(intent)
        }

    }

    /**
     * Same as PrivacyPolicyClick but passes index 1, for the 《服务协议》 range.
     */
    private class ServiceAgreementClick constructor(context: Context) : ClickableSpan() {
        var cx: Context? =context;
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = Color.BLUE; //设置文字颜色
        }

        override fun onClick(widget: View) {
            val intent = Intent(cx, WebviewActivity::class.java)
            intent.putExtra("index", 1)
            cx?.startActivity(intent)
        }
    }

    init {
        var v: View = LayoutInflater.from(context).inflate(R.layout.dialog_user_xy,null);
        var btnCancle: Button = v.findViewById(R.id.btn_cancel)!!;
        var llView: LinearLayout = v.findViewById(R.id.ll_view)!!;
        mDialog= Dialog(context, R.style.custom_bottom_dialog);
        mDialog?.setContentView(v);
        setCanceledOnTouchOutside(false);
        btnCancle.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                dismiss();
            }
        })
        // context must be an Activity, because the casts below throw otherwise.
        var window: Window =mDialog!!.getWindow()!!;
        var layoutParams: WindowManager.LayoutParams =window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        var tvText: TextView? =v.findViewById(R.id.tv_text);
        tvText?.setText("亲爱的用户您好！我们非常重视您的个人信息和隐私保护，为了方便您了解相关内容，我们将通过《隐私政策》向您说明。请您在使用产品前仔细阅读《服务协议》了解详细信息，如您同意，请点击“同意并继续”开始接受我们的服务");
        var text: String? =tvText?.text?.toString();
        var style: SpannableStringBuilder = SpannableStringBuilder(text)
        // Offsets are character positions in the text above. 43 is the 《 before 隐私政策, and the
        // exclusive end 49 stops just after its 》, so the six characters 《隐私政策》 are coloured; 66
        // to 72 likewise covers 《服务协议》. Editing the message text shifts these positions.
        style.setSpan(ForegroundColorSpan((context as Activity).resources?.getColor(R.color.color_blue_see)!!), 43, 49, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        style.setSpan(ForegroundColorSpan((context as Activity).resources?.getColor(R.color.color_blue_see)!!), 66, 72, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        style.setSpan(UserDialogApi.PrivacyPolicyClick(context), 43, 49, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        style.setSpan(UserDialogApi.ServiceAgreementClick(context), 66, 72, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvText!!.setText(style)
        // LinkMovementMethod is what routes taps on the TextView to the ClickableSpan onClick
        // handlers; without it the links only change colour.
        tvText.setMovementMethod(LinkMovementMethod.getInstance())
    }

    fun show(){
        mDialog?.show();
    }
    fun setCanceledOnTouchOutside(cancel:Boolean){
        mDialog?.setCanceledOnTouchOutside(cancel);
    }

    fun dismiss(){
        // Relies on mDialog existing, which init guarantees.
        if (mDialog?.isShowing!!) {
            mDialog?.dismiss();
        }
        // Written on every dismiss call, whether or not the dialog was showing.
        SharedPreferencesUtil.put(context,"is_agina",true);
    }
    fun isShowing(): Boolean {
        return mDialog?.isShowing!!;
    }
}
