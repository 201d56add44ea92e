/*
 * Shows announcement categories as a row of grid cells above a swipeable pager, with one page per
 * category. On create it asks the view model for the category list and observes the result. Each
 * successful delivery rebuilds the page list, the title list and the grid, then jumps to a start
 * page taken from the intent. Selection is kept in step both ways: tapping a cell moves the pager,
 * and a page change marks the matching category and redraws the grid. Both adapters read this
 * activity's lists directly, so those lists are filled before an adapter is set or notified.
 */
package com.sollario.manager.androidclient.ui.notice;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.base.BaseActivity;
import com.sollario.manager.androidclient.bean.NoticeBean;
import com.sollario.manager.androidclient.utils.ToastUtils;
import com.sollario.manager.androidclient.views.AutoHeightGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告通知
 */
public class NoticeActivity extends BaseActivity {

    /**
     * Intent extra holding the page index to open on; it defaults to 0 when absent.
     */
    public static final String INDEX_MESSAGE = "index";
    /**
     * Boolean intent extra; when true the last page is opened and the index extra is ignored.
     */
    public static final String SYSTEM_MESSAGE = "message";

    private static final String TAG = "NoticeActivity";
    @BindView(R.id.viewPager)
    public ViewPager viewPager;
    private NoticeViewModel noticeViewModel;
    /**
     * Page to show once the categories arrive; it is read from INDEX_MESSAGE in onCreate.
     */
    private int currentIndex = 0;
    @BindView(R.id.topNoticeGV)
    public AutoHeightGridView topNoticeGV;
    private TopGridViewAdapter topGridViewAdapter;
    /**
     * Parallel to params: index i of each list holds the page and the title of category i, and the
     * pager counts pages by params.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private List<String> params = new ArrayList<>();
    private NoticePagerAdapter noticePagerAdapter;

    /**
     * Replaced as a whole by each successful response; the grid adapter, the page listener and the
     * cell click handler all read it.
     */
    private List<NoticeBean.NoticeMapType> typeMapList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        ButterKnife.bind(this);

        setTitle("公告通知");

        currentIndex = getIntent().getIntExtra(INDEX_MESSAGE, 0);
        noticeViewModel = ViewModelProviders.of(this).get(NoticeViewModel.class);
        // Registered as a lifecycle observer so the view model receives this activity's lifecycle
        // events.
        getLifecycle().addObserver(noticeViewModel);

