/*
 * Holds one notification button's data: a title and index, or an action code, plus the Intent
 * fired on click; each constructor fills only its own subset of fields.
 */
package com.zenvavex.onekeyclean.cleanmore.junk.notifycationmanager;

import android.content.Intent;

public class ClickButton {
    public String title; //按钮标题
    public int index; //按钮索引
    public int action;
    public Intent intent;

    public ClickButton() {
    }

    public ClickButton(int action, Intent intent) {
        this.action = action;
        this.intent = intent;
    }

    public ClickButton(int index, Intent intent, String title) {
        this.index = index;
        this.intent = intent;
        this.title = title;
    }
}
