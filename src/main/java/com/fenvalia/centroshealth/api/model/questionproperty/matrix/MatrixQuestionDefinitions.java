/*
 * Describes a whole matrix question as bound from JSON: the question text, whether it is required,
 * a header row and header column, data rows, columns and column groups, and display options such
 * as background colors and gridlines. It nests the other matrix types so one JSON object
 * deserializes into the full tree. The class only carries data; nothing here checks that rows,
 * columns and groups agree with one another.
 */
package com.fenvalia.centroshealth.api.model.questionproperty.matrix;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class MatrixQuestionDefinitions {

    /**
     * Colors are kept as raw strings exactly as received; nothing here parses or validates them.
     */
    @JsonProperty(value = "alternateRowBackgroundColor")
    private String alternateRowBackgroundColor;
    /**
     * columnGroups, columns and rows stay null when their keys are missing and can also arrive as
     * empty lists, so consumers must handle both.
     */
    @JsonProperty(value = "columnGroups")
    private List<ColumnGroups> columnGroups;
    @JsonProperty(value = "columns")
    private List<Column> columns;
    @JsonProperty(value = "headerColumn")
    private HeaderColumn headerColumn;
    @JsonProperty(value = "headerRow")
    private HeaderRow headerRow;
    @JsonProperty(value = "headerRowBackgroundColor")
    private String headerRowBackgroundColor;
    /**
     * Keeps the JSON key "isRequired"; the isRequired()/setRequired accessor names alone would
     * imply "required".
     */
    @JsonProperty(value = "isRequired")
    private boolean isRequired;
    @JsonProperty(value = "question")
    private String question;
    @JsonProperty(value = "rowBackgroundColor")
    private String rowBackgroundColor;
    @JsonProperty(value = "rows")
    private List<Row> rows;
    /**
     * The gridline flags are primitives, so both are false unless the JSON sets them.
     */
    @JsonProperty(value = "showHorizontalGridlines")
    private boolean showHorizontalGridlines;
    @JsonProperty(value = "showVerticalGridlines")
    private boolean showVerticalGridlines;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getHeaderRowBackgroundColor() {
        return headerRowBackgroundColor;
    }

    public void setHeaderRowBackgroundColor(String headerRowBackgroundColor) {
        this.headerRowBackgroundColor = headerRowBackgroundColor;
    }

    public String getRowBackgroundColor() {
        return rowBackgroundColor;
    }

    public void setRowBackgroundColor(String rowBackgroundColor) {
        this.rowBackgroundColor = rowBackgroundColor;
    }

    public String getAlternateRowBackgroundColor() {
        return alternateRowBackgroundColor;
    }

    public void setAlternateRowBackgroundColor(String alternateRowBackgroundColor) {
        this.alternateRowBackgroundColor = alternateRowBackgroundColor;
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

    public boolean isRequired() {
        return isRequired;
    }

    public void setRequired(boolean required) {
        isRequired = required;
    }

    public HeaderRow getHeaderRow() {
        return headerRow;
    }

    public void setHeaderRow(HeaderRow headerRow) {
        this.headerRow = headerRow;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object.
     */
    public List<Row> getRows() {
        return rows;
    }

    public void setRows(List<Row> rows) {
        this.rows = rows;
    }

    public HeaderColumn getHeaderColumn() {
        return headerColumn;
    }

    public void setHeaderColumn(HeaderColumn headerColumn) {
        this.headerColumn = headerColumn;
    }

    public List<ColumnGroups> getColumnGroups() {
        return columnGroups;
    }

    public void setColumnGroups(List<ColumnGroups> columnGroups) {
        this.columnGroups = columnGroups;
    }

    public List<Column> getColumns() {
        return columns;
    }

    public void setColumns(List<Column> columns) {
        this.columns = columns;
    }
}
