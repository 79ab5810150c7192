/*
 * Pages a list of fragments in a ViewPager and keeps a titles list beside them. getItemPosition
 * reports every page as gone, so each notifyDataSetChanged makes the pager destroy its pages and
 * build them again from the current list.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class HotPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;
    private List<String> titles;

    public HotPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }




    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);

    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE keeps the pager from reusing old fragments when the list is replaced or
        // reordered.
        return POSITION_NONE;
    }

    @Override
    public boolean  isViewFromObject(View view, Object object) {
        // A page belongs to a view only when that fragment's root view is this exact view object.
        return view == ((Fragment)object).getView();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The base destroyItem saves and removes the fragment and drops it from the base cache, so
        // instantiateItem takes the page from the list again.
        super.destroyItem(container, position, object);
    }
}
