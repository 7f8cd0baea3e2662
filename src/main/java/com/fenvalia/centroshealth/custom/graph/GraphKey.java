/*
 * Holds one chart entry's name, value and colour, and lazily builds the fill paint used to draw
 * it.
 */
package com.fenvalia.centroshealth.custom.graph;

import android.graphics.Paint;

import androidx.annotation.ColorInt;

public class GraphKey {

    Paint paint;

    float value;
    int color;
    String name;

    GraphKey(String name, float value, @ColorInt int color) {
        this.value = value;
        this.color = color;
        this.name = name;
    }

    public float getValue() {
        return value;
    }

    public int getColor() {
        return color;
    }

    public String getName() {
        return name;
    }

    /**
     * Built on the first call and cached, so every later call returns the same antialiased fill
     * paint in the colour given at construction.
     */
    public Paint getPaint() {
        if (paint == null) {
            paint = new Paint();
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
        }
        return paint;
    }
}
