/*
 * Uploads one file as a multipart form to the image upload endpoint. It blocks until the server
 * answers, and returns the server's "data" string. Every failure path logs and returns an empty
 * string, so callers check for "" instead of catching exceptions.
 */
package com.sollario.manager.androidclient.utils;

import android.util.Log;

import com.sollario.manager.androidclient.constants.APIConst;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 图片上传（同步，须在子线程调用）
 */
public final class ImageUploadUtil {
    private static final String TAG = "ImageUploadUtil";

    /**
     * One client is shared by all uploads. Writes and reads get 60 seconds for large images.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    private ImageUploadUtil() {
    }

    /**
     * 以 multipart/form-data 上传文件，返回服务端保存的相对路径（data）；任何失败都返回 ""
     */
    public static String uploadFile(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        // The MIME type is guessed from the file name, e.g. "a.jpg" gives image/jpeg. Unknown
        // extensions fall back to application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(mediaType, file))
                .build();
        Request request = new Request.Builder().url(APIConst.REQUEST_UPLOAD_IMAGE).post(body).build();
        // execute() blocks the calling thread; try-with-resources closes the response on every
        // path.
        try (Response response = CLIENT.newCall(request).execute()) {
            ResponseBody responseBody = response.body();
            if (!response.isSuccessful() || responseBody == null) {
                Log.e(TAG, "upload failed: " + response.code());
                return "";
            }
            JSONObject object = new JSONObject(responseBody.string());
            // optString turns both a numeric 0 and the string "0" into "0", so either form counts
            // as success.
            if (!"0".equals(object.optString("errcode"))) {
                Log.e(TAG, "upload failed: " + object.optString("errmsg"));
                return "";
            }
            // isNull covers both a missing key and JSON null. Without it, optString would return
            // the text "null" for a JSON null.
            return object.isNull("data") ? "" : object.optString("data");
        } catch (IOException | JSONException e) {
            Log.e(TAG, "upload failed: " + e);
            return "";
        }
    }
}
