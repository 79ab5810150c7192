package com.zenvavex.onekeyclean.cleanmore.framewrok.http;

/**
 * Receives the outcome of Call.enqueue, either the converted data or the error.
 */
public interface Callback<T> {
    /**
     * Response callback
     * @param call Call
     * @param data Response data
     */
    void onResponse(Call<T> call, T data);

    /**
     * Response fail callback
     * @param call Call
     * @param e Error
     */
    void onFailure(Call<T> call, Throwable e);
}
