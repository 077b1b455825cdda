package com.gallator.growit.utility;

/**
 * Told the outcome of a request: "no error" on success, otherwise a message to show.
 */
public interface RequestCompleted {
    void onRequestCompleted(String errorResult);
}
