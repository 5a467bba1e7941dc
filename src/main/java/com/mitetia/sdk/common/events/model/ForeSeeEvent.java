package com.mitetia.sdk.common.events.model;

import java.util.Date;
import java.util.UUID;

/**
 * The base of all events. It is abstract: EventGson writes and reads events by their concrete class.
 */
public abstract class ForeSeeEvent {
    public String eventId = UUID.randomUUID().toString();
    public Date date = new Date();
}
