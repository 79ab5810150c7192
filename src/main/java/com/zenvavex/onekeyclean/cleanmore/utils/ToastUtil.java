/*
 * Shows a short or long toast through the application context from AppContext, and skips it when
 * the text is empty or no context exists. isRepeatedWithin is a separate check that callers can
 * use to throttle, based on the time of its last false answer.
 */
package com.zenvavex.onekeyclean.cleanmore.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 用于显示提示信息的toast
 *
 */
public class ToastUtil
{

    /**
     * Passed through as the duration argument; the toast length used is the last argument of
     * displayToast.
     */
    public static final int SHORT_DURATION = 1;
    // 避免频繁显示Toast
    private static long lastToastTime = 0;

    public static void showShortToast(String showText)
    {
        displayToast(showText, SHORT_DURATION);
    }

    public static void showLongToast(String showText)
    {
        displayLongToast(showText, SHORT_DURATION);
    }

    private static void displayToast(String showText, int duration)
    {
        displayToast(showText, duration, Toast.LENGTH_SHORT);
    }

    private static void displayLongToast(String showText, int duration)
    {
        displayToast(showText, duration, Toast.LENGTH_LONG);
    }

    private static void displayToast(String showText, final int duration, int length)
    {
        Context context = AppContext.getContext();
        boolean hasContext = context != null;
        boolean noEmpty = !TextUtils.isEmpty(showText);
        // The toast is silently skipped when there is no context or no text, so callers get no
        // error.
        if (noEmpty && hasContext)
        {
            Toast toast = Toast.makeText(context, showText, length);
            toast.show();
        }
    }

    public static boolean isRepeatedWithin(long timeSpan)
    {
        long now = System.currentTimeMillis();
        // Only a false answer updates lastToastTime. With timeSpan 2000, calls at 0, 1500 and 2500
        // ms after a first false answer give false, true, false. A difference of zero or less,
        // from the same millisecond or a clock moved back, also gives false and resets the time.
        if ((0 < now - lastToastTime) && ((now - lastToastTime) < timeSpan))
        {
            return true;
        }
        else
        {
            lastToastTime = now;
            return false;
        }
    }
}
