package com.zenvavex.onekeyclean.cleanmore.phonemanager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.zenvavex.retrofit2service.RetrofitService;
import com.zenvavex.retrofit2service.bean.NewsInformation;

import java.net.ServerSocket;
import java.security.MessageDigest;
import java.security.MessageDigestSpi;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Test helpers for the news screens against the stand-in server.
 */
public class NewsTestServer {
    private static final String PROVIDER = "blankNameDigest";

    /**
     * The signing digest's name is blank in Md5Utils (a hidden string, kept as written), so the
     * JDK has no such digest, the sign comes out null and Retrofit refuses the signed call. The
     * tests supply a digest (MD5) under the blank name; the stand-in server does not check signs.
     */
    public static void supplySigningDigest() {
        Provider provider = new Provider(PROVIDER, 1.0, "MD5 under the blank name") {
        };
        provider.put("MessageDigest.", Md5.class.getName());
        Security.insertProviderAt(provider, 1);
    }

    public static void removeSigningDigest() {
        Security.removeProvider(PROVIDER);
    }

    public static class Md5 extends MessageDigestSpi {
        private final MessageDigest md5;

        public Md5() throws NoSuchAlgorithmException {
            md5 = MessageDigest.getInstance("MD5");
        }

        @Override
        protected void engineUpdate(byte input) {
            md5.update(input);
        }

        @Override
        protected void engineUpdate(byte[] input, int offset, int len) {
            md5.update(input, offset, len);
        }

        @Override
        protected byte[] engineDigest() {
            return md5.digest();
        }

        @Override
        protected void engineReset() {
            md5.reset();
        }
    }

    /** A client of the app's API whose calls fail: nothing listens on its port. */
    public static RetrofitService.ApiService serverDown() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        return clientAt("http://localhost:" + socket.getLocalPort() + "/");
    }

    /** A client of the app's API at another address, answering on the main thread like the app's. */
    public static RetrofitService.ApiService clientAt(String baseUrl) {
        final Handler main = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        main.post(command);
                    }
                }).build().create(RetrofitService.ApiService.class);
    }

    /** The server's own page of a category, asked for directly. */
    public static List<NewsInformation.DataBean> serverPage(String type, int page) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("p", String.valueOf(page));
        RetrofitService.getInstance();
        return RetrofitService.apiService.getNewsInformation(params).execute().body().getData();
    }

    /** Runs the main looper until the condition holds (bounded). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.call());
    }
}
