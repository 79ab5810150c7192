package com.zenvavex.onekeyclean.cleanmore.phonemanager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.zenvavex.onekeyclean.R;
import com.zenvavex.retrofit2service.RetrofitService;
import com.zenvavex.retrofit2service.bean.NewsInformation;

import java.net.ServerSocket;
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
    /** A client of the app's API whose calls fail: nothing listens on its port. */
    public static RetrofitService.ApiService serverDown() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        return clientAt("http://localhost:" + socket.getLocalPort() + "/");
    }

    /** A client of the app's API at another address, answering on the main thread like the app's. */
    public static RetrofitService.ApiService clientAt(String baseUrl) {
        final Handler main = new Handler(Looper.getMainLooper());
        return clientAt(baseUrl, new Executor() {
            @Override
            public void execute(Runnable command) {
                main.post(command);
            }
        });
    }

    /** A client of the app's API at another address, handing its answers to the executor. */
    public static RetrofitService.ApiService clientAt(String baseUrl, Executor answers) {
        return new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(answers).build().create(RetrofitService.ApiService.class);
    }

    /** The server's own page of a category, asked for directly. */
    public static List<NewsInformation.DataBean> serverPage(String type, int page) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("p", String.valueOf(page));
        RetrofitService.getInstance();
        return RetrofitService.apiService.getNewsInformation(params).execute().body().getData();
    }

    /** Whether the list's row at the position holds one of the ad SDK's views. */
    public static boolean isAd(RecyclerView list, int position) {
        if (position >= list.getAdapter().getItemCount()) {
            return false;
        }
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        return row != null && row.itemView.getId() == R.id.fl_ad_container
                && ((ViewGroup) row.itemView).getChildAt(0) instanceof NativeExpressADView;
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
