/*
 * Adds small SQL helpers on top of SQLiteOpenHelper for subclasses that keep their own tables:
 * building a CREATE TABLE statement, inserting a row, clearing a table and reading one column.
 * insertRow opens the writable database itself, while clearTable and queryColumn take a database
 * from the caller, so they can run on the handle given to onCreate or onUpgrade.
 */
package com.mitetia.sdk.common.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public abstract class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    protected String buildCreateTableSql(String tableName, String columnDefinitions) {
        // Example: ("Events", "EventId TEXT") gives CREATE TABLE Events (EventId TEXT); both parts
        // are inserted unquoted.
        return String.format("CREATE TABLE %s (%s)", tableName, columnDefinitions);
    }

    /**
     * The new row id, or -1 when the row could not be inserted.
     */
    protected long insertRow(String tableName, ContentValues contentValues) {
        // SQLiteDatabase.insert turns SQL errors such as a unique-key clash into the -1 result
        // instead of throwing.
        return getWritableDatabase().insert(tableName, null, contentValues);
    }

    /**
     * Deletes every row. False when the table is not there.
     */
    protected boolean clearTable(SQLiteDatabase db, String tableName) {
        try {
            // A null where-clause deletes all rows.
            db.delete(tableName, null, null);
            return true;
        } catch (SQLiteException e) {
            return false;
        }
    }

    protected ArrayList<String> queryColumn(SQLiteDatabase db, String tableName, String selection,
                                            String[] selectionArgs, String column) {
        ArrayList<String> values = new ArrayList<>();
        // The cursor is closed even if reading a row throws; a SQLiteException from the query
        // itself, such as for a missing table, reaches the caller.
        try (Cursor cursor = db.query(tableName, new String[]{column}, selection, selectionArgs, null, null, null)) {
            while (cursor.moveToNext()) {
                // Index 0 is the only requested column; a null cell is added as null.
                values.add(cursor.getString(0));
            }
        }
        return values;
    }
}
