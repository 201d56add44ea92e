/*
 * Shows a paged list of material posts with a horizontal strip of groups above it and four filter
 * tabs. Each post shows its title, its text folded to a few lines, and either a grid of one to
 * nine images or one video cover. A user can copy a post's text, open its linked goods in a
 * dialog, and download its images or its video. Every list request goes through
 * materialViewModel.requestMaterialList with the fragment's current page, type, groupId, defaultId
 * and filterStatus. The answer comes back to the observer set up in subscribeMaterialListInfo,
 * which rebuilds the group strip and then either replaces or appends rows, depending on the
 * refresh state and the loadMore flag. An image download also asks the view model for a QR code
 * and a background; once both bitmaps have loaded, they are merged into one image and saved next
 * to the downloaded files.
 */
package com.sollario.manager.androidclient.material;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.base.BaseFragment;
import com.sollario.manager.androidclient.bean.MaterialBean;
import com.sollario.manager.androidclient.bean.SignInBean;
import com.sollario.manager.androidclient.constants.PermissionsManager;
import com.sollario.manager.androidclient.ui.hotpush.ExtensionDetailActivity;
import com.sollario.manager.androidclient.ui.main.MainActivity;
import com.sollario.manager.androidclient.ui.usercenter.PhotoScanActivity;
import com.sollario.manager.androidclient.utils.CustomDialog;
import com.sollario.manager.androidclient.utils.QRCodeUtils;
import com.sollario.manager.androidclient.utils.ToastUtils;
import com.sollario.manager.androidclient.utils.Util;
import com.sollario.manager.androidclient.views.RoundImageView;
import com.sollario.manager.androidclient.views.pullmoreview.DemoLoadMoreView;
import com.sollario.manager.androidclient.views.pullmoreview.MyDecoration;
import com.sollario.manager.androidclient.views.pullmoreview.PullBaseAdapter;
import com.sollario.manager.androidclient.views.pullmoreview.PullToRefreshRecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the paging and filter state that every list request reuses. Any change to page, groupId,
 * defaultId or filterStatus takes effect at the next requestMaterialList call, not before.
 */
public class MaterialFragment extends BaseFragment {
    @BindView(R.id.mListLV)
    public PullToRefreshRecyclerView mListLV;
    @BindView(R.id.horizontalLV)
    public RecyclerView horizontalLV;
    /**
     * The four filter tabs. At most one of them is selected at a time, and a tab's selected flag
     * also stops a repeat request for the filter already shown.
     */
    private TextView allTV,dMoreTV,nowTV,cxTV;
    private LinearLayout screenLL;
    private View rootView,emptyView;
    /**
     * 1-based page number. Refresh, a tab change and a group tap reset it to 1. Load-more
     * increments it before asking, and a failed load-more takes it back down.
     */
    private int page = 1;
    /**
     * Read from the "type" argument and passed unchanged with every list request.
     */
    private String type = "";
    /**
     * Both the page size sent to the server and the threshold the observer uses: a page with fewer
     * rows than this turns further paging off.
     */
    private static final int DEFAULT_ITEM_SIZE = 10;
    private GroupRecycleAdapter groupRecycleAdapter;
    private GroupListAdapter groupListAdapter;
    /**
     * Data for the group strip. It is rebuilt on each successful list response, with a made-up
     * entry of id 0 placed at index 0.
     */
    private List<MaterialBean.MaterialGroupList>groupLists = new ArrayList<>();
    /**
     * Rows of the main list, read by position in GroupListAdapter. The observer replaces them on a
     * fresh load or refresh and appends to them on load-more, and keeps the adapter count equal to
     * their number through setCount.
     */
    private List<MaterialBean.MaterialList>groupListLists = new ArrayList<>();
    /**
     * Number of text lines a post shows before its "全部" toggle appears.
     */
    private int maxLine = 3;
    /**
     * Group id sent with each request. It starts from the "group_id" argument (default 0) and is
     * replaced when a strip icon is tapped.
     */
    private int groupId;
    /**
     * Set by load-more and cleared by the observer once the next page has been appended or has failed.
     */
    private boolean loadMore = false;
    /**
     * Starts at "1" to match dMoreTV, which initView marks as selected. The tabs set it to "",
     * "1", "2" or "3", and it is sent as it is.
     */
    private String filterStatus = "1";
    private MaterialViewModel materialViewModel;
    public static final String EXTENSION_ID = "E_Id";
    /**
     * Comes from the EXTENSION_ID argument. When it is above 0 the strip and the tabs are hidden,
     * and any tab or group tap sets it back to 0.
     */
    private int defaultId = 0;
    private static final String TAG = "MaterialFragment";
    /**
     * Set in onAttach. It is static because the static galleryAddPic and the static nested
     * ViewHolder read it directly.
     */
    private static FragmentActivity activity;

    /**
     * Filled by two separate Glide loads. composeImage works only when both are non-null, so
     * whichever bitmap arrives second triggers the merge.
     */
    private Bitmap bgBitmap = null,qrBitmap = null;

    /**
     * Backs LinkGoodsAdapter. It is refilled with one post's goods each time that post's
     * linked-goods label is tapped.
     */
    private List<MaterialBean.GoodsInfo>linkGoodsInfoList = new ArrayList<>();
    private LinkGoodsAdapter linkGoodsAdapter = new LinkGoodsAdapter();
    /**
     * Built once in initLinkGoodsDialog and reused for every post.
     */
    private Dialog linkGoodsDialog;
    private ListView linkGoodsLV;
    /**
     * Footer shown by mListLV while the next page loads.
     */
    private DemoLoadMoreView loadMoreView;

    /**
     * Puts type, groupId and defaultId into the fragment arguments under "type", "group_id" and
     * EXTENSION_ID. onCreateView reads them back, using 0 as the default for both ints.
     */
    public static MaterialFragment newInstance(String type,int groupId,int defaultId){
        MaterialFragment fragment = new MaterialFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type",type);
        bundle.putInt("group_id",groupId);
        bundle.putInt(EXTENSION_ID,defaultId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host context is not a FragmentActivity.
        activity = (FragmentActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built once per fragment instance. When the system asks again, the same view
        // comes back with its listeners and data, and no new request or observer is added.
        if (rootView != null) return rootView;
        rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_material,null);
        // Binding must come before initView, which uses the bound mListLV and horizontalLV.
        ButterKnife.bind(this,rootView);
        // ViewModelProviders.of(this) scopes the model to this fragment, so it lives as long as
        // the fragment does.
        materialViewModel = ViewModelProviders.of(this).get(MaterialViewModel.class);
        initView();
        initEvent();
        initLinkGoodsDialog();
        showProgress();
        // getArguments() is null unless the fragment was built with arguments, as newInstance
        // does, so these reads need that path.
        type = getArguments().getString("type");
        groupId = getArguments().getInt("group_id",0);
        defaultId = getArguments().getInt(EXTENSION_ID,0);
        Log.e("MaterialFragment","groupId------->"+groupId);
        // A positive defaultId hides the strip and the tabs, and the first request carries that
        // id.
        if(defaultId>0){
            horizontalLV.setVisibility(View.GONE);
            screenLL.setVisibility(View.GONE);
        }

        // The first page asks for DEFAULT_ITEM_SIZE rows like every later one, so the observer's
        // "short page means last page" test holds for it too.
        materialViewModel.requestMaterialList(page,DEFAULT_ITEM_SIZE,type,groupId,defaultId,filterStatus);
        subscribeMaterialListInfo();
        return rootView;
    }

    /**
     * Inflates the linked-goods list, gives it the shared adapter and wraps it in a dialog that
     * closes on back or an outside touch. The dialog is shown later from a row's linked-goods
     * label.
     */
    private void initLinkGoodsDialog(){
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.layout_link_goods,null);
        linkGoodsLV = dialogView.findViewById(R.id.linkGoodsLV);
        linkGoodsLV.setAdapter(linkGoodsAdapter);
        linkGoodsDialog = new Dialog(activity,R.style.customDialog);
        linkGoodsDialog.setCanceledOnTouchOutside(true);
        linkGoodsDialog.setCancelable(true);
        linkGoodsDialog.setContentView(dialogView);
    }

    /**
     * Finds the tab and empty views, marks the starting tab, and sets up the group strip and the
     * list's paging, refresh, divider and footer.
     */
    private void initView(){
        screenLL = rootView.findViewById(R.id.screenLL);
        allTV = rootView.findViewById(R.id.allTV);
        dMoreTV = rootView.findViewById(R.id.dMoreTV);
        nowTV = rootView.findViewById(R.id.nowTV);
        cxTV = rootView.findViewById(R.id.cxTV);
        emptyView = rootView.findViewById(R.id.emptyView);
        // Marks dMoreTV as the starting tab so the UI matches filterStatus "1".
        dMoreTV.setSelected(true);
        dMoreTV.setTypeface(Typeface.DEFAULT_BOLD);

        // With a HORIZONTAL orientation the decoration draws its divider between side-by-side
        // strip items.
        DividerItemDecoration decoration = new DividerItemDecoration(activity,LinearLayoutManager.HORIZONTAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.divider_group));
        horizontalLV.addItemDecoration(decoration);
        groupRecycleAdapter = new GroupRecycleAdapter();
        horizontalLV.setAdapter(groupRecycleAdapter);

