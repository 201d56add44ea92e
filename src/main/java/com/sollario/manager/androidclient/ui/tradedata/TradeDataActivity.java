/*
 * Drives a trade-statistics screen with three parts: a header with the member's avatar and level,
 * a row of daily and monthly figures that each open a small breakdown popup, and a paged list of
 * trade orders. The order list can be filtered by date, settlement state, member level and order
 * type. onCreate finds views and registers observers on the TradeViewModel's LiveData callbacks,
 * then sends the first requests; every reply comes back through subscribeTradeInfo and is written
 * into views. The filter dialog keeps its choices in four status strings, which the OK button and
 * the scroll-to-bottom pager send together with page. A 42-cell day calendar and a month picker
 * share selectedYear and selectedMonth, and the calendar shows per-day order counts fetched for
 * the shown month.
 */
package com.sollario.manager.androidclient.ui.tradedata;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.bean.MemberInfoBean;
import com.sollario.manager.androidclient.bean.TradeBean;
import com.sollario.manager.androidclient.bean.TradeListBean;
import com.sollario.manager.androidclient.glide.CornerTransform;
import com.sollario.manager.androidclient.ui.main.views.BottomNestedScrollView;
import com.sollario.manager.androidclient.ui.main.views.SwipeRefreshView;
import com.sollario.manager.androidclient.utils.CalendarUtil;
import com.sollario.manager.androidclient.utils.StatusBarUtil;
import com.sollario.manager.androidclient.utils.ToastUtils;
import com.sollario.manager.androidclient.utils.Util;
import com.sollario.manager.androidclient.utils.pref.PrefManager;
import com.sollario.manager.androidclient.views.AutoHeightListView;
import com.sollario.manager.androidclient.views.CircleImageView;
import com.sollario.manager.androidclient.views.SBTextView;
import com.sollario.manager.androidclient.views.easypopup.EasyPopup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易数据
 */
public class TradeDataActivity extends FragmentActivity{

    /**
     * Page size sent as the "size" argument of every filtered list request. Both list callbacks
     * treat a shorter page as the last one and hide the load-more footer.
     */
    private static final int DEFAULT_ITEM_SIZE = 10;
    private static final String TAG = "TradeDataActivity";
    /**
     * Prefix joined to avatar and goods image paths that do not start with "http". It is also the
     * base of the fallback avatar used when the member info has no avatar. Goods images are always
     * joined to it, while avatars may already be absolute.
     */
    private static final String CDN_URL = "https://cdn.shop.example/";


    private ImageView backIV;//返回
    private View headerBgView;
    private CircleImageView avatarIV;
    private ImageView userLevelIV;
    private TextView memberNameTV;
    private TextView memberLevelTV;

    /**
     * Headline figures, filled by the trade info callback. Each one is set straight from a string
     * getter of TradeBean.TradeData, so no number formatting or rounding happens in this class.
     */
    private SBTextView todayIncomeTV;
    private SBTextView todayNumTV;
    private SBTextView yesTodayAmountTV;
    private SBTextView todayAmountTV;
    private SBTextView theMonthAmountTV;
    private SBTextView theMonthOutAmountTV;
    private SBTextView nextLevelAmountTV;

    /**
     * Each tappable figure is a LinearLayout paired with an arrow ImageView. The click handler in
     * initEvent flips the arrow to the up icon before showing the popup. The matching popup's
     * dismiss listener, set in its init method, flips it back to the down icon.
     */
    private LinearLayout todayIncomeLL;
    private ImageView todayIncomeMarkIV;

    private LinearLayout theMonthIncomeLL;
    private SBTextView theMonthIncomeTV;
    private ImageView theMonthIncomeMarkIV;

    private LinearLayout todayNumLL;
    private ImageView todayOrderMarkIV;

    private LinearLayout yesTodayAmountLL;
    private ImageView yesTodayAmountMarkIV;

    private LinearLayout todayAmountLL;
    private ImageView todayAmountMarkIV;

    private LinearLayout theMonthAmountLL;
    private ImageView theMonthAmountMarkIV;

    private LinearLayout theMonthOutAmountLL;
    private ImageView theMonthOutAmountMarkIV;

    /**
     * This tile and the month out-amount tile open popups but have no arrow view. No click handler
     * or dismiss listener of theirs changes an icon.
     */
    private LinearLayout nextLevelAmountLL;

    /**
     * The adapter reads tradeListBeanList directly rather than holding a copy. So every change to
     * that list has to be followed by notifyDataSetChanged on orderListAdapter before the list
     * view redraws.
     */
    private AutoHeightListView orderListLV;//订单列表
    private OrderListAdapter orderListAdapter;

    private TextView screenTV;
    /**
     * Page number of the last filtered page requested, counted from 1. Pull-to-refresh, reset and
     * OK set it back to 1. The scroll-to-bottom handler raises it before each request, and a
     * failed appended page lowers it again so the same page is asked for at the next bottom hit.
     */
    private int page = 1;
    /**
     * Only the scroll-to-bottom handler sets this; every filtered-list reply and the OK button
     * clear it. While it is true, further bottom hits are ignored. The next filtered result is
     * then appended to the list instead of replacing it.
     */
    private boolean mLoading;
    /**
     * The refresh view's refreshing and loading flags are cleared only by the unfiltered list
     * callback. The scroll-to-bottom handler checks the refreshing flag so that it does not page
     * while a pull-to-refresh is running.
     */
    private SwipeRefreshView swipeRefreshView;
    private BottomNestedScrollView bottomNestedScrollView;

    /**
     * After a list reply that carries a list, one of emptyView and dataLL is shown and the other
     * is hidden. The empty view appears when no orders are held, and dataLL otherwise.
     */
    private View emptyView;
    private View dataLL;
    /**
     * loadMoreTV doubles as the pager's end flag. Once a short page hides it, the scroll-to-bottom
     * handler returns at once. Only pull-to-refresh, reset and OK make it visible again, and each
     * of them also starts again from page 1.
     */
    private TextView loadMoreTV;

    //筛选弹窗
    private LinearLayout screenView;
    /**
     * Top-anchored dialog holding all filter buttons. It is built once in initScreenDialog and
     * reused. Its buttons keep their selected states between shows, because dismissing it resets
     * nothing.
     */
    private Dialog screenDialog;

    /**
     * Arrow icons and labels of the two time-filter modes. At most one mode is selected at a time:
     * picking one deselects the other and resets both labels to their prompts. The chosen day or
     * month then replaces the matching label.
     */
    private ImageView monthSelectIV;
    private ImageView daySelectIV;
    private LinearLayout monthSelectLL;
    private TextView monthSelectTV;
    private LinearLayout daySelectLL;
    private TextView daySelectTV;
    private String screenTime = "";//时间筛选

    /**
     * Within each filter group the buttons act as a single-choice toggle. Tapping one deselects
     * its siblings. Tapping the one already selected clears it and sets the group's status string
     * back to empty.
     */
    private TextView settlementTV;//已结算
    private TextView unSettlementTV;//未结算

    private TextView level1TV;//普通会员
    private TextView level2TV;//VIP
    private TextView level3TV;//SVIP
    private TextView level4TV;

    private TextView orderZYTV;//自营订单
    private TextView orderLSTV;//连锁订单

    private TextView resetTV;
    private TextView okTV;
    //选择时间弹窗
    private Dialog screenDateDialog;
    /**
     * The day-picker dialog's content view. Every calendar cell, month tab and the year label are
     * looked up inside it. MonthOnClickListener also finds a month tab in it by name.
     */
    private View screenDateView;
    private TextView cancelDateTV;

    /**
     * Six rows of seven cells make the 42-cell day grid; textViewR_C is the day number at row R,
     * column C. initScreenDateDialog adds them to dayTVList row by row. So textViewR_C sits at
     * index (R-1)*7+(C-1); for example textView2_3 is at index 9.
     */
    private TextView textView1_1;//第0个
    private TextView textView1_2;
    private TextView textView1_3; private TextView textView1_4; private TextView textView1_5; private TextView textView1_6; private TextView textView1_7;
    private TextView textView2_1;
    private TextView textView2_2; private TextView textView2_3; private TextView textView2_4; private TextView textView2_5; private TextView textView2_6; private TextView textView2_7;
    private TextView textView3_1; private TextView textView3_2; private TextView textView3_3; private TextView textView3_4; private TextView textView3_5; private TextView textView3_6; private TextView textView3_7;
    private TextView textView4_1; private TextView textView4_2; private TextView textView4_3; private TextView textView4_4; private TextView textView4_5; private TextView textView4_6; private TextView textView4_7;
    private TextView textView5_1; private TextView textView5_2; private TextView textView5_3; private TextView textView5_4; private TextView textView5_5; private TextView textView5_6; private TextView textView5_7;
    private TextView textView6_1; private TextView textView6_2; private TextView textView6_3; private TextView textView6_4; private TextView textView6_5; private TextView textView6_6; private TextView textView6_7;

    /**
     * Background marker of each day cell. They are added to dayBgVIewList in the same row-major
     * order as the day numbers. showMonthView makes only the one on the current date visible and
     * hides the rest with INVISIBLE, so the grid layout does not shift.
     */
    private View tv1_1_bg; private View tv1_2_bg; private View tv1_3_bg; private View tv1_4_bg; private View tv1_5_bg; private View tv1_6_bg; private View tv1_7_bg;
    private View tv2_1_bg; private View tv2_2_bg; private View tv2_3_bg; private View tv2_4_bg; private View tv2_5_bg; private View tv2_6_bg; private View tv2_7_bg;
    private View tv3_1_bg; private View tv3_2_bg; private View tv3_3_bg; private View tv3_4_bg; private View tv3_5_bg; private View tv3_6_bg; private View tv3_7_bg;
    private View tv4_1_bg; private View tv4_2_bg; private View tv4_3_bg; private View tv4_4_bg; private View tv4_5_bg; private View tv4_6_bg; private View tv4_7_bg;
    private View tv5_1_bg; private View tv5_2_bg; private View tv5_3_bg; private View tv5_4_bg; private View tv5_5_bg; private View tv5_6_bg; private View tv5_7_bg;
    private View tv6_1_bg; private View tv6_2_bg; private View tv6_3_bg; private View tv6_4_bg; private View tv6_5_bg; private View tv6_6_bg; private View tv6_7_bg;

    /**
     * "Today" labels of the day cells, indexed like the day numbers in dayTodayViewList. Each one
     * is shown and hidden together with the background marker of its cell.
     */
    private TextView tv1_1_today; private TextView tv1_2_today; private TextView tv1_3_today; private TextView tv1_4_today; private TextView tv1_5_today; private TextView tv1_6_today; private TextView tv1_7_today;
    private TextView tv2_1_today; private TextView tv2_2_today; private TextView tv2_3_today; private TextView tv2_4_today; private TextView tv2_5_today; private TextView tv2_6_today; private TextView tv2_7_today;
    private TextView tv3_1_today; private TextView tv3_2_today; private TextView tv3_3_today; private TextView tv3_4_today; private TextView tv3_5_today; private TextView tv3_6_today; private TextView tv3_7_today;
    private TextView tv4_1_today; private TextView tv4_2_today; private TextView tv4_3_today; private TextView tv4_4_today; private TextView tv4_5_today; private TextView tv4_6_today; private TextView tv4_7_today;
    private TextView tv5_1_today; private TextView tv5_2_today; private TextView tv5_3_today; private TextView tv5_4_today; private TextView tv5_5_today; private TextView tv5_6_today; private TextView tv5_7_today;
    private TextView tv6_1_today; private TextView tv6_2_today; private TextView tv6_3_today; private TextView tv6_4_today; private TextView tv6_5_today; private TextView tv6_6_today; private TextView tv6_7_today;

    /**
     * Per-day order count labels, indexed like the day numbers in dayNumViewList. They are redrawn
     * whenever a count reply arrives. A count of zero hides its label with GONE, so only days with
     * orders show a number.
     */
    private TextView tv1_1_num; private TextView tv1_2_num; private TextView tv1_3_num; private TextView tv1_4_num; private TextView tv1_5_num; private TextView tv1_6_num; private TextView tv1_7_num;
    private TextView tv2_1_num; private TextView tv2_2_num; private TextView tv2_3_num; private TextView tv2_4_num; private TextView tv2_5_num; private TextView tv2_6_num; private TextView tv2_7_num;
    private TextView tv3_1_num; private TextView tv3_2_num; private TextView tv3_3_num; private TextView tv3_4_num; private TextView tv3_5_num; private TextView tv3_6_num; private TextView tv3_7_num;
    private TextView tv4_1_num; private TextView tv4_2_num; private TextView tv4_3_num; private TextView tv4_4_num; private TextView tv4_5_num; private TextView tv4_6_num; private TextView tv4_7_num;
    private TextView tv5_1_num; private TextView tv5_2_num; private TextView tv5_3_num; private TextView tv5_4_num; private TextView tv5_5_num; private TextView tv5_6_num; private TextView tv5_7_num;
    private TextView tv6_1_num; private TextView tv6_2_num; private TextView tv6_3_num; private TextView tv6_4_num; private TextView tv6_5_num; private TextView tv6_6_num; private TextView tv6_7_num;

    /**
     * Year chooser for the day picker. dayYearLL receives one generated button per year, and
     * yearDateTV shows the year now in use.
     */
    private LinearLayout dayYearLL;
    private EasyPopup yearDatePop;
    private TextView yearDateTV;

    /**
     * Month tabs of the day picker, numbered 1 to 12 like selectedMonth. The chosen tab gets the
     * color_3a73da text and the bg_screen_month_mark marker. Every other tab is reset to
     * txt_color_656565 and bg_transparent.
     */
    private LinearLayout month1LL;private LinearLayout month2LL;private LinearLayout month3LL;private LinearLayout month4LL;private LinearLayout month5LL;private LinearLayout month6LL;
    private LinearLayout month7LL;private LinearLayout month8LL;private LinearLayout month9LL;private LinearLayout month10LL;private LinearLayout month11LL;private LinearLayout month12LL;
    private TextView month1TV;private TextView month2TV;private TextView month3TV;private TextView month4TV;private TextView month5TV;private TextView month6TV;
    private TextView month7TV;private TextView month8TV;private TextView month9TV;private TextView month10TV;private TextView month11TV;private TextView month12TV;
    private View month1MarkTV;private View month2MarkTV;private View month3MarkTV;private View month4MarkTV;private View month5MarkTV;private View month6MarkTV;
    private View month7MarkTV;private View month8MarkTV;private View month9MarkTV;private View month10MarkTV;private View month11MarkTV;private View month12MarkTV;
    /**
     * Year and month of the last per-day count request, without padding and with the month counted
     * from 1. The calendar callback reads both when the reply arrives to pick the data.year.month
     * object out of the response. So they are set before each requestMonthOrderNum call.
     */
    private String submitYearOrderNumber;
    private String submitMonthOrderNumber;

    private EasyPopup futureIncomePop;

    /**
     * Shared by the day picker, the month picker and showMonthView. selectedMonth is counted from
     * 1 (Calendar.MONTH plus one). selectedDay only changes when an enabled day cell is tapped.
     */
    private TradeViewModel tradeViewModel;
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    /**
     * Read only in onCreate, for the starting year, month and day. The "today" check in
     * showMonthView reads a fresh Calendar instead.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * Backing list of orderListAdapter. A filtered reply replaces its contents unless it answers a
     * scroll-to-bottom request, in which case the page is appended. An unfiltered reply with
     * orders always replaces it.
     */
    private List<TradeListBean.TradeList> tradeListBeanList = new ArrayList<>();

    /**
     * Filter values sent with each filtered list request; an empty string means that filter is
     * off. timeStatus holds "", a "yyyy-MM" month or a "yyyy-MM-dd" day. The other three hold the
     * code set by the selected button of their group.
     */
    private String timeStatus = "";
    private String settlementStatus = "";
    private String levelStatus = "";
    private String orderStatus = "";

    /**
     * Cells in the day grid: 6 weeks of 7 days. showMonthView always builds exactly this many
     * entries from the previous month's tail, the month itself and the next month's head. Every
     * index loop over the grid runs to this count.
     */
    private final Integer allDateCount = 42;
    /**
     * Filled by showMonthView for the shown month. Only currentMonthNumberList entries are enabled
     * and carry order counts, and entry i of it is day i+1. The count code rebuilds the 42-entry
     * sequence by joining the three lists in this order, which has to match showMonthView's order.
     */
    private List<DayInMonth> preMonthNumberList = new ArrayList<>();
    private List<DayInMonth> currentMonthNumberList = new ArrayList<>();
    private List<DayInMonth> nextMonthNumberList = new ArrayList<>();
    /**
     * Parallel lists of the grid's views, filled once in initScreenDateDialog. Index i of each
     * list and of showMonthView's 42 entries refers to the same cell.
     */
    private List<TextView> dayTVList = new ArrayList<>(allDateCount);
    /**
     * One listener instance is shared by all 42 day cells. It finds out which day was tapped from
     * the DayInMonth stored in the view's tag.
     */
    private DayOnClickListener dayOnClickListener = new DayOnClickListener();
    private List<View> dayBgVIewList = new ArrayList<>(allDateCount);
    private List<TextView> dayTodayViewList = new ArrayList<>(allDateCount);
    private List<TextView> dayNumViewList = new ArrayList<>(allDateCount);

    //月view
    private LinearLayout minMaxLL;
    /**
     * yearMonthLL receives one inflated row per year in showYearMonth. It stays empty until the
     * member info reply arrives.
     */
    private LinearLayout yearMonthLL;
    private Dialog screenMonthDialog;
    private View screenMonthView;


    /**
     * ZY and LS breakdown values, found inside the popups' content views when the init*Pop methods
     * run. The trade info callback writes into them, so values arrive even while a popup is
     * hidden. The callback checks them for null before writing.
     */
    private SBTextView todayOrderZynumTV;//今日自营订单数
    private SBTextView todayOrderLsnumTV;//今日连锁订单数
    private EasyPopup todayOrderPop;

    private SBTextView yesterdayAmountZYTV;//昨日成交额自营
    private SBTextView yesterdayAmountLSTV;//昨日成交额连锁
    private EasyPopup yesTodayAmountPop;

    private SBTextView todayIncomeZYTV;//今日收益自营
    private SBTextView todayIncomeLSTV;//今日收益连锁
    private EasyPopup todayIncomePop;

