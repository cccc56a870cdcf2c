/*
 * Shows an alert with a message that back presses and outside taps can't close, so it ends only
 * through OK, which calls onConfirm, or Cancel, which calls onCancel.
 */
package com.belletec.sdk.wechat.dialog

import android.app.Activity
import android.app.AlertDialog
import com.belletec.sdk.wechat.interfaces.ITipsDialogCallback

/**
 * 提示弹窗：只能通过确认或取消离开
 */
class TipsDialog(activity: Activity, message: String, callback: ITipsDialogCallback) {
    private val dialog = AlertDialog.Builder(activity)
        .setMessage(message)
        .setCancelable(false)
        .setPositiveButton(android.R.string.ok) { _, _ -> callback.onConfirm() }
        .setNegativeButton(android.R.string.cancel) { _, _ -> callback.onCancel() }
        .create()

    fun show() {
        dialog.show()
    }
}
