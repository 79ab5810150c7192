/*
 * Holds three parallel arrays for the home-screen entries, where index i gives row i's title, icon
 * and description resource.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.view;

import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.utils.AppContext;

public class RecyclerInfo {

    /**
     * Titles are resolved through AppContext when the object is built, so the application context
     * must already exist by then.
     */
    public  String[] labels = { AppContext.getContext().getString(R.string.phone_accelerate), AppContext.getContext().getString(R.string.managementfragment_wechat_clean),
            AppContext.getContext().getString(R.string.qq_clean), AppContext.getContext().getString(R.string.application_uninstall),
            AppContext.getContext().getString(R.string.file_manager) };
    public int[] iconResIds = new int[] { R.drawable.rocket_home, R.drawable.wechat_home,
            R.drawable.qqicon_home, R.drawable.setting_home, R.drawable.clearfile_home };
    public int[] labelResIds = new int[] { R.string.used_memory, R.string.wechat_statistics_data_small,
            R.string.qq_statistics_data_small, R.string.uninstall_app_data, R.string.file_clean };
}
