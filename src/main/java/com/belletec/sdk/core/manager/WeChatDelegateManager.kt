/*
 * Forwards mini-program launches to the last registered WeChat delegate; when none is registered
 * it logs a warning and returns false.
 */
package com.belletec.sdk.core.manager

import android.app.Activity
import com.belletec.sdk.base.utils.Logger
import com.belletec.sdk.core.interfaces.IWeChatDelegate

/**
 * 把微信功能的调用交给已注册的微信模块
 */
object WeChatDelegateManager {
    private var delegate: IWeChatDelegate? = null

    /**
     * A later call replaces the earlier delegate, and this object offers no way to clear it.
     */
    fun register(delegate: IWeChatDelegate) {
        this.delegate = delegate
    }

    fun openMiniProgram(activity: Activity, miniProgramOriginId: String, path: String, miniProgramType: Int): Boolean {
        val weChatDelegate = delegate
        if (weChatDelegate == null) {
            Logger.logWarn("WeChatDelegateManager=>openMiniProgram no WeChat module registered")
            return false
        }
        return weChatDelegate.openMiniProgram(activity, miniProgramOriginId, path, miniProgramType)
    }
}
