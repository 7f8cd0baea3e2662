/*
 * Defines the shared base for entries shown in a sectioned task list. Subclasses supply a display
 * name and a start time in milliseconds. The base keeps a row-kind tag, two position indexes and
 * three display flags that callers set while building the list. The first-item and last-item flags
 * are kept out of Jackson JSON, while the show-time flag, the public position fields and the tag
 * are left visible to it.
 */
package com.fenvalia.centroshealth.api.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

public abstract class TaskEntity extends BaseEntity {
    /**
     * Both edge flags start false and only change through their setters, so callers that lay out a
     * list must set them on every entry they place.
     */
    @JsonIgnore
    private boolean firstItem = false;
    @JsonIgnore
    private boolean lastItem = false;
    private boolean showTime = false;

    public int sectionPosition;
    public int listPosition;

    protected TYPE type;

    public boolean isFirstItem() {
        return firstItem;
    }

    public void setFirstItem(boolean firstItem) {
        this.firstItem = firstItem;
    }

    public boolean isLastItem() {
        return lastItem;
    }

    public void setLastItem(boolean lastItem) {
        this.lastItem = lastItem;
    }

    public abstract String getName();

    public TYPE getType() {
        return type;
    }

    public void setType(TYPE type) {
        this.type = type;
    }

    /**********************************************************************************************
     ** Time Section
     *********************************************************************************************/

    public abstract long getStartDateTimeInMSeconds();

    public boolean isShowTime() {
        return showTime;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    /**
     * Each constant carries an explicit int that getType() returns, independent of ordinal(), so
     * reordering the constants leaves those numbers unchanged.
     */
    public enum TYPE {
        TITLE(0),
        EVENTS_DATA(1),
        TIME_LINE(2),
        NO_TASK(3),
        VISITS_DATA(4),
        CONGRATULATION_TASK(5),
        VISIT_INFO(6),
        NO_VISIT(7),
        CONFIRMATION_VISIT_TASK(8),
        TITLE_QUESTIONNAIRE(9),
        COMPLETED_QUESTIONNAIRE_BUTTON(10),
        QUESTIONNAIRE_TASK(11);

        int type;
        TYPE(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
