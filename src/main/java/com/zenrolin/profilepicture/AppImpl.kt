/*
 * Sets up process-wide state when the app process starts and exposes it through a companion object
 * that other classes call statically. onCreate assigns the application context and instance,
 * registers an activity lifecycle logger, and initialises LitePal and Umeng, so companion members
 * such as context and instance can only be read after onCreate has run. The login helpers read a
 * JSON string from shared preferences under Constants.PREFERENCE_USER_DATA on every call instead
 * of caching it. The OCR access token is held in a companion field, written through setAccessToken
 * and read through the instance method getToken.
 */
package com.zenrolin.profilepicture

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.multidex.MultiDexApplication
import com.google.gson.Gson
import com.squareup.leakcanary.RefWatcher
import com.umeng.commonsdk.UMConfigure
import com.zenrolin.bluelagoon.utils.DisplayManager
import com.zenrolin.profilepicture.bean.UserInfo
import com.zenrolin.profilepicture.constant.Constants
import com.zenrolin.profilepicture.utils.SharedPreferencesUtil
import com.zenrolin.service.BillingService
import kotlin.properties.Delegates
import org.litepal.LitePal

class AppImpl : MultiDexApplication() {
    companion object {
        /**
         * Delegates.notNull throws IllegalStateException if this is read before onCreate assigns
         * it, and the private setter means only this class can assign it.
         */
        var context: Context by Delegates.notNull()
            private set
        internal var TAG: String = "AppImpl"


        //微信支付成功回调接收结果广播的名字
        private var WXPAY_BROAD = "com.zenrolin.jianying.WXPAY_BROAD"
        //微信支付的APPID
        private var WX_APP_ID = "WX_APP_ID_PLACEHOLDER"
        //微信支付APPSECRET

        private var WX_APP_SECRET = "WX_APP_SECRET_PLACEHOLDER"
        fun getWXPAY_BROAD() = WXPAY_BROAD

        fun getWX_APP_ID() = WX_APP_ID

        fun getWX_APP_SECRET() = WX_APP_SECRET
        /**
         * 获取各组件的LeakCanary，根据其单例获取。这样可以在专属的观察者中监视
         *
         * @param context 上下文
         */
        fun getRefWatcher(context: Context): RefWatcher? {
            // The cast throws ClassCastException if the running Application is not an AppImpl, and
            // the returned watcher may be null, which is why callers use a safe call.
            val myApplication = context.applicationContext as AppImpl
            return myApplication.refWatcher
        }

        /**
         * Parses with a new Gson on each call; an empty stored string means no user and gives
         * null.
         */
        fun getLoginData(): UserInfo? {
            val strInfo = SharedPreferencesUtil.getPrefs().getString(
                Constants.PREFERENCE_USER_DATA,
                ""
            )
            return if ("" != strInfo) {
                Gson().fromJson(strInfo, UserInfo::class.java)
            } else {
                null
            }
        }

        /**
         * Returns an empty string when no user data is stored.
         */
        fun getUserId(): String {
            return if (getLoginData() != null) {
                getLoginData()!!.id
            } else
                ""
        }

        /**
         * Only checks that the stored string is non-empty and never parses it, unlike
         * getLoginData.
         */
        fun isLogin(): Boolean {
            return "" != SharedPreferencesUtil.getPrefs().getString(
                Constants.PREFERENCE_USER_DATA,
                ""
            )
        }

        /**
         * Returns true unconditionally, whereas the instance method isVip asks
         * BillingService.isPaid.
         */
        fun isVip(): Boolean {
            return true
        }

        /**
         * Reading this before onCreate assigns it throws UninitializedPropertyAccessException.
         */
        lateinit var instance: AppImpl

        // OCR 授权 token, 由 AccessTokenListener 保存
        private var accessToken = ""

        fun setAccessToken(token: String) {
            accessToken = token
        }

        // 百度翻译 API 的 APPID 和密钥
        fun getAppId() = "TRANSLATE_APP_ID_PLACEHOLDER"

        fun getSecretKey() = "TRANSLATE_SECRET_KEY_PLACEHOLDER"
    }

    fun isLoggedIn() = isLogin()

    fun isVip() = BillingService.isPaid()

    /**
     * Returns an empty string until setAccessToken has been called.
     */
    fun getToken() = accessToken


    private var refWatcher: RefWatcher? = null

    /**
     * Only the created, started and destroyed events log the activity's class name; the other
     * callbacks do nothing.
     */
    private val mActivityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            Log.d(TAG, "onCreated: ${activity.componentName.className}")
        }

        override fun onActivityStarted(activity: Activity) {
            Log.d(TAG, "onStart: ${activity.componentName.className}")

        }

        override fun onActivityResumed(activity: Activity) {

        }

        override fun onActivityPaused(activity: Activity) {

        }

        override fun onActivityStopped(activity: Activity) {

        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

        }

        override fun onActivityDestroyed(activity: Activity) {
            Log.d(TAG, "onDestroy: ${activity.componentName.className}")
        }
    }

    override fun onCreate() {
        super.onCreate()

        // context and instance are assigned before any library is initialised, so code those
        // initialisers run can already read them.
        context = applicationContext
        instance = this
        DisplayManager.init(this)

        registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks)

        LitePal.initialize(this)
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "UMENG_APP_KEY_PLACEHOLDER")

    }
}
