/*
 * Builds and binds one matrix row whose answer choices are shown as numeric code cells rather than
 * radio buttons. bindData sizes the row label from the header column width and picks a striped
 * background by adapter position. It then toggles the edge grid lines, builds the code cells and
 * dividers on the first bind only, restores the highlighted cell from the shared selection array,
 * and enables or disables the cells for view-only use. Each code cell gets its choice index as its
 * view id, so a click reports that index to the listener and later binds find the cell by it.
 * Every width added to the row is passed to one MatrixRowWidthManager, which receives the finished
 * row at the end.
 */
package com.fenvalia.centroshealth.ui.questionnaire.matrix;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fenvalia.centroshealth.api.model.matrixproperty.MatrixRowProperties;
import com.fenvalia.earlylook.R;

import java.util.List;

/**
 * View holder used for the type SelectItem.CODE_TYPE and is responsible for generating this layout view.
 */
final class CodeButtonViewHolder extends MatrixBaseViewHolder {

    private final TextView matrixText;
    private final LinearLayout codeGroup;
    private final LinearLayout matrixRow;
    private final View dividerVertical1;
    private final View dividerVertical2;
    private final View dividerHorizontal;
    /**
     * Loaded once per holder and reused for whichever cell is selected; a cell counts as selected
     * exactly when its background image holds a drawable.
     */
    private final Drawable clickedBgDrawable;

    /**
     * Created on the first bind from that row's header column width and never replaced, so later
     * binds keep adding to and updating the same instance.
     */
    private MatrixRowWidthManager matrixRowWidthManager;

    CodeButtonViewHolder(@NonNull View itemView, RadioBtItemClick listener, boolean isOnlyView) {
        super(itemView, listener, isOnlyView);

        matrixText = itemView.findViewById(R.id.matrixText);
        codeGroup = itemView.findViewById(R.id.codeGroup);
        matrixRow = itemView.findViewById(R.id.matrixRow);
        dividerVertical1 = itemView.findViewById(R.id.dividerVertical1);
        dividerVertical2 = itemView.findViewById(R.id.dividerVertical2);
        dividerHorizontal = itemView.findViewById(R.id.dividerHorizontal);
        clickedBgDrawable = resources.getDrawable(R.drawable.bg_matrix_radio_bt);
    }

    @Override
    void bindData(MatrixRowProperties matrixRowProperties, SparseIntArray itemStateArray) {
        //reuse the view and reset some properties
        int headerTextColumnWidth = matrixRowProperties.getHeaderColumnWidth();
        SpannableStringBuilder text = matrixRowProperties.getText();
        // Must run before the cells are generated, because it creates matrixRowWidthManager, which
        // addCustomCodeLayout and addDivider both call.
        setUpMatrixTextView(headerTextColumnWidth, text);

        int rowBackgroundColor;
        // Striping follows the adapter position: position 0 uses the row colour, 1 the alternate
        // colour, and 2 the row colour again.
        if (getAdapterPosition() % 2 == 0) {
            // even
            rowBackgroundColor = matrixRowProperties.getRowBackgroundColor();
        } else {
            // odd
            rowBackgroundColor = matrixRowProperties.getAlternateRowBackgroundColor();
        }

        matrixRow.setBackgroundColor(rowBackgroundColor);

        showGrids(
                matrixRowProperties.isShowHorizontalGridlines(),
                matrixRowProperties.isShowVerticalGridlines());

        // Cells are built only while the code group is empty. When RecyclerView reuses this holder
        // for another row, the existing cells with their codes and widths are kept, and only the
        // label, colours, grid lines and selection are refreshed.
        if (codeGroup.getChildCount() == 0) {
            generateRadioElementsWithDividerView(matrixRowProperties);
        }
        // Runs after generation because it finds the selected cell by its id among the code
        // group's children.
        checkSelectedItem(itemStateArray);

        // is preview?
        setEnableView();

        // Called last so the manager has every width that was added while the cells were built.
        matrixRowWidthManager.updateRowWidth(matrixRow, dividerHorizontal);
    }

    private void setUpMatrixTextView(final int headerColumnWidth, final SpannableStringBuilder text) {
        // The label fills the header column minus a divider on each side; for example, a 300px
        // header with 2px dividers gives a 296px label.
        int matrixTextWidth = headerColumnWidth - widthOfDividerPx * 2;
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(
                        matrixTextWidth,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
        matrixText.setLayoutParams(layoutParams);
        matrixText.setText(text);

        if (matrixRowWidthManager == null) {
            matrixRowWidthManager = new MatrixRowWidthManager(headerColumnWidth);
        }
    }

    /**
     * When the holder was created for view-only use, this disables every child, dividers included,
     * so taps on the cells do not trigger their click listeners.
     */
    void setEnableView() {
        int childCount = codeGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = codeGroup.getChildAt(i);
            if (childAt != null) {
                childAt.setEnabled(!isOnlyView);
            }
        }
    }

