/*
 * Offers static entry points that tie the event store to the sender: init builds a SQLite-backed
 * store and a transmitter, logEvent saves an event and asks the sender to schedule a send, and
 * onBatchTransmitted deletes a sent batch. init must run before logEvent or onBatchTransmitted,
 * since the store, sender and context fields stay null until then. The two report methods only
 * write to the Android log under the events tag, at error and warning level.
 */
package com.mitetia.sdk.common.events;

import android.content.Context;
import android.util.Log;

import com.mitetia.sdk.common.ForeSeeLog;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.events.model.EventBatch;
import com.mitetia.sdk.common.events.model.ExceptionReport;
import com.mitetia.sdk.common.events.model.ForeSeeEvent;
import com.mitetia.sdk.common.network.TransmissionCallback.TransmissionError;
import com.mitetia.sdk.common.persistence.EventStore;
import com.mitetia.sdk.common.persistence.SqlEventPersister;
import com.mitetia.sdk.common.transmission.EventSender;
import com.mitetia.sdk.common.transmission.EventTransmitter;

/**
 * Where the store and the sender meet: logged events are saved, then sent in a batch that is
 * removed from the store once the server has taken it.
 */
public class EventDispatcher {
    /**
     * Passed on to the sender with each scheduleTransmit call.
     */
    private static Context context;
    private static EventStore store;
    private static EventSender sender;

    public static void init(Context context) {
        EventDispatcher.context = context;
        // Calling init again replaces the store and sender with new ones.
        store = new SqlEventPersister(context);
        sender = new EventTransmitter();
    }

    public static void logEvent(ForeSeeEvent event) {
        // Saving comes first so the scheduled send can find the event in the store; the boolean
        // results of both calls are not checked.
        store.saveEvent(event);
        sender.scheduleTransmit(context, store);
    }

    public static void onBatchTransmitted(EventBatch batch) {
        store.removeEvents(batch);
    }

    public static void reportException(ExceptionReport report) {
        // Log.getStackTraceString puts the whole stack trace into one log message.
        ForeSeeLog.log(ForeSeeLog.LogLevel.ERROR, LogTags.EVENTS, (report.handled ? "Handled" : "Unhandled")
                + " exception: " + Log.getStackTraceString(report.exception));
    }

    public static void reportTransmissionError(TransmissionError error) {
        // The error appears by its enum constant name.
        ForeSeeLog.log(ForeSeeLog.LogLevel.WARN, LogTags.EVENTS, "Transmission error: " + error);
    }
}
