/*
 * Holds a notification's title and its Bundle of extras, set once in the constructor and read
 * through the getters.
 */
package com.fenvalia.centroshealth;

import android.os.Bundle;

public class NotificationInfo {

    private String title;

    private Bundle bundle;

    public NotificationInfo(String title, Bundle bundle) {
        this.title = title;
        this.bundle = bundle;
    }

    public String getTitle() {
        return title;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
