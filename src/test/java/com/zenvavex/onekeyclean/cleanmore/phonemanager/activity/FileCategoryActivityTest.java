/*
 * Taps each button in FileManagerInfo.BUTTON_IDS in order and records which activity each tap
 * starts. The expected list has seven entries, with the fifth and seventh buttons both opening
 * FileManagerActivity. Finally the back arrow must finish the screen.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.filemanager.base.FileManagerInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FileCategoryActivityTest {

    @Test
    public void eachCategoryOpensItsCleanerAndBackCloses() {
        FileCategoryActivity activity = Robolectric.buildActivity(FileCategoryActivity.class).setup().get();
        String[] opened = new String[FileManagerInfo.BUTTON_IDS.length];
        for (int i = 0; i < opened.length; i++) {
            activity.findViewById(FileManagerInfo.BUTTON_IDS[i]).performClick();
            // getNextStartedActivity hands out intents in the order they were started, so reading
            // it right after each click pairs every button with its own intent.
            opened[i] = shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName();
        }
        assertEquals(Arrays.asList(".cleanmore.phonemanager.activity.MusicManagerActivity",
                ".cleanmore.phonemanager.activity.VideoManagerActivity",
                ".cleanmore.phonemanager.activity.PicManagerActivity",
                ".cleanmore.phonemanager.activity.ApkManagerActivity",
                ".cleanmore.phonemanager.activity.FileManagerActivity",
                ".cleanmore.phonemanager.activity.ZipManagerActivity",
                ".cleanmore.phonemanager.activity.FileManagerActivity"), Arrays.asList(opened));
        activity.findViewById(R.id.iv_top_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
