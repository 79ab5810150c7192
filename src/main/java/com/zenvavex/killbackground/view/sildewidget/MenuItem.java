/*
 * Describes one swipe-menu button: its width, background, text, side, text colour and text size.
 * The fields are set only through Builder.
 */
package com.zenvavex.killbackground.view.sildewidget;

import android.graphics.drawable.Drawable;

/**
 * One button of a row's swipe menu.
 */
public class MenuItem {
    /**
     * Fields the builder never sets stay at 0 or null.
     */
    private int width;
    private Drawable background;
    private String text;
    /**
     * The side of the row the button shows on (-1: the right side).
     */
    private int direction;
    private int textColor;
    private int textSize;

    /**
     * Creates its one MenuItem up front and build returns that same instance, so setters called
     * after build still change the returned item and a second build returns the same object.
     */
    public static class Builder {
        private final MenuItem item = new MenuItem();

        public Builder() {
        }

        public Builder setWidth(int width) {
            item.width = width;
            return this;
        }

        public Builder setBackground(Drawable background) {
            item.background = background;
            return this;
        }

        public Builder setText(String text) {
            item.text = text;
            return this;
        }

        public Builder setDirection(int direction) {
            item.direction = direction;
            return this;
        }

        public Builder setTextColor(int textColor) {
            item.textColor = textColor;
            return this;
        }

        public Builder setTextSize(int textSize) {
            item.textSize = textSize;
            return this;
        }

        public MenuItem build() {
            return item;
        }
    }
}
