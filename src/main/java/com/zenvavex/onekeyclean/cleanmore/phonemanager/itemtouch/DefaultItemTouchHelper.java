/*
 * ItemTouchHelper subclass that builds its own DefaultItemTouchHelpCallback from a listener and
 * exposes the callback's drag and swipe switches, so callers can toggle them without holding the
 * callback.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.itemtouch;

import android.support.v7.widget.helper.CompatItemTouchHelper;

public class DefaultItemTouchHelper extends CompatItemTouchHelper {

    private DefaultItemTouchHelpCallback callback;

    public DefaultItemTouchHelper(
            DefaultItemTouchHelpCallback.OnItemTouchCallbackListener listener) {
        super(new DefaultItemTouchHelpCallback(listener));
        // Casts what getCallback returns so that the setters below can reach the typed callback.
        this.callback = (DefaultItemTouchHelpCallback) getCallback();
    }

    public void setLongPressDragEnabled(boolean longPressDragEnabled){
        callback.setLongPressDragEnabled(longPressDragEnabled);
    }

    public void setSwipeEnabled(boolean swipeEnabled){
        callback.setSwipeEnabled(swipeEnabled);
    }

}
