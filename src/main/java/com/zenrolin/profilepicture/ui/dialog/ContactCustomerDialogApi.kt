/*
 * Dialog with the contact layout and the R.style.dialog theme; its cancel button dismisses it, so
 * callers only need to show it.
 */
package com.zenrolin.profilepicture.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import com.zenrolin.profilepicture.R

/**
 * 联系客服弹窗
 */
class ContactCustomerDialogApi(context: Context) : Dialog(context, R.style.dialog) {
    init {
        setContentView(R.layout.dialog_contact_customer)
        findViewById<View>(R.id.btn_cancel)?.setOnClickListener { dismiss() }
    }
}
