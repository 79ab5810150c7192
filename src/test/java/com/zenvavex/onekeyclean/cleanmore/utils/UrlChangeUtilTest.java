/*
 * Checks that replaceAppEntrance swaps only the appEntrance value in a URL's query, whether it
 * sits mid-query or last. It must return an empty string when the parameter is absent.
 */
package com.zenvavex.onekeyclean.cleanmore.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlChangeUtilTest {

    @Test
    public void replacesTheAppEntranceValueAndGivesEmptyWithoutIt() {
        // 12 becomes 7, while a=1 and b=2 keep their places.
        assertEquals("http://h/p?a=1&appEntrance=7&b=2",
                UrlChangeUtil.replaceAppEntrance("http://h/p?a=1&appEntrance=12&b=2", 7));
        assertEquals("http://h/p?appEntrance=3",
                UrlChangeUtil.replaceAppEntrance("http://h/p?appEntrance=5", 3));
        assertEquals("", UrlChangeUtil.replaceAppEntrance("http://h/p?a=1", 3));
    }
}
