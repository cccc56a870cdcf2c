/*
 * Chooses the SDK's display language and loads string resources in it. getCurLang resolves the
 * language once per process. A value saved by updateLang under KEY_UNITY_SAVE_LANGUAGE wins;
 * otherwise the system locale supplies a default. Any value that is not already one of the short
 * codes in MappedCountryShortName is then mapped to one by mapShortCountryCode. getFunnyString
 * turns that code into a Locale and reads the resource through a context configured for it,
 * without changing the app's own configuration.
 */
package com.belletec.sdk.base.utils

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import java.util.Locale

/**
 * 多语言管理工具类
 */
object LangUtil {

    // region 缓存数据

    /**
     * 当前自定义的语言简短码
     */
    private var sCurCustomLang: String? = null

    /**
     * SP key : 当前自定义的语言
     */
    const val KEY_UNITY_SAVE_LANGUAGE = "key_unity_save_language"

    // endregion

    /**
     * 根据当前语言获取对应语言的字符串
     * @param context Context,
     * @param resourceId 资源 id
     * @param formatArgs 格式化文本模板的替换参数
     * @return 字符串结果
     */
    @JvmOverloads
    fun getFunnyString(context: Context, resourceId: Int, vararg formatArgs: Any = emptyArray()): String {
        val appContext = context.applicationContext
        val lang = getCurLang(appContext)
        // zh-TW needs the predefined locale because Locale("zh-TW") would treat the whole string
        // as a language code instead of a language plus a region.
        val locale: Locale = if (lang == MappedCountryShortName.CHINESE_TRADITIONAL.shortName) {
            Locale.TRADITIONAL_CHINESE
        } else {
            Locale(lang)
        }
        // The configuration is copied so the application's own resources keep their locale. Only
        // localeContext uses the chosen language.
        val localeConfig = Configuration(appContext.resources.configuration)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            localeConfig.setLocale(locale)
        } else {
            localeConfig.locale = locale
        }
        val localeContext = appContext.createConfigurationContext(localeConfig)
        // With no arguments the plain getString is used, so the text is returned as stored and is
        // not run through string formatting.
        if (formatArgs.isNotEmpty()) {
            return localeContext.resources.getString(resourceId, *formatArgs)
        }
        return localeContext.resources.getString(resourceId)
    }

    /**
     * 更新语言设置并保存到SharedPreferences
     * @param lang 语言字符串,
     * @param activity 当前活动上下文
     */
    fun updateLang(lang: String, activity: Activity) {
        // The raw tag is saved while the cache takes the mapped code; for example "vi-VN" is
        // stored and "vi" is cached. A later process maps the saved tag again when getCurLang
        // reads it.
        SharePreference(activity).saveData(KEY_UNITY_SAVE_LANGUAGE, lang)
        sCurCustomLang = mapShortCountryCode(lang)
    }

    /**
     * 枚举，映射简短国家语言编码
     */
    enum class MappedCountryShortName(val shortName: String) {
        CHINESE_SIMPLIFIED("zh"),
        CHINESE_TRADITIONAL("zh-TW"),
        ENGLISH("en"),
        INDONESIAN("id"),
        VIETNAMESE("vi"),
        THAI("th"),
        RUSSIAN("ru")
    }

    /**
     * 获取当前的语言设置
     * @param context 当前的Context对象,
     * @param withCountry 是否包括国家信息，默认为false
     * @return 简短语言编码
     */
    @JvmOverloads
    fun getCurLang(context: Context, withCountry: Boolean = false): String {
        // Once the field is set, it is returned unchanged, so withCountry only shapes the system
        // default on the first call that resolves it.
        if (sCurCustomLang.isNullOrEmpty()) {
            val locale: Locale? = getCurrentLanguage(context)
            val stringBuffer = StringBuffer()
            if (locale == null) {
                stringBuffer.append(Locale.getDefault().language)
            } else {
                stringBuffer.append(locale.language)
            }
            // For example, with system locale en_US, withCountry gives the default "en-US", which
            // is mapped to "en"; without it, "en" already matches the enum.
            if (withCountry) {
                stringBuffer.append("-")
                if (locale != null) {
                    stringBuffer.append(locale.country)
                } else {
                    stringBuffer.append(Locale.getDefault().country)
                }
            }
            // 1. 获取缓存
            sCurCustomLang = SharePreference(context).getStrData(KEY_UNITY_SAVE_LANGUAGE, stringBuffer.toString())
            // 2. 如果 sp 缓存的是简短码，则进行校验后直接使用
            val mappedCountryShortName =
                MappedCountryShortName.entries.firstOrNull { it.shortName == sCurCustomLang }
            // A code outside the enum, such as a system "fr", reaches mapShortCountryCode's
            // default branch.
            if (mappedCountryShortName == null) { // 3. 缓存的是具体某一种 Local 对象的 lang
                sCurCustomLang = mapShortCountryCode(sCurCustomLang)
            }
        }
        // Past the block, the field holds either a matched short code or the result of
        // mapShortCountryCode, which is never null.
        return sCurCustomLang!!
    }

    /**
     * 获取当前系统主要使用的语言
     */
    fun getCurrentLanguage(context: Context): Locale? {
        // From Android N, the first entry of the locale list is the primary language; earlier
        // versions expose a single locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.resources?.configuration?.locales?.get(0)
        }
        return context.resources?.configuration?.locale
    }

    /**
     * 映射简短国家短代码
     */
    private fun mapShortCountryCode(lang: String?): String {
        // Hyphenated tags and the enum's own short codes match. Underscore forms like "en_US" fall
        // through to the default language.
        return when (lang) {
            "en-US" -> MappedCountryShortName.ENGLISH.shortName
            "id-ID" -> MappedCountryShortName.INDONESIAN.shortName
            "ru-RU" -> MappedCountryShortName.RUSSIAN.shortName
            "th-TH" -> MappedCountryShortName.THAI.shortName
            "vi-VN" -> MappedCountryShortName.VIETNAMESE.shortName
            "zh-CN" -> MappedCountryShortName.CHINESE_SIMPLIFIED.shortName
            "zh-HK" -> MappedCountryShortName.CHINESE_TRADITIONAL.shortName
            "zh-TW" -> MappedCountryShortName.CHINESE_TRADITIONAL.shortName
            else -> MappedCountryShortName.entries.firstOrNull { it.shortName == lang }?.shortName
                ?: Locale.getDefault().language
        }
    }
}
