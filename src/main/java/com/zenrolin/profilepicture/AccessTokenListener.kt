/*
 * Receives the result of the OCR SDK's access-token request: on success the token string is stored
 * through AppImpl.setAccessToken, and on failure the error is only logged.
 */
package com.zenrolin.profilepicture

import android.util.Log

import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.AccessToken

/**
 * 授权回调
 */
class AccessTokenListener : OnResultListener<AccessToken> {
    override fun onResult(accessToken: AccessToken?) {
        Log.d(HomeActivity.getLogTag(), "onResult ====>$accessToken")
        AppImpl.setAccessToken(accessToken?.accessToken!!)
    }

    override fun onError(error: OCRError?) {
        Log.d(HomeActivity.getLogTag(), "onError ====>$error")
    }
}
