package com.mitetia.sdk.common.environment.keys;

public enum EnvironmentKey {
    // The insert result (row id) at which the event store counts as overflowing
    FORESEE_DB_OVERFLOW_LIMIT("5000"),
    // Where event batches are posted: by default the stand-in server of stubs/ on this machine
    FORESEE_EVENT_LOGGING_URL("http://localhost:8480/events");

    public final String defaultValue;

    EnvironmentKey(String defaultValue) {
        this.defaultValue = defaultValue;
    }
}
