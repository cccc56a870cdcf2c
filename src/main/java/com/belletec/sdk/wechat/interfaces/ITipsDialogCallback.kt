/*
 * Receives which of TipsDialog's two buttons was pressed.
 */
package com.belletec.sdk.wechat.interfaces

interface ITipsDialogCallback {
    fun onConfirm()

    fun onCancel()
}
