/*
 * Stores events as JSON rows in a SQLite table so they survive until sent, and reads them back.
 * Each event is serialized with the typed Gson from EventGson, which records its concrete class so
 * loading can rebuild the right subclass; rows that no longer parse are deleted while loading. The
 * EventStore methods saveEvent, saveEvents, loadEvents and removeEvents delegate to insertEvent,
 * insertAll, loadAllEvents and deleteEvents. Single inserts also watch an overflow limit that
 * empties the table.
 */
package com.mitetia.sdk.common.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mitetia.sdk.common.ForeSeeLog;
import com.mitetia.sdk.common.events.EventDispatcher;
import com.mitetia.sdk.common.events.model.DiagnosticEvent;
import com.mitetia.sdk.common.events.model.EventBatch;
import com.mitetia.sdk.common.events.model.ExceptionReport;
import com.mitetia.sdk.common.events.model.ForeSeeEvent;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.environment.Environment;
import com.mitetia.sdk.common.environment.keys.EnvironmentKey;
import com.mitetia.sdk.common.serialization.EventGson;
import com.mitetia.sdk.common.utils.DatabaseHelper;

import java.util.ArrayList;
import java.util.Locale;

public class SqlEventPersister extends DatabaseHelper implements EventStore {

    private static final int DB_VERSION = 2;
    private static final String DB_NAME = "ForeSee-EventLogging";
    private static final String TEXT_TYPE = "TEXT";

    private static final String EVENTS_TABLE = "Events";
    private static final String EVENT_ID_COLUMN = "EventId";
    /**
     * The unique constraint makes a second row with the same event id fail to insert, so
     * duplicates are rejected rather than stored twice.
     */
    private static final String EVENT_ID_DEFINITION = TEXT_TYPE + " not null unique";
    private static final String EVENT_JSON_COLUMN = "EventJson";

