/*
 * Bridges Unity calls to TapTapDelegateManager for anti-addiction compliance. Starting
 * anti-addiction registers a compliance listener at most once per instance. That listener turns
 * each result into a JSON string with "code" and "extra" and posts it to Unity through
 * FunnyUnityListenerManager. The remaining methods return delegate values unchanged.
 */
package com.belletec.sdk.unitywrapper

import com.belletec.sdk.base.unity.FunnyUnityListenerManager
import com.belletec.sdk.core.listener.TapTapComplianceListener
import com.belletec.sdk.core.manager.TapTapDelegateManager
import com.belletec.sdk.core.model.AuthLoginResult
import com.unity3d.player.UnityPlayer
import org.json.JSONObject

class TapTapAddiction4Unity {
    /**
     * Keeps repeated StartupAntiAddiction calls from stacking extra listeners on the delegate
     * manager.
     */
    private var isRegistered = false

    fun Logout() {
        TapTapDelegateManager.logout()
    }

    fun StartupAntiAddiction() {
        if (!isRegistered) {
            TapTapDelegateManager.registerComplianceListener(object : TapTapComplianceListener {
                override fun onComplianceResult(
                    code: Int,
                    authUserInfo: AuthLoginResult,
                    extra: Map<String, Any>?
                ) {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", code)
                    // A null extra leaves the "extra" key out of the JSON, so Unity must accept
                    // its absence.
                    jsonObject.put("extra", extra?.let { JSONObject(it) })
                    val result = jsonObject.toString()
                    FunnyUnityListenerManager.postTapTapAntiCallback(result)
                }
            })
            isRegistered = true
        }
        // Runs on every call, after the listener is in place, so results from this startup reach
        // Unity.
        TapTapDelegateManager.complianceStartup(UnityPlayer.currentActivity, "", null)
    }

    fun GetRemainingTime(): Int {
        return TapTapDelegateManager.getRemainingTime()
    }

    fun GetAgeRange(): Int {
        return TapTapDelegateManager.getAgeRange()
    }
}
