/*
 * Checks how DeviceTool builds its id: the MD5 of ANDROID_ID, or of the advertising id when
 * ANDROID_ID is the shared bad value, or else a random value. It also checks that the first id is
 * stored and returned again after the in-memory fields are cleared.
 */
package com.belletec.sdk.base

import android.provider.Settings
import com.belletec.sdk.base.utils.DeviceTool
import com.belletec.sdk.base.utils.MD5Util
import com.belletec.sdk.setStatic
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DeviceToolTest {
    private val context = RuntimeEnvironment.getApplication()
    private val gaid = "38400000-8cf0-11bd-b23e-10b96e40000d"

    @Before
    fun clearCaches() {
        forgetInMemory()
        // With this null, no advertising id is offered, and the random-id test relies on that.
        AdvertisingIdClient.deviceInfo = null
    }

    private fun forgetInMemory() {
        // Blanking the three static fields acts like a restart, because only what DeviceTool
        // persisted remains.
        for (field in listOf("mAndroidId", "mGaid", "mDeviceId")) setStatic(DeviceTool::class.java, field, "")
    }

    private fun setAndroidId(id: String?) {
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, id)
    }

    @Test
    fun deviceIdIsMd5OfAndroidIdAndIsKept() {
        setAndroidId("a1b2c3d4e5f60718")
        val id = DeviceTool.getDeviceId(context)
        assertEquals(MD5Util.getMD5String("a1b2c3d4e5f60718"), id)
        // Each byte becomes two lowercase hex digits, so an MD5 id is 32 of them.
        assertTrue(id.matches(Regex("[0-9a-f]{32}")))
        // After a restart the stored id wins, even when the source changed.
        forgetInMemory()
        setAndroidId("ffffffffffffffff")
        assertEquals(id, DeviceTool.getDeviceId(context))
    }

    @Test
    fun advertisingIdIsUsedWhenAndroidIdIsTheSharedBadOne() {
        setAndroidId("9774d56d682e549c")
        AdvertisingIdClient.deviceInfo = AdvertisingIdClient.Info(gaid, false)
        assertEquals(MD5Util.getMD5String(gaid), DeviceTool.getDeviceId(context))
    }

    @Test
    fun unusableAdvertisingIdsAreSkipped() {
        // The second argument is the limit-ad-tracking flag, and while it is set the advertising
        // id is not used.
        AdvertisingIdClient.deviceInfo = AdvertisingIdClient.Info(gaid, true)
        assertEquals("", DeviceTool.getGAID(context))
        AdvertisingIdClient.deviceInfo = AdvertisingIdClient.Info(" 0000 ", false)
        assertEquals("", DeviceTool.getGAID(context))
    }

    @Test
    fun randomUuidIsUsedWithoutAndroidIdOrAdvertisingIdAndIsKept() {
        setAndroidId(null)
        val id = DeviceTool.getDeviceId(context)
        assertTrue(id.matches(Regex("[0-9a-f]{32}")))
        // Guards against hashing the missing ANDROID_ID as an empty string.
        assertNotEquals(MD5Util.getMD5String(""), id)
        forgetInMemory()
        assertEquals(id, DeviceTool.getDeviceId(context))
    }
}
