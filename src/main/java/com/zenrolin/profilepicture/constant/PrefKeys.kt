/*
 * Preference key names; USER_TOKEN is the same key LoginActivity writes the UserInfo JSON under.
 */
package com.zenrolin.profilepicture.constant

object PrefKeys {
    // 剩余免费次数
    const val FREE_COUNT = "free_count"
    // 免费试用是否已用
    const val FREE_TRIAL_USED = "free_trial_used"
    // 登录凭据即保存的登录用户信息(AppImpl.isLogin 读它), 清空即退出登录
    const val USER_TOKEN = Constants.PREFERENCE_USER_DATA
}
