/*
 * Sign-in outcomes; status is the integer stored in AuthLoginResult.loginResult.
 */
package com.belletec.sdk.core.platform

enum class LoginResultStatus(val status: Int) {
    SUCCESS(0),
    CANCEL(1),
    FAILURE(2)
}
