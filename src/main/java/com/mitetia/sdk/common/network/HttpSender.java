/*
 * Sends one HTTP POST and reports its outcome through a TransmissionCallback. post wraps the work
 * in a Runnable and either starts a new thread or runs it on the caller's thread. send opens the
 * connection, applies the RequestBuilder's headers, writes the body, reads the status, then calls
 * onSuccess or onFailure before disconnecting.
 */
package com.mitetia.sdk.common.network;

import com.mitetia.sdk.common.network.TransmissionCallback.TransmissionError;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpSender {

    /**
     * POSTs the payload as UTF-8 with the builder's headers. A 2xx answer calls onSuccess; any
     * other status, or a failed connection, calls onFailure. With inBackground the request runs on
     * a thread of its own.
     */
    public void post(final String url, final String payload, final TransmissionCallback callback,
                     final RequestBuilder requestBuilder, boolean inBackground) {
        Runnable request = new Runnable() {
            @Override
            public void run() {
                send(url, payload, callback, requestBuilder);
            }
        };
        if (inBackground) {
            // post returns at once here and the callback later runs on the new thread, not the
            // caller's.
            new Thread(request).start();
        } else {
            // post blocks here until the response has arrived and the callback has run.
            request.run();
        }
    }

    private void send(String url, String payload, TransmissionCallback callback, RequestBuilder requestBuilder) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            // setDoOutput must be set before getOutputStream can send a request body.
            connection.setDoOutput(true);
            // Headers go out in the order they were added, since RequestBuilder keeps them in a
            // LinkedHashMap.
            for (Map.Entry<String, String> header : requestBuilder.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // Closing the stream here finishes the body before the response code is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(payload.getBytes(StandardCharsets.UTF_8));
            }
            // getResponseCode blocks for the status and returns error statuses such as 404 as a
            // number rather than throwing.
            int status = connection.getResponseCode();
            // Integer division groups statuses by hundreds: 204 gives 2, a success, while 404
            // gives 4.
            if (status / 100 == 2) {
                callback.onSuccess();
            } else {
                // The last argument is false only for 4xx statuses: a 404 marks the request as not
                // well formed, while a 500 or a 302 marks it well formed.
                callback.onFailure(TransmissionError.ServerError, "HTTP status " + status, status / 100 != 4);
            }
        } catch (IOException e) {
            // Any IOException, including a malformed URL or a refused port, reports
            // ConnectionFailed with the request marked well formed.
            callback.onFailure(TransmissionError.ConnectionFailed, e.toString(), true);
        } finally {
            if (connection != null) {
                // Runs on every path once a connection object exists, releasing it.
                connection.disconnect();
            }
        }
    }
}
