package com.zenvavex.killbackground.view.sildewidget;

import java.util.ArrayList;
import java.util.List;

/**
 * The swipe menu of a list row: the buttons a row shows when it is slid aside.
 */
public class Menu {
    private final boolean wannaOver;
    private final List<MenuItem> items = new ArrayList<>();

    /**
     * @param wannaOver whether the row may be slid past its buttons
     */
    public Menu(boolean wannaOver) {
        this.wannaOver = wannaOver;
    }

    public void addItem(MenuItem item) {
        items.add(item);
    }
}
