/*
 * Lists the kinds of contact detail, with Unknown as a third value.
 */
package com.mitetia.sdk.common.configuration;

public enum ContactType {
    Email,
    PhoneNumber,
    Unknown
}
