package com.tormera.app_utils.webview

import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Cancels loads on common certificate errors and reports them through onSslError instead of
 * proceeding. Optionally delegates URL loading decisions to overrideUrlLoading.
 */
open class SslTolerantWebViewClient(
    val onSslError: (() -> Unit)? = null,
    val overrideUrlLoading: ((view: WebView?, request: WebResourceRequest?) -> Boolean)? = null
) : WebViewClient() {

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {

        when (error.primaryError) {
            SslError.SSL_EXPIRED,
            SslError.SSL_IDMISMATCH,
            SslError.SSL_NOTYETVALID,
            SslError.SSL_UNTRUSTED -> {
                // Cancelling stops the load; onSslError only notifies and cannot resume it.
                handler.cancel()
                onSslError?.invoke()
            }
            else -> {
                // Other SSL errors get the default WebViewClient handling.
                super.onReceivedSslError(view, handler, error)
            }
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // When overrideUrlLoading is null, the default decision is used.
        return overrideUrlLoading?.invoke(view, request) ?: super.shouldOverrideUrlLoading(view, request)
    }
}
