/*
 * Hosts a QQ login: onCreate hands the intent's routing extras to QQAuthManager.init, which starts
 * login immediately, and activity results are forwarded so the QQ SDK can deliver its reply.
 */
package com.belletec.sdk.qq

import android.content.Intent
import android.os.Bundle
import com.belletec.sdk.core.base.BaseOAuthActivity

/**
 * 承载 QQ 授权流程，并把 onActivityResult 转交给 QQAuthManager
 */
class QQCallbackActivity : BaseOAuthActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webJsName: String? = intent.getStringExtra("webJsName")
        val webJsMethodName: String? = intent.getStringExtra("webJsMethodName")
        // Missing extras give false here and null for the strings.
        val isBindAccount = intent.getBooleanExtra("isBindAccount", false)
        val callbackFlag = intent.getStringExtra("callbackFlag")

        QQAuthManager.init(this, webJsName, webJsMethodName, isBindAccount, callbackFlag)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        QQAuthManager.onActivityResult(requestCode, resultCode, data)
    }
}
