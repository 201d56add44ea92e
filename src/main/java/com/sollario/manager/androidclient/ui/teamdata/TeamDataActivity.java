/*
 * Shows a team dashboard with a member header, team totals whose per-level breakdowns open in
 * popups, and a paged, filterable list of team members. onCreate asks TeamDViewModel for member
 * info, team info and the unfiltered full list, then wires the views and observes four LiveData
 * callbacks that fill the screen. The filter dialog keeps its choices as string codes in five
 * fields. Those codes go out with a page number and a page size when OK is pressed or when
 * scrolling reaches the bottom. Full-list replies always replace the rows, while paged replies
 * append or replace depending on mLoading. Level names from team info are shared state that every
 * popup copies when it is built.
 */
package com.sollario.manager.androidclient.ui.teamdata;

import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.bean.MemberInfoBean;
import com.sollario.manager.androidclient.bean.TeamDataBean;
import com.sollario.manager.androidclient.bean.TeamListBean;
import com.sollario.manager.androidclient.ui.main.views.BottomNestedScrollView;
import com.sollario.manager.androidclient.ui.main.views.SwipeRefreshView;
import com.sollario.manager.androidclient.utils.StatusBarUtil;
import com.sollario.manager.androidclient.utils.ToastUtils;
import com.sollario.manager.androidclient.utils.Util;
import com.sollario.manager.androidclient.utils.pref.PrefManager;
import com.sollario.manager.androidclient.views.AutoHeightListView;
import com.sollario.manager.androidclient.views.CircleImageView;
import com.sollario.manager.androidclient.views.SBTextView;
import com.sollario.manager.androidclient.views.easypopup.EasyPopup;

import java.util.ArrayList;
import java.util.List;

public class TeamDataActivity extends FragmentActivity {
    private static final String TAG = "TeamDataActivity";

    private ImageView backIV;
    private View headerBgView;
    private CircleImageView avatarIV;
    private ImageView userLevelIV;
    private TextView memberNameTV;
    private TextView memberLevelTV;
    private LinearLayout teamPeopleAmountLL;
    private SBTextView teamPeopleAmountTV;
    private ImageView teamPeopleAmountMarkIV;
    private LinearLayout todayAddLL;
    private SBTextView todayAddTV;
    private ImageView todayAddMarkIV;
    private LinearLayout monthAddLL;
    private SBTextView monthAddTV;
    private ImageView monthAddMarkIV;
    private AutoHeightListView teamListLV;
    private TeamMemberListAdapter teamMemberListAdapter;
    private TextView screenTV;
    private ImageView screenIV;

    private TeamDViewModel teamDViewModel;

    private EasyPopup teamPeopleAmountPop;
    private EasyPopup todayAddPop;
    private EasyPopup teamCommonPop;
    private EasyPopup monthAddPop;

    private BottomNestedScrollView bottomNestedScrollView;

    private SwipeRefreshView swipeRefreshView;

    /**
     * Page number of the last paged request, counted from 1. The scroll listener raises it before
     * each load-more request, and a failed load-more lowers it again. Refresh, reset and OK set it
     * back to 1, so a failed page is asked for again on the next bottom reach.
     */
    private int page = 1;
    /**
     * Page size sent as a string with every paged request. The paged observer also compares each
     * reply against it: a page with fewer rows than this is treated as the last one.
     */
    private static final int DEFAULT_ITEM_SIZE = 10;

    /**
     * emptyView and dataLL are shown in turn: emptyView when a reply leaves nothing to list,
     * dataLL when there are rows.
     */
    private View emptyView;
    private View dataLL;

    /**
     * Filter dialog, built once in initScreenDialog and anchored to the top of the window. Its
     * toggles write the five filter code fields declared further down, and its OK button sends
     * them.
     */
    private Dialog screenDialog;
    private ScrollView screenScrollView;
    private LinearLayout screenLL;

    /**
     * Filter toggles inside the dialog, grouped by filter. Each group acts as a single choice that
     * can be cleared: a tap deselects the others in its group and flips itself. The group's code
     * field follows the result, either the toggle's code or empty.
     */
    private TextView level1TV;
    private TextView level2TV;
    private TextView level3TV;
    private TextView level4TV;
    private TextView activityMonthTV;
    private TextView activity30TV;
    private TextView activity90TV;
    private TextView activity180TV;
    private TextView activity180ATV;

    private TextView regMonthTV;
    private TextView reg30TV;
    private TextView reg90TV;
    private TextView reg180TV;
    private TextView reg180ATV;

    private TextView price1000BelowTV;
    private TextView price1500_5000TV;
    private TextView price5000_10000TV;
    private TextView price10000AboveTV;

    private TextView monthBuy1000BelowTV;
    private TextView monthBuy1500_5000TV;
    private TextView monthBuy5000_10000TV;
    private TextView monthBuy10000AboveTV;

    private TextView resetTV;
    private TextView okTV;

    /**
     * Label views of the per-level popups. The iLevel group belongs to peopleCountPop, the tLevel
     * group to teamPeopleAmountPop, the tALevel group to todayAddPop and the mALevel group to
     * monthAddPop. Each is filled from the level name fields when its popup is built.
     */
    private TextView iLevel1MarkTV;
    private TextView iLevel2MarkTV;
    private TextView iLevel3MarkTV;
    private TextView iLevel4MarkTV;

    private TextView tLevel1MarkTV;
    private TextView tLevel2MarkTV;
    private TextView tLevel3MarkTV;
    private TextView tLevel4MarkTV;

    private TextView tALevel1MarkTV;
    private TextView tALevel2MarkTV;
    private TextView tALevel3MarkTV;
    private TextView tALevel4MarkTV;

    private TextView mALevel1MarkTV;
    private TextView mALevel2MarkTV;
    private TextView mALevel3MarkTV;
    private TextView mALevel4MarkTV;

    // 团队人数
    private TextView tLevel1TV;
    private TextView tLevel2TV;
    private TextView tLevel3TV;
    private TextView tLevel4TV;

    // 今日新增
    private TextView tALevel1TV;
    private TextView tALevel2TV;
    private TextView tALevel3TV;
    private TextView tALevel4TV;

    // 本月新增
    private TextView mALevel1TV;
    private TextView mALevel2TV;
    private TextView mALevel3TV;
    private TextView mALevel4TV;

    // 人总数
    private TextView iLevel1TV;
    private TextView iLevel2TV;
    private TextView iLevel3TV;
    private TextView iLevel4TV;

    /**
     * Level display names from the team info response. Popups copy them when built; the member
     * popup, which may be built before team info arrives, is rebuilt when they arrive.
     */
    private String level1Name = "";
    private String level2Name = "";
    private String level3Name = "";
    private String level4Name = "";

    /**
     * Rows behind TeamMemberListAdapter, which reads this list directly. Every change is followed
     * by notifyDataSetChanged inside the observers, which LiveData runs on the main thread.
     */
    private List<TeamListBean.TeamList> teamListList = new ArrayList<>();

    /**
     * True from the moment a load-more request is sent until any paged reply arrives or OK is
     * pressed. The paged callback uses it to decide between appending and replacing.
     */
    private boolean mLoading;

    /**
     * Its visibility doubles as the has-more flag. The paged observer hides it after a short page,
     * and the scroll listener stops requesting pages while it is GONE.
     */
    private TextView loadMoreTV;

