package com.zenvavex.onekeyclean.cleanmore.utils;

import android.content.Context;

/**
 * Counts the time the app is in use, fed from the screens' lifecycle.
 */
public interface IStatisticUseTime {
    void onAttach(Context context);

    void onPause();

    void onResume();
}
