/*
 * Lets the home screen adjust menu items for the fragment currently shown.
 */
package com.fenvalia.centroshealth.ui;

import android.view.Menu;

import androidx.annotation.NonNull;

public interface HomeMenuStrategy {
    <T> void handleMenuOptions(@NonNull Menu menu, boolean studyDataAvailable, T currentFrag);
}
