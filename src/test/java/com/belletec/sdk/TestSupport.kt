package com.belletec.sdk

import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import com.belletec.sdk.base.unity.UnityThreadHandler
import com.belletec.sdk.core.listener.ThirdSDKAuthListener
import com.belletec.sdk.core.manager.ThirdSDKAuthManager
import com.belletec.sdk.core.model.AuthLoginResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The SDK's singletons outlive a test in Robolectric's sandbox: tests reset what they rely on. */
fun setStatic(owner: Class<*>, field: String, value: Any?) {
    owner.getDeclaredField(field).apply { isAccessible = true }.set(null, value)
}

/** Sets an application <meta-data> value, as the host app's manifest would. */
fun setMetaData(key: String, value: String?) {
    val app = RuntimeEnvironment.getApplication()
    val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!
    if (info.metaData == null) info.metaData = Bundle()
    if (value == null) info.metaData.remove(key) else info.metaData.putString(key, value)
}

/** A fresh thread named UnityMain with a Looper, and UnityThreadHandler initialised on it. */
fun startUnityMain(): HandlerThread {
    setStatic(UnityThreadHandler::class.java, "isInitialized", false)
    val thread = HandlerThread("UnityMain").apply { start() }
    val done = CountDownLatch(1)
    Handler(thread.looper).post { assertTrue(UnityThreadHandler.init()); done.countDown() }
    assertTrue(done.await(5, TimeUnit.SECONDS))
    return thread
}

/** Runs the main looper until [condition] holds, for work that other threads hand back to it. */
fun idleMainUntil(timeoutMillis: Long = 20_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (!condition()) {
        assertTrue("timed out", System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** The host app's sign-in listener: records every result. */
class AuthResults : ThirdSDKAuthListener {
    val results = mutableListOf<Pair<ThirdSDKAuthManager.AuthCode, AuthLoginResult>>()

    init {
        ThirdSDKAuthManager.authListener = this
    }

    override fun onAuthResult(code: ThirdSDKAuthManager.AuthCode, result: AuthLoginResult) {
        results.add(code to result)
    }

    /** Asserts that exactly one result came, with [expected] as its code, and returns it. */
    fun single(expected: ThirdSDKAuthManager.AuthCode): AuthLoginResult {
        assertEquals(1, results.size)
        assertEquals(expected, results[0].first)
        return results[0].second
    }
}
