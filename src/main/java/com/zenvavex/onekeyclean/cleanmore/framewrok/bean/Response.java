/*
 * Wraps a result as an integer code, a message and a payload of type T. The setters return this
 * object so calls chain, but their declared return type is the raw Response, so a chained result
 * no longer carries T.
 */
package com.zenvavex.onekeyclean.cleanmore.framewrok.bean;

public class Response<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public Response setCode(int code) {
        this.code = code;
        return this;
    }

    public T getData() {
        return data;
    }

    public Response setData(T data) {
        this.data = data;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public Response setMessage(String message) {
        this.message = message;
        return this;
    }
}
