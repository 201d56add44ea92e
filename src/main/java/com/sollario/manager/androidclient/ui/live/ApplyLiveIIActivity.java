/*
 * Collects a half-body, full-body and environment photo plus a short recorded video for a streamer
 * application, uploads each, and submits the resulting remote keys together with the update id
 * from the launching intent. Photos are picked with Matisse, compressed by Luban, and uploaded on
 * a worker thread through ImageUploadUtil; the result is posted to the handler, which stores it as
 * the view's object_tag. The video comes from RecordedActivity and goes through the Qiniu
 * UploadManager using the token fetched at start. Each view's object_tag is the only record of an
 * upload, and submit refuses to post until all four tags are set. When a live id is passed, the
 * detail callback fills those tags and previews from an earlier application.
 */
package com.sollario.manager.androidclient.ui.live;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.base.BaseActivity;
import com.sollario.manager.androidclient.base.Global;
import com.sollario.manager.androidclient.bean.LiveDetailBean;
import com.sollario.manager.androidclient.constants.PermissionsManager;
import com.sollario.manager.androidclient.glide.GlideEngine;
import com.sollario.manager.androidclient.ui.usercenter.usercenter.RuleDetailActivity;
import com.sollario.manager.androidclient.utils.FileUtil;
import com.sollario.manager.androidclient.utils.ImageUploadUtil;
import com.sollario.manager.androidclient.utils.ToastUtils;
import com.sollario.manager.androidclient.utils.pref.PrefManager;
import com.zhaoss.weixinrecorded.activity.RecordedActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 直播申请Ⅱ
 */
