package com.zenvavex.onekeyclean.cleanmore.framewrok.exception;

/**
 * A response body that could not be converted to the requested type.
 */
public class ConvertException extends Exception {
    public ConvertException(String message) {
        super(message);
    }

    public ConvertException(String message, Throwable cause) {
        super(message, cause);
    }
}
