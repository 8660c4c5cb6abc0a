/*
 * Declares a Retrofit GET call whose arguments all go into the query string. The base URL comes
 * from the Retrofit instance that builds the service, and the caller must run or enqueue the
 * returned Call.
 */
package com.zenrolin.profilepicture.api

import com.zenrolin.profilepicture.bean.RespondBean
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 百度通用文本翻译接口
 */
interface TranslateService {
    @GET("translate")
    fun translate(
        @Query("q") q: String,
        @Query("from") from: String,
        @Query("to") to: String,
        @Query("appid") appid: String,
        @Query("salt") salt: String,
        @Query("sign") sign: String
    ): Call<RespondBean?>
}
