/*
 * Holds the display settings of one matrix row: its styled text, the codes and widths of its
 * cells, its colours, its grid-line flags and which item is selected. Nothing here derives a
 * value. Every setter stores its argument as given, and lists are stored by reference, so later
 * changes to a passed list show through the getters.
 */
package com.fenvalia.centroshealth.api.model.matrixproperty;

import android.text.SpannableStringBuilder;

import java.util.List;

/**
 * Class to hold the row properties of a matrix question.
 */
public class MatrixRowProperties {

    // text is SpannableStringBuilder to hold styled text
    private SpannableStringBuilder text;
    /**
     * Codes are boxed Doubles, so the list may hold null entries. The field itself stays null
     * until setCodes is called.
     */
    private List<Double> codes;
    private String type;
    private List<Integer> rowsWidth;
    /**
     * Starts at -1 so that a row with no selection can be told apart from one whose first item, at
     * position 0, is selected.
     */
    private int selectedItemPosition = -1;
    /**
     * Unlike MatrixColumnProperties, this class does not extend MatrixProperties, so
     * headerColumnWidth is kept exactly as set and no percent-to-pixel conversion happens here.
     */
    private int rowBackgroundColor, alternateRowBackgroundColor, headerColumnWidth;
    private boolean showCodes, showHorizontalGridlines, showVerticalGridlines;
    /**
     * itemCount is set on its own and is not derived from the size of codes or rowsWidth.
     */
    private int itemCount;

    public List<Double> getCodes() {
        return codes;
    }

    public void setCodes(List<Double> codes) {
        this.codes = codes;
    }

    public boolean isShowCodes() {
        return showCodes;
    }

    public void setShowCodes(boolean showCodes) {
        this.showCodes = showCodes;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getSelectedItemPosition() {
        return selectedItemPosition;
    }

    public void setSelectedItemPosition(int selectedItemPosition) {
        this.selectedItemPosition = selectedItemPosition;
    }

    public void setRowsWidth(List<Integer> rowsWidth) {
        this.rowsWidth = rowsWidth;
    }

    public List<Integer> getRowsWidth() {
        return rowsWidth;
    }

    public SpannableStringBuilder getText() {
        return text;
    }

    public void setText(SpannableStringBuilder text) {
        this.text = text;
    }

    public int getRowBackgroundColor() {
        return rowBackgroundColor;
    }

    public void setRowBackgroundColor(int rowBackgroundColor) {
        this.rowBackgroundColor = rowBackgroundColor;
    }

    public int getAlternateRowBackgroundColor() {
        return alternateRowBackgroundColor;
    }

    public void setAlternateRowBackgroundColor(int alternateRowBackgroundColor) {
        this.alternateRowBackgroundColor = alternateRowBackgroundColor;
    }

    public int getHeaderColumnWidth() {
        return headerColumnWidth;
    }

    public void setHeaderColumnWidth(int headerColumnWidth) {
        this.headerColumnWidth = headerColumnWidth;
    }

    public boolean isShowHorizontalGridlines() {
        return showHorizontalGridlines;
    }

    public void setShowHorizontalGridlines(boolean showHorizontalGridlines) {
        this.showHorizontalGridlines = showHorizontalGridlines;
    }

    public boolean isShowVerticalGridlines() {
        return showVerticalGridlines;
    }

    public void setShowVerticalGridlines(boolean showVerticalGridlines) {
        this.showVerticalGridlines = showVerticalGridlines;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }
}
