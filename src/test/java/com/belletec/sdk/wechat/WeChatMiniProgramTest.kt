/*
 * Checks that mini-program launches through WeChatDelegateManager fail after InitModuleTask runs.
 * With an app id but no WeChat app, a localised toast appears; without an app id, no toast
 * appears.
 */
package com.belletec.sdk.wechat

import android.app.Activity
import com.belletec.sdk.base.utils.LangUtil
import com.belletec.sdk.core.manager.WeChatDelegateManager
import com.belletec.sdk.setMetaData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WeChatMiniProgramTest {
    /**
     * Built per test instance, so each test gets a fresh resumed activity.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun withoutTheWeChatAppTheLaunchIsRefusedWithAToast() {
        setMetaData("com.belletec.funnysdk.WeChatAppId", "wx0123456789abcdef")
        // Chinese is set so the toast text can be compared exactly.
        LangUtil.updateLang("zh-CN", activity)
        InitModuleTask().init(activity, "{}")
        assertFalse(WeChatDelegateManager.openMiniProgram(activity, "gh_0123456789ab", "pages/index?id=1", 0))
        assertEquals("您尚未安装微信", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun withoutAnAppIdTheLaunchIsRefused() {
        setMetaData("com.belletec.funnysdk.WeChatAppId", null)
        InitModuleTask().init(activity, "{}")
        assertFalse(WeChatDelegateManager.openMiniProgram(activity, "gh_0123456789ab", "pages/index", 2))
        // getLatestToast is null when no toast was shown in this test.
        assertNull(ShadowToast.getLatestToast())
    }
}
