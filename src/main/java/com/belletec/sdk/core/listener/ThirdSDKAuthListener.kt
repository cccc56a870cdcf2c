/*
 * Gets an AuthCode with its AuthLoginResult for each sign-in result that ThirdSDKAuthManager
 * forwards.
 */
package com.belletec.sdk.core.listener

import com.belletec.sdk.core.manager.ThirdSDKAuthManager
import com.belletec.sdk.core.model.AuthLoginResult

/**
 * 宿主 App 接收第三方授权结果
 */
interface ThirdSDKAuthListener {
    fun onAuthResult(code: ThirdSDKAuthManager.AuthCode, result: AuthLoginResult)
}
