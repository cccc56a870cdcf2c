/*
 * Runs WxCallbackActivity under Robolectric with no WeChat app. It asks in a TipsDialog whether to
 * use a QR code, and confirming opens QrCodeDialog, which fetches a ticket from a local
 * TicketServer. Each case checks that exactly one ThirdSDKAuthManager result arrives: failure from
 * the QR path with the caller's extras, cancel from the tips dialog or a second resume, failure
 * for a missing ticket URL or app id, and success through handlerAuthSuccess.
 */
package com.belletec.sdk.wechat

import android.app.AlertDialog
import android.content.Intent
import com.belletec.sdk.AuthResults
import com.belletec.sdk.base.utils.LangUtil
import com.belletec.sdk.core.manager.ThirdSDKAuthManager.AuthCode
import com.belletec.sdk.core.platform.AuthPlatform
import com.belletec.sdk.idleMainUntil
import com.belletec.sdk.setMetaData
import com.belletec.sdk.wechat.model.QrCodeParams
import com.belletec.ticketserver.TicketServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class WxCallbackActivityTest {
    private lateinit var results: AuthResults
    private val ticketServer = TicketServer(0, "sdk-ticket")

    @Before
    fun setUp() {
        results = AuthResults()
        // A static flag, cleared so that a resume from an earlier test can't count as this test's
        // second one.
        WeChatAuthManager.resumeFlag = false
        ticketServer.start()
        setMetaData("com.belletec.funnysdk.WeChatAppId", "wx0123456789abcdef")
        // The URL's port is read from ticketServer.port after start, so the server is started
        // first.
        setMetaData("com.belletec.funnysdk.WeChatTicketUrl", "http://127.0.0.1:${ticketServer.port}/")
    }

    @After
    fun tearDown() {
        ticketServer.stop()
    }

    private fun start(): ActivityController<WxCallbackActivity> {
        val app = RuntimeEnvironment.getApplication()
        // English is set through a throwaway activity, so the tips text can be compared.
        LangUtil.updateLang("en-US", Robolectric.buildActivity(android.app.Activity::class.java).get())
        val intent = Intent(app, WxCallbackActivity::class.java)
            .putExtra("webJsName", "jsBridge")
            .putExtra("webJsMethodName", "onWxLogin")
            .putExtra("isBindAccount", true)
            .putExtra("callbackFlag", "flag-9")
        // setup takes the activity through resume, after which it shows the tips dialog or has
        // reported a missing app id.
        return Robolectric.buildActivity(WxCallbackActivity::class.java, intent).setup()
    }

    private fun tipsDialog(): AlertDialog {
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        return dialog
    }

    private fun click(dialog: AlertDialog, which: Int) {
        dialog.getButton(which).performClick()
        // Runs the work the click posted, such as opening the next dialog or reporting the result.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun withoutWeChatTheQrCodePathEndsInOneResult() {
        val activity = start().get()
        val tips = tipsDialog()
        assertEquals("WeChat is not installed. Sign in with a QR code instead?", shadowOf(tips).message.toString())

        click(tips, AlertDialog.BUTTON_POSITIVE)
        val qrDialog = ShadowDialog.getLatestDialog()
        // An identity check that a new dialog is showing, not the tips one.
        assertTrue(qrDialog !== tips && qrDialog.isShowing)
        // The ticket comes from the ticket server; WeChat's own servers can't be reached here.
        idleMainUntil { results.results.isNotEmpty() }

        val result = results.single(AuthCode.FAILURE)
        // The message doubles as the assertion text, so a mismatch prints it.
        assertTrue(result.errorMessage, result.errorMessage.startsWith("授权失败，errCode:"))
        assertEquals(AuthPlatform.WECHAT.platformName, result.loginType)
        assertEquals("jsBridge", result.webJsName)
        assertEquals("onWxLogin", result.webJsMethodName)
        assertTrue(result.isBindAccount)
        assertEquals("flag-9", result.callbackFlag)
        // The QR dialog is closed once the result is reported.
        assertFalse(qrDialog.isShowing)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun cancelInTheTipsDialogGivesCancel() {
        val activity = start().get()
        click(tipsDialog(), AlertDialog.BUTTON_NEGATIVE)
        results.single(AuthCode.CANCEL)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun invalidTicketParamsGiveFailure() {
        // With no ticket URL, requestTicket returns null, which startQrCodeAuth reports as invalid
        // ticket parameters.
        setMetaData("com.belletec.funnysdk.WeChatTicketUrl", null)
        start()
        click(tipsDialog(), AlertDialog.BUTTON_POSITIVE)
        idleMainUntil { results.results.isNotEmpty() }
        assertEquals("无效 Ticket 参数", results.single(AuthCode.FAILURE).errorMessage)

        // Params built by hand, with no server call, are refused with the same message.
        WeChatAuthManager.startQrCodeAuth(QrCodeParams("1", "wx0123456789abcdef", "snsapi_userinfo", "n", "1", "s"))
        // Index 1, since the first result came from the null-ticket attempt.
        assertEquals(AuthCode.FAILURE, results.results[1].first)
        assertEquals("无效 Ticket 参数", results.results[1].second.errorMessage)
    }

    @Test
    fun missingAppIdGivesFailure() {
        setMetaData("com.belletec.funnysdk.WeChatAppId", null)
        val activity = start().get()
        // The failure arrives during setup, before any dialog is shown.
        val result = results.single(AuthCode.FAILURE)
        assertEquals("请在 AndroidManifest.xml 配置 微信 appId", result.errorMessage)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aSecondResumeBeforeAResultGivesCancel() {
        val controller = start()
        assertTrue(results.results.isEmpty())
        // Resuming again with no answer yet counts as a cancel.
        controller.pause().resume()
        results.single(AuthCode.CANCEL)
        assertTrue(controller.get().isFinishing)
    }

    @Test
    fun theWeChatEntryActivityReportsSuccess() {
        val activity = start().get()
        // Called directly, as WeChat's entry activity would call it, and the auth code lands in
        // result.code.
        WeChatAuthManager.handlerAuthSuccess("auth-code-1", "{\"code\":\"auth-code-1\"}")
        val result = results.single(AuthCode.SUCCESS)
        assertEquals("auth-code-1", result.code)
        assertEquals("flag-9", result.callbackFlag)
        assertTrue(activity.isFinishing)
    }
}
