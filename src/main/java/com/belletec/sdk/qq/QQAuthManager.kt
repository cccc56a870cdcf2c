/*
 * Runs a QQ login on behalf of a hosting activity and reports the outcome to ThirdSDKAuthManager.
 * init stores the caller's routing fields, reads the QQ app id from manifest meta-data, creates
 * the Tencent instance and starts login at once. The login reply reaches LoginUiListener through
 * onActivityResult. That listener stores the token and asks for the user profile, and
 * UserInfoUiListener then logs out and reports success with the profile JSON. Every path ends in
 * one of three handlers that build an AuthLoginResult from the shared fields and finish the
 * hosting activity.
 */
package com.belletec.sdk.qq

import android.app.Activity
import android.content.Intent
import com.belletec.sdk.base.interfaces.IActivityCallback
import com.belletec.sdk.base.utils.ParcelManifestUtil
import com.belletec.sdk.core.manager.ThirdSDKAuthManager
import com.belletec.sdk.core.model.AuthLoginResult
import com.belletec.sdk.core.platform.AuthPlatform
import com.belletec.sdk.core.platform.LoginResultStatus
import com.tencent.connect.UserInfo
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import org.json.JSONObject

object QQAuthManager {
    private const val META_DATA_QQ_APP_ID = "com.belletec.funnysdk.QQAppId"
    /**
     * Held from the login reply through the profile fetch, and replaced on each init that finds an
     * app id.
     */
    private var tencent: Tencent? = null
    private var userInfo: UserInfo? = null
    private var activityCallback: IActivityCallback? = null
    /**
     * These four are copied into every result so the caller can route it back; each init
     * overwrites them, so overlapping runs share one set.
     */
    private var webJsName: String? = ""
    private var webJsMethodName: String? = ""
    private var isBindAccount: Boolean = false
    private var callbackFlag: String? = ""

    /**
     * Single instances, so the listener given to tencent.login is the same one passed back in
     * onActivityResult.
     */
    private var loginUiListener = LoginUiListener()
    private var userInfoUiListener = UserInfoUiListener()

    fun init(
        activity: Activity,
        webJsName: String?,
        webJsMethodName: String?,
        isBindAccount: Boolean,
        callbackFlag: String?
    ) {
        // Lets each handler close the hosting activity once it has reported a result.
        this.activityCallback = object : IActivityCallback {
            override fun finish() {
                activity.finish()
            }
        }
        this.webJsName = webJsName
        this.webJsMethodName = webJsMethodName
        this.isBindAccount = isBindAccount
        this.callbackFlag = callbackFlag
        val qqAppId =
            ParcelManifestUtil.getApplicationMetaData(activity, META_DATA_QQ_APP_ID)
        // A missing id reports failure and finishes the activity before any Tencent instance is
        // made.
        if (qqAppId.isEmpty()) {
            handlerAuthFail("请在 AndroidManifest.xml 配置 QQ appId")
            return
        }
        initQQ(activity, qqAppId)
    }

    private fun initQQ(activity: Activity, qqAppId: String) {
        this.tencent = Tencent.createInstance(qqAppId, activity)
        Tencent.setIsPermissionGranted(true)
        loginWithQQ(activity, tencent)
    }

    fun loginWithQQ(activity: Activity, tencent: Tencent?) {
        // A null instance or an already valid session ends in failure; the profile listener logs
        // out after a success, so the next run starts with an invalid session.
        if (tencent == null || tencent.isSessionValid) {
            handlerAuthFail("QQ 授权失败，请重试")
            return
        }
        // The reply comes back through onActivityResult below to loginUiListener.
        tencent.login(activity, "all", loginUiListener)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Must be called from the hosting activity's onActivityResult, or the login listener never
        // fires.
        Tencent.onActivityResultData(requestCode, resultCode, data, loginUiListener)
    }

