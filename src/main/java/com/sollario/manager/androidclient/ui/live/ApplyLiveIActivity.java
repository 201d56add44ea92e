/*
 * Collects an applicant's real name, nickname, WeChat ID, identity-card number and both
 * identity-card photos, submits them through LiveViewModel, and on success opens
 * ApplyLiveIIActivity. Photos are picked or taken with Matisse and compressed with Luban. The
 * front (ZM) photo is then uploaded through the Qiniu UploadManager with a token fetched at start.
 * The back (FM) photo goes through ImageUploadUtil on a worker thread, which posts its result back
 * through a Handler. Each uploaded image path is kept as a view tag under R.id.object_tag, and
 * those tags, together with the four text fields, decide whether Next is enabled and what is
 * posted. When an id extra is passed, the existing application is loaded and fills in the form.
 */
package com.sollario.manager.androidclient.ui.live;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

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
import com.sollario.manager.androidclient.utils.FileUtil;
import com.sollario.manager.androidclient.utils.IdentityNumberUtil;
import com.sollario.manager.androidclient.utils.ImageUploadUtil;
import com.sollario.manager.androidclient.utils.ToastUtils;
import com.sollario.manager.androidclient.utils.pref.PrefManager;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 申请开通是I级别的账号 个人信息
 */
public class ApplyLiveIActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Request codes passed to Matisse.forResult and matched in onActivityResult; the FM code is
     * also reused as Message.what when the back-side upload thread posts to the handler.
     */
    public static final int REQUEST_CODE_CHOOSE_ZM = 17;
    public static final int REQUEST_CODE_CHOOSE_FM = 18;
    private static final String TAG = "ApplyLiveIActivity";

    private EditText nameET;//姓名
    private EditText nicknameET;//昵称
    private EditText wechatET;//微信号
    private EditText idCardEV;//身份证号
    private ImageView zmIV;//证件照正面
    private ImageView fmIV;//证件照反面
    private Button nextBtn;//Next Btn

    /**
     * Reset to 1 on every submit and sent as a string, so only the identity-card type is ever
     * posted.
     */
    private int certificateType = 1;//证件类型 1 身份证
    /**
     * Overwritten in onCreate with the LIVE_ID extra, which is null when the extra is absent; it
     * is also forwarded to ApplyLiveIIActivity after a successful submit.
     */
    private String liveId = "";//直播ID 编辑资料的时候会自动填充
    /**
     * Stays empty until a token response with errcode 0 arrives; a front-side upload started
     * before then passes the empty string to UploadManager.put.
     */
    private String qiNiuToken = "";//七牛token
    private UploadManager uploadManager;

    private LiveViewModel liveViewModel;

    /**
     * Read from the APPLY_TYPE extra with default 0 and posted as a string, e.g. 0 becomes "0".
     */
    private int applyType = 0;

    /**
     * Extra keys read in onCreate; LIVE_ID is also the key used when passing the id on to the next
     * screen.
     */
    public static final String LIVE_ID = "id";
    public static final String APPLY_TYPE = "type";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resizing keeps the focused field visible above the keyboard, and the keyboard stays
        // hidden until a field is tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_live_apply_1);
        setTitle("主播申请");

        liveViewModel = ViewModelProviders.of(this).get(LiveViewModel.class);

        // initView must run first because initEvent sets the click listener on nextBtn, which
        // would still be null otherwise.
        initView();
        initEvent();
        initQiNiu();

        liveId = getIntent().getStringExtra(LIVE_ID);
        applyType = getIntent().getIntExtra(APPLY_TYPE,0);

        // Detail is loaded only in edit mode; the progress shown here is dismissed in the detail
        // observer whether the request succeeds or not.
        if(!TextUtils.isEmpty(liveId)){
            showProgress();
            liveViewModel.requestLiveDetail(liveId);
        }

        // The token is requested on every open, and the qiNiu observer keeps it for front-side
        // uploads.
        liveViewModel.requestQiNiuToken();

        // Observers are registered after the requests are sent; LiveData hands its latest value to
        // an observer once it becomes active, so a response is not lost by this order.
        subscribeLiveInfo();

    }

    /**
     * All four text fields share one TextWatcher, so any edit re-evaluates the Next button; the
     * two image views route taps to onClick for the photo picker.
     */
    private void initView() {
        nameET = findViewById(R.id.nameET);//姓名
        nameET.addTextChangedListener(textWatcher);
        nicknameET = findViewById(R.id.nicknameET);//昵称
        nicknameET.addTextChangedListener(textWatcher);
        wechatET = findViewById(R.id.wechatET);//微信号
        wechatET.addTextChangedListener(textWatcher);
        idCardEV = findViewById(R.id.idCardEV);//身份证号
        idCardEV.addTextChangedListener(textWatcher);
        zmIV = findViewById(R.id.zmIV);//证件照正面
        zmIV.setOnClickListener(this);
        fmIV = findViewById(R.id.fmIV);//证件照反面
        fmIV.setOnClickListener(this);
        nextBtn = findViewById(R.id.nextBtn);
    }

    private void initEvent() {
        // Checks run in order and the first failure shows a toast and returns. They repeat
        // refreshNextButton's emptiness checks and add the identity-number validation, which the
        // enabled state does not cover.
        nextBtn.setOnClickListener(v -> {
            String name = nameET.getText().toString().trim();
            if(TextUtils.isEmpty(name)){
                ToastUtils.show(getApplicationContext(),"请填写您的真实姓名");
                return;
            }

            String nickName = nicknameET.getText().toString().trim();
            if(TextUtils.isEmpty(nickName)){
                ToastUtils.show(getApplicationContext(),"请填写您的昵称");
                return;
            }

            String wechatNum = wechatET.getText().toString().trim();
            if(TextUtils.isEmpty(wechatNum)){
                ToastUtils.show(getApplicationContext(),"请填写您的直播微信号");
                return;
            }

            certificateType = 1;
            String idCardNum = idCardEV.getText().toString().trim();

            if(TextUtils.isEmpty(idCardNum)){
                ToastUtils.show(getApplicationContext(),"请填写您的证件号");
                return;
            }

            // A non-empty but invalid number can still leave Next enabled, so this is the only
            // place it is rejected.
            if(!IdentityNumberUtil.isValidIdentityNumber(idCardNum)){
                ToastUtils.show(getApplicationContext(),"请填写您的真实身份证号码");
                return;
            }

            // A tag is set only after an upload or a detail prefill, so null means that side has
            // no image yet.
            Object zmTag = zmIV.getTag(R.id.object_tag);
            if(zmTag == null){
                ToastUtils.show(getApplicationContext(),"请上传身份证人像面");
                return;
            }
            Object fmTag = fmIV.getTag(R.id.object_tag);
            if(fmTag == null){
                ToastUtils.show(getApplicationContext(),"上传身份证国徽面");
                return;
            }
            // Order matters: front first, back second, matching how urls[0] and urls[1] are read
            // when the detail is prefilled.
            JsonArray certificatePictureList = new JsonArray();
            String zmTagValue = String.valueOf(zmTag);
            String fmTagValue = String.valueOf(fmTag);
            certificatePictureList.add(zmTagValue);
            certificatePictureList.add(fmTagValue);

            // The server reply is delivered to the getLiveICallback observer, which decides
            // whether to move to the next screen.
            liveViewModel.postLiveI(name,nickName,wechatNum,certificateType+"",idCardNum, certificatePictureList, applyType+"");

        });
    }

    /**
     * Default config: 10 s connect timeout, 60 s response timeout, HTTPS upload domain.
     */
    private void initQiNiu() {
        Configuration config = new Configuration.Builder()
                .connectTimeout(10) // 链接超时
                .useHttps(true) // 是否使用https上传域名
                .responseTimeout(60) // 服务器响应超时
                .build();

        // 设置了服务器地址（测试环境）时，上传到该服务器代替七牛的上传域名
        String address = PrefManager.getPrefString(Global.PREF_KEY_HTTP_ADDRESS);
        if (!TextUtils.isEmpty(address)) config = new Configuration.Builder().zone(new FixedZone(new String[]{Uri.parse(address).getAuthority() + "/qiniu/upload"})).useHttps(address.startsWith("https")).build();
        uploadManager = new UploadManager(config, 3);
    }

    /**
     * Only afterTextChanged acts; the other two callbacks are required by the interface.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            refreshNextButton();
        }
    };

    /**
     * Next is enabled only when all four trimmed fields are non-empty and both image tags are set;
     * whitespace-only input counts as empty. The ID-number format is not checked here.
     */
    private void refreshNextButton() {

        String name = nameET.getText().toString().trim();
        String nickName = nicknameET.getText().toString().trim();
        String wechatNum = wechatET.getText().toString().trim();
        String idCardNum = idCardEV.getText().toString().trim();
        Object zmTag = zmIV.getTag(R.id.object_tag);
        Object fmTag = fmIV.getTag(R.id.object_tag);
        if(TextUtils.isEmpty(name) || TextUtils.isEmpty(nickName) || TextUtils.isEmpty(wechatNum) || TextUtils.isEmpty(idCardNum) || zmTag == null || fmTag == null ){
            nextBtn.setEnabled(false);
        }else{
            nextBtn.setEnabled(true);
        }
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there. The FM upload
     * thread posts here because views may only be touched on the main thread. A result that
     * arrives after the screen was closed is dropped.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isDestroyed()) return;
            String responseImagePath = (String) msg.obj;
            String[] split = responseImagePath.split(",");
            String imagePath = split[0];
            Uri imageUri = Uri.parse(split[1]);

            if(msg.what == REQUEST_CODE_CHOOSE_ZM){
                if(!TextUtils.isEmpty(imagePath)){
                    // Relative keys get the CDN base prefixed, while full URLs are kept as they
                    // are. The tag stores the prefixed URL, so that full URL is what gets
                    // submitted.
                    if (!imagePath.startsWith("http")) {
                        imagePath = "https://cdn.example/" + imagePath;
                    }
                    zmIV.setTag(R.id.object_tag,imagePath);
                    Glide.with(ApplyLiveIActivity.this).load(imagePath).into(zmIV);
                    // Setting the tag can complete the required inputs, so the button state is
                    // recomputed.
                    refreshNextButton();
                }
            }else if(msg.what == REQUEST_CODE_CHOOSE_FM){
                if(!TextUtils.isEmpty(imagePath)){
                    if (!imagePath.startsWith("http")) {
                        imagePath = "https://cdn.example/" + imagePath;
                    }
                    fmIV.setTag(R.id.object_tag,imagePath);
                    Glide.with(ApplyLiveIActivity.this).load(imagePath).into(fmIV);
                    refreshNextButton();
                }
            }

        }
    };

    private void subscribeLiveInfo() {

        // The token reply is JSON with errcode and data; optInt gives 0 when errcode is missing,
        // so data is then taken as the token. On a non-zero errcode the previous token stays in
        // place.
        liveViewModel.getQiNiuCallback().observe(this,s -> {
            Log.e(TAG, "token response received");
            try {
                JSONObject object = new JSONObject(s);
                int errcode = object.optInt("errcode");
                String data = object.optString("data");
                if(errcode == 0){
                    qiNiuToken = data;
                }
            } catch (JSONException e) {
                Log.e(TAG, "获取未读消息异常e:" + e.toString());
            }
        });

        // The submit reply carries errcode, errmsg and update_id. On errcode 0 the next step opens
        // with liveId and update_id; otherwise errmsg is shown, which optString makes "" if it is
        // missing.
        liveViewModel.getLiveICallback().observe(this,s -> {

            Log.e(TAG, "s--->" + s);
            try {
                JSONObject object = new JSONObject(s);
                int errcode = object.optInt("errcode");
                String errmsg = object.optString("errmsg");
                String update_id = object.optString("update_id");
                if(errcode == 0){
                    Intent intent = new Intent(this, ApplyLiveIIActivity.class);
                    intent.putExtra(LIVE_ID, liveId);
                    intent.putExtra("updateId",update_id);
                    startActivity(intent);
                }else{
                    ToastUtils.show(getApplicationContext(),errmsg);
                }
            } catch (JSONException e) {
                Log.e(TAG, "获取未读消息异常e:" + e.toString());
            }

        });

        liveViewModel.getLiveDetailCallback().observe(this,detailBean -> {
            // Dismisses the progress shown in onCreate before the success check, so it closes on
            // failure too.
            dismissProgress();
            if(detailBean.isSuccessful()){
                LiveDetailBean.DetailData data = detailBean.getData();
                if(data!=null){
                    String name = data.getName();
                    // Each setText fires the shared watcher, but the image tags are not set yet at
                    // that point, so those refreshes leave Next disabled.
                    nameET.setText(name);
                    String nickname = data.getNickname();
                    nicknameET.setText(nickname);
                    String wechat = data.getWechat();
                    wechatET.setText(wechat);
                    String certificateNumber = data.getCertificateNumber();
                    idCardEV.setText(certificateNumber);
                    // The first URL is the front and the optional second is the back. The tag
                    // keeps the path exactly as the server returned it, before the CDN prefix is
                    // added for display, and Glide is still called when a path is null or empty.
                    String[] urls = data.getCertificatePictureList();
                    if(urls!=null&&urls.length>0){
                        String zmPath = urls[0];
                        String fmPath = urls.length > 1 ? urls[1] : null;
                        if (!TextUtils.isEmpty(zmPath)) {
                            zmIV.setTag(R.id.object_tag, zmPath);
                            if (!zmPath.startsWith("http")) {
                                zmPath = "https://cdn.example/" + zmPath;
                            }
                        }
                        Glide.with(this).load(zmPath).into(zmIV);
                        if (!TextUtils.isEmpty(fmPath)) {
                            fmIV.setTag(R.id.object_tag, fmPath);
                            if (!fmPath.startsWith("http")) {
                                fmPath = "https://cdn.example/" + fmPath;
                            }
                        }
                        Glide.with(this).load(fmPath).into(fmIV);
                    }
                    // This final refresh runs after the tags are set, so it is the one that can
                    // enable Next for a complete prefilled record.
                    refreshNextButton();
                }
            }else{
                ToastUtils.show(getApplicationContext(),detailBean.getMsg());
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Both sides open the same single-image picker with camera capture through the app's
        // FileProvider authority; only the request code differs. If permissions are missing, they
        // are requested and the picker does not open, so the user has to tap again.
        switch (v.getId()) {
            case R.id.zmIV://正面
                if(checkPermissions())return;
                Matisse.from(this)
                        .choose(MimeType.ofImage())
                        .countable(true)
                        .capture(true)
                        .captureStrategy(new CaptureStrategy(true, "com.sollario.manager.androidclient.provider"))
                        .maxSelectable(1)
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .thumbnailScale(0.8f)
                        .imageEngine(new GlideEngine())
                        .forResult(REQUEST_CODE_CHOOSE_ZM);

                break;
            case R.id.fmIV://反面
                if(checkPermissions())return;
                Matisse.from(this)
                        .choose(MimeType.ofImage())
                        .countable(true)
                        .capture(true)
                        .captureStrategy(new CaptureStrategy(true, "com.sollario.manager.androidclient.provider"))
                        .maxSelectable(1)
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .thumbnailScale(0.8f)
                        .imageEngine(new GlideEngine())
                        .forResult(REQUEST_CODE_CHOOSE_FM);
                break;
        }
    }

    /**
     * Returns true only when camera or storage permissions are missing on API 23+ and a request
     * with code 100 was just sent. Below API 23 it returns false because permissions are granted
     * at install.
     */
    private boolean checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(PermissionsManager.getInstance().isLackPermissions(PermissionsManager.getInstance().requestCameraStoragePermissions())){
                //动态权限申请
                requestPermissions(PermissionsManager.getInstance().lackPermissions(PermissionsManager.getInstance().requestCameraStoragePermissions()), 100);
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled picker changes nothing; maxSelectable(1) means
        // the loop usually sees one URI.
        if (requestCode == REQUEST_CODE_CHOOSE_ZM && resultCode == RESULT_OK) {
            List<Uri> result =  new ArrayList<Uri>(Matisse.obtainResult(data));
            for (final Uri uri : result) {
                File fileByUri = FileUtil.getFileByUri(uri, this);
                Log.e(TAG, "onActivityResult fileByUri:" + fileByUri.getAbsolutePath());
                // Luban leaves files under 100 KB uncompressed, and the filter also skips
                // compressing GIFs and empty paths. The compressed result arrives in onSuccess.
                Luban.with(this)
                        .load(fileByUri)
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

                            }

                            @Override
                            public void onSuccess(final File img_file) {
                                // A null key lets the server name the object, and the name it
                                // chose comes back as "key" in the response.
                                uploadManager.put(img_file, null, qiNiuToken, new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject response) {
                                        // Nothing is left to show once the screen was closed.
                                        if (isDestroyed()) return;
                                        // Closes the progress dialog that the progress handler
                                        // opened during the upload.
                                        dismissProgress();
                                        if (info.isOK()) {
                                            Log.e(TAG, "qiniu Upload Success");
                                            // The stored key is prefixed with the CDN base unless
                                            // it is already a full URL, and that URL becomes the
                                            // front tag.
                                            String imagePath = response.optString("key");
                                            if (!TextUtils.isEmpty(imagePath)) {
                                                if (!imagePath.startsWith("http")) {
                                                    imagePath = "https://cdn.example/" + imagePath;
                                                }
                                                zmIV.setTag(R.id.object_tag, imagePath);
                                                if (!imagePath.startsWith("http")) {
                                                    imagePath = "https://cdn.example/" + imagePath;
                                                }
                                                Glide.with(ApplyLiveIActivity.this).load(imagePath).into(zmIV);
                                                refreshNextButton();
                                            }
                                        } else {
                                            Log.e(TAG, "qiniu Upload Fail");
                                        }
                                        Log.e(TAG, "info--->" + info + "\n" + response);
                                    }
                                }, new UploadOptions(null, null, false, new UpProgressHandler() {
                                    @Override
                                    public void progress(String key, double percent) {
                                        // Qiniu reports percent as a fraction from 0 to 1, e.g.
                                        // 0.376 becomes 37.6 and is shown as 37 after intValue
                                        // truncates it.
                                        Double progressValue = (percent * 100);
                                        showProgress("视频生成中 " + progressValue.intValue() + "%");
                                    }
                                }, null));

                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(TAG, "选完或拍完正面身份证 e:" + e.toString());
                            }
                        }).launch();

            }
        }else if(requestCode == REQUEST_CODE_CHOOSE_FM && resultCode == RESULT_OK){
            List<Uri> result =  new ArrayList<Uri>(Matisse.obtainResult(data));
            for (final Uri uri : result) {
                Log.e(TAG, "onActivityResult uri:" + uri);
                File fileByUri = FileUtil.getFileByUri(uri, this);
                Luban.with(this)
                        .load(fileByUri)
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

                            }

                            @Override
                            public void onSuccess(final File img_file) {

                                // ImageUploadUtil.uploadFile runs on a new thread because a
                                // blocking network call is not allowed on the main thread. The
                                // result goes to the handler, which updates the views on the main
                                // thread.
                                Thread thread = new Thread(() -> {
                                    String responseImagePath = ImageUploadUtil.uploadFile(img_file);
                                    Log.e(TAG, "responseImagePath--->" + responseImagePath);
                                    Message message = handler.obtainMessage();
                                    // Packs the upload result and source URI into the "path,uri"
                                    // form that handleMessage splits, with what set to the FM code
                                    // so the back-side branch is taken.
                                    message.obj = responseImagePath + "," + String.valueOf(uri);
                                    message.what = REQUEST_CODE_CHOOSE_FM;
                                    handler.sendMessage(message);
                                });
                                thread.start();
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(TAG, "选完或拍完反面身份证 e:" + e.toString());
                            }
                        }).launch();


            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 100 matches the request made in checkPermissions. Permissions are checked again
        // rather than read from grantResults. When they are granted, the user is asked to repeat
        // the tap because the picker was never opened.
        if (requestCode == 100) {
            if(PermissionsManager.getInstance().isLackPermissions(PermissionsManager.getInstance().requestCameraStoragePermissions())){
                ToastUtils.show(getApplicationContext(),"需要相机拍照和存储照片的权限");
            }else{
                Log.e(TAG, "权限允许通过后调更新接口");
                ToastUtils.show(getApplicationContext(),"请重新进行相关操作");
            }
        }
    }
}