    /**
     * Adds one cell per choice in order, each followed by a divider when vertical grid lines are
     * on, so three choices give cell, divider, cell, divider, cell, divider.
     */
    void generateRadioElementsWithDividerView(MatrixRowProperties matrixRowProperties) {
        for (int i = 0; i < matrixRowProperties.getItemCount(); i++) {
            addCustomCodeLayout(i, matrixRowProperties);
            if (matrixRowProperties.isShowVerticalGridlines()) {
                addDivider();
            }
        }
    }

    /**
     * code % 1 is zero for whole values, so 3.0 becomes "3" while 2.5 stays "2.5".
     */
    private String convertCodeToString(Double code) {
        // whole numbers are shown without a fractional part
        if ((code % 1) == 0) {
            return String.valueOf(code.intValue());
        } else {
            return String.valueOf(code);
        }
    }

    private void addCustomCodeLayout(final int i, MatrixRowProperties matrixRowProperties) {
        //using LayoutInflater because of incoming different parameters: width and weight
        View singCodeTextView = LayoutInflater.from(context).inflate(
                R.layout.matrix_code_item, codeGroup, false);

        //set id to identify current item
        singCodeTextView.setId(i);
        // The id set just above is the choice index, and the click handler passes it to the
        // listener as the selected item.
        singCodeTextView.setOnClickListener(v -> changeClickItemAppearance(v));

        TextView textView = singCodeTextView.findViewById(R.id.code);
        List<Double> codes = matrixRowProperties.getCodes();
        Double code = codes.get(i);
        String codeStr = convertCodeToString(code);
        textView.setText(codeStr);
        // Codes and widths are both read by the choice index i, so both lists must hold at least
        // getItemCount() entries.
        int width = matrixRowProperties.getRowsWidth().get(i);
        //reduce the width with size of divider
        width -= widthOfDividerPx;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                singCodeTextView.getLayoutParams();
        // For example, a 120px column with a 2px divider gives a 118px cell, and the divider added
        // after it brings the total back to 120px.
        layoutParams.width = width;
        codeGroup.addView(singCodeTextView, layoutParams);
        // The reduced cell width is what gets counted; addDivider counts the divider width
        // separately.
        matrixRowWidthManager.plusAssign(width);
    }

    private void addDivider() {
        View view = new View(context);
        view.setBackgroundColor(resources.getColor(R.color.matrix_divider_color));
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(widthOfDividerPx, ViewGroup.LayoutParams.MATCH_PARENT);
        codeGroup.addView(view, layoutParams);
        matrixRowWidthManager.plusAssign(widthOfDividerPx);
    }

    /**
     * Handles a tap on a code cell. An empty background image marks the cell as unselected, and
     * only then are all cells reset, this one highlighted, and the listener given the row position
     * and this cell's choice index; tapping the already selected cell changes nothing.
     */
    private void changeClickItemAppearance(View view) {
        TextView code = view.findViewById(R.id.code);
        ImageView backGroundImage = view.findViewById(R.id.background_image);
        //used to ignore clicked events
        if (backGroundImage.getDrawable() == null) {
            clearToDefaultAppearance();
            setClickedAppearance(backGroundImage, code);
            listener.onItemClick(getAdapterPosition(), view.getId());
        }
    }

    private void setDefaultAppearance(ImageView backGroundImage, TextView code) {
        backGroundImage.setImageDrawable(null);
        code.setTextColor(Color.BLACK);
    }

    private void setClickedAppearance(ImageView backGroundImage, TextView code) {
        backGroundImage.setImageDrawable(clickedBgDrawable);
        code.setTextColor(Color.WHITE);
    }

    private void checkSelectedItem(SparseIntArray itemStateArray) {
        // The reset comes first because a reused holder may still show the highlight of the row it
        // showed before.
        clearToDefaultAppearance();

        // The shared array is keyed by adapter position; -1 is returned when the row has no entry
        // and means no cell is highlighted.
        int selectedResId = itemStateArray.get(getAdapterPosition(), -1);
        if (selectedResId != -1) {
            View clickedView = codeGroup.findViewById(selectedResId);
            TextView code = clickedView.findViewById(R.id.code);
            ImageView backGroundImage = clickedView.findViewById(R.id.background_image);
            setClickedAppearance(backGroundImage, code);
        }
    }

    /**
     * Looks children up by the ids 0 to childCount-1. Dividers get no id here, so only code cells
     * match, and ids past the last cell find nothing and are skipped by the null check.
     */
    private void clearToDefaultAppearance() {
        //clear the previous states for all children
        int childCount = codeGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = codeGroup.findViewById(i);
            if (child != null) {
                TextView code = child.findViewById(R.id.code);
                ImageView backGroundImage = child.findViewById(R.id.background_image);
                setDefaultAppearance(backGroundImage, code);
            }
        }
    }

    /**
     * Shows or hides only the row's own edge dividers; the dividers between cells are decided
     * once, when the cells are first built.
     */
    void showGrids(final boolean showHorizontalGridLines,
                   final boolean showVerticalGridLines) {

        dividerVertical1.setVisibility(showVerticalGridLines ? View.VISIBLE : View.GONE);
        dividerVertical2.setVisibility(showVerticalGridLines ? View.VISIBLE : View.GONE);
        dividerHorizontal.setVisibility(showHorizontalGridLines ? View.VISIBLE : View.GONE);
    }
}
