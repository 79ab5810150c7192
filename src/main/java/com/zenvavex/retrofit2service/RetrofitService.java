package com.zenvavex.retrofit2service;

import android.os.Handler;
import android.os.Looper;

import com.zenvavex.killbackground.download.ADPositionBean;
import com.zenvavex.onekeyclean.MarketApplication;
import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.home.bean.HomeToolBarAD;
import com.zenvavex.retrofit2service.bean.HotNewsInformationNav;
import com.zenvavex.retrofit2service.bean.LatestVersionBean;
import com.zenvavex.retrofit2service.bean.NewsInformation;
import com.zenvavex.retrofit2service.bean.SoftwareBean;

import java.util.Map;
import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 服务器接口: builds the Retrofit client for the app's server once and keeps its API in
 * {@link #apiService}. The server address is the resource setting {@code server_base_url}.
 */
public class RetrofitService {
    private static RetrofitService instance;
    public static ApiService apiService;

    /**
     * Each call posts the signed parameters of ConvertParamsUtils as a JSON object; a parameter
     * without a value (such as a sign that could not be made) is left out.
     */
    public interface ApiService {
        @POST("api/software/list")
        Call<SoftwareBean> getSoftwareList(@Body Map<String, String> params);

        @POST("api/news/categories")
        Call<HotNewsInformationNav> getHotNewsNavigation(@Body Map<String, String> params);

        @POST("api/news/list")
        Call<NewsInformation> getNewsInformation(@Body Map<String, String> params);

        @POST("api/ad/position")
        Call<ADPositionBean> getADPosition(@Body Map<String, String> params);

        @POST("api/ad/toolbar")
        Call<HomeToolBarAD> getHomeToolBarAD(@Body Map<String, String> params);

        @POST("api/app/version")
        Call<LatestVersionBean> getLatestVersion(@Body Map<String, String> params);
    }

    private RetrofitService() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(MarketApplication.getInstance().getString(R.string.server_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                // Callbacks run on the main thread, as Retrofit does on Android.
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build();
        apiService = retrofit.create(ApiService.class);
    }

    public static RetrofitService getInstance() {
        if (instance == null) {
            instance = new RetrofitService();
        }
        return instance;
    }
}
