package com.milavio.jizhang.core.network

/**
 * 后端 REST 接口与语音识别 WebSocket 的地址。
 */
const val BACKEND_BASE_URL: String = "https://203.0.113.10:8080/api/v1/"
const val ASR_WEBSOCKET_URL: String = "wss://203.0.113.10:8080/api/v1/asr"
