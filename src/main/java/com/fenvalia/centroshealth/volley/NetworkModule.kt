/*
 * Supplies the two Volley building blocks: a network from NetworkProvider and a disk cache.
 */
package com.fenvalia.centroshealth.volley

import android.content.Context
import com.android.volley.Cache
import com.android.volley.Network
import com.android.volley.toolbox.DiskBasedCache
import java.io.File

/**
 * The top level module providing the volley network and cache
 */
class NetworkModule {

    fun provideNetwork(context: Context): Network {
        return NetworkProvider(context).provide()
    }

    fun provideCache(context: Context): Cache {
        // The cache lives in a "volley" subdirectory of the app's cache directory.
        val cacheDir = File(context.cacheDir, "volley")
        return DiskBasedCache(cacheDir)
    }
}
