/*
 * Fetches a URL as an okhttp3 response body in one of two ways. The blocking form returns the body
 * or throws IOException, and the asynchronous form reports to an InnerResponseCallback. Each form
 * has a variant that also takes string parameters.
 */
package com.zenvavex.onekeyclean.cleanmore.framewrok.http;

import android.support.annotation.NonNull;

import com.zenvavex.onekeyclean.cleanmore.framewrok.http.wrap.InnerResponseCallback;

import java.io.IOException;
import java.util.Map;

public interface ProxyClient {
    okhttp3.ResponseBody fetch(@NonNull String url) throws IOException;

    okhttp3.ResponseBody fetchWithParams(@NonNull String url, @NonNull Map<String, String> params) throws IOException;

    void fetchAsync(@NonNull String url, @NonNull InnerResponseCallback callback);

    void fetchAsyncWithParams(@NonNull String url, @NonNull Map<String, String> params, @NonNull InnerResponseCallback callback);
}
