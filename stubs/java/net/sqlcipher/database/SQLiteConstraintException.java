// Stand-in for net.sqlcipher's SQLiteConstraintException (the served SQLCipher's native libraries
// load only on Android; the database is handed on to android.database.sqlite, and nothing is
// encrypted): a constraint (unique key, not null...) was violated.
package net.sqlcipher.database;

import net.sqlcipher.SQLException;

public class SQLiteConstraintException extends SQLException {
    public SQLiteConstraintException(String error, Throwable cause) {
        super(error, cause);
    }
}
