/*
 * Resolves string resources through a held Context so callers can fetch text by id, with an
 * overload that fills in format arguments.
 */
package com.fenvalia.centroshealth.auth.utils;

import android.content.Context;

public class ResourceManager {

    private Context context;

    public ResourceManager(Context context) {
        this.context = context;
    }

    public String getString(int idRes) {
        return context.getString(idRes);
    }

    public String getString(int idRes, Object ... formatArgs) {
        return context.getString(idRes, formatArgs);
    }
}
