/*
 * Receives the outcome of one send: onSuccess after a 2xx status, onFailure with an error kind,
 * message and well-formed flag otherwise.
 */
package com.mitetia.sdk.common.network;

public interface TransmissionCallback {

    enum TransmissionError {
        ConnectionFailed,
        ServerError
    }

    void onSuccess();

    void onFailure(TransmissionError error, String errorMessage, boolean requestWasWellFormed);
}
