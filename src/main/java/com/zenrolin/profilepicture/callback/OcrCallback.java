/*
 * onResult declares Exception, so Java callers must catch or rethrow whatever an implementation
 * throws.
 */
package com.zenrolin.profilepicture.callback;

/**
 * 表格识别请求的应答文本
 */
public interface OcrCallback {
    void onResult(String result) throws Exception;
}
