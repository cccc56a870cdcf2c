/*
 * Sign-in platforms; platformName is the text stored in AuthLoginResult.loginType.
 */
package com.belletec.sdk.core.platform

enum class AuthPlatform(val platformName: String) {
    QQ("qq"),
    WECHAT("wechat")
}
