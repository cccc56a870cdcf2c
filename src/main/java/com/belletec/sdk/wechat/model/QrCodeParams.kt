package com.belletec.sdk.wechat.model

/**
 * 二维码登录所需的 Ticket 参数（SDK 票据服务器返回）
 */
data class QrCodeParams(
    val code: String,
    val appid: String,
    val scope: String,
    val noncestr: String,
    val timestamp: String,
    val signature: String,
)
