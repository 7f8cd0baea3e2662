/*
 * Single read returning the stored AndroidCalendar entries.
 */
package com.fenvalia.centroshealth.api.service.dao;

import com.fenvalia.centroshealth.api.model.AndroidCalendar;

import java.util.List;

public interface SettingDAO {
    List<AndroidCalendar> getAndroidCalendarList();
}
