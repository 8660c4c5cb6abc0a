/*
 * Shows one app-wide loading dialog with a looping Lottie animation and a message, and hides it
 * again. getInstance lazily creates the single shared object. showDialog builds a new full-width
 * Dialog on each call and stores it in mDialog; dismiss and isShowing act on that stored dialog,
 * so showDialog must run before either.
 */
package com.zenrolin.profilepicture.ui.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.zenrolin.profilepicture.R
import com.zenrolin.profilepicture.utils.StringUtil

class LoadDialogApi {
    private var lottieView: LottieAnimationView? =null;
    companion object{
        private var instance: LoadDialogApi? =null;
        @JvmStatic
        fun getInstance():LoadDialogApi{
           if(instance==null) {
                instance= LoadDialogApi();
           }
            return instance!!;
        }
    }
    var mDialog: Dialog? =null;
    @SuppressLint("WrongConstant")
    fun showDialog(context: Context, str: String){
        var v: View =LayoutInflater.from(context).inflate(R.layout.dialog_progress_view,null);
        mDialog= Dialog(context, R.style.dialog);
        mDialog?.setContentView(v)

        val window: Window =mDialog!!.getWindow()!!;
        val laParams: WindowManager.LayoutParams =window.getAttributes();
        // Zeroing the decor padding together with MATCH_PARENT width lets the dialog span the
        // screen edge to edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        laParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        laParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(laParams);
        mDialog?.setCanceledOnTouchOutside(true);
        val progressMsg: TextView? = v.findViewById(R.id.progress_message);
        // A message that StringUtil.isNull rejects falls back to the fixed waiting text.
        if(!StringUtil.isNull(str)){
            progressMsg?.setText(str);
        }else{
            progressMsg?.setText("识别中，请稍等...");
        }
        lottieView=v.findViewById(R.id.lottie_read_book);
        // Images referenced by load_lottie.json are looked up under the assets folder named image;
        // this must be set before setAnimation loads the file.
        lottieView?.setImageAssetsFolder("image");

        lottieView?.loop(true);

        lottieView?.setAnimation("load_lottie.json");

        lottieView?.playAnimation();

        show();
    }
    internal fun show(){
        if (!isShowing()) mDialog?.show();
    }

    fun dismiss(){
        if (mDialog?.isShowing!!) {
            mDialog?.dismiss();
        }
        // The animation is cancelled even when the dialog was already closed, e.g. by an outside
        // tap.
        lottieView?.cancelAnimation()
    }

    internal fun isShowing(): Boolean {
        return mDialog?.isShowing!!;
    }
}
