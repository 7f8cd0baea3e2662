package com.fenvalia.centroshealth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered in CentrosHealth for connectivity changes. It passes each change on as event 4;
 * listeners such as the offline request queue check the connection themselves.
 */
public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        CentrosHealth.getEventChangeManager().notifyChange(4, null);
    }
}
