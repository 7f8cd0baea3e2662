/*
 * Persists the raw resource id of the current certificate in a private SharedPreferences file,
 * under a single integer key.
 */
package com.fenvalia.centroshealth.volley

import android.content.Context
import android.content.SharedPreferences

/**
 * Utility class to get/set the raw resource id of the current certificate
 */
class CertificateUtils(private val context: Context) {

    private val appCertificatePref: SharedPreferences by lazy {
        context.getSharedPreferences("appCertificatePreference", Context.MODE_PRIVATE)
    }

    fun getCurrentCertificateRawId(): Int {
        // Returns -1 when nothing has been stored; SslFactoryProvider treats -1 as unset.
        return appCertificatePref.getInt("appCurrentCertRawId", -1)
    }

    fun setCurrentCertificateRawId(rawId: Int) {
        val editor = appCertificatePref.edit()
        editor.putInt("appCurrentCertRawId", rawId)
        // apply updates the in-memory value at once and writes it to disk asynchronously.
        editor.apply()
    }
}