    /**
     * The three handlers fill the same routing fields and differ only in status, AuthCode and
     * payload; this one carries the token and the profile JSON as rawData.
     */
    fun handlerAuthSuccess(nickName: String, accessToken: String?, rawData: String) {
        val authLoginResult = AuthLoginResult()
        authLoginResult.webJsName = webJsName
        authLoginResult.webJsMethodName = webJsMethodName
        authLoginResult.isBindAccount = isBindAccount
        authLoginResult.callbackFlag = callbackFlag
        authLoginResult.loginType = AuthPlatform.QQ.platformName
        authLoginResult.loginResult = LoginResultStatus.SUCCESS.status
        authLoginResult.accessToken = accessToken
        authLoginResult.nickName = nickName
        authLoginResult.rawData = rawData
        ThirdSDKAuthManager.onAuthResult(ThirdSDKAuthManager.AuthCode.SUCCESS, authLoginResult)
        activityCallback?.finish()
    }

    fun handlerAuthCancel() {
        val authLoginResult = AuthLoginResult()
        authLoginResult.webJsName = webJsName
        authLoginResult.webJsMethodName = webJsMethodName
        authLoginResult.isBindAccount = isBindAccount
        authLoginResult.callbackFlag = callbackFlag
        authLoginResult.loginType = AuthPlatform.QQ.platformName
        authLoginResult.loginResult = LoginResultStatus.CANCEL.status
        authLoginResult.errorMessage = "用户取消授权"
        ThirdSDKAuthManager.onAuthResult(ThirdSDKAuthManager.AuthCode.CANCEL, authLoginResult)
        activityCallback?.finish()
    }

    fun handlerAuthFail(errorMsg: String) {
        val authLoginResult = AuthLoginResult()
        authLoginResult.webJsName = webJsName
        authLoginResult.webJsMethodName = webJsMethodName
        authLoginResult.isBindAccount = isBindAccount
        authLoginResult.callbackFlag = callbackFlag
        authLoginResult.loginType = AuthPlatform.QQ.platformName
        authLoginResult.loginResult = LoginResultStatus.FAILURE.status
        authLoginResult.errorMessage = errorMsg
        ThirdSDKAuthManager.onAuthResult(ThirdSDKAuthManager.AuthCode.FAILURE, authLoginResult)
        activityCallback?.finish()
    }

    /**
     * Nested, not inner: it reaches tencent, userInfo and the handlers through the enclosing
     * object.
     */
    class LoginUiListener : IUiListener {
        override fun onComplete(data: Any?) {
            val jsonObject = data as JSONObject
            // Missing keys become empty strings rather than null.
            val accessToken = jsonObject.optString("access_token", "")
            val openID = jsonObject.optString("openid", "")
            val expireTime = jsonObject.optString("expires_in", "")
            // Once the token is set on tencent, its qqToken is passed to UserInfo to fetch the
            // profile, whose reply goes to UserInfoUiListener.
            if (tencent != null) {
                tencent?.openId = openID
                tencent?.setAccessToken(accessToken, expireTime)
                userInfo = UserInfo(null, tencent?.qqToken)
                userInfo?.getUserInfo(userInfoUiListener)
            } else {
                handlerAuthFail("QQ 授权异常")
            }
        }

        override fun onError(error: UiError) {
            handlerAuthFail(error.errorMessage)
        }

        override fun onCancel() {
            handlerAuthCancel()
        }

        override fun onWarning(code: Int) {
            handlerAuthFail("QQ 授权异常，errorCode=${code}")
        }
    }

    class UserInfoUiListener : IUiListener {
        override fun onComplete(data: Any?) {
            val jsonObject = data as JSONObject
            val nickName = jsonObject.optString("nickname", "")
            // Read before the logout below, so the reported token is the one the session held.
            val accessToken = tencent?.accessToken
            val rawData = jsonObject.toString()

            // Logging out here lets the next loginWithQQ pass its session check.
            if (tencent?.isSessionValid == true) {
                tencent?.logout(null)
            }

            handlerAuthSuccess(nickName, accessToken, rawData)
        }

        override fun onError(error: UiError) {
            // Each failure path logs out as well, then reports failure.
            tencent?.logout(null)
            handlerAuthFail("QQ 获取用户信息出错， error:${error.errorMessage}")
        }

        override fun onCancel() {
            tencent?.logout(null)
            handlerAuthFail("QQ 获取用户信息取消")
        }

        override fun onWarning(code: Int) {
            tencent?.logout(null)
            handlerAuthFail("QQ 获取用户信息异常，errorCode=${code}")
        }
    }
}
