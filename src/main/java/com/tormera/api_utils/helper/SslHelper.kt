/*
 * Builds TLS objects that trust one certificate stored as a raw resource. getKeyStore parses the
 * certificate into an in-memory key store, getTrustManager turns that store into a trust manager,
 * and getSslSocketFactory wraps the trust manager in a socket factory. Callers chain the three in
 * that order, passing each result to the next.
 */
package com.tormera.api_utils.helper

import android.content.Context
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.cert.Certificate
import java.security.cert.CertificateFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

object SslHelper {
    fun getKeyStore(context: Context, rawFileId: Int): KeyStore {
        val certificateFactory = CertificateFactory.getInstance("X.509")
        val certificate: Certificate =
            context.resources.openRawResource(rawFileId).use {
                certificateFactory.generateCertificate(it)
            }
        val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
        // Loading with a null stream and password creates an empty store, and a store must be
        // loaded before any entry can be set.
        keyStore.load(null, null)
        keyStore.setCertificateEntry("ca", certificate)
        return keyStore
    }

    fun getSslSocketFactory(trustManager: X509TrustManager): SSLSocketFactory? {
        var sslSocketFactory: SSLSocketFactory? = null
        try {
            val sslContext: SSLContext = SSLContext.getInstance("SSL")
            sslContext.init(null, arrayOf(trustManager), SecureRandom())
            sslSocketFactory = sslContext.socketFactory
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: KeyManagementException) {
            e.printStackTrace()
        }
        return sslSocketFactory
    }



    fun getTrustManager(keyStore: KeyStore): X509TrustManager {
        val trustManagerFactory =
            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(keyStore)
        return trustManagerFactory.trustManagers[0] as X509TrustManager
    }
}
