/*
 * Callbacks for a switch, given a name and a boxed checked value, and for a tip tapped at a
 * position.
 */
package com.zenvavex.onekeyclean.cleanmore.wechat.listener;

public interface SettingsSwitchClickListener {
    void onSwitchChanged(String spName, Boolean checked);

    void onTipClicked(int position);
}
