/*
 * Supplies an answered date both as a DateTime and as a display string.
 */
package com.fenvalia.centroshealth.ui.questionnaire.fragments.datepicker;

import org.joda.time.DateTime;

public interface BaseDateContainer {
    String getAnsweredString();

    DateTime getAnsweredDate();
}
