/*
 * Checks the React bridge's mapping between contact type strings and ContactType in both
 * directions, and that getAllContactDetails reflects what ForeSee holds. The second test assumes
 * ForeSee's static map is still empty when it starts, so details set earlier in the same class
 * loader would break its first assertion.
 */
package com.mitetia.react;

import static org.junit.Assert.assertEquals;

import com.mitetia.sdk.ForeSee;
import com.mitetia.sdk.common.configuration.ContactType;

import org.junit.Test;

import java.util.Map;

public class ContactTypeBridgeTest {

    @Test
    public void contactTypesMapBothWays() {
        assertEquals(ContactType.Email, ContactTypeBridge.getContactType("email"));
        assertEquals(ContactType.PhoneNumber, ContactTypeBridge.getContactType("phone"));
        // Any string outside the known ones, such as fax, maps to Unknown.
        assertEquals(ContactType.Unknown, ContactTypeBridge.getContactType("fax"));
        assertEquals("email", ContactTypeBridge.getContactTypeString(ContactType.Email));
        assertEquals("phone", ContactTypeBridge.getContactTypeString(ContactType.PhoneNumber));
        assertEquals("unknown", ContactTypeBridge.getContactTypeString(ContactType.Unknown));
    }

    @Test
    public void allContactDetailsComeFromForeSee() {
        assertEquals(Map.of(), ContactTypeBridge.getAllContactDetails().toHashMap());
        ForeSee.setContactDetails(ContactTypeBridge.getContactType("email"), "a@example.com");
        ForeSee.setContactDetails(ContactTypeBridge.getContactType("phone"), "555-0100");
        // The bridge turns the stored types back into the strings email and phone as keys.
        assertEquals(Map.of("email", "a@example.com", "phone", "555-0100"),
                ContactTypeBridge.getAllContactDetails().toHashMap());
    }
}
