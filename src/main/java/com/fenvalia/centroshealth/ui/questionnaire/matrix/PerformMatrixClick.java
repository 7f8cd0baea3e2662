/*
 * Callback that receives the checked column per row, keyed in a SparseIntArray.
 */
package com.fenvalia.centroshealth.ui.questionnaire.matrix;

import android.util.SparseIntArray;

interface PerformMatrixClick{

    void onRowClicked(SparseIntArray checkedItemIds);
}
