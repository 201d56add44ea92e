/*
 * Shows the promotion detail of one goods item, whose id comes in the "id" intent extra. onCreate
 * binds views and click handlers, builds the bottom action sheet, then asks HotPushViewModel for
 * the detail and for a code image, and observes both results. The detail observer fills the image
 * banner, prices, level banner, promotion and delivery rows and an HTML description page. It also
 * fills two copies of a share poster: one shown in a dialog, and one detached copy that is
 * measured and drawn into a bitmap when the user saves. Values reach the click handlers through
 * view tags under R.id.object_tag, so those tags stay empty until a successful detail arrives.
 */
package com.sollario.manager.androidclient.ui.hotpush;

import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.adapter.WebviewPagerAdapter;
import com.sollario.manager.androidclient.bean.ExtensionDetailBean;
import com.sollario.manager.androidclient.bean.SignInBean;
import com.sollario.manager.androidclient.constants.APIConst;
import com.sollario.manager.androidclient.material.MaterialListActivity;
import com.sollario.manager.androidclient.ui.course.CourseActivity;
import com.sollario.manager.androidclient.ui.fragments.WebViewFragment;
import com.sollario.manager.androidclient.ui.recharge.RechargeActivity;
import com.sollario.manager.androidclient.utils.CustomDialog;
import com.sollario.manager.androidclient.utils.StatusBarUtil;
import com.sollario.manager.androidclient.utils.ToastUtils;
import com.sollario.manager.androidclient.utils.Util;
import com.sollario.manager.androidclient.utils.pref.PrefManager;
import com.sollario.manager.androidclient.views.AutoHeightViewPager;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * description：推广详情.
 */
public class ExtensionDetailActivity extends FragmentActivity {

    private static final String TAG = "ExtensionDetailActivity";
    /**
     * Intent extra key for the goods id, passed as a string; the material handler later parses the
     * same id as an int.
     */
    public static final String EXTENSION_ID="id";
    /**
     * HTML shell wrapped around the server description: it disables zoom and stretches every img
     * to full width with auto height; endHtml closes the shell.
     */
    private String startHtml = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,minimum-scale=1.0,maximum-scale=1.0, user-scalable=no;\"/><style>body{ margin:3px;padding:0px;} p{ margin: 0px; padding:0px; } img{width: 100%;height:auto !important;border:none; vertical-align:middle;-ms-interpolation-mode: bicubic; vertical-align: middle; border: 0 none;}</style></head><body>";
    private String endHtml = "</body></html>";
    private Banner banner;
    private ImageView backIV,shopIV;
    private HotPushViewModel hotPushViewModel;
    private TextView bannerNumTV, levelTipTV,levelTipPriceTV,earnPriceTV, nextLevelTipTV, taxTipTV, promotionDesTV, deliveryDesTV, goodsNameTV, taxTipTV1;
    private TextView upgradeTV, posterNameTV1, posterNameTV, myNameTV1, myNameTV, posterPriceTV1, posterPriceTV, oldPriceTV, oldPriceTV1, savePosterTV;
    private LinearLayout levelBgLL, promotionLL, deliveryLL, videoLL, materialLL, posterLL, shareLL,extensionBottomLL;
    private AutoHeightViewPager webHeightViewPager;
    /**
     * Fields ending in 1 belong to posterView1, the layout used for saving; the others belong to
     * posterView, the dialog content.
     */
    private ImageView memberLevelIV, linkIV, brandIV, posterIMGIV, posterCodeIV, linkIV1, brandIV1, posterIMGIV1, posterCodeIV1;
    /**
     * Stays empty when the extra is missing; then no request is sent, but both observers are still
     * registered.
     */
    private String extensionId = "";
    private WebviewPagerAdapter webviewPagerAdapter;
    private Dialog extensionBottomDialog,posterDialog;
    /**
     * needSaveView1 is the region of the detached poster that is drawn into the saved image.
     */
    private View extensionBottomView,posterView,posterView1,needSaveView,needSaveView1;

