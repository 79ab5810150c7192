/*
 * Settings contract exposing an enabled flag that defaults to true, and a mode chosen from off, on
 * and auto.
 */
package com.zenvavex.onekeyclean.cleanmore.junk.settings.model;

public interface SettingsModel {


    boolean DEFAULT_ENABLED = true;

    int MODE_OFF = 0x00;
    int MODE_ON = 0x01;
    int MODE_AUTO = 0x02;

    boolean isEnabled();

    int getMode();

    boolean hasMode(int mode);

    boolean applyEnabled(boolean enabled);

}
