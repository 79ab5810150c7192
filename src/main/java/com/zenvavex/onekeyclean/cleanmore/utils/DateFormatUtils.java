package com.zenvavex.onekeyclean.cleanmore.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {

    /**
     * Today's date with its weekday, e.g. "12月18日 星期五".
     */
    public static String getDateText() {
        return new SimpleDateFormat("M月d日 EEEE", Locale.CHINA).format(new Date());
    }
}
