/*
 * Checks that TapTapAddiction4Unity delivers compliance results to Unity's callback as JSON text
 * on the UnityMain thread and that its age range and remaining time getters pass values through.
 * It also checks that a second startup gives one message and that logout sends an exit code
 * without extra.
 */
package com.belletec.sdk.unitywrapper

import android.app.Activity
import com.belletec.sdk.base.unity.FunnyUnityListenerManager
import com.belletec.sdk.base.unity.callback.FunnySdkUnityCallBack
import com.belletec.sdk.startUnityMain
import com.taptap.compliance.AntiAddictionService
import com.unity3d.player.UnityPlayer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TapTapAddiction4UnityTest {
    /**
     * A blocking queue, so the test thread can wait for messages sent from UnityMain.
     */
    private val received = LinkedBlockingQueue<String>()

    private fun next(): JSONObject {
        // poll gives null after 5 seconds, and !! turns a missing message into a failure.
        val message = received.poll(5, TimeUnit.SECONDS)!!
        // The suffix proves which thread ran the callback, and stripping it leaves the JSON.
        assertTrue(message.endsWith(" on UnityMain"))
        return JSONObject(message.removeSuffix(" on UnityMain"))
    }

    @Test
    fun complianceResultsReachUnityAsJsonOnTheUnityThread() {
        val unityMain = startUnityMain()
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity::class.java).setup().get()
        FunnyUnityListenerManager.setTapTapAntiCallback(object : FunnySdkUnityCallBack {
            override fun InvokeSuccessHandler(message: String) {
                received.add("$message on ${Thread.currentThread().name}")
            }

            override fun InvokeFailureHandler(code: Int, message: String) {
                // Recorded without the suffix, so a failure message would also fail the check in
                // next().
                received.add("failure $code")
            }
        })
        val addiction = TapTapAddiction4Unity()
        // Before any startup, the age range is the unknown constant.
        assertEquals(AntiAddictionService.AGE_RANGE_UNKNOWN, addiction.GetAgeRange())

        // For example, age range 16 and remaining time 5400, which the getters then return.
        AntiAddictionService.setPlayer(16, 5400)
        addiction.StartupAntiAddiction()
        val startup = next()
        assertEquals(AntiAddictionService.CODE_MAY_PLAY, startup.getInt("code"))
        assertEquals(16, startup.getJSONObject("extra").getInt(AntiAddictionService.EXTRA_AGE_RANGE))
        assertEquals(16, addiction.GetAgeRange())
        assertEquals(5400, addiction.GetRemainingTime())

        // A second startup registers no second listener: one message, not two.
        addiction.StartupAntiAddiction()
        assertEquals(AntiAddictionService.CODE_MAY_PLAY, next().getInt("code"))

        addiction.Logout()
        val exit = next()
        assertEquals(AntiAddictionService.CODE_EXITED, exit.getInt("code"))
        assertFalse(exit.has("extra"))
        // Nothing more arrived, so there was no duplicate or failure message.
        assertTrue(received.isEmpty())
        unityMain.quitSafely()
    }
}
