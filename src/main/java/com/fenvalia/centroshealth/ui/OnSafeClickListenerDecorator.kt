/*
 * Forwards a click to the wrapped listener only if more than 1000 ms of elapsed realtime have
 * passed since the last forwarded click; clicks that are dropped do not restart the wait.
 */
package com.fenvalia.centroshealth.ui

import android.os.SystemClock
import android.view.View

/** Adds time threshold between two consecutive clicks, preventing fast "double-clicks". */
class OnSafeClickListenerDecorator(private val onClickListener: View.OnClickListener) :
    View.OnClickListener {

    private var lastTimeClicked: Long = 0
    private val clickThreshold = 1000 // Milliseconds

    override fun onClick(v: View) {
        if (SystemClock.elapsedRealtime() - lastTimeClicked > clickThreshold) {
            onClickListener.onClick(v)
            // The time is stamped after the delegate returns, so the delegate's own running time
            // also counts toward the wait.
            lastTimeClicked = SystemClock.elapsedRealtime()
        }
    }
}
