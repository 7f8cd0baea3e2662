/*
 * Converts a mobile app configuration record to and from a database row. The Cursor constructor
 * reads a row, and getDbContentValues writes the same two columns back.
 */
package com.fenvalia.centroshealth.api.model

import android.content.ContentValues
import android.database.Cursor

data class MobileAppConfig (
    var id: String? = null,
    var isCalendarIntegrationEnabled: Boolean? = null
) : BaseEntity() {

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    constructor(cursor: Cursor) : this() {
        this.id = cursor.getString(cursor.getColumnIndex("_id"))
        // The flag is stored as an integer, so any nonzero value reads as true. After this
        // constructor the flag is never null.
        this.isCalendarIntegrationEnabled = cursor.getInt(cursor.getColumnIndex("isCalendarIntegrationEnabled")) != 0
    }

    override fun getDbContentValues(): ContentValues {

        val values = ContentValues()

        values.put("_id", id)
        values.put("isCalendarIntegrationEnabled", isCalendarIntegrationEnabled)

        return values
    }
}
