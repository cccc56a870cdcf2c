/*
 * A module is initialised with an activity and a JSON config string.
 */
package com.belletec.sdk.core.interfaces

import android.app.Activity

/**
 * 由宿主加载的功能模块
 */
interface IFunnyModule {
    fun init(activity: Activity, configJson: String)
}
