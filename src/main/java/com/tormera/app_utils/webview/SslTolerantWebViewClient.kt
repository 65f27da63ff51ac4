package com.tormera.app_utils.webview

import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Cancels loads on common certificate errors and reports them through action instead of
 * proceeding. Optionally delegates URL loading decisions to fallbackUrl.
 */
open class SslTolerantWebViewClient(
    val action: (() -> Unit)? = null,
    val fallbackUrl: ((view: WebView?, request: WebResourceRequest?) -> Boolean)? = null
) : WebViewClient() {

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {

        when (error.primaryError) {
            SslError.SSL_EXPIRED,
            SslError.SSL_IDMISMATCH,
            SslError.SSL_NOTYETVALID,
            SslError.SSL_UNTRUSTED -> {
                // Cancelling stops the load; action only notifies and cannot resume it.
                handler.cancel()
                action?.invoke()
            }
            else -> {
                // Other SSL errors get the default WebViewClient handling.
                super.onReceivedSslError(view, handler, error)
            }
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // When fallbackUrl is null, the default decision is used.
        return fallbackUrl?.invoke(view, request) ?: super.shouldOverrideUrlLoading(view, request)
    }
}
