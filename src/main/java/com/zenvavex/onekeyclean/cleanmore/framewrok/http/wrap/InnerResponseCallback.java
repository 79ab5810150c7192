/*
 * Receives an asynchronous fetch's result: the body, or the failure.
 */
package com.zenvavex.onekeyclean.cleanmore.framewrok.http.wrap;

import com.zenvavex.onekeyclean.cleanmore.framewrok.http.ResponseBody;

public interface InnerResponseCallback {
    void onSuccess(ResponseBody body);

    void onError(Throwable e);
}
