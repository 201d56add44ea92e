/*
 * Pages a caller-supplied list of Fragments through the parent adapter with an empty titles array,
 * so every page title comes back as an empty string.
 */
package com.sollario.manager.androidclient.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 推广素材标签页适配器：每页一个 Fragment，标签标题由 TitleTabLayout 显示，不用页标题
 */
public class PushTabPagerAdapter extends WebviewPagerAdapter {

    public PushTabPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm, new String[0], fragmentList);
    }
}
