/*
 * Reads a response body as one string or a stream; close releases it.
 */
package com.zenvavex.onekeyclean.cleanmore.framewrok.http;

import java.io.IOException;
import java.io.InputStream;

public interface ResponseBody {
    String string() throws IOException;

    InputStream byteStream();

    void close();
}
