/*
 * Signs a user in. initView wires the back and login buttons. login reads the fields, asks
 * SignInService.signIn for an id and, when it gets one, stores UserInfo(id) as JSON before
 * closing. start opens the screen from any Activity.
 */
package com.zenrolin.profilepicture.login

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.google.gson.Gson
import com.zenrolin.profilepicture.R
import com.zenrolin.profilepicture.base.BaseActivity
import com.zenrolin.profilepicture.bean.UserInfo
import com.zenrolin.profilepicture.constant.Constants
import com.zenrolin.profilepicture.utils.SharedPreferencesUtil
import com.zenrolin.service.SignInService

/**
 * 登录: 成功后保存用户信息, AppImpl.isLogin() 即为 true
 */
class LoginActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_login

    override fun initView() {
        findViewById<TextView>(R.id.tv_title)?.text = "登录"
        findViewById<View>(R.id.iv_left)?.setOnClickListener { finish() }
        findViewById<View>(R.id.btn_login)?.setOnClickListener { login() }
    }

    private fun login() {
        // Only the account is trimmed; the password is passed exactly as typed, so surrounding
        // spaces count.
        val account = findViewById<EditText>(R.id.et_account)?.text?.toString()?.trim().orEmpty()
        val password = findViewById<EditText>(R.id.et_password)?.text?.toString().orEmpty()
        val userId = SignInService.signIn(account, password)
        // A null id stops here with a prompt and leaves the stored user data unchanged.
        if (userId == null) {
            Toast.makeText(this, "请输入账号和密码", Toast.LENGTH_SHORT).show()
            return
        }
        // put applies the value in memory at once, so the screen that resumes after finish can
        // already read the new user.
        SharedPreferencesUtil.put(this, Constants.PREFERENCE_USER_DATA, Gson().toJson(UserInfo(userId)))
        Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show()
        finish()
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, LoginActivity::class.java))
        }
    }
}
