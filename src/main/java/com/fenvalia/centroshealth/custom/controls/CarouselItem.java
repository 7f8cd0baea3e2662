package com.fenvalia.centroshealth.custom.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * One item on the ring of a {@link Carousel}, declared as its child in the layout. The carousel
 * sets the item's angle on the ring (0 is the front) and its depth, 0 at the front.
 */
public class CarouselItem extends FrameLayout {

    private float currentAngle;
    private float itemZ;

    public CarouselItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getCurrentAngle() {
        return currentAngle;
    }

    void setCurrentAngle(float currentAngle) {
        this.currentAngle = currentAngle;
    }

    public float getItemZ() {
        return itemZ;
    }

    void setItemZ(float itemZ) {
        this.itemZ = itemZ;
    }
}
