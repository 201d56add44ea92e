/*
 * Shows one announcement. It requests the details by the id passed in the intent, and on success
 * fills the title, shop name and time and renders the HTML body in a WebView inside a fixed page
 * skeleton. The activity title shows the announcement name only while the scroll view is away from
 * the top.
 */
package com.sollario.manager.androidclient.ui.notice;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.base.BaseActivity;
import com.sollario.manager.androidclient.bean.NoticeDetailBean;
import com.sollario.manager.androidclient.utils.ToastUtils;
import com.sollario.manager.androidclient.views.MyScrollView;

/**
 * 公告详情
 */
public class NoticeDetailActivity extends BaseActivity implements MyScrollView.ScrollViewListener {
    private static final String TAG = "NoticeDetailActivity";

    private WebView mWebView;
    /**
     * Page head: the viewport locks the scale to 1 with no user zoom, images stretch to full width
     * with automatic height, and a stylesheet is linked from the app's assets.
     */
    private String startHtml = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,minimum-scale=1.0,maximum-scale=1.0, user-scalable=no;\"/><style>p{ margin:0px;padding:0px;} img{width: 100%;height:auto !important}</style><link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/wx_parse.css\"/></head><body>";
    private String endHtml = "</body></html>";
    /**
     * 设置Html样式
     */
    public static final String CSS_STYLE = "<style>* {font-size:14px;line-height:20px;}p {color:#161616;}</style>";
    private MyScrollView scrollView;
    private TextView timeTV;
    private TextView titleTV;
    private TextView shopNameTV;
    private NoticeViewModel noticeViewModel;
    /**
     * Defaults are empty strings; noticeName is filled by the response and reused for the title
     * while scrolling, so scrolling before the data arrives sets an empty title.
     */
    private String noticeId = "";
    private String shopName = "";
    private String noticeName = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);
        ButterKnife.bind(this);
        // The title starts blank because the header view shows the name at the top.
        setTitle("");
        noticeViewModel = ViewModelProviders.of(this).get(NoticeViewModel.class);

        // The id extra is passed unchanged to the detail request.
        noticeId = getIntent().getStringExtra("id");
        scrollView = findViewById(R.id.scrollView);
        scrollView.setScrollViewListener(this);
        titleTV = findViewById(R.id.titleTV);
        shopNameTV = findViewById(R.id.shopNameTV);
        timeTV = findViewById(R.id.timeTV);
        mWebView = findViewById(R.id.mWebView);

        noticeViewModel.requestAnnouncementDetail(noticeId);
        subscribeNoticeDetail();
        initEvent();
    }

    private void initEvent() {

    }

    private void subscribeNoticeDetail() {
        noticeViewModel.getNoticeDetailCallback().observe(this, new Observer<NoticeDetailBean>() {
            @Override
            public void onChanged(@Nullable NoticeDetailBean data) {
                Log.e(TAG, "noticeDetailBean:" + data.isSuccessful());
                if (data.isSuccessful()) {
                    NoticeDetailBean.NoticeData noticeData = data.getData();
                    // A response without data or info leaves the views empty and shows no toast.
                    if (noticeData != null) {
                        NoticeDetailBean.NoticeInfo noticeInfo = noticeData.getInfo();
                        if (noticeInfo != null) {
                            noticeName = noticeInfo.getName();
                            titleTV.setText(noticeName);
                            shopName = noticeInfo.getShopName();
                            shopNameTV.setText(shopName);
                            timeTV.setText(noticeInfo.getFormatTime());
                            // The markup is CSS_STYLE, then the skeleton head, the server's raw
                            // content and the closing tags, loaded as UTF-8 HTML with no base URL.
                            mWebView.loadDataWithBaseURL(null,
                                    CSS_STYLE + startHtml + noticeInfo.getContent() + endHtml, "text/html", "UTF-8", null);
                        }
                    }
                } else {
                    // On failure the server message is shown as a toast.
                    ToastUtils.show(getApplicationContext(), data.getMsg());
                }
            }

        });
    }

    @Override
    public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {

        // At scroll offset 0 the title is blank; at any other offset, even 1 pixel, it shows the
        // announcement name.
        if (scrollView.getScrollY() == 0) {
            setTitle("");
        } else {
            setTitle(noticeName);
        }
    }
}
