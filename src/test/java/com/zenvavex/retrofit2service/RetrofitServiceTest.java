package com.zenvavex.retrofit2service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.commonlibrary.utils.ConvertParamsUtils;
import com.zenvavex.retrofit2service.bean.HotNewsInformationNav;
import com.zenvavex.retrofit2service.bean.NewsInformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class RetrofitServiceTest {

    @Test
    public void clientGetsCategoriesAndPagesFromTheServer() throws Exception {
        RetrofitService.getInstance();
        List<HotNewsInformationNav.DataBean> tabs =
                await(RetrofitService.apiService.getHotNewsNavigation(ConvertParamsUtils.getInstance().signPair("", ""))).getData();
        assertFalse(tabs.isEmpty());

        String type = tabs.get(tabs.size() - 1).getKey();
        List<NewsInformation.DataBean> page1 = await(RetrofitService.apiService.getNewsInformation(
                ConvertParamsUtils.getInstance().signTwoPairs("type", type, "p", "1"))).getData();
        List<NewsInformation.DataBean> page2 = await(RetrofitService.apiService.getNewsInformation(
                ConvertParamsUtils.getInstance().signTwoPairs("type", type, "p", "2"))).getData();
        assertFalse(page1.isEmpty());
        assertFalse(page2.isEmpty());
        assertNotEquals(page1.get(0).getNews_url(), page2.get(0).getNews_url());
    }

    /** Enqueues the call and runs the main looper until its callback has come there. */
    private static <T> T await(Call<T> call) throws InterruptedException {
        final AtomicReference<Response<T>> result = new AtomicReference<>();
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                result.set(response);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                throw new AssertionError("stand-in server not reached", t);
            }
        });
        for (int i = 0; i < 200 && result.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no answer from the stand-in server", result.get());
        return result.get().body();
    }
}
