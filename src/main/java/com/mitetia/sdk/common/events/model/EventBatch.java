package com.mitetia.sdk.common.events.model;

import android.content.Context;

import java.util.ArrayList;

/**
 * The body that is posted to the event-logging server: the sending app's package name and its
 * events.
 */
public class EventBatch {
    private final String packageName;
    private final ArrayList<ForeSeeEvent> events = new ArrayList<>();

    public EventBatch(Context context) {
        packageName = context.getPackageName();
    }

    public ArrayList<ForeSeeEvent> getEvents() {
        return events;
    }

    public void addEvent(ForeSeeEvent event) {
        events.add(event);
    }
}
