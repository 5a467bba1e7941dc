/*
 * Lets the dispatcher ask for a later send of the events held in a store.
 */
package com.mitetia.sdk.common.transmission;

import android.content.Context;

import com.mitetia.sdk.common.persistence.EventStore;

public interface EventSender {
    /**
     * The result tells whether a send was already pending, as EventTransmitterTest checks.
     */
    boolean scheduleTransmit(Context context, EventStore store);
}
