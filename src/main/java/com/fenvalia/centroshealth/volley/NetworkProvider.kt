/*
 * Builds the Volley network over HurlStack. When SslFactoryProvider returns a socket factory,
 * HTTPS connections use it; when it returns null, the platform default stack is used.
 */
package com.fenvalia.centroshealth.volley

import android.content.Context
import com.android.volley.Network
import com.android.volley.toolbox.BasicNetwork
import com.android.volley.toolbox.HurlStack

/**
 * The top level provider to get the volley network
 */
class NetworkProvider(private val context: Context) {
    fun provide(): Network {
        val socketFactory = SslFactoryProvider(context).provide()
        return if (socketFactory != null) {
            // The first argument is HurlStack's URL rewriter; null leaves URLs unchanged.
            BasicNetwork(HurlStack(null, socketFactory))
        } else {
            BasicNetwork(HurlStack())
        }
    }
}
