package com.mitetia.sdk.common.environment;

import com.mitetia.sdk.common.environment.keys.EnvironmentKey;

public class Environment {

    /**
     * The system property named after the key when it is set, else the key's default.
     */
    public static String getAsString(EnvironmentKey key) {
        return System.getProperty(key.name(), key.defaultValue);
    }

    public static long getAsLong(EnvironmentKey key) {
        return Long.parseLong(getAsString(key));
    }
}
