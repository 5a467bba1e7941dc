/*
 * Subclasses Configuration without adding or overriding anything.
 */
package com.mitetia.sdk.common.configuration;

public class ConfigurationStub extends Configuration {
}
