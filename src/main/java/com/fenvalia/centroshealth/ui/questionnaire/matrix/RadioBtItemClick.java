/*
 * Callback for a single radio click, given the row position and the checked item id.
 */
package com.fenvalia.centroshealth.ui.questionnaire.matrix;

interface RadioBtItemClick {

    void onItemClick(int position, int checkedItemId);
}
