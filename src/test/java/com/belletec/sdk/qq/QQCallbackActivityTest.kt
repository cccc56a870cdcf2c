/*
 * Runs QQCallbackActivity under Robolectric. The activity reads the QQ app id from manifest
 * meta-data, starts the QQ app for a result and turns the answer into exactly one
 * ThirdSDKAuthManager result that carries the caller's web bridge extras. The cases cover success
 * with profile data, cancel, an error answer, an answer without openid, a failed profile request
 * followed by a new sign-in, and a missing app id.
 */
package com.belletec.sdk.qq

import android.app.Activity
import android.content.Intent
import com.belletec.sdk.AuthResults
import com.belletec.sdk.core.manager.ThirdSDKAuthManager.AuthCode
import com.belletec.sdk.core.platform.AuthPlatform
import com.belletec.sdk.core.platform.LoginResultStatus
import com.belletec.sdk.setMetaData
import com.tencent.tauth.Tencent
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class QQCallbackActivityTest {
    private lateinit var results: AuthResults

    @Before
    fun setUp() {
        // AuthResults sets itself as the global authListener, replacing any listener an earlier
        // test left.
        results = AuthResults()
        setMetaData("com.belletec.funnysdk.QQAppId", "1101234567")
    }

    /** Starts the activity as the host does, and returns it with the QQ app's sign-in request. */
    private fun startSignIn(): Pair<QQCallbackActivity, Intent> {
        // These four extras are expected back unchanged on the result.
        val intent = Intent(RuntimeEnvironment.getApplication(), QQCallbackActivity::class.java)
            .putExtra("webJsName", "jsBridge")
            .putExtra("webJsMethodName", "onQQLogin")
            .putExtra("isBindAccount", true)
            .putExtra("callbackFlag", "flag-7")
        // setup runs the lifecycle through resume, by which point the activity has asked QQ.
        val activity = Robolectric.buildActivity(QQCallbackActivity::class.java, intent).setup().get()
        // Removes the launch request from the shadow's list; its intent later routes the answer
        // back.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Tencent.QQ_PACKAGE, request.intent.`package`)
        assertEquals("1101234567", request.intent.getStringExtra(Tencent.EXTRA_APP_ID))
        return activity to request.intent
    }

    private fun qqAnswers(activity: Activity, request: Intent, resultCode: Int, answer: Intent?) {
        // receiveResult matches the request intent to its request code and calls onActivityResult.
        shadowOf(activity).receiveResult(request, resultCode, answer)
    }

    @Test
    fun qqAppSignInEndsInOneSuccessWithNicknameAndToken() {
        val (activity, request) = startSignIn()
        // The nickname is expected back both in nickName and inside rawData.
        val answer = JSONObject()
            .put("access_token", "token-1").put("openid", "open-1").put("expires_in", "7776000")
            .put("nickname", "小明")
        qqAnswers(activity, request, Activity.RESULT_OK, Intent().putExtra(Tencent.EXTRA_RESPONSE, answer.toString()))

        val result = results.single(AuthCode.SUCCESS)
        assertEquals(LoginResultStatus.SUCCESS.status, result.loginResult)
        assertEquals(AuthPlatform.QQ.platformName, result.loginType)
        assertEquals("小明", result.nickName)
        assertEquals("token-1", result.accessToken)
        // rawData holds the profile as JSON text, so it can be parsed again.
        assertEquals("小明", JSONObject(result.rawData).getString("nickname"))
        assertEquals("jsBridge", result.webJsName)
        assertEquals("onQQLogin", result.webJsMethodName)
        assertTrue(result.isBindAccount)
        assertEquals("flag-7", result.callbackFlag)
        // Reporting the result also finishes the activity.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun cancelledAnswerGivesCancel() {
        val (activity, request) = startSignIn()
        // RESULT_CANCELED with no data intent gives CANCEL.
        qqAnswers(activity, request, Activity.RESULT_CANCELED, null)
        results.single(AuthCode.CANCEL)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun errorAnswerGivesFailureWithTheMessage() {
        val (activity, request) = startSignIn()
        // Error extras turn even a RESULT_OK answer into FAILURE, and the message is copied into
        // errorMessage.
        val answer = Intent().putExtra(Tencent.EXTRA_ERROR_CODE, -6).putExtra(Tencent.EXTRA_ERROR_MESSAGE, "app id mismatch")
        qqAnswers(activity, request, Activity.RESULT_OK, answer)
        val result = results.single(AuthCode.FAILURE)
        assertEquals("app id mismatch", result.errorMessage)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun answerWithoutOpenIdFailsAtUserInfo() {
        val (activity, request) = startSignIn()
        // Without openid, the login step passes and the failure comes from the profile request.
        val answer = JSONObject().put("access_token", "token-2").put("expires_in", "60").put("nickname", "x")
        qqAnswers(activity, request, Activity.RESULT_OK, Intent().putExtra(Tencent.EXTRA_RESPONSE, answer.toString()))
        val result = results.single(AuthCode.FAILURE)
        assertTrue(result.errorMessage.startsWith("QQ 获取用户信息出错"))
    }

    @Test
    fun aFailedProfileRequestDoesNotBlockTheNextSignIn() {
        // This launch request is left unanswered; the login callback below is called directly, as
        // the QQ SDK would call it.
        startSignIn()
        // The login answer carries a token that QQ's user-info server does not know.
        QQAuthManager.LoginUiListener().onComplete(
            JSONObject().put("access_token", "token-3").put("openid", "open-3").put("expires_in", "60")
        )
        assertTrue(results.single(AuthCode.FAILURE).errorMessage.startsWith("QQ 获取用户信息出错"))
        // The next sign-in asks the QQ app again and reports nothing yet.
        startSignIn()
        // Still one result, so the earlier failure neither ends nor answers the new sign-in.
        assertEquals(1, results.results.size)
    }

    @Test
    fun missingQQAppIdGivesFailureWithoutAskingQQ() {
        // null removes the key, so the activity sees an empty app id.
        setMetaData("com.belletec.funnysdk.QQAppId", null)
        // Started without extras, so the bridge fields stay null.
        val activity = Robolectric.buildActivity(QQCallbackActivity::class.java).setup().get()
        val result = results.single(AuthCode.FAILURE)
        assertEquals("请在 AndroidManifest.xml 配置 QQ appId", result.errorMessage)
        assertNull(result.webJsName)
        // null here means the QQ app was never started.
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        assertTrue(activity.isFinishing)
    }
}
