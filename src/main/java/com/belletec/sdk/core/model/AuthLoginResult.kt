/*
 * Mutable outcome of one sign-in, plus the caller's web bridge names and flags, which are echoed
 * back to the host.
 */
package com.belletec.sdk.core.model

/**
 * 第三方授权登录结果
 */
class AuthLoginResult {
    var webJsName: String? = null
    var webJsMethodName: String? = null
    var isBindAccount: Boolean = false
    var callbackFlag: String? = null
    var loginType: String = ""
    var loginResult: Int = 0
    var code: String = ""
    var accessToken: String? = null
    var nickName: String = ""
    var rawData: String = ""
    var errorMessage: String = ""
}
