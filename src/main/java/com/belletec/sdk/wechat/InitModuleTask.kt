/*
 * Module entry point that logs its config and touches WeChatManager, whose first access registers
 * it as the WeChat delegate.
 */
package com.belletec.sdk.wechat

import android.app.Activity
import com.belletec.sdk.base.utils.Logger
import com.belletec.sdk.core.interfaces.IFunnyModule

class InitModuleTask : IFunnyModule {
    override fun init(activity: Activity, configJson: String) {
        Logger.logInfo("InitModuleTask=>WeChat Module init configJson:$configJson")

        WeChatManager.initModule()
    }
}
