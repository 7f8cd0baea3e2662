/*
 * Only the header column width and the column list are converted, and only at set time, through
 * the conversion inherited from MatrixProperties. Question text, header row text, colour and
 * grid-line flags are stored exactly as given.
 */
package com.fenvalia.centroshealth.api.model.matrixproperty;

import com.fenvalia.centroshealth.api.model.questionproperty.matrix.Column;

import java.util.List;

/**
 * Class to hold the properties of a matrix question whose column widths are converted from
 * percentages to pixels based on the screen width.
 */
public class MatrixColumnProperties extends MatrixProperties {

    private String questionText, headerRowText;
    private List<Column> columnList;
    private int headerColumnWidth, columnColor;
    private boolean showHorizontalGridLines, showVerticalGridLines;


    /**
     * Every later width conversion uses this screenWidth, and it cannot be changed after
     * construction.
     */
    public MatrixColumnProperties(int screenWidth) {
        super(screenWidth);
    }

    public String getQuestionText() {
        return questionText;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public String getHeaderRowText() {
        return headerRowText;
    }

    public void setHeaderRowText(String headerRowText) {
        this.headerRowText = headerRowText;
    }

    public int getHeaderColumnWidth() {
        return headerColumnWidth;
    }

    /**
     * Takes a percent and stores pixels, so the getter returns pixels. On a 1080 screen, 30
     * becomes 30 * 1080 / 100 = 324. Passing an already converted value would convert it again.
     */
    public void setHeaderColumnWidth(int headerColumnWidth) {
        this.headerColumnWidth = convertWidthPercent(headerColumnWidth);
    }

    public int getColumnColor() {
        return columnColor;
    }

    public void setColumnColor(int columnColor) {
        this.columnColor = columnColor;
    }

    public List<Column> getColumnList() {
        return columnList;
    }

    /**
     * Stores a new list of new Column objects with pixel widths, not the list passed in. A null
     * list throws NullPointerException at size().
     */
    public void setColumnList(List<Column> columnList) {
        this.columnList = convertColumnListWidth(columnList);
    }

    public boolean isShowHorizontalGridLines() {
        return showHorizontalGridLines;
    }

    public void setShowHorizontalGridLines(boolean showHorizontalGridLines) {
        this.showHorizontalGridLines = showHorizontalGridLines;
    }

    public boolean isShowVerticalGridLines() {
        return showVerticalGridLines;
    }

    public void setShowVerticalGridLines(boolean showVerticalGridLines) {
        this.showVerticalGridLines = showVerticalGridLines;
    }
}
