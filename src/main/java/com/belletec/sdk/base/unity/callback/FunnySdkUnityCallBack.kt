/*
 * Receives a success message, or a failure code and message.
 */
package com.belletec.sdk.base.unity.callback

/**
 * Unity 侧实现（AndroidJavaProxy）的回调
 */
interface FunnySdkUnityCallBack {
    fun InvokeSuccessHandler(message: String)

    fun InvokeFailureHandler(code: Int, message: String)
}
