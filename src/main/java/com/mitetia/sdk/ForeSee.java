/*
 * Keeps one process-wide map of contact details keyed by contact type, which setContactDetails
 * fills and getAllContactDetails hands out.
 */
package com.mitetia.sdk;

import com.mitetia.sdk.common.configuration.ContactType;

import java.util.EnumMap;
import java.util.Map;

public class ForeSee {
    private static final Map<ContactType, String> contactDetails = new EnumMap<>(ContactType.class);

    public static void setContactDetails(ContactType type, String details) {
        // A second call with the same type replaces the earlier details.
        contactDetails.put(type, details);
    }

    public static Map<ContactType, String> getAllContactDetails() {
        // Returns the map itself, so callers see later puts and can change it.
        return contactDetails;
    }
}