    private SBTextView todayAmountZYTV;//今日成交额自营
    private SBTextView todayAmountLSTV;//今日成交额连锁
    private EasyPopup todayAmountPop;

    private SBTextView themonthIncomeZYTV;//本月收益自营
    private SBTextView themonthIncomeLSTV;//本月收益连锁
    private EasyPopup theMonthIncomePop;

    private SBTextView themonthAmountZYTV;//本月成交额自营
    private SBTextView themonthAmountLSTV;//本月成交额连锁
    private EasyPopup theMonthAmountPop;

    private SBTextView monthOutAmountZYTV;//本月出货额自营
    private SBTextView monthOutAmountLSTV;//本月出货额连锁
    private EasyPopup theMonthOutAmountPop;

    private EasyPopup nextLevelAmountPop;

    /**
     * Account creation time in seconds, from the member info. createCalendar holds it in
     * milliseconds and supplies the first year and month that the month picker offers.
     */
    private long createTime = 0;//创建时间
    private Calendar createCalendar = Calendar.getInstance();
    /**
     * One listener instance is shared by every month cell of the month picker. It reads the year
     * and month from the cell's tags.
     */
    private MonthOnClickListener monthOnClickListener = new MonthOnClickListener();

    /**
     * Order matters here. Views are found before listeners are set, and the LiveData observers are
     * registered before the first requests are sent. initScreenDateDialog must run before
     * showMonthView, because it fills the 42-entry view lists that showMonthView indexes. The
     * member info request that fills the month picker is sent from initScreenMonthDialog, after
     * yearMonthLL is found.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_trade_data);

        // ViewModelProviders scopes the ViewModel to this activity, so the same instance is
        // returned across configuration changes, and its LiveData outlives view recreation.
        tradeViewModel = ViewModelProviders.of(this).get(TradeViewModel.class);

        // Starting selection is today's date. The day picker, its year label and the first per-day
        // count request all begin from these values.
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH)+1;//注意月份加一
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);

        Log.e(TAG, "default selectedYear:"+selectedYear );
        Log.e(TAG, "default selectedMonth:"+selectedMonth );
        Log.e(TAG, "default selectedDay:"+selectedDay );

        // initEvent only registers lambdas. Some of them touch filter views that are created later
        // in initScreenDialog, which works because those lambdas run only after onCreate has
        // finished.
        initView();
        initEvent();
        subscribeTradeInfo();
        // The trade info reply fills the headline figures. The unfiltered list request below loads
        // page 1 of the orders with no filters.
        tradeViewModel.requestTransactionInfo();
        //全部 交易订单
        tradeViewModel.requestTransactionOrderListALL();

        // Popups are built once here and only shown later. Their ZY and LS text views stay null
        // until then, which is why the trade info callback checks them.
        initTodayOrderPop();//今日订单数
        initYesterdayAmountPop();//昨日成交额
        initTodayIncomePop();//今日收益
        initTodayAmountPop();//今日成交额
        initTheMonthIncomePop();//本月收益
        initTheMonthAmountPop();//本月成交额
        initMonthOutAmountPop();//本月出货额
        initNextLevelAmountPop();//距离下一等级出货差额
        initFutureIncomePop();//预计收益问号

        // The three filter dialogs and the year chooser are built up front. Building them also
        // sends the current month's per-day count request and the member info request.
        initScreenDialog();
        initScreenDateDialog();//筛选 按日 弹窗
        initScreenMonthDialog();//筛选 按月 弹窗
        initDayYearDatePop();//筛选 按日 2019 至今年 选择弹窗

        //日历
        showMonthView(selectedYear,selectedMonth);


    }





    /**
     * Only finds the main layout's views and attaches the list adapter. The filter dialog's views
     * are found in initScreenDialog and the calendar's in initScreenDateDialog.
     */
    private void initView(){

        StatusBarUtil.setStatusViewAttr(findViewById(R.id.view_need_offset),TradeDataActivity.this);

        backIV=findViewById(R.id.backIV);
        headerBgView=findViewById(R.id.headerBgView);
        avatarIV=findViewById(R.id.avatarIV);
        userLevelIV=findViewById(R.id.userLevelIV);
        memberNameTV=findViewById(R.id.memberNameTV);
        memberLevelTV=findViewById(R.id.memberLevelTV);

        todayIncomeTV=findViewById(R.id.todayIncomeTV);
        todayNumTV=findViewById(R.id.todayNumTV);
        yesTodayAmountTV = findViewById(R.id.yesTodayAmountTV);
        todayAmountTV=findViewById(R.id.todayAmountTV);
        theMonthAmountTV=findViewById(R.id.theMonthAmountTV);
        theMonthOutAmountTV=findViewById(R.id.theMonthOutAmountTV);
        nextLevelAmountTV=findViewById(R.id.nextLevelAmountTV);

        todayIncomeLL = findViewById(R.id.todayIncomeLL);
        todayIncomeMarkIV=findViewById(R.id.todayIncomeMarkIV);//今日收益提示箭头
        theMonthIncomeLL = findViewById(R.id.theMonthIncomeLL);
        theMonthIncomeTV=findViewById(R.id.theMonthIncomeTV);
        theMonthIncomeMarkIV=findViewById(R.id.theMonthIncomeMarkIV);//本月收益提示箭头
        todayNumLL = findViewById(R.id.todayNumLL);
        todayOrderMarkIV=findViewById(R.id.todayOrderMarkIV);//今日订单数提示箭头
        yesTodayAmountLL = findViewById(R.id.yesTodayAmountLL);
        yesTodayAmountMarkIV=findViewById(R.id.yesTodayAmountMarkIV);//昨日成交额提示箭头
        todayAmountLL = findViewById(R.id.todayAmountLL);
        todayAmountMarkIV=findViewById(R.id.todayAmountMarkIV);//今日成交额提示箭头
        theMonthAmountLL = findViewById(R.id.theMonthAmountLL);
        theMonthAmountMarkIV=findViewById(R.id.theMonthAmountMarkIV);//本月成交额提示箭头
        theMonthOutAmountLL = findViewById(R.id.theMonthOutAmountLL);
        theMonthOutAmountMarkIV=findViewById(R.id.theMonthOutAmountMarkIV);//本月出货额提示箭头
        nextLevelAmountLL = findViewById(R.id.nextLevelAmountLL);

        // The adapter is attached while tradeListBeanList is still empty. Rows appear once a list
        // reply fills it and calls notifyDataSetChanged.
        orderListLV=findViewById(R.id.orderListLV);
        orderListAdapter=new OrderListAdapter();
        orderListLV.setAdapter(orderListAdapter);

        screenTV=findViewById(R.id.screenTV);
        swipeRefreshView = findViewById(R.id.swipeRefreshView);
        bottomNestedScrollView = findViewById(R.id.bottomNestedScrollView);
        emptyView = findViewById(R.id.emptyView);
        dataLL = findViewById(R.id.dataLL);
        loadMoreTV = findViewById(R.id.loadMoreTV);

    }
    /**
     * Wires the main screen's touch events: pull-to-refresh, paging at the bottom of the scroll
     * view, back, the eight figure tiles and the filter button.
     */
    private void initEvent(){

        // Pull-to-refresh drops every filter and reloads the unfiltered list from page 1. It shows
        // the footer again so paging can resume. The pull is ignored while the refresh view
        // reports a load in progress. The unfiltered list callback later clears both refresh
        // flags.
        swipeRefreshView.setOnRefreshListener(() -> {
            if(swipeRefreshView.isLoading()){
                return;
            }
            page = 1;
            loadMoreTV.setVisibility(View.VISIBLE);
            daySelectTV.setText("按日选择");
            monthSelectTV.setText("按月选择");
            monthSelectLL.setSelected(false);monthSelectIV.setImageResource(R.mipmap.icon_down_arrow_self);
            daySelectLL.setSelected(false);daySelectIV.setImageResource(R.mipmap.icon_down_arrow_self);
            timeStatus = "";
            unSettlementTV.setSelected(false);settlementTV.setSelected(false);settlementStatus="";
            level1TV.setSelected(false);level2TV.setSelected(false);
            level3TV.setSelected(false);level4TV.setSelected(false); levelStatus="";
            orderZYTV.setSelected(false);
            orderLSTV.setSelected(false); orderStatus="";
            tradeViewModel.requestTransactionOrderListALL();
        });
        // Loads the next page with the filters held now, even when the list on screen came from
        // the unfiltered request; with no filters chosen, all four strings are empty. The guards
        // stop paging after the last page, during a pull-to-refresh and while an earlier page is
        // on its way. Example: after page 1 returned ten items, the first bottom hit sets mLoading
        // and asks for page 2 with size 10.
        bottomNestedScrollView.setOnScrollToBottomListener((atBottom)->{
            if(atBottom){
                if(loadMoreTV.getVisibility() == View.GONE){
                    return;
                }
                if(swipeRefreshView.isRefreshing()){
                    return;
                }
                if (mLoading) {
                    return;
                }
                // Set before the request so the list callback knows to append. Bottom hits that
                // arrive before the reply are dropped.
                mLoading = true;
                page = page + 1;

                tradeViewModel.requestTransactionOrderList("" + page, "" + DEFAULT_ITEM_SIZE,timeStatus,settlementStatus,levelStatus,orderStatus);

            }
        });

        backIV.setOnClickListener((view )->{
            finish();
        });

        // Each of these tiles flips its arrow to the up icon, then shows its popup anchored to the
        // tapped tile. The popup's own dismiss listener restores the down icon, so the two stay
        // paired however the popup closes.
        todayNumLL.setOnClickListener((view)->{
            todayOrderMarkIV.setImageResource(R.mipmap.icon_down_arrow_self_up);
            showTodayOrderPop(view);
        });
        todayIncomeLL.setOnClickListener((view)->{
            todayIncomeMarkIV.setImageResource(R.mipmap.icon_down_arrow_self_up);
            showTodayIncomePop(view);
        });
        yesTodayAmountLL.setOnClickListener((view)->{
            yesTodayAmountMarkIV.setImageResource(R.mipmap.icon_down_arrow_self_up);
            showYesterdayAmountPop(view);
        });
        todayAmountLL.setOnClickListener((view)->{
            todayAmountMarkIV.setImageResource(R.mipmap.icon_down_arrow_self_up);
            showTodayAmountPop(view);
        });
        theMonthIncomeLL.setOnClickListener((view)->{
            theMonthIncomeMarkIV.setImageResource(R.mipmap.icon_down_arrow_self_up);
            showTheMonthIncomePop(view);
        });
        theMonthAmountLL.setOnClickListener((view)->{
            theMonthAmountMarkIV.setImageResource(R.mipmap.icon_down_arrow_self_up);
            showTheMonthAmountPop(view);
        });
        // These two tiles show their popups without changing any arrow icon.
        theMonthOutAmountLL.setOnClickListener((view)->{
            showMonthOutAmountPop(view);
        });
        nextLevelAmountLL.setOnClickListener((view)->{
            showNextLevelAmountPop(view);
        });

        // Opens the filter dialog unless it is already showing. The buttons inside keep whatever
        // states they had the last time the dialog closed.
        screenTV.setOnClickListener((view)->{
            Log.e(TAG, "筛选按钮点击" );
            if(screenDialog != null){
                if(!screenDialog.isShowing()){
                    screenDialog.show();
                }
            }
        });
    }

    /**
     * Builds the filter dialog and wires every button in it. The buttons only change the status
     * strings and their selection states. Nothing is requested until OK, which sends a filtered
     * page 1, or reset, which sends the unfiltered page 1.
     */
    private void initScreenDialog(){

        // Stretched to full width and pinned to the top of the window, with the PopupWindowStyle1
        // animations. The day and month dialogs are set up the same way.
        screenDialog = new Dialog(this, R.style.ShareDialog);
        screenView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_tradedata_screen, null);
        screenView.setClipChildren(false);
        screenDialog.setContentView(screenView);

