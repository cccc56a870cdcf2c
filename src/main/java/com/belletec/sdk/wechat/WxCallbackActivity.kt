/*
 * Hosts a WeChat auth flow. It reads auth parameters from its intent, hands them to
 * WeChatAuthManager and starts auth unless init already finished it. The shared resumeFlag treats
 * any resume after the first as the user returning without a result and reports a cancel.
 */
package com.belletec.sdk.wechat

import android.os.Bundle
import com.belletec.sdk.base.utils.Logger
import com.belletec.sdk.core.base.BaseOAuthActivity

class WxCallbackActivity : BaseOAuthActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing string extras arrive as null and are passed on unchanged; isBindAccount defaults
        // to false.
        val webJsName = intent.getStringExtra("webJsName")
        val webJsMethodName = intent.getStringExtra("webJsMethodName")
        val isBindAccount = intent.getBooleanExtra("isBindAccount", false)
        val callbackFlag = intent.getStringExtra("callbackFlag")

        WeChatAuthManager.init(this, webJsName, webJsMethodName, isBindAccount, callbackFlag)
        // A failed init has already reported its result and finished this activity.
        if (!isFinishing) WeChatAuthManager.startAuth(this)
    }


    override fun onResume() {
        super.onResume()
        // The first resume after creation only sets the flag, and every later resume cancels the
        // auth.
        if (WeChatAuthManager.resumeFlag) {
            Logger.logError("Time to exit.")
            WeChatAuthManager.handlerAuthCancel()
        }
        WeChatAuthManager.resumeFlag = true
    }

    override fun onDestroy() {
        // Cleared so the next instance does not treat its first resume as a cancel.
        WeChatAuthManager.resumeFlag = false
        super.onDestroy()
    }

}
