/*
 * Wraps one SQLite database file, whose name and version come from the caller, and runs raw SQL
 * strings against it. The helper's onCreate and onUpgrade do nothing, so tables exist only once
 * callers create them through executeSQL. AddColumn extends a table when a column is missing.
 * Queries come back in three shapes: a live Cursor, a flat list of column values, or a list of
 * per-row maps keyed by column index. Most methods log and swallow SQL errors, so callers usually
 * see an empty, zero, false or null result instead of an exception.
 */
package ds.com.bonsaif.bd;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class BD extends SQLiteOpenHelper {

    String TAG = "sr bd: ";

    public BD(Context context, String bd, int version) {
        super(context, bd, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Runs one statement that returns no rows. An error is logged and dropped, and the database is
     * closed afterwards either way.
     */
    public void executeSQL(String sql) {
        // Abrimos la base de datos en modo escritura
        SQLiteDatabase sqlq = this.getWritableDatabase();
        try {
            Log.d(TAG + " Execute bd", "" + sql);
            sqlq.execSQL(sql);
        } catch (Exception e) {
            Log.d(TAG + " err bd", "" + e.toString());
        } finally {
            sqlq.close();
        }
    }

    /**
     * Returns null when the query fails. The database is left open because the returned cursor
     * reads from it, and the caller must close the cursor.
     */
    public Cursor cursorSQL(String sql) {
        Cursor Ct = null;
        try {
            Log.d(TAG + " bd", "" + sql);
            SQLiteDatabase sqlq = this.getWritableDatabase();
            Ct = sqlq.rawQuery(sql, null);
        } catch (Exception e) {
            Log.d(TAG + " err cursor", "" + e.toString());
        }
        return Ct;
    }

    /**
     * Flattens the result row by row into one list of strings. For example, two rows of three
     * columns give six entries, the first three from row one. Row boundaries are lost, so the
     * column count (see getColumnCount) is needed to split them again. On error, the list holds
     * whatever was read before the failure.
     */
    public ArrayList ltSQL(String sql) {
        Log.d(TAG + " bd", sql);
        ArrayList lt = new ArrayList();
        try {
            SQLiteDatabase sqlq = this.getReadableDatabase();

            Cursor Ct = sqlq.rawQuery(sql, null);
            int colCnt = Ct.getColumnCount();
            if (Ct.moveToFirst()) {
                do {
                    for (int iNdx = 0; iNdx < colCnt; iNdx++) {
                        lt.add(Ct.getString(iNdx));
                    } // Cierre for
                } while (Ct.moveToNext());
            }// Cierre if
            Ct.close();
            sqlq.close();
        } catch (Exception e) {
            Log.d(TAG + " err lt bd", "" + e.toString());
        }
        return lt;
    }

    /**
     * Each element maps an Integer column index (0 for the first column) to that column's string
     * value. The raw ArrayList lets these Integer-keyed maps pass as the declared type, so lookups
     * must use Integer keys such as get(0). A failure in rawQuery is not caught and reaches the
     * caller, while errors during row reading are logged and the rows read so far are returned.
     */
    public ArrayList<HashMap<String, ?>> rsSQL(String sql) {
        ArrayList rs = new ArrayList();
        SQLiteDatabase sqlq = this.getReadableDatabase();

        Cursor Ct = sqlq.rawQuery(sql, null);
        int ccol = Ct.getColumnCount();
        try {
            if (Ct.moveToFirst()) {
                do {
                    // Cada fila se guarda con el indice de columna como clave
                    HashMap<Integer, String> hashRs = new HashMap<Integer, String>();
                    for (int iNdx = 0; iNdx < ccol; iNdx++) {
                        hashRs.put(iNdx, Ct.getString(iNdx));
                    } // Cierre for
                    rs.add(hashRs);
                } while (Ct.moveToNext());
            }// Cierre if

        } catch (Exception x) {
            Log.d(TAG + " bd", "" + x.toString());
        } finally {
            // Closes the cursor even when reading fails.
            Ct.close();
        }
        sqlq.close();
        return rs;
    }

    /**
     * Runs the query only to count its columns, and returns 0 if it fails.
     */
    public int getColumnCount(String sql) {
        int r = 0;
        try {
            SQLiteDatabase sqlq = this.getReadableDatabase();
            Cursor Ct = sqlq.rawQuery(sql, null);
            r = Ct.getColumnCount();
            Ct.close();
        } catch (Exception e) {
        }
        return r;
    }

    /**
     * True only when sqlite_master lists a table with exactly this name. If cursorSQL returns
     * null, the dereference throws and the catch leaves the result false.
     */
    public boolean TableExists(String tableName) {
        boolean r = false;
        try {
            String sql = "SELECT * FROM sqlite_master WHERE type = 'table' AND name = '" + tableName + "';";
            Cursor c = cursorSQL(sql);
            if (c.getCount() > 0) {
                r = true;
            }
            c.close();
        } catch (Exception e) {

        }
        return r;
    }

    public boolean isColumnExists(String tableName, String columnName) {
        SQLiteDatabase sqlq = this.getReadableDatabase();
        String sql = "PRAGMA table_info(" + tableName + ")";
        Cursor cursor = sqlq.rawQuery(sql, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                // Compares without case, as SQLite itself does for column names.
                if (columnName.equalsIgnoreCase(name)) {
                    cursor.close();
                    return true;
                }
            }
            cursor.close();
        }
        return false;
    }

    public void AddColumn(String tableName, String ColumnName, String Type) {
        Log.d(TAG + " bd", " AddColumn " + tableName + " " + ColumnName + " " + Type + ";");

        try {
            // Adds the column only when it is absent, so repeating the call for the same column
            // changes nothing. Errors, including those thrown by isColumnExists, are logged and
            // dropped.
            if (isColumnExists(tableName, ColumnName)) {

            } else {
                Log.d(TAG + " bd", "ALTER TABLE " + tableName + " ADD COLUMN " + ColumnName + " " + Type + ";");
                executeSQL("ALTER TABLE " + tableName + " ADD COLUMN " + ColumnName + " " + Type + ";");
            }
        } catch (Exception e) {
            Log.d(TAG + " bd error ", "" + e);
        }
    }
}
