package com.zenrolin.profilepicture.constant

object Constants {
    // 登录用户信息(UserInfo 的 JSON)
    const val PREFERENCE_USER_DATA = "preference_user_data"
}
