/*
 * Shows a non-cancelable dialog with a square QR image and a Cancel button, then fetches QR-login
 * ticket parameters from the URL in the app's manifest meta-data. The request runs on a new
 * thread, and its result, or null on any problem, is posted to the main thread into
 * WeChatAuthManager.startQrCodeAuth. Callers supply the Cancel action through showQrCodeAuth and
 * the image through setQrCodeBitmap, and they close the dialog with dismiss.
 */
package com.belletec.sdk.wechat.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import com.belletec.sdk.base.utils.Logger
import com.belletec.sdk.base.utils.ParcelManifestUtil
import com.belletec.sdk.wechat.WeChatAuthManager
import com.belletec.sdk.wechat.model.QrCodeParams
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * 微信二维码登录弹窗：向 SDK 票据服务器获取 Ticket，再交给 WeChatAuthManager.startQrCodeAuth
 */
class QrCodeDialog(private val activity: Activity, private val wxAppId: String) {
    private val qrCodeView = ImageView(activity)
    /**
     * Stays null until showQrCodeAuth is called, and until then Cancel does nothing.
     */
    private var onClose: (() -> Unit)? = null
    private val dialog = Dialog(activity).apply {
        setCancelable(false)
        setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(qrCodeView, LinearLayout.LayoutParams(QR_CODE_SIZE, QR_CODE_SIZE))
            addView(Button(activity).apply {
                setText(android.R.string.cancel)
                setOnClickListener { onClose?.invoke() }
            })
        })
    }

    fun show() {
        dialog.show()
        // Read before the thread starts. An empty string means the key is missing, and
        // requestTicket turns that into null.
        val ticketUrl = ParcelManifestUtil.getApplicationMetaData(activity, META_DATA_TICKET_URL)
        Thread {
            val params = requestTicket(ticketUrl)
            // startQrCodeAuth always runs on the main thread, even when params is null.
            Handler(Looper.getMainLooper()).post { WeChatAuthManager.startQrCodeAuth(params) }
        }.start()
    }

    fun showQrCodeAuth(onClose: () -> Unit) {
        this.onClose = onClose
    }

    fun setQrCodeBitmap(bitmap: Bitmap?) {
        qrCodeView.setImageBitmap(bitmap)
    }

    fun dismiss() {
        dialog.dismiss()
    }

    /**
     * null when no URL is set, the request fails or the answer can't be read.
     */
    private fun requestTicket(ticketUrl: String): QrCodeParams? {
        if (ticketUrl.isEmpty()) {
            Logger.logError("QrCodeDialog=>请在 AndroidManifest.xml 配置 $META_DATA_TICKET_URL")
            return null
        }
        return try {
            val url = URL("$ticketUrl?appid=${URLEncoder.encode(wxAppId, "UTF-8")}")
            val connection = url.openConnection() as HttpURLConnection
            connection.connectTimeout = TIMEOUT_MILLIS
            connection.readTimeout = TIMEOUT_MILLIS
            try {
                // An HTTP error status makes inputStream throw, and getString throws if any of the
                // six keys is missing; both cases end in the outer catch.
                val json = JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
                QrCodeParams(
                    json.getString("code"), json.getString("appid"), json.getString("scope"),
                    json.getString("noncestr"), json.getString("timestamp"), json.getString("signature"),
                )
            } finally {
                // Runs on success and on failure, before the outer catch logs.
                connection.disconnect()
            }
        } catch (e: Exception) {
            Logger.logError("QrCodeDialog=>requestTicket error. message=${e.message}")
            null
        }
    }

    companion object {
        private const val META_DATA_TICKET_URL = "com.belletec.funnysdk.WeChatTicketUrl"
        private const val QR_CODE_SIZE = 600
        private const val TIMEOUT_MILLIS = 10_000
    }
}
