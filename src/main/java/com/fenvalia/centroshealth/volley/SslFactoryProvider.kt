/*
 * Produces an SSLSocketFactory that trusts only two certificates, a primary and a backup, both
 * loaded from raw resources. Before building the factory, provide stores the primary certificate's
 * resource id through CertificateUtils if no id is stored yet. Any certificate, key store, I/O,
 * algorithm or key-management exception is logged, and null is returned instead. NetworkProvider
 * then falls back to the default stack.
 */
package com.fenvalia.centroshealth.volley

import android.content.Context
import com.fenvalia.earlylook.R
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.io.IOException
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory

/**
 * SslFactoryProvider to get certificates
 */
class SslFactoryProvider(private val context: Context) {

    private val certificateUtils by lazy {
        CertificateUtils(context)
    }

    fun provide(): SSLSocketFactory? {
        try {
            // -1 is CertificateUtils' "nothing stored" default, so the id is set only on the first
            // run.
            if (certificateUtils.getCurrentCertificateRawId() == -1) {
                certificateUtils.setCurrentCertificateRawId(R.raw.centrospinning)
            }
            /*
             * SSL certificates are pinned, so it will fail all SSL connections
             * that don't have one of the specified certificates.
             */
             return createPinnedSocketFactory()
        } catch (e: CertificateException) {
            LOGGER.error("CertificateException, ${e.message}")
        } catch (e: KeyStoreException) {
            LOGGER.error("KeyStoreException, ${e.message}")
        } catch (e: IOException) {
            LOGGER.error("IOException when reading certificate, ${e.message}")
        } catch (e: NoSuchAlgorithmException) {
            LOGGER.error("NoSuchAlgorithmException, ${e.message}")
        } catch (e: KeyManagementException) {
            LOGGER.error("KeyManagementException, ${e.message}")
        }
        return null
    }

    private fun createPinnedSocketFactory(): SSLSocketFactory {
        val cf = CertificateFactory.getInstance("X.509")
        // Both certificates are parsed as X.509; if either resource cannot be parsed, provide
        // catches the exception and returns null.
        val caInput = context.resources.openRawResource(R.raw.centrospinning).buffered()
        val caInputBackup = context.resources.openRawResource(R.raw.centrospinning_backup).buffered()
        val ca = cf.generateCertificate(caInput)
        val caBackup = cf.generateCertificate(caInputBackup)
        caInput.close()
        caInputBackup.close()
        // load(null, null) initializes an empty key store, which must happen before entries are
        // added. Distinct aliases keep the backup from overwriting the primary.
        val keyStore = KeyStore.getInstance(KeyStore.getDefaultType()).apply {
            load(null, null)
            setCertificateEntry("ca", ca)
            setCertificateEntry("ca_backup", caBackup)
        }
        // The trust managers accept only server chains that lead to one of the two stored
        // certificates.
        val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply {
            init(keyStore)
        }
        val sslContext = SSLContext.getInstance("TLS").apply {
            // Null key managers mean no client certificate is sent; a null SecureRandom selects
            // the default source.
            init(null, tmf.trustManagers, null)
        }
        return sslContext.socketFactory
    }

    companion object {
        private val LOGGER: Logger = LoggerFactory.getLogger(NetworkModule::class.java)
    }
}
