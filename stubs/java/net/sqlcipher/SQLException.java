// Stand-in for net.sqlcipher's SQLException (the served SQLCipher's native libraries load only on
// Android; the database is handed on to android.database.sqlite instead, and nothing is encrypted):
// an SQL error, as the net.sqlcipher database classes throw it. It is also an
// android.database.SQLException.
package net.sqlcipher;

public class SQLException extends android.database.SQLException {
    public SQLException(String error, Throwable cause) {
        super(error, cause);
    }
}
