/*
 * Opens a WeChat mini program from an activity, returning a Boolean.
 */
package com.belletec.sdk.core.interfaces

import android.app.Activity

interface IWeChatDelegate {
    fun openMiniProgram(activity: Activity, miniProgramOriginId: String, path: String, miniProgramType: Int): Boolean
}