        mListLV.setSwipeEnable(true);
        loadMoreView = new DemoLoadMoreView(activity, mListLV.getRecyclerView());
        loadMoreView.setLoadmoreString(getString(R.string.loading));
        mListLV .setLayoutManager(new LinearLayoutManager(activity));
        // Fires when the list reaches its end while paging is on.
        mListLV.setPagingableListener(new PullToRefreshRecyclerView.PagingableListener() {
            @Override
            public void onLoadMoreItems() {
                Log.e(TAG,"onLoadMoreItems type:"+type);
                loadMore = true;
                showProgress();
                // Pre-increment: page is the 1-based page number, so the first load-more asks for
                // page 2. loadMore is set first so the observer appends rather than replaces.
                materialViewModel.requestMaterialList(++page,DEFAULT_ITEM_SIZE,type,groupId,defaultId,filterStatus);
            }
        });
        // Refresh leaves loadMore alone. The observer picks the refresh branch because the list
        // reports that it is refreshing, then replaces the rows.
        mListLV.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e(TAG,"onRefresh type:"+type);
                page = 1;
                showProgress();
                materialViewModel.requestMaterialList(page, DEFAULT_ITEM_SIZE,type,groupId,defaultId,filterStatus);
            }
        });
        // Puts a 10dp gap of the light gray color between list rows.
        MyDecoration myDecoration = new MyDecoration();
        myDecoration.setColor(getResources().getColor(R.color.color_f8f8f8))
                .setDividerHeight(Util.dipToPx(activity,10));
        mListLV.getRecyclerView().addItemDecoration(myDecoration);
        mListLV.setLoadMoreFooter(loadMoreView);

        groupListAdapter = new GroupListAdapter(activity);
        mListLV.setAdapter(groupListAdapter);
        // The observer passes true after a full page and false after a short one, so true here
        // leaves paging on until the first result arrives.
        mListLV.onFinishLoading(true,false);
    }

    /**
     * Wires the four tabs, which follow one pattern. A tap on the selected tab does nothing.
     * Otherwise the tab is bolded and selected, the other three are cleared, filterStatus is set,
     * page and defaultId are reset, and a new request goes out. groupId is kept, so the filter
     * applies within the current group.
     */
    private void initEvent(){
        allTV.setOnClickListener((v -> {
            // Guard against asking again for the filter already shown.
            if(allTV.isSelected()){
                return;
            }
            allTV.setTypeface(Typeface.DEFAULT_BOLD);
            dMoreTV.setTypeface(Typeface.DEFAULT);
            nowTV.setTypeface(Typeface.DEFAULT);
            cxTV.setTypeface(Typeface.DEFAULT);
            allTV.setSelected(true);
            // An empty value is sent for the "all" tab.
            filterStatus = "";
            page = 1;
            // Clearing defaultId makes the request stop targeting the id from the arguments.
            defaultId = 0;
            dMoreTV.setSelected(false);
            nowTV.setSelected(false);
            cxTV.setSelected(false);
            showProgress();
            // Neither refreshing nor loading more, so the observer treats the answer as a fresh
            // load.
            materialViewModel.requestMaterialList(page,DEFAULT_ITEM_SIZE,type,groupId,defaultId,filterStatus);

        }));

        dMoreTV.setOnClickListener((v -> {
            if(dMoreTV.isSelected()){
                return;
            }
            dMoreTV.setTypeface(Typeface.DEFAULT_BOLD);
            nowTV.setTypeface(Typeface.DEFAULT);
            cxTV.setTypeface(Typeface.DEFAULT);
            allTV.setTypeface(Typeface.DEFAULT);
            dMoreTV.setSelected(true);
            // Back to the starting filter value.
            filterStatus = "1";
            page = 1;
            defaultId = 0;
            nowTV.setSelected(false);
            cxTV.setSelected(false);
            allTV.setSelected(false);
            showProgress();
            materialViewModel.requestMaterialList(page,DEFAULT_ITEM_SIZE,type,groupId,defaultId,filterStatus);
        }));

        nowTV.setOnClickListener((v -> {
            if(nowTV.isSelected()){
                return;
            }
            nowTV.setTypeface(Typeface.DEFAULT_BOLD);
            dMoreTV.setTypeface(Typeface.DEFAULT);
            cxTV.setTypeface(Typeface.DEFAULT);
            allTV.setTypeface(Typeface.DEFAULT);
            nowTV.setSelected(true);
            // Value sent for the third tab.
            filterStatus = "2";
            page = 1;
            defaultId = 0;
            dMoreTV.setSelected(false);
            cxTV.setSelected(false);
            allTV.setSelected(false);
            showProgress();
            materialViewModel.requestMaterialList(page,DEFAULT_ITEM_SIZE,type,groupId,defaultId,filterStatus);
        }));

        cxTV.setOnClickListener((v -> {
            if(cxTV.isSelected()){
                return;
            }
            cxTV.setTypeface(Typeface.DEFAULT_BOLD);
            dMoreTV.setTypeface(Typeface.DEFAULT);
            nowTV.setTypeface(Typeface.DEFAULT);
            allTV.setTypeface(Typeface.DEFAULT);
            cxTV.setSelected(true);
            // Value sent for the fourth tab.
            filterStatus = "3";
            page = 1;
            defaultId = 0;
            dMoreTV.setSelected(false);
            nowTV.setSelected(false);
            allTV.setSelected(false);
            showProgress();
            materialViewModel.requestMaterialList(page,DEFAULT_ITEM_SIZE,type,groupId,defaultId,filterStatus);
        }));
    }

    /**
     * Registers the two result observers, both bound to this fragment's lifecycle. One handles the
     * QR code and background for a composite image; the other handles every page of the material
     * list.
     */
    private void subscribeMaterialListInfo(){
        // The response is a JSON string holding errcode, errmsg and a data object with bg_img and
        // qr_img paths.
        materialViewModel.getExtensionCodeCallback().observe(this,(response)->{
            try {
                JSONObject jsonObject = new JSONObject(response);
                // optInt returns 0 when the key is missing, so a response without errcode takes
                // the success path.
                int errorCode = jsonObject.optInt("errcode");
                String errorMsg = jsonObject.optString("errmsg");
                if(errorCode==0){
                    JSONObject dataObj = jsonObject.optJSONObject("data");
                    if(dataObj!=null){
                        String bgUrl = dataObj.optString("bg_img");
                        String bg1 = "";
                        // A path that does not start with http is treated as relative and put
                        // after the host prefix. An absolute URL is used as it is.
                        if(!bgUrl.startsWith("http")){
                            bg1 = "https://cdn.shop.example"+bgUrl;
                        }else{
                            bg1 = bgUrl;
                        }
                        // Glide loads the bitmap in the background and calls onResourceReady on
                        // the main thread. The bitmap is kept and a merge is tried, which succeeds
                        // only if the QR bitmap is already there.
                        Glide.with(activity).asBitmap().load(bg1).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                bgBitmap = bitmap;
                                composeImage(qrBitmap,bgBitmap);
                            }
                        });
                        String qrUrl = dataObj.optString("qr_img");
                        String qr1 = "";
                        if(!qrUrl.startsWith("http")){
                            qr1 = "https://cdn.shop.example"+qrUrl;
                        }else{
                            qr1 = qrUrl;
                        }
                        // Same as the background load. Whichever of the two finishes last has both
                        // bitmaps and produces the composite.
                        Glide.with(activity).asBitmap().load(qr1).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                qrBitmap = bitmap;
                                composeImage(qrBitmap,bgBitmap);
                            }
                        });
                    }
                }else{
                    // A non-zero errcode shows the server's message and loads nothing.
                    ToastUtils.show(activity.getApplicationContext(),errorMsg);
                }
            } catch (JSONException e) {
                // Malformed JSON is only logged; the user sees nothing.
                Log.e(TAG,"获取 素材二维码、背景异常e:"+e.toString());
            }
        });

        // Handles every list answer: first load, tab or group change, refresh and load-more. The
        // progress indicator is dismissed first, whatever the outcome.
        materialViewModel.getMListCallback().observe(this,(response)->{
            dismissProgress();
            if(response.isSuccessful()){
                MaterialBean.MaterialData data = response.getData();
                // The size of the page just received, not of the whole list.
                int listSize = data.getList().size();
                // The strip is rebuilt from each answer. If the server returns two groups,
                // groupLists ends up with three entries: the id-0 entry, then those two.
                groupLists.clear();
                List<MaterialBean.MaterialGroupList>lists = data.getGroupList();
                MaterialBean.MaterialGroupList materialGroupList = new MaterialBean.MaterialGroupList();
                materialGroupList.setId(0);
                groupLists.add(materialGroupList);
                groupLists.addAll(lists);
                groupRecycleAdapter.notifyDataSetChanged();

                // Three cases follow: a refresh replaces the rows, a load-more appends them, and
                // anything else is a fresh load that can also show the empty view.
                if (mListLV.isRefreshing()) {
                    Log.e(TAG, "onSuccess isRefreshing");
                    mListLV.setOnRefreshComplete();
                    groupListLists.clear();
                    groupListLists.addAll(data.getList());
                    // setCount tells the adapter how many rows to show; here it equals
                    // groupListLists' size after the replace.
                    groupListAdapter.setCount(listSize);
                    groupListAdapter.notifyDataSetChanged();
                    // A short page ends paging. With 7 rows, 7 < 10 turns it off. A page of
                    // exactly 10 keeps it on, and if the next page comes back with 0 rows, that
                    // page turns it off.
                    if (listSize < DEFAULT_ITEM_SIZE) {
                        mListLV.onFinishLoading(false, false);
                    } else {
                        mListLV.onFinishLoading(true, false);
                    }
                } else {
                    // Set by onLoadMoreItems, so this answer is the next page.
                    if (loadMore) {
                        // Cleared first so a later answer is not taken for load-more too.
                        loadMore = false;
                        groupListLists.addAll(data.getList());
                        // The new count is the old count plus this page. With 10 rows shown and 4
                        // received, it becomes 14, which matches groupListLists after addAll.
                        groupListAdapter.setCount(groupListAdapter.getItemCount() + listSize);
                        groupListAdapter.notifyDataSetChanged();
                        if (listSize < DEFAULT_ITEM_SIZE) {
                            mListLV.onFinishLoading(false, false);
                        } else {
                            mListLV.onFinishLoading(true, false);
                        }
                    } else {
                        // An empty fresh load shows the empty view and hides the list. The earlier
                        // rows stay in groupListLists but cannot be seen.
                        if (listSize == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            mListLV.setVisibility(View.GONE);
                        } else {
                            // A non-empty fresh load brings the list back, since an earlier empty
                            // load may have hidden it.
                            emptyView.setVisibility(View.GONE);
                            mListLV.setVisibility(View.VISIBLE);

                            // The old rows are dropped and the adapter is told it has none, before
                            // the new page is added and the count set again.
                            groupListLists.clear();
                            groupListAdapter.setCount(0);
                            groupListAdapter.notifyDataSetChanged();
                            groupListLists.addAll(data.getList());
                            groupListAdapter.setCount(listSize);
                            groupListAdapter.notifyDataSetChanged();
                            Log.e(TAG,"素材列表获取完成");
                            if (listSize < DEFAULT_ITEM_SIZE) {
                                mListLV.onFinishLoading(false, false);
                            } else {
                                mListLV.onFinishLoading(true, false);
                            }
                        }
                    }
                }
            }else{
                // A failed refresh stops its spinner. A failed next page is not counted and paging
                // stays on, so it can be asked for again.
                mListLV.setOnRefreshComplete();
                // Only a failed load-more changes paging state; a failed fresh load keeps what was
                // on screen.
                if (loadMore) {
                    loadMore = false;
                    // Undoes the pre-increment. If asking for page 3 failed, page goes back to 2,
                    // so the next load-more asks for page 3 again.
                    page--;
                    // Paging stays on so the user can scroll to retry.
                    mListLV.onFinishLoading(true, false);
                }
                // The failure message from the response is shown for every failed kind of request.
                ToastUtils.show(activity.getApplicationContext(),response.getMsg());
            }
        });
    }

    /**
     * Does nothing until both bitmaps are present. It then merges them with
     * QRCodeUtils.compoundBitmap and saves a non-null result under the signed-in member id.
     */
    private void composeImage(Bitmap qr,Bitmap bg){
        if(qr==null||bg==null){
            return;
        }
        Bitmap resultBitmap = QRCodeUtils.compoundBitmap(qr,bg);
        if(resultBitmap!=null){
            saveImage(resultBitmap,SignInBean.getMemberId());
        }
    }

    /**
     * Measures allText with the view's own paint at a fixed width. If the text fits within maxLine
     * lines, it is set on the view and any click listener is removed.
     */
    private void getLastIndexForLimit(final TextView textView, final int maxLine, String allText) {

        TextPaint mTextPaint = textView.getPaint();
        // The width is the screen width less 96dp, the same figure onBindViewHolder uses, so both
        // measure text the same way.
        int allTextWidth = getResources().getDisplayMetrics().widthPixels- Util.dipToPx(activity,96);

        StaticLayout staticLayout = new StaticLayout(allText, mTextPaint,
                allTextWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        // getLineStart(maxLine) is the offset of the first character past the allowed lines; one
        // less is the last character that still fits.
        if (staticLayout.getLineCount() > maxLine) {

            int lastCharIndex = staticLayout.getLineStart(maxLine) - 1;
            String showText = allText.substring(0, lastCharIndex - 4) + "...";
        } else {
            //小于最大行数的文字直接显示，不加“全文”
            textView.setText(allText);
            textView.setOnClickListener(null);
        }

    }

    /**
     * Holds one post's views and two spannable texts for its fold toggle: openString is the full
     * content and retractString is the shortened version.
     */
    class ListViewHolder extends RecyclerView.ViewHolder{
        private RoundImageView listIconIV;
        private TextView listTitleTV,listContentTV,tipTV,allTV,timeTV;
        private LinearLayout parentLL,downloadLL;
        private ProgressBar progressBar;
        private LinearLayout extensionGoodsParentLL;
        private TextView linkGoodsTV;
        /**
         * Shortened content ending in "...". Set only when the content runs past maxLine lines.
         */
        private SpannableString retractString;
        /**
         * The full content. Also what the long-press copy puts on the clipboard; null for a post
         * with no content.
         */
        private SpannableString openString;
        public ListViewHolder(View itemView) {
            super(itemView);
            listIconIV = itemView.findViewById(R.id.listIconIV);
            listTitleTV = itemView.findViewById(R.id.listTitleTV);
            listContentTV = itemView.findViewById(R.id.listContentTV);
            tipTV = itemView.findViewById(R.id.tipTV);
            allTV = itemView.findViewById(R.id.allTV);
            timeTV = itemView.findViewById(R.id.timeTV);
            parentLL = itemView.findViewById(R.id.parentLL);
            downloadLL = itemView.findViewById(R.id.downloadLL);
            progressBar = itemView.findViewById(R.id.progressBar);
            extensionGoodsParentLL = itemView.findViewById(R.id.extensionGoodsParentLL);
            linkGoodsTV = itemView.findViewById(R.id.linkGoodsTV);
        }
    }

    /**
     * Binds groupListLists to the main list. How many rows it shows depends on the setCount calls
     * in the observer rather than directly on the list size.
     */
    private class GroupListAdapter extends PullBaseAdapter<ListViewHolder> {

        public GroupListAdapter(Context context) {
            super(context);
        }

        @Override
        public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A new view and holder are inflated each time the list needs one; binding fills them.
            View view = mInflater.inflate(R.layout.adapter_material_list,null);
            return new ListViewHolder(view);
        }

        @Override
        public Object getItem(int position) {
            // Reads straight from the shared list, so the position must be below its current size.
            return groupListLists.get(position);
        }

        /**
         * Binds one post in this order: group icon, linked goods, folded text, images or video,
         * time, copy on long press and the download action. Every listener is set again at each
         * bind so a recycled holder acts on its current post.
         */
        @Override
        public void onBindViewHolder(ListViewHolder holder, int position) {
            MaterialBean.MaterialList materialList = groupListLists.get(position);
            RequestOptions requestOptions = new RequestOptions();
            // The same default image is used while the icon loads and if it fails.
            requestOptions.placeholder(R.mipmap.glide_square_default)
                    .error(R.mipmap.glide_square_default);
            String groupIcon = materialList.getGroupIcon();
            if(!TextUtils.isEmpty(groupIcon)){
                String icon = "";
                // An absolute URL is used as it is; a relative path gets the host prefix and a
                // slash.
                if(groupIcon.startsWith("http")){
                    icon = groupIcon;
                }else{
                    icon = "https://cdn.shop.example/"+groupIcon;
                }
                Glide.with(activity).load(icon).apply(requestOptions).into(holder.listIconIV);
            }else{
                // A recycled holder must not keep the icon of an earlier row.
                Glide.with(activity).clear(holder.listIconIV);
            }

            // Captured per bind, so the click below opens this post's goods even after the holder
            // is recycled.
            List<MaterialBean.GoodsInfo>goodsInfo = materialList.getGoodsInfo();
            holder.linkGoodsTV.setOnClickListener((v -> {
                Log.e(TAG,"查看该素材下的关联商品");
               // A post with no goods ignores the tap, though its label is hidden in that case
               // anyway.
               if(goodsInfo!=null&&goodsInfo.size()>0){
                   // The shared list is replaced with this post's goods, and the dialog is shown
                   // only if it is not already open.
                   linkGoodsInfoList.clear();
                   linkGoodsInfoList.addAll(goodsInfo);
                   linkGoodsAdapter.notifyDataSetChanged();
                   if(linkGoodsDialog!=null&&!linkGoodsDialog.isShowing()){
                       linkGoodsDialog.show();
                   }
               }
            }));

            // The linked-goods area appears only when the post has at least one item.
            if(goodsInfo!=null&&goodsInfo.size()>0){
                holder.extensionGoodsParentLL.setVisibility(View.VISIBLE);
            }else{
                holder.extensionGoodsParentLL.setVisibility(View.GONE);
            }
            holder.listTitleTV.setText(materialList.getTitle());
            TextPaint mTextPaint = holder.listContentTV.getPaint();
            // Same width as in getLastIndexForLimit: screen width less 96dp.
            int allTextWidth = getResources().getDisplayMetrics().widthPixels- Util.dipToPx(activity,96);
            String showText;
            int lineCount = 0;
            String listContent = materialList.getContent();
            // tipTV is shown only when there is content.
            if(TextUtils.isEmpty(listContent)){
                holder.tipTV.setVisibility(View.GONE);
                // A recycled holder must not keep the text and toggle of an earlier row.
                holder.listContentTV.setText("");
                holder.allTV.setText("");
                holder.allTV.setOnClickListener(null);
                holder.openString = null;
            }else{
                holder.tipTV.setVisibility(View.VISIBLE);
            }
            if(!TextUtils.isEmpty(listContent)){
                // StaticLayout works out how the content wraps at that width, with a line-spacing
                // multiplier of 1 and no extra spacing, so its line count matches what the view
                // would draw.
                StaticLayout staticLayout = new StaticLayout(listContent, mTextPaint,
                        allTextWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                //lineSpacing为之前你设置的行间距值 0.0F
                // 也就相当于你在设置textView的setLineSpacing()时的参数
                holder.openString = new SpannableString(listContent);
                // The folding limit, 3 lines with the current maxLine.
                lineCount = maxLine;
                if (staticLayout.getLineCount() > lineCount) {
                    // getLineStart(3) gives the offset where the fourth line starts; one less is
                    // the last character of the third line.
                    int lastCharIndex = staticLayout.getLineStart(lineCount) - 1;
                    // 获取字符串截断点
                    showText = materialList.getContent().substring( 0, lastCharIndex - 1) + "...";
                    holder.retractString = new SpannableString(showText);

                    holder.listContentTV.setText(holder.retractString);
                    // Selected means the text is currently folded. The click handler flips between
                    // the two states.
                    holder.allTV.setSelected(true);
                    holder.allTV.setText("全部");
                    holder.allTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Folded: show openString, relabel the toggle "收起" and mark it
                            // expanded. Expanded: show retractString, label it "全部" and mark it
                            // folded.
                            if (v.isSelected()) {
                                holder.allTV.setText("收起");
                                holder.listContentTV.setText(holder.openString);
                                v.setSelected(false);
                            } else {
                                holder.allTV.setText("全部");
                                holder.listContentTV.setText(holder.retractString);
                                v.setSelected(true);
                            }
                        }
                    });
                } else {
                    // Text that fits is shown in full. The toggle is emptied and loses its
                    // listener so a recycled holder does not keep an earlier post's toggle.
                    holder.listContentTV.setText(materialList.getContent());
                    holder.allTV.setText("");
                    holder.allTV.setOnClickListener(null);
                }
            }

            String video = materialList.getVideo();
            // No video, so the post shows an image grid.
            if(TextUtils.isEmpty(video)){
                // Each bind adds a new grid layout, so the old one is removed first; otherwise
                // grids would pile up in a recycled holder.
                holder.parentLL.removeAllViews();
                holder.progressBar.setVisibility(View.GONE);
                List<MaterialBean.MaterialImgArr> imgArr = materialList.getImgArr();
                int imgArrSize = imgArr.size();
                // The raw image paths, without the host prefix, are passed to PhotoScanActivity
                // with the index of the tapped image.
                String[] images = new String[imgArrSize];
                for(int i = 0;i<imgArrSize;i++){
                    images[i] = imgArr.get(i).getUrl();
                }
                RequestOptions requestOption = new RequestOptions();
                requestOption.error(R.mipmap.glide_square_default);
                requestOption.placeholder(R.mipmap.glide_square_default);

                // One layout per count from 1 to 9. The k-th view loads imgArr[k-1] and opens the
                // viewer at index k-1. A count of 0 or above 9 reaches default, and parentLL stays
                // empty.
                switch (imgArrSize){
                    // One image: layout_image_1 with a single view at index 0.
                    case 1:
                        View view1 = LayoutInflater.from(activity).inflate(R.layout.layout_image_1,null);
                        RoundImageView roundImageView1 = view1.findViewById(R.id.imageView1);
                        // Grid paths always get the host prefix and a slash, with no check for an
                        // absolute URL.
                        Glide.with(activity).load("https://cdn.shop.example/"+imgArr.get(0).getUrl()).apply(requestOption).into(roundImageView1);
                        roundImageView1.setOnClickListener((v -> {
                            Intent intent = new Intent(activity,PhotoScanActivity.class);
                            intent.putExtra("urls",images);
                            intent.putExtra("index",0);
                            activity.startActivity(intent);
                        }));
                        holder.parentLL.addView(view1);
                        break;
                    // Two images: layout_image_2, views imageView1 and imageView2 at indices 0 and
                    // 1.
                    case 2:
                        View view2 = LayoutInflater.from(activity).inflate(R.layout.layout_image_2,null);
                        RoundImageView roundImageView2 = view2.findViewById(R.id.imageView1);
                        Glide.with(activity).load("https://cdn.shop.example/"+imgArr.get(0).getUrl()).apply(requestOption).into(roundImageView2);
                        roundImageView2.setOnClickListener((v -> {
                            Intent intent = new Intent(activity,PhotoScanActivity.class);
                            intent.putExtra("urls",images);
                            intent.putExtra("index",0);
                            activity.startActivity(intent);
                        }));
                        RoundImageView roundImageView2_2 = view2.findViewById(R.id.imageView2);
                        Glide.with(activity).load("https://cdn.shop.example/"+imgArr.get(1).getUrl()).apply(requestOption).into(roundImageView2_2);
                        roundImageView2_2.setOnClickListener((v -> {
                            Intent intent = new Intent(activity,PhotoScanActivity.class);
                            intent.putExtra("urls",images);
                            intent.putExtra("index",1);
                            activity.startActivity(intent);
                        }));
                        holder.parentLL.addView(view2);
                        break;
                    // Three images: layout_image_3, indices 0 to 2.
                    case 3:
                        View view3 = LayoutInflater.from(activity).inflate(R.layout.layout_image_3,null);
                        RoundImageView roundImageView3 = view3.findViewById(R.id.imageView1);
                        Glide.with(activity).load("https://cdn.shop.example/"+imgArr.get(0).getUrl()).apply(requestOption).into(roundImageView3);
                        roundImageView3.setOnClickListener((v -> {
                            Intent intent = new Intent(activity,PhotoScanActivity.class);
                            intent.putExtra("urls",images);
                            intent.putExtra("index",0);
                            activity.startActivity(intent);
                        }));
                        RoundImageView roundImageView3_2 = view3.findViewById(R.id.imageView2);
                        Glide.with(activity).load("https://cdn.shop.example/"+imgArr.get(1).getUrl()).apply(requestOption).into(roundImageView3_2);
                        roundImageView3_2.setOnClickListener((v -> {
                            Intent intent = new Intent(activity,PhotoScanActivity.class);
                            intent.putExtra("urls",images);
                            intent.putExtra("index",1);
                            activity.startActivity(intent);
                        }));
                        RoundImageView roundImageView3_3 = view3.findViewById(R.id.imageView3);
                        Glide.with(activity).load("https://cdn.shop.example/"+imgArr.get(2).getUrl()).apply(requestOption).into(roundImageView3_3);
                        roundImageView3_3.setOnClickListener((v -> {
                            Intent intent = new Intent(activity,PhotoScanActivity.class);
                            intent.putExtra("urls",images);
                            intent.putExtra("index",2);
                            activity.startActivity(intent);
                        }));
                        holder.parentLL.addView(view3);
                        break;
                    // Four images: layout_image_4, indices 0 to 3.
                    case 4:
                        View view4 = LayoutInflater.from(activity).inflate(R.layout.layout_image_4,null);
                        RoundImageView roundImageView4 = view4.findViewById(R.id.imageView1);
                        Glide.with(activity).load("https://cdn.shop.example/"+imgArr.get(0).getUrl()).apply(requestOption).into(roundImageView4);
                        roundImageView4.setOnClickListener((v -> {
                            Intent intent = new Intent(activity,PhotoScanActivity.class);
                            intent.putExtra("urls",images);
                            intent.putExtra("index",0);
                            activity.startActivity(intent);
                        }));
                        RoundImageView roundImageView4_2 = view4.findViewById(R.id.imageView2);
                        Glide.with(activity).load("https://cdn.shop.example/"+imgArr.get(1).getUrl()).apply(requestOption).into(roundImageView4_2);
                        roundImageView4_2.setOnClickListener((v -> {
                            Intent intent = new Intent(activity,PhotoScanActivity.class);
                            intent.putExtra("urls",images);
                            intent.putExtra("index",1);
                            activity.startActivity(intent);
                        }));
                        RoundImageView roundImageView4_3 = view4.findViewById(R.id.imageView3);
                        Glide.with(activity).load("https://cdn.shop.example/"+imgArr.get(2).getUrl()).apply(requestOption).into(roundImageView4_3);
                        roundImageView4_3.setOnClickListener((v -> {
                            Intent intent = new Intent(activity,PhotoScanActivity.class);
                            intent.putExtra("urls",images);
                            intent.putExtra("index",2);
                            activity.startActivity(intent);
                        }));
                        RoundImageView roundImageView4_4 = view4.findViewById(R.id.imageView4);
                        Glide.with(activity).load("https://cdn.shop.example/"+imgArr.get(3).getUrl()).apply(requestOption).into(roundImageView4_4);
                        roundImageView4_4.setOnClickListener((v -> {
                            Intent intent = new Intent(activity,PhotoScanActivity.class);
                            intent.putExtra("urls",images);
                            intent.putExtra("index",3);
                            activity.startActivity(intent);
                        }));
                        holder.parentLL.addView(view4);
                        break;
                    // Five images: layout_image_5, indices 0 to 4.
                    case 5:
                        View view5 = LayoutInflater.from(activity).inflate(R.layout.layout_image_5,null);
                        RoundImageView roundImageView5 = view5.findViewById(R.id.imageView1);
                        Glide.with(activity).load("https://cdn.shop.example/"+imgArr.get(0).getUrl()).apply(requestOption).into(roundImageView5);
                        roundImageView5.setOnClickListener((v -> {
                            Intent intent = new Intent(activity,PhotoScanActivity.class);
                            intent.putExtra("urls",images);
                            intent.putExtra("index",0);
                            activity.startActivity(intent);
                        }));
                        RoundImageView roundImageView5_2 = view5.findViewById(R.id.imageView2);
                        Glide.with(activity).load("https://cdn.shop.example/"+imgArr.get(1).getUrl()).apply(requestOption).into(roundImageView5_2);
                        roundImageView5_2.setOnClickListener((v -> {
                            Intent intent = new Intent(activity,PhotoScanActivity.class);
                            intent.putExtra("urls",images);
                            intent.putExtra("index",1);
                            activity.startActivity(intent);
                        }));
                        RoundImageView roundImageView5_3 = view5.findViewById(R.id.imageView3);
                        Glide.with(activity).load("https://cdn.shop.example/"+imgArr.get(2).getUrl()).apply(requestOption).into(roundImageView5_3);
                        roundImageView5_3.setOnClickListener((v -> {
                            Intent intent = new Intent(activity,PhotoScanActivity.class);
                            intent.putExtra("urls",images);
                            intent.putExtra("index",2);
                            activity.startActivity(intent);
                        }));
                        RoundImageView roundImageView5_4 = view5.findViewById(R.id.imageView4);
                        Glide.with(activity).load("https://cdn.shop.example/"+imgArr.get(3).getUrl()).apply(requestOption).into(roundImageView5_4);
                        roundImageView5_4.setOnClickListener((v -> {
                            Intent intent = new Intent(activity,PhotoScanActivity.class);
                            intent.putExtra("urls",images);
                            intent.putExtra("index",3);
                            activity.startActivity(intent);
                        }));
                        RoundImageView roundImageView5_5 = view5.findViewById(R.id.imageView5);
                        Glide.with(activity).load("https://cdn.shop.example/"+imgArr.get(4).getUrl()).apply(requestOption).into(roundImageView5_5);
                        roundImageView5_5.setOnClickListener((v -> {
                            Intent intent = new Intent(activity,PhotoScanActivity.class);
                            intent.putExtra("urls",images);
                            intent.putExtra("index",4);
                            activity.startActivity(intent);
                        }));
                        holder.parentLL.addView(view5);
                        break;
                    // Six images: layout_image_6, indices 0 to 5.
                    case 6:
                        View view6 = LayoutInflater.from(activity).inflate(R.layout.layout_image_6,null);
                        RoundImageView roundImageView6 = view6.findViewById(R.id.imageView1);
                        Glide.with(activity).load("https://cdn.shop.example/"+imgArr.get(0).getUrl()).apply(requestOption).into(roundImageView6);
                        roundImageView6.setOnClickListener((v -> {
                            Intent intent = new Intent(activity,PhotoScanActivity.class);
                            intent.putExtra("urls",images);
                            intent.putExtra("index",0);
                            activity.startActivity(intent);
                        }));
                        RoundImageView roundImageView6_2 = view6.findViewById(R.id.imageView2);
                        Glide.with(activity).load("https://cdn.shop.example/"+imgArr.get(1).getUrl()).apply(requestOption).into(roundImageView6_2);
                        roundImageView6_2.setOnClickListener((v -> {
                            Intent intent = new Intent(activity,PhotoScanActivity.class);
                            intent.putExtra("urls",images);
                            intent.putExtra("index",1);
                            activity.startActivity(intent);
                        }));
                        RoundImageView roundImageView6_3 = view6.findViewById(R.id.imageView3);
                        Glide.with(activity).load("https://cdn.shop.example/"+imgArr.get(2).getUrl()).apply(requestOption).into(roundImageView6_3);
                        roundImageView6_3.setOnClickListener((v -> {
                            Intent intent = new Intent(activity,PhotoScanActivity.class);
                            intent.putExtra("urls",images);
                            intent.putExtra("index",2);
                            activity.startActivity(intent);
                        }));
                        RoundImageView roundImageView6_4 = view6.findViewById(R.id.imageView4);
                        Glide.with(activity).load("https://cdn.shop.example/"+imgArr.get(3).getUrl()).apply(requestOption).into(roundImageView6_4);
                        roundImageView6_4.setOnClickListener((v -> {
                            Intent intent = new Intent(activity,PhotoScanActivity.class);
                            intent.putExtra("urls",images);
                            intent.putExtra("index",3);
                            activity.startActivity(intent);
                        }));
                        RoundImageView roundImageView6_5 = view6.findViewById(R.id.imageView5);
                        Glide.with(activity).load("https://cdn.shop.example/"+imgArr.get(4).getUrl()).apply(requestOption).into(roundImageView6_5);
                        roundImageView6_5.setOnClickListener((v -> {
                            Intent intent = new Intent(activity,PhotoScanActivity.class);
                            intent.putExtra("urls",images);
                            intent.putExtra("index",4);
                            activity.startActivity(intent);
                        }));
                        RoundImageView roundImageView6_6 = view6.findViewById(R.id.imageView6);
                        Glide.with(activity).load("https://cdn.shop.example/"+imgArr.get(5).getUrl()).apply(requestOption).into(roundImageView6_6);
                        roundImageView6_6.setOnClickListener((v -> {
                            Intent intent = new Intent(activity,PhotoScanActivity.class);
                            intent.putExtra("urls",images);
                            intent.putExtra("index",5);
                            activity.startActivity(intent);
                        }));
                        holder.parentLL.addView(view6);
                        break;
                    // Seven images: layout_image_7, indices 0 to 6.
                    case 7:
                        View view7 = LayoutInflater.from(activity).inflate(R.layout.layout_image_7,null);
                        RoundImageView roundImageView7_1 = view7.findViewById(R.id.imageView1);
                        Glide.with(activity).load("https://cdn.shop.example/"+imgArr.get(0).getUrl()).apply(requestOption).into(roundImageView7_1);
                        roundImageView7_1.setOnClickListener((v -> {
                            Intent intent = new Intent(activity,PhotoScanActivity.class);
                            intent.putExtra("urls",images);
                            intent.putExtra("index",0);
                            activity.startActivity(intent);
                        }));
                        RoundImageView roundImageView7_2 = view7.findViewById(R.id.imageView2);
                        Glide.with(activity).load("https://cdn.shop.example/"+imgArr.get(1).getUrl()).apply(requestOption).into(roundImageView7_2);
                        roundImageView7_2.setOnClickListener((v -> {
                            Intent intent = new Intent(activity,PhotoScanActivity.class);
                            intent.putExtra("urls",images);
                            intent.putExtra("index",1);
                            activity.startActivity(intent);
                        }));
                        RoundImageView roundImageView7_3 = view7.findViewById(R.id.imageView3);
                        Glide.with(activity).load("https://cdn.shop.example/"+imgArr.get(2).getUrl()).apply(requestOption).into(roundImageView7_3);
                        roundImageView7_3.setOnClickListener((v -> {
                            Intent intent = new Intent(activity,PhotoScanActivity.class);
                            intent.putExtra("urls",images);
                            intent.putExtra("index",2);
                            activity.startActivity(intent);
                        }));
                        RoundImageView roundImageView7_4 = view7.findViewById(R.id.imageView4);
                        Glide.with(activity).load("https://cdn.shop.example/"+imgArr.get(3).getUrl()).apply(requestOption).into(roundImageView7_4);
                        roundImageView7_4.setOnClickListener((v -> {
                            Intent intent = new Intent(activity,PhotoScanActivity.class);
                            intent.putExtra("urls",images);
                            intent.putExtra("index",3);
                            activity.startActivity(intent);
                        }));
                        RoundImageView roundImageView7_5 = view7.findViewById(R.id.imageView5);
                        Glide.with(activity).load("https://cdn.shop.example/"+imgArr.get(4).getUrl()).apply(requestOption).into(roundImageView7_5);
                        roundImageView7_5.setOnClickListener((v -> {
                            Intent intent = new Intent(activity,PhotoScanActivity.class);
                            intent.putExtra("urls",images);
                            intent.putExtra("index",4);
                            activity.startActivity(intent);
                        }));
                        RoundImageView roundImageView7_6 = view7.findViewById(R.id.imageView6);
                        Glide.with(activity).load("https://cdn.shop.example/"+imgArr.get(5).getUrl()).apply(requestOption).into(roundImageView7_6);
                        roundImageView7_6.setOnClickListener((v -> {
                            Intent intent = new Intent(activity,PhotoScanActivity.class);
                            intent.putExtra("urls",images);
                            intent.putExtra("index",5);
                            activity.startActivity(intent);
                        }));
                        RoundImageView roundImageView7_7 = view7.findViewById(R.id.imageView7);
                        Glide.with(activity).load("https://cdn.shop.example/"+imgArr.get(6).getUrl()).apply(requestOption).into(roundImageView7_7);
                        roundImageView7_7.setOnClickListener((v -> {
                            Intent intent = new Intent(activity,PhotoScanActivity.class);
                            intent.putExtra("urls",images);
                            intent.putExtra("index",6);
                            activity.startActivity(intent);
                        }));
                        holder.parentLL.addView(view7);
                        break;
                    // Eight images: layout_image_8, indices 0 to 7.
                    case 8:
                        View view8 = LayoutInflater.from(activity).inflate(R.layout.layout_image_8,null);
                        RoundImageView roundImageView8_1 = view8.findViewById(R.id.imageView1);
                        Glide.with(activity).load("https://cdn.shop.example/"+imgArr.get(0).getUrl()).apply(requestOption).into(roundImageView8_1);
                        roundImageView8_1.setOnClickListener((v -> {
                            Intent intent = new Intent(activity,PhotoScanActivity.class);
                            intent.putExtra("urls",images);
                            intent.putExtra("index",0);
                            activity.startActivity(intent);
                        }));
                        RoundImageView roundImageView8_2 = view8.findViewById(R.id.imageView2);
                        Glide.with(activity).load("https://cdn.shop.example/"+imgArr.get(1).getUrl()).apply(requestOption).into(roundImageView8_2);
                        roundImageView8_2.setOnClickListener((v -> {
                            Intent intent = new Intent(activity,PhotoScanActivity.class);
                            intent.putExtra("urls",images);
                            intent.putExtra("index",1);
                            activity.startActivity(intent);
                        }));
                        RoundImageView roundImageView8_3 = view8.findViewById(R.id.imageView3);
                        Glide.with(activity).load("https://cdn.shop.example/"+imgArr.get(2).getUrl()).apply(requestOption).into(roundImageView8_3);
                        roundImageView8_3.setOnClickListener((v -> {
                            Intent intent = new Intent(activity,PhotoScanActivity.class);
                            intent.putExtra("urls",images);
                            intent.putExtra("index",2);
                            activity.startActivity(intent);
                        }));
                        RoundImageView roundImageView8_4 = view8.findViewById(R.id.imageView4);
                        Glide.with(activity).load("https://cdn.shop.example/"+imgArr.get(3).getUrl()).apply(requestOption).into(roundImageView8_4);
                        roundImageView8_4.setOnClickListener((v -> {
                            Intent intent = new Intent(activity,PhotoScanActivity.class);
                            intent.putExtra("urls",images);
                            intent.putExtra("index",3);
                            activity.startActivity(intent);
                        }));
                        RoundImageView roundImageView8_5 = view8.findViewById(R.id.imageView5);
                        Glide.with(activity).load("https://cdn.shop.example/"+imgArr.get(4).getUrl()).apply(requestOption).into(roundImageView8_5);
                        roundImageView8_5.setOnClickListener((v -> {
                            Intent intent = new Intent(activity,PhotoScanActivity.class);
                            intent.putExtra("urls",images);
                            intent.putExtra("index",4);
                            activity.startActivity(intent);
                        }));
                        RoundImageView roundImageView8_6 = view8.findViewById(R.id.imageView6);
                        Glide.with(activity).load("https://cdn.shop.example/"+imgArr.get(5).getUrl()).apply(requestOption).into(roundImageView8_6);
                        roundImageView8_6.setOnClickListener((v -> {
                            Intent intent = new Intent(activity,PhotoScanActivity.class);
                            intent.putExtra("urls",images);
                            intent.putExtra("index",5);
                            activity.startActivity(intent);
                        }));
                        RoundImageView roundImageView8_7 = view8.findViewById(R.id.imageView7);
                        Glide.with(activity).load("https://cdn.shop.example/"+imgArr.get(6).getUrl()).apply(requestOption).into(roundImageView8_7);
                        roundImageView8_7.setOnClickListener((v -> {
                            Intent intent = new Intent(activity,PhotoScanActivity.class);
                            intent.putExtra("urls",images);
                            intent.putExtra("index",6);
                            activity.startActivity(intent);
                        }));
                        RoundImageView roundImageView8_8 = view8.findViewById(R.id.imageView8);
                        Glide.with(activity).load("https://cdn.shop.example/"+imgArr.get(7).getUrl()).apply(requestOption).into(roundImageView8_8);
                        roundImageView8_8.setOnClickListener((v -> {
                            Intent intent = new Intent(activity,PhotoScanActivity.class);
                            intent.putExtra("urls",images);
                            intent.putExtra("index",7);
                            activity.startActivity(intent);
                        }));
                        holder.parentLL.addView(view8);
                        break;
                    // Nine images, the largest grid: layout_image_9, indices 0 to 8.
                    case 9:
                        View view9 = LayoutInflater.from(activity).inflate(R.layout.layout_image_9,null);
                        RoundImageView roundImageView9_1 = view9.findViewById(R.id.imageView1);
                        Glide.with(activity).load("https://cdn.shop.example/"+imgArr.get(0).getUrl()).apply(requestOption).into(roundImageView9_1);
                        roundImageView9_1.setOnClickListener((v -> {
                            Intent intent = new Intent(activity,PhotoScanActivity.class);
                            intent.putExtra("urls",images);
                            intent.putExtra("index",0);
                            activity.startActivity(intent);
                        }));
                        RoundImageView roundImageView9_2 = view9.findViewById(R.id.imageView2);
                        Glide.with(activity).load("https://cdn.shop.example/"+imgArr.get(1).getUrl()).apply(requestOption).into(roundImageView9_2);
                        roundImageView9_2.setOnClickListener((v -> {
                            Intent intent = new Intent(activity,PhotoScanActivity.class);
                            intent.putExtra("urls",images);
                            intent.putExtra("index",1);
                            activity.startActivity(intent);
                        }));
                        RoundImageView roundImageView9_3 = view9.findViewById(R.id.imageView3);
                        Glide.with(activity).load("https://cdn.shop.example/"+imgArr.get(2).getUrl()).apply(requestOption).into(roundImageView9_3);
                        roundImageView9_3.setOnClickListener((v -> {
                            Intent intent = new Intent(activity,PhotoScanActivity.class);
                            intent.putExtra("urls",images);
                            intent.putExtra("index",2);
                            activity.startActivity(intent);
                        }));
                        RoundImageView roundImageView9_4 = view9.findViewById(R.id.imageView4);
                        Glide.with(activity).load("https://cdn.shop.example/"+imgArr.get(3).getUrl()).apply(requestOption).into(roundImageView9_4);
                        roundImageView9_4.setOnClickListener((v -> {
                            Intent intent = new Intent(activity,PhotoScanActivity.class);
                            intent.putExtra("urls",images);
                            intent.putExtra("index",3);
                            activity.startActivity(intent);
                        }));
                        RoundImageView roundImageView9_5 = view9.findViewById(R.id.imageView5);
                        Glide.with(activity).load("https://cdn.shop.example/"+imgArr.get(4).getUrl()).apply(requestOption).into(roundImageView9_5);
                        roundImageView9_5.setOnClickListener((v -> {
                            Intent intent = new Intent(activity,PhotoScanActivity.class);
                            intent.putExtra("urls",images);
                            intent.putExtra("index",4);
                            activity.startActivity(intent);
                        }));
                        RoundImageView roundImageView9_6 = view9.findViewById(R.id.imageView6);
                        Glide.with(activity).load("https://cdn.shop.example/"+imgArr.get(5).getUrl()).apply(requestOption).into(roundImageView9_6);
                        roundImageView9_6.setOnClickListener((v -> {
                            Intent intent = new Intent(activity,PhotoScanActivity.class);
                            intent.putExtra("urls",images);
                            intent.putExtra("index",5);
                            activity.startActivity(intent);
                        }));
                        RoundImageView roundImageView9_7 = view9.findViewById(R.id.imageView7);
                        Glide.with(activity).load("https://cdn.shop.example/"+imgArr.get(6).getUrl()).apply(requestOption).into(roundImageView9_7);
                        roundImageView9_7.setOnClickListener((v -> {
                            Intent intent = new Intent(activity,PhotoScanActivity.class);
                            intent.putExtra("urls",images);
                            intent.putExtra("index",6);
                            activity.startActivity(intent);
                        }));
                        RoundImageView roundImageView9_8 = view9.findViewById(R.id.imageView8);
                        Glide.with(activity).load("https://cdn.shop.example/"+imgArr.get(7).getUrl()).apply(requestOption).into(roundImageView9_8);
                        roundImageView9_8.setOnClickListener((v -> {
                            Intent intent = new Intent(activity,PhotoScanActivity.class);
                            intent.putExtra("urls",images);
                            intent.putExtra("index",7);
                            activity.startActivity(intent);
                        }));
                        RoundImageView roundImageView9_9 = view9.findViewById(R.id.imageView9);
                        Glide.with(activity).load("https://cdn.shop.example/"+imgArr.get(8).getUrl()).apply(requestOption).into(roundImageView9_9);
                        roundImageView9_9.setOnClickListener((v -> {
                            Intent intent = new Intent(activity,PhotoScanActivity.class);
                            intent.putExtra("urls",images);
                            intent.putExtra("index",8);
                            activity.startActivity(intent);
                        }));
                        holder.parentLL.addView(view9);
                        break;
                    default:
                        break;
                }
            }else{
                // A video post shows its row progress bar, which createDownloadTask later uses for
                // download progress, and replaces parentLL's content with a video cover.
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.parentLL.removeAllViews();
                View itemView = LayoutInflater.from(activity).inflate(R.layout.layout_video_1,null);
                RoundImageView imageView1 = itemView.findViewById(R.id.imageView1);
                ImageView playIMGIV = itemView.findViewById(R.id.playIV);
                // The cover comes from getImage, not from the video path, and uses the icon's
                // placeholder options.
                Glide.with(activity).load("https://cdn.shop.example/"+materialList.getImage()).apply(requestOptions).into(imageView1);
                //播放视频
                playIMGIV.setOnClickListener((v -> {
                    Log.e(TAG,"---视频播放---");
                    Intent intent = new Intent(activity,MaterialVideoActivity.class);
                    intent.putExtra("url",materialList.getVideo());
                    startActivity(intent);
                }));
                holder.parentLL.addView(itemView);
            }
            // The formatted time from the post, with a suffix appended.
            holder.timeTV.setText(materialList.getFormatTime()+" 发布");
            // A long press copies the full text (openString) to the clipboard and shows a toast.
            // It returns false in both cases, so the long press is not marked as consumed.
            holder.listContentTV.setOnLongClickListener((v -> {
                // With no content, openString is null, so nothing is copied.
                if(TextUtils.isEmpty(materialList.getContent())){
                    return false;
                }
                ClipboardManager manager = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                manager.setPrimaryClip(ClipData.newPlainText(null,holder.openString));
                ToastUtils.show(mContext.getApplicationContext(),"复制成功");
                return false;
            }));

            //图片下载
            holder.downloadLL.setTag(R.id.object_tag,materialList.getImgArr());
            // A post with a non-empty background path also triggers the composite QR image after
            // its images download.
            String currentDownloadPath = materialList.getBgImages();
            String currentDownloadVideoPath = video;
            // The post's video path chooses the action: without one, the images are saved; with
            // one, the mp4 is fetched with progress shown.
            holder.downloadLL.setOnClickListener((v -> {
                if(TextUtils.isEmpty(currentDownloadVideoPath)){
                    List<MaterialBean.MaterialImgArr>imgArr = (List<MaterialBean.MaterialImgArr>) v.getTag(R.id.object_tag);
                    int imgSize = imgArr.size();
                    // A post with no images only shows a toast; no dialog opens.
                    if(imgSize==0){
                        ToastUtils.show(activity,"暂无数据可下载");
                        return;
                    }
                    CustomDialog.showDialog(activity, "", "是否下载素材图片？", "确认", "取消", (dialog, which) -> {
                        dialog.dismiss();
                        Log.e(TAG, "---确认---");
                        // Stops here when permission had to be requested;
                        // onRequestPermissionsResult then asks the user to tap download again.
                        if (checkPermissions()) {
                            return;
                        }
                        if (!TextUtils.isEmpty(currentDownloadPath)) {
                            // The answer arrives in the getExtensionCodeCallback observer, which
                            // loads both bitmaps and ends in composeImage and saveImage.
                            materialViewModel.requestImageCode(materialList.getId());
                        }
                        // Each image is downloaded as its own task into the shared folder on
                        // external storage.
                        for (int i = 0; i < imgSize; i++) {
                            String url = "https://cdn.shop.example/" + imgArr.get(i).getUrl();
                            String imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "SenBee";
                            // the index keeps names apart when several images are saved within the same millisecond
                            String imageName = "MS_SenBee_" + SignInBean.getMemberId() + "_" + System.currentTimeMillis() + "_" + i + ".jpg";
                            boolean success = false;
                            // The folder is checked on every pass but created only when it is
                            // missing, so in practice on the first pass.
                            File dir = new File(imagePath);
                            if (!dir.exists()) {
                                Log.e(TAG, "保存的路径文件夹不存在");
                                success = dir.mkdirs();
                            } else {
                                success = true;
                            }
                            if (success) {
                                Log.e(TAG, "执行保存图片核心代码");
                                File imageFile = new File(imagePath, imageName);
                                // setPath with false means the path names the file itself, not a
                                // folder to put it in.
                                FileDownloader.getImpl().create(url)
                                        .setPath(imageFile.toString(), false)
                                        .setListener(new FileDownloadSampleListener() {
                                            @Override
                                            protected void completed(BaseDownloadTask task) {
                                                super.completed(task);
                                                Log.e(TAG, "completed");
                                                galleryAddPic(imageFile.toString());
                                                ToastUtils.show(activity.getApplicationContext(), "图片已经保存到相册");
                                            }
                                        }).start();
                            }
                        }
                    }, (dialog, which) -> {
                        dialog.dismiss();
                    });
                }else{
                    CustomDialog.showDialog(activity, "", "是否下载素材视频？", "确认", "取消", (dialog, which) -> {
                        dialog.dismiss();
                        Log.e(TAG, "---确认---");
                        // The video URL gets the host prefix and a slash. The task reports
                        // progress on this post's bar and is started right away.
                        createDownloadTask("https://cdn.shop.example/" + currentDownloadVideoPath, holder.progressBar).start();
                    }, (dialog, which) -> {
                        dialog.dismiss();
                    });
                }
            }));
        }
    }

    /**
     * Asks the media scanner, through an ACTION_MEDIA_SCANNER_SCAN_FILE broadcast with a file URI,
     * to index the file so the gallery shows it. It sends through the static activity.
     */
    private static void galleryAddPic(String path) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(path));
        mediaScanIntent.setData(contentUri);
        activity.sendBroadcast(mediaScanIntent);
    }

    /**
     * Writes the merged bitmap as a JPEG at quality 100 to the same folder the images go to, named
     * with the given id and the current time. It tells the gallery only after a successful write.
     */
    private void saveImage(Bitmap bitmap, String userName) {
        Log.e(TAG,"===saveImage===");
        boolean success = false;
        String imageName = "MS_SenBee_" + userName + "_" + System.currentTimeMillis() + ".jpg";
        String imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "SenBee";
        File dir = new File(imagePath);
        // If the folder is missing and mkdirs fails, success stays false and nothing is written.
        if (!dir.exists()) {
            Log.e(TAG,"保存的路径文件夹不存在");
            success = dir.mkdirs();
        } else {
            success = true;
        }
        Log.e(TAG,"success---->"+success);
        if(success) {
            String saveImagePath = null;
            OutputStream outputStream = null;
            try {
                File imageFile = new File(imagePath, imageName);
                saveImagePath = imageFile.toString();
                Log.e(TAG,"saveImagePath:"+saveImagePath);
                outputStream = new FileOutputStream(imageFile);
                if (outputStream != null) {
                    // Quality 100 gives the least compression JPEG allows.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    Log.e(TAG, "执行保存图片核心代码");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Even with this return, the finally block below still runs and closes the stream
                // before the method exits; no gallery broadcast is sent.
                return;
            } finally {
                try {
                    if (outputStream != null) {
                        outputStream.flush();
                        outputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The gallery broadcast is sent once the file is written.
            galleryAddPic(saveImagePath);
            Log.e(TAG,"合成图片已经保存到相册");
        }
    }

    //--------------------下载功能相关方法-----------------------------

    private static class ViewHolder {

        /**
         * Per-download helper stored as the task's tag. The listener in createDownloadTask gets it
         * back in every callback and forwards the event to it. The activity is held weakly so a
         * download that outlives the screen does not keep the activity alive.
         */
        private WeakReference<Activity> weakReferenceContext;
        /**
         * The progress bar of the post whose video is downloading.
         */
        private ProgressBar pb;

        public ViewHolder(WeakReference<Activity> weakReferenceContext, ProgressBar pb) {
            this.weakReferenceContext = weakReferenceContext;
            this.pb = pb;
        }

        /**
         * A totalBytes of -1 means the size is unknown, so the bar switches to indeterminate;
         * otherwise it shows the bytes so far out of the total.
         */
        public void updateProgress(int soFarBytes, int totalBytes, int speed) {
            if (totalBytes == -1) {
                pb.setIndeterminate(true);
            } else {
                pb.setMax(totalBytes);
                pb.setProgress(soFarBytes);
            }
            updateSpeed(speed);
            // The percentage shown in the toast. With 250000 of 1000000 bytes, p is 25.0 and the
            // toast reads 25%.
            Float p = (float) soFarBytes / (float) totalBytes * 100;
            // A toast is shown at each progress callback, and createDownloadTask sets how often
            // those callbacks come.
            ToastUtils.show(activity.getApplicationContext(), "正在下载："+String.format(" %d", p.intValue()) + "%");
        }

        public void updatePending(BaseDownloadTask task) {
            Log.e(TAG,"updatePending下载文件名："+task.getFilename());
        }

        /**
         * A paused download stops the indeterminate animation.
         */
        public void updatePaused(int speed) {
            updateSpeed(speed);
            pb.setIndeterminate(false);
        }

        public void updateConnected(String etag,String fileName) {
            Log.e(TAG,"updateConnected下载文件名："+fileName);
        }

        public void updateWarn() {
            pb.setIndeterminate(false);
        }

        /**
         * Shows the error through the snackbar helper and prints its stack trace.
         */
        public void updateError(Throwable ex, int speed) {
            toast(String.format("error %s", ex));
            updateSpeed(speed);
            pb.setIndeterminate(false);
            ex.printStackTrace();
        }

        /**
         * Tells the user, asks the media scanner to index the finished file, then fills the bar
         * with the task's final small-file byte counts.
         */
        public void updateCompleted(BaseDownloadTask task) {
            toast(String.format("视频已经保存到相册,请到相册查看！"));
            galleryAddPic(task.getTargetFilePath());
            // weakReferenceContext.get() returns null once the activity is gone, and this line
            // then throws.
            ToastUtils.show(weakReferenceContext.get().getApplicationContext(),"视频已经保存到相册");
            updateSpeed(task.getSpeed());
            pb.setIndeterminate(false);
            pb.setMax(task.getSmallFileTotalBytes());
            pb.setProgress(task.getSmallFileSoFarBytes());
        }

        /**
         * A snackbar appears only when the activity is still alive and is a MainActivity or
         * MaterialListActivity, anchored to its fragmentView; otherwise nothing is shown.
         */
        private void toast(final String msg) {
            if (weakReferenceContext != null && weakReferenceContext.get() != null) {
                Activity activity = weakReferenceContext.get();

                if (activity instanceof MainActivity) {
                    Snackbar.make(((MainActivity) activity).fragmentView, msg, Snackbar.LENGTH_LONG).show();
                }else if(activity instanceof MaterialListActivity){
                    Snackbar.make(((MaterialListActivity) activity).fragmentView, msg, Snackbar.LENGTH_LONG).show();
                }
            }

        }

        private void updateSpeed(int speed) {
        }
    }

    /**
     * Builds but does not start a video download; the caller starts it. The file goes to a
     * separate folder, named with the member id and the current time.
     */
    private BaseDownloadTask createDownloadTask(String url, ProgressBar pb) {
        final ViewHolder holder = new ViewHolder(new WeakReference<Activity>(activity), pb);

        String imageName = "MS_SenBee_" + SignInBean.getMemberId() + "_" + System.currentTimeMillis() + ".mp4";
        String imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "SenBeeV";

        File dir = new File(imagePath);
        boolean success = true;
        // If the folder cannot be created, path stays empty and is handed to the task as it is.
        if (!dir.exists()) {
            success = dir.mkdirs();
        }
        String path = "";
        if (success == true) {
            File imageFile = new File(dir, imageName);
            path = imageFile.getAbsolutePath();
        }
        // setCallbackProgressTimes(300) limits progress callbacks to at most 300 per download, and
        // setMinIntervalUpdateSpeed(400) lets the speed be recomputed no more often than every 400
        // ms. The holder is attached as the tag so each callback below can reach it.
        return FileDownloader.getImpl().create(url)
                .setPath(path, false)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setTag(holder)
                .setListener(new FileDownloadSampleListener() {

                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.pending(task, soFarBytes, totalBytes);
                        // Each callback casts the tag back to the holder set above and forwards
                        // the event.
                        ViewHolder holder = ((ViewHolder) task.getTag());
                        holder.updatePending(task);
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.progress(task, soFarBytes, totalBytes);
                        ViewHolder holder = ((ViewHolder) task.getTag());
                        holder.updateProgress(soFarBytes, totalBytes, task.getSpeed());
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        super.error(task, e);
                        ViewHolder holder = ((ViewHolder) task.getTag());
                        holder.updateError(e, task.getSpeed());
                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                        super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                        ViewHolder holder = ((ViewHolder) task.getTag());
                        holder.updateConnected(etag,task.getFilename());
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.paused(task, soFarBytes, totalBytes);
                        ViewHolder holder = ((ViewHolder) task.getTag());
                        holder.updatePaused(task.getSpeed());
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        super.completed(task);
                        ViewHolder holder = ((ViewHolder) task.getTag());
                        holder.updateCompleted(task);
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        super.warn(task);
                        ViewHolder holder = ((ViewHolder) task.getTag());
                        holder.updateWarn();
                    }
                });
    }

    /**
     * On API 23 and later, it returns true after requesting any missing storage-write permissions
     * with request code 100, and false when nothing is missing. Below API 23 it always returns
     * false, since permissions are granted at install there.
     */
    private boolean checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionsManager.getInstance().isLackPermissions(PermissionsManager.getInstance().requestWriteStorage())) {
                requestPermissions(PermissionsManager.getInstance().lackPermissions(PermissionsManager.getInstance().requestWriteStorage()), 100);
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Handles only request code 100. Permissions still missing show one message; granted ones ask
     * the user to tap the download button again, because the download is not resumed here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            if (PermissionsManager.getInstance().isLackPermissions(PermissionsManager.getInstance().requestWriteStorage())) {
                ToastUtils.show(activity.getApplicationContext(),"下载的素材会到相册中");
            } else {
                Log.e(TAG,"权限允许通过后调更新接口");
                ToastUtils.show(activity.getApplicationContext(),"请重新点击“下载到本地”");
            }
        }
    }

    /**
     * Loading starts in onCreateView, so the lazy-load hook has nothing to do here.
     */
    @Override
    public void onLazyLoad() {

    }

    /**
     * ListView adapter for the linked-goods dialog. It reads linkGoodsInfoList, which a row's
     * linked-goods click refills just before the dialog opens.
     */
    private class LinkGoodsAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return linkGoodsInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return linkGoodsInfoList.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LinkGoodsHolder holder = null;
            MaterialBean.GoodsInfo info = linkGoodsInfoList.get(i);
            // A reused row already carries its holder in its plain tag, so views are looked up
            // only when a row is first inflated.
            if (view == null) {
                holder = new LinkGoodsHolder();
                view = LayoutInflater.from(activity).inflate(R.layout.layout_extension_goods_item, null);
                holder.goodsIMGIV = view.findViewById(R.id.goodsIMGIV);
                holder.goodsNameTV = view.findViewById(R.id.goodsNameTV);
                holder.levelTipTV = view.findViewById(R.id.levelTipTV);
                holder.levelTipPriceTV = view.findViewById(R.id.levelTipPriceTV);
                holder.earnPriceTV = view.findViewById(R.id.earnPriceTV);
                view.setTag(holder);
            } else {
                holder = (LinkGoodsHolder) view.getTag();
            }
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.mipmap.glide_square_default)
                    .error(R.mipmap.glide_square_default);
            String img = info.getImg();
            if(!TextUtils.isEmpty(img)){
                String finalPath = "";
                if (img.startsWith("http")) {
                    finalPath = img;
                } else {
                    finalPath = "https://cdn.shop.example/"+img;
                }
                // An absolute image URL is used as it is; a relative one gets the host prefix and
                // a slash.
                Glide.with(activity).load(finalPath).apply(requestOptions).into(holder.goodsIMGIV);
            }else{
                // A reused row must not keep the picture of earlier goods.
                Glide.with(activity).clear(holder.goodsIMGIV);
            }

            holder.goodsNameTV.setText(info.getTitle());
            holder.levelTipTV.setText(info.getLevelNameStr());
            holder.levelTipPriceTV.setText("¥"+info.getVipPrice());
            holder.earnPriceTV.setText("最多可赚 ¥" + info.getComission());

            // The goods id goes under the object_tag key, separate from the holder in the plain
            // tag, so the two do not overwrite each other.
            view.setTag(R.id.object_tag,info.getId());
            view.setOnClickListener((v -> {
                // The id is read back from the tapped row as text and passed as the "id" extra to
                // ExtensionDetailActivity.
                String id = String.valueOf(v.getTag(R.id.object_tag));
                Log.e(TAG,"素材中 推广详情id--->"+id);
                Intent intent = new Intent(activity, ExtensionDetailActivity.class);
                intent.putExtra("id", id);
                activity.startActivity(intent);
            }));

            return view;
        }

        /**
         * Cached views of one goods row, attached with setTag on first inflation.
         */
        private class LinkGoodsHolder{
            private ImageView goodsIMGIV;
            private TextView goodsNameTV,levelTipTV,levelTipPriceTV,earnPriceTV;
        }
    }


    /**
     * Adapter for the horizontal group strip over groupLists. The id-0 entry gets a built-in icon
     * and a bordered background. Tapping any icon reloads the list for that group from page 1,
     * keeping the current filter.
     */
    private class GroupRecycleAdapter extends RecyclerView.Adapter<ViewRecycleHolder>{

        @NonNull
        @Override
        public ViewRecycleHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new ViewRecycleHolder(LayoutInflater.from(activity).inflate(R.layout.adapter_material_hor,viewGroup,false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewRecycleHolder viewRecycleHolder, int i) {
            MaterialBean.MaterialGroupList materialGroupList = groupLists.get(i);
            int id = materialGroupList.getId();
            // Id 0 is the entry the observer adds at index 0.
            if(id==0){
                viewRecycleHolder.groupIV.setImageResource(R.mipmap.icon_group_all_copy_2);
                viewRecycleHolder.parentRL.setBackgroundResource(R.drawable.shape_bg_gray_border1);
            }else{
                // Real groups drop the border explicitly, since a recycled holder may have shown
                // the id-0 entry before.
                viewRecycleHolder.parentRL.setBackgroundResource(0);
                String icon = materialGroupList.getIcon();
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.error(R.mipmap.glide_square_default);
                requestOptions.placeholder(R.mipmap.glide_square_default);
                if(!TextUtils.isEmpty(icon)){
                    String finalIcon = "";
                    if(icon.startsWith("http")){
                        finalIcon = icon;
                    }else{
                        finalIcon = "https://cdn.shop.example/"+icon;
                    }
                    Glide.with(activity).load(finalIcon).apply(requestOptions).into(viewRecycleHolder.groupIV);
                }else{
                    // A recycled holder must not keep the icon of an earlier group.
                    Glide.with(activity).clear(viewRecycleHolder.groupIV);
                    viewRecycleHolder.groupIV.setImageResource(R.mipmap.glide_square_default);
                }
            }
            // The group id is kept on the icon so the shared click logic reads it from the tapped
            // view.
            viewRecycleHolder.groupIV.setTag(R.id.tag_id,id);
            viewRecycleHolder.groupIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Turns the tag back into an int. Tapping the id-0 entry sends groupId 0, the
                    // same value the arguments default to.
                    int gId = Integer.parseInt(String.valueOf(v.getTag(R.id.tag_id)));
                    Log.e(TAG,"id--->"+gId);
                    showProgress();
                    page = 1;
                    groupId = gId;
                    // filterStatus and loadMore are left as they are, so the answer is handled as
                    // a fresh load under the current filter.
                    defaultId = 0;

                    materialViewModel.requestMaterialList(page,DEFAULT_ITEM_SIZE,type,groupId,defaultId,filterStatus);
                }
            });
        }

        @Override
        public int getItemCount() {
            return groupLists.size();
        }
    }

    /**
     * Holds the icon and background container of one group in the strip.
     */
    private class ViewRecycleHolder extends RecyclerView.ViewHolder {
        RoundImageView groupIV;
        RelativeLayout parentRL;
        public ViewRecycleHolder(@NonNull View itemView) {
            super(itemView);
            groupIV = itemView.findViewById(R.id.groupIV);
            parentRL = itemView.findViewById(R.id.parentRL);
        }
    }
}
