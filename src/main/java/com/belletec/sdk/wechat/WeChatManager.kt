/*
 * Implements the WeChat delegate that launches a WeChat mini program. Registration with
 * WeChatDelegateManager happens once, on first access of the object. openMiniProgram reads the app
 * id from application meta-data, creates and registers an API instance, checks that WeChat is
 * installed, then sends a launch request. It returns false on a missing app id or missing WeChat,
 * otherwise the result of sendReq.
 */
package com.belletec.sdk.wechat

import android.app.Activity
import android.widget.Toast
import com.belletec.sdk.base.utils.LangUtil
import com.belletec.sdk.base.utils.Logger
import com.belletec.sdk.base.utils.ParcelManifestUtil
import com.belletec.sdk.core.interfaces.IWeChatDelegate
import com.belletec.sdk.core.manager.WeChatDelegateManager
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WeChatManager : IWeChatDelegate {

    private const val META_DATA_WX_APP_ID = "com.belletec.funnysdk.WeChatAppId"

    /**
     * Runs on first access of the object, which is why the empty initModule call is enough to
     * register this delegate.
     */
    init {
        WeChatDelegateManager.register(this)
    }

    override fun openMiniProgram(
        activity: Activity,
        miniProgramOriginId: String,
        path: String,
        miniProgramType: Int
    ): Boolean {
        // A null or empty value means the manifest lacks the WeChat app id meta-data entry.
        val appId = ParcelManifestUtil.getApplicationMetaData(activity, META_DATA_WX_APP_ID)
        if (appId.isNullOrEmpty()) {
            Logger.logInfo("WeChatManager=>appId is null or empty, 请在 AndroidManifest.xml 配置 微信 appId")
            return false
        }

        // A new API instance is created and registered on every call rather than cached.
        val api = WXAPIFactory.createWXAPI(activity, appId, true)
        api.registerApp(appId)
        // The user sees a localized toast and the caller gets false, with no request sent.
        if (!api.isWXAppInstalled) {
            Toast.makeText(
                activity,
                LangUtil.getFunnyString(activity, R.string.funny_sdk_auth_not_installed_we_chat),
                Toast.LENGTH_SHORT
            ).show()
            Logger.logWarn("WeChatManager=>openMiniProgram fail， wechat is not install")
            return false
        }

        val miniProgramReq = WXLaunchMiniProgram.Req()
        miniProgramReq.userName = miniProgramOriginId //拉起的小程序的username
        miniProgramReq.path = path
        // 1 selects the test build and 2 the preview build. Any other value selects the release build.
        when (miniProgramType) {
            1 -> {
                miniProgramReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST
            }
            2 -> {
                miniProgramReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW
            }
            else -> {
                miniProgramReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
            }
        }
        // Returns whether the request was handed to WeChat, not whether the mini program opened.
        return api.sendReq(miniProgramReq)
    }

    /**
     * Has no body; calling it only forces the object's init block to run.
     */
    fun initModule() {

    }

}
