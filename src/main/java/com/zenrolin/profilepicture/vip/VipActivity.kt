/*
 * Shows VIP status and a buy button. Each tap shows a toast chosen by BillingService.purchase's
 * result. showState then re-reads AppImpl.instance.isVip(), so the label follows that state rather
 * than the toast.
 */
package com.zenrolin.profilepicture.vip

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.zenrolin.profilepicture.AppImpl
import com.zenrolin.profilepicture.R
import com.zenrolin.profilepicture.base.BaseActivity
import com.zenrolin.service.BillingService

/**
 * 开通VIP: 购买交给应用商店的支付服务
 */
class VipActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_vip

    override fun initView() {
        findViewById<TextView>(R.id.tv_title)?.text = "开通VIP"
        findViewById<View>(R.id.iv_left)?.setOnClickListener { finish() }
        findViewById<View>(R.id.btn_buy)?.setOnClickListener {
            if (BillingService.purchase("vip")) {
                Toast.makeText(this, "开通成功", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, "支付未完成", Toast.LENGTH_SHORT).show()
            }
            // Refreshed after both outcomes, from isVip rather than from the purchase result.
            showState()
        }
        // Shown once on open, before any purchase.
        showState()
    }

    private fun showState() {
        findViewById<TextView>(R.id.tv_vip_state)?.text =
            if (AppImpl.instance.isVip()) "已开通VIP" else "未开通VIP"
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, VipActivity::class.java))
        }
    }
}