        Window dialogWindow = screenDialog.getWindow();
        dialogWindow.setGravity(Gravity.TOP);
        dialogWindow.setWindowAnimations(R.style.PopupWindowStyle1);
        dialogWindow.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);

        monthSelectIV = screenView.findViewById(R.id.monthSelectIV);
        daySelectIV = screenView.findViewById(R.id.daySelectIV);

        monthSelectLL = screenView.findViewById(R.id.monthSelectLL);
        monthSelectTV = screenView.findViewById(R.id.monthSelectTV);
        daySelectTV = screenView.findViewById(R.id.daySelectTV);
        // Switching to month mode forgets any day or month already chosen. Both labels go back to
        // their prompts and timeStatus becomes empty before the month dialog opens, so cancelling
        // that dialog leaves no time filter.
        monthSelectLL.setOnClickListener((view)->{
            Log.e(TAG, "按月选择" );
            monthSelectTV.setText("按月选择");
            daySelectTV.setText("按日选择");
            timeStatus = "";

            if(daySelectLL.isSelected()){
                daySelectLL.setSelected(false);daySelectIV.setImageResource(R.mipmap.icon_down_arrow_self);
            }

            if(screenMonthDialog != null){
                if(!screenMonthDialog.isShowing()){
                    screenMonthDialog.show();
                }
            }

            monthSelectLL.setSelected(true);monthSelectIV.setImageResource(R.mipmap.icon_down_arrow_self_selected);

        });
        // daySelectLL is looked up only here, after the month handler that reads it was attached.
        // That handler reads it only when tapped, by which time the field is set.
        daySelectLL = screenView.findViewById(R.id.daySelectLL);
        // Mirror of the month handler. It clears any time filter and deselects month mode, then
        // opens the day-picker dialog. The chosen day is written back by DayOnClickListener.
        daySelectLL.setOnClickListener((view)->{
            Log.e(TAG, "按天选择" );
            daySelectTV.setText("按日选择");
            monthSelectTV.setText("按月选择");
            timeStatus = "";

            if(monthSelectLL.isSelected()){
                monthSelectLL.setSelected(false);monthSelectIV.setImageResource(R.mipmap.icon_down_arrow_self);
            }

            if(screenDateDialog != null){
                if(!screenDateDialog.isShowing()){
                    screenDateDialog.show();
                }
            }

            daySelectLL.setSelected(true);daySelectIV.setImageResource(R.mipmap.icon_down_arrow_self_selected);

        });
        //交易状态
        settlementTV = screenView.findViewById(R.id.settlementTV);
        // Selecting one of the pair clears the other first. So settlementStatus only ever holds
        // the code of the button left selected ("3" here, "2" for the other), or "" when neither
        // is selected.
        settlementTV.setOnClickListener((view)->{
            Log.e(TAG, "已结算" );
            if(unSettlementTV.isSelected()){
                unSettlementTV.setSelected(false);
            }
            if(settlementTV.isSelected()){
                settlementTV.setSelected(false);settlementStatus="";
            }else{
                settlementTV.setSelected(true);settlementStatus="3";
            }
        });

        // Counterpart of the settlement button. It sets "2" when selected and clears the other
        // button's selection.
        unSettlementTV = screenView.findViewById(R.id.unSettlementTV);
        unSettlementTV.setOnClickListener((view)->{
            Log.e(TAG, "未结算" );
            if(settlementTV.isSelected()){
                settlementTV.setSelected(false);
            }
            if(unSettlementTV.isSelected()){
                unSettlementTV.setSelected(false);settlementStatus="";
            }else{
                unSettlementTV.setSelected(true);settlementStatus="2";
            }
        });

        //会员等级
        level1TV = screenView.findViewById(R.id.level1TV);
        // Four-way single choice. levelStatus becomes "1" to "4" for level1TV to level4TV, the
        // same numbering that the adapter and the member callback use to pick level icons.
        level1TV.setOnClickListener((view)->{
            Log.e(TAG, "普通会员" );
            if(level2TV.isSelected()){
                level2TV.setSelected(false);
            }
            if(level3TV.isSelected()){
                level3TV.setSelected(false);
            }
            if(level4TV.isSelected()){
                level4TV.setSelected(false);
            }
            if(level1TV.isSelected()){
                level1TV.setSelected(false);levelStatus="";
            }else{
                level1TV.setSelected(true);levelStatus="1";
            }
        });
        level2TV = screenView.findViewById(R.id.level2TV);
        level2TV.setOnClickListener((view)->{
            Log.e(TAG, "VIP" );
            if(level1TV.isSelected()){
                level1TV.setSelected(false);
            }
            if(level3TV.isSelected()){
                level3TV.setSelected(false);
            }
            if(level4TV.isSelected()){
                level4TV.setSelected(false);
            }
            if(level2TV.isSelected()){
                level2TV.setSelected(false);levelStatus="";
            }else {
                level2TV.setSelected(true);levelStatus="2";
            }
        });
        level3TV = screenView.findViewById(R.id.level3TV);
        level3TV.setOnClickListener((view)->{
            Log.e(TAG, "SVIP" );
            if(level1TV.isSelected()){
                level1TV.setSelected(false);
            }
            if(level2TV.isSelected()){
                level2TV.setSelected(false);
            }
            if(level4TV.isSelected()){
                level4TV.setSelected(false);
            }
            if(level3TV.isSelected()){
                level3TV.setSelected(false);levelStatus="";
            }else {
                level3TV.setSelected(true);levelStatus="3";
            }
        });
        level4TV = screenView.findViewById(R.id.level4TV);
        level4TV.setOnClickListener((view)->{
            Log.e(TAG, "星河会员" );
            if(level1TV.isSelected()){
                level1TV.setSelected(false);
            }
            if(level2TV.isSelected()){
                level2TV.setSelected(false);
            }
            if(level3TV.isSelected()){
                level3TV.setSelected(false);
            }
            if(level4TV.isSelected()){
                level4TV.setSelected(false);levelStatus="";
            }else {
                level4TV.setSelected(true);levelStatus="4";
            }
        });

        //订单类型
        orderZYTV = screenView.findViewById(R.id.orderZYTV);
        // Two-way single choice for order type. orderStatus becomes "1" for this button and "2"
        // for orderLSTV, and "" when neither is selected.
        orderZYTV.setOnClickListener((view)->{
            Log.e(TAG, "自营订单" );
            if(orderLSTV.isSelected()){
                orderLSTV.setSelected(false);
            }
            if(orderZYTV.isSelected()){
                orderZYTV.setSelected(false);orderStatus="";
            }else{
                orderZYTV.setSelected(true);orderStatus="1";
            }
        });
        orderLSTV = screenView.findViewById(R.id.orderLSTV);
        orderLSTV.setOnClickListener((view)->{
            Log.e(TAG, "连锁订单" );
            if(orderZYTV.isSelected()){
                orderZYTV.setSelected(false);
            }
            if(orderLSTV.isSelected()){
                orderLSTV.setSelected(false);orderStatus="";
            }else{
                orderLSTV.setSelected(true);orderStatus="2";
            }
        });

        resetTV = screenView.findViewById(R.id.resetTV);
        // Reset clears all filter state as pull-to-refresh does, then reloads the unfiltered list.
        // It starts again from page 1 with the load-more footer shown, and leaves the dialog open.
        resetTV.setOnClickListener((view)->{
            Log.e(TAG, "重置" );

            daySelectTV.setText("按日选择");
            monthSelectTV.setText("按月选择");
            monthSelectLL.setSelected(false);monthSelectIV.setImageResource(R.mipmap.icon_down_arrow_self);
            daySelectLL.setSelected(false);daySelectIV.setImageResource(R.mipmap.icon_down_arrow_self);
            timeStatus = "";
            unSettlementTV.setSelected(false);settlementTV.setSelected(false);settlementStatus="";
            level1TV.setSelected(false);level2TV.setSelected(false);
            level3TV.setSelected(false);level4TV.setSelected(false);levelStatus="";
            orderZYTV.setSelected(false);
            orderLSTV.setSelected(false);orderStatus="";

            //全部 交易订单
            page = 1;
            loadMoreTV.setVisibility(View.VISIBLE);
            tradeViewModel.requestTransactionOrderListALL();
        });

        // Sends the filters as they stand now. The values are read when OK is pressed, so later
        // taps in the dialog do not change the request already sent.
        okTV = screenView.findViewById(R.id.okTV);
        // OK sends the current filters as page 1. It clears mLoading (a page may still be on its
        // way), so the filtered callback replaces the list rather than appending.
        okTV.setOnClickListener((view)->{
            Log.e(TAG, "确定" );

            page = 1;
            mLoading = false;
            loadMoreTV.setVisibility(View.VISIBLE);
            tradeViewModel.requestTransactionOrderList(""+page,""+DEFAULT_ITEM_SIZE,timeStatus,settlementStatus,levelStatus,orderStatus);

            if(screenDialog.isShowing()){
                screenDialog.dismiss();
            }

        });

        // Dismissing the dialog in any way only logs. The chosen filters stay in place but take
        // effect only when OK is pressed.
        screenDialog.setOnDismissListener ((dialog ->{
            Log.e(TAG, "筛选 窗体消失 原先按钮状态保持 不变" );
        }));

    }


    /**
     *
     * 选择时间弹窗
     */
    private void initScreenDateDialog(){

        // Builds the day-picker dialog: a year chooser, twelve month tabs and the 42-cell grid. It
        // also sends the first per-day count request for the starting month and marks that month's
        // tab. The grid itself is filled by showMonthView, which needs the view lists collected
        // here.
        screenDateDialog = new Dialog(this, R.style.ShareDialog);
        screenDateView = LayoutInflater.from(this).inflate(R.layout.layout_screen_date,null);
        screenDateDialog.setContentView(screenDateView);

        cancelDateTV = screenDateView.findViewById(R.id.cancelDateTV);

        Window dialogWindow = screenDateDialog.getWindow();
        dialogWindow.setGravity(Gravity.TOP);
        dialogWindow.setWindowAnimations(R.style.PopupWindowStyle1);
        dialogWindow.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);

        // Closing without picking a day leaves timeStatus as the day button's handler left it,
        // which is empty.
        cancelDateTV.setOnClickListener((view) ->{
            if(screenDateDialog != null){
                if(screenDateDialog.isShowing()){
                    screenDateDialog.dismiss();
                }
            }
        });

        //year
        yearDateTV = screenDateView.findViewById(R.id.yearDateTV);
        // Starts at the starting year. Later it changes through the year chooser or through
        // MonthOnClickListener.
        yearDateTV.setText("" +selectedYear);
        // Opens the year chooser anchored to this label. A pick there updates the year, the counts
        // and the grid.
        yearDateTV.setOnClickListener((view)->{

            showDayYearDatePop(view);


        });

        // Tab n here is month n, matching the 1-based selectedMonth. MonthOnClickListener relies
        // on this by looking up "month" + selectedMonth + "LL" by name.
        month1LL = screenDateView.findViewById(R.id.month1LL);month2LL = screenDateView.findViewById(R.id.month2LL);month3LL = screenDateView.findViewById(R.id.month3LL);
        month4LL = screenDateView.findViewById(R.id.month4LL);month5LL = screenDateView.findViewById(R.id.month5LL);month6LL = screenDateView.findViewById(R.id.month6LL);month7LL = screenDateView.findViewById(R.id.month7LL);
        month8LL = screenDateView.findViewById(R.id.month8LL);month9LL = screenDateView.findViewById(R.id.month9LL);month10LL = screenDateView.findViewById(R.id.month10LL);month11LL = screenDateView.findViewById(R.id.month11LL);month12LL = screenDateView.findViewById(R.id.month12LL);
        month1TV = screenDateView.findViewById(R.id.month1TV);month2TV = screenDateView.findViewById(R.id.month2TV);month3TV = screenDateView.findViewById(R.id.month3TV);month4TV = screenDateView.findViewById(R.id.month4TV);month5TV = screenDateView.findViewById(R.id.month5TV);month6TV = screenDateView.findViewById(R.id.month6TV);
        month7TV = screenDateView.findViewById(R.id.month7TV);month8TV = screenDateView.findViewById(R.id.month8TV);month9TV = screenDateView.findViewById(R.id.month9TV);month10TV = screenDateView.findViewById(R.id.month10TV);month11TV = screenDateView.findViewById(R.id.month11TV);month12TV = screenDateView.findViewById(R.id.month12TV);
        month1MarkTV = screenDateView.findViewById(R.id.month1MarkTV);month2MarkTV = screenDateView.findViewById(R.id.month2MarkTV);month3MarkTV = screenDateView.findViewById(R.id.month3MarkTV);month4MarkTV = screenDateView.findViewById(R.id.month4MarkTV);month5MarkTV = screenDateView.findViewById(R.id.month5MarkTV);month6MarkTV = screenDateView.findViewById(R.id.month6MarkTV);
        month7MarkTV = screenDateView.findViewById(R.id.month7MarkTV);month8MarkTV = screenDateView.findViewById(R.id.month8MarkTV);month9MarkTV = screenDateView.findViewById(R.id.month9MarkTV);month10MarkTV = screenDateView.findViewById(R.id.month10MarkTV);month11MarkTV = screenDateView.findViewById(R.id.month11MarkTV);month12MarkTV = screenDateView.findViewById(R.id.month12MarkTV);

        // Cells are added row by row, left to right. showMonthView and the count code address them
        // by this index, so the order of these adds must match the order of the built day entries.
        textView1_1 = screenDateView.findViewById(R.id.textView1_1);dayTVList.add(textView1_1);
        textView1_2 = screenDateView.findViewById(R.id.textView1_2);dayTVList.add(textView1_2);
        textView1_3 = screenDateView.findViewById(R.id.textView1_3);dayTVList.add(textView1_3);
        textView1_4 = screenDateView.findViewById(R.id.textView1_4);dayTVList.add(textView1_4);
        textView1_5 = screenDateView.findViewById(R.id.textView1_5);dayTVList.add(textView1_5);
        textView1_6 = screenDateView.findViewById(R.id.textView1_6);dayTVList.add(textView1_6);
        textView1_7 = screenDateView.findViewById(R.id.textView1_7);dayTVList.add(textView1_7);
        textView2_1 = screenDateView.findViewById(R.id.textView2_1);dayTVList.add(textView2_1);
        textView2_2 = screenDateView.findViewById(R.id.textView2_2);dayTVList.add(textView2_2);
        textView2_3 = screenDateView.findViewById(R.id.textView2_3);dayTVList.add(textView2_3);
        textView2_4 = screenDateView.findViewById(R.id.textView2_4);dayTVList.add(textView2_4);
        textView2_5 = screenDateView.findViewById(R.id.textView2_5);dayTVList.add(textView2_5);
        textView2_6 = screenDateView.findViewById(R.id.textView2_6);dayTVList.add(textView2_6);
        textView2_7 = screenDateView.findViewById(R.id.textView2_7);dayTVList.add(textView2_7);
        textView3_1 = screenDateView.findViewById(R.id.textView3_1);dayTVList.add(textView3_1);
        textView3_2 = screenDateView.findViewById(R.id.textView3_2);dayTVList.add(textView3_2);
        textView3_3 = screenDateView.findViewById(R.id.textView3_3);dayTVList.add(textView3_3);
        textView3_4 = screenDateView.findViewById(R.id.textView3_4);dayTVList.add(textView3_4);
        textView3_5 = screenDateView.findViewById(R.id.textView3_5);dayTVList.add(textView3_5);
        textView3_6 = screenDateView.findViewById(R.id.textView3_6);dayTVList.add(textView3_6);
        textView3_7 = screenDateView.findViewById(R.id.textView3_7);dayTVList.add(textView3_7);
        textView4_1 = screenDateView.findViewById(R.id.textView4_1);dayTVList.add(textView4_1);
        textView4_2 = screenDateView.findViewById(R.id.textView4_2);dayTVList.add(textView4_2);
        textView4_3 = screenDateView.findViewById(R.id.textView4_3);dayTVList.add(textView4_3);
        textView4_4 = screenDateView.findViewById(R.id.textView4_4);dayTVList.add(textView4_4);
        textView4_5 = screenDateView.findViewById(R.id.textView4_5);dayTVList.add(textView4_5);
        textView4_6 = screenDateView.findViewById(R.id.textView4_6);dayTVList.add(textView4_6);
        textView4_7 = screenDateView.findViewById(R.id.textView4_7);dayTVList.add(textView4_7);
        textView5_1 = screenDateView.findViewById(R.id.textView5_1);dayTVList.add(textView5_1);
        textView5_2 = screenDateView.findViewById(R.id.textView5_2);dayTVList.add(textView5_2);
        textView5_3 = screenDateView.findViewById(R.id.textView5_3);dayTVList.add(textView5_3);
        textView5_4 = screenDateView.findViewById(R.id.textView5_4);dayTVList.add(textView5_4);
        textView5_5 = screenDateView.findViewById(R.id.textView5_5);dayTVList.add(textView5_5);
        textView5_6 = screenDateView.findViewById(R.id.textView5_6);dayTVList.add(textView5_6);
        textView5_7 = screenDateView.findViewById(R.id.textView5_7);dayTVList.add(textView5_7);
        textView6_1 = screenDateView.findViewById(R.id.textView6_1);dayTVList.add(textView6_1);
        textView6_2 = screenDateView.findViewById(R.id.textView6_2);dayTVList.add(textView6_2);
        textView6_3 = screenDateView.findViewById(R.id.textView6_3);dayTVList.add(textView6_3);
        textView6_4 = screenDateView.findViewById(R.id.textView6_4);dayTVList.add(textView6_4);
        textView6_5 = screenDateView.findViewById(R.id.textView6_5);dayTVList.add(textView6_5);
        textView6_6 = screenDateView.findViewById(R.id.textView6_6);dayTVList.add(textView6_6);
        textView6_7 = screenDateView.findViewById(R.id.textView6_7);dayTVList.add(textView6_7);

        // Background markers are added in the same row-major order, so dayBgVIewList.get(i)
        // belongs to the same cell as dayTVList.get(i).
        tv1_1_bg=screenDateView.findViewById(R.id.tv1_1_bg);dayBgVIewList.add(tv1_1_bg);
        tv1_2_bg=screenDateView.findViewById(R.id.tv1_2_bg);dayBgVIewList.add(tv1_2_bg);
        tv1_3_bg=screenDateView.findViewById(R.id.tv1_3_bg);dayBgVIewList.add(tv1_3_bg);
        tv1_4_bg=screenDateView.findViewById(R.id.tv1_4_bg);dayBgVIewList.add(tv1_4_bg);
        tv1_5_bg=screenDateView.findViewById(R.id.tv1_5_bg);dayBgVIewList.add(tv1_5_bg);
        tv1_6_bg=screenDateView.findViewById(R.id.tv1_6_bg);dayBgVIewList.add(tv1_6_bg);
        tv1_7_bg=screenDateView.findViewById(R.id.tv1_7_bg);dayBgVIewList.add(tv1_7_bg);
        tv2_1_bg=screenDateView.findViewById(R.id.tv2_1_bg);dayBgVIewList.add(tv2_1_bg);
        tv2_2_bg=screenDateView.findViewById(R.id.tv2_2_bg);dayBgVIewList.add(tv2_2_bg);
        tv2_3_bg=screenDateView.findViewById(R.id.tv2_3_bg);dayBgVIewList.add(tv2_3_bg);
        tv2_4_bg=screenDateView.findViewById(R.id.tv2_4_bg);dayBgVIewList.add(tv2_4_bg);
        tv2_5_bg=screenDateView.findViewById(R.id.tv2_5_bg);dayBgVIewList.add(tv2_5_bg);
        tv2_6_bg=screenDateView.findViewById(R.id.tv2_6_bg);dayBgVIewList.add(tv2_6_bg);
        tv2_7_bg=screenDateView.findViewById(R.id.tv2_7_bg);dayBgVIewList.add(tv2_7_bg);
        tv3_1_bg=screenDateView.findViewById(R.id.tv3_1_bg);dayBgVIewList.add(tv3_1_bg);
        tv3_2_bg=screenDateView.findViewById(R.id.tv3_2_bg);dayBgVIewList.add(tv3_2_bg);
        tv3_3_bg=screenDateView.findViewById(R.id.tv3_3_bg);dayBgVIewList.add(tv3_3_bg);
        tv3_4_bg=screenDateView.findViewById(R.id.tv3_4_bg);dayBgVIewList.add(tv3_4_bg);
        tv3_5_bg=screenDateView.findViewById(R.id.tv3_5_bg);dayBgVIewList.add(tv3_5_bg);
        tv3_6_bg=screenDateView.findViewById(R.id.tv3_6_bg);dayBgVIewList.add(tv3_6_bg);
        tv3_7_bg=screenDateView.findViewById(R.id.tv3_7_bg);dayBgVIewList.add(tv3_7_bg);
        tv4_1_bg=screenDateView.findViewById(R.id.tv4_1_bg);dayBgVIewList.add(tv4_1_bg);
        tv4_2_bg=screenDateView.findViewById(R.id.tv4_2_bg);dayBgVIewList.add(tv4_2_bg);
        tv4_3_bg=screenDateView.findViewById(R.id.tv4_3_bg);dayBgVIewList.add(tv4_3_bg);
        tv4_4_bg=screenDateView.findViewById(R.id.tv4_4_bg);dayBgVIewList.add(tv4_4_bg);
        tv4_5_bg=screenDateView.findViewById(R.id.tv4_5_bg);dayBgVIewList.add(tv4_5_bg);
        tv4_6_bg=screenDateView.findViewById(R.id.tv4_6_bg);dayBgVIewList.add(tv4_6_bg);
        tv4_7_bg=screenDateView.findViewById(R.id.tv4_7_bg);dayBgVIewList.add(tv4_7_bg);
        tv5_1_bg=screenDateView.findViewById(R.id.tv5_1_bg);dayBgVIewList.add(tv5_1_bg);
        tv5_2_bg=screenDateView.findViewById(R.id.tv5_2_bg);dayBgVIewList.add(tv5_2_bg);
        tv5_3_bg=screenDateView.findViewById(R.id.tv5_3_bg);dayBgVIewList.add(tv5_3_bg);
        tv5_4_bg=screenDateView.findViewById(R.id.tv5_4_bg);dayBgVIewList.add(tv5_4_bg);
        tv5_5_bg=screenDateView.findViewById(R.id.tv5_5_bg);dayBgVIewList.add(tv5_5_bg);
        tv5_6_bg=screenDateView.findViewById(R.id.tv5_6_bg);dayBgVIewList.add(tv5_6_bg);
        tv5_7_bg=screenDateView.findViewById(R.id.tv5_7_bg);dayBgVIewList.add(tv5_7_bg);
        tv6_1_bg=screenDateView.findViewById(R.id.tv6_1_bg);dayBgVIewList.add(tv6_1_bg);
        tv6_2_bg=screenDateView.findViewById(R.id.tv6_2_bg);dayBgVIewList.add(tv6_2_bg);
        tv6_3_bg=screenDateView.findViewById(R.id.tv6_3_bg);dayBgVIewList.add(tv6_3_bg);
        tv6_4_bg=screenDateView.findViewById(R.id.tv6_4_bg);dayBgVIewList.add(tv6_4_bg);
        tv6_5_bg=screenDateView.findViewById(R.id.tv6_5_bg);dayBgVIewList.add(tv6_5_bg);
        tv6_6_bg=screenDateView.findViewById(R.id.tv6_6_bg);dayBgVIewList.add(tv6_6_bg);
        tv6_7_bg=screenDateView.findViewById(R.id.tv6_7_bg);dayBgVIewList.add(tv6_7_bg);

        //今天
        tv1_1_today = screenDateView.findViewById(R.id.tv1_1_today);dayTodayViewList.add(tv1_1_today);
        tv1_2_today = screenDateView.findViewById(R.id.tv1_2_today);dayTodayViewList.add(tv1_2_today);
        tv1_3_today = screenDateView.findViewById(R.id.tv1_3_today);dayTodayViewList.add(tv1_3_today);
        tv1_4_today = screenDateView.findViewById(R.id.tv1_4_today);dayTodayViewList.add(tv1_4_today);
        tv1_5_today = screenDateView.findViewById(R.id.tv1_5_today);dayTodayViewList.add(tv1_5_today);
        tv1_6_today = screenDateView.findViewById(R.id.tv1_6_today);dayTodayViewList.add(tv1_6_today);
        tv1_7_today = screenDateView.findViewById(R.id.tv1_7_today);dayTodayViewList.add(tv1_7_today);
        tv2_1_today = screenDateView.findViewById(R.id.tv2_1_today);dayTodayViewList.add(tv2_1_today);
        tv2_2_today = screenDateView.findViewById(R.id.tv2_2_today);dayTodayViewList.add(tv2_2_today);
        tv2_3_today = screenDateView.findViewById(R.id.tv2_3_today);dayTodayViewList.add(tv2_3_today);
        tv2_4_today = screenDateView.findViewById(R.id.tv2_4_today);dayTodayViewList.add(tv2_4_today);
        tv2_5_today = screenDateView.findViewById(R.id.tv2_5_today);dayTodayViewList.add(tv2_5_today);
        tv2_6_today = screenDateView.findViewById(R.id.tv2_6_today);dayTodayViewList.add(tv2_6_today);
        tv2_7_today = screenDateView.findViewById(R.id.tv2_7_today);dayTodayViewList.add(tv2_7_today);
        tv3_1_today = screenDateView.findViewById(R.id.tv3_1_today);dayTodayViewList.add(tv3_1_today);
        tv3_2_today = screenDateView.findViewById(R.id.tv3_2_today);dayTodayViewList.add(tv3_2_today);
        tv3_3_today = screenDateView.findViewById(R.id.tv3_3_today);dayTodayViewList.add(tv3_3_today);
        tv3_4_today = screenDateView.findViewById(R.id.tv3_4_today);dayTodayViewList.add(tv3_4_today);
        tv3_5_today = screenDateView.findViewById(R.id.tv3_5_today);dayTodayViewList.add(tv3_5_today);
        tv3_6_today = screenDateView.findViewById(R.id.tv3_6_today);dayTodayViewList.add(tv3_6_today);
        tv3_7_today = screenDateView.findViewById(R.id.tv3_7_today);dayTodayViewList.add(tv3_7_today);
        tv4_1_today = screenDateView.findViewById(R.id.tv4_1_today);dayTodayViewList.add(tv4_1_today);
        tv4_2_today = screenDateView.findViewById(R.id.tv4_2_today);dayTodayViewList.add(tv4_2_today);
        tv4_3_today = screenDateView.findViewById(R.id.tv4_3_today);dayTodayViewList.add(tv4_3_today);
        tv4_4_today = screenDateView.findViewById(R.id.tv4_4_today);dayTodayViewList.add(tv4_4_today);
        tv4_5_today = screenDateView.findViewById(R.id.tv4_5_today);dayTodayViewList.add(tv4_5_today);
        tv4_6_today = screenDateView.findViewById(R.id.tv4_6_today);dayTodayViewList.add(tv4_6_today);
        tv4_7_today = screenDateView.findViewById(R.id.tv4_7_today);dayTodayViewList.add(tv4_7_today);
        tv5_1_today = screenDateView.findViewById(R.id.tv5_1_today);dayTodayViewList.add(tv5_1_today);
        tv5_2_today = screenDateView.findViewById(R.id.tv5_2_today);dayTodayViewList.add(tv5_2_today);
        tv5_3_today = screenDateView.findViewById(R.id.tv5_3_today);dayTodayViewList.add(tv5_3_today);
        tv5_4_today = screenDateView.findViewById(R.id.tv5_4_today);dayTodayViewList.add(tv5_4_today);
        tv5_5_today = screenDateView.findViewById(R.id.tv5_5_today);dayTodayViewList.add(tv5_5_today);
        tv5_6_today = screenDateView.findViewById(R.id.tv5_6_today);dayTodayViewList.add(tv5_6_today);
        tv5_7_today = screenDateView.findViewById(R.id.tv5_7_today);dayTodayViewList.add(tv5_7_today);
        tv6_1_today = screenDateView.findViewById(R.id.tv6_1_today);dayTodayViewList.add(tv6_1_today);
        tv6_2_today = screenDateView.findViewById(R.id.tv6_2_today);dayTodayViewList.add(tv6_2_today);
        tv6_3_today = screenDateView.findViewById(R.id.tv6_3_today);dayTodayViewList.add(tv6_3_today);
        tv6_4_today = screenDateView.findViewById(R.id.tv6_4_today);dayTodayViewList.add(tv6_4_today);
        tv6_5_today = screenDateView.findViewById(R.id.tv6_5_today);dayTodayViewList.add(tv6_5_today);
        tv6_6_today = screenDateView.findViewById(R.id.tv6_6_today);dayTodayViewList.add(tv6_6_today);
        tv6_7_today = screenDateView.findViewById(R.id.tv6_7_today);dayTodayViewList.add(tv6_7_today);
        //订单数
        tv1_1_num = screenDateView.findViewById(R.id.tv1_1_num);dayNumViewList.add(tv1_1_num);
        // Count labels follow the same order. The count redraw loops pair them index by index with
        // the joined day entries.
        tv1_2_num = screenDateView.findViewById(R.id.tv1_2_num);dayNumViewList.add(tv1_2_num);
        tv1_3_num = screenDateView.findViewById(R.id.tv1_3_num);dayNumViewList.add(tv1_3_num);
        tv1_4_num = screenDateView.findViewById(R.id.tv1_4_num);dayNumViewList.add(tv1_4_num);
        tv1_5_num = screenDateView.findViewById(R.id.tv1_5_num);dayNumViewList.add(tv1_5_num);
        tv1_6_num = screenDateView.findViewById(R.id.tv1_6_num);dayNumViewList.add(tv1_6_num);
        tv1_7_num = screenDateView.findViewById(R.id.tv1_7_num);dayNumViewList.add(tv1_7_num);
        tv2_1_num = screenDateView.findViewById(R.id.tv2_1_num);dayNumViewList.add(tv2_1_num);
        tv2_2_num = screenDateView.findViewById(R.id.tv2_2_num);dayNumViewList.add(tv2_2_num);
        tv2_3_num = screenDateView.findViewById(R.id.tv2_3_num);dayNumViewList.add(tv2_3_num);
        tv2_4_num = screenDateView.findViewById(R.id.tv2_4_num);dayNumViewList.add(tv2_4_num);
        tv2_5_num = screenDateView.findViewById(R.id.tv2_5_num);dayNumViewList.add(tv2_5_num);
        tv2_6_num = screenDateView.findViewById(R.id.tv2_6_num);dayNumViewList.add(tv2_6_num);
        tv2_7_num = screenDateView.findViewById(R.id.tv2_7_num);dayNumViewList.add(tv2_7_num);
        tv3_1_num = screenDateView.findViewById(R.id.tv3_1_num);dayNumViewList.add(tv3_1_num);
        tv3_2_num = screenDateView.findViewById(R.id.tv3_2_num);dayNumViewList.add(tv3_2_num);
        tv3_3_num = screenDateView.findViewById(R.id.tv3_3_num);dayNumViewList.add(tv3_3_num);
        tv3_4_num = screenDateView.findViewById(R.id.tv3_4_num);dayNumViewList.add(tv3_4_num);
        tv3_5_num = screenDateView.findViewById(R.id.tv3_5_num);dayNumViewList.add(tv3_5_num);
        tv3_6_num = screenDateView.findViewById(R.id.tv3_6_num);dayNumViewList.add(tv3_6_num);
        tv3_7_num = screenDateView.findViewById(R.id.tv3_7_num);dayNumViewList.add(tv3_7_num);
        tv4_1_num = screenDateView.findViewById(R.id.tv4_1_num);dayNumViewList.add(tv4_1_num);
        tv4_2_num = screenDateView.findViewById(R.id.tv4_2_num);dayNumViewList.add(tv4_2_num);
        tv4_3_num = screenDateView.findViewById(R.id.tv4_3_num);dayNumViewList.add(tv4_3_num);
        tv4_4_num = screenDateView.findViewById(R.id.tv4_4_num);dayNumViewList.add(tv4_4_num);
        tv4_5_num = screenDateView.findViewById(R.id.tv4_5_num);dayNumViewList.add(tv4_5_num);
        tv4_6_num = screenDateView.findViewById(R.id.tv4_6_num);dayNumViewList.add(tv4_6_num);
        tv4_7_num = screenDateView.findViewById(R.id.tv4_7_num);dayNumViewList.add(tv4_7_num);
        tv5_1_num = screenDateView.findViewById(R.id.tv5_1_num);dayNumViewList.add(tv5_1_num);
        tv5_2_num = screenDateView.findViewById(R.id.tv5_2_num);dayNumViewList.add(tv5_2_num);
        tv5_3_num = screenDateView.findViewById(R.id.tv5_3_num);dayNumViewList.add(tv5_3_num);
        tv5_4_num = screenDateView.findViewById(R.id.tv5_4_num);dayNumViewList.add(tv5_4_num);
        tv5_5_num = screenDateView.findViewById(R.id.tv5_5_num);dayNumViewList.add(tv5_5_num);
        tv5_6_num = screenDateView.findViewById(R.id.tv5_6_num);dayNumViewList.add(tv5_6_num);
        tv5_7_num = screenDateView.findViewById(R.id.tv5_7_num);dayNumViewList.add(tv5_7_num);
        tv6_1_num = screenDateView.findViewById(R.id.tv6_1_num);dayNumViewList.add(tv6_1_num);
        tv6_2_num = screenDateView.findViewById(R.id.tv6_2_num);dayNumViewList.add(tv6_2_num);
        tv6_3_num = screenDateView.findViewById(R.id.tv6_3_num);dayNumViewList.add(tv6_3_num);
        tv6_4_num = screenDateView.findViewById(R.id.tv6_4_num);dayNumViewList.add(tv6_4_num);
        tv6_5_num = screenDateView.findViewById(R.id.tv6_5_num);dayNumViewList.add(tv6_5_num);
        tv6_6_num = screenDateView.findViewById(R.id.tv6_6_num);dayNumViewList.add(tv6_6_num);
        tv6_7_num = screenDateView.findViewById(R.id.tv6_7_num);dayNumViewList.add(tv6_7_num);




        // Set before the request so that the calendar callback looks up this same year and month
        // in the reply.
        submitYearOrderNumber=""+selectedYear;
        submitMonthOrderNumber=""+selectedMonth;

        // The month is zero-padded to two digits: month 3 gives "Y-03", while month 11 gives
        // "Y-11".
        String initialYearMonth = selectedMonth<10? submitYearOrderNumber+"-0"+ submitMonthOrderNumber :submitYearOrderNumber+"-"+ submitMonthOrderNumber;
        tradeViewModel.requestMonthOrderNum(initialYearMonth);


        // Marks only the starting month's tab. Later tab taps recolor all twelve tabs themselves,
        // so no tab is left marked by mistake.
        switch (selectedMonth){
            case 1:
                month1TV.setTextColor(getResources().getColor(R.color.color_3a73da));
                month1MarkTV.setBackgroundResource(R.drawable.bg_screen_month_mark);
                break;
            case 2:
                month2TV.setTextColor(getResources().getColor(R.color.color_3a73da));
                month2MarkTV.setBackgroundResource(R.drawable.bg_screen_month_mark);
                break;
            case 3:
                month3TV.setTextColor(getResources().getColor(R.color.color_3a73da));
                month3MarkTV.setBackgroundResource(R.drawable.bg_screen_month_mark);
                break;
            case 4:
                month4TV.setTextColor(getResources().getColor(R.color.color_3a73da));
                month4MarkTV.setBackgroundResource(R.drawable.bg_screen_month_mark);
                break;
            case 5:
                month5TV.setTextColor(getResources().getColor(R.color.color_3a73da));
                month5MarkTV.setBackgroundResource(R.drawable.bg_screen_month_mark);
                break;
            case 6:
                month6TV.setTextColor(getResources().getColor(R.color.color_3a73da));
                month6MarkTV.setBackgroundResource(R.drawable.bg_screen_month_mark);
                break;
            case 7:
                month7TV.setTextColor(getResources().getColor(R.color.color_3a73da));
                month7MarkTV.setBackgroundResource(R.drawable.bg_screen_month_mark);
                break;
            case 8:
                month8TV.setTextColor(getResources().getColor(R.color.color_3a73da));
                month8MarkTV.setBackgroundResource(R.drawable.bg_screen_month_mark);
                break;
            case 9:
                month9TV.setTextColor(getResources().getColor(R.color.color_3a73da));
                month9MarkTV.setBackgroundResource(R.drawable.bg_screen_month_mark);
                break;
            case 10:
                month10TV.setTextColor(getResources().getColor(R.color.color_3a73da));
                month10MarkTV.setBackgroundResource(R.drawable.bg_screen_month_mark);
                break;
            case 11:
                month11TV.setTextColor(getResources().getColor(R.color.color_3a73da));
                month11MarkTV.setBackgroundResource(R.drawable.bg_screen_month_mark);
                break;
            case 12:
                month12TV.setTextColor(getResources().getColor(R.color.color_3a73da));
                month12MarkTV.setBackgroundResource(R.drawable.bg_screen_month_mark);
                break;
        }

        // Every month tab runs the same steps. It stores the month and sets the submit fields,
        // then requests that month's per-day counts. It redraws the grid with showMonthView, then
        // marks this tab and unmarks the other eleven. The year is whatever selectedYear holds at
        // the time of the tap.
        month1LL.setOnClickListener((view)->{
            selectedMonth = 1;
            submitYearOrderNumber=""+selectedYear;
            submitMonthOrderNumber=""+selectedMonth;
            String yearMonth = selectedMonth<10? submitYearOrderNumber+"-0"+ submitMonthOrderNumber :submitYearOrderNumber+"-"+ submitMonthOrderNumber;
            tradeViewModel.requestMonthOrderNum(yearMonth);
            showMonthView(selectedYear,selectedMonth);
            month1TV.setTextColor(getResources().getColor(R.color.color_3a73da));
            month1MarkTV.setBackgroundResource(R.drawable.bg_screen_month_mark);
            month2TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month2MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month3TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month3MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month4TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month4MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month5TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month5MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month6TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month6MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month7TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month7MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month8TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month8MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month9TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month9MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month10TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month10MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month11TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month11MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month12TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month12MarkTV.setBackgroundResource(R.drawable.bg_transparent);

        });
        month2LL.setOnClickListener((view)->{
            selectedMonth = 2;
            submitYearOrderNumber=""+selectedYear;
            submitMonthOrderNumber=""+selectedMonth;
            String yearMonth = selectedMonth<10? submitYearOrderNumber+"-0"+ submitMonthOrderNumber :submitYearOrderNumber+"-"+ submitMonthOrderNumber;
            tradeViewModel.requestMonthOrderNum(yearMonth);

            showMonthView(selectedYear,selectedMonth);
            month2TV.setTextColor(getResources().getColor(R.color.color_3a73da));
            month2MarkTV.setBackgroundResource(R.drawable.bg_screen_month_mark);
            month1TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month1MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month3TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month3MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month4TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month4MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month5TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month5MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month6TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month6MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month7TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month7MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month8TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month8MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month9TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month9MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month10TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month10MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month11TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month11MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month12TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month12MarkTV.setBackgroundResource(R.drawable.bg_transparent);

        });
        month3LL.setOnClickListener((view)->{
            selectedMonth = 3;
            submitYearOrderNumber=""+selectedYear;
            submitMonthOrderNumber=""+selectedMonth;
            String yearMonth = selectedMonth<10? submitYearOrderNumber+"-0"+ submitMonthOrderNumber :submitYearOrderNumber+"-"+ submitMonthOrderNumber;
            tradeViewModel.requestMonthOrderNum(yearMonth);

            showMonthView(selectedYear,selectedMonth);
            month3TV.setTextColor(getResources().getColor(R.color.color_3a73da));
            month3MarkTV.setBackgroundResource(R.drawable.bg_screen_month_mark);
            month2TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month2MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month1TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month1MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month4TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month4MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month5TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month5MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month6TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month6MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month7TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month7MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month8TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month8MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month9TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month9MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month10TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month10MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month11TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month11MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month12TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month12MarkTV.setBackgroundResource(R.drawable.bg_transparent);

        });
        month4LL.setOnClickListener((view)->{
            selectedMonth = 4;
            submitYearOrderNumber=""+selectedYear;
            submitMonthOrderNumber=""+selectedMonth;
            String yearMonth = selectedMonth<10? submitYearOrderNumber+"-0"+ submitMonthOrderNumber :submitYearOrderNumber+"-"+ submitMonthOrderNumber;
            tradeViewModel.requestMonthOrderNum(yearMonth);

            showMonthView(selectedYear,selectedMonth);
            month4TV.setTextColor(getResources().getColor(R.color.color_3a73da));
            month4MarkTV.setBackgroundResource(R.drawable.bg_screen_month_mark);
            month2TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month2MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month3TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month3MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month1TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month1MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month5TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month5MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month6TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month6MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month7TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month7MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month8TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month8MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month9TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month9MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month10TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month10MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month11TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month11MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month12TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month12MarkTV.setBackgroundResource(R.drawable.bg_transparent);

        });
        month5LL.setOnClickListener((view)->{
            selectedMonth = 5;
            submitYearOrderNumber=""+selectedYear;
            submitMonthOrderNumber=""+selectedMonth;
            String yearMonth = selectedMonth<10? submitYearOrderNumber+"-0"+ submitMonthOrderNumber :submitYearOrderNumber+"-"+ submitMonthOrderNumber;
            tradeViewModel.requestMonthOrderNum(yearMonth);

            showMonthView(selectedYear,selectedMonth);
            month5TV.setTextColor(getResources().getColor(R.color.color_3a73da));
            month5MarkTV.setBackgroundResource(R.drawable.bg_screen_month_mark);
            month2TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month2MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month3TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month3MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month4TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month4MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month1TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month1MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month6TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month6MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month7TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month7MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month8TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month8MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month9TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month9MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month10TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month10MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month11TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month11MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month12TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month12MarkTV.setBackgroundResource(R.drawable.bg_transparent);

        });

        month6LL.setOnClickListener((view)->{
            selectedMonth = 6;
            submitYearOrderNumber=""+selectedYear;
            submitMonthOrderNumber=""+selectedMonth;
            String yearMonth = selectedMonth<10? submitYearOrderNumber+"-0"+ submitMonthOrderNumber :submitYearOrderNumber+"-"+ submitMonthOrderNumber;
            tradeViewModel.requestMonthOrderNum(yearMonth);

            showMonthView(selectedYear,selectedMonth);
            month6TV.setTextColor(getResources().getColor(R.color.color_3a73da));
            month6MarkTV.setBackgroundResource(R.drawable.bg_screen_month_mark);
            month2TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month2MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month3TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month3MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month4TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month4MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month5TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month5MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month1TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month1MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month7TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month7MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month8TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month8MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month9TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month9MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month10TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month10MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month11TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month11MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month12TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month12MarkTV.setBackgroundResource(R.drawable.bg_transparent);

        });

        month7LL.setOnClickListener((view)->{
            selectedMonth = 7;
            submitYearOrderNumber=""+selectedYear;
            submitMonthOrderNumber=""+selectedMonth;
            String yearMonth = selectedMonth<10? submitYearOrderNumber+"-0"+ submitMonthOrderNumber :submitYearOrderNumber+"-"+ submitMonthOrderNumber;
            tradeViewModel.requestMonthOrderNum(yearMonth);

            showMonthView(selectedYear,selectedMonth);
            month7TV.setTextColor(getResources().getColor(R.color.color_3a73da));
            month7MarkTV.setBackgroundResource(R.drawable.bg_screen_month_mark);
            month2TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month2MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month3TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month3MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month4TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month4MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month5TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month5MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month6TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month6MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month1TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month1MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month8TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month8MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month9TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month9MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month10TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month10MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month11TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month11MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month12TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month12MarkTV.setBackgroundResource(R.drawable.bg_transparent);

        });

        month8LL.setOnClickListener((view)->{
            selectedMonth = 8;
            submitYearOrderNumber=""+selectedYear;
            submitMonthOrderNumber=""+selectedMonth;
            String yearMonth = selectedMonth<10? submitYearOrderNumber+"-0"+ submitMonthOrderNumber :submitYearOrderNumber+"-"+ submitMonthOrderNumber;
            tradeViewModel.requestMonthOrderNum(yearMonth);

            showMonthView(selectedYear,selectedMonth);
            month8TV.setTextColor(getResources().getColor(R.color.color_3a73da));
            month8MarkTV.setBackgroundResource(R.drawable.bg_screen_month_mark);
            month2TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month2MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month3TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month3MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month4TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month4MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month5TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month5MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month6TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month6MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month7TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month7MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month1TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month1MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month9TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month9MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month10TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month10MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month11TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month11MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month12TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month12MarkTV.setBackgroundResource(R.drawable.bg_transparent);

        });

        month9LL.setOnClickListener((view)->{
            selectedMonth = 9;
            submitYearOrderNumber=""+selectedYear;
            submitMonthOrderNumber=""+selectedMonth;
            String yearMonth = selectedMonth<10? submitYearOrderNumber+"-0"+ submitMonthOrderNumber :submitYearOrderNumber+"-"+ submitMonthOrderNumber;
            tradeViewModel.requestMonthOrderNum(yearMonth);

            showMonthView(selectedYear,selectedMonth);
            month9TV.setTextColor(getResources().getColor(R.color.color_3a73da));
            month9MarkTV.setBackgroundResource(R.drawable.bg_screen_month_mark);
            month2TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month2MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month3TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month3MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month4TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month4MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month5TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month5MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month6TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month6MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month7TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month7MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month8TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month8MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month1TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month1MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month10TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month10MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month11TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month11MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month12TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month12MarkTV.setBackgroundResource(R.drawable.bg_transparent);

        });

        // From October on, the month already has two digits, so the key built below is "Y-10" with
        // no zero added. The calendar callback likewise looks up "10" directly.
        month10LL.setOnClickListener((view)->{
            selectedMonth = 10;
            submitYearOrderNumber=""+selectedYear;
            submitMonthOrderNumber=""+selectedMonth;
            String yearMonth = selectedMonth<10? submitYearOrderNumber+"-0"+ submitMonthOrderNumber :submitYearOrderNumber+"-"+ submitMonthOrderNumber;
            tradeViewModel.requestMonthOrderNum(yearMonth);

            showMonthView(selectedYear,selectedMonth);
            month10TV.setTextColor(getResources().getColor(R.color.color_3a73da));
            month10MarkTV.setBackgroundResource(R.drawable.bg_screen_month_mark);
            month2TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month2MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month3TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month3MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month4TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month4MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month5TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month5MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month6TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month6MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month7TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month7MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month8TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month8MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month9TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month9MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month1TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month1MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month11TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month11MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month12TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month12MarkTV.setBackgroundResource(R.drawable.bg_transparent);

        });

        month11LL.setOnClickListener((view)->{
            selectedMonth = 11;
            submitYearOrderNumber=""+selectedYear;
            submitMonthOrderNumber=""+selectedMonth;
            String yearMonth = selectedMonth<10? submitYearOrderNumber+"-0"+ submitMonthOrderNumber :submitYearOrderNumber+"-"+ submitMonthOrderNumber;
            tradeViewModel.requestMonthOrderNum(yearMonth);

            showMonthView(selectedYear,selectedMonth);
            month11TV.setTextColor(getResources().getColor(R.color.color_3a73da));
            month11MarkTV.setBackgroundResource(R.drawable.bg_screen_month_mark);
            month2TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month2MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month3TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month3MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month4TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month4MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month5TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month5MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month6TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month6MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month7TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month7MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month8TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month8MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month9TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month9MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month10TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month10MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month1TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month1MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month12TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month12MarkTV.setBackgroundResource(R.drawable.bg_transparent);

        });
        month12LL.setOnClickListener((view)->{
            selectedMonth = 12;
            submitYearOrderNumber=""+selectedYear;
            submitMonthOrderNumber=""+selectedMonth;
            String yearMonth = selectedMonth<10? submitYearOrderNumber+"-0"+ submitMonthOrderNumber :submitYearOrderNumber+"-"+ submitMonthOrderNumber;
            tradeViewModel.requestMonthOrderNum(yearMonth);

            showMonthView(selectedYear,selectedMonth);
            month12TV.setTextColor(getResources().getColor(R.color.color_3a73da));
            month12MarkTV.setBackgroundResource(R.drawable.bg_screen_month_mark);
            month2TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month2MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month3TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month3MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month4TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month4MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month5TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month5MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month6TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month6MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month7TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month7MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month8TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month8MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month9TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month9MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month10TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month10MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month11TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month11MarkTV.setBackgroundResource(R.drawable.bg_transparent);
            month1TV.setTextColor(getResources().getColor(R.color.txt_color_656565));
            month1MarkTV.setBackgroundResource(R.drawable.bg_transparent);

        });

    }


    /**
     * Reads the DayInMonth that showMonthView stored under R.id.object_tag and turns it into a
     * zero-padded "yyyy-MM-dd" time filter. Only cells of the shown month are enabled, and a
     * disabled view does not call its click listener, so the day always belongs to selectedYear
     * and selectedMonth.
     */
    private class DayOnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {

            Object object = view.getTag(R.id.object_tag);
            if(object != null){
                // getDayDate returns an int, so the text built from it is never empty. The trip
                // through text only copies the day number into selectedDay.
                String dayText = ""+((DayInMonth)object).getDayDate();
                if(!TextUtils.isEmpty(dayText)){
                    selectedDay = Integer.parseInt(dayText);
                    Log.e(TAG, "selectedDay----->"+selectedDay );
                    String date = "";
                    // Month and day are padded separately. For example, month 3 and day 5 give
                    // "Y-03-05", and month 12 and day 5 give "Y-12-05".
                    if(selectedMonth<10){
                        if(selectedDay <10){
                            date = selectedYear+"-0"+ selectedMonth +"-0"+ selectedDay;
                        }else{
                            date = selectedYear+"-0"+ selectedMonth +"-"+ selectedDay;
                        }
                    }else{
                        if(selectedDay <10){
                            date = selectedYear+"-"+ selectedMonth +"-0"+ selectedDay;
                        }else{
                            date = selectedYear+"-"+ selectedMonth +"-"+ selectedDay;
                        }
                    }
                    //筛选提交数据
                    if(screenDateDialog != null){
                        // The day label only changes when the dialog was showing. timeStatus is
                        // set either way, and nothing is requested until OK.
                        if(screenDateDialog.isShowing()){
                            screenDateDialog.dismiss();
                            daySelectTV.setText(date);
                        }
                    }
                    timeStatus = date;
                }
            }

        }
    }


    /**
     * Builds the 42 entries for a month and binds them to the grid. As the per-case counts show,
     * the columns run Sunday to Saturday, with weekNum 0 for Sunday as the case labels say. A
     * month starting on weekday w gets w trailing days of the previous month, except Sunday, which
     * gets a full row of 7. The next month fills the remaining 42 − lead − days cells.
     */
    private void showMonthView(int year,int month) {
        // A working list joined from the three month lists at the end. The count code later
        // rebuilds the same sequence from those lists.
        List<DayInMonth> tempList = new ArrayList<>(allDateCount);
        preMonthNumberList.clear();
        currentMonthNumberList.clear();
        nextMonthNumberList.clear();

        // Length of the shown month. Together with the leading count, it decides how many
        // next-month days pad the grid to 42.
        int currentMonthDays = CalendarUtil.getMonthDaysCount(year, month);
        int preYear = year;
        // January wraps to December of the previous year. So its tail comes from a 31-day month:
        // for example, 25 to 31 when the month starts on a Sunday.
        int preMonth = month - 1;
        if(preMonth == 0){
            preMonth = 12;
            preYear = year -1;
        }
        int preMonthDays = CalendarUtil.getMonthDaysCount(preYear, preMonth);
        Log.e(TAG, "currentMonthDays--->" + currentMonthDays);
        Log.e(TAG, "preMonthDays--->" + preMonthDays);


        //获取当月1号是星期几
        com.sollario.manager.androidclient.utils.Calendar startCalendar = new com.sollario.manager.androidclient.utils.Calendar();
        // This helper is built with the 1-based month and day 1, to find the weekday the month
        // starts on.
        startCalendar.setYear(year);
        startCalendar.setMonth(month);
        startCalendar.setDay(1);
        int weekNum = CalendarUtil.getWeekFormCalendar(startCalendar);
        Log.e(TAG, "weekNum--->" + weekNum);
        // Each case adds the previous month's last w days (7 for Sunday) as disabled entries, then
        // this month's days as enabled ones, then next-month days from 1 upward as disabled ones.
        // The preMonthDays branches cover lengths 28 to 31.
        switch (weekNum){
            // A month starting on Sunday gets a whole first row of the previous month. Example: a
            // 28-day February starting on Sunday after a 31-day January gives 25 to 31, then 1 to
            // 28, then 1 to 7.
            case 0://SUNDAY
                // Each branch lists the previous month's last seven days, so the start value is
                // its length minus six.
                if(preMonthDays == 31){
                    for(int i=25;i<=31;i++){
                        DayInMonth dayInMonth = new DayInMonth();
                        dayInMonth.setDayDate(i);
                        dayInMonth.setDayEnable(false);
                        dayInMonth.setDayOrderNum(0);//前一个月日子没有数据
                        preMonthNumberList.add(dayInMonth);
                    }
                }else if(preMonthDays == 30){
                    for(int i=24;i<=30;i++){
                        DayInMonth dayInMonth = new DayInMonth();
                        dayInMonth.setDayDate(i);
                        dayInMonth.setDayEnable(false);
                        dayInMonth.setDayOrderNum(0);//前一个月日子没有数据
                        preMonthNumberList.add(dayInMonth);
                    }
                }else if(preMonthDays == 29){
                    for(int i=23;i<=29;i++){
                        DayInMonth dayInMonth = new DayInMonth();
                        dayInMonth.setDayDate(i);
                        dayInMonth.setDayEnable(false);
                        dayInMonth.setDayOrderNum(0);//前一个月日子没有数据
                        preMonthNumberList.add(dayInMonth);
                    }
                }else if(preMonthDays == 28){
                    for(int i=22;i<=28;i++){
                        DayInMonth dayInMonth = new DayInMonth();
                        dayInMonth.setDayDate(i);
                        dayInMonth.setDayEnable(false);
                        dayInMonth.setDayOrderNum(0);//前一个月日子没有数据
                        preMonthNumberList.add(dayInMonth);
                    }
                }
                // The shown month's own days are the only enabled entries, and their order counts
                // start at zero until a count reply arrives.
                for(int i=1;i<=currentMonthDays;i++){
                    DayInMonth dayInMonth = new DayInMonth();
                    dayInMonth.setDayDate(i);
                    dayInMonth.setDayEnable(true);
                    dayInMonth.setDayOrderNum(0);//日子没有数据
                    currentMonthNumberList.add(dayInMonth);
                }
                // With seven leading days, the next-month head is 42 − 7 − days. A 30-day month
                // gets 5 such days and a 28-day month gets 7.
                for(int i=1;i<=allDateCount - 7 - currentMonthDays;i++){
                    DayInMonth dayInMonth = new DayInMonth();
                    dayInMonth.setDayDate(i);
                    dayInMonth.setDayEnable(false);
                    dayInMonth.setDayOrderNum(0);//下月日子没有数据
                    nextMonthNumberList.add(dayInMonth);
                }

                break;
            // A month starting on Monday needs one leading cell: the previous month's last day. It
            // needs 41 − days trailing cells, for example 10 for a 31-day month.
            case 1://MONDAY
                if(preMonthDays == 31){
                    DayInMonth dayInMonth = new DayInMonth();
                    dayInMonth.setDayDate(31);
                    dayInMonth.setDayEnable(false);
                    dayInMonth.setDayOrderNum(0);//前一个月日子没有数据
                    preMonthNumberList.add(dayInMonth);
                }else if(preMonthDays == 30){
                    DayInMonth dayInMonth = new DayInMonth();
                    dayInMonth.setDayDate(30);
                    dayInMonth.setDayEnable(false);
                    dayInMonth.setDayOrderNum(0);//前一个月日子没有数据
                    preMonthNumberList.add(dayInMonth);
                }else if(preMonthDays == 29){
                    DayInMonth dayInMonth = new DayInMonth();
                    dayInMonth.setDayDate(29);
                    dayInMonth.setDayEnable(false);
                    dayInMonth.setDayOrderNum(0);//前一个月日子没有数据
                    preMonthNumberList.add(dayInMonth);
                }else if(preMonthDays == 28){
                    DayInMonth dayInMonth = new DayInMonth();
                    dayInMonth.setDayDate(28);
                    dayInMonth.setDayEnable(false);
                    dayInMonth.setDayOrderNum(0);//前一个月日子没有数据
                    preMonthNumberList.add(dayInMonth);
                }
                for(int i=1;i<=currentMonthDays;i++){
                    DayInMonth dayInMonth = new DayInMonth();
                    dayInMonth.setDayDate(i);
                    dayInMonth.setDayEnable(true);
                    dayInMonth.setDayOrderNum(0);//日子没有数据
                    currentMonthNumberList.add(dayInMonth);
                }
                for(int i=1;i<=allDateCount - 1 - currentMonthDays;i++){
                    DayInMonth dayInMonth = new DayInMonth();
                    dayInMonth.setDayDate(i);
                    dayInMonth.setDayEnable(false);
                    dayInMonth.setDayOrderNum(0);//下月日子没有数据
                    nextMonthNumberList.add(dayInMonth);
                }
                break;
            // Tuesday start: the previous month's last two days lead. For example, 27 and 28
            // follow a 28-day February, and then 40 − days next-month cells follow.
            case 2://TUESDAY
                if(preMonthDays == 31){
                    for(int i=30;i<=31;i++){
                        DayInMonth dayInMonth = new DayInMonth();
                        dayInMonth.setDayDate(i);
                        dayInMonth.setDayEnable(false);
                        dayInMonth.setDayOrderNum(0);//前一个月日子没有数据
                        preMonthNumberList.add(dayInMonth);
                    }
                }else if(preMonthDays == 30){
                    for(int i=29;i<=30;i++){
                        DayInMonth dayInMonth = new DayInMonth();
                        dayInMonth.setDayDate(i);
                        dayInMonth.setDayEnable(false);
                        dayInMonth.setDayOrderNum(0);//前一个月日子没有数据
                        preMonthNumberList.add(dayInMonth);
                    }
                }else if(preMonthDays == 29){
                    for(int i=28;i<=29;i++){
                        DayInMonth dayInMonth = new DayInMonth();
                        dayInMonth.setDayDate(i);
                        dayInMonth.setDayEnable(false);
                        dayInMonth.setDayOrderNum(0);//前一个月日子没有数据
                        preMonthNumberList.add(dayInMonth);
                    }
                }else if(preMonthDays == 28){
                    for(int i=27;i<=28;i++){
                        DayInMonth dayInMonth = new DayInMonth();
                        dayInMonth.setDayDate(i);
                        dayInMonth.setDayEnable(false);
                        dayInMonth.setDayOrderNum(0);//前一个月日子没有数据
                        preMonthNumberList.add(dayInMonth);
                    }
                }
                for(int i=1;i<=currentMonthDays;i++){
                    DayInMonth dayInMonth = new DayInMonth();
                    dayInMonth.setDayDate(i);
                    dayInMonth.setDayEnable(true);
                    dayInMonth.setDayOrderNum(0);//日子没有数据
                    currentMonthNumberList.add(dayInMonth);
                }
                for(int i=1;i<=allDateCount - 2 - currentMonthDays;i++){
                    DayInMonth dayInMonth = new DayInMonth();
                    dayInMonth.setDayDate(i);
                    dayInMonth.setDayEnable(false);
                    dayInMonth.setDayOrderNum(0);//下月日子没有数据
                    nextMonthNumberList.add(dayInMonth);
                }
                break;
            // Wednesday start: three leading days. Example: a 31-day month after a 30-day month
            // gives 28, 29, 30, then 1 to 31, then 1 to 8, which makes 42.
            case 3://WEDNESDAY
                if(preMonthDays == 31){
                    for(int i=29;i<=31;i++){
                        DayInMonth dayInMonth = new DayInMonth();
                        dayInMonth.setDayDate(i);
                        dayInMonth.setDayEnable(false);
                        dayInMonth.setDayOrderNum(0);//前一个月日子没有数据
                        preMonthNumberList.add(dayInMonth);
                    }
                }else if(preMonthDays == 30){
                    for(int i=28;i<=30;i++){
                        DayInMonth dayInMonth = new DayInMonth();
                        dayInMonth.setDayDate(i);
                        dayInMonth.setDayEnable(false);
                        dayInMonth.setDayOrderNum(0);//前一个月日子没有数据
                        preMonthNumberList.add(dayInMonth);
                    }
                }else if(preMonthDays == 29){
                    for(int i=27;i<=29;i++){
                        DayInMonth dayInMonth = new DayInMonth();
                        dayInMonth.setDayDate(i);
                        dayInMonth.setDayEnable(false);
                        dayInMonth.setDayOrderNum(0);//前一个月日子没有数据
                        preMonthNumberList.add(dayInMonth);
                    }
                }else if(preMonthDays == 28){
                    for(int i=26;i<=28;i++){
                        DayInMonth dayInMonth = new DayInMonth();
                        dayInMonth.setDayDate(i);
                        dayInMonth.setDayEnable(false);
                        dayInMonth.setDayOrderNum(0);//前一个月日子没有数据
                        preMonthNumberList.add(dayInMonth);
                    }
                }
                for(int i=1;i<=currentMonthDays;i++){
                    DayInMonth dayInMonth = new DayInMonth();
                    dayInMonth.setDayDate(i);
                    dayInMonth.setDayEnable(true);
                    dayInMonth.setDayOrderNum(0);//日子没有数据
                    currentMonthNumberList.add(dayInMonth);
                }
                for(int i=1;i<=allDateCount - 3 - currentMonthDays;i++){
                    DayInMonth dayInMonth = new DayInMonth();
                    dayInMonth.setDayDate(i);
                    dayInMonth.setDayEnable(false);
                    dayInMonth.setDayOrderNum(0);//下月日子没有数据
                    nextMonthNumberList.add(dayInMonth);
                }
                break;
            // Thursday start: four leading days, such as 28 to 31 after a 31-day month, then 38 −
            // days next-month cells.
            case 4://THURSDAY
                if(preMonthDays == 31){
                    for(int i=28;i<=31;i++){
                        DayInMonth dayInMonth = new DayInMonth();
                        dayInMonth.setDayDate(i);
                        dayInMonth.setDayEnable(false);
                        dayInMonth.setDayOrderNum(0);//前一个月日子没有数据
                        preMonthNumberList.add(dayInMonth);
                    }
                }else if(preMonthDays == 30){
                    for(int i=27;i<=30;i++){
                        DayInMonth dayInMonth = new DayInMonth();
                        dayInMonth.setDayDate(i);
                        dayInMonth.setDayEnable(false);
                        dayInMonth.setDayOrderNum(0);//前一个月日子没有数据
                        preMonthNumberList.add(dayInMonth);
                    }
                }else if(preMonthDays == 29){
                    for(int i=26;i<=29;i++){
                        DayInMonth dayInMonth = new DayInMonth();
                        dayInMonth.setDayDate(i);
                        dayInMonth.setDayEnable(false);
                        dayInMonth.setDayOrderNum(0);//前一个月日子没有数据
                        preMonthNumberList.add(dayInMonth);
                    }
                }else if(preMonthDays == 28){
                    for(int i=25;i<=28;i++){
                        DayInMonth dayInMonth = new DayInMonth();
                        dayInMonth.setDayDate(i);
                        dayInMonth.setDayEnable(false);
                        dayInMonth.setDayOrderNum(0);//前一个月日子没有数据
                        preMonthNumberList.add(dayInMonth);
                    }
                }
                for(int i=1;i<=currentMonthDays;i++){
                    DayInMonth dayInMonth = new DayInMonth();
                    dayInMonth.setDayDate(i);
                    dayInMonth.setDayEnable(true);
                    dayInMonth.setDayOrderNum(0);//日子没有数据
                    currentMonthNumberList.add(dayInMonth);
                }
                for(int i=1;i<=allDateCount - 4 - currentMonthDays;i++){
                    DayInMonth dayInMonth = new DayInMonth();
                    dayInMonth.setDayDate(i);
                    dayInMonth.setDayEnable(false);
                    dayInMonth.setDayOrderNum(0);//下月日子没有数据
                    nextMonthNumberList.add(dayInMonth);
                }
                break;
            // Friday start: five leading days, such as 27 to 31 after a 31-day month. The
            // next-month head is 37 − days, which is 6 for a 31-day month.
            case 5://FRIDAY
                if(preMonthDays == 31){
                    for(int i=27;i<=31;i++){
                        DayInMonth dayInMonth = new DayInMonth();
                        dayInMonth.setDayDate(i);
                        dayInMonth.setDayEnable(false);
                        dayInMonth.setDayOrderNum(0);//前一个月日子没有数据
                        preMonthNumberList.add(dayInMonth);
                    }
                }else if(preMonthDays == 30){
                    for(int i=26;i<=30;i++){
                        DayInMonth dayInMonth = new DayInMonth();
                        dayInMonth.setDayDate(i);
                        dayInMonth.setDayEnable(false);
                        dayInMonth.setDayOrderNum(0);//前一个月日子没有数据
                        preMonthNumberList.add(dayInMonth);
                    }
                }else if(preMonthDays == 29){
                    for(int i=25;i<=29;i++){
                        DayInMonth dayInMonth = new DayInMonth();
                        dayInMonth.setDayDate(i);
                        dayInMonth.setDayEnable(false);
                        dayInMonth.setDayOrderNum(0);//前一个月日子没有数据
                        preMonthNumberList.add(dayInMonth);
                    }
                }else if(preMonthDays == 28){
                    for(int i=24;i<=28;i++){
                        DayInMonth dayInMonth = new DayInMonth();
                        dayInMonth.setDayDate(i);
                        dayInMonth.setDayEnable(false);
                        dayInMonth.setDayOrderNum(0);//前一个月日子没有数据
                        preMonthNumberList.add(dayInMonth);
                    }
                }
                for(int i=1;i<=currentMonthDays;i++){
                    DayInMonth dayInMonth = new DayInMonth();
                    dayInMonth.setDayDate(i);
                    dayInMonth.setDayEnable(true);
                    dayInMonth.setDayOrderNum(0);//日子没有数据
                    currentMonthNumberList.add(dayInMonth);
                }
                for(int i=1;i<=allDateCount - 5 - currentMonthDays;i++){
                    DayInMonth dayInMonth = new DayInMonth();
                    dayInMonth.setDayDate(i);
                    dayInMonth.setDayEnable(false);
                    dayInMonth.setDayOrderNum(0);//下月日子没有数据
                    nextMonthNumberList.add(dayInMonth);
                }
                break;
            // Saturday start: six leading days. This is the tightest fit: a 31-day month fills 6 +
            // 31 = 37 cells, which leaves 5 for the next month's days 1 to 5.
            case 6://SATURDAY
                if(preMonthDays == 31){
                    for(int i=26;i<=31;i++){
                        DayInMonth dayInMonth = new DayInMonth();
                        dayInMonth.setDayDate(i);
                        dayInMonth.setDayEnable(false);
                        dayInMonth.setDayOrderNum(0);//前一个月日子没有数据
                        preMonthNumberList.add(dayInMonth);
                    }
                }else if(preMonthDays == 30){
                    for(int i=25;i<=30;i++){
                        DayInMonth dayInMonth = new DayInMonth();
                        dayInMonth.setDayDate(i);
                        dayInMonth.setDayEnable(false);
                        dayInMonth.setDayOrderNum(0);//前一个月日子没有数据
                        preMonthNumberList.add(dayInMonth);
                    }
                }else if(preMonthDays == 29){
                    for(int i=24;i<=29;i++){
                        DayInMonth dayInMonth = new DayInMonth();
                        dayInMonth.setDayDate(i);
                        dayInMonth.setDayEnable(false);
                        dayInMonth.setDayOrderNum(0);//前一个月日子没有数据
                        preMonthNumberList.add(dayInMonth);
                    }
                }else if(preMonthDays == 28){
                    for(int i=23;i<=28;i++){
                        DayInMonth dayInMonth = new DayInMonth();
                        dayInMonth.setDayDate(i);
                        dayInMonth.setDayEnable(false);
                        dayInMonth.setDayOrderNum(0);//前一个月日子没有数据
                        preMonthNumberList.add(dayInMonth);
                    }
                }
                for(int i=1;i<=currentMonthDays;i++){
                    DayInMonth dayInMonth = new DayInMonth();
                    dayInMonth.setDayDate(i);
                    dayInMonth.setDayEnable(true);
                    dayInMonth.setDayOrderNum(0);//日子没有数据
                    currentMonthNumberList.add(dayInMonth);
                }
                for(int i=1;i<=allDateCount - 6 - currentMonthDays;i++){
                    DayInMonth dayInMonth = new DayInMonth();
                    dayInMonth.setDayDate(i);
                    dayInMonth.setDayEnable(false);
                    dayInMonth.setDayOrderNum(0);//下月日子没有数据
                    nextMonthNumberList.add(dayInMonth);
                }
                break;

        }

        //组成并填充一个月42天数据
        tempList.addAll(preMonthNumberList);
        // Joined in the same order the grid is indexed: previous tail, month, next head. The log
        // line checks that the total comes to 42.
        tempList.addAll(currentMonthNumberList);
        tempList.addAll(nextMonthNumberList);
        Log.e(TAG,"tempList理论上42个---->"+tempList.size());


        //今天
        Calendar nowCalendar = Calendar.getInstance();
        // The current date is read fresh on each call. So the "today" mark follows the real date,
        // not the date the screen was opened.
        int today = nowCalendar.get(Calendar.DAY_OF_MONTH);
        int todayMonth = nowCalendar.get(Calendar.MONTH)+1;
        int todayYear = nowCalendar.get(Calendar.YEAR);

        // Marks today only when the cell is enabled, so a matching day number in the previous or
        // next month is skipped, and only when the shown month is the current one. The check uses
        // the selectedYear and selectedMonth fields rather than the parameters; every call in this
        // class passes those same fields.
        for(int i=0; i<allDateCount; i++){
            int date = tempList.get(i).getDayDate();
            View dayBgView = dayBgVIewList.get(i);
            TextView dayTodayView = dayTodayViewList.get(i);
            if(tempList.get(i).isDayEnable()
                    && todayYear == selectedYear && todayMonth == selectedMonth && today == date
                    ){
                dayBgView.setVisibility(View.VISIBLE);
                dayTodayView.setVisibility(View.VISIBLE);
            }else{
                dayBgView.setVisibility(View.INVISIBLE);
                dayTodayView.setVisibility(View.INVISIBLE);
            }
        }

        // Each cell gets the shared listener and its DayInMonth as a tag, replacing whatever an
        // earlier month left there. Cells from the neighbouring months are disabled, so only this
        // month's days react. Count labels are not touched here; the calendar callback redraws
        // them when the count reply arrives.
        for (int i=0; i< allDateCount; i++){
            DayInMonth dayInMonth = tempList.get(i);
            TextView dayTV = dayTVList.get(i);
            dayTV.setText(""+ dayInMonth.getDayDate());
            dayTV.setEnabled(dayInMonth.isDayEnable());
            dayTV.setOnClickListener(dayOnClickListener);
            dayTV.setTag(R.id.object_tag, dayInMonth);
        }
    }


    /**
     * Builds the year chooser of the day picker once. It lists years from 2019 up to the year
     * current when the chooser is built, in ascending order.
     */
    private void initDayYearDatePop(){

        // setFocusAndOutsideEnable lets a tap outside the popup close it. Every EasyPopup in this
        // class is created with the same call.
        yearDatePop = EasyPopup.create()
                .setContentView(this, R.layout.layout_screen_day_year)
                .setFocusAndOutsideEnable(true)
                .setOnDismissListener(() -> {
                    Log.e(TAG, "按 日 筛选弹窗 消失");
                })
                .apply();

        // The popup's container for the generated year buttons. Each button is added here in
        // ascending year order.
        dayYearLL = yearDatePop.findViewById(R.id.dayYearLL);
        // Offers the years from 2019 up to the current one. Each button carries its year as a
        // string tag.
        for(int i=0;i<=Calendar.getInstance().get(Calendar.YEAR)-2019;i++){
            TextView textView = new TextView(this);
            textView.setLayoutParams(new LinearLayout.LayoutParams(Util.dipToPx(this,96), Util.dipToPx(this,35)));
            textView.setGravity(Gravity.CENTER);
            int number = 2019 + i ;
            String dayYear = ""+number;
            textView.setText(""+dayYear);
            textView.setTag(R.id.object_tag,dayYear);
            textView.setClickable(true);
            textView.setTextColor(getResources().getColor(R.color.txt_color_161616));
            textView.setBackgroundResource(R.drawable.selector_bg_screen_year);
            dayYearLL.addView(textView);
            //点击事件
            textView.setOnClickListener((view) ->{
                // The tag holds the year as a string, so parseInt turns it straight back into the
                // number shown on the button.
                String year = String.valueOf(view.getTag(R.id.object_tag));
                Log.e(TAG, "选中year--->"+year );
                // Picking a year keeps selectedMonth, requests that year-month's counts and
                // redraws the grid. For example, moving from month 3 of one year to another year
                // shows month 3 of that year. The month tab marks stay correct because the month
                // does not change.
                selectedYear = Integer.parseInt(year);
                submitYearOrderNumber=""+selectedYear;
                submitMonthOrderNumber=""+selectedMonth;
                String yearMonth = selectedMonth<10? submitYearOrderNumber+"-0"+ submitMonthOrderNumber :submitYearOrderNumber+"-"+ submitMonthOrderNumber;
                tradeViewModel.requestMonthOrderNum(yearMonth);
                //更新筛选日期
                showMonthView(selectedYear,selectedMonth);
                //更新筛选年份
                yearDateTV.setText(year);
                //隐藏弹窗
                yearDatePop.dismiss();
            });
        }

    }

    /**
     * Anchored to the year label, so the chooser opens next to the year it replaces.
     */
    private void showDayYearDatePop(View view){
        yearDatePop.showAtAnchorView(view,2,0,70,0);
    }


    /**
     * Each init*Pop method builds its popup once. The ZY and LS text views found in its content
     * view are where the trade info callback writes its values. The dismiss listener restores the
     * tile's down arrow.
     */
    private void initTodayOrderPop(){

        // Content comes from layout_today_order. The selfNumTV and chainNumTV ids are looked up in
        // it below.
        todayOrderPop=EasyPopup.create()
                .setContentView(this, R.layout.layout_today_order)
                .setFocusAndOutsideEnable(true)
                .setOnDismissListener(() -> {
                    Log.e(TAG, "今日订单数 消失");
                    todayOrderMarkIV.setImageResource(R.mipmap.icon_down_arrow_self);
                })
                .apply();
        //今日自营订单数
        todayOrderZynumTV = todayOrderPop.getContentView().findViewById(R.id.selfNumTV);
        //今日连锁订单数
        todayOrderLsnumTV = todayOrderPop.getContentView().findViewById(R.id.chainNumTV);


    }
    /**
     * Shown anchored to the tapped tile. The offset is 55 dp, converted to pixels by Util.dipToPx
     * so that it scales with screen density.
     */
    private void showTodayOrderPop(View view){
        todayOrderPop.showAtAnchorView(view,2,0,-Util.dipToPx(this,55),0);
    }


    /**
     * Same pattern as the order popup. Its ZY and LS fields receive today's income values from the
     * trade info callback.
     */
    private void initTodayIncomePop(){
        todayIncomePop=EasyPopup.create()
                .setContentView(this, R.layout.layout_today_income)
                .setFocusAndOutsideEnable(true)
                .setOnDismissListener(() -> {
                    Log.e(TAG, "今日收益 消失");
                    todayIncomeMarkIV.setImageResource(R.mipmap.icon_down_arrow_self);
                })
                .apply();
        //今日自收益
        todayIncomeZYTV = todayIncomePop.getContentView().findViewById(R.id.selfNumTV);
        //今日连锁收益
        todayIncomeLSTV = todayIncomePop.getContentView().findViewById(R.id.chainNumTV);

    }
    /**
     * Same pattern for yesterday's amount. The dismiss listener restores yesTodayAmountMarkIV.
     */
    private void initYesterdayAmountPop(){

        yesTodayAmountPop=EasyPopup.create()
                .setContentView(this, R.layout.layout_yesterday_amount)
                .setFocusAndOutsideEnable(true)
                .setOnDismissListener(() -> {
                    Log.e(TAG, "昨日成交额 消失");
                    yesTodayAmountMarkIV.setImageResource(R.mipmap.icon_down_arrow_self);
                })
                .apply();
        //昨日自营成交额
        yesterdayAmountZYTV = yesTodayAmountPop.getContentView().findViewById(R.id.selfNumTV);
        //昨日连锁成交额
        yesterdayAmountLSTV = yesTodayAmountPop.getContentView().findViewById(R.id.chainNumTV);

    }

    /**
     * Both show methods here use the same positive 55 dp offset. The order and month-amount popups
     * use it with a minus sign.
     */
    private void showTodayIncomePop(View view){
        todayIncomePop.showAtAnchorView(view,2,0,Util.dipToPx(this,55),0);
    }
    private void showYesterdayAmountPop(View view){
        yesTodayAmountPop.showAtAnchorView(view,2,0,Util.dipToPx(this,55),0);//偏移
    }


    /**
     * Same pattern for the month income. Its fields are filled from getMonthOnlyEarnings and
     * getMonthReturnBmikece.
     */
    private void initTheMonthIncomePop(){
        theMonthIncomePop=EasyPopup.create()
                .setContentView(this, R.layout.layout_themonth_income)
                .setFocusAndOutsideEnable(true)
                .setOnDismissListener(() -> {
                    Log.e(TAG, "本月收益 消失");
                    theMonthIncomeMarkIV.setImageResource(R.mipmap.icon_down_arrow_self);
                })
                .apply();
        //本月自营收益
        themonthIncomeZYTV = theMonthIncomePop.getContentView().findViewById(R.id.selfNumTV);
        //本月连锁收益
        themonthIncomeLSTV = theMonthIncomePop.getContentView().findViewById(R.id.chainNumTV);

    }
    /**
     * Same pattern for today's amount. The dismiss listener restores todayAmountMarkIV.
     */
    private void initTodayAmountPop(){
        todayAmountPop=EasyPopup.create()
                .setContentView(this, R.layout.layout_today_amount)
                .setFocusAndOutsideEnable(true)
                .setOnDismissListener(() -> {
                    Log.e(TAG, "今日成交额 消失");
                    todayAmountMarkIV.setImageResource(R.mipmap.icon_down_arrow_self);
                })
                .apply();

        //今日自營成交额
        todayAmountZYTV = todayAmountPop.getContentView().findViewById(R.id.selfNumTV);
        //今日連鎖成交额
        todayAmountLSTV = todayAmountPop.getContentView().findViewById(R.id.chainNumTV);

    }
    /**
     * These two show with a zero offset, straight at the anchor tile.
     */
    private void showTheMonthIncomePop(View view){
        theMonthIncomePop.showAtAnchorView(view,2,0,0,0);
    }
    private void showTodayAmountPop(View view){
        todayAmountPop.showAtAnchorView(view,2,0,0,0);
    }


    /**
     * Same pattern for the month amount. Its fields receive getMonthAmountZY and getMonthAmountLS.
     */
    private void initTheMonthAmountPop(){
        theMonthAmountPop=EasyPopup.create()
                .setContentView(this, R.layout.layout_themonth_amount)
                .setFocusAndOutsideEnable(true)
                .setOnDismissListener(() -> {
                    Log.e(TAG, "本月成交额 消失");
                    theMonthAmountMarkIV.setImageResource(R.mipmap.icon_down_arrow_self);
                })
                .apply();

        //本月自营成交额
        themonthAmountZYTV = theMonthAmountPop.getContentView().findViewById(R.id.selfNumTV);
        //本月連鎖成交额
        themonthAmountLSTV = theMonthAmountPop.getContentView().findViewById(R.id.chainNumTV);

    }
    private void showTheMonthAmountPop(View view){
        theMonthAmountPop.showAtAnchorView(view,2,0,-Util.dipToPx(this,55),0);//偏移
    }


    /**
     * This popup has no arrow to restore, so its dismiss listener only logs. The trade info
     * callback does not write into its two text views.
     */
    private void initMonthOutAmountPop(){
        theMonthOutAmountPop=EasyPopup.create()
                .setContentView(this, R.layout.layout_monthout_amount_tip)
                .setFocusAndOutsideEnable(true)
                .setOnDismissListener(() -> {
                    Log.e(TAG, "本月出货额 消失");
                })
                .apply();

        //本月自营出货额
        monthOutAmountZYTV = theMonthOutAmountPop.getContentView().findViewById(R.id.selfNumTV);
        //本月連鎖出货额
        monthOutAmountLSTV = theMonthOutAmountPop.getContentView().findViewById(R.id.chainNumTV);

    }
    private void showMonthOutAmountPop(View view){
        theMonthOutAmountPop.showAtAnchorView(view,2,0,Util.dipToPx(this,55),0);//偏移
    }



    /**
     * Unlike the breakdown popups, its text is not filled by a callback. It is set on each show,
     * because it depends on the order row that was tapped.
     */
    private void initFutureIncomePop(){
        futureIncomePop=EasyPopup.create()
                .setContentView(this, R.layout.layout_future_income)
                .setFocusAndOutsideEnable(true)
                .setOnDismissListener(() -> {
                    Log.e(TAG, "预计收益问号 消失");
                })
                .apply();

    }
    /**
     * Shows the popup, then writes the tapped order's values in the form 收益：{income}元 |
     * 预付款：{prepay}元. The adapter passes getEarnings as income and getBmikece as prepay.
     */
    private void showFutureIncomePop(View view,String prepay,String income){
        futureIncomePop.showAtAnchorView(view,2,0,-Util.dipToPx(this,55),0);//偏移

        //预计收益
        ((TextView) futureIncomePop.findViewById(R.id.futureIncomeTV))
                .setText("收益：" + income  + "元" +" | " + "预付款：" + prepay + "元" );
    }

    /**
     * Nothing in this class writes into this popup. It shows only what its layout contains.
     */
    private void initNextLevelAmountPop(){
        nextLevelAmountPop=EasyPopup.create()
                .setContentView(this, R.layout.layout_monthout_amount_tip1)
                .setFocusAndOutsideEnable(true)
                .setOnDismissListener(() -> {
                    Log.e(TAG, "距下一等级出货差额 消失");
                })
                .apply();

    }
    private void showNextLevelAmountPop(View view){
        nextLevelAmountPop.showAtAnchorView(view,2,0,-Util.dipToPx(this,55),0);//偏移
    }




    /**
     * Copies per-day order counts from the month object into currentMonthNumberList, then redraws
     * all 42 count labels. Keys are two-digit day numbers, "01" to "31". optInt gives 0 for a
     * missing or non-numeric key, and a zero count hides its label. Example: {"05":3} on a 30-day
     * month sets day 5 to 3 and every other day to 0.
     */
    private void showMonthAllOrder(JSONObject jsonObject){

        // Runs over the shown month's days only. A key for a day past the month's end, such as
        // "31" in a 30-day month, is never read.
        for(int i=1;i<= currentMonthNumberList.size(); i++){
            int orderNum = 0;
            // Days 1 to 9 are looked up as "01" to "09", the same padding the request key uses for
            // months.
            if(i<10){
                orderNum = jsonObject.optInt("0"+i);
            }else{
                orderNum = jsonObject.optInt(""+i);
            }
            currentMonthNumberList.get(i-1).setDayOrderNum(orderNum);
        }

        // Rebuilt in showMonthView's order, so entry i lines up with dayNumViewList.get(i).
        // Entries from the neighbouring months always hold 0, so their labels stay hidden.
        List<DayInMonth> tempList = new ArrayList<>();
        tempList.addAll(preMonthNumberList);
        tempList.addAll(currentMonthNumberList);
        tempList.addAll(nextMonthNumberList);

        for(int i=0; i< allDateCount; i++){
            DayInMonth dayInMonth = tempList.get(i);
            TextView dayNumTV = dayNumViewList.get(i);
            int orderNum = dayInMonth.getDayOrderNum();
            dayNumTV.setText("" + dayInMonth.getDayOrderNum());
            // GONE rather than INVISIBLE, so a cell without orders takes no space for its count.
            if(orderNum == 0){
                dayNumTV.setVisibility(View.GONE);
            }else{
                dayNumTV.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Registers one observer for each ViewModel callback, each bound to this activity's lifecycle.
     * LiveData only delivers while the activity is at least started, so every write below happens
     * after onCreate has built the popups and dialogs.
     */
    private void subscribeTradeInfo(){


        // Parses the raw JSON of a per-day count reply. A zero errcode leads through data, then
        // the year, then the month. The keys come from the submit fields as they stand when the
        // reply arrives, with the month padded to two digits, so month 3 looks up "03". Any
        // missing level zeroes the shown month's counts and hides every label. A non-zero errcode
        // shows errmsg, and malformed JSON is only logged.
        tradeViewModel.getCalendarCallback(). observe(this,(json)->{
            try {
                JSONObject jsonObject = new JSONObject(json);

                // optInt gives 0 when errcode is absent, so a reply without that key is treated as
                // a success.
                int errcode = jsonObject.optInt("errcode");
                String errmsg = jsonObject.optString("errmsg");
                if(errcode == 0){
                    JSONObject dataJSONObject = jsonObject.optJSONObject("data");
                    if(dataJSONObject != null){

                        // The year object is keyed by the unpadded year string, for example "Y",
                        // and holds one object per two-digit month.
                        JSONObject yearJSONObject = dataJSONObject.optJSONObject(submitYearOrderNumber);
                        Log.e(TAG, "----yearJSONObject-----"+yearJSONObject);
                        if(yearJSONObject != null){
                            Log.e(TAG, "----yearJSONObject-----");
                            JSONObject monthJSONObject;
                            // The stored month is unpadded, so months 1 to 9 get a leading zero
                            // here to match the reply's keys.
                            if(submitMonthOrderNumber.length()<2){
                                monthJSONObject = yearJSONObject.optJSONObject("0"+submitMonthOrderNumber);
                            }else{
                                monthJSONObject = yearJSONObject.optJSONObject(submitMonthOrderNumber);
                            }
                            if(monthJSONObject != null){
                                Log.e(TAG, "----monthJSONObject-----");

                                //展示日历订单数量
                                showMonthAllOrder(monthJSONObject);

                            }else{
                                //没有当月数据，订单数全部清零
                                for(int i=0; i< currentMonthNumberList.size(); i++){
                                    // No data for this month: every count becomes zero. The redraw
                                    // below then hides all 42 labels, so the previous month's
                                    // numbers do not linger.
                                    currentMonthNumberList.get(i).setDayOrderNum(0);
                                }

                                // Same redraw as in showMonthAllOrder. It is built in
                                // showMonthView's order so that index i matches dayNumViewList.
                                List<DayInMonth> tempList = new ArrayList<>();
                                tempList.addAll(preMonthNumberList);
                                tempList.addAll(currentMonthNumberList);
                                tempList.addAll(nextMonthNumberList);

                                for(int i=0; i< allDateCount; i++){
                                    DayInMonth dayInMonth = tempList.get(i);
                                    TextView dayNumTV = dayNumViewList.get(i);
                                    int orderNum = dayInMonth.getDayOrderNum();
                                    dayNumTV.setText("" + dayInMonth.getDayOrderNum());
                                    if(orderNum == 0){
                                        dayNumTV.setVisibility(View.GONE);
                                    }else{
                                        dayNumTV.setVisibility(View.VISIBLE);
                                    }

                                }


                            }
                        }else{

                            //没有当年数据，订单数全部清零
                            for(int i=0; i< currentMonthNumberList.size(); i++){
                                // No entry for the year at all: handled like a missing month.
                                // Counts are zeroed and every label is hidden.
                                currentMonthNumberList.get(i).setDayOrderNum(0);
                            }

                            List<DayInMonth> tempList = new ArrayList<>();
                            tempList.addAll(preMonthNumberList);
                            tempList.addAll(currentMonthNumberList);
                            tempList.addAll(nextMonthNumberList);

                            for(int i=0; i< allDateCount; i++){
                                DayInMonth dayInMonth = tempList.get(i);
                                TextView dayNumTV = dayNumViewList.get(i);
                                int orderNum = dayInMonth.getDayOrderNum();
                                dayNumTV.setText("" + dayInMonth.getDayOrderNum());
                                if(orderNum == 0){
                                    dayNumTV.setVisibility(View.GONE);
                                }else{
                                    dayNumTV.setVisibility(View.VISIBLE);
                                }

                            }

                        }

                    }else{

                        //没有数据，订单数全部清零
                        for(int i=0; i< currentMonthNumberList.size(); i++){
                            // The reply had no data object: counts are zeroed and the labels
                            // hidden, as in the other empty cases.
                            currentMonthNumberList.get(i).setDayOrderNum(0);
                        }

                        List<DayInMonth> tempList = new ArrayList<>();
                        tempList.addAll(preMonthNumberList);
                        tempList.addAll(currentMonthNumberList);
                        tempList.addAll(nextMonthNumberList);

                        for(int i=0; i< allDateCount; i++){
                            DayInMonth dayInMonth = tempList.get(i);
                            TextView dayNumTV = dayNumViewList.get(i);
                            int orderNum = dayInMonth.getDayOrderNum();
                            dayNumTV.setText("" + dayInMonth.getDayOrderNum());
                            if(orderNum == 0){
                                dayNumTV.setVisibility(View.GONE);
                            }else{
                                dayNumTV.setVisibility(View.VISIBLE);
                            }

                        }

                    }
                }else{
                    // A failed reply only shows its message. The count labels keep whatever the
                    // last successful reply drew.
                    ToastUtils.show(getApplicationContext(), errmsg);
                }

            }catch (JSONException e){
                // A body that is not valid JSON ends the handler here. Nothing on screen changes.
                Log.e(TAG,"获取未读消息异常e:"+e.toString());
            }


        });

        // Writes the headline figures and the breakdowns inside the popups. A failed reply shows
        // its message and leaves the figures as they were. A successful reply without data changes
        // nothing.
        tradeViewModel.getTradeInfoCallback().observe(this,(bean)->{
            //交易信息
            if(bean.isSuccessful()){
                // All values are passed through as strings, so any number formatting comes from
                // the server.
                TradeBean.TradeData tradeData = bean.getData();
                if(tradeData != null){
                    todayIncomeTV.setText(tradeData.getTodayEarnings());
                    theMonthIncomeTV.setText(tradeData.getMonthEarnings());
                    todayNumTV.setText(tradeData.getTodayOrder());
                    yesTodayAmountTV.setText(tradeData.getYesterdayAmount());
                    todayAmountTV.setText(tradeData.getTodayAmount());
                    // The month amount tile shows getMonthTeamTotalAmount. The out-amount tile
                    // shows getTeamAchievement, and the next-level tile shows
                    // getNextAchievementDifference.
                    theMonthAmountTV.setText(tradeData.getMonthTeamTotalAmount());
                    theMonthOutAmountTV.setText(tradeData.getTeamAchievement());
                    nextLevelAmountTV.setText(tradeData.getNextAchievementDifference());

                    //今日订单数 自营连锁
                    if(todayOrderZynumTV != null && todayOrderLsnumTV != null){
                        // Each pair is only written once both of its text views exist. These views
                        // are created by the init*Pop methods.
                        todayOrderZynumTV.setText(tradeData.getTodayOrderZY());
                        todayOrderLsnumTV.setText(tradeData.getTodayOrderLS());
                    }
                    //昨日成交额
                    if(yesterdayAmountZYTV != null && yesterdayAmountLSTV != null){
                        yesterdayAmountZYTV.setText(tradeData.getYesterdayAmountZY());
                        yesterdayAmountLSTV.setText(tradeData.getYesterdayAmountLS());

                    }


                    //今日收益
                    if(todayIncomeZYTV != null && todayIncomeLSTV != null){
                        todayIncomeZYTV.setText(tradeData.getTodayOnlyEarnings());
                        todayIncomeLSTV.setText(tradeData.getTodayReturnBmikece());
                    }
                    //今日成交额
                    if(todayAmountZYTV != null && todayAmountLSTV != null){
                        todayAmountZYTV.setText(tradeData.getTodayAmountZY());
                        todayAmountLSTV.setText(tradeData.getTodayAmountLS());
                    }
                    //本月收益
                    if(themonthIncomeZYTV != null && themonthIncomeLSTV != null){
                        themonthIncomeZYTV.setText(tradeData.getMonthOnlyEarnings());
                        themonthIncomeLSTV.setText(tradeData.getMonthReturnBmikece());
                    }
                    //本月成交额
                    if(themonthAmountZYTV != null && themonthAmountLSTV != null){
                        themonthAmountZYTV.setText(tradeData.getMonthAmountZY());
                        themonthAmountLSTV.setText(tradeData.getMonthAmountLS());
                    }


                }
            }else{
                ToastUtils.show(getApplicationContext(), bean.getMsg());
            }
        });

        // Answers the filtered requests sent by OK and by the scroll-to-bottom pager. Whether a
        // reply extends or replaces the list depends only on mLoading at the moment it arrives.
        tradeViewModel.getTradeListCallback().observe(this,(bean)->{
            // Any reply, with a list or not, ends the page request it answers.
            boolean append = mLoading;
            mLoading = false;
            //筛选交易订单
            if(bean.isSuccessful()){
                // A successful reply without data or without a list leaves the held list, the
                // footer and the empty view as they were.
                TradeListBean.TradeData tradeData = bean.getData();
                if(tradeData != null){

                    List<TradeListBean.TradeList> listBeanList = tradeData.getTradeLists();
                    // A null list is skipped entirely. An empty list still runs the steps below:
                    // it clears the held list unless appending and may show the empty view.
                    if(listBeanList != null){


                        int size = listBeanList.size();
                        // A page shorter than DEFAULT_ITEM_SIZE is taken as the last one. Hiding the
                        // footer stops the scroll-to-bottom handler from asking for more.
                        if((size >= 0) && (size < DEFAULT_ITEM_SIZE)){
                            //没有更多数据
                            loadMoreTV.setVisibility(View.GONE);
                        }
                        // Example: the reply to the scroll request for page 3 arrives with append
                        // true and adds its items after the 20 already shown. A reply to OK
                        // arrives with append false and replaces them.
                        if(!append){
                            tradeListBeanList.clear();
                        }
                        // New items always go at the end. So appended pages keep the server's
                        // order after the rows already shown.
                        tradeListBeanList.addAll(listBeanList);


                        // The empty view follows the size of the whole held list. So an empty
                        // appended page keeps the earlier rows visible.
                        if (tradeListBeanList.size()==0) {

                            emptyView.setVisibility(View.VISIBLE);
                            dataLL.setVisibility(View.GONE);


                        } else {
                            emptyView.setVisibility(View.GONE);
                            dataLL.setVisibility(View.VISIBLE);
                            if(orderListAdapter != null){
                                orderListAdapter.notifyDataSetChanged();
                            }
                        }





                    }
                }
            }else{
                // 加载更多失败：退回页码，下次到底部时重新请求这一页
                if (append) {
                    page--;
                }
                ToastUtils.show(getApplicationContext(), bean.getMsg());
            }
        });

        // Answers both the first load and pull-to-refresh. So it clears the refresh and loading
        // flags before anything else, even on failure. Every caller has set page to 1, and a list
        // shorter than DEFAULT_ITEM_SIZE hides the footer so no second page is asked for.
        tradeViewModel.getTradeAllListCallback().observe(this,(bean)->{
            swipeRefreshView.setRefreshing(false);
            swipeRefreshView.setLoading(false);
            //全部交易信息
            if(bean.isSuccessful()){
                TradeListBean.TradeData tradeData = bean.getData();
                if(tradeData != null){

                    List<TradeListBean.TradeList> listBeanList = tradeData.getTradeLists();
                    // Only a list with at least one order replaces the held list. An empty or
                    // missing list shows the empty view instead.
                    if(listBeanList != null && listBeanList.size() > 0){

                        int size = listBeanList.size();
                        if((size >= 0) && (size < DEFAULT_ITEM_SIZE)){
                            //没有更多数据
                            loadMoreTV.setVisibility(View.GONE);
                        }
                        emptyView.setVisibility(View.GONE);
                        dataLL.setVisibility(View.VISIBLE);
                        // Always replaces the list, because this reply is page 1 of the unfiltered
                        // orders.
                        tradeListBeanList.clear();
                        tradeListBeanList.addAll(listBeanList);

                        if(orderListAdapter != null){
                            orderListAdapter.notifyDataSetChanged();
                        }
                    }else{

                        // With no orders, the list area is swapped for the empty view. The footer
                        // keeps its current visibility.
                        emptyView.setVisibility(View.VISIBLE);
                        dataLL.setVisibility(View.GONE);

                    }
                }
            }else{
                ToastUtils.show(getApplicationContext(), bean.getMsg());
            }
        });

        // Fills the header from the member info, then builds the month picker. The picker depends
        // on the creation time carried in the same reply.
        tradeViewModel.getMemberInfoCallback().observe(this, new Observer<MemberInfoBean>() {
            @Override
            public void onChanged(@Nullable MemberInfoBean bean) {
                //个人信息
                if(bean.isSuccessful()){

                    MemberInfoBean.MemberData memberData = bean.getData();
                    //头像
                    if(avatarIV != null ){
                        // Absolute URLs are loaded as given, and any other path is joined to
                        // CDN_URL. An empty avatar falls back to a default picture under CDN_URL.
                        if(!TextUtils.isEmpty(memberData.getAvatar())){
                            if(memberData.getAvatar().startsWith("http")){
                                Glide.with(TradeDataActivity.this)
                                        .load(memberData.getAvatar())
                                        .into(avatarIV);
                            }else{
                                Glide.with(TradeDataActivity.this).
                                        load(CDN_URL + memberData.getAvatar())
                                        .into(avatarIV);
                            }
                        }else{
                            Glide.with(TradeDataActivity.this).
                                    load(CDN_URL + "shop_applet/images/undraw_female_avatar_l3ey@2x.png")
                                    .into(avatarIV);
                        }
                    }

                    // Levels 1 to 4 each set a badge icon and an avatar border colour. Any other
                    // value leaves both as they were.
                    int level = memberData.getLevel();// 会员等级 1-4
                    if(level == 1){
                        userLevelIV.setImageResource(R.mipmap.icon_level_o);//普通
                        avatarIV.setBorderColor(getResources().getColor(R.color.color_95CD98));
                    }else if(level == 2){
                        userLevelIV.setImageResource(R.mipmap.icon_level_c);//vip
                        avatarIV.setBorderColor(getResources().getColor(R.color.color_F9C4B7));
                    }else if(level == 3){
                        userLevelIV.setImageResource(R.mipmap.icon_level_d);//svip
                        avatarIV.setBorderColor(getResources().getColor(R.color.color_BAC5D6));
                    }else if(level == 4){
                        userLevelIV.setImageResource(R.mipmap.icon_level_sd);
                        avatarIV.setBorderColor(getResources().getColor(R.color.color_FCC068));
                    }
                    // Saves the invite code under the "inviteCode" key through PrefManager, before
                    // the name and level labels are set.
                    PrefManager.setPrefString("inviteCode",bean.getData().getInviteCode());
                    //用户名
                    memberNameTV.setText(memberData.getName());
                    //等级
                    memberLevelTV.setText(memberData.getLevelName());
                    // getCreatedTime is in seconds, hence the factor of 1000 for Calendar's
                    // milliseconds. createTime is a long, so the product is computed in long
                    // arithmetic; for example, 86400 becomes 86,400,000.
                    createTime = memberData.getCreatedTime();
                    createCalendar.setTimeInMillis(createTime*1000);

                    // Built only after createCalendar is set, because the picker's first year and
                    // month come from it.
                    showYearMonth();
                }else{
                    ToastUtils.show(getApplicationContext(), bean.getMsg());
                }
            }
        });
    }

    /**
     * Fills the month picker with one row per year, from the account's creation year to the
     * current year. Months are 0-based Calendar.MONTH values here and are shown as j+1. Each month
     * goes into the cell mdMonthkTV, where k counts from the creation month in the first year and
     * from January in later years. Example: created at month index 3 and now at index 6 of the
     * same year, cells 0 to 3 show 4月 to 7月.
     */
    private void showYearMonth(){

        // 0-based month of creation, so an account created in April gives 3.
        int minYear = createCalendar.get(Calendar.YEAR);
        int minMonth = createCalendar.get(Calendar.MONTH);
        Log.e(TAG, "创建的年--->"+createCalendar.get(Calendar.YEAR));
        Log.e(TAG, "创建的月--->"+createCalendar.get(Calendar.MONTH));

        Calendar maxCalendar = Calendar.getInstance();
        int maxYear = maxCalendar.get(Calendar.YEAR);
        int maxMonth = maxCalendar.get(Calendar.MONTH);

        // One inflated row is added for each year. Rows are appended to yearMonthLL in ascending
        // year order.
        for(int i=minYear;i<=maxYear;i++){

            // Each year row comes from layout_screen_md_item, which holds the year label, the
            // month cells and the second cell row.
            View view = LayoutInflater.from(this).inflate(R.layout.layout_screen_md_item,null);
            yearMonthLL.addView(view);
            TextView monthYearTV = view.findViewById(R.id.monthYearTV);
            LinearLayout monthRow2LL = view.findViewById(R.id.monthRow2LL);
            monthYearTV.setText("" + i);
            // When the account was created this year, both limits apply to the one row.
            if(minYear == maxYear){
                // The second row is hidden when the span covers nine months or fewer, that is when
                // the difference is at most 8. For example, month indexes 3 to 11 give 8 and hide
                // it.
                if(maxMonth-minMonth<=8){
                    monthRow2LL.setVisibility(View.GONE);
                }
                for(int j = minMonth ; j<= maxMonth; j++){
                    // Ids are resolved by name at run time, so the item layout must define
                    // mdMonth0TV to mdMonth11TV; otherwise findViewById returns null here. The
                    // index counts from the creation month, so its first month sits in mdMonth0TV.
                    TextView monthXTV = view.findViewById(getResources()
                            .getIdentifier("mdMonth"+(j-minMonth) + "TV", "id", getPackageName()));
                    monthXTV.setText((j+1) + "月");//下标0开始 1-12月
                    // The year and the 0-based month are stored as Integer tags.
                    // MonthOnClickListener reads them back and adds one to the month.
                    monthXTV.setTag(R.id.object_year,i);
                    monthXTV.setTag(R.id.object_month,j);
                    monthXTV.setOnClickListener(monthOnClickListener);
                }

            }else{

                // First of several years: it runs from the creation month to December. The same
                // nine-month rule decides whether its second row is hidden.
                if(i == minYear){
                    if(11-minMonth<=8){
                        monthRow2LL.setVisibility(View.GONE);
                    }
                    for(int j = minMonth ; j<= 11; j++){
                        TextView monthXTV = view.findViewById(getResources()
                                .getIdentifier("mdMonth"+(j-minMonth) + "TV", "id", getPackageName()));
                        monthXTV.setText((j+1) + "月");//下标0开始 1-12月
                        monthXTV.setTag(R.id.object_year,i);
                        monthXTV.setTag(R.id.object_month,j);
                        monthXTV.setOnClickListener(monthOnClickListener);
                    }
                }else if(i == maxYear){
                    // The current year starts at January, so the cell index equals the month
                    // index. For example, month index 6 fills mdMonth6TV.
                    for(int j = 0 ; j<= maxMonth; j++){
                        TextView monthXTV = view.findViewById(getResources()
                                .getIdentifier("mdMonth"+j + "TV", "id", getPackageName()));
                        monthXTV.setText((j+1) + "月");//下标0开始 1-12月
                        monthXTV.setTag(R.id.object_year,i);
                        monthXTV.setTag(R.id.object_month,j);
                        monthXTV.setOnClickListener(monthOnClickListener);
                    }
                }else{
                    // Years between the first and the last offer all twelve months, each in the
                    // cell with its own index.
                    for(int j = 0 ; j<= 11; j++){
                        TextView monthXTV = view.findViewById(getResources()
                                .getIdentifier("mdMonth"+j + "TV", "id", getPackageName()));
                        monthXTV.setText((j+1) + "月");//下标0开始 1-12月
                        monthXTV.setTag(R.id.object_year,i);
                        monthXTV.setTag(R.id.object_month,j);
                        monthXTV.setOnClickListener(monthOnClickListener);
                    }

                }

            }

        }
    }

    /**
     * Handles taps on the month filter grid. It turns the 0-based month tag into a 1-based month
     * and builds "yyyy-MM" with a zero-padded month, so tag 2 gives "Y-03". The result is stored
     * as the time filter; like the day picker, nothing is sent until OK. It also sets selectedYear
     * and selectedMonth, which the day calendar shares, and moves that calendar to the month.
     */
    private class MonthOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            Object yearObject = view.getTag(R.id.object_year);
            Object monthObject = view.getTag(R.id.object_month);
            if(yearObject != null && monthObject != null){
                // Both tags are the Integers set in showYearMonth. They are turned into text and
                // parsed back into numbers below.
                String year = String.valueOf(yearObject);
                String month = String.valueOf(monthObject);
                if(!TextUtils.isEmpty(year) && !TextUtils.isEmpty(month)){
                    selectedYear = Integer.parseInt(year);
                    // Tags hold the 0-based month, so tag 11 becomes selectedMonth 12.
                    selectedMonth = Integer.parseInt(month)+1;
                    Log.e(TAG, "selectedYear----->"+selectedYear );
                    Log.e(TAG, "selectedMonth----->"+selectedMonth );
                    String yearMonth = "";
                    if(selectedMonth<10){
                        yearMonth = selectedYear+"-0"+ selectedMonth ;
                    }else{
                        yearMonth = selectedYear+"-"+ selectedMonth ;
                    }
                    //筛选提交数据
                    if(screenMonthDialog != null){
                        // The month label is only updated when the dialog was showing. timeStatus
                        // is set either way below.
                        if(screenMonthDialog.isShowing()){
                            screenMonthDialog.dismiss();
                            monthSelectTV.setText(yearMonth);
                        }
                    }
                    timeStatus = yearMonth;
                    // The day calendar shares selectedYear and selectedMonth: show the chosen
                    // month there too (its month cell requests the counts and rebuilds the grid).
                    yearDateTV.setText(year);
                    screenDateView.findViewById(getResources().getIdentifier("month" + selectedMonth + "LL", "id", getPackageName())).performClick();
                }
            }

        }
    }


    /**
     * Builds the month-picker dialog with an empty yearMonthLL and asks for the member info. The
     * member callback fills the picker once that reply arrives, so the picker stays empty until
     * then and also if the reply fails.
     */
    private void initScreenMonthDialog(){
        screenMonthDialog = new Dialog(this, R.style.ShareDialog);
        screenMonthView = LayoutInflater.from(this).inflate(R.layout.layout_screen_md,null);
        screenMonthDialog.setContentView(screenMonthView);

        // Reuses the cancelDateTV field for this dialog's cancel button. The day picker's cancel
        // listener was attached earlier and dismisses screenDateDialog directly, so it keeps
        // working after the field points here.
        cancelDateTV = screenMonthView.findViewById(R.id.cancelDateTV);

        Window dialogWindow = screenMonthDialog.getWindow();
        dialogWindow.setGravity(Gravity.TOP);
        dialogWindow.setWindowAnimations(R.style.PopupWindowStyle1);
        dialogWindow.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);

        minMaxLL = screenMonthView.findViewById(R.id.minMaxLL);
        // Attaches OnViewGlobalLayoutListener to minMaxLL with this activity and the value 250.
        minMaxLL.getViewTreeObserver().addOnGlobalLayoutListener(new OnViewGlobalLayoutListener(TradeDataActivity.this,minMaxLL,250));


        cancelDateTV.setOnClickListener((view)->{
            if(screenMonthDialog != null){
                if(screenMonthDialog.isShowing()){
                    screenMonthDialog.dismiss();
                }
            }
        });

        // Found before the request below, because the member callback adds its year rows to this
        // container.
        yearMonthLL = screenMonthView.findViewById(R.id.yearMonthLL);
        // This is the only place the member info is requested. Its reply drives both the header
        // and the month picker.
        tradeViewModel.requestMemberInfo();

    }


    /**
     * Caches one order row's child views. It is stored as the row view's tag, so recycled rows
     * skip the findViewById calls.
     */
    private class ViewHolder{
        private CircleImageView goodsAvatarIV;
        private ImageView userLevelIV;
        private TextView nameTV;
        private TextView zy_Or_lsTV;
        private TextView orderSNTV;
        private TextView orderStatusStrTV;
        private LinearLayout goodsListLL;
        private TextView goodsCountDesTV;
        private TextView goodsPriceTV;
        private TextView goodsTimeTV;
        private TextView goodsIncomeTV;
        private LinearLayout goodsIncomeLL;
    }

    /**
     * Binds tradeListBeanList to the order list, one row per order. Positions serve as item ids.
     */
    private class OrderListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // The count follows the shared list directly. A list change shows up once
            // notifyDataSetChanged is called.
            return tradeListBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return tradeListBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled row when one is given, then overwrites every field from the order at
         * this position. The goods container is rebuilt from scratch.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TradeListBean.TradeList tradeList = tradeListBeanList.get(position);
            ViewHolder holder;
            // Only fresh rows are inflated and looked up. Recycled rows get their holder back from
            // the tag.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(TradeDataActivity.this).inflate(R.layout.layout_orderlist_item,null);
                holder.goodsAvatarIV = convertView.findViewById(R.id.goodsAvatarIV);
                holder.userLevelIV = convertView.findViewById(R.id.userLevelIV);
                holder.nameTV = convertView.findViewById(R.id.nameTV);
                holder.zy_Or_lsTV = convertView.findViewById(R.id.zy_Or_lsTV);
                holder.orderSNTV = convertView.findViewById(R.id.orderSNTV);
                holder.orderStatusStrTV = convertView.findViewById(R.id.orderStatusStrTV);
                holder.goodsListLL = convertView.findViewById(R.id.goodsListLL);
                holder.goodsCountDesTV = convertView.findViewById(R.id.goodsCountDesTV);
                holder.goodsPriceTV = convertView.findViewById(R.id.goodsPriceTV);
                holder.goodsTimeTV = convertView.findViewById(R.id.goodsTimeTV);
                holder.goodsIncomeTV = convertView.findViewById(R.id.goodsIncomeTV);
                holder.goodsIncomeLL = convertView.findViewById(R.id.goodsIncomeLL);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            //头像
            String avatar = tradeList.getAvatar();
            if(!TextUtils.isEmpty(avatar)){
                // Same rule as the header: a path that does not start with "http" is joined to
                // CDN_URL. Glide ties the load to the image view, so a recycled row's earlier
                // request is replaced.
                String avatarUrl = !avatar.startsWith("http") ? CDN_URL + avatar : avatar;
                Glide.with(TradeDataActivity.this).load(avatarUrl).into(holder.goodsAvatarIV);
            }

            // The same 1 to 4 level icons as the header. Other values leave the recycled row's
            // icon in place.
            int memberLevel = tradeList.getMemberLevel();
            if(memberLevel == 1){
                holder.userLevelIV.setImageResource(R.mipmap.icon_level_o);
            }else if(memberLevel == 2){
                holder.userLevelIV.setImageResource(R.mipmap.icon_level_c);
            }else if(memberLevel == 3){
                holder.userLevelIV.setImageResource(R.mipmap.icon_level_d);
            }else if(memberLevel == 4){
                holder.userLevelIV.setImageResource(R.mipmap.icon_level_sd);
            }
            holder.nameTV.setText(tradeList.getName());
            // getLevel of 1 picks the bg_zhixing background, and any other value picks bg_liansuo.
            // The label text itself comes from getComissionType.
            if(tradeList.getLevel() == 1){
                holder.zy_Or_lsTV.setBackgroundResource(R.drawable.bg_zhixing);
            }else{
                holder.zy_Or_lsTV.setBackgroundResource(R.drawable.bg_liansuo);
            }
            holder.zy_Or_lsTV.setText(tradeList.getComissionType());
            holder.orderSNTV.setText("订单号 " + tradeList.getOrderSN());
            holder.orderStatusStrTV.setText(tradeList.getDisStatus());

            //商品列表
            List<TradeListBean.OrderGoods> orderGoodsList = tradeList.getOrderGoodsList();
            // Recycled rows still hold the previous order's goods views. So the container is
            // emptied before this order's goods are inflated into it.
            holder.goodsListLL.removeAllViews();
            if(orderGoodsList != null && orderGoodsList.size() > 0){
                for(TradeListBean.OrderGoods orderGoods : orderGoodsList){
                    View goodsView = LayoutInflater.from(TradeDataActivity.this).inflate(R.layout.layout_orderlist_goodsitem,null);
                    ImageView goodsIMGIV = goodsView.findViewById(R.id.goodsIMGIV);
                    TextView goodsNameTV = goodsView.findViewById(R.id.goodsNameTV);
                    TextView goodsCountTV = goodsView.findViewById(R.id.goodsCountTV);
                    // Each goods image shows glide_square_default while loading and on error.
                    // CornerTransform is given this activity and 4.
                    RequestOptions options = new RequestOptions();
                    options.placeholder(R.mipmap.glide_square_default);
                    options.error(R.mipmap.glide_square_default);
                    options.transform(new CornerTransform(TradeDataActivity.this, 4));
                    Glide.with(TradeDataActivity.this).load(CDN_URL + orderGoods.getGoodsImg())
                            .apply(options).into(goodsIMGIV);
                    goodsNameTV.setText(orderGoods.getGoodsName());
                    goodsCountTV.setText("x" + orderGoods.getQuantity());
                    holder.goodsListLL.addView(goodsView);
                }
            }

            // The listener is set on every bind so that it captures the order at this position.
            // Otherwise a recycled row would show the figures of the order it was first built for.
            holder.goodsIncomeLL.setOnClickListener((view)->{
                showFutureIncomePop(view, tradeList.getBmikece(), tradeList.getEarnings());
            });
            // The goods count comes from getOrderGoodsCNT, not from the size of the goods list
            // drawn above.
            holder.goodsCountDesTV.setText("共" + tradeList.getOrderGoodsCNT() + "件商品");
            holder.goodsPriceTV.setText(tradeList.getAmountPaid());
            holder.goodsTimeTV.setText(tradeList.getCreatedTime());
            holder.goodsIncomeTV.setText(tradeList.getComission());
            return convertView;
        }
    }

}
