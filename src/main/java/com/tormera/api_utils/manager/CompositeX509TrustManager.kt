/*
 * Trust manager that accepts a certificate chain when any of its delegates accepts it. It tries
 * the delegates in list order and stops at the first success. Each try helper turns a delegate's
 * CertificateException into false, so a check throws only when every delegate rejects the chain or
 * the list is empty. Accepted issuers are every delegate's issuers joined in order, duplicates
 * included.
 */
package com.tormera.api_utils.manager

import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.X509TrustManager

class CompositeX509TrustManager(private val trustManagers: List<X509TrustManager>) :
    X509TrustManager {

    private fun tryClientTrusted(
        trustManager: X509TrustManager,
        chain: Array<X509Certificate>,
        authType: String
    ): Boolean {
        var trust = false
        try {
            trustManager.checkClientTrusted(chain, authType)
            // This line runs only if the check did not throw, and exception types other than
            // CertificateException still propagate.
            trust = true
        } catch (ignored: CertificateException) {
        }
        return trust
    }

    private fun tryServerTrusted(
        trustManager: X509TrustManager,
        chain: Array<X509Certificate>,
        authType: String
    ): Boolean {
        var trust = false
        try {
            trustManager.checkServerTrusted(chain, authType)
            trust = true
        } catch (ignored: CertificateException) {
        }
        return trust
    }

    @Throws(CertificateException::class)
    override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {
        for (trustManager in trustManagers) {
            if (tryClientTrusted(trustManager, chain, authType)) {
                return
            }
        }
        // For example, with delegates [a, b] where a rejects and b accepts, b's success returns
        // before this line, while an empty list reaches it at once.
        throw CertificateException("None of the TrustManagers trust this certificate chain")
    }

    @Throws(CertificateException::class)
    override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {
        for (trustManager in trustManagers) {
            if (tryServerTrusted(trustManager, chain, authType)) {
                return
            }
        }
        throw CertificateException("None of the TrustManagers trust this certificate chain")
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> {
        val allIssuers: MutableList<X509Certificate> = ArrayList()
        for (trustManager in trustManagers) {
            allIssuers.addAll(trustManager.acceptedIssuers)
        }
        return allIssuers.toTypedArray()
    }
}
