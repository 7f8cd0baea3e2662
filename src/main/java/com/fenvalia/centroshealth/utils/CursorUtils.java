/*
 * Closes a cursor after running a callback on its rows. The callback takes no argument and is
 * expected to read the cursor at the position these loops have moved it to.
 */
package com.fenvalia.centroshealth.utils;

import android.database.Cursor;

public class CursorUtils {

    /**
     * Runs the producer once per row, from first to last. A null or empty cursor never calls it,
     * and the finally block closes the cursor even when the producer throws.
     */
    public static void processAllRows(Cursor cursor, Runnable producer) {
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    producer.run();
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Same contract as processAllRows, but only the first row is visited before closing.
     */
    public static void processFirstRow(Cursor cursor, Runnable producer) {
        try {
            if (cursor != null && cursor.moveToFirst()) {
                producer.run();
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

}
