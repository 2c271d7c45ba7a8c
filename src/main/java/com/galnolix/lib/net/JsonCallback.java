/*
 * ChannelHttpUtils calls exactly one of these methods per request.
 */
package com.galnolix.lib.net;

/**
 * The answer of a JSON request, on the main thread.
 */
public interface JsonCallback<T> {
    void onError(Exception e);

    void onResponse(T response);
}
