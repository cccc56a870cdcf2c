/*
 * Checks UnityThreadHandler's routing. After init succeeds on a Looper thread named UnityMain,
 * runnables and success or failure callbacks run there in call order. When init fails, they run at
 * once on the calling thread. Each call records its thread's name in a shared list.
 */
package com.belletec.sdk.base

import com.belletec.sdk.base.unity.UnityThreadHandler
import com.belletec.sdk.base.unity.callback.FunnySdkUnityCallBack
import com.belletec.sdk.setStatic
import com.belletec.sdk.startUnityMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class UnityThreadHandlerTest {
    /**
     * Thread-safe, since UnityMain appends to it while the test thread reads it.
     */
    private val calls = CopyOnWriteArrayList<String>()
    private val callback = object : FunnySdkUnityCallBack {
        override fun InvokeSuccessHandler(message: String) {
            calls.add("success $message on ${Thread.currentThread().name}")
        }

        override fun InvokeFailureHandler(code: Int, message: String) {
            calls.add("failure $code $message on ${Thread.currentThread().name}")
        }
    }

    @Test
    fun afterInitEverythingRunsOnUnityMain() {
        val unityMain = startUnityMain()
        val done = CountDownLatch(1)
        UnityThreadHandler.runOnUnityThread { calls.add("runnable on ${Thread.currentThread().name}") }
        UnityThreadHandler.invokeSuccessHandler(callback, "ok")
        // A failure whose code equals the success code is still a failure.
        UnityThreadHandler.invokeFailureHandler(callback, 1001, "bad")
        // Posted last, so by the time it runs, the three earlier tasks on the same queue are done.
        UnityThreadHandler.runOnUnityThread { done.countDown() }
        assertTrue(done.await(5, TimeUnit.SECONDS))
        assertEquals(
            listOf("runnable on UnityMain", "success ok on UnityMain", "failure 1001 bad on UnityMain"),
            calls
        )
        // Lets queued work finish and ends the thread so it does not outlive the test.
        unityMain.quitSafely()
    }

    @Test
    fun beforeInitAndOffUnityMainCallsRunAtOnceOnTheCaller() {
        // Reset, since an earlier test may have left it initialised.
        setStatic(UnityThreadHandler::class.java, "isInitialized", false)
        // The test thread has a Looper but is not UnityMain, so init refuses it.
        assertFalse(UnityThreadHandler.init())
        // A thread named UnityMain without a Looper is refused too.
        var initWithoutLooper = true
        // A plain Thread has no Looper, whatever its name.
        Thread({ initWithoutLooper = UnityThreadHandler.init() }, "UnityMain").apply { start(); join() }
        assertFalse(initWithoutLooper)
        val caller = Thread.currentThread().name
        UnityThreadHandler.runOnUnityThread { calls.add("runnable on ${Thread.currentThread().name}") }
        UnityThreadHandler.invokeSuccessHandler(callback, "ok")
        UnityThreadHandler.invokeFailureHandler(callback, 7, "bad")
        // No waiting is needed, because each call already ran synchronously.
        assertEquals(
            listOf("runnable on $caller", "success ok on $caller", "failure 7 bad on $caller"),
            calls
        )
    }
}
