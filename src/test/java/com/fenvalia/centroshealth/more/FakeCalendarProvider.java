package com.fenvalia.centroshealth.more;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.Map;
import java.util.TreeMap;

/**
 * The device's calendar (which Robolectric lacks), kept in memory: one synced account calendar, and the events and
 * reminders apps write into it.
 */
public class FakeCalendarProvider extends ContentProvider {

    /** Events by id, as written: the visits the app put into the calendar. */
    public static final Map<Long, ContentValues> EVENTS = new TreeMap<>();
    private static long nextId = 1;

    @Override
    public boolean onCreate() {
        EVENTS.clear();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        if (uri.getPath().startsWith("/calendars")) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "name", "account_name", "account_type"});
            cursor.addRow(new Object[]{7, "Personal", "patient@mail.example", "com.google"});
            return cursor;
        }
        // events, looked up by the visit id kept in UID_2445
        MatrixCursor cursor = new MatrixCursor(new String[]{CalendarContract.Events._ID});
        for (Map.Entry<Long, ContentValues> event : EVENTS.entrySet()) {
            if (args != null && args[0].equals(event.getValue().getAsString(CalendarContract.Events.UID_2445))) {
                cursor.addRow(new Object[]{event.getKey()});
            }
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = nextId++;
        if (uri.getPath().startsWith("/events")) {
            EVENTS.put(id, values);
        }
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        if (uri.getPath().startsWith("/events/")) {
            return EVENTS.remove(ContentUris.parseId(uri)) == null ? 0 : 1;
        }
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
