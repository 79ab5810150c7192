package com.zenvavex.onekeyclean.cleanmore.phonemanager;

import android.support.v4.app.Fragment;

/**
 * Base of the phone-manager fragments. Subclasses override the title/refresh/text hooks or the
 * page-tag hooks, whichever they take part in.
 */
public abstract class BaseFragment extends Fragment {
    protected String fragmentName = getClass().getSimpleName();
    private String pageTag;

    /** The tag the fragment controllers add and find this fragment under. */
    public String getFragmentTag() {
        return fragmentName;
    }

    public String getFragmentTitle() {
        return fragmentName;
    }

    public void onRefresh() {
    }

    public void onTextUpdate(String text) {
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    public String getPageTag() {
        return pageTag;
    }

    public void onPageHidden() {
    }
}
