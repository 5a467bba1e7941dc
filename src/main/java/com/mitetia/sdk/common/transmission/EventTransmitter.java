/*
 * Sends stored events to the configured event-logging URL after a delay. scheduleTransmit cancels
 * any waiting send and schedules a new one. When that send fires, it loads events from the store,
 * serializes the batch with the plain Gson and posts it as JSON. The HTTP callback reports
 * failures to EventDispatcher and, on success, hands it the batch kept in lastPayload.
 */
package com.mitetia.sdk.common.transmission;

import android.content.Context;

import com.mitetia.sdk.common.ForeSeeLog;
import com.mitetia.sdk.common.SdkInstance;
import com.mitetia.sdk.common.events.EventDispatcher;
import com.mitetia.sdk.common.events.model.EventBatch;
import com.mitetia.sdk.common.configuration.ConfigurationStub;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.network.HttpSender;
import com.mitetia.sdk.common.network.RequestBuilder;
import com.mitetia.sdk.common.network.TransmissionCallback;
import com.mitetia.sdk.common.environment.Environment;
import com.mitetia.sdk.common.environment.keys.EnvironmentKey;
import com.mitetia.sdk.common.scheduling.EventScheduler;
import com.mitetia.sdk.common.persistence.EventStore;
import com.mitetia.sdk.common.serialization.EventGson;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class EventTransmitter implements EventSender {
    private static final int SEND_DELAY_SECONDS = 15;

    private static final String CONTENT_TYPE = "application/json";
    private static final String API_VERSION = "1.0.0-Android";

    private EventScheduler scheduler = new EventScheduler();
    private ScheduledFuture<?> pendingSend;

    /**
     * Set on each transmit and read by the success callback, so a success is reported for the
     * batch most recently passed to transmit.
     */
    private EventBatch lastPayload;

    HttpSender httpSender = new HttpSender();
    TransmissionCallback callback = new TransmissionCallback() {

        @Override
        public void onFailure(TransmissionError error, String errorMessage, boolean requestWasWellFormed) {
            ForeSeeLog.log(ForeSeeLog.LogLevel.DEBUG, LogTags.EVENTS, String.format("Payload transmission failed : %s : %s", error, errorMessage));
            EventDispatcher.reportTransmissionError(error);
        }

        @Override
        public void onSuccess() {
            ForeSeeLog.log(ForeSeeLog.LogLevel.DEBUG, LogTags.EVENTS, "Payload transmitted successfully");
            EventDispatcher.onBatchTransmitted(lastPayload);
        }
    };



    boolean isSendPending() {
        // False when nothing was scheduled or the last send was cancelled or has finished.
        return pendingSend != null && !pendingSend.isCancelled() && !pendingSend.isDone();
    }

    void transmit(String url, EventBatch events) {
        lastPayload = events;
        // The plain Gson leaves internalType out of the payload and skips HTML escaping.
        String payload = EventGson.getPlainGson().toJson(events);
        ForeSeeLog.log(ForeSeeLog.LogLevel.DEBUG, LogTags.EVENTS, "Transmitting payload:" + payload);

        RequestBuilder requestBuilder = new RequestBuilder()
                .setContentType(CONTENT_TYPE)
                .addHeader("Request-API-Version", API_VERSION);
        httpSender.post(url, payload, callback, requestBuilder, true);
    }

    void transmitToLoggingUrl(EventBatch payload) {
        String url = Environment.getAsString(EnvironmentKey.FORESEE_EVENT_LOGGING_URL);
        transmit(url, payload);
    }

    @Override
    public boolean scheduleTransmit(final Context context, final EventStore store) {
        String serviceName = System.getProperty("SERVICE_NAME");
        // With the SERVICE_NAME system property set, nothing is cancelled or scheduled and false
        // is returned.
        if (serviceName != null) {
            return false;
        }

        // The return value says whether a send was already waiting. Each call cancels it and
        // restarts the 15-second delay, so repeated calls keep pushing the send back. While the
        // configuration is still a stub, nothing is scheduled again.
        final boolean sendPending = isSendPending();
        rescheduleTransmit(context, store);
        return sendPending;
    }

    void rescheduleTransmit(final Context context, final EventStore store) {
        if (pendingSend != null) {
            // Cancelling with interruption stops a wait that has not fired and may interrupt one
            // already running.
            pendingSend.cancel(true);
        }

        // The earlier send is cancelled before this check, so a stub configuration leaves no send
        // scheduled at all.
        if (SdkInstance.getInstance().getConfiguration() instanceof ConfigurationStub) {
            return;
        }

        Runnable loadAndTransmit = new Runnable() {

            @Override
            public void run() {
                // Events are loaded when the timer fires, not when scheduled, so the batch
                // includes everything saved during the delay.
                transmitToLoggingUrl(store.loadEvents(context));
            }
        };
        pendingSend = scheduler.schedule(loadAndTransmit, SEND_DELAY_SECONDS, TimeUnit.SECONDS);
    }
}
