/*
 * Declares a configuration type that holds no fields or methods.
 */
package com.mitetia.sdk.common.configuration;

public class Configuration {
}
