package com.zenvavex.onekeyclean.cleanmore.web;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.analytics.MobclickAgent;
import com.zenvavex.onekeyclean.R;

import java.util.HashMap;
import java.util.Map;

/**
 * In-app web page: shows the address of the "html" extra. "flag" tells the caller (10 news,
 * 22 toolbar ad), and the "一键清理" label is counted under the "statistics_key" event.
 */
public class WebHtmlActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_html);
        Intent intent = getIntent();
        String html = intent.getStringExtra("html");
        int flag = intent.getIntExtra("flag", 0);
        Object loadType = intent.getExtras() != null ? intent.getExtras().get("load_type") : null;
        String label = intent.getStringExtra("一键清理");
        String statisticsKey = intent.getStringExtra("statistics_key");
        Log.d("WebHtmlActivity", "flag:" + flag + " load_type:" + loadType + " html:" + html);
        if (label != null && statisticsKey != null) {
            Map<String, String> map = new HashMap<>();
            map.put("一键清理", label);
            MobclickAgent.onEvent(this, statisticsKey, map);
        }
        WebView webView = (WebView) findViewById(R.id.wv_html);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this page, not in the browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(html);
    }
}
