package com.zenvavex.onekeyclean.cleanmore.framewrok.http;

import android.support.annotation.NonNull;

import com.zenvavex.onekeyclean.cleanmore.framewrok.exception.ConvertException;

import java.io.IOException;
import java.util.Map;

/**
 * A request bound to a result type T. execute blocks and throws, while enqueue reports through the
 * callback.
 */
public interface Call<T> {
    /**
     * Sync fetch data
     */
    T execute() throws IOException, ConvertException;

    /**
     * Async fetch data
     */
    void enqueue(@NonNull Callback<T> callback);

    /**
     * Set Request
     */
    Call<T> setRequest(Request request);

    /**
     * Get the Url
     *
     * @return Url
     */
    String getUrl();

    /**
     * Get the headers
     *
     * @return Headers
     */
    Map<String, String> getHeaders();
}
