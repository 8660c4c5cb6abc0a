package com.zenrolin.profilepicture.constant

object PrefKeys {
    // 剩余免费次数
    const val FREE_COUNT = "free_count"
    // 免费试用是否已用
    const val FREE_TRIAL_USED = "free_trial_used"
    const val USER_TOKEN = "user_token"
}
