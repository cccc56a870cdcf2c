/*
 * Drives a WeChat login for a hosting activity and reports the outcome to ThirdSDKAuthManager.
 * init must come first: it stores the caller's routing fields, reads the app id from manifest
 * meta-data and registers an IWXAPI. startAuth sends a SendAuth request to the installed WeChat
 * app; when WeChat is missing or the send fails, a tips dialog offers QR-code login instead.
 * startQrCodeAuth runs the QR flow with supplied ticket parameters and shows the code in the
 * dialog. All outcomes go through three handlers that build an AuthLoginResult from the shared
 * fields, after which finishLogin closes the activity and drops its references.
 */
package com.belletec.sdk.wechat

import android.app.Activity
import android.graphics.BitmapFactory
import com.belletec.sdk.base.interfaces.IActivityCallback
import com.belletec.sdk.base.utils.JSONTool
import com.belletec.sdk.base.utils.LangUtil
import com.belletec.sdk.base.utils.Logger
import com.belletec.sdk.base.utils.ParcelManifestUtil
import com.belletec.sdk.core.manager.ThirdSDKAuthManager
import com.belletec.sdk.core.model.AuthLoginResult
import com.belletec.sdk.core.platform.AuthPlatform
import com.belletec.sdk.core.platform.LoginResultStatus
import com.belletec.sdk.wechat.dialog.QrCodeDialog
import com.belletec.sdk.wechat.dialog.TipsDialog
import com.belletec.sdk.wechat.interfaces.ITipsDialogCallback
import com.belletec.sdk.wechat.model.QrCodeParams
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory
import com.tencent.mm.opensdk.diffdev.OAuthErrCode
import com.tencent.mm.opensdk.diffdev.OAuthListener
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WeChatAuthManager {
    var resumeFlag: Boolean = false
    private const val META_DATA_WX_APP_ID = "com.belletec.funnysdk.WeChatAppId"
    /**
     * The scope asks for user info; the state is a fixed marker that WeChat returns with its
     * reply.
     */
    private const val SNS_API_USER_INFO: String = "snsapi_userinfo"
    private const val FUNNY_LOGIN_WECHAT = "funny_login_wechat"

    /**
     * Kept so the QR dialog can be built with the same id.
     */
    private var wxAppId = ""
    private var api: IWXAPI? = null
    private var activityCallback: IActivityCallback? = null
    /**
     * Set only when the user picks QR login in the tips dialog; every use goes through ?., so a
     * null dialog skips the display steps.
     */
    private var qrDialog: QrCodeDialog? = null

    /**
     * Copied into every result for routing; each init overwrites them.
     */
    private var webJsName: String? = ""
    private var webJsMethodName: String? = ""
    private var isBindAccount: Boolean = false
    private var callbackFlag: String? = ""

    fun init(
        activity: Activity,
        webJsName: String?,
        webJsMethodName: String?,
        isBindAccount: Boolean,
        callbackFlag: String?
    ) {
        this.webJsName = webJsName
        this.webJsMethodName = webJsMethodName
        this.isBindAccount = isBindAccount
        this.callbackFlag = callbackFlag

        // Lets finishLogin close the hosting activity.
        activityCallback = object : IActivityCallback {
            override fun finish() {
                activity.finish()
            }
        }
        // With an empty id, api keeps its previous value (null on first use). The failure finishes
        // the activity, so WxCallbackActivity does not call startAuth.
        wxAppId = ParcelManifestUtil.getApplicationMetaData(activity, META_DATA_WX_APP_ID)
        if (wxAppId.isEmpty()) {
            handlerAuthFail("请在 AndroidManifest.xml 配置 微信 appId")
            return
        }

        api = WXAPIFactory.createWXAPI(activity, wxAppId, true)
        // Registers the id with WeChat before any request is sent.
        api?.registerApp(wxAppId)
    }

    fun startAuth(activity: Activity) {
        startAuth(activity, api)
    }

    /**
     * A null api and a missing WeChat app both lead to the QR offer rather than to a failure
     * result.
     */
    private fun startAuth(activity: Activity, wxApi: IWXAPI?) {
        Logger.logInfo("WeChatAuthManager=>startAuth - isWXAppInstalled: ${wxApi?.isWXAppInstalled}")
        if (wxApi == null || !wxApi.isWXAppInstalled) {
            showTipsDialog(activity, LangUtil.getFunnyString(activity, R.string.funny_sdk_wechat_failed_reason_not_install))
            return
        }
        val req = SendAuth.Req()
        req.scope = SNS_API_USER_INFO
        req.state = FUNNY_LOGIN_WECHAT
        // true only means the request was handed off; no handler is called here on that path.
        val sendReq = wxApi.sendReq(req)
        Logger.logInfo("WeChatAuthManager=>startAuth - isSendReqSuccess: $sendReq")
        if (!sendReq) {
            showTipsDialog(activity, LangUtil.getFunnyString(activity, R.string.funny_sdk_wechat_failed_reason_launch_failed))
        }
    }

    private fun showTipsDialog(activity: Activity, reason: String) {
        // The message wraps the reason; confirming opens the QR dialog, declining reports a cancel
        // and finishes the activity.
        TipsDialog(
            activity,
            LangUtil.getFunnyString(activity, R.string.funny_sdk_auth_should_login_with_qr_code, reason),
            object : ITipsDialogCallback {
                // 改用二维码授权
                override fun onConfirm() {
                    qrDialog = QrCodeDialog(activity, wxAppId)
                    qrDialog?.show()
                }

                override fun onCancel() {
                    handlerAuthCancel()
                }
            }
        ).show()
    }

    fun startQrCodeAuth(params: QrCodeParams?) {
        // Missing params or any code other than "0", for example "1", end in failure before any QR
        // request.
        if (params == null || params.code != "0") {
            handlerAuthFail("无效 Ticket 参数")
            return
        }
        val diffDevOAuth = DiffDevOAuthFactory.getDiffDevOAuth()
        // The block given to the dialog detaches the pending QR login and reports a cancel when
        // the dialog runs it.
        qrDialog?.showQrCodeAuth {
            diffDevOAuth.detach()
            handlerAuthCancel()
        }
        // auth returns whether the QR request started; its results arrive through the listener.
        val isQrAuthSuccess = diffDevOAuth.auth(
            params.appid, params.scope, params.noncestr, params.timestamp, params.signature,
            object : OAuthListener {
                override fun onAuthGotQrcode(qrCodePath: String?, qrCode: ByteArray) {
                    // decodeByteArray returns null for bytes it cannot decode, and that null is
                    // passed on to the dialog.
                    val qrCodeBitmap = BitmapFactory.decodeByteArray(qrCode, 0, qrCode.size)
                    qrDialog?.setQrCodeBitmap(qrCodeBitmap)
                }

                override fun onQrcodeScanned() {
                    Logger.logInfo("二维码已扫描")
                }

                // Closes the dialog first, then records the raw outcome as JSON; for example
                // Err_OK with code "abc" gives {"code":"abc",...} and a success, while a null code
                // under Err_OK is reported as failure.
                override fun onAuthFinish(errCode: OAuthErrCode, authCode: String?) {
                    qrDialog?.dismiss()
                    Logger.logInfo("WeChatAuthManager=>onAuthFinish - authCode: $authCode, errCode: $errCode")
                    val rawData = JSONTool.toJson(
                        mapOf(
                            Pair("code", authCode ?: ""),
                            Pair("errCode", errCode.code),
                            Pair("msg", errCode.name),
                        )
                    )

                    when (errCode) {
                        OAuthErrCode.WechatAuth_Err_OK -> {
                            if (authCode == null) {
                                handlerAuthFail("授权失败，authCode 为 null，errCode: ${errCode.code}, msg: ${errCode.name}")
                            } else {
                                handlerAuthSuccess(authCode, rawData)
                            }
                        }

                        OAuthErrCode.WechatAuth_Err_Cancel -> {
                            handlerAuthCancel()
                        }

                        else -> {
                            // Any other error code lands here with its number and name in the
                            // message.
                            handlerAuthFail("授权失败，errCode: ${errCode.code}, msg: ${errCode.name}")
                        }
                    }
                }
            })
        if (!isQrAuthSuccess) {
            qrDialog?.dismiss()
            handlerAuthFail("获取二维码失败")
        }
    }

    /**
     * Null until an init with a non-empty app id has run.
     */
    fun getWXApi() = api

    /**
     * Carries the authorization code, not a token, plus rawData; the three handlers differ only in
     * status, AuthCode and payload.
     */
    fun handlerAuthSuccess(code: String, rawData: String) {
        val authLoginResult = AuthLoginResult()
        authLoginResult.webJsName = webJsName
        authLoginResult.webJsMethodName = webJsMethodName
        authLoginResult.isBindAccount = isBindAccount
        authLoginResult.callbackFlag = callbackFlag
        authLoginResult.loginType = AuthPlatform.WECHAT.platformName
        authLoginResult.loginResult = LoginResultStatus.SUCCESS.status
        authLoginResult.code = code
        authLoginResult.rawData = rawData
        ThirdSDKAuthManager.onAuthResult(ThirdSDKAuthManager.AuthCode.SUCCESS, authLoginResult)
        finishLogin()
    }

    fun handlerAuthCancel() {
        val authLoginResult = AuthLoginResult()
        authLoginResult.webJsName = webJsName
        authLoginResult.webJsMethodName = webJsMethodName
        authLoginResult.isBindAccount = isBindAccount
        authLoginResult.callbackFlag = callbackFlag
        authLoginResult.loginType = AuthPlatform.WECHAT.platformName
        authLoginResult.loginResult = LoginResultStatus.CANCEL.status
        authLoginResult.errorMessage = "用户取消授权"
        ThirdSDKAuthManager.onAuthResult(ThirdSDKAuthManager.AuthCode.CANCEL, authLoginResult)
        finishLogin()
    }

    fun handlerAuthFail(errorMsg: String) {
        val authLoginResult = AuthLoginResult()
        authLoginResult.webJsName = webJsName
        authLoginResult.webJsMethodName = webJsMethodName
        authLoginResult.isBindAccount = isBindAccount
        authLoginResult.callbackFlag = callbackFlag
        authLoginResult.loginType = AuthPlatform.WECHAT.platformName
        authLoginResult.loginResult = LoginResultStatus.FAILURE.status
        authLoginResult.errorMessage = errorMsg
        ThirdSDKAuthManager.onAuthResult(ThirdSDKAuthManager.AuthCode.FAILURE, authLoginResult)
        finishLogin()
    }

    /**
     * The login is over: finishes the activity, then lets go of it and of its QR dialog.
     */
    private fun finishLogin() {
        // Finishes before clearing, so a second handler call still reports but finishes nothing.
        activityCallback?.finish()
        activityCallback = null
        qrDialog = null
    }
}