        // The request is sent first, then the result is observed; the page change listener is
        // attached last.
        noticeViewModel.requestAnnouncementTypeList();
        subscribeNoticeInfo();
        initEvent();
    }

    private void initEvent() {

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each category stored its page index through setCurrentItem when the pages were
                // built, so this marks exactly the category of the shown page and clears the rest.
                for (NoticeBean.NoticeMapType mapType : typeMapList) {
                    if (position == mapType.getCurrentItem()) {
                        mapType.setSelected(true);
                    } else {
                        mapType.setSelected(false);
                    }
                }
                // Redraws the grid so the selected state of each cell changes.
                topGridViewAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Rebuilds pages and grid from the category list; with five categories, the first four get the
     * all, platform, activity and system icons and the fifth gets bg_notice_all.
     */
    private void showTypeNoticeMap(@Nullable NoticeBean.NoticeData data) {
        List<NoticeBean.NoticeMapType> itemList = data.getMapType();
        if (itemList != null) {
            // A repeated delivery (after a recreation) rebuilds the pages instead of adding to them.
            fragmentList.clear();
            params.clear();
            typeMapList = itemList;
            int size = typeMapList.size();
            for (int i = 0; i < size; i++) {
                NoticeBean.NoticeMapType mapType = typeMapList.get(i);
                // The first category starts selected, matching page 0 that a fresh pager adapter
                // shows.
                if (i == 0) {
                    mapType.setSelected(true);
                } else {
                    mapType.setSelected(false);
                }
                // The icon is chosen by position in the list, not by category id.
                switch (i) {
                    case 0:
                        mapType.setItemResourceId(R.drawable.selector_msg_all);
                        break;
                    case 1:
                        mapType.setItemResourceId(R.drawable.selector_msg_platform);
                        break;
                    case 2:
                        mapType.setItemResourceId(R.drawable.selector_msg_activity);
                        break;
                    case 3:
                        mapType.setItemResourceId(R.drawable.selector_msg_system);
                        break;
                    default:
                        mapType.setItemResourceId(R.drawable.bg_notice_all);
                        break;

                }
                // Records the page index so grid taps and page changes can map between a category
                // and its page.
                mapType.setCurrentItem(i);
                Log.e(TAG, "noticeMapType:" + mapType.getValue());
                // Each page fragment receives its category id as a string.
                fragmentList.add(NoticeFragment.newInstance("" + mapType.getId()));
                params.add(mapType.getValue());
            }

            // The grid adapter is made once and reads typeMapList live, so later deliveries only
            // notify it; the column count equals the category count, e.g. 4 categories give 4
            // columns in one row.
            if (topGridViewAdapter == null) {
                topNoticeGV.setNumColumns(size);
                topGridViewAdapter = new TopGridViewAdapter();
                topNoticeGV.setAdapter(topGridViewAdapter);
            } else {
                topGridViewAdapter.notifyDataSetChanged();
            }
            // A new pager adapter is set because fragmentList was rebuilt.
            noticePagerAdapter = new NoticePagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(noticePagerAdapter);
        }
    }


    private void subscribeNoticeInfo() {
        noticeViewModel.getNoticeTypeCallback().observe(this, data -> {
            if (data.isSuccessful()) {
                showTypeNoticeMap(data.getData());
                // With the message flag set and 4 categories, page 3 is opened; otherwise
                // currentIndex is used.
                boolean isMessage = getIntent().getBooleanExtra(SYSTEM_MESSAGE, false);
                if (isMessage) {
                    viewPager.setCurrentItem(fragmentList.size() - 1);
                } else {
                    viewPager.setCurrentItem(currentIndex);
                }
            } else {
                // On failure the server message is shown as a toast and the pages stay as they
                // were.
                ToastUtils.show(getApplicationContext(), data.getMsg());
            }
        });
    }

    /**
     * Serves fragments from fragmentList; the count comes from params, which is filled alongside
     * it and has the same length.
     */
    private class NoticePagerAdapter extends FragmentPagerAdapter {

        public NoticePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return params.size();
        }
    }

    /**
     * 公告分类展示
     */
    private class TopGridViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return typeMapList.size();
        }

        @Override
        public Object getItem(int i) {
            return typeMapList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The list position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new item view is inflated on each call and tagged with the category id so the
            // shared click listener can tell which category was tapped.
            TopGridViewAdapter.CircleHolder holder = new TopGridViewAdapter.CircleHolder();
            NoticeBean.NoticeMapType mapType = typeMapList.get(position);
            final View convertViewData = LayoutInflater.from(NoticeActivity.this).inflate(R.layout.layout_top_notice_item, null);
            holder.noticeItemIV = convertViewData.findViewById(R.id.noticeItemIV);
            holder.noticeItemTV = convertViewData.findViewById(R.id.noticeItemTV);
            holder.noticeItemTV.setText(mapType.getValue());

            convertViewData.setTag(R.id.object_tag, mapType.getId());
            // The icon background is a selector drawable, so setting the selected flag on the
            // image and the text switches both to their selected look.
            holder.noticeItemIV.setBackgroundResource(mapType.getItemResourceId());
            holder.noticeItemIV.setSelected(mapType.isSelected());
            holder.noticeItemTV.setSelected(mapType.isSelected());
            convertViewData.setOnClickListener(onClickListener);
            return convertViewData;
        }

        /**
         * Shared by every cell: it reads the tapped cell's id, selects that category, clears the
         * others and moves the pager to its page.
         */
        private View.OnClickListener onClickListener = view -> {
            // The tag holds the id as an object, so it is turned into a string and parsed back to
            // an int.
            int noticeId = Integer.parseInt(String.valueOf(view.getTag(R.id.object_tag)));
            Log.e(TAG, "noticeId:" + noticeId);
            for (NoticeBean.NoticeMapType mapType : typeMapList) {
                if (noticeId == mapType.getId()) {
                    mapType.setSelected(Boolean.TRUE);
                    // When this changes the page, the pager listener also runs and repeats the
                    // same selection.
                    viewPager.setCurrentItem(mapType.getCurrentItem());
                } else {
                    mapType.setSelected(Boolean.FALSE);
                }
            }
            notifyDataSetChanged();
        };

        /**
         * Groups the two views only while one cell is filled; it is not kept on the view.
         */
        class CircleHolder {
            ImageView noticeItemIV;
            TextView noticeItemTV;
        }
    }
}
