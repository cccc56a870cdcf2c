/*
 * Wraps AntiAddictionService. complianceStartup saves the sign-in info and starts the service, and
 * the service's callback passes each code, that info and the extras to every registered listener.
 * The callback is installed once, when the object is first used, so listeners registered
 * afterwards still receive later results.
 */
package com.belletec.sdk.core.manager

import android.app.Activity
import com.belletec.sdk.core.listener.TapTapComplianceListener
import com.belletec.sdk.core.model.AuthLoginResult
import com.taptap.compliance.AntiAddictionService
import java.util.concurrent.CopyOnWriteArrayList

/**
 * TapTap 防沉迷：调用交给防沉迷服务，结果分发给所有已注册的监听
 */
object TapTapDelegateManager {
    /**
     * Copy-on-write, so a listener can be added while results are being delivered; a listener
     * added twice is notified twice.
     */
    private val complianceListeners = CopyOnWriteArrayList<TapTapComplianceListener>()
    private var authUserInfo = AuthLoginResult()

    init {
        AntiAddictionService.setCallback { code, extra ->
            complianceListeners.forEach { it.onComplianceResult(code, authUserInfo, extra) }
        }
    }

    fun registerComplianceListener(listener: TapTapComplianceListener) {
        complianceListeners.add(listener)
    }

    fun complianceStartup(activity: Activity, userIdentifier: String, authUserInfo: AuthLoginResult?) {
        this.authUserInfo = authUserInfo ?: AuthLoginResult()
        AntiAddictionService.startup(activity, userIdentifier)
    }

    fun logout() {
        AntiAddictionService.exit()
    }

    fun getRemainingTime(): Int = AntiAddictionService.getRemainingTime()

    fun getAgeRange(): Int = AntiAddictionService.getAgeRange()
}
