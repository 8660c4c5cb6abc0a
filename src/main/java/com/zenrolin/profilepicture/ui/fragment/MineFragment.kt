/*
 * Builds the "mine" screen. lazyLoad writes the app version into a label. initView routes taps on
 * the header and on each row to onClick, which dispatches on the view id. Depending on the id,
 * onClick opens the VIP, login or web page screens, shows a customer contact dialog, or shows a
 * toast. The contact dialog is built on the first tap and kept in a field for reuse.
 */
package com.zenrolin.profilepicture.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import com.zenrolin.bluelagoon.utils.AppUtils
import com.zenrolin.profilepicture.AppImpl
import com.zenrolin.profilepicture.R
import com.zenrolin.profilepicture.base.BaseFragment
import com.zenrolin.profilepicture.login.LoginActivity
import com.zenrolin.profilepicture.ui.activity.WebviewActivity
import com.zenrolin.profilepicture.ui.dialog.ContactCustomerDialogApi
import com.zenrolin.profilepicture.vip.VipActivity

import kotlinx.android.synthetic.main.fragment_mine.*

/**
 * “我的”界面
 */

class MineFragment : BaseFragment(), View.OnClickListener{

    // Built lazily on the first contact tap and kept for later taps, so the same dialog instance
    // is reused.
    private var dialogApi: ContactCustomerDialogApi? = null

    private var mTitle = ""

    // Prefixes the version name with "v": if AppUtils.getVerName returns 1.2.0, the label shows
    // v1.2.0. Because of activity!!, this throws if the fragment is not attached.
    override fun lazyLoad() {
        // 版本号
        tv_bbh?.text = "v" + AppUtils.getVerName(activity!!) + ""
    }


    override fun initView(view: View) {
        // 设置点击监听器
        ll_mine_vip?.setOnClickListener(this)
        ll_mine_lxkf?.setOnClickListener(this)
        ll_mine_qpf?.setOnClickListener(this)
        // The version row is registered too, but its onClick branch does nothing.
        ll_mine_bbh?.setOnClickListener(this)
        ll_mine_ysxy?.setOnClickListener(this)
        ll_mine_fwzc?.setOnClickListener(this)
        llHead?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // 未登录时先去登录,否则开通VIP
            R.id.llHead ->
                if (AppImpl.isLogin()) {
                    startActivity(Intent(activity, VipActivity::class.java))
                } else {
                    startActivity(Intent(activity, LoginActivity::class.java))
                }
            // 开通VIP
            R.id.ll_mine_vip -> startActivity(Intent(activity, VipActivity::class.java))
            // 联系客服
            R.id.ll_mine_lxkf -> run {
                if (dialogApi == null) {
                    dialogApi = ContactCustomerDialogApi(activity!!)
                }
                // dialogApi was assigned just above, so the !! holds here; the check stops a
                // second tap from showing an already open dialog.
                if (!dialogApi?.isShowing!!) {
                    dialogApi?.show()
                }
            }
            // 去评分
            R.id.ll_mine_qpf -> Toast.makeText(activity!!, "暂时没有评分", Toast.LENGTH_SHORT).show()
            // 版本号:点击无操作
            R.id.ll_mine_bbh -> {
            }
            // 隐私协议
            R.id.ll_mine_ysxy -> {
                val intent = Intent(activity, WebviewActivity::class.java)
                // The privacy and service-terms rows differ only in this extra, which is 0 here
                // and 1 below.
                intent.putExtra("index", 0)
                startActivity(intent)
            }
            // 服务条款
            R.id.ll_mine_fwzc -> {
                val intent = Intent(activity, WebviewActivity::class.java)
                intent.putExtra("index", 1)
                startActivity(intent)
            }
        }
    }

    // Layout whose synthetic views (tv_bbh, llHead and the ll_mine_ rows) the other methods read.
    override fun getLayoutID(): Int {
        return R.layout.fragment_mine
    }

    companion object {
        fun getInstance(title: String): MineFragment {
            val fragment = MineFragment()
            val mBundle = Bundle()
            // The bundle stays empty, so the title is held only in the mTitle field.
            fragment.arguments = mBundle
            fragment.mTitle = title
            return fragment
        }
    }


}
