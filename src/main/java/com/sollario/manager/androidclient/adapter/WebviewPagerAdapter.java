/*
 * Serves Fragments to a ViewPager by index from a list kept by reference: the page count follows
 * that list, and the titles come from a separate array that may be shorter.
 */
package com.sollario.manager.androidclient.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 带标题的网页 Fragment 分页适配器
 */
public class WebviewPagerAdapter extends FragmentPagerAdapter {
    private final String[] titles;
    private final List<Fragment> fragmentList;

    public WebviewPagerAdapter(FragmentManager fm, String[] titles, List<Fragment> fragmentList) {
        super(fm);
        this.titles = titles;
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int i) {
        return fragmentList.get(i);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A titles array shorter than the list is allowed: with 2 titles and 3 fragments, position
        // 2 fails the length test and gets an empty title instead of an index error.
        return position < titles.length ? titles[position] : "";
    }
}
