/*
 * Shared constants in a companion object: the database file name, a mutable identify flag, integer
 * codes for recognition kinds, and two web page addresses.
 */
package com.zenrolin.profilepicture.constant

class StrConstant {
    companion object {
        @JvmField
        val DB_NAME = "identifys.db"

        // 识别详情
        @JvmField
        internal var IS_IDENTIFY = false

        /**
         * Codes 1 to 5 are distinct; TRANSLATE follows at 6 but is a var.
         */
        internal val IDENTIFY_TXT = 1
        internal val IDENTIFY_BUSINESS_LICENSE = 2
        internal val IDENTIFY_BANK_CARD = 3
        internal val IDENTIFY_IDCARD = 4
        internal val IDENTIFY_IDCARD_BACK= 5

        internal var TRANSLATE = 6

        //webview
        internal val WEB_YS_URL = "https://app.example/privacy"
        internal val WEB_FW_URL = "https://app.example/service"
    }
}
