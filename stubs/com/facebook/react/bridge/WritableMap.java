// Stand-in for React Native's WritableMap, whose real implementation is native and runs on
// Android devices only: the members this project calls, and toHashMap to read what was put.
package com.facebook.react.bridge;

import java.util.HashMap;

public interface WritableMap {
    void putString(String key, String value);

    HashMap<String, Object> toHashMap();
}
