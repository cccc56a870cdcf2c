/*
 * Moves SDK callbacks and other work onto the Unity main thread. init must first run on the thread
 * named UnityMain with a prepared Looper, and it stores one Handler bound to that Looper under key
 * 0. After that, runOnUnityThread posts runnables to it, and the two invoke methods wrap the
 * callback, code and message in a UnityCallback and send it as a Message whose what picks success
 * or failure in the shared Handler.Callback. Until init succeeds, every entry point runs the work
 * or callback at once on the caller's thread.
 */
package com.belletec.sdk.base.unity

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.belletec.sdk.base.unity.callback.FunnySdkUnityCallBack
import com.belletec.sdk.base.utils.Logger

/**
 * Unity 线程的回调处理类（Unity主线程：UnityMain）。
 *
 * 初始化相关，在 Unity 的主线程才能调用。
 */
object UnityThreadHandler {
    /**
     * 日志TAG
     */
    private const val TAG = "UnityThreadHandler"

    /**
     * 代表：成功
     */
    private const val SUCCESS = 1001

    /**
     * 代表：失败
     */
    private const val FAILED = 1002

    /**
     * 线程名
     */
    private const val UNITY_THREAD_NAME = "UnityMain"

    /**
     * Handler缓存容器
     */
    private val handlerMap = HashMap<Int, Handler>()

    /**
     * 是否初始化过了
     */
    private var isInitialized = false

    /**
     * A repeated call returns true without making a new Handler. A failed call leaves
     * isInitialized false, so later calls keep falling back to direct invocation.
     */
    fun init(): Boolean {
        if (isInitialized) {
            Logger.logWarn("UnityThreadHandler 已经初始化过了", TAG)
            return true
        }
        // Handler(callback) binds to the current thread's Looper, so a thread without one has
        // nothing to post to.
        val myLooper = Looper.myLooper()
        if (myLooper == null) {
            Logger.logError("不能够在该线程初始化，因为该线程的Looper尚未准备好！")
            return false
        } else {
            val thread = Thread.currentThread()
            Logger.logDebug("初始化 UnityThreadHandler 的线程为 $thread", TAG)
            // Only an exact name match passes; a looper thread with any other name is refused.
            if (thread.name != UNITY_THREAD_NAME) {
                Logger.logError("${TAG} 初始化线程必须是 $UNITY_THREAD_NAME 线程")
                return false
            }

            // Key 0 is the only key written or read, so every post and send goes through this one
            // Handler.
            handlerMap[0] = Handler(callback)
            isInitialized = true
            return true
        }
    }

    /**
     * After init the work runs later on the Unity thread; before init it runs here synchronously,
     * before this call returns.
     */
    fun runOnUnityThread(runnable: Runnable) {
        if (!checkInit()) {
            Logger.logWarn("UnityThreadHandler 未初始化，将直接在当前线程执行", TAG)
            runnable.run()
        } else {
            handlerMap[0]?.post(runnable)
        }
    }

    /**
     * 确保SDK回调在Unity线程内
     */
    fun invokeSuccessHandler(funnySdkUnityCallBack: FunnySdkUnityCallBack?, message: String) {
        if (!checkInit()) {
            Logger.logWarn("UnityThreadHandler 未初始化，将使用直接回调", TAG)
            funnySdkUnityCallBack?.InvokeSuccessHandler(message)
        } else {
            val data = UnityCallback(funnySdkUnityCallBack, SUCCESS, message)
            val msg = Message()
            msg.what = SUCCESS
            msg.obj = data
            handlerMap[0]?.sendMessage(msg)
        }
    }

    /**
     * 确保SDK回调在Unity线程内
     */
    fun invokeFailureHandler(
        funnySdkUnityCallBack: FunnySdkUnityCallBack?,
        code: Int,
        message: String
    ) {
        if (!checkInit()) {
            Logger.logWarn("UnityThreadHandler 未初始化，将使用直接回调", TAG)
            funnySdkUnityCallBack?.InvokeFailureHandler(code, message)
        } else {
            // The real error code travels inside UnityCallback while what carries FAILED, so any
            // code, even 1001, still takes the failure branch.
            val data = UnityCallback(funnySdkUnityCallBack, code, message)
            val msg = Message()
            msg.what = FAILED
            msg.obj = data
            handlerMap[0]?.sendMessage(msg)
        }
    }

    private fun checkInit(): Boolean {
        if (!isInitialized) {
            Logger.logWarn("UnityThreadHandler 未初始化", TAG)
            return false
        }
        return true
    }

    /**
     * 处理回调数据
     *
     * @param message 返回信息
     */
    private class UnityCallback(
        private val funnySdkUnityCallBack: FunnySdkUnityCallBack? = null,
        private val code: Int = 0,
        private val message: String = "",
    ) {
        /**
         * 成功
         */
        fun invokeSuccessHandler() {
            funnySdkUnityCallBack?.InvokeSuccessHandler(message)
        }

        /**
         * 失败
         */
        fun invokeFailureHandler() {
            funnySdkUnityCallBack?.InvokeFailureHandler(code, message)
        }
    }

    /**
     * 统一处理回调结果
     */
    private val callback = Handler.Callback { msg ->
        when (msg.what) {
            // Any other what value is ignored. Returning false lets the Handler then call its own
            // handleMessage, which does nothing for a plain Handler.
            SUCCESS -> {
                // The cast holds because only this object sends messages to the private Handler.
                val result = msg.obj as UnityCallback
                result.invokeSuccessHandler()
            }

            FAILED -> {
                val result = msg.obj as UnityCallback
                result.invokeFailureHandler()
            }
        }
        false
    }
}
