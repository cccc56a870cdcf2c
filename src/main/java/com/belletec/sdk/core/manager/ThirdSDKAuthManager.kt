/*
 * Passes every QQ or WeChat sign-in result to the host's authListener, or logs it and drops it
 * when no listener is set.
 */
package com.belletec.sdk.core.manager

import com.belletec.sdk.base.utils.Logger
import com.belletec.sdk.core.listener.ThirdSDKAuthListener
import com.belletec.sdk.core.model.AuthLoginResult

/**
 * 第三方授权（QQ、微信）结果的出口，交给宿主 App 设置的监听
 */
object ThirdSDKAuthManager {
    enum class AuthCode { SUCCESS, CANCEL, FAILURE }

    var authListener: ThirdSDKAuthListener? = null

    fun onAuthResult(code: AuthCode, result: AuthLoginResult) {
        // Copied to a local so the null check and the call use the same listener.
        val listener = authListener
        if (listener == null) {
            Logger.logWarn("ThirdSDKAuthManager=>onAuthResult no listener set, $code dropped")
            return
        }
        listener.onAuthResult(code, result)
    }
}