public class ApplyLiveIIActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ApplyLiveIIActivity";
    //直播ID的传参键
    public static final String LIVE_ID = "id";
    /**
     * Intent extra key for the update id; the value is read once in onCreate and handed unchanged
     * to postLiveII on submit.
     */
    public static final String UPDATE_ID = "updateId";
    /**
     * These request codes also serve as the handler's message `what` values, so an upload
     * finishing on a worker thread can tell the handler which image view it belongs to.
     */
    public static final int REQUEST_CODE_CHOOSE_SBS = 17;
    public static final int REQUEST_CODE_CHOOSE_QS = 18;
    public static final int REQUEST_CODE_CHOOSE_HJ = 19;
    /**
     * Used only for the recorder started with startActivityForResult; the video upload itself does
     * not go through the handler.
     */
    public static final int REQUEST_CODE_CHOOSE_VIDEO = 20;

    private TextView huiAgreementTV;
    private CheckBox checkbox;
    private Button submitBtn;
    /**
     * For each image view, object_tag holds the uploaded picture's key or URL, and submit treats a
     * null tag as not yet uploaded.
     */
    private ImageView halfBodyIV;//半身图
    private ImageView allBodyIV;//全身图
    private ImageView environmentIV;//环境图
    /**
     * Carries two tags: object_tag_local is the recorded file's local path, and object_tag is the
     * remote URL that submit sends.
     */
    private ImageView videoIV;//登记短视频的上传

    //提交申请时带上的更新ID
    private String updateId = "";
    //外面传过来的直播ID
    private String liveId = "";

    /**
     * Built once in initQiNiu and used only for the video upload; photos are uploaded through
     * ImageUploadUtil instead.
     */
    private UploadManager uploadManager;
    /**
     * Starts empty and is replaced only when the token callback reports errcode 0; the video
     * upload uses whatever value the field holds at that moment.
     */
    private String qiNiuToken = "";//七牛token

    /**
     * Obtained from ViewModelProviders, so the same instance, along with its LiveData, outlives
     * configuration changes of this activity.
     */
    private LiveViewModel liveViewModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_apply_2);
        setTitle("主播申请");
        liveViewModel = ViewModelProviders.of(this).get(LiveViewModel.class);

        // initView has to run before initEvent, because the listeners attach to the views it looks
        // up, and initQiNiu has to run before any video upload can start.
        initView();
        initEvent();
        initQiNiu();
        // TextUtils.isEmpty accepts null, so a missing extra simply skips the detail request.
        liveId = getIntent().getStringExtra(LIVE_ID);
        // A missing extra replaces the initial empty string with null, and that null is what
        // reaches postLiveII.
        updateId = getIntent().getStringExtra(UPDATE_ID);
        if (!TextUtils.isEmpty(liveId)) {
            // This progress display is closed by dismissProgress at the top of the detail
            // observer, on both success and failure.
            showProgress();
            liveViewModel.requestLiveDetail(liveId);
        }
        //先请求七牛token
        liveViewModel.requestQiNiuToken();
        // The observers are registered after the requests go out; LiveData still hands a value set
        // earlier to an observer once the activity reaches the started state.
        subscribeLiveInfo();
    }

    private void initView() {
        halfBodyIV = findViewById(R.id.halfBodyIV);
        allBodyIV = findViewById(R.id.allBodyIV);
        environmentIV = findViewById(R.id.environmentIV);
        videoIV = findViewById(R.id.videoIV);
        huiAgreementTV = findViewById(R.id.huiAgreementTV);
        checkbox = findViewById(R.id.checkbox);
        submitBtn = findViewById(R.id.submitBtn);
    }

    /**
     * The checkbox gets no listener; its state is read only when submit is pressed.
     */
    private void initEvent() {
        halfBodyIV.setOnClickListener(this);
        allBodyIV.setOnClickListener(this);
        environmentIV.setOnClickListener(this);
        videoIV.setOnClickListener(this);
        huiAgreementTV.setOnClickListener(this);
        submitBtn.setOnClickListener(this);

    }

    /**
     * 七牛初始化
     */
    private void initQiNiu() {
        // Default upload settings: 10 s connect timeout, 60 s response timeout, and HTTPS.
        Configuration config = new Configuration.Builder()
                .connectTimeout(10)// 链接超时10秒
                .useHttps(true)// 是否使用https上传域名
                .responseTimeout(60)// 服务器响应超时60秒
                .build();
        // 重用uploadManager。一般地，只需要创建一个uploadManager对象
        // 设置了服务器地址（测试环境）时，上传到该服务器代替七牛的上传域名
        String address = PrefManager.getPrefString(Global.PREF_KEY_HTTP_ADDRESS);
        if (!TextUtils.isEmpty(address)) config = new Configuration.Builder().zone(new FixedZone(new String[]{Uri.parse(address).getAuthority() + "/qiniu/upload"})).useHttps(address.startsWith("https")).build();
        uploadManager = new UploadManager(config, 3);
    }

    private void subscribeLiveInfo() {
        // Given {"errcode":0,"data":"abc"}, the token becomes "abc", while any nonzero errcode
        // leaves it as it was; a missing errcode reads as 0 and a missing data field reads as "",
        // so such a reply would store an empty token.
        liveViewModel.getQiNiuCallback().observe(this, s -> {
            Log.e(TAG, "token--->" + s);
            try {
                JSONObject jsonObject = new JSONObject(s);
                int errCode = jsonObject.optInt("errcode");
                String token = jsonObject.optString("data");
                if (errCode == 0) {
                    qiNiuToken = token;
                }
            } catch (JSONException e) {
                Log.e(TAG, "获取未读消息异常e:" + e.toString());
            }
        });
        //直播申请回调
        liveViewModel.getLiveIICallback().observe(this, s -> {
            Log.e(TAG, "s--->" + s);
            try {
                JSONObject jsonObject = new JSONObject(s);
                int errCode = jsonObject.optInt("errcode");
                String errMsg = jsonObject.optString("errmsg");
                ToastUtils.show(getApplicationContext(), errMsg);
                if (errCode == 0) {
                    finish();
                    startActivity(new Intent(this, ApplyListActivity.class));
                }
            } catch (JSONException e) {
                Log.e(TAG, "获取未读消息异常e:" + e.toString());
            }
        });
        //申请列表的详情数据回调
        liveViewModel.getLiveDetailCallback().observe(this, liveDetailBean -> {
            // Dismissed before the success check, so the spinner started in onCreate closes on
            // either outcome.
            dismissProgress();
            if (liveDetailBean.isSuccessful()) {
                LiveDetailBean.DetailData detailData = liveDetailBean.getData();
                if (detailData != null) {
                    //视频
                    String videoUrl = detailData.getAnchorVideo();
                    if (!TextUtils.isEmpty(videoUrl)) {
                        // The tag keeps the key exactly as returned, relative or absolute, so
                        // resubmitting sends the same value; the CDN prefix below is only used for
                        // display.
                        videoIV.setTag(R.id.object_tag, videoUrl);
                        if (!videoUrl.startsWith("http")) {
                            videoUrl = "https://cdn.live-app.example/" + videoUrl;
                        }
                        // Fetches a frame from the remote video to use as the preview, off the
                        // main thread; null leaves the view blank.
                        String thumbUrl = videoUrl;
                        new Thread(() -> {
                            Bitmap thumb = getVideoThumb(thumbUrl);
                            videoIV.post(() -> videoIV.setImageBitmap(thumb));
                        }).start();
                    }
                    //半身、全身、环境图
                    String[] pictureList = detailData.getAnchorPictureList();
                    if (pictureList != null && pictureList.length > 0) {
                        String sbsUrl = pictureList[0];
                        // A shorter array yields null for the positions it lacks, so such a view
                        // gets no tag and submit still asks for that picture.
                        String qsUrl = pictureList.length > 1 ? pictureList[1] : null;
                        String hjUrl = pictureList.length > 2 ? pictureList[2] : null;
                        if (!TextUtils.isEmpty(sbsUrl)) {
                            halfBodyIV.setTag(R.id.object_tag, sbsUrl);
                            if (!sbsUrl.startsWith("http")) {
                                sbsUrl = "https://cdn.live-app.example/" + sbsUrl;
                            }
                        }
                        Glide.with(this).load(sbsUrl).into(halfBodyIV);

                        if (!TextUtils.isEmpty(qsUrl)) {
                            allBodyIV.setTag(R.id.object_tag, qsUrl);
                            if (!qsUrl.startsWith("http")) {
                                qsUrl = "https://cdn.live-app.example/" + qsUrl;
                            }
                        }
                        Glide.with(this).load(qsUrl).into(allBodyIV);

                        if (!TextUtils.isEmpty(hjUrl)) {
                            environmentIV.setTag(R.id.object_tag, hjUrl);
                            if (!hjUrl.startsWith("http")) {
                                hjUrl = "https://cdn.live-app.example/" + hjUrl;
                            }
                        }
                        Glide.with(this).load(hjUrl).into(environmentIV);
                    }
                }
            } else {
                ToastUtils.show(getApplicationContext(),liveDetailBean.getMsg());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.huiAgreementTV:
                Intent intent = new Intent(this, RuleDetailActivity.class);
                //直播主播协议
                intent.putExtra("rule_type", 19);
                startActivity(intent);
                break;
            case R.id.halfBodyIV://半身图
                // Single-image picker that also allows camera capture through the app's
                // FileProvider authority; the request code tells onActivityResult which view
                // receives the upload.
                Matisse.from(this)
                        .choose(MimeType.ofImage())//相册图片显示
                        .countable(true)//true:选中后显示数字;false:选中后显示对号
                        .capture(true)//拍照
                        .captureStrategy(new CaptureStrategy(true, "com.sollario.manager.androidclient" +
                                ".provider"))//拍照
                        .maxSelectable(1)//可选择的最大数目
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .thumbnailScale(0.8f)
                        .imageEngine(new GlideEngine())
                        .forResult(REQUEST_CODE_CHOOSE_SBS);
                break;
            // Same picker as for the half-body image; only the request code differs, and it routes
            // the result to allBodyIV.
            case R.id.allBodyIV://全身图
                Matisse.from(this)
                        .choose(MimeType.ofImage())//相册图片显示
                        .countable(true)//true:选中后显示数字;false:选中后显示对号
                        .capture(true)//拍照
                        .captureStrategy(new CaptureStrategy(true, "com.sollario.manager.androidclient" +
                                ".provider"))//拍照
                        .maxSelectable(1)//可选择的最大数目
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .thumbnailScale(0.8f)
                        .imageEngine(new GlideEngine())
                        .forResult(REQUEST_CODE_CHOOSE_QS);
                break;
            // Same picker again; REQUEST_CODE_CHOOSE_HJ routes the result to environmentIV.
            case R.id.environmentIV://环境图
                Matisse.from(this)
                        .choose(MimeType.ofImage())//相册图片显示
                        .countable(true)//true:选中后显示数字;false:选中后显示对号
                        .capture(true)//拍照
                        .captureStrategy(new CaptureStrategy(true, "com.sollario.manager.androidclient" +
                                ".provider"))//拍照
                        .maxSelectable(1)//可选择的最大数目
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .thumbnailScale(0.8f)
                        .imageEngine(new GlideEngine())
                        .forResult(REQUEST_CODE_CHOOSE_HJ);
                break;
            case R.id.videoIV:
                //需要先具备录制视频权限
                if (checkPermissions()) {
                    //true:没有权限时请求  false:已经获取到权限
                } else {
                    //已经获取到全部权限，则进入相机
                    Intent intent_upload = new Intent(this, RecordedActivity.class);
                    // The result comes back under REQUEST_CODE_CHOOSE_VIDEO, carrying a type extra
                    // and a local file path.
                    startActivityForResult(intent_upload, REQUEST_CODE_CHOOSE_VIDEO);
                }

                break;
            case R.id.submitBtn:
                //校验并提交申请，成功后在回调中跳转
                if (!checkbox.isChecked()) {
                    ToastUtils.show(getApplicationContext(), "直播主播协议未勾选");
                    return;
                }
                Object halfTAG = halfBodyIV.getTag(R.id.object_tag);
                if (halfTAG == null) {
                    ToastUtils.show(getApplicationContext(), "请上传半身图");
                    return;
                }
                Object allTAG = allBodyIV.getTag(R.id.object_tag);
                if (allTAG == null) {
                    ToastUtils.show(getApplicationContext(), "请上传全身图");
                    return;
                }
                Object environmentTAG = environmentIV.getTag(R.id.object_tag);
                if (environmentTAG == null) {
                    ToastUtils.show(getApplicationContext(), "请上传环境图");
                    return;
                }
                Object videoTAG = videoIV.getTag(R.id.object_tag);
                if (videoTAG == null) {
                    ToastUtils.show(getApplicationContext(), "请上传短视频");
                    return;
                }
                // Only the three photos go into the array, in the order half, full, environment;
                // the video URL is sent as its own argument.
                JsonArray jsonArray = new JsonArray();
                // Every tag set in this class is a String, so valueOf here gives back that same
                // text.
                String halfUrl = String.valueOf(halfTAG);
                String allUrl = String.valueOf(allTAG);
                String environmentUrl = String.valueOf(environmentTAG);
                String videoUrl = String.valueOf(videoTAG);
                jsonArray.add(halfUrl);
                jsonArray.add(allUrl);
                jsonArray.add(environmentUrl);
                Log.e(TAG, "提交videoUrl--->" + videoUrl);
                liveViewModel.postLiveII(jsonArray, videoUrl, updateId);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_CHOOSE_SBS && resultCode == RESULT_OK) {
            // maxSelectable is 1, so this loop normally runs once; each URI is resolved to a File
            // before Luban takes it.
            List<Uri> mUris = new ArrayList<>(Matisse.obtainResult(data));
            for (Uri uri : mUris) {
                Log.e(TAG, "onActivityResult uri:" + uri);
                File file = FileUtil.getFileByUri(uri, this);
                Luban.with(this)
                        .load(file)
                        .ignoreBy(100)
                        .filter(new CompressionPredicate() {
                            @Override
                            public boolean apply(String path) {
                                // Empty paths and GIFs are excluded from compression.
                                return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                            }
                        })
                        .setCompressListener(new OnCompressListener() {

                            @Override
                            public void onStart() {
                                // 压缩开始前调用
                            }

                            @Override
                            public void onSuccess(File file) {
                                // 压缩成功后调用，返回压缩后的图片文件
                                new Thread(() -> {
                                    // A blocking network upload, which is why it runs on its own
                                    // thread; the returned key or URL, possibly empty, is handed
                                    // to the main thread.
                                    String responseImagePath = ImageUploadUtil.uploadFile(file);
                                    Log.e(TAG, "responseImagePath--->" + responseImagePath);
                                    // obtainMessage gives a pooled message already targeted at
                                    // this handler; `what` selects the branch in handleMessage
                                    // that will update halfBodyIV.
                                    Message message = handler.obtainMessage();
                                    message.obj = responseImagePath;
                                    message.what = REQUEST_CODE_CHOOSE_SBS;
                                    handler.sendMessage(message);
                                }).start();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // 当压缩过程出现问题时调用
                                Log.e(TAG, "选完或拍完上半身 e:" + e.toString());
                            }
                        }).launch();
            }

        } else if (requestCode == REQUEST_CODE_CHOOSE_QS && resultCode == RESULT_OK) {
            // Same flow as the half-body branch; the upload result is posted with
            // REQUEST_CODE_CHOOSE_QS so it lands on allBodyIV.
            List<Uri> mUris = new ArrayList<>(Matisse.obtainResult(data));
            for (Uri uri : mUris) {
                Log.e(TAG, "onActivityResult uri:" + uri);
                File file = FileUtil.getFileByUri(uri, this);
                Luban.with(this)
                        .load(file)
                        .ignoreBy(100)
                        .filter(new CompressionPredicate() {
                            @Override
                            public boolean apply(String path) {
                                return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                            }
                        })
                        .setCompressListener(new OnCompressListener() {

                            @Override
                            public void onStart() {
                                // 压缩开始前调用
                            }

                            @Override
                            public void onSuccess(File file) {
                                // 压缩成功后调用，返回压缩后的图片文件
                                new Thread(() -> {
                                    String responseImagePath = ImageUploadUtil.uploadFile(file);
                                    Log.e(TAG, "responseImagePath--->" + responseImagePath);
                                    Message message = handler.obtainMessage();
                                    message.obj = responseImagePath;
                                    message.what = REQUEST_CODE_CHOOSE_QS;
                                    handler.sendMessage(message);
                                }).start();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // 当压缩过程出现问题时调用
                                Log.e(TAG, "选完或拍完全身 e:" + e.toString());
                            }
                        }).launch();

            }
        } else if (requestCode == REQUEST_CODE_CHOOSE_HJ && resultCode == RESULT_OK) {
            // Same flow again; REQUEST_CODE_CHOOSE_HJ routes the uploaded result to environmentIV.
            List<Uri> mUris = new ArrayList<>(Matisse.obtainResult(data));
            for (Uri uri : mUris) {
                Log.e(TAG, "onActivityResult uri:" + uri);
                File file = FileUtil.getFileByUri(uri, this);
                Luban.with(this)
                        .load(file)
                        .ignoreBy(100)
                        .filter(new CompressionPredicate() {
                            @Override
                            public boolean apply(String path) {
                                return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                            }
                        })
                        .setCompressListener(new OnCompressListener() {

                            @Override
                            public void onStart() {
                                // 压缩开始前调用
                            }

                            @Override
                            public void onSuccess(File file) {
                                // 压缩成功后调用，返回压缩后的图片文件
                                new Thread(() -> {
                                    String responseImagePath = ImageUploadUtil.uploadFile(file);
                                    Log.e(TAG, "responseImagePath--->" + responseImagePath);
                                    Message message = handler.obtainMessage();
                                    message.obj = responseImagePath;
                                    message.what = REQUEST_CODE_CHOOSE_HJ;
                                    handler.sendMessage(message);
                                }).start();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // 当压缩过程出现问题时调用
                                Log.e(TAG, "选完或拍完环境图 e:" + e.toString());
                            }
                        }).launch();
            }
        } else if (requestCode == REQUEST_CODE_CHOOSE_VIDEO && resultCode == RESULT_OK) {
            if (data != null) {
                // 1 为视频，2 为照片
                int type = data.getIntExtra("result_data_type", 1);
                if (type == 1) {
                    //本地生成的视频路径，需要上传到七牛
                    String videoPath = data.getStringExtra("intent_path");
                    Log.e(TAG, "录制视频保存地址videoPath--->" + videoPath);
                    if (!TextUtils.isEmpty(videoPath)) {
                        //通过路径得到文件，上传到七牛，拿到云端路径
                        File videoFile = new File(videoPath);
                        Log.e(TAG, "通过路径获取的file--->" + videoFile);
                        if (videoFile.exists()) {
                            // The local path is kept under a separate tag from object_tag, so
                            // submit stays blocked until the remote upload completes and sets
                            // object_tag.
                            videoIV.setTag(R.id.object_tag_local, videoPath);
                            //上传
                            uploadManager.put(videoFile, null, qiNiuToken, new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject response) {
                                    // Nothing is left to show once the screen was closed.
                                    if (isDestroyed()) return;
                                    // Closes the progress display that the progress callback below
                                    // keeps updating.
                                    dismissProgress();
                                    if (info.isOK()) {
                                        Log.e(TAG, "qiniu Upload Success");
                                        // The service returns the stored object key; it gets the
                                        // CDN prefix before use as a thumbnail source (fetched off
                                        // the main thread) and as the submitted video URL.
                                        String videokey = response.optString("key");
                                        if (!TextUtils.isEmpty(videokey)) {
                                            if (!videokey.startsWith("http")) {
                                                videokey = "https://cdn.live-app.example/" + videokey;
                                            }
                                            String thumbUrl = videokey;
                                            new Thread(() -> {
                                                Bitmap firstBitmap = getVideoThumb(thumbUrl);
                                                Log.e(TAG, "firstBitmap--->" + firstBitmap);
                                                videoIV.post(() -> videoIV.setImageBitmap(firstBitmap));
                                            }).start();
                                            // Unlike the detail prefill, this path stores the
                                            // already prefixed URL as the tag, so the submitted
                                            // value is absolute.
                                            videoIV.setTag(R.id.object_tag, videokey);
                                        }
                                    } else {
                                        // On failure, object_tag is left untouched, so submit
                                        // keeps asking for a video unless an earlier one is
                                        // already set.
                                        Log.e(TAG, "qiniu Upload Fail");
                                    }
                                    Log.e(TAG, "info--->" + info + "\n" + response);
                                }
                            }, new UploadOptions(null, null, false, new UpProgressHandler() {
                                @Override
                                public void progress(String key, double percent) {
                                    // percent runs from 0 to 1; for example, 0.375 becomes 37.5,
                                    // whose intValue gives "视频生成中 37%".
                                    Double progressValue = percent * 100;
                                    showProgress("视频生成中 " + progressValue.intValue() + "%");
                                }
                            }, null));
                        }
                    }
                } else if (type == 2) {
                    //本地生成的图片路径
                    Log.e(TAG, "拍完照片保存地址photoPath--->" + data.getStringExtra("intent_path"));
                }
            }
        }
    }

    /**
     * 检查录制视频权限
     *
     * @return 是则请求权限，否则不做处理
     */
    private boolean checkPermissions() {
        // Below Android M, permissions are granted at install time, so this returns false and the
        // recorder opens at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionsManager.getInstance()
                    .isLackPermissions(PermissionsManager.requestAudioPermission())) {
                String[] permissions = PermissionsManager.getInstance()
                        .lackPermissions(PermissionsManager.requestAudioPermission());
                //请求用户授权
                requestPermissions(permissions, 100);
                return true;//主动请求
            }
        }
        return false;
    }

    /**
     * 授权结果回调
     *
     * @param requestCode  请求码
     * @param permissions  请求的权限
     * @param grantResults 对应权限的结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100:
                // Grant status is re-read from PermissionsManager rather than from grantResults.
                // Neither outcome opens the recorder; a grant only asks the user to repeat the
                // tap.
                boolean hasAllGranted = !PermissionsManager.getInstance()
                        .isLackPermissions(PermissionsManager.requestAudioPermission());
                if (!hasAllGranted) {//被拒绝了
                    ToastUtils.show(getApplicationContext(), "需要相机录音的权限");
                } else {//同意回调
                    Log.e(TAG, "权限允许通过后调更新接口");
                    ToastUtils.show(getApplicationContext(), "请重新进行相关操作");
                }
                break;
        }
    }

    /**
     * Built in a field initializer, so it is bound to the looper of the thread creating the
     * activity, the main thread; the upload threads post here so the image views are only touched
     * on that thread. A result that arrives after the screen was closed is dropped.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isDestroyed()) return;
            // Every sender puts the String returned by uploadFile in obj, so the cast holds; a
            // null result fails the isEmpty checks below.
            String imageUrl = (String) msg.obj;
            //上传图片成功回调
            if (msg.what == REQUEST_CODE_CHOOSE_SBS) {
                if (!TextUtils.isEmpty(imageUrl)) {
                    if (!imageUrl.startsWith("http")) {
                        imageUrl = "https://cdn.live-app.example/" + imageUrl;
                    }
                    // The tag stores the prefixed URL here, so a freshly uploaded photo is
                    // submitted as an absolute URL, while a prefilled one keeps its raw key.
                    halfBodyIV.setTag(R.id.object_tag, imageUrl);
                    Glide.with(ApplyLiveIIActivity.this).load(imageUrl).into(halfBodyIV);
                }
            } else if (msg.what == REQUEST_CODE_CHOOSE_QS) {
                if (!TextUtils.isEmpty(imageUrl)) {
                    if (!imageUrl.startsWith("http")) {
                        imageUrl = "https://cdn.live-app.example/" + imageUrl;
                    }
                    allBodyIV.setTag(R.id.object_tag, imageUrl);
                    Glide.with(ApplyLiveIIActivity.this).load(imageUrl).into(allBodyIV);
                }
            } else if (msg.what == REQUEST_CODE_CHOOSE_HJ) {
                if (!TextUtils.isEmpty(imageUrl)) {
                    if (!imageUrl.startsWith("http")) {
                        imageUrl = "https://cdn.live-app.example/" + imageUrl;
                    }
                    environmentIV.setTag(R.id.object_tag, imageUrl);
                    Glide.with(ApplyLiveIIActivity.this).load(imageUrl).into(environmentIV);
                }
            } else if (msg.what == REQUEST_CODE_CHOOSE_VIDEO) {
                if (!TextUtils.isEmpty(imageUrl)) {
                    videoIV.setTag(R.id.object_tag, imageUrl);
                    if (!imageUrl.startsWith("http")) {
                        imageUrl = "https://cdn.live-app.example/" + imageUrl;
                    }
                }
            }
        }
    };

    /**
     * 通过网络视频来获取缩略图
     *
     * @param url   视频播放的URL
     * @return Bitmap bitmap
     */
    public static Bitmap getVideoThumb(String url) {
        // setDataSource with an empty header map reads the remote URL directly, which is a
        // blocking network call, so both callers run this on worker threads. getFrameAtTime with
        // no argument returns a frame chosen by the retriever, or null. An
        // IllegalArgumentException from a bad URL falls through to the null return.
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(url, new HashMap<>());
            return media.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            // The retriever is released on every path, including after a successful frame grab.
            // Since Android 10 release() may throw IOException; nothing is left to do then.
            try {
                media.release();
            } catch (java.io.IOException ignored) {
            }
        }
        return null;
    }
}
