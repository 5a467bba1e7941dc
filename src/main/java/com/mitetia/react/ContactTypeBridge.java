/*
 * Converts between the SDK's ContactType enum and the lowercase strings used on the React Native
 * side, and copies the SDK's stored contact details into a map keyed by those strings.
 */
package com.mitetia.react;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.mitetia.sdk.ForeSee;
import com.mitetia.sdk.common.configuration.ContactType;

import java.util.Map;

public class ContactTypeBridge {

    private static final String EMAIL = "email";
    private static final String PHONE = "phone";
    private static final String UNKNOWN = "unknown";

    /**
     * Any string other than "email" or "phone" maps to Unknown; a null type throws
     * NullPointerException from the string switch.
     */
    public static ContactType getContactType(String type) {
        switch (type) {
            case EMAIL:
                return ContactType.Email;
            case PHONE:
                return ContactType.PhoneNumber;
            default:
                return ContactType.Unknown;
        }
    }

    public static String getContactTypeString(ContactType type) {
        switch (type) {
            case Email:
                return EMAIL;
            case PhoneNumber:
                return PHONE;
            default:
                return UNKNOWN;
        }
    }

    public static WritableMap getAllContactDetails() {
        Map<ContactType, String> contactDetails = ForeSee.getAllContactDetails();
        WritableMap map = new WritableNativeMap();
        // A null detail map gives back an empty map rather than null.
        if (contactDetails == null) {
            return map;
        }
        for (Map.Entry<ContactType, String> entry : contactDetails.entrySet()) {
            // Keys other than Email and PhoneNumber all become "unknown", so several such keys
            // would overwrite one another.
            map.putString(getContactTypeString(entry.getKey()), entry.getValue());
        }
        return map;
    }
}
