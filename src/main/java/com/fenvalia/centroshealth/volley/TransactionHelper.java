/*
 * Deletes stored transaction rows whose url column equals the given value, through one lazily
 * created instance that holds the database helper; the writable database is opened with the
 * encryption key from the current event-change state, so that state must hold the key before any
 * call.
 */
package com.fenvalia.centroshealth.volley;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.api.db.DatabaseHelper;

class TransactionHelper {

    static private TransactionHelper instance;

    private DatabaseHelper dbHelper;

    private TransactionHelper() {
        this.dbHelper = DatabaseHelper.getInstance(CentrosHealth.getAppContext());
    }

    private static TransactionHelper getInstance() {
        if (instance == null) {
            instance = new TransactionHelper();
        }

        return instance;
    }

    static void clearTransactions(final String transactionType) {
        TransactionHelper transHelper = TransactionHelper.getInstance();

        String pin = CentrosHealth.getEventChangeManager().getState().getEncryptionKey();

        // The value is bound to the placeholder rather than joined into the SQL text.
        String deleteSQL = "DELETE FROM transactions WHERE url =?";

        transHelper.dbHelper.getWritableDatabase(pin).execSQL(deleteSQL, new String[]{transactionType});
    }
}
