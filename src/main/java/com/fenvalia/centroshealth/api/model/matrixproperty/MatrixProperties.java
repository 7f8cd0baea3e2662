package com.fenvalia.centroshealth.api.model.matrixproperty;

import com.fenvalia.centroshealth.api.model.questionproperty.matrix.Column;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract class to hold common width conversion methods of matrix properties
 */
abstract class MatrixProperties {

    /**
     * Fixed at construction; every conversion this instance makes scales against it.
     */
    private final int screenWidth;

    protected MatrixProperties(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    /**
     * Method to convert the percentages set for columns widths to the number of pixels on screen
     *
     * @param width percent width
     * @return number of screen pixels
     */
    protected int convertWidthPercent(int width) {
        // The divide is done in float, so the fraction reaches Math.round:
        // 25 percent of 1082 gives 27050 / 100 = 270.5, which rounds to 271.
        return Math.round((width * screenWidth) / 100f);
    }

    /**
     * Same as the method above but applied to the entire list of columns
     *
     * @param columnList list of columns with percent widths
     * @return list of columns properties with pixels instead of percent
     */
    protected List<Column> convertColumnListWidth(List<Column> columnList) {
        // Builds new Column objects in input order and leaves the input untouched; an empty list
        // gives an empty list.
        List<Column> convertedColumn = new ArrayList<>();

        for (int index = 0; index < columnList.size(); index++) {
            Column column = new Column();
            column.setText(columnList.get(index).getText());
            column.setCode(columnList.get(index).getCode());
            column.setGroup(columnList.get(index).getGroup());
            column.setType(columnList.get(index).getType());
            column.setValue(columnList.get(index).getValue());
            // Only these six fields are carried over. A field added to Column has to be copied
            // here too or it is lost.
            column.setWidth(convertWidthPercent(columnList.get(index).getWidth()));

            convertedColumn.add(column);
        }

        return convertedColumn;
    }
}
