/*
 * Describes persistence for events: saving single events or batches, loading a batch for a
 * context, removing a sent batch and checking the table, with the save, remove and table checks
 * reporting their outcome as booleans.
 */
package com.mitetia.sdk.common.persistence;

import android.content.Context;

import com.mitetia.sdk.common.events.model.EventBatch;
import com.mitetia.sdk.common.events.model.ForeSeeEvent;

public interface EventStore {
    boolean saveEvent(ForeSeeEvent event);

    boolean saveEvents(EventBatch eventBatch);

    EventBatch loadEvents(Context context);

    boolean removeEvents(EventBatch eventBatch);

    boolean tableExists();
}