    /**
     * Filter codes sent with every paged request; an empty string means no filter for that group.
     * Each holds the code of the one selected toggle in its group. For example, selecting
     * activity90TV sets activityTime to "3", and tapping it again sets it back to "".
     */
    private String activityTime = "";
    private String levelStatus = "";
    private String createTime = "";
    private String monthAmount = "";
    private String monthBuyAmount = "";

    /**
     * Popup with one member's team split by level, shared by every list row. It is built by a
     * non-empty full-list reply or on the first row tap, and built again when level names arrive.
     */
    private EasyPopup peopleCountPop;
    private int screenHeight;
    /**
     * Root of the inflated filter layout; every dialog toggle, reset and OK is looked up from it.
     */
    private LinearLayout screenView;
    private LinearLayout screenBottomLL;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_data);
        // Fills displayMetrics from the default display; heightPixels then holds the display
        // height in pixels.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        screenHeight = displayMetrics.heightPixels;
        Log.e(TAG, "screenHeight-->" + screenHeight);

        // ViewModelProviders.of(this) returns the TeamDViewModel scoped to this activity, so every
        // request and callback below goes through that one instance.
        teamDViewModel = ViewModelProviders.of(this).get(TeamDViewModel.class);
        // The three requests are independent and their replies can come back in any order. This is
        // why the team info observer rebuilds the member popup when it was already built by an
        // earlier list reply.
        teamDViewModel.requestMemberInfo();
        teamDViewModel.requestTeamInfo();
        teamDViewModel.requestTeamMemberListALL();
        initView();
        initEvent();
        subscribeTeamInfo();
        initScreenDialog();
    }

    /**
     * Looks up the header, the summary cells and the list from activity_team_data and attaches the
     * adapter over teamListList. It must run before initEvent, whose listeners are set on the
     * fields assigned here.
     */
    private void initView() {
        StatusBarUtil.setStatusViewAttr(findViewById(R.id.view_need_offset), this);
        backIV = findViewById(R.id.backIV);
        headerBgView = findViewById(R.id.headerBgView);

        avatarIV = findViewById(R.id.avatarIV);
        userLevelIV = findViewById(R.id.userLevelIV);
        memberNameTV = findViewById(R.id.memberNameTV);
        memberLevelTV = findViewById(R.id.memberLevelTV);

        teamPeopleAmountLL = findViewById(R.id.teamPeopleAmountLL);
        teamPeopleAmountTV = findViewById(R.id.teamPeopleAmountTV);
        teamPeopleAmountMarkIV = findViewById(R.id.teamPeopleAmountMarkIV);

        todayAddLL = findViewById(R.id.todayAddLL);
        todayAddTV = findViewById(R.id.todayAddTV);
        todayAddMarkIV = findViewById(R.id.todayAddMarkIV);

        monthAddLL = findViewById(R.id.monthAddLL);
        monthAddTV = findViewById(R.id.monthAddTV);
        monthAddMarkIV = findViewById(R.id.monthAddMarkIV);

        teamListLV = findViewById(R.id.teamListLV);
        // The adapter holds no data of its own; it reads teamListList each time the list asks for
        // a count or a row.
        teamMemberListAdapter = new TeamMemberListAdapter();
        teamListLV.setAdapter(teamMemberListAdapter);

        screenTV = this.findViewById(R.id.screenTV);
        screenIV = this.findViewById(R.id.screenIV);

        swipeRefreshView = findViewById(R.id.swipeRefreshView);
        bottomNestedScrollView = findViewById(R.id.bottomNestedScrollView);


        emptyView = findViewById(R.id.emptyView);
        dataLL = findViewById(R.id.dataLL);

        loadMoreTV = findViewById(R.id.loadMoreTV);
    }

    /**
     * Sets up pull-to-refresh, load-more on scroll, the back button, the three header cells that
     * open level popups, and the button that opens the filter dialog.
     */
    private void initEvent() {
        // Pull-to-refresh asks for the unfiltered full list, and its reply goes to the full-list
        // observer, which replaces the rows. Nothing happens while swipeRefreshView reports it is
        // loading.
        swipeRefreshView.setOnRefreshListener(() -> {
            if (swipeRefreshView.isLoading()) {
                return;
            }
            // Going back to page 1 and showing loadMoreTV again lets scrolling page once more,
            // even if an earlier short page had hidden the indicator.
            page = 1;
            loadMoreTV.setVisibility(View.VISIBLE);

            // Every toggle and code field is cleared so the dialog matches the unfiltered list
            // being loaded. A later load-more then sends empty codes rather than filters that were
            // chosen earlier.
            level1TV.setSelected(false);
            level2TV.setSelected(false);
            level3TV.setSelected(false);
            level4TV.setSelected(false);
            this.levelStatus = "";

            activityMonthTV.setSelected(false);
            activity30TV.setSelected(false);
            activity90TV.setSelected(false);
            activity180TV.setSelected(false);
            activity180ATV.setSelected(false);
            this.activityTime = "";



            regMonthTV.setSelected(false);
            reg30TV.setSelected(false);
            reg90TV.setSelected(false);
            reg180TV.setSelected(false);
            reg180ATV.setSelected(false);

            this.createTime = "";
            price1000BelowTV.setSelected(false);
            price1500_5000TV.setSelected(false);
            price5000_10000TV.setSelected(false);
            price10000AboveTV.setSelected(false);

            this.monthAmount = "";
            monthBuy1000BelowTV.setSelected(false);
            monthBuy1500_5000TV.setSelected(false);
            monthBuy5000_10000TV.setSelected(false);
            monthBuy10000AboveTV.setSelected(false);

            this.monthBuyAmount = "";

            // Uses the full-list request, not a paged one, so the reply arrives through
            // getTeamAllListCallback.
            teamDViewModel.requestTeamMemberListALL();
        });

        // Asks for the next page when the scroll view reports reaching its bottom. Three guards
        // stop it: no more pages (loadMoreTV gone), a refresh still running, or a page request
        // already open.
        bottomNestedScrollView.setOnScrollToBottomListener(isBottom -> {
            if (isBottom) {
                // 没有更多数据时不再加载
                if (loadMoreTV.getVisibility() == View.GONE) {
                    return;
                }

                if (swipeRefreshView.isRefreshing()) {
                    return;
                }

                if (mLoading) {
                    return;
                }

                // Set before the request so that further bottom events are dropped until the reply
                // comes. It also tells the paged observer to append the reply instead of replacing
                // the rows.
                mLoading = true;

                // For example, after the first page this sends page "2" and size "10", plus the
                // current five filter codes, so load-more pages keep the same filters as the rows
                // above them.
                page++;
                teamDViewModel.requestTeamMemberList("" + page, "" + DEFAULT_ITEM_SIZE, activityTime, createTime, levelStatus, monthAmount, monthBuyAmount);
            }

        });

        backIV.setOnClickListener(v -> {
            finish();
        });

        // The arrow flips up while the popup is open. The popup's dismiss listener flips it back.
        // Before a team info reply has built the popups there is nothing to show.
        teamPeopleAmountLL.setOnClickListener(v -> {
            if (teamPeopleAmountPop == null) return;
            teamPeopleAmountMarkIV.setImageResource(R.mipmap.icon_down_arrow_self_up);
            showTeamPeopleAmountPop(v);
        });

        todayAddLL.setOnClickListener(v -> {
            if (todayAddPop == null) return;
            todayAddMarkIV.setImageResource(R.mipmap.icon_down_arrow_self_up);
            showTodayAddPop(v);
        });

        monthAddLL.setOnClickListener(v -> {
            if (monthAddPop == null) return;
            monthAddMarkIV.setImageResource(R.mipmap.icon_down_arrow_self_up);
            showMonthAddPop(v);
        });

        // Opens the filter dialog only when it is not already showing, and gives the filter button
        // its active icon and color. The same look is set again on OK and on dismiss, so the
        // button keeps it after the dialog closes.
        screenTV.setOnClickListener(v -> {
            Log.e(TAG, "筛选按钮点击");
            if (screenDialog != null) {
                if (!screenDialog.isShowing()) {
                    screenIV.setImageResource(R.mipmap.icon_screen_selected);
                    screenTV.setTextColor(getResources().getColor(R.color.color_3a73da));

                    screenDialog.show();
                }
            }
        });
    }

    /**
     * Builds the filter dialog once: it inflates layout_teamdata_screen and wires the five toggle
     * groups, reset and OK. The toggle fields assigned here are also used by the refresh listener,
     * which only runs after onCreate has finished.
     */
    private void initScreenDialog() {
        screenDialog = new Dialog(this, R.style.ShareDialog);
        screenView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_teamdata_screen, null);
        screenView.setClipChildren(false);

        screenScrollView = screenView.findViewById(R.id.screenScrollView);
        screenLL = screenView.findViewById(R.id.screenLL);
        screenBottomLL = screenView.findViewById(R.id.screenBottomLL);

        screenLL.measure(0, 0);
        screenBottomLL.measure(0, 0);
        screenLL.getMeasuredWidth();
        screenBottomLL.getMeasuredWidth();
        int screenH = screenLL.getMeasuredHeight();
        int screenBottomH = screenBottomLL.getMeasuredHeight();
        Log.e(TAG, "screenH-->" + screenH);
        Log.e(TAG, "screenBottomH-->" + screenBottomH);

        // The window is fetched after setContentView. Gravity TOP with a MATCH_PARENT by
        // WRAP_CONTENT layout makes the dialog a full-width panel hanging from the top edge, with
        // its height set by the filter content.
        screenDialog.setContentView(screenView);
        Window dialogWindow = screenDialog.getWindow();
        dialogWindow.setGravity(Gravity.TOP);
        dialogWindow.setWindowAnimations(R.style.PopupWindowStyle1);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        level1TV = screenView.findViewById(R.id.level1TV);
        // Level group: level1TV to level4TV carry the codes "1" to "4" in levelStatus. For
        // example, with level2TV selected, tapping level3TV deselects level2TV, selects level3TV
        // and sets levelStatus to "3". Tapping level3TV again clears it and sets levelStatus to
        // "".
        level1TV.setOnClickListener(v -> {
            Log.e(TAG, "普通会员");
            if (level2TV.isSelected()) {
                level2TV.setSelected(false);
            }
            if (level3TV.isSelected()) {
                level3TV.setSelected(false);
            }
            if (level4TV.isSelected()) {
                level4TV.setSelected(false);
            }
            if (level1TV.isSelected()) {
                level1TV.setSelected(false);
                levelStatus = "";
            } else {
                level1TV.setSelected(true);
                levelStatus = "1";
            }

        });
        level2TV = screenView.findViewById(R.id.level2TV);
        level2TV.setOnClickListener(v -> {
            Log.e(TAG, "VIP");
            if (level1TV.isSelected()) {
                level1TV.setSelected(false);
            }
            if (level3TV.isSelected()) {
                level3TV.setSelected(false);
            }
            if (level4TV.isSelected()) {
                level4TV.setSelected(false);
            }
            if (level2TV.isSelected()) {
                level2TV.setSelected(false);
                levelStatus = "";
            } else {
                level2TV.setSelected(true);
                levelStatus = "2";
            }

        });
        level3TV = screenView.findViewById(R.id.level3TV);
        level3TV.setOnClickListener(v -> {
            Log.e(TAG, "SVIP");
            if (level1TV.isSelected()) {
                level1TV.setSelected(false);
            }
            if (level2TV.isSelected()) {
                level2TV.setSelected(false);
            }
            if (level4TV.isSelected()) {
                level4TV.setSelected(false);
            }
            if (level3TV.isSelected()) {
                level3TV.setSelected(false);
                levelStatus = "";
            } else {
                level3TV.setSelected(true);
                levelStatus = "3";
            }

        });
        level4TV = screenView.findViewById(R.id.level4TV);
        level4TV.setOnClickListener(v -> {
            Log.e(TAG, "森度会员");
            if (level1TV.isSelected()) {
                level1TV.setSelected(false);
            }
            if (level2TV.isSelected()) {
                level2TV.setSelected(false);
            }
            if (level3TV.isSelected()) {
                level3TV.setSelected(false);
            }
            if (level4TV.isSelected()) {
                level4TV.setSelected(false);
                levelStatus = "";
            } else {
                level4TV.setSelected(true);
                levelStatus = "4";
            }

        });

        // The activity toggles write activityTime with the codes "1" to "5" given in the note
        // below, and follow the same toggle rule as the level group.
        activityMonthTV = screenView.findViewById(R.id.activityMonthTV);
        activity30TV = screenView.findViewById(R.id.activity30TV);
        activity90TV = screenView.findViewById(R.id.activity90TV);
        activity180TV = screenView.findViewById(R.id.activity180TV);
        activity180ATV = screenView.findViewById(R.id.activity180ATV);

        // 1：本月，2：30内，3：90内，4：180内，5：180以上
        activityMonthTV.setOnClickListener(v -> {
            Log.e(TAG, "活跃时间 本月");
            if (activity30TV.isSelected()) {
                activity30TV.setSelected(false);
            }
            if (activity90TV.isSelected()) {
                activity90TV.setSelected(false);
            }
            if (activity180TV.isSelected()) {
                activity180TV.setSelected(false);
            }
            if (activity180ATV.isSelected()) {
                activity180ATV.setSelected(false);
            }
            if (activityMonthTV.isSelected()) {
                activityMonthTV.setSelected(false);
                activityTime = "";
            } else {
                activityMonthTV.setSelected(true);
                activityTime = "1";
            }

        });
        activity30TV.setOnClickListener(v -> {
            Log.e(TAG, "活跃时间 本月");
            if (activityMonthTV.isSelected()) {
                activityMonthTV.setSelected(false);
            }
            if (activity90TV.isSelected()) {
                activity90TV.setSelected(false);
            }
            if (activity180TV.isSelected()) {
                activity180TV.setSelected(false);
            }
            if (activity180ATV.isSelected()) {
                activity180ATV.setSelected(false);
            }
            if (activity30TV.isSelected()) {
                activity30TV.setSelected(false);
                activityTime = "";
            } else {
                activity30TV.setSelected(true);
                activityTime = "2";
            }

        });
        activity90TV.setOnClickListener(v -> {
            Log.e(TAG, "活跃时间 本月");
            if (activityMonthTV.isSelected()) {
                activityMonthTV.setSelected(false);
            }
            if (activity30TV.isSelected()) {
                activity30TV.setSelected(false);
            }
            if (activity180TV.isSelected()) {
                activity180TV.setSelected(false);
            }
            if (activity180ATV.isSelected()) {
                activity180ATV.setSelected(false);
            }
            if (activity90TV.isSelected()) {
                activity90TV.setSelected(false);
                activityTime = "";
            } else {
                activity90TV.setSelected(true);
                activityTime = "3";
            }

        });
        activity180TV.setOnClickListener(v -> {
            Log.e(TAG, "活跃时间 本月");
            if (activityMonthTV.isSelected()) {
                activityMonthTV.setSelected(false);
            }
            if (activity30TV.isSelected()) {
                activity30TV.setSelected(false);
            }
            if (activity90TV.isSelected()) {
                activity90TV.setSelected(false);
            }
            if (activity180ATV.isSelected()) {
                activity180ATV.setSelected(false);
            }
            if (activity180TV.isSelected()) {
                activity180TV.setSelected(false);
                activityTime = "";
            } else {
                activity180TV.setSelected(true);
                activityTime = "4";
            }

        });
        activity180ATV.setOnClickListener(v -> {
            Log.e(TAG, "活跃时间 本月");
            if (activityMonthTV.isSelected()) {
                activityMonthTV.setSelected(false);
            }
            if (activity30TV.isSelected()) {
                activity30TV.setSelected(false);
            }
            if (activity90TV.isSelected()) {
                activity90TV.setSelected(false);
            }
            if (activity180TV.isSelected()) {
                activity180TV.setSelected(false);
            }
            if (activity180ATV.isSelected()) {
                activity180ATV.setSelected(false);
                activityTime = "";
            } else {
                activity180ATV.setSelected(true);
                activityTime = "5";
            }

        });

        // The registration toggles write createTime with the codes "1" to "5" given in the note
        // below, and follow the same single-choice rule as the groups above.
        regMonthTV = screenView.findViewById(R.id.regMonthTV);
        reg30TV = screenView.findViewById(R.id.reg30TV);
        reg90TV = screenView.findViewById(R.id.reg90TV);
        reg180TV = screenView.findViewById(R.id.reg180TV);
        reg180ATV = screenView.findViewById(R.id.reg180ATV);

        // 1本月 2 30天内 3 90天内 4 180天内,5 180天以上
        regMonthTV.setOnClickListener(v -> {

            if (reg30TV.isSelected()) {
                reg30TV.setSelected(false);
            }
            if (reg90TV.isSelected()) {
                reg90TV.setSelected(false);
            }
            if (reg180TV.isSelected()) {
                reg180TV.setSelected(false);
            }
            if (reg180ATV.isSelected()) {
                reg180ATV.setSelected(false);
            }
            if (regMonthTV.isSelected()) {
                regMonthTV.setSelected(false);
                createTime = "";
            } else {
                regMonthTV.setSelected(true);
                createTime = "1";
            }

        });
        reg30TV.setOnClickListener(v -> {
            if (regMonthTV.isSelected()) {
                regMonthTV.setSelected(false);
            }
            if (reg90TV.isSelected()) {
                reg90TV.setSelected(false);
            }
            if (reg180TV.isSelected()) {
                reg180TV.setSelected(false);
            }
            if (reg180ATV.isSelected()) {
                reg180ATV.setSelected(false);
            }
            if (reg30TV.isSelected()) {
                reg30TV.setSelected(false);
                createTime = "";
            } else {
                reg30TV.setSelected(true);
                createTime = "2";
            }

        });
        reg90TV.setOnClickListener(v -> {
            if (regMonthTV.isSelected()) {
                regMonthTV.setSelected(false);
            }
            if (reg30TV.isSelected()) {
                reg30TV.setSelected(false);
            }
            if (reg180TV.isSelected()) {
                reg180TV.setSelected(false);
            }
            if (reg180ATV.isSelected()) {
                reg180ATV.setSelected(false);
            }
            if (reg90TV.isSelected()) {
                reg90TV.setSelected(false);
                createTime = "";
            } else {
                reg90TV.setSelected(true);
                createTime = "3";
            }

        });
        reg180TV.setOnClickListener(v -> {
            if (regMonthTV.isSelected()) {
                regMonthTV.setSelected(false);
            }
            if (reg30TV.isSelected()) {
                reg30TV.setSelected(false);
            }
            if (reg90TV.isSelected()) {
                reg90TV.setSelected(false);
            }
            if (reg180ATV.isSelected()) {
                reg180ATV.setSelected(false);
            }
            if (reg180TV.isSelected()) {
                reg180TV.setSelected(false);
                createTime = "";
            } else {
                reg180TV.setSelected(true);
                createTime = "4";
            }

        });
        reg180ATV.setOnClickListener(v -> {
            if (regMonthTV.isSelected()) {
                regMonthTV.setSelected(false);
            }
            if (reg30TV.isSelected()) {
                reg30TV.setSelected(false);
            }
            if (reg90TV.isSelected()) {
                reg90TV.setSelected(false);
            }
            if (reg180TV.isSelected()) {
                reg180TV.setSelected(false);
            }
            if (reg180ATV.isSelected()) {
                reg180ATV.setSelected(false);
                createTime = "";
            } else {
                reg180ATV.setSelected(true);
                createTime = "5";
            }

        });

        // 月消费额度
        price1000BelowTV = screenView.findViewById(R.id.price1000BelowTV);
        price1500_5000TV = screenView.findViewById(R.id.price1500_5000TV);
        price5000_10000TV = screenView.findViewById(R.id.price5000_10000TV);
        price10000AboveTV = screenView.findViewById(R.id.price10000AboveTV);

        // The four toggles of this group write monthAmount, with codes "1" to "4" in the order
        // they are looked up. Tapping the selected one clears both the toggle and the code.
        price1000BelowTV.setOnClickListener(v -> {
            if (price1500_5000TV.isSelected()) {
                price1500_5000TV.setSelected(false);
            }
            if (price5000_10000TV.isSelected()) {
                price5000_10000TV.setSelected(false);
            }
            if (price10000AboveTV.isSelected()) {
                price10000AboveTV.setSelected(false);
            }
            if (price1000BelowTV.isSelected()) {
                price1000BelowTV.setSelected(false);
                monthAmount = "";
            } else {
                price1000BelowTV.setSelected(true);
                monthAmount = "1";
            }

        });
        price1500_5000TV.setOnClickListener(v -> {
            if (price1000BelowTV.isSelected()) {
                price1000BelowTV.setSelected(false);
            }
            if (price5000_10000TV.isSelected()) {
                price5000_10000TV.setSelected(false);
            }
            if (price10000AboveTV.isSelected()) {
                price10000AboveTV.setSelected(false);
            }
            if (price1500_5000TV.isSelected()) {
                price1500_5000TV.setSelected(false);
                monthAmount = "";
            } else {
                price1500_5000TV.setSelected(true);
                monthAmount = "2";
            }

        });
        price5000_10000TV.setOnClickListener(v -> {
            if (price1000BelowTV.isSelected()) {
                price1000BelowTV.setSelected(false);
            }
            if (price1500_5000TV.isSelected()) {
                price1500_5000TV.setSelected(false);
            }
            if (price10000AboveTV.isSelected()) {
                price10000AboveTV.setSelected(false);
            }
            if (price5000_10000TV.isSelected()) {
                price5000_10000TV.setSelected(false);
                monthAmount = "";
            } else {
                price5000_10000TV.setSelected(true);
                monthAmount = "3";
            }

        });
        price10000AboveTV.setOnClickListener(v -> {
            if (price1000BelowTV.isSelected()) {
                price1000BelowTV.setSelected(false);
            }
            if (price1500_5000TV.isSelected()) {
                price1500_5000TV.setSelected(false);
            }
            if (price5000_10000TV.isSelected()) {
                price5000_10000TV.setSelected(false);
            }
            if (price10000AboveTV.isSelected()) {
                price10000AboveTV.setSelected(false);
                monthAmount = "";
            } else {
                price10000AboveTV.setSelected(true);
                monthAmount = "4";
            }

        });

        // 月购买次数
        monthBuy1000BelowTV = screenView.findViewById(R.id.monthBuy1000BelowTV);
        monthBuy1500_5000TV = screenView.findViewById(R.id.monthBuy1500_5000TV);
        monthBuy5000_10000TV = screenView.findViewById(R.id.monthBuy5000_10000TV);
        monthBuy10000AboveTV = screenView.findViewById(R.id.monthBuy10000AboveTV);

        // The four toggles of this group write monthBuyAmount, with codes "1" to "4" in the order
        // they are looked up, and use the same clear-on-second-tap rule.
        monthBuy1000BelowTV.setOnClickListener(v -> {
            if (monthBuy1500_5000TV.isSelected()) {
                monthBuy1500_5000TV.setSelected(false);
            }
            if (monthBuy5000_10000TV.isSelected()) {
                monthBuy5000_10000TV.setSelected(false);
            }
            if (monthBuy10000AboveTV.isSelected()) {
                monthBuy10000AboveTV.setSelected(false);
            }
            if (monthBuy1000BelowTV.isSelected()) {
                monthBuy1000BelowTV.setSelected(false);
                monthBuyAmount = "";
            } else {
                monthBuy1000BelowTV.setSelected(true);
                monthBuyAmount = "1";
            }

        });
        monthBuy1500_5000TV.setOnClickListener(v -> {
            if (monthBuy1000BelowTV.isSelected()) {
                monthBuy1000BelowTV.setSelected(false);
            }
            if (monthBuy5000_10000TV.isSelected()) {
                monthBuy5000_10000TV.setSelected(false);
            }
            if (monthBuy10000AboveTV.isSelected()) {
                monthBuy10000AboveTV.setSelected(false);
            }
            if (monthBuy1500_5000TV.isSelected()) {
                monthBuy1500_5000TV.setSelected(false);
                monthBuyAmount = "";
            } else {
                monthBuy1500_5000TV.setSelected(true);
                monthBuyAmount = "2";
            }

        });
        monthBuy5000_10000TV.setOnClickListener(v -> {
            if (monthBuy1000BelowTV.isSelected()) {
                monthBuy1000BelowTV.setSelected(false);
            }
            if (monthBuy1500_5000TV.isSelected()) {
                monthBuy1500_5000TV.setSelected(false);
            }
            if (monthBuy10000AboveTV.isSelected()) {
                monthBuy10000AboveTV.setSelected(false);
            }
            if (monthBuy5000_10000TV.isSelected()) {
                monthBuy5000_10000TV.setSelected(false);
                monthBuyAmount = "";
            } else {
                monthBuy5000_10000TV.setSelected(true);
                monthBuyAmount = "3";
            }

        });
        monthBuy10000AboveTV.setOnClickListener(v -> {
            if (monthBuy1000BelowTV.isSelected()) {
                monthBuy1000BelowTV.setSelected(false);
            }
            if (monthBuy1500_5000TV.isSelected()) {
                monthBuy1500_5000TV.setSelected(false);
            }
            if (monthBuy5000_10000TV.isSelected()) {
                monthBuy5000_10000TV.setSelected(false);
            }
            if (monthBuy10000AboveTV.isSelected()) {
                monthBuy10000AboveTV.setSelected(false);
                monthBuyAmount = "";
            } else {
                monthBuy10000AboveTV.setSelected(true);
                monthBuyAmount = "4";
            }

        });

        resetTV = screenView.findViewById(R.id.resetTV);
        // Clears every group and reloads the unfiltered full list from page 1, with load-more on
        // again. The dialog stays open.
        resetTV.setOnClickListener(v -> {
            Log.e(TAG, "重置");
            level1TV.setSelected(false);
            level2TV.setSelected(false);
            level3TV.setSelected(false);
            level4TV.setSelected(false);
            this.levelStatus = "";

            activityMonthTV.setSelected(false);
            activity30TV.setSelected(false);
            activity90TV.setSelected(false);
            activity180TV.setSelected(false);
            activity180ATV.setSelected(false);
            this.activityTime = "";



            regMonthTV.setSelected(false);
            reg30TV.setSelected(false);
            reg90TV.setSelected(false);
            reg180TV.setSelected(false);
            reg180ATV.setSelected(false);

            this.createTime = "";
            price1000BelowTV.setSelected(false);
            price1500_5000TV.setSelected(false);
            price5000_10000TV.setSelected(false);
            price10000AboveTV.setSelected(false);

            this.monthAmount = "";
            monthBuy1000BelowTV.setSelected(false);
            monthBuy1500_5000TV.setSelected(false);
            monthBuy5000_10000TV.setSelected(false);
            monthBuy10000AboveTV.setSelected(false);

            this.monthBuyAmount = "";

            // Reset uses the full-list request, like pull-to-refresh, so the reply arrives through
            // the full-list observer and replaces the rows.
            page = 1;
            loadMoreTV.setVisibility(View.VISIBLE);
            teamDViewModel.requestTeamMemberListALL();

        });

        okTV = screenView.findViewById(R.id.okTV);
        okTV.setOnClickListener(v -> {
            Log.e(TAG, "确定");
            // Applying filters always starts again from page 1. mLoading is cleared (a page may
            // still be on its way), so the paged callback replaces the list instead of appending.
            page = 1;
            mLoading = false;
            loadMoreTV.setVisibility(View.VISIBLE);
            // The request carries page "1", size "10" and all five codes, with empty ones meaning
            // no filter for that group. The reply arrives through getTeamListCallback.
            teamDViewModel.requestTeamMemberList("" + page, "" + DEFAULT_ITEM_SIZE, activityTime, createTime, levelStatus, monthAmount, monthBuyAmount);
            // Dismissing here also fires the dismiss listener set below, which applies the same
            // icon and color a second time.
            if (screenDialog.isShowing()) {
                screenDialog.dismiss();
                screenIV.setImageResource(R.mipmap.icon_screen_selected);
                screenTV.setTextColor(getResources().getColor(R.color.color_3a73da));
            }
        });

        // Runs on every dismissal of the dialog, whether from OK or any other way it closes, and
        // leaves the filter button in its active look.
        screenDialog.setOnDismissListener(dialog -> {
            Log.e(TAG, "筛选 窗体消失 原先按钮状态保持 不变");
            screenIV.setImageResource(R.mipmap.icon_screen_selected);
            screenTV.setTextColor(getResources().getColor(R.color.color_3a73da));
        });
    }

    /**
     * Adapts teamListList one row at a time. Item ids are plain positions, so an id names a place
     * in the list, not a member.
     */
    private class TeamMemberListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return teamListList.size();
        }

        @Override
        public Object getItem(int position) {
            return teamListList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            TeamListBean.TeamList bean = teamListList.get(position);

            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(TeamDataActivity.this).inflate(R.layout.adapter_teamdata_item, null);

                holder.avatarIV = convertView.findViewById(R.id.avatarIV);
                holder.userLevelIV = convertView.findViewById(R.id.userLevelIV);
                holder.mNameTV = convertView.findViewById(R.id.mNameTV);
                holder.peopleCountLL = convertView.findViewById(R.id.peopleCountLL);
                holder.peopleCountTV = convertView.findViewById(R.id.peopleCountTV);
                holder.peopleCountArrowIV = convertView.findViewById(R.id.peopleCountArrowIV);
                holder.todayAmountTV = convertView.findViewById(R.id.todayAmountTV);
                holder.todayXFETV = convertView.findViewById(R.id.todayXFETV);
                holder.monthAmountTV = convertView.findViewById(R.id.monthAmountTV);
                holder.yearXFETV = convertView.findViewById(R.id.yearXFETV);
                holder.activityTimeTV = convertView.findViewById(R.id.activityTimeTV);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A relative avatar path gets a fixed CDN base prefixed, while a value starting with
            // "http" is used as it is. For example, a path "a/b.png" becomes the base followed by
            // "a/b.png". An empty avatar skips loading altogether.
            String avatarUrl = bean.getAvatar();
            if (!TextUtils.isEmpty(avatarUrl)) {
                if (!avatarUrl.startsWith("http")) {
                    avatarUrl = "https://cdn.shop.example/" + avatarUrl;
                }
                Glide.with(TeamDataActivity.this).load(avatarUrl).into(holder.avatarIV);
            }

            // Levels 1 to 4 each pick a badge icon; any other level leaves the icon the row view
            // already had.
            int level = bean.getLevel();
            if (level == 1) {
                holder.userLevelIV.setImageResource(R.mipmap.icon_level_o);
            } else if (level == 2){
                holder.userLevelIV.setImageResource(R.mipmap.icon_level_c);
            } else if (level == 3){
                holder.userLevelIV.setImageResource(R.mipmap.icon_level_d);
            } else if (level == 4){
                holder.userLevelIV.setImageResource(R.mipmap.icon_level_sd);
            }
            holder.mNameTV.setText(bean.getName());
            // Counts get the "人" suffix and amounts the "¥ " prefix, with each value joined as the
            // bean returns it.
            holder.peopleCountTV.setText(bean.getTeamSize() + "人");
            holder.todayAmountTV.setText("¥ " + bean.getTodayTeamTotalAmount());
            holder.todayXFETV.setText("¥ " + bean.getTodayTotalAmount());
            holder.monthAmountTV.setText("¥ " + bean.getMonthTeamTotalAmount());
            holder.yearXFETV.setText("¥ " + bean.getMonthTotalAmount());
            holder.activityTimeTV.setText("最近活跃 " + bean.getUpdatedTime());

            // The listener is set again on each bind, so a recycled row opens the popup for the
            // member now at its position, not the one it showed before.
            holder.peopleCountLL.setOnClickListener(v -> {
                Log.e(TAG, "团队总人头数 点击");
                showPeopleCountPop(v, bean);
            });
            return convertView;
        }
    }

    /**
     * Holds the child views of one row once they are looked up; it is stored as the row view's tag
     * and read back when the view is reused.
     */
    private class ViewHolder {
        private CircleImageView avatarIV;
        private ImageView userLevelIV;
        private TextView mNameTV;
        private ImageView peopleCountArrowIV;
        private TextView peopleCountTV;
        private TextView todayAmountTV;
        private TextView todayXFETV;
        private TextView monthAmountTV;
        private TextView yearXFETV;

        private TextView activityTimeTV;
        private LinearLayout peopleCountLL;

    }

    /**
     * Shows the team total in the header and builds the popup that splits it by level, using
     * bean.getTeamTotal(). Level labels are copied from the name fields at this moment, so the
     * names must be stored first. Each successful team info reply calls it again, which replaces
     * the popup and its view fields.
     */
    private void initTeamPeopleAmountPop(TeamDataBean.TeamList bean) {

        teamPeopleAmountTV.setText("" + bean.getTeamTotal().getTotalSum());

        teamPeopleAmountPop = EasyPopup.create()
                .setContentView(this, R.layout.layout_team_people)
                .setFocusAndOutsideEnable(true)
                .setOnDismissListener(() -> {
                    Log.e(TAG, "团队人数 消失");
                    teamPeopleAmountMarkIV.setImageResource(R.mipmap.icon_down_arrow_self);
                })
                .apply();

        // Each view field is reassigned to the new popup's content, so after a rebuild only the
        // newest popup's views are held here.
        tLevel1MarkTV = teamPeopleAmountPop.getContentView().findViewById(R.id.tLevel1MarkTV);
        tLevel1MarkTV.setText(this.level1Name);

        tLevel2MarkTV = teamPeopleAmountPop.getContentView().findViewById(R.id.tLevel2MarkTV);
        tLevel2MarkTV.setText(this.level2Name);

        tLevel3MarkTV = teamPeopleAmountPop.getContentView().findViewById(R.id.tLevel3MarkTV);
        tLevel3MarkTV.setText(this.level3Name);

        tLevel4MarkTV = teamPeopleAmountPop.getContentView().findViewById(R.id.tLevel4MarkTV);
        tLevel4MarkTV.setText(this.level4Name);

        tLevel1TV = teamPeopleAmountPop.getContentView().findViewById(R.id.tLevel1TV);
        tLevel1TV.setText("" + bean.getTeamTotal().getLevel1Num());

        tLevel2TV = teamPeopleAmountPop.getContentView().findViewById(R.id.tLevel2TV);
        tLevel2TV.setText("" + bean.getTeamTotal().getLevel2Num());

        tLevel3TV = teamPeopleAmountPop.getContentView().findViewById(R.id.tLevel3TV);
        tLevel3TV.setText("" + bean.getTeamTotal().getLevel3Num());

        tLevel4TV = teamPeopleAmountPop.getContentView().findViewById(R.id.tLevel4TV);
        tLevel4TV.setText("" + bean.getTeamTotal().getLevel4Num());
    }

    /**
     * The caller must make sure teamPeopleAmountPop is built; the click handler does so. The popup
     * is anchored to the tapped view, and one offset argument is 110 dp converted to pixels.
     * showMonthAddPop passes the negative of that value and showTodayAddPop passes zero.
     */
    private void showTeamPeopleAmountPop(View v) {
        teamPeopleAmountPop.showAtAnchorView(v, 2, 0, Util.dipToPx(this, 110), 0);
    }

    /**
     * Shows today's total in the header and builds its per-level popup from bean.getTeamToday().
     * The labels come from the name fields, and the four counts come from getLevel1Num to
     * getLevel4Num.
     */
    private void initTodayAddPop(TeamDataBean.TeamList bean) {
        todayAddTV.setText("" + bean.getTeamToday().getTodaySum());
        todayAddPop = EasyPopup.create()
                .setContentView(this, R.layout.layout_today_add)
                .setFocusAndOutsideEnable(true)
                .setOnDismissListener(() -> {
                    Log.e(TAG, "今日新增 消失");
                    todayAddMarkIV.setImageResource(R.mipmap.icon_down_arrow_self);
                })
                .apply();

        tALevel1MarkTV = todayAddPop.getContentView().findViewById(R.id.tALevel1MarkTV);
        tALevel1MarkTV.setText(this.level1Name);

        tALevel2MarkTV = todayAddPop.getContentView().findViewById(R.id.tALevel2MarkTV);
        tALevel2MarkTV.setText(this.level2Name);

        tALevel3MarkTV = todayAddPop.getContentView().findViewById(R.id.tALevel3MarkTV);
        tALevel3MarkTV.setText(this.level3Name);

        tALevel4MarkTV = todayAddPop.getContentView().findViewById(R.id.tALevel4MarkTV);
        tALevel4MarkTV.setText(this.level4Name);

        tALevel1TV = todayAddPop.getContentView().findViewById(R.id.tALevel1TV);
        tALevel1TV.setText("" + bean.getTeamToday().getLevel1Num());

        tALevel2TV = todayAddPop.getContentView().findViewById(R.id.tALevel2TV);
        tALevel2TV.setText("" + bean.getTeamToday().getLevel2Num());

        tALevel3TV = todayAddPop.getContentView().findViewById(R.id.tALevel3TV);
        tALevel3TV.setText("" + bean.getTeamToday().getLevel3Num());

        tALevel4TV = todayAddPop.getContentView().findViewById(R.id.tALevel4TV);
        tALevel4TV.setText("" + bean.getTeamToday().getLevel4Num());
    }

    private void showTodayAddPop(View v) {
        todayAddPop.showAtAnchorView(v, 2, 0, 0, 0);
    }

    private void initCommonPopupWindow(TeamDataBean.TeamList bean) {
        teamCommonPop = EasyPopup.create()
                .setContentView(this, R.layout.layout_team_common_popupwindow)
                .setFocusAndOutsideEnable(false)
                .setOnDismissListener(() -> {
                    Log.e(TAG, "公共窗体 消失");
                    if (todayAddMarkIV != null) {
                        todayAddMarkIV.setImageResource(R.mipmap.icon_down_arrow_self);
                    }
                })
                .apply();
    }

    /**
     * Shows the month's total in the header and builds its per-level popup from
     * bean.getTeamMonth(). It follows the same label-then-count pattern as the other header popups
     * and is rebuilt on each team info reply.
     */
    private void initMonthAddPop(TeamDataBean.TeamList bean) {
        monthAddTV.setText("" + bean.getTeamMonth().getMonthSum());
        monthAddPop = EasyPopup.create()
                .setContentView(this, R.layout.layout_month_add)
                .setFocusAndOutsideEnable(true)
                .setOnDismissListener(() -> {
                    Log.e(TAG, "本月新增 消失");
                    monthAddMarkIV.setImageResource(R.mipmap.icon_down_arrow_self);
                })
                .apply();

        mALevel1MarkTV = monthAddPop.getContentView().findViewById(R.id.mALevel1MarkTV);
        mALevel1MarkTV.setText(this.level1Name);

        mALevel2MarkTV = monthAddPop.getContentView().findViewById(R.id.mALevel2MarkTV);
        mALevel2MarkTV.setText(this.level2Name);

        mALevel3MarkTV = monthAddPop.getContentView().findViewById(R.id.mALevel3MarkTV);
        mALevel3MarkTV.setText(this.level3Name);

        mALevel4MarkTV = monthAddPop.getContentView().findViewById(R.id.mALevel4MarkTV);
        mALevel4MarkTV.setText(this.level4Name);

        mALevel1TV = monthAddPop.getContentView().findViewById(R.id.mALevel1TV);
        mALevel1TV.setText("" + bean.getTeamMonth().getLevel1Num());

        mALevel2TV = monthAddPop.getContentView().findViewById(R.id.mALevel2TV);
        mALevel2TV.setText("" + bean.getTeamMonth().getLevel2Num());

        mALevel3TV = monthAddPop.getContentView().findViewById(R.id.mALevel3TV);
        mALevel3TV.setText("" + bean.getTeamMonth().getLevel3Num());

        mALevel4TV = monthAddPop.getContentView().findViewById(R.id.mALevel4TV);
        mALevel4TV.setText("" + bean.getTeamMonth().getLevel4Num());
    }

    /**
     * Mirrors showTeamPeopleAmountPop with the negated 110 dp offset. It requires monthAddPop to
     * be built, which the click handler checks.
     */
    private void showMonthAddPop(View v) {
        monthAddPop.showAtAnchorView(v, 2, 0, -Util.dipToPx(this, 110), 0);
    }

    /**
     * Builds the shared per-member popup with level labels and looks up its four count views. The
     * counts stay empty here and are filled on each tap in showPeopleCountPop. Every call creates
     * a new popup and reassigns the fields, which is how new level names take effect.
     */
    private void initPeopleCountPop() {
        peopleCountPop = EasyPopup.create()
                .setContentView(this, R.layout.layout_team_peoplecount)
                .setFocusAndOutsideEnable(true)
                .setOnDismissListener(() -> {
                    Log.e(TAG, "团队成员列表 人总数 消失");
                })
                .apply();

        iLevel1MarkTV = peopleCountPop.getContentView().findViewById(R.id.iLevel1MarkTV);
        iLevel1MarkTV.setText(this.level1Name);

        iLevel2MarkTV = peopleCountPop.getContentView().findViewById(R.id.iLevel2MarkTV);
        iLevel2MarkTV.setText(this.level2Name);

        iLevel3MarkTV = peopleCountPop.getContentView().findViewById(R.id.iLevel3MarkTV);
        iLevel3MarkTV.setText(this.level3Name);

        iLevel4MarkTV = peopleCountPop.getContentView().findViewById(R.id.iLevel4MarkTV);
        iLevel4MarkTV.setText(this.level4Name);

        iLevel1TV = peopleCountPop.getContentView().findViewById(R.id.iLevel1TV);

        iLevel2TV = peopleCountPop.getContentView().findViewById(R.id.iLevel2TV);

        iLevel3TV = peopleCountPop.getContentView().findViewById(R.id.iLevel3TV);

        iLevel4TV = peopleCountPop.getContentView().findViewById(R.id.iLevel4TV);
    }

    private void showPeopleCountPop(View v, TeamListBean.TeamList bean) {
        // Rows from a filtered page may come before any unfiltered reply has built the popup.
        if (peopleCountPop == null) {
            initPeopleCountPop();
        }

        // The count fields exist only after initPeopleCountPop, which has run by now.
        if (iLevel1TV != null) {
            // The four counts map in order to getPtTeamSize, getVipTeamSize, getSvipTeamSize and
            // getSdTeamSize of the tapped row. They are set again on every tap because one popup
            // serves every row.
            iLevel1TV.setText("" + bean.getPtTeamSize());
        }

        if (iLevel2TV != null) {
            iLevel2TV.setText("" + bean.getVipTeamSize());
        }

        if (iLevel3TV != null) {
            iLevel3TV.setText("" + bean.getSvipTeamSize());
        }

        if (iLevel4TV != null) {
            iLevel4TV.setText("" + bean.getSdTeamSize());
        }

        // Anchored to the row's people-count cell, with an offset argument of 90 dp converted to
        // pixels.
        peopleCountPop.showAtAnchorView(v, 2, 0, Util.dipToPx(this, 90), 0);
    }

    /**
     * Attaches the four observers: paged list, full list, team info and member info. LiveData
     * calls them on the main thread, and only while the activity is at least started.
     */
    private void subscribeTeamInfo() {
        teamDViewModel.getTeamListCallback().observe(this, teamListListBean -> {
            // Both indicators stop first, whatever the reply holds, so neither a failure nor an
            // empty page leaves a refresh or load-more spinner running.
            swipeRefreshView.setRefreshing(false);
            swipeRefreshView.setLoading(false);
            // Any reply, with a list or not, ends the page request it answers.
            boolean append = mLoading;
            mLoading = false;

            if (teamListListBean.isSuccessful()) {

                TeamListBean.TeamListData teamListData = teamListListBean.getData();
                if (teamListData != null) {
                    List<TeamListBean.TeamList> teamListListTemp = teamListData.getTeamListList();
                    if (teamListListTemp != null) {

                        // For example, with a page size of 10, a page of 7 rows hides loadMoreTV.
                        // A page of exactly 10 keeps it, and the next bottom reach asks for
                        // another page, which may come back empty and then hide it.
                        int teamListSize = teamListListTemp.size();
                        // A page shorter than DEFAULT_ITEM_SIZE, including an empty one, ends
                        // paging until a refresh, reset or OK shows loadMoreTV again.
                        if (teamListSize >= 0 && teamListSize < DEFAULT_ITEM_SIZE) {
                            loadMoreTV.setVisibility(View.GONE);
                        }

                        // 加载更多时追加，否则替换
                        if (!append) {
                            teamListList.clear();
                        }
                        teamListList.addAll(teamListListTemp);
                        // The empty check is on the merged list. An empty load-more page after
                        // earlier pages therefore keeps those rows on screen, while an empty first
                        // page shows the empty view.
                        if (teamListList.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            dataLL.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            dataLL.setVisibility(View.VISIBLE);
                            if (teamMemberListAdapter != null) {
                                teamMemberListAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }

            } else {
                // 加载更多失败：退回页码，下次到底部时重新请求这一页
                if (append) {
                    page--;
                }
                // The server message is shown as a toast for every failed paged reply, whether it
                // was a first page or a load-more.
                ToastUtils.show(getApplicationContext(), teamListListBean.getMsg());
            }
        });

        // Reply to the unfiltered full-list request sent from onCreate, refresh and reset. A
        // non-empty list always replaces the rows and also rebuilds the per-member popup. This
        // observer does not change mLoading or page.
        teamDViewModel.getTeamAllListCallback().observe(this, teamListListBean -> {
            swipeRefreshView.setRefreshing(false);
            swipeRefreshView.setLoading(false);

            if (teamListListBean.isSuccessful()) {

                TeamListBean.TeamListData teamListData = teamListListBean.getData();
                if (teamListData != null) {
                    List<TeamListBean.TeamList> teamListListTemp = teamListData.getTeamListList();
                    // A null or empty list shows the empty view. teamListList keeps its old rows
                    // in that case, but dataLL hides them.
                    if (teamListListTemp != null && teamListListTemp.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                        dataLL.setVisibility(View.VISIBLE);

                        teamListList.clear();
                        teamListList.addAll(teamListListTemp);
                        if (teamMemberListAdapter != null) {
                            teamMemberListAdapter.notifyDataSetChanged();
                        }

                        if (teamListList.size() > 0) {
                            initPeopleCountPop();
                        }
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        dataLL.setVisibility(View.GONE);
                    }
                }

            } else {
                ToastUtils.show(getApplicationContext(), teamListListBean.getMsg());
            }
        });

        // Stores the level names first and then builds the three header popups, so those popups
        // get the new labels. The order matters because each init copies the names when it builds.
        teamDViewModel.getTeamInfoCallback().observe(this, teamDataBean -> {
            swipeRefreshView.setRefreshing(false);
            swipeRefreshView.setLoading(false);

            if (teamDataBean.isSuccessful()) {
                TeamDataBean.TeamData data = teamDataBean.getData();
                if (data != null) {

                    TeamDataBean.TeamLevel teamLevel = data.getTeamLevel();
                    if (teamLevel != null) {
                        this.level1Name = teamLevel.getLevel1Name();
                        this.level2Name = teamLevel.getLevel2Name();
                        this.level3Name = teamLevel.getLevel3Name();
                        this.level4Name = teamLevel.getLevel4Name();
                        // The member popup may have been built by an earlier list reply, with
                        // empty labels; rebuild it with the names.
                        if (peopleCountPop != null) {
                            initPeopleCountPop();
                        }
                    }

                    // Without a team list the header counts and popups stay as they were. On a
                    // first reply that means the popups stay null, so taps on the header cells do
                    // nothing.
                    TeamDataBean.TeamList teamList = data.getTeamList();
                    if (teamList != null) {
                        initTeamPeopleAmountPop(teamList);
                        initTodayAddPop(teamList);
                        initMonthAddPop(teamList);
                    }
                }
            } else {
                ToastUtils.show(getApplicationContext(), teamDataBean.getMsg());
            }
        });

        // Fills the header from the member info reply: avatar, level badge, avatar border color,
        // name and level name. It also saves the invite code to preferences.
        teamDViewModel.getMemberInfoCallback().observe(this, bean -> {
            if (bean.isSuccessful()) {
                MemberInfoBean.MemberData data = bean.getData();

                if (avatarIV != null) {
                    // Uses the same prefix rule as the list rows. An empty avatar loads a fixed
                    // default image from the same CDN base instead of leaving the view blank.
                    if (!TextUtils.isEmpty(data.getAvatar())) {
                        if (data.getAvatar().startsWith("http")) {
                            Glide.with(TeamDataActivity.this)
                                    .load(data.getAvatar())
                                    .into(avatarIV);
                        } else {
                            Glide.with(TeamDataActivity.this)
                                    .load("https://cdn.shop.example/" + data.getAvatar())
                                    .into(avatarIV);
                        }
                    } else {
                        Glide.with(TeamDataActivity.this)
                                .load("https://cdn.shop.example/shop_applet/images/undraw_female_avatar_l3ey@2x.png")
                                .into(avatarIV);
                    }
                }

                int level = data.getLevel();

                // Levels 1 to 4 set both the badge icon and the avatar border color. Any other
                // value leaves both unchanged.
                if (level == 1) {
                    userLevelIV.setImageResource(R.mipmap.icon_level_o);
                    avatarIV.setBorderColor(getResources().getColor(R.color.color_95CD98));
                } else if (level == 2){
                    userLevelIV.setImageResource(R.mipmap.icon_level_c);
                    avatarIV.setBorderColor(getResources().getColor(R.color.color_F9C4B7));
                } else if (level == 3){
                    userLevelIV.setImageResource(R.mipmap.icon_level_d);
                    avatarIV.setBorderColor(getResources().getColor(R.color.color_BAC5D6));
                } else if (level == 4){
                    userLevelIV.setImageResource(R.mipmap.icon_level_sd);
                    avatarIV.setBorderColor(getResources().getColor(R.color.color_FCC068));
                }

                // Stores the invite code under the key "inviteCode" through PrefManager each time
                // a successful member info reply arrives.
                PrefManager.setPrefString("inviteCode", bean.getData().getInviteCode());

                memberNameTV.setText(data.getName());
                memberLevelTV.setText(data.getLevelName());
            } else {
                ToastUtils.show(getApplicationContext(), bean.getMsg());
            }
        });
    }
}
