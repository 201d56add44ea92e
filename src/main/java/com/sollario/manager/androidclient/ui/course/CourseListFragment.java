/*
 * Builds a tabbed pager of course categories. It asks CourseViewModel for a single course of type
 * "1" only to read the response's type map, then makes one CourseFragment per entry, using the
 * entry id as its type and the entry value as its tab title. params and fragmentList share
 * indexes, so tab i shows title params[i] and page fragmentList[i]. The title bar and status-bar
 * offset are shown only when the host is MainActivity.
 */
package com.sollario.manager.androidclient.ui.course;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.base.BaseFragment;
import com.sollario.manager.androidclient.bean.CourseBean;
import com.sollario.manager.androidclient.ui.main.MainActivity;
import com.sollario.manager.androidclient.utils.StatusBarUtil;
import com.sollario.manager.androidclient.utils.ToastUtils;
import com.sollario.manager.androidclient.views.indicators.TitleTabLayout;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class CourseListFragment extends BaseFragment {

    private static final String TAG = "CourseListFragment";
    /**
     * Unlike the bound fields in CourseFragment, these are looked up by hand in initView.
     */
    public MagicIndicator magicIndicator;
    public ViewPager viewPager;
    private Activity activity;
    private View mainCourseTitleLL;
    private View rootView;
    private CourseViewModel courseViewModel;

    /**
     * Tab titles in the same order as fragmentList; the pager's count comes from this list's size.
     */
    private List<String> params = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();
    private CoursePagerAdapter coursePagerAdapter;

    public static CourseListFragment newInstance() {
        CourseListFragment fragment = new CourseListFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and reused when the view is made again, so the pager found in
        // initView keeps its adapter.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_course_list, null);
        }
        // Scoped to this fragment, so it is separate from the CourseViewModel of each tab
        // fragment, which is scoped to that fragment.
        courseViewModel = ViewModelProviders.of(this).get(CourseViewModel.class);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first because the host check below uses mainCourseTitleLL.
        initView();
        if (activity instanceof MainActivity) {
            StatusBarUtil.setStatusViewAttrMain(rootView.findViewById(R.id.view_need_offset), activity);
            mainCourseTitleLL.setVisibility(View.VISIBLE);
        } else {
            mainCourseTitleLL.setVisibility(View.GONE);
        }
        initEvent();
        // Only getTypeMap() of this response is read; its course list is ignored. A view made
        // again (the host detaches and attaches this fragment) keeps the tabs and the observer.
        if (!courseViewModel.getCourseListCallback().hasObservers()) {
            // Page 1, page size 1, type "1" and an empty goods id.
            courseViewModel.requestCourseList(1, 1, "1", "");
            subscribeCourseInfo();
        }
    }

    private void initView() {
        mainCourseTitleLL = rootView.findViewById(R.id.mainCourseTitleLL);
        viewPager = rootView.findViewById(R.id.viewPager);
        magicIndicator = rootView.findViewById(R.id.magicIndicator);
    }

    private void subscribeCourseInfo() {
        courseViewModel.getCourseListCallback().observe(this, bean -> {
            if (bean.isSuccessful()) {
                CourseBean.CourseData data = bean.getData();
                if (data != null) {
                    // Each entry's id becomes the tab fragment's type argument as a string, with
                    // an empty goods id.
                    for (CourseBean.CourseTypeMap typeMap : data.getTypeMap()) {
                        params.add(typeMap.getValue());
                        fragmentList.add(CourseFragment.newInstance(typeMap.getId() + "", ""));
                    }
                    // The child fragment manager makes the tab fragments children of this one.
                    coursePagerAdapter = new CoursePagerAdapter(getChildFragmentManager());
                    viewPager.setAdapter(coursePagerAdapter);
                    TitleTabLayout.createAndBind(viewPager, magicIndicator, params, true);
                }
            } else {
                ToastUtils.show(activity.getApplicationContext(), bean.getMsg());
            }
        });
    }

    private void initEvent() {
    }

    @Override
    public void onLazyLoad() {
    }

    /**
     * FragmentPagerAdapter calls getItem only when the child manager holds no fragment for a
     * position yet.
     */
    private class CoursePagerAdapter extends FragmentPagerAdapter {

        public CoursePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragmentList.get(i);
        }

        @Override
        public int getCount() {
            // Equal to fragmentList's size, since both lists grow together in the observer.
            return params.size();
        }
    }
}
