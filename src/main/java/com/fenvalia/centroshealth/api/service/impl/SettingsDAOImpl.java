/*
 * Reads the device calendars from the Android calendar provider and returns the ones worth
 * offering, skipping local, birthday and holiday calendars by comparing against string resources.
 * Without READ_CALENDAR permission it logs and returns an empty list without querying.
 */
package com.fenvalia.centroshealth.api.service.impl;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.fenvalia.centroshealth.api.db.DatabaseHelper;
import com.fenvalia.centroshealth.api.model.AndroidCalendar;
import com.fenvalia.centroshealth.api.service.dao.BaseDAO;
import com.fenvalia.centroshealth.api.service.dao.SettingDAO;
import com.fenvalia.centroshealth.utils.CursorUtils;
import com.fenvalia.earlylook.R;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pub.devrel.easypermissions.EasyPermissions;

public class SettingsDAOImpl extends BaseDAO implements SettingDAO {
    private static final Logger logger = LoggerFactory.getLogger(SettingsDAOImpl.class);

    /**
     * Used for the permission check, the content resolver and the label strings.
     */
    private Context mContext;

    SettingsDAOImpl(DatabaseHelper dbHelper, String baseUrl, Context mContext) {
        super(dbHelper, baseUrl);
        this.mContext = mContext;
    }


    @SuppressLint("MissingPermission")
    @Override
    public List<AndroidCalendar> getAndroidCalendarList() {
        List<AndroidCalendar> androidCalendars = new ArrayList<>();
        if (EasyPermissions.hasPermissions(mContext, Manifest.permission.READ_CALENDAR)) {
            Uri calendarUri = CalendarContract.Calendars.CONTENT_URI;
            // Only calendars that are visible and set to sync events are queried. They are sorted
            // by ascending _ID so the order is the same on every call.
            String whereClause = CalendarContract.Calendars.VISIBLE + " = 1 AND " + CalendarContract.Calendars.SYNC_EVENTS + " =1 ";
            String orderBy = CalendarContract.Calendars._ID + " ASC";
            Cursor cursor = mContext.getContentResolver().query(calendarUri, null, whereClause, null, orderBy);
            // Each row is turned into an AndroidCalendar from the cursor at its current position,
            // so the model has to be built inside this callback.
            CursorUtils.processAllRows(cursor, () -> {
                AndroidCalendar androidCalendar = new AndroidCalendar(cursor);
                //Filter out local, birthday and holiday calendars
                if (!androidCalendar.getAccountType().equalsIgnoreCase(mContext.getString(R.string.lbl_local_calendar))
                        && androidCalendar.getDisplayName() != null &&
                        !androidCalendar.getDisplayName().trim().equalsIgnoreCase(mContext.getString(R.string.lbl_birthdays))
                        && !androidCalendar.getDisplayName().trim().startsWith(mContext.getString(R.string.lbl_holidays))) {
                    // Reached only when all of these hold: the account type differs from the local
                    // label, ignoring case; the name is not null; the trimmed name is not the
                    // birthday label, ignoring case; and the trimmed name does not start with the
                    // holiday label, a check that does not ignore case.
                    androidCalendars.add(androidCalendar);
                }

            });
        } else {
            logger.error("Can't import calendar, no READ_CALENDAR permission", "calendar");
        }
        // Empty when permission is missing or no row passes the filter; the list returned is never
        // null.
        return androidCalendars;
    }

}
