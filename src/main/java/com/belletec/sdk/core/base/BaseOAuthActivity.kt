package com.belletec.sdk.core.base

import android.app.Activity

/**
 * 第三方授权回调 Activity 的基类
 */
open class BaseOAuthActivity : Activity()
