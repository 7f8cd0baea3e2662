/*
 * Renders one matrix row: an optional header text followed by one radio button per column, each
 * wrapped in a FrameLayout whose id equals the column index, with optional divider views between
 * them. The radio elements are created only on the first bind of a holder and reused afterwards;
 * later binds only recolour the row, re-check the selection and set the enabled state.
 * setUpMatrixTextView creates the MatrixRowWidthManager, so it must run before generation, which
 * adds every element's width to that manager. Checks are read from a map keyed by adapter
 * position, and clicks are reported to the listener with the adapter position and column index.
 */
package com.fenvalia.centroshealth.ui.questionnaire.matrix;

import android.text.SpannableStringBuilder;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenvalia.centroshealth.api.model.matrixproperty.MatrixRowProperties;
import com.fenvalia.earlylook.R;

final class RadioButtonViewHolder extends MatrixBaseViewHolder {
    private TextView matrixText;
    private LinearLayout radioContainer;
    private LinearLayout matrixRow;
    private View dividerVertical1;
    private View dividerVertical2;
    private View dividerHorizontal;
    private MatrixRowWidthManager matrixRowWidthManager;

    /**
     * isOnlyView controls whether the radio elements are enabled, applied in setEnableView.
     */
    RadioButtonViewHolder(View itemView, RadioBtItemClick onItemClickListener, boolean isOnlyView) {
        super(itemView, onItemClickListener, isOnlyView);

        matrixText = itemView.findViewById(R.id.matrixText);
        radioContainer = itemView.findViewById(R.id.radioContainer);
        matrixRow = itemView.findViewById(R.id.matrixRow);
        dividerVertical1 = itemView.findViewById(R.id.dividerVertical1);
        dividerVertical2 = itemView.findViewById(R.id.dividerVertical2);
        dividerHorizontal = itemView.findViewById(R.id.dividerHorizontal);
    }

    @Override
    void bindData(MatrixRowProperties rowMatrixModel,
                  SparseIntArray tempSelectedPositionMap) {
        showGrids(rowMatrixModel.isShowHorizontalGridlines(), rowMatrixModel.isShowVerticalGridlines());

        SpannableStringBuilder text = rowMatrixModel.getText();
        int headerColumnWidth = rowMatrixModel.getHeaderColumnWidth();

        setUpMatrixTextView(headerColumnWidth, text);

        // Even adapter positions use the row colour and odd ones the alternate colour; for
        // example, position 3 gets the alternate colour.
        int rowBackGroundColor = getAdapterPosition() % 2 == 0 ? rowMatrixModel.getRowBackgroundColor() :
                rowMatrixModel.getAlternateRowBackgroundColor();

        matrixRow.setBackgroundColor(rowBackGroundColor);
        // Because generation happens once per holder, a recycled holder keeps the column count and
        // widths of the first row bound to it.
        if (radioContainer.getChildCount() == 0) { // if views are not created yet
            generateRadioElementsWithDividerView(rowMatrixModel);
        }

        // Runs after generation so that the manager holds the summed widths of the radios and
        // dividers.
        matrixRowWidthManager.updateRowWidth(matrixRow, dividerHorizontal);
        checkSelectedItem(tempSelectedPositionMap);
        setEnableView();

    }

