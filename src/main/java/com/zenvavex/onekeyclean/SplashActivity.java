package com.zenvavex.onekeyclean;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.example.commonlibrary.utils.ConvertParamsUtils;
import com.zenvavex.onekeyclean.cleanmore.home.HomeActivity;
import com.zenvavex.onekeyclean.cleanmore.home.bean.HomeToolBarAD;
import com.zenvavex.onekeyclean.cleanmore.utils.C;
import com.zenvavex.retrofit2service.RetrofitService;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher screen: sets the app-wide switches and hands over to the home screen.
 */
public class SplashActivity extends AppCompatActivity {

    public static class MessageEventB {
        public boolean showFloatToolbar;

        public MessageEventB(boolean showFloatToolbar) {
            this.showFloatToolbar = showFloatToolbar;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The home screen may offer the news shortcut.
        C.shortcutPromptEnabled = true;
        postToolbarSwitch();
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    /**
     * Posts the server's toolbar-ad switch (channel type 12) as the sticky MessageEventB, for the
     * screens with a toolbar ad that open later.
     */
    private void postToolbarSwitch() {
        RetrofitService.getInstance();
        RetrofitService.apiService.getHomeToolBarAD(ConvertParamsUtils.getInstance().signPair("type", "12"))
                .enqueue(new Callback<HomeToolBarAD>() {
                    @Override
                    public void onResponse(Call<HomeToolBarAD> call, Response<HomeToolBarAD> response) {
                        HomeToolBarAD body = response.body();
                        boolean on = body != null && body.getData() != null && "on".equals(body.getData().getOpen_ad());
                        EventBus.getDefault().postSticky(new MessageEventB(on));
                    }

                    @Override
                    public void onFailure(Call<HomeToolBarAD> call, Throwable t) {
                        EventBus.getDefault().postSticky(new MessageEventB(false));
                    }
                });
    }
}
