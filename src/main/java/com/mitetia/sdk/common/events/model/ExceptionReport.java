/*
 * Pairs an exception with whether it was handled, which EventDispatcher.reportException writes
 * into its log line.
 */
package com.mitetia.sdk.common.events.model;

public class ExceptionReport {
    public final Exception exception;
    public final boolean handled;

    public ExceptionReport(Exception exception, boolean handled) {
        this.exception = exception;
        this.handled = handled;
    }
}