    /**
     * A header width of 0 hides the text and the first vertical divider; otherwise the text width
     * is the header width minus two dividers, for example 200 − 2 × 2 = 196.
     */
    private void setUpMatrixTextView(int headerColumnWidth, SpannableStringBuilder text) {
        if (headerColumnWidth == 0) {
            dividerVertical1.setVisibility(View.GONE);
            matrixText.setVisibility(View.GONE);
            // The manager is created only once per holder, using the header width of the first
            // bind.
            if (matrixRowWidthManager == null) {
                matrixRowWidthManager = new MatrixRowWidthManager(headerColumnWidth);
            }
        } else {
            int matrixTextWidth = headerColumnWidth - widthOfDividerPx * 2;

            if (matrixRowWidthManager == null) {
                matrixRowWidthManager = new MatrixRowWidthManager(headerColumnWidth);
            }

            LinearLayout.LayoutParams layoutTextView = new LinearLayout.LayoutParams(matrixTextWidth,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            matrixText.setLayoutParams(layoutTextView);
            matrixText.setText(text);
        }
    }

    /**
     * Sets the enabled state of both each container and the radio inside it.
     */
    void setEnableView() {
        for (int i = 0; i < radioContainer.getChildCount(); i++) {
            View childAt = radioContainer.getChildAt(i);
            childAt.setEnabled(!isOnlyView);
            if (childAt instanceof FrameLayout) {
                ((FrameLayout) childAt).getChildAt(0).setEnabled(!isOnlyView);
            }
        }
    }

    private void checkSelectedItem(SparseIntArray itemFlowCheckedPositionMap) {
        clearToDefaultAppearance();
        // When the row has no entry, -1 is used; -1 is View.NO_ID, for which findViewById returns
        // null, so no radio is checked.
        int checkedItemId = itemFlowCheckedPositionMap.get(getAdapterPosition(), -1);

        final View viewById = radioContainer.findViewById(checkedItemId);
        if (viewById != null) {
            // The container is found rather than its inner radio with the same id, because the
            // search tests each child before that child's descendants.
            FrameLayout radioButtonContainer = (FrameLayout) viewById;
            ((RadioButton) radioButtonContainer.getChildAt(0)).setChecked(true);
        }
    }

    /**
     * The loop runs over the child count, which includes dividers, so ids past the last column
     * index find no view.
     */
    private void clearToDefaultAppearance() {
        for (int i = 0; i < radioContainer.getChildCount(); i++) {
            final View viewById = radioContainer.findViewById(i);

            if (viewById != null) {
                FrameLayout radioButtonContainer = (FrameLayout) viewById;
                ((RadioButton) radioButtonContainer.getChildAt(0)).setChecked(false);
            }
        }
    }

    /**
     * Adds one radio per column, followed by a divider after each one when vertical gridlines are
     * shown.
     */
    void generateRadioElementsWithDividerView(MatrixRowProperties rowMatrixModel) {
        for (int i = 0; i < rowMatrixModel.getItemCount(); i++) {
            addRadioButton(rowMatrixModel, i, widthOfDividerPx);

            if (rowMatrixModel.isShowVerticalGridlines()) {
                addDivider(widthOfDividerPx);
            }
        }
    }

    private void addRadioButton(MatrixRowProperties row, int currentItem, int widthOfDividerPx) {
        final LayoutInflater inflater = LayoutInflater.from(context);

        FrameLayout container = (FrameLayout) inflater.inflate(R.layout.matrix_radio_item,
                radioContainer, false);

        // The column index serves as the id of both the container and the radio; check, clear and
        // the listener callback all rely on it.
        container.setId(currentItem);

        RadioButton radio = (RadioButton) container.getChildAt(0);
        radio.setId(currentItem);
        radio.setOnCheckedChangeListener((compoundButton, b) -> onCheckedChange(compoundButton, b));

        // We must count divider width
        int radioButtonWidth = row.getRowsWidth().get(currentItem) - widthOfDividerPx;

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
        params.width = radioButtonWidth;
        radioContainer.addView(container, params);

        matrixRowWidthManager.plusAssign(radioButtonWidth);
    }

    /**
     * Unchecks every radio, then re-checks the clicked one and reports the adapter position and
     * column index.
     */
    private void onCheckedChange(CompoundButton compoundButton, boolean isChecked) {
        clearToDefaultAppearance();
        if (isChecked) {
            compoundButton.setChecked(true);
            listener.onItemClick(getAdapterPosition(), compoundButton.getId());
        }
    }

    private void addDivider(int widthOfDividerPx) {
        LinearLayout.LayoutParams paramsDivider = new LinearLayout.LayoutParams(widthOfDividerPx,
                ViewGroup.LayoutParams.MATCH_PARENT);
        View dividerView = new View(context);

        dividerView.setBackgroundColor(resources.getColor(R.color.matrix_divider_color));
        radioContainer.addView(dividerView, paramsDivider);

        matrixRowWidthManager.plusAssign(widthOfDividerPx);
    }

    /**
     * The two vertical dividers follow the vertical gridline flag and the horizontal divider
     * follows the horizontal one.
     */
    void showGrids(boolean isHorizontalGridVisible, boolean isVerticalGridVisible) {
        dividerVertical1.setVisibility(isVerticalGridVisible ? View.VISIBLE : View.GONE);
        dividerVertical2.setVisibility(isVerticalGridVisible ? View.VISIBLE : View.GONE);
        dividerHorizontal.setVisibility(isHorizontalGridVisible ? View.VISIBLE : View.GONE);
    }

}
