package com.zenvavex.killbackground.view.sildewidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list whose rows slide aside to show their swipe menus.
 */
public class SlideAndDragListView extends ListView {

    public SlideAndDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
