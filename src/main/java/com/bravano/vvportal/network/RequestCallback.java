/*
 * Receives a request's raw reply together with the query parameters that produced it, or the
 * failure.
 */
package com.bravano.vvportal.network;

import java.util.Map;

public interface RequestCallback {
    void onResponse(String response, Map<String, String> params);

    void onError(Throwable t);
}
