/*
 * Holds shared, non-final static settings for the file manager screens: counts and sizes, plus
 * three arrays of seven ids each for the category buttons, icons and labels. Any class can read or
 * reassign these values.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.filemanager.base;

import com.zenvavex.onekeyclean.R;

public class FileManagerInfo {
    public static int ICON_COUNT=3;
    public static int PAGE_SIZE=10;
    /** Columns of the picture grid. */
    public static int SPAN_COUNT=4;
    /** Space around the picture grid's cells, in px. */
    public static int ITEM_SPACING=8;
    /**
     * The category buttons, in the order music, video, picture, theme, document, backup, other.
     */
    public static int[] BUTTON_IDS={
            R.id.category_music,
            R.id.category_video,
            R.id.category_picture,
            R.id.category_theme,
            R.id.category_document,
            R.id.category_backup,
            R.id.category_other
    };
    public static int[] ICON_RES_IDS={
            2130837706,
            2130837709,
            2130837707,
            2130837708,
            2130837711,
            2130837705,
            2130837712
    };
    public static int[] ICON_TEXT_IDS={
            2131296401,
            2131296558,
            2131296491,
            2131296527,
            2131296670,
            2131296293,
            2131296698
    };
}
