/*
 * Checks that LangUtil keeps its own language. updateLang takes a locale tag and getCurLang
 * returns a short code. SDK strings follow that language, while the activity's configuration keeps
 * the system language.
 */
package com.belletec.sdk.base

import android.app.Activity
import com.belletec.sdk.base.utils.LangUtil
import com.belletec.sdk.setStatic
import com.belletec.sdk.wechat.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LangUtilTest {
    @Test
    fun stringsFollowTheLanguageSetByUpdateLang() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        LangUtil.updateLang("zh-CN", activity)
        // The region is dropped for zh-CN, giving zh.
        assertEquals("zh", LangUtil.getCurLang(activity))
        assertEquals("未安装微信", LangUtil.getFunnyString(activity, R.string.funny_sdk_wechat_failed_reason_not_install))
        // This overload formats its extra argument into the string.
        assertEquals(
            "未安装微信，是否改用二维码登录？",
            LangUtil.getFunnyString(activity, R.string.funny_sdk_auth_should_login_with_qr_code, "未安装微信")
        )
        // The app's own resources keep the system language.
        assertEquals("en", activity.resources.configuration.locales[0].language)

        // Switching back shows that updateLang replaces the earlier choice at once.
        LangUtil.updateLang("en-US", activity)
        assertEquals("en", LangUtil.getCurLang(activity))
        assertEquals(
            "WeChat is not installed",
            LangUtil.getFunnyString(activity, R.string.funny_sdk_wechat_failed_reason_not_install)
        )
    }

    @Test
    fun theSavedLocaleTagIsMappedAndAnUnknownOneFallsBackToTheSystemLanguage() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // zh-HK is saved and not only held in memory, as the reset below proves.
        LangUtil.updateLang("zh-HK", activity)
        // After a restart the saved tag is read back and mapped.
        setStatic(LangUtil::class.java, "sCurCustomLang", null)
        // For example, the saved zh-HK comes back as zh-TW.
        assertEquals("zh-TW", LangUtil.getCurLang(activity))
        // Robolectric's system locale is en_US.
        LangUtil.updateLang("fr-FR", activity)
        // fr-FR has no mapping, so the result falls back to en.
        assertEquals("en", LangUtil.getCurLang(activity))
        // A short code, as the enum lists it, is taken as it is.
        LangUtil.updateLang("vi", activity)
        assertEquals("vi", LangUtil.getCurLang(activity))
    }
}
