/*
 * Shows one of two agreement texts, fetched from the server, in a WebView, and lets the user save
 * the image that comes with it to the gallery. The intent extra "type" picks which request
 * UserViewModel runs. Its answer arrives as a JSON string on a LiveData; when errcode is 0, the
 * HTML in data.value is wrapped in a fixed page and loaded, and data.image is kept in
 * joinMerchantUrl. Tapping the download text fetches that image with Glide as a bitmap, writes it
 * as a JPEG under the public Pictures folder and asks the media scanner to index it.
 */
package com.sollario.manager.androidclient.ui.recharge;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.base.BaseActivity;
import com.sollario.manager.androidclient.bean.SignInBean;
import com.sollario.manager.androidclient.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户入会协议
 */
public class UserJoinActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "UserJoinActivity";
    private WebView mWebView;
    private TextView closeTV;
    private UserViewModel userViewModel;
    /**
     * Font rules placed ahead of startHtml in the loaded string, so they come before the doctype.
     */
    public final static String CSS_STYLE = "<style>* {font-size:12px;line-height:20px;}</style>";
    /**
     * Image address from the last successful answer; it stays empty until then, which makes the
     * download click do nothing.
     */
    private String joinMerchantUrl = "";
    private ImageView imageView;
    private TextView downloadCostTV;

    /**
     * Page head and opening body tag wrapped around the server's HTML; they fix the viewport to
     * the device width and stretch images to full width with their height kept in proportion.
     */
    private String startHtml = "<!DOCTYPE html>" +
            "<html>" +
            "<head>" +
            "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,minimum-scale=1.0,maximum-scale=1.0, user-scalable=no;\"/>" +
            "<style>" +
            "p{ margin:0px;padding:0px;} " +
            "img{width: 100%;height:auto !important}" +
            "</style>" +
            "</head>" +
            "<body>";
    private String endHtml = "</body></html>";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_hui);
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        mWebView = findViewById(R.id.webView);
        closeTV = findViewById(R.id.closeTV);
        // initEvent needs mWebView and closeTV, so it runs only after both have been found.
        initEvent();
        imageView = findViewById(R.id.imageView);
        downloadCostTV = findViewById(R.id.downloadCostTV);
        downloadCostTV.setOnClickListener(this);
        // 17 is also the default when the extra is missing; values other than 17 and 18 start no
        // request and leave the title unchanged.
        int type = getIntent().getIntExtra("type", 17);
        if (type == 17) {
            setTitle("会员入会协议");
            userViewModel.requestUserJoinMerchant();
        } else if (type == 18) {
            setTitle("会员行为规范细则");
            userViewModel.requestUserStandardMerchant();
        }
        // The observer is added after the request is made; LiveData still delivers the answer,
        // since a newly active observer receives the latest value.
        subscribeJoinInfo();
    }

    private void initEvent() {
        closeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Cookies left from earlier pages are cleared each time this screen is created; the older
        // removal call is the only one available before Lollipop.
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(null);
        } else {
            cookieManager.removeAllCookie();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(mWebView, true);
        }
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                openDialog(message, result);
                return true;
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                openDialog(message, result);
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                openDialog(message, result);
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                openDialog(message, result);
                return true;
            }

            private void openDialog(String message, JsResult result) {
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets this WebView load every link itself instead of handing it
                // to another app.
                return false;
            }
        });
    }

    private void subscribeJoinInfo() {
        userViewModel.getLevelCallback().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                try {
                    // An answer that is not valid JSON throws JSONException here; the exception is
                    // only printed, and the page stays unchanged.
                    JSONObject jsonObject = new JSONObject(s);
                    // optInt gives 0 when errcode is missing, so an answer without that field is
                    // treated as a success.
                    int errcode = jsonObject.optInt("errcode");
                    String errmsg = jsonObject.optString("errmsg");
                    if (errcode == 0) {
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        // Without a data object, nothing is loaded and no message is shown.
                        if (dataObject != null) {
                            String html = dataObject.optString("value");
                            joinMerchantUrl = dataObject.optString("image");
                            mWebView.loadDataWithBaseURL(null, CSS_STYLE + startHtml + html + endHtml, "text/html", "UTF-8", null);
                        }
                    } else {
                        ToastUtils.show(getApplicationContext(), errmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.downloadCostTV:
                if (!TextUtils.isEmpty(joinMerchantUrl)) {
                    // Glide downloads and decodes the image asynchronously, and the save happens
                    // only once the bitmap is ready.
                    Glide.with(this).asBitmap().load(joinMerchantUrl).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            saveImage(resource, SignInBean.getMemberId());
                        }
                    });
                }
                break;
        }
    }

    /**
     * 保存图片
     */
    private void saveImage(Bitmap bmp, String name) {
        // nextInt(10) yields 0 to 9; for example, member id 42 and a draw of 3 give
        // MONSAN_JOIN42_3.jpg.
        String fileName = "MONSAN_JOIN" + name + "_" + new Random().nextInt(10) + ".jpg";
        boolean isSave = true;
        File appDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "monsan");
        if (!appDir.exists()) {
            // isSave stays true when the folder already exists and becomes false only if the
            // folder cannot be created, which skips the write and the toast.
            isSave = appDir.mkdirs();
        }
        if (isSave) {
            File file = new File(appDir, fileName);
            String filePath = file.getAbsolutePath();
            try {
                OutputStream fos = new FileOutputStream(file);
                // Quality 100 is the highest JPEG setting.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The scan request lets the gallery list the new file without waiting for the media
            // store to find it by itself.
            galleryAddPic(filePath);
            ToastUtils.show(getApplicationContext(), "图片已经保存到相册");

        }
    }

    /**
     * 保存到相册
     */
    private void galleryAddPic(String newPath) {
        // Asks the media scanner to index the single file at the given path, passed as a file URI.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(newPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        UserJoinActivity.this.sendBroadcast(mediaScanIntent);
    }

}
