package com.fenvalia.centroshealth.custom.controls;

import android.view.View;

/**
 * Told which item of a {@link Carousel} was selected, by its position and view.
 */
public interface OnSelectedListener {

    void onSelected(int position, View view);
}
