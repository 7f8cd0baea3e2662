/*
 * Counts finished Glide loads for a set of answer images and, once the count reaches the expected
 * number, shows every given view if at least one image loaded or hides them all otherwise. Success
 * and failure both advance one shared counter, and neither callback consumes the event, so Glide
 * still updates its target as usual.
 */
package com.fenvalia.centroshealth.ui.questionnaire;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

public class MultiSelectImageLoadListener implements RequestListener<Drawable> {

    private int expectedCount;
    private int counter;
    private boolean hasAtLeastOneImage;

    private List<View> answerImageViews;

    public MultiSelectImageLoadListener(int expectedCount, List<View> answerImageViews) {

        this.expectedCount = expectedCount;
        this.answerImageViews = answerImageViews;
    }

    @Override
    public boolean onResourceReady(
            Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

        hasAtLeastOneImage = true;
        counter++;
        tryUpdateImagesVisibility();
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

        counter++;
        tryUpdateImagesVisibility();
        return false;
    }

    // Once all images have finished loading, show the image views only if at least one image loaded
    private void tryUpdateImagesVisibility() {

        // Exact equality: with expectedCount 3, two failures and one success reach 3 and show the
        // views; later callbacks push counter past 3 and change nothing.
        if (counter == expectedCount) {
            for (View v : answerImageViews) {
                v.setVisibility(hasAtLeastOneImage ? View.VISIBLE : View.GONE);
            }
            hasAtLeastOneImage = false;
        }
    }
}
