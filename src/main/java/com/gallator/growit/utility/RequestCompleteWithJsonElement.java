package com.gallator.growit.utility;

import com.google.gson.JsonElement;

/**
 * Told the outcome of a request, "no error" on success, together with the returned element,
 * which is null unless the request succeeded.
 */
public interface RequestCompleteWithJsonElement {
    void onRequestCompleted(String errorResult, JsonElement jsonElement);
}