    public SqlEventPersister(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * For the Events table this produces "EventId TEXT not null unique, EventJson TEXT"; any other
     * table name gives an empty string.
     */
    private String buildColumnDefinitions(String tableName) {
        String columnString = "";
        // Events Table ********
        if (tableName.equals(EVENTS_TABLE)) {
            // Add Event ID
            columnString += String.format("%s %s", EVENT_ID_COLUMN, EVENT_ID_DEFINITION) + ", ";
            // Add Event JSON column
            columnString += String.format("%s %s", EVENT_JSON_COLUMN, TEXT_TYPE);
        }
        return columnString;
    }


    /**
     * Inserts each event with no surrounding transaction, so rows written before a failed one
     * stay. Returns true only if every insert succeeded and nothing threw; an empty list returns
     * true, and any exception is reported and gives false.
     */
    public boolean insertAll(ArrayList<ForeSeeEvent> events) {
        boolean success = false;
        try {
            SQLiteDatabase db = getWritableDatabase();

            boolean allInserted = true;
            for (ForeSeeEvent event : events) {
                String json = EventGson.getTypedGson().toJson(event, ForeSeeEvent.class);
                ForeSeeLog.log(ForeSeeLog.LogLevel.DEBUG, LogTags.PERSISTENCE, json);

                ContentValues contentValues = new ContentValues();
                contentValues.put(EVENT_ID_COLUMN, event.eventId);
                contentValues.put(EVENT_JSON_COLUMN, json);

                // SQLiteDatabase.insert returns -1 when the row could not be inserted
                if (db.insert(EVENTS_TABLE, EVENT_ID_COLUMN + "=?", contentValues) == -1L) {
                    allInserted = false;
                }
            }
            success = allInserted;
        } catch (Exception e) {
            EventDispatcher.reportException(new ExceptionReport(e, true));
        }
        return success;
    }

    @Override
    public boolean saveEvents(EventBatch eventBatch) {
        return insertAll(eventBatch.getEvents());
    }

    /**
     * Deletes by event id and keeps going after a miss, so every id is attempted; the result is
     * false if any id matched no row or an exception was reported. Empty input returns true.
     */
    public boolean deleteEvents(ArrayList<ForeSeeEvent> events) {
        boolean success = false;
        try {
            SQLiteDatabase db = getWritableDatabase();
            boolean allDeleted = true;
            for (ForeSeeEvent event : events) {
                int resultCode = db.delete(EVENTS_TABLE, EVENT_ID_COLUMN + "=?", new String[]{"" + event.eventId});
                allDeleted = allDeleted && (resultCode != 0);
            }
            success = allDeleted;
        } catch (Exception e) {
            EventDispatcher.reportException(new ExceptionReport(e, true));
        }
        return success;
    }

    @Override
    public EventBatch loadEvents(Context context) {
        ArrayList<ForeSeeEvent> events = loadAllEvents();
        EventBatch batch = new EventBatch(context);
        for (ForeSeeEvent event : events) {
            batch.addEvent(event);
        }
        return batch;
    }

    @Override
    public boolean saveEvent(ForeSeeEvent event) {
        return insertEvent(event);
    }

    @Override
    public boolean removeEvents(EventBatch eventBatch) {
        return deleteEvents(eventBatch.getEvents());
    }

    /**
     * Matches rows on their exact stored JSON text, which lets loadAllEvents remove rows that it
     * could not parse back into events.
     */
    public boolean deleteByJson(ArrayList<String> jsonEvents) {
        boolean success = false;
        try {
            SQLiteDatabase db = getWritableDatabase();
            boolean allDeleted = true;
            for (String jsonEvent : jsonEvents) {
                int resultCode = db.delete(EVENTS_TABLE,
                        EVENT_JSON_COLUMN + "=?", new String[]{"" + jsonEvent});
                allDeleted = allDeleted && (resultCode != 0);
            }
            success = allDeleted;
        } catch (Exception e) {
            EventDispatcher.reportException(new ExceptionReport(e, true));
        }
        return success;
    }

    public boolean insertEvent(ForeSeeEvent event) {
        String json = EventGson.getTypedGson().toJson(event, ForeSeeEvent.class);
        ForeSeeLog.log(ForeSeeLog.LogLevel.DEBUG, LogTags.PERSISTENCE, json);

        ContentValues contentValues = new ContentValues();
        contentValues.put(EVENT_ID_COLUMN, event.eventId);
        contentValues.put(EVENT_JSON_COLUMN, json);

        long insertResult = insertRow(EVENTS_TABLE, contentValues);

        // Once the insert result reaches the configured overflow limit, the table is emptied and a
        // DatabaseOverflow diagnostic is stored through this same method. It carries that result
        // as fs_quantity.
        if (insertResult >= Environment.getAsLong(EnvironmentKey.FORESEE_DB_OVERFLOW_LIMIT) && clearTable(getWritableDatabase(), EVENTS_TABLE)) {
            // The diagnostic is inserted after the clear, so it becomes the first row of the
            // emptied table.
            insertEvent(new DiagnosticEvent(DiagnosticEvent.DiagnosticType.DatabaseOverflow)
                    .addProperty("fs_quantity", insertResult));
        }

        // The result reflects only the original insert; the overflow clear runs after it, so the
        // event just saved is emptied along with the rest while true is still returned.
        return insertResult >= 0;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // Events Table
            db.execSQL(buildCreateTableSql(EVENTS_TABLE, buildColumnDefinitions(EVENTS_TABLE)));
        } catch (Exception e) {
            EventDispatcher.reportException(new ExceptionReport(e, true));
        }
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Locale.CANADA fixes how the version numbers are formatted regardless of the device
        // locale.
        ForeSeeLog.log(ForeSeeLog.LogLevel.DEBUG, LogTags.PERSISTENCE, String.format(
                Locale.CANADA,
                "Upgrading %s from v%d to v%d", db.toString(), oldVersion, newVersion));

        // Only the step from version 1 to 2 is handled; any other pair throws, so raising
        // DB_VERSION needs a matching branch here.
        if (oldVersion != 1 || newVersion != 2) {
            throw new IllegalArgumentException("You've added a new version of the database in SqlEventPersister.java" +
                    " and must implement onUpgrade");
        }

        // Upgrading drops stored events instead of converting them.
        clearTable(db, EVENTS_TABLE);
    }


    @Override
    public boolean tableExists() {
        // Looks up the Events table by name in sqlite_master; any returned name means it exists.
        return !queryColumn(getReadableDatabase(), "sqlite_master", "type='table' AND name=?",
                new String[]{EVENTS_TABLE}, "name").isEmpty();
    }


    public ArrayList<ForeSeeEvent> loadAllEvents() {
        ForeSeeLog.log(ForeSeeLog.LogLevel.DEBUG, LogTags.PERSISTENCE, "Retrieving all events from database");
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<String> results = queryColumn(db, EVENTS_TABLE, null, null, EVENT_JSON_COLUMN);

        ArrayList<ForeSeeEvent> events = new ArrayList<>();
        ArrayList<String> invalidEvents = new ArrayList<>();
        for (String dbResult : results) {
            ForeSeeEvent event = null;
            try {
                // The typed Gson returns null when a row has no internalType and throws when the
                // named class cannot be loaded; both cases land in invalidEvents.
                event = EventGson.getTypedGson().fromJson(dbResult, ForeSeeEvent.class);
            } catch (Exception ignored) {
                // unreadable rows are deleted below
            }
            if (event != null) {
                events.add(event);
            } else {
                invalidEvents.add(dbResult);
            }
        }
        // Runs even when invalidEvents is empty, in which case nothing is deleted.
        deleteByJson(invalidEvents);

        return events;
    }
}
