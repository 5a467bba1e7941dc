/*
 * An event that records one diagnostic kind plus named numeric properties, built by chaining
 * addProperty calls.
 */
package com.mitetia.sdk.common.events.model;

import java.util.HashMap;

public class DiagnosticEvent extends ForeSeeEvent {

    public enum DiagnosticType {
        DatabaseOverflow
    }

    public DiagnosticType diagnosticType;
    public HashMap<String, Double> properties = new HashMap<>();

    public DiagnosticEvent(DiagnosticType diagnosticType) {
        this.diagnosticType = diagnosticType;
    }

    public DiagnosticEvent addProperty(String name, double value) {
        // A repeated name overwrites the earlier value.
        properties.put(name, value);
        return this;
    }
}
