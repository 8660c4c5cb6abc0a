/*
 * Mutable reply holder whose field names mirror the reply keys; each TransResult pairs a src with
 * its dst.
 */
package com.zenrolin.profilepicture.bean

/**
 * 文本翻译接口的应答; 出错时 trans_result 为 null
 */
class RespondBean {
    var from: String? = null
    var to: String? = null
    var trans_result: List<TransResult>? = null

    class TransResult {
        var src: String? = null
        var dst: String? = null
    }
}
