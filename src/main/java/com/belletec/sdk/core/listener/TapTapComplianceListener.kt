/*
 * Receives each compliance code with the saved user info and extras.
 */
package com.belletec.sdk.core.listener

import com.belletec.sdk.core.model.AuthLoginResult

interface TapTapComplianceListener {
    fun onComplianceResult(code: Int, authUserInfo: AuthLoginResult, extra: Map<String, Any>?)
}