    /**
     * Full banner image URLs; the size of this list is the total in the "n / total" page counter.
     */
    private List<String> imageList = new ArrayList<>();
    /**
     * One title, for the single description page the pager shows.
     */
    private String mTitles[] = {
            "推广详情"
    };
    /**
     * Holds at most one WebViewFragment and is cleared on every detail delivery.
     */
    private List<Fragment> fragmentList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extension_detail);
        // The ViewModel is scoped to this activity, so both requests and their results belong to
        // this screen's lifecycle.
        hotPushViewModel = ViewModelProviders.of(this).get(HotPushViewModel.class);
        StatusBarUtil.setStatusViewAttr(findViewById(R.id.view_need_offset), this);
        StatusBarUtil.setLightMode(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // screenWidth must be set before initView, which sizes the banner from it; screenHeight is
        // a 16:9 portrait height derived from the width, e.g. 1080 gives 1080 * 16 / 9 = 1920, and
        // is only used to measure the poster in createBitmap.
        screenWidth = dm.widthPixels;
        screenHeight = screenWidth * 16 / 9;

        Log.e(TAG, "screenWidth--->" + screenWidth);
        Log.e(TAG, "screenHeight--->" + screenHeight);
        // Order matters: listeners need the views found in initView, and the observer sets tags on
        // videoLL, materialLL and posterLL, which exist only after initExtensionBottomView.
        initView();
        initEvent();
        initExtensionBottomView();
        extensionId = getIntent().getStringExtra(EXTENSION_ID);
        Log.e(TAG, "extensionId--->" + extensionId);
        if (!TextUtils.isEmpty(extensionId)) {
            // Two independent requests; their results come back through the two observers in
            // subscribeExtensionDetailInfo, in either order.
            hotPushViewModel.requestExtensionInfo(extensionId);
            hotPushViewModel.requestImageCode(extensionId);
        }
        subscribeExtensionDetailInfo();
    }

    private void initView(){
        banner = findViewById(R.id.banner);
        // Makes the banner square, as high as the screen is wide, e.g. 1080 x 1080 pixels.
        banner.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth));
        bannerNumTV = findViewById(R.id.bannerNumTV);
        backIV = findViewById(R.id.backIV);
        shopIV = findViewById(R.id.shopIV);
        levelTipTV = findViewById(R.id.levelTipTV);
        levelTipPriceTV = findViewById(R.id.levelTipPriceTV);
        earnPriceTV = findViewById(R.id.earnPriceTV);
        goodsNameTV = findViewById(R.id.goodsNameTV);
        levelBgLL = findViewById(R.id.levelBgLL);
        memberLevelIV = findViewById(R.id.memberLevelIV);
        nextLevelTipTV = findViewById(R.id.nextLevelTipTV);
        upgradeTV = findViewById(R.id.upgradeTV);
        promotionLL = findViewById(R.id.promotionLL);
        deliveryLL = findViewById(R.id.deliveryLL);
        promotionDesTV = findViewById(R.id.promotionDesTV);
        deliveryDesTV = findViewById(R.id.deliveryDesTV);
        webHeightViewPager = findViewById(R.id.webHeightViewPager);
        extensionBottomLL = findViewById(R.id.extensionBottomLL);
        // Both poster layouts are inflated without a parent. posterView later becomes the poster
        // dialog's content; posterView1 is never attached to a window and is only measured, laid
        // out and drawn by createBitmap.
        posterView = LayoutInflater.from(this).inflate(R.layout.layout_poster,null);
        posterView1 = LayoutInflater.from(this).inflate(R.layout.layout_poster_download, null);
        linkIV = posterView.findViewById(R.id.linkIV);
        linkIV1 = posterView1.findViewById(R.id.linkIV);
        brandIV = posterView.findViewById(R.id.brandIV);
        brandIV1 = posterView1.findViewById(R.id.brandIV);
        myNameTV = posterView.findViewById(R.id.myNameTV);
        myNameTV1 = posterView1.findViewById(R.id.myNameTV);
        posterIMGIV = posterView.findViewById(R.id.posterIMGIV);
        posterIMGIV1 = posterView1.findViewById(R.id.posterIMGIV);
        posterNameTV = posterView.findViewById(R.id.posterNameTV);
        posterNameTV1 = posterView1.findViewById(R.id.posterNameTV);
        taxTipTV = posterView.findViewById(R.id.taxTipTV);
        taxTipTV1 = posterView1.findViewById(R.id.taxTipTV);
        posterPriceTV = posterView.findViewById(R.id.posterPriceTV);
        posterPriceTV1 = posterView1.findViewById(R.id.posterPriceTV);
        oldPriceTV = posterView.findViewById(R.id.oldPriceTV);
        oldPriceTV1 = posterView1.findViewById(R.id.oldPriceTV);
        posterCodeIV = posterView.findViewById(R.id.posterCodeIV);
        posterCodeIV1 = posterView1.findViewById(R.id.posterCodeIV);
        // The save button exists only in the dialog layout, but saving draws the other, detached
        // copy.
        savePosterTV = posterView.findViewById(R.id.savePosterTV);
        needSaveView = posterView.findViewById(R.id.needSaveView);
        needSaveView1 = posterView1.findViewById(R.id.needSaveView);
    }

    private void initEvent(){
        backIV.setOnClickListener(view -> finish());

        levelBgLL.setOnClickListener(v -> {
            // The tag is the Integer upgrade level set by the detail observer, turned back into an
            // int: 3 launches the level page of the mini-program, 4 opens RechargeActivity, and
            // any other value does nothing.
            int upgradeLevel = Integer.parseInt(String.valueOf(v.getTag(R.id.object_tag)));
            if (upgradeLevel==3){
                // The WeChat API object is created and registered with the app id on every click,
                // before any request is sent.
                IWXAPI api = WXAPIFactory.createWXAPI(ExtensionDetailActivity.this, "YOUR_WX_APP_ID");
                api.registerApp("YOUR_WX_APP_ID");
                // Opens WeChat first, then sends the launch request for the release build of the
                // mini-program named by APIConst.WX_GH_ID.
                api.openWXApp();
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = APIConst.WX_GH_ID;
                req.path = "personalInformation/pages/user/level/level";
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                api.sendReq(req);
            }else if (upgradeLevel==4){//充值
                Intent intent = new Intent(ExtensionDetailActivity.this, RechargeActivity.class);
                startActivity(intent);
            }
        });

        // Only the confirm button of this dialog launches the shop mini-program; cancel just
        // closes it.
        shopIV.setOnClickListener(v -> CustomDialog.showDialog(ExtensionDetailActivity.this, "", "是否前往“好物商城”小程序？", "确认", "取消", (dialog, which) -> {
            dialog.dismiss();
            Log.e(TAG, "---确认---");
            IWXAPI api = WXAPIFactory.createWXAPI(ExtensionDetailActivity.this, "YOUR_WX_APP_ID");
            api.registerApp("YOUR_WX_APP_ID");
            api.openWXApp();
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = APIConst.WX_GH_ID;
            // The page path carries the goods id and the signed-in member's invite code, in the
            // same format shareWXMin uses; e.g. id 57 and code AB12 give
            // ...detail?share=1&id=57&invite_code=AB12.
            req.path = "pages/goods/detail/detail?share=1&id=" + extensionId + "&invite_code=" + SignInBean.getInstance().getMemberData().getInviteCode();
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
            api.sendReq(req);
        }, (dialog, which) -> dialog.dismiss()));

        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position counts from zero, so the second of four images shows "2 / 4".
                bannerNumTV.setText(String.valueOf(position + 1) + " / " + imageList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The tag holds the promotion text, set only when that text is non-empty; otherwise the
        // row is hidden.
        promotionLL.setOnClickListener(v ->Util.showBottomTaxExplainDialog(ExtensionDetailActivity.this,"促销信息",String.valueOf(v.getTag(R.id.object_tag))));

        deliveryLL.setOnClickListener(v -> Util.showBottomTaxExplainDialog(ExtensionDetailActivity.this,"配送信息",String.valueOf(v.getTag(R.id.object_tag))));

        // The sheet is built in onCreate before any click can happen; the isShowing check avoids
        // showing it twice.
        extensionBottomLL.setOnClickListener(v -> {
            if (extensionBottomDialog!=null&&!extensionBottomDialog.isShowing()){
                extensionBottomDialog.show();
            }
        });

        // Draws the detached copy rather than the visible poster; saveImage builds its own
        // timestamped file name.
        savePosterTV.setOnClickListener(v -> saveImage(createBitmap(needSaveView1),SignInBean.getMemberId()));
    }

    private void initExtensionBottomView(){
        // Bottom sheet: a dialog pinned to the bottom edge, full width, content height, closed by
        // a touch outside.
        extensionBottomDialog = new Dialog(this, R.style.ShareDialog);
        extensionBottomView = LayoutInflater.from(this).inflate(R.layout.layout_bottom_extension, null);
        extensionBottomDialog.setContentView(extensionBottomView);

        Window window = extensionBottomDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.PopupWindowStyle);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        extensionBottomDialog.setCanceledOnTouchOutside(true);

        videoLL = extensionBottomView.findViewById(R.id.videoLL);
        videoLL.setOnClickListener(v -> {
            // The tag is the course id from the detail. A null tag or "0" shows a toast that no
            // course exists; any other id opens CourseActivity, which is passed the goods id, not
            // the course id.
            Object objectId = v.getTag(R.id.object_tag);
            if (objectId!=null){
                String videoId=String.valueOf(objectId);
                Log.e(TAG, "videoId--->" + videoId);
                if ("0".equals(videoId)){
                    ToastUtils.show(getApplicationContext(),"暂无相关课程信息");
                    return;
                }
                Intent intent = new Intent(this, CourseActivity.class);
                intent.putExtra("goods_id", extensionId);
                startActivity(intent);
            }else {
                ToastUtils.show(getApplicationContext(),"暂无相关课程信息");
            }
        });

        materialLL = extensionBottomView.findViewById(R.id.materialLL);
        materialLL.setOnClickListener(v -> {
            Object objectId = v.getTag(R.id.object_tag);
            if (objectId!=null){
                // The material id tag is parsed as an int, and 0 shows a toast. Otherwise
                // MaterialListActivity receives the goods id, parsed to int, under "E_Id".
                int materialId=Integer.parseInt(String.valueOf(objectId));
                Log.e(TAG, "materialId--->" + materialId);
                if (materialId==0){
                    ToastUtils.show(getApplicationContext(),"暂无相关素材信息");
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(this, MaterialListActivity.class);
                intent.putExtra("E_Id", Integer.parseInt(extensionId));
                startActivity(intent);
            }else {
                ToastUtils.show(getApplicationContext(),"暂无相关素材信息");
            }
        });

        posterLL = extensionBottomView.findViewById(R.id.posterLL);
        posterLL.setOnClickListener(v -> {
            // The tag is the poster URL, set only when the detail has a poster image, so without
            // one nothing opens. The dialog is created once on first use and reused afterwards,
            // always showing posterView.
            Object objectId = v.getTag(R.id.object_tag);
            if (objectId!=null){
                String posterImg=String.valueOf(objectId);
                Log.e(TAG, "posterImg--->" + posterImg);
                if (posterDialog ==null){
                    posterDialog = new Dialog(this,R.style.customDialog);
                    posterDialog.setCanceledOnTouchOutside(true);
                    posterDialog.setCancelable(true);
                    posterDialog.setContentView(posterView);
                }
                if (!posterDialog.isShowing()){
                    posterDialog.show();
                }
            }
        });

        shareLL = extensionBottomView.findViewById(R.id.shareLL);
        // Loads the poster image and shares a mini-program card; see shareWXMin.
        shareLL.setOnClickListener(v -> shareWXMin());

        TextView cancelTV = extensionBottomView.findViewById(R.id.cancelTV);
        cancelTV.setOnClickListener(v -> {
            if (extensionBottomDialog!=null&&extensionBottomDialog.isShowing()){
                extensionBottomDialog.dismiss();
            }
        });
    }

    private void showBannerInfo() {
        // Sets the URL list and a loader that fetches each entry with Glide; start() comes last,
        // after both are in place.
        banner.setImages(imageList);
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                Glide.with(context).load(path).into(imageView);
            }
        });

        banner.start();
    }

    private void subscribeExtensionDetailInfo() {
        hotPushViewModel.getExtensionDetailCallback().observe(this, extensionDetailBean -> {
            // A failed result only shows the server's message; the screen keeps whatever it showed
            // before.
            if (extensionDetailBean.isSuccessful()) {
                ExtensionDetailBean.ExtensionData extensionData = extensionDetailBean.getData();
                if (extensionData!=null){
                    // Goods without pictures still show their other details.
                    List<ExtensionDetailBean.ImagesList> imagesLists = extensionData.getImgsList() == null ? new ArrayList<>() : extensionData.getImgsList();
                    if (imagesLists!=null){
                        // With no images, showBannerInfo is skipped and the banner keeps whatever
                        // it showed before.
                        int imgSize = imagesLists.size();
                        // A repeated delivery (after a recreation) replaces the banner images and the description page.
                        imageList.clear();
                        fragmentList.clear();
                        Iterator<ExtensionDetailBean.ImagesList> imageIterator = imagesLists.iterator();
                        while (imageIterator.hasNext()) {
                            ExtensionDetailBean.ImagesList image = imageIterator.next();
                            // Each relative image path is prefixed with the fixed CDN base; unlike
                            // the poster and brand images, no check for an existing http prefix is
                            // made here.
                            imageList.add("https://cdn.shop.example/"+image.getImg());
                        }

                        if (imgSize>0){
                            showBannerInfo();
                        }

                        levelTipTV.setText(extensionData.getLevelNameStr());
                        levelTipPriceTV.setText("¥"+extensionData.getVipPrice());
                        posterPriceTV.setText("¥"+extensionData.getPrice());
                        // isCross "1" selects the tax label and any other value the fee label;
                        // e.g. isCross "1" with amount 12.5 gives "(含综合税¥12.5)". Both poster
                        // copies get the same text.
                        taxTipTV.setText("(含综合"+("1".equals(extensionData.getIsCross())?"税¥":"费¥")+extensionData.getTaxationAmount()+")");
                        taxTipTV1.setText("(含综合"+("1".equals(extensionData.getIsCross())?"税¥":"费¥")+extensionData.getTaxationAmount()+")");
                        posterPriceTV1.setText("¥"+extensionData.getPrice());
                        earnPriceTV.setText("¥"+extensionData.getComission());
                        goodsNameTV.setText(extensionData.getTitle());
                        posterNameTV.setText(extensionData.getTitle());
                        posterNameTV1.setText(extensionData.getTitle());
                        int upgradeLevel=extensionData.getUpgradeLevel();
                        // The level is stored for the levelBgLL click handler. 3 and 4 show an
                        // upgrade banner with its own colours and the commission to be gained; any
                        // other level hides the banner.
                        levelBgLL.setTag(R.id.object_tag,upgradeLevel);
                        if (upgradeLevel==3){
                            levelBgLL.setVisibility(View.VISIBLE);
                            levelBgLL.setBackgroundResource(R.drawable.bg_upgrade_c);
                            memberLevelIV.setImageResource(R.mipmap.icon_level_d);
                            nextLevelTipTV.setText("升级D店最多可赚 ¥"+extensionData.getUpgradeComission());
                            nextLevelTipTV.setTextColor(getResources().getColor(R.color.txt_color_153161));
                            upgradeTV.setTextColor(getResources().getColor(R.color.txt_color_153161));
                        }else if (upgradeLevel==4){
                            levelBgLL.setVisibility(View.VISIBLE);
                            levelBgLL.setBackgroundResource(R.drawable.bg_upgrade_d);
                            memberLevelIV.setImageResource(R.mipmap.icon_level_sd);
                            nextLevelTipTV.setText("升级SD店最多可赚 ¥"+extensionData.getUpgradeComission());
                            nextLevelTipTV.setTextColor(getResources().getColor(R.color.txt_color_945357));
                            upgradeTV.setTextColor(getResources().getColor(R.color.txt_color_945357));
                        }else {
                            levelBgLL.setVisibility(View.GONE);
                        }
                        String consumingBestowal=extensionData.getConsumingBestowal();
                        // The promotion row appears only for non-empty text, and the same text is
                        // stored as the tag for its explanation dialog; the delivery row below
                        // follows the same rule.
                        if (!TextUtils.isEmpty(consumingBestowal)){
                            promotionLL.setVisibility(View.VISIBLE);
                            promotionLL.setTag(R.id.object_tag,consumingBestowal);
                            promotionDesTV.setText(consumingBestowal);
                        }else {
                            promotionLL.setVisibility(View.GONE);
                        }

                        String deliveryExplain=extensionData.getDeliveryExplain();
                        if (!TextUtils.isEmpty(deliveryExplain)){
                            deliveryLL.setVisibility(View.VISIBLE);
                            deliveryLL.setTag(R.id.object_tag,deliveryExplain);
                            deliveryDesTV.setText(deliveryExplain);
                        }else {
                            deliveryLL.setVisibility(View.GONE);
                        }

                        // The description is wrapped in the HTML shell and shown by one
                        // WebViewFragment; a new adapter replaces the previous one on each
                        // delivery.
                        if (!TextUtils.isEmpty(extensionData.getDescription())){
                            WebViewFragment fragment = new WebViewFragment();
                            fragment.setWebUrl(startHtml + extensionData.getDescription() + endHtml);
                            fragmentList.add(fragment);
                            webviewPagerAdapter = new WebviewPagerAdapter(getSupportFragmentManager(), mTitles, fragmentList);
                            webHeightViewPager.setAdapter(webviewPagerAdapter);
                        }

                        String courseId=extensionData.getCourseId();
                        // The course id may be null or "0"; the video handler turns both into a
                        // toast.
                        videoLL.setTag(R.id.object_tag,courseId);

                        String materialId=extensionData.getMaterialId();
                        materialLL.setTag(R.id.object_tag,materialId);

                        // posterImageUrl is also the image shareWXMin loads as its thumbnail.
                        // Relative paths get the CDN base; when the field is empty, no tag is set
                        // and the poster dialog cannot open.
                        posterImageUrl=extensionData.getImg();
                        if (!TextUtils.isEmpty(posterImageUrl)){
                            if (!posterImageUrl.startsWith("http")){
                                posterImageUrl="https://cdn.shop.example/"+posterImageUrl;
                            }
                            posterLL.setTag(R.id.object_tag,posterImageUrl);
                            Glide.with(this).load(posterImageUrl).into(posterIMGIV);
                            // The download poster is never attached, so Glide gets the size that
                            // createBitmap draws the picture at: screen width less 2 x 15dp, 260dp high.
                            Glide.with(this).load(posterImageUrl).override(screenWidth - Util.dipToPx(this, 30), Util.dipToPx(this, 260)).into(posterIMGIV1);
                        }

                        // The same brand image feeds both poster copies. When it is missing, the
                        // link icon of that copy is made INVISIBLE, so it keeps its space in the
                        // layout.
                        String brandImg1=extensionData.getBrandImg();
                        String brandImg2=extensionData.getBrandImg();
                        if (!TextUtils.isEmpty(brandImg1)){
                            String brandImg=brandImg1;
                            if (!brandImg1.startsWith("http")){
                                brandImg="https://cdn.shop.example/"+brandImg1;
                            }
                            Glide.with(this).load(brandImg).into(brandIV);
                        }else {
                            linkIV.setVisibility(View.INVISIBLE);
                        }

                        if (!TextUtils.isEmpty(brandImg2)){
                            if (!brandImg2.startsWith("http")){
                                brandImg2="https://cdn.shop.example/"+brandImg2;
                            }
                            Glide.with(this).load(brandImg2).into(brandIV1);
                        }else {
                            linkIV1.setVisibility(View.INVISIBLE);
                        }

                        // The user name is read from preferences under "userName" and shown on
                        // both poster copies.
                        String userName = PrefManager.getPrefString("userName");
                        myNameTV.setText(userName);
                        myNameTV1.setText(userName);
                        oldPriceTV.setText("原价 ¥" + extensionData.getOriginalPrice());
                        oldPriceTV1.setText("原价 ¥" + extensionData.getOriginalPrice());
                        // Both original prices are drawn struck through.
                        oldPriceTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        oldPriceTV1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    }

                }

            } else {
                ToastUtils.show(getApplicationContext(), extensionDetailBean.getMsg());
            }
        });

        // The code image result is treated as a URL or a relative path and loaded into the code
        // view of both poster copies; a failure only shows the server's message.
        hotPushViewModel.getExtensionCodeCallback().observe(this,codeBean->{
            if (codeBean.isSuccessful()){
                String base64Data=codeBean.getBase64Data();
                if (!TextUtils.isEmpty(base64Data)){
                    if (!base64Data.startsWith("http")){
                        base64Data="https://cdn.shop.example/"+base64Data;
                    }
                    Glide.with(this).load(base64Data).into(posterCodeIV);
                    Glide.with(this).load(base64Data).into(posterCodeIV1);
                }
            }else {
                ToastUtils.show(getApplicationContext(), codeBean.getMsg());
            }
        });

    }

    /**
     * Reuses the bitmap stored in the view's cacheBitmapKey tag while it matches the view's
     * current size; otherwise it recycles the old one and creates a new ARGB_8888 bitmap of that
     * size. The view must already have a non-zero size, because Bitmap.createBitmap rejects zero
     * dimensions. Callers share the returned bitmap, so each later call overwrites it.
     */
    public Bitmap getMagicDrawingCache(View view){
        Bitmap.Config bitmapConfig=Bitmap.Config.ARGB_8888;
        Bitmap bitmap = (Bitmap) view.getTag(R.id.cacheBitmapKey);
        Boolean cacheDrawn = (Boolean) view.getTag(R.id.cacheBitmapDirtyKey);
        int vwidth = view.getWidth();
        int vheight = view.getHeight();
        if ((bitmap == null) || (bitmap.getWidth() != vwidth) || (bitmap.getHeight() != vheight)) {
            if ((bitmap != null) && (!bitmap.isRecycled())) {
                bitmap.recycle();
            }
            bitmap = Bitmap.createBitmap(vwidth, vheight, bitmapConfig);

            view.setTag(R.id.cacheBitmapKey,bitmap);
            cacheDrawn=true;
        }
        if (!cacheDrawn){

        }
        // Clears to transparent so pixels from an earlier draw do not show through the transparent
        // parts of the view.
        bitmap.eraseColor(getResources().getColor(android.R.color.transparent));
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        view.setTag(R.id.cacheBitmapDirtyKey,false);

        return bitmap;
    }


    private String posterImageUrl = "";
    /**
     * Both values are set in onCreate before any view work.
     */
    private int screenWidth, screenHeight;

    /**
     * 根据View获得Bitmap
     */
    private Bitmap createBitmap(View v) {
        //使用getDrawingCache()方法时需要注意:View的width或者height为0时,无法获得Bitmap
        v.setDrawingCacheEnabled(true);

        /**
         * 指定View大小
         */
        int width = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY);
        // Measures the detached view at exactly screenWidth x screenHeight (e.g. 1080 x 1920) so
        // it has a size despite having no parent; layout then places it at the origin, and the
        // cache is built from that size.
        int height = View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.EXACTLY);
        v.measure(width, height);

        /**
         * 设置View位置及宽高
         */
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());

        /**
         * 构建新Bitmap
         */
        v.buildDrawingCache();

        // The returned bitmap belongs to the view's drawing cache, so it is rebuilt each time the
        // view's cache is rebuilt.
        return v.getDrawingCache();
    }

    /**
     * Uses the view's current size, so the view must already be laid out; white is painted first
     * so transparent areas come out white.
     */
    public Bitmap createBitmapScrollView(View v) {
        /**
         * 构建Bitmap
         */
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);

        /**
         * 画布
         */
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        v.draw(canvas);

        return bitmap;
    }

    /**
     * 分享小程序
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            // Share errors show a toast with the error text and log the throwable.
            ToastUtils.show(ExtensionDetailActivity.this, "失败" + throwable.getMessage());
            Log.e(TAG, "Throwable--->" + throwable.toString());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtils.show(ExtensionDetailActivity.this, "取消了");
        }
    };

    /**
     * 分享到微信小程序
     */
    private void shareWXMin() {

        // The card is sent only from onResourceReady, so if the poster image fails to load, for
        // example before the detail has arrived, nothing is shared.
        Glide.with(this).asBitmap().load(posterImageUrl).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                UMMin umMin = new UMMin("https://www.baidu.com/");

                UMImage umImage = new UMImage(ExtensionDetailActivity.this, resource);
                umMin.setThumb(umImage);

                // The title is the goods name the detail observer put into goodsNameTV.
                umMin.setTitle(goodsNameTV.getText().toString());
                umMin.setDescription("小程序消息描述");
                // Same page path and invite code format as the shop dialog's mini-program launch.
                String minPath = "pages/goods/detail/detail?share=1&id=" + extensionId + "&invite_code=" + SignInBean.getInstance().getMemberData().getInviteCode();
                Log.e("ExtensionDetailActivity", "minPath:" + minPath);
                umMin.setPath(minPath);

                umMin.setUserName(APIConst.WX_GH_ID);

                // Shares the card to a WeChat chat through the Umeng share library; the outcome
                // goes to shareListener.
                new ShareAction(ExtensionDetailActivity.this)
                        .withMedia(umMin)
                        .setPlatform(SHARE_MEDIA.WEIXIN)//传入平台
                        .setCallback(shareListener)//回调监听器
                        .share();
            }
        });
    }
    /**
     * 保存图片到相册
     */
    private void saveImage(Bitmap bmp, String fileName) {
        Log.e("ExtensionDetailActivity", "===saveImage===");
        // The fileName argument is replaced by a timestamped name, e.g. MS_ShopApp_<current
        // millis>.jpg in the ShopApp folder of external storage.
        fileName = "MS_ShopApp_" + System.currentTimeMillis() + ".jpg";
        String storePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ShopApp";
        File appDir = new File(storePath);
        String saveImagePath = null;
        boolean success = true;

        if (!appDir.exists()) {//判断文件夹是否存在，如果不存在则创建
            Log.e("ExtensionDetailActivity", "保存的路径文件夹不存在");
            // If the folder cannot be created, nothing is written and no toast is shown.
            success = appDir.mkdirs();

        }
        Log.e("ExtensionDetailActivity", "success---->" + success);
        if (success) {
            File file = new File(storePath, fileName);
            saveImagePath = file.toString();
            Log.e("ExtensionDetailActivity", "saveImagePath:" + saveImagePath);
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(file);
                Log.e("ExtensionDetailActivity", "fileOutputStream--->" + fileOutputStream);
                if (null != fileOutputStream) {
                    // Writes the bitmap as a JPEG at quality 100.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    Log.e("ExtensionDetailActivity", "执行保存图片核心代码");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("ExtensionDetailActivity", "e-->" + e.toString());
                // On an exception, the finally block still closes the stream, and the early return
                // skips the media scan and the success toast.
                return;
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached only after the file has been written; the media scan makes the image appear
            // in the gallery.
            galleryAddPic(saveImagePath);
            ToastUtils.show(getApplicationContext(), "图片已经保存到相册");

            // Closes the poster dialog once the image is saved.
            if (posterDialog != null && posterDialog.isShowing()) {
                posterDialog.dismiss();
            }
        }
    }

    /**
     * 通知媒体库扫描已保存的图片文件，使其出现在相册中。
     *
     * @param imagePath 图片文件路径
     */
    private void galleryAddPic(String imagePath) {
        // Sends the saved file's URI to the media scanner in a broadcast so it indexes that one
        // file.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(imagePath);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }
}
