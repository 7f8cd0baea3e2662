package com.fenvalia.centroshealth;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * The app's entry to Glide, as Glide's annotation processor generates it for EngageGlideModule:
 * Glide builds its request managers with GeneratedRequestManagerFactory, so they are
 * {@link GlideRequests}.
 */
public final class GlideApp {
    private GlideApp() {
    }

    public static GlideRequests with(Context context) {
        return (GlideRequests) Glide.with(context);
    }
}
