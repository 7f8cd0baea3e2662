/*
 * Lets a view ask its host to switch the visible fragment, with the target described by an Intent.
 */
package com.fenvalia.centroshealth.state;

import android.content.Intent;

public interface FragmentChangeListener {

    void changeFragment(Intent intent);
}
