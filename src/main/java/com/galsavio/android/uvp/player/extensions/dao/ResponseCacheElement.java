/*
 * All the work happens in the constructor; the getters only hand back what it stored.
 */
package com.galsavio.android.uvp.player.extensions.dao;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A cached HTTP response: the response and its body bytes (read once, here).
 */
public class ResponseCacheElement {

    private final Response response;
    private byte[] responseBody;

    public ResponseCacheElement(Response response) {
        this.response = response;
        // Reading the bytes consumes the OkHttp body, so the kept response's own body cannot be
        // read again. A failed read leaves the bytes null, as does a response without a body.
        ResponseBody body = response.body();
        if (body != null) {
            try {
                responseBody = body.bytes();
            } catch (IOException e) {
                responseBody = null;
            }
        }
    }

    public Response getResponse() {
        return response;
    }

    public byte[] getResponseBody() {
        return responseBody;
    }
}
