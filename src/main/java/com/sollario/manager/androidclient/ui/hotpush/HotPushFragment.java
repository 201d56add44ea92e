/*
 * Builds a tabbed pager of hot-push material from a server response. On the first view creation it
 * obtains HotPushViewModel, asks it for the tag list and observes the callback. A response with
 * errcode 0 rebuilds the title and fragment lists and installs a new PushTabPagerAdapter and a
 * rounded TitleTabLayout indicator. Any other errcode shows errmsg in a toast. The root view is
 * cached, so later onCreateView calls only detach it and return it, without requesting the tags
 * again.
 */
package com.sollario.manager.androidclient.ui.hotpush;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.adapter.PushTabPagerAdapter;
import com.sollario.manager.androidclient.base.BaseFragment;
import com.sollario.manager.androidclient.utils.ToastUtils;
import com.sollario.manager.androidclient.views.NoScrollViewPager;
import com.sollario.manager.androidclient.views.indicators.TitleTabLayout;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab names come from the server through HotPushViewModel. Each tag gets one HotPushTabFragment
 * built from its id.
 */
public class HotPushFragment extends BaseFragment {
    private static final String TAG = "HotPushFragment";

    /**
     * Set in onAttach; it is used only to get the application context for the error toast.
     */
    private Activity activity;
    private View rootView;
    private HotPushViewModel hotPushViewModel;
    public MagicIndicator magicIndicator;
    public NoScrollViewPager viewPager;
    private PushTabPagerAdapter pushTabPagerAdapter;
    /**
     * Index-aligned with fragmentList: title i belongs to fragment i.
     */
    private List<String> params = new ArrayList<>();   // tab名称列表
    private List<Fragment> fragmentList = new ArrayList<>();

    public static HotPushFragment newInstance() {
        Bundle args = new Bundle();
        HotPushFragment fragment = new HotPushFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView lives as long as this fragment instance does, so view lookup, the request and
        // the subscription each run only once per instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_hot_push, null);
            // of(this) scopes the ViewModel to this fragment, not to the hosting activity.
            hotPushViewModel = ViewModelProviders.of(this).get(HotPushViewModel.class);
            initView();
            initEvent();
            hotPushViewModel.requestExtensionGoodsTag();  // 获取 所有 推广素材 tab标签
            subscribeHotPushInfo();
        } else {
            // The cached view can still be attached to the container it was last shown in. It is
            // removed first because adding a view that already has a parent throws.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initView() {
        magicIndicator = rootView.findViewById(R.id.magicIndicator);
        viewPager = rootView.findViewById(R.id.viewPager);
    }

    /**
     * tab标签 所对应的fragment绑定 view
     */
    private void subscribeHotPushInfo() {
        // 获取 tab标签 名称 和 设置fragment
        hotPushViewModel.getGoodsTagCallback().observe(this, response -> {     //获取 标签回调
            try {
                JSONObject dataObject = new JSONObject(response);
                // optInt returns 0 when errcode is missing, so a response without that field
                // counts as success.
                int errorCode = dataObject.optInt("errcode");
                String errmsg = dataObject.optString("errmsg");
                if (errorCode == 0) {
                    JSONArray data = dataObject.optJSONArray("data");
                    // A missing or non-array data field leaves the existing tabs untouched.
                    if (data != null) {
                        int length = data.length();
                        // Both lists are cleared before refilling, so a repeated callback replaces
                        // the tabs instead of appending to them.
                        params.clear();
                        fragmentList.clear();
                        for (int i = 0; i < length; i++) {
                            JSONObject jsonObject = data.optJSONObject(i);
                            // optString gives an empty string when id or title is missing, and the
                            // tab is still added.
                            String id = jsonObject.optString("id");
                            String title = jsonObject.optString("title");
                            params.add(title);
                            fragmentList.add(HotPushTabFragment.newInstance(id));
                        }
                        Log.e(TAG, "fragmentList size:" + fragmentList.size());

                        // With an empty data array the lists are cleared but no new adapter or
                        // indicator is attached.
                        if (params.size() > 0) {
                            pushTabPagerAdapter = new PushTabPagerAdapter(getChildFragmentManager(), fragmentList);
                            viewPager.setAdapter(pushTabPagerAdapter);
                            // Up to five titles use fixed mode, and six or more do not: 5 titles
                            // give true, 6 give false.
                            boolean isFixedMode = params.size() > 5 ? false : true;
                            TitleTabLayout.createAndBindRounded(viewPager, magicIndicator, params, isFixedMode);
                        }
                    }

                } else {
                    ToastUtils.show(activity.getApplicationContext(), errmsg);
                }
            } catch (JSONException e) {
                Log.e(TAG, "获取 推广素材 tab异常e:" + e.toString());
            }
        });
    }

    @Override
    public void onLazyLoad() {

    }

    private void initEvent() {

    }

    /**
     * 分页标签 适配器
     */
    private class PushPagerAdapter extends FragmentPagerAdapter {
        public PushPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            Log.e(TAG, "-----getItem-----");
            return fragmentList.get(i);
        }

        @Override
        public int getCount() {
            return params.size();
        }

    }

}
