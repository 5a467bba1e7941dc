/*
 * Exercises SqlEventPersister on a Robolectric database: saving, loading and removing events,
 * duplicates in single and batch saves, rows whose JSON cannot be read, the overflow limit taken
 * from a system property, and the upgrade from a version-one schema. tearDown clears the overflow
 * property so a lowered limit cannot leak into later tests.
 */
package com.mitetia.sdk.common.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mitetia.sdk.common.events.model.DiagnosticEvent;
import com.mitetia.sdk.common.events.model.EventBatch;
import com.mitetia.sdk.common.events.model.ForeSeeEvent;
import com.mitetia.sdk.common.serialization.EventGson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SqlEventPersisterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SqlEventPersister store = new SqlEventPersister(context);

    @After
    public void tearDown() {
        System.clearProperty("FORESEE_DB_OVERFLOW_LIMIT");
    }

    /**
     * Reduces events to their ids so lists compare by value, as the event classes define no
     * equals.
     */
    private static List<String> ids(List<ForeSeeEvent> events) {
        List<String> ids = new ArrayList<>();
        for (ForeSeeEvent event : events) {
            ids.add(event.eventId);
        }
        return ids;
    }

    @Test
    public void savesLoadsAndRemovesEvents() {
        ForeSeeEvent first = diagnostic();
        ForeSeeEvent second = diagnostic();
        assertTrue(store.saveEvent(first));
        assertTrue(store.saveEvent(second));
        // Saving the same event again returns false, since its id is already stored.
        assertFalse(store.saveEvent(first));

        EventBatch batch = store.loadEvents(context);
        // Events load in the order they were saved.
        assertEquals(List.of(first.eventId, second.eventId), ids(batch.getEvents()));
        assertTrue(store.removeEvents(batch));
        // A second removal of the same batch returns false once its rows are gone.
        assertFalse(store.removeEvents(batch));
        assertEquals(List.of(), store.loadAllEvents());

        // one id already stored makes the batch false, and the others are written all the same
        store.saveEvent(second);
        ForeSeeEvent third = diagnostic();
        batch.addEvent(third);
        assertFalse(store.saveEvents(batch));
        // Order follows insertion: second was saved on its own, then the batch wrote first and
        // third.
        assertEquals(List.of(second.eventId, first.eventId, third.eventId), ids(store.loadAllEvents()));

        // checking for the table leaves its rows in place
        assertTrue(store.tableExists());
        // Three rows remain: second, plus first and third from the batch.
        assertEquals(3, store.loadAllEvents().size());
    }

    @Test
    public void unreadableRowIsDroppedAndDeleted() {
        // Writes a row straight into Events whose JSON has no internalType, which the typed reader
        // turns into null.
        store.getWritableDatabase().insert("Events", null, row("{\"eventId\":\"broken\"}"));
        ForeSeeEvent event = diagnostic();
        store.saveEvent(event);

        // Loading skips the unreadable row and returns only the valid event.
        assertEquals(List.of(event.eventId), ids(store.loadAllEvents()));
        // One row left in the table shows that loading also deleted the broken row.
        assertEquals(1, DatabaseUtils.queryNumEntries(store.getReadableDatabase(), "Events"));
    }

    @Test
    public void reachingTheOverflowLimitLeavesOnlyADiagnostic() {
        // With the limit at 3, the third insert into the new table gets row id 3 and reaches it.
        System.setProperty("FORESEE_DB_OVERFLOW_LIMIT", "3");
        store.saveEvent(diagnostic());
        store.saveEvent(diagnostic());
        // The save that reaches the limit still returns true.
        assertTrue(store.saveEvent(diagnostic()));

        List<ForeSeeEvent> events = store.loadAllEvents();
        // After overflow the store holds one diagnostic event in place of the three saved ones.
        assertEquals(1, events.size());
        DiagnosticEvent diagnostic = (DiagnosticEvent) events.get(0);
        assertEquals(DiagnosticEvent.DiagnosticType.DatabaseOverflow, diagnostic.diagnosticType);
        // fs_quantity is 3.0, matching the three saves made before the limit was reached.
        assertEquals(3.0, diagnostic.properties.get("fs_quantity"), 0);
    }

    @Test
    public void upgradeFromVersionOneDropsStoredEvents() {
        // A helper at version 1 under the persister's database name creates the old table, so the
        // persister's later open goes through its upgrade.
        SQLiteOpenHelper versionOne = new SQLiteOpenHelper(context, "ForeSee-EventLogging", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE Events (EventId TEXT not null unique, EventJson TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // A well-formed typed event is stored, so the empty result below comes from the upgrade
        // dropping it, not from an unreadable row.
        versionOne.getWritableDatabase().insert("Events", null,
                row(EventGson.getTypedGson().toJson(diagnostic(), ForeSeeEvent.class)));
        // Closing releases the database before the persister opens it at its own version.
        versionOne.close();

        assertEquals(List.of(), store.loadAllEvents());
    }

    private static ForeSeeEvent diagnostic() {
        return new DiagnosticEvent(DiagnosticEvent.DiagnosticType.DatabaseOverflow);
    }

    private static ContentValues row(String json) {
        ContentValues row = new ContentValues();
        // EventId takes the JSON's hash code, giving each of these rows an id derived from its
        // content.
        row.put("EventId", json.hashCode());
        row.put("EventJson", json);
        return row;
    }
}
