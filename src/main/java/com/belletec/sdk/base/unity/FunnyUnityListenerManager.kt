/*
 * Keeps the latest TapTap anti-addiction callback that Unity sets and sends each result string to
 * it through UnityThreadHandler's success path; a later set replaces the earlier callback.
 */
package com.belletec.sdk.base.unity

import com.belletec.sdk.base.unity.callback.FunnySdkUnityCallBack

/**
 * 保存 Unity 设置的回调，并在 Unity 线程回调结果
 */
object FunnyUnityListenerManager {
    private var tapTapAntiCallback: FunnySdkUnityCallBack? = null

    @JvmStatic
    fun setTapTapAntiCallback(callBack: FunnySdkUnityCallBack?) {
        tapTapAntiCallback = callBack
    }

    fun postTapTapAntiCallback(result: String) {
        UnityThreadHandler.invokeSuccessHandler(tapTapAntiCallback, result)
    }
}
