package com.fenvalia.centroshealth.volley

import com.android.volley.Cache
import com.android.volley.Network
import com.android.volley.RequestQueue

/**
 * The base request queue class for volleyRequest queue
 */

open class BaseRequestQueue(
    cache: Cache,
    network: Network,
) : RequestQueue(
    cache,
    network,
)
