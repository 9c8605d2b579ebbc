/*
 * Retrofit endpoint that POSTs a prebuilt request body to chat and hands back the raw, unparsed
 * HTTP response.
 */
package com.milavio.jizhang.core.network

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 本接口返回原始响应体，交由应用层解析。
 */
interface VoiceAssistantApi {
    @POST("chat")
    suspend fun chat(@Body body: RequestBody): Response<ResponseBody>
}
