/*
 * Holds what both matrix row holders share: the item view's context and resources, the click
 * listener, the view-only flag, and the divider width in pixels read from R.dimen.divider when the
 * holder is constructed. Subclasses implement bindData, which the adapter calls with a row's
 * properties and the shared selection array.
 */
package com.fenvalia.centroshealth.ui.questionnaire.matrix;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvalia.centroshealth.api.model.matrixproperty.MatrixRowProperties;
import com.fenvalia.earlylook.R;

/**
 * Base view holder implementation of the matrix view holders which has common properties.
 */
abstract class MatrixBaseViewHolder extends RecyclerView.ViewHolder {
    final Context context;
    final Resources resources;
    final RadioBtItemClick listener;
    final boolean isOnlyView;

    int widthOfDividerPx;

    MatrixBaseViewHolder(@NonNull View itemView, RadioBtItemClick listener, boolean isOnlyView) {
        super(itemView);

        this.context = itemView.getContext();
        this.listener = listener;
        this.isOnlyView = isOnlyView;

        resources = itemView.getResources();
        widthOfDividerPx = resources.getDimensionPixelSize(R.dimen.divider);
    }

    abstract void bindData(MatrixRowProperties matrixRowProperties, SparseIntArray itemStateArray);
}
