/*
 * Places one question inside a matrix, as read from JSON: integer references to a definition, the
 * first and last matrix questions, a row and a column group, plus a list of column numbers. All
 * fields are plain values with no checks, so the consuming code decides what each number refers
 * to.
 */
package com.fenvalia.centroshealth.api.model.questionproperty.matrix;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class MatrixProperty {

    /**
     * The primitive int fields default to 0 when their keys are absent from the JSON, so a stored
     * 0 cannot be told apart from a missing value.
     */
    @JsonProperty("columnGroup")
    private int columnGroup;
    /**
     * Unlike the int fields, columns stays null when the key is absent, so callers must check it
     * before iterating.
     */
    @JsonProperty("columns")
    private List<Integer> columns;
    @JsonProperty("definition")
    private int definition;
    @JsonProperty("matrixEndQuestion")
    private int matrixEndQuestion;
    @JsonProperty("matrixStartQuestion")
    private int matrixStartQuestion;
    @JsonProperty("row")
    private int row;

    public int getDefinition() {
        return definition;
    }

    public void setDefinition(int definition) {
        this.definition = definition;
    }

    public int getMatrixStartQuestion() {
        return matrixStartQuestion;
    }

    public void setMatrixStartQuestion(int matrixStartQuestion) {
        this.matrixStartQuestion = matrixStartQuestion;
    }

    public int getMatrixEndQuestion() {
        return matrixEndQuestion;
    }

    public void setMatrixEndQuestion(int matrixEndQuestion) {
        this.matrixEndQuestion = matrixEndQuestion;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getColumnGroup() {
        return columnGroup;
    }

    public void setColumnGroup(int columnGroup) {
        this.columnGroup = columnGroup;
    }

    public List<Integer> getColumns() {
        return columns;
    }

    public void setColumns(List<Integer> columns) {
        this.columns = columns;
    }
}
