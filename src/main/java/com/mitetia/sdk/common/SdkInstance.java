/*
 * Holds one eagerly created instance that owns one Configuration; every getInstance call returns
 * that same object and so the same configuration.
 */
package com.mitetia.sdk.common;

import com.mitetia.sdk.common.configuration.Configuration;

public class SdkInstance {
    private static final SdkInstance instance = new SdkInstance();

    private final Configuration configuration = new Configuration();

    public static SdkInstance getInstance() {
        return instance;
    }

    public Configuration getConfiguration() {
        return configuration;
    }
}
