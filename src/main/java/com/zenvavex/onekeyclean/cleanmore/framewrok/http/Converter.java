package com.zenvavex.onekeyclean.cleanmore.framewrok.http;

import java.lang.reflect.Type;

/**
 * Turns a raw body into an object of the given reflective Type.
 */
public interface Converter {
    /**
     * Convert the ResponseBody to special class
     *
     * @param body         ResponseBody
     * @param dataType Data type
     * @return Result Data
     */
    <T> T convert(ResponseBody body, Type dataType);
}
