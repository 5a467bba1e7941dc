/*
 * Collects request headers in insertion order for HttpSender, which reads the package-private map
 * directly.
 */
package com.mitetia.sdk.common.network;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The headers a request carries.
 */
public class RequestBuilder {
    final Map<String, String> headers = new LinkedHashMap<>();

    public RequestBuilder setContentType(String contentType) {
        return addHeader("Content-Type", contentType);
    }

    public RequestBuilder addHeader(String name, String value) {
        // A repeated name replaces the earlier value but keeps its first position.
        headers.put(name, value);
        return this;
    }
}
