/*
 * Tracks how long the app stays in the foreground across pause and resume callbacks and, once more
 * than a minute has built up, offers a dialog that adds a news shortcut to the home screen.
 * onResume stamps the resume time and resets the total when more than 30 seconds passed since the
 * last active time. onPause adds the time since that stamp. The timing fields live in a lazily
 * created singleton, so every caller shares one total. Both dialog buttons dismiss it and then
 * call the listener most recently set.
 */
package com.zenvavex.onekeyclean.cleanmore.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.home.BaseHomeActivity;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.activity.PureNewsActivity;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.fragmentcontroller.ShortcutManager;
import com.zenvavex.onekeyclean.cleanmore.wechat.DialogFactory;

import java.util.HashMap;

public class StatisticUseTimeTotal implements IStatisticUseTime
{

    private static StatisticUseTimeTotal instance;
    private OnFinishClickListener finishClickListener;
    private Dialog dialog;

    public static StatisticUseTimeTotal getInstance()
    {
        if (instance == null)
        {
            instance = new StatisticUseTimeTotal();
        }
        return instance;
    }

    @Override
    public void onAttach(Context context)
    {
    }
    @Override
    public void onPause()
    {
        // Adds the time since the last resume, so the total counts only foreground time; the pause
        // time then becomes the last active time that the next resume measures its gap from.
        accumulateUseTime();
    }

    @Override
    public void onResume()
    {
        updateLastActiveTime();
    }

    private long lastActiveTime;

    private long accumulatedTime;

    private void updateLastActiveTime()
    {
        // On the first resume lastActiveTime is 0, so the gap is far over 30 s and the total
        // starts at 0. After a pause at 100 s, a resume at 120 s keeps the total, but a resume at
        // 140 s resets it.
        long now = System.currentTimeMillis();
        // 距离上一次活跃，超过30S，则累计时间归零
        if (now - lastActiveTime > 30 * 1000)
        {
            accumulatedTime = 0;
        }
        lastActiveTime = now;
    }

    public void showShortcutPromptIfNeeded(final BaseHomeActivity activity, OnFinishClickListener onFinishClickListener)
    {
        // Strictly more than 60000 ms. The total only grows in onPause, so time in the current
        // foreground session counts only after the next pause.
        if (accumulatedTime > 60 * 1000L)
        {
            // 1min
             setOnFinishClickListener(onFinishClickListener);
            // The listener is stored before the dialog appears, so both button handlers see it.
            showShortcutDialog(activity);
        }
    }
    public  void setOnFinishClickListener(OnFinishClickListener onFinishClickListener)
    {
        finishClickListener=onFinishClickListener;
    }

    private void showShortcutDialog(final BaseHomeActivity activity)
    {
        dialog = DialogFactory.createDialogWithIcon(activity, R.layout.dialog_filedelete_withicon, "温馨提示", activity.getResources().getDrawable(R.mipmap.news_launcher), new SpannableString
                ("是否在桌面生成新闻快捷方式"), "确定", "取消", new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Adds the shortcut, reports the event, then stores shortcut_news as true in the
                // default preferences before closing.
                ShortcutManager.getInstance().addShortcut(R.string.news_label, R.mipmap.news_launcher, PureNewsActivity.class);

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("一键清理", "创建今日热点快捷方式");
                MobclickAgent.onEvent(activity, StatisticMob.HOME, map);

                SharedPreferencesUtil.put("shortcut_news", true);
                dialog.dismiss();
                // The dialog field is cleared after dismiss, so the field is null whenever no
                // dialog is showing.
                dialog = null;
                if (finishClickListener != null)
                    finishClickListener.onFinishClick();
            }

        }, new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                dialog = null;
                if (finishClickListener != null)
                    finishClickListener.onFinishClick();
            }
        });
        dialog.show();
        // Records when the dialog was shown, in epoch milliseconds, under shortcutDialog in the
        // default preferences.
        SharedPreferencesUtil.put("shortcutDialog",System.currentTimeMillis());
    }

    public  interface OnFinishClickListener
    {
        void onFinishClick();
    }

    private void accumulateUseTime()
    {
        // Does nothing until a resume has set lastActiveTime, so a pause with no earlier resume
        // adds no time.
        if (lastActiveTime != 0)
        {
            long now = System.currentTimeMillis();
            accumulatedTime += now - lastActiveTime;
            lastActiveTime = now;
        }
    }

}
