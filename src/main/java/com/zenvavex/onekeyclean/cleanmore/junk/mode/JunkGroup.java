package com.zenvavex.onekeyclean.cleanmore.junk.mode;

import com.zenvavex.onekeyclean.cleanmore.junk.ITEMTYPE;

import java.util.ArrayList;
import java.util.List;

/**
 * A category of junk with the items found in it; size is the sum of the items' sizes.
 */
public class JunkGroup {
    public ITEMTYPE type;
    public String name;
    public long size;
    public List<JunkChild> children = new ArrayList<>();
}
