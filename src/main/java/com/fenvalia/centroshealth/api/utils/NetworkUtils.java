/*
 * Checks reachability in two steps. It first tests the device's active network locally, then,
 * inside an RxJava Single, sends a GET to a fixed server endpoint queued on the app's reachability
 * Volley queue.
 */
package com.fenvalia.centroshealth.api.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.fenvalia.centroshealth.CentrosHealth;

import io.reactivex.Single;

public final class NetworkUtils {

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as offline. A network that is still
        // connecting counts as online.
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }

    public static Single<Boolean> isNetworkAndServerOnline() {
        // Nothing runs until subscription. The Single then succeeds with true on any response or
        // ends in an error; it never emits false.
        return Single.create(emitter -> {
            if (isOnline(CentrosHealth.getAppContext())) {
                Request<?> stringRequest = new StringRequest(Request.Method.GET, "https://portal.example/api/common/countries",
                        response -> emitter.onSuccess(true),
                        emitter::onError);
                // 60-second timeout with zero retries, so one failed attempt ends the check.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));

                CentrosHealth.getReachabilityRequestQueue().add(stringRequest);
            } else {
                emitter.onError(null);
            }
        });
    }
}
