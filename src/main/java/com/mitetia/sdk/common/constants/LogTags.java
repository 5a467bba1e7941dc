/*
 * Holds the tag strings that persistence and event code pass to the Android log.
 */
package com.mitetia.sdk.common.constants;

public class LogTags {
    public static final String PERSISTENCE = "ForeSee-Persistence";
    public static final String EVENTS = "ForeSee-Events";
}
