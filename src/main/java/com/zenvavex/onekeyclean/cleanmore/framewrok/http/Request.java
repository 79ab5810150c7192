/*
 * Describes one HTTP call as a chainable builder whose setters return the Request. Matching
 * getters read back the URL, headers, method code, timeout in milliseconds, expected response
 * class or type, and a Retrofit converter.
 */
package com.zenvavex.onekeyclean.cleanmore.framewrok.http;

import java.lang.reflect.Type;
import java.util.Map;

public interface Request {
    class Method {
        public static final int GET = 0;
        public static final int POST = 1;
    }

    Request setResponseClass(Class<?> responseClass);

    Request setResponseType(Type responseType);

    Request setUrl(String url);

    Request setParams(Map<String, String> params);

    Request addHeader(String key, String value);

    Request setMethod(int method);

    Request setConverter(retrofit2.Converter converter);

    retrofit2.Call<?> getCall();

    Request setTimeout(int timeoutMills);

    String getUrl();

    Map<String, String> getHeaders();

    Class<?> getResponseClass();

    Type getResponseType();

    int getTimeout();

    int getMethod();

    retrofit2.Converter getConverter();
}
