/*
 * Holds the intent that opens a brand's settings page and the hint text shown with it, as built by
 * WindowFactory.
 */
package com.zenvavex.onekeyclean.cleanmore.jurisdictionview;

import android.content.Intent;

public class WindowInfo {

    private Intent intent;

    private String text;

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
