package com.sollario.manager.androidclient.network;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the raw body to a stream; errors and timeouts are only logged, under the caller's tag and
 * request name.
 */
public class LiveDataStringCallback extends StringCallback {
    private final String tag;
    private final String name;
    private final MutableLiveData<String> target;

    public LiveDataStringCallback(String tag, String name, MutableLiveData<String> target) {
        this.tag = tag;
        this.name = name;
        this.target = target;
    }

    @Override
    public void onSuccess(String string) {
        target.postValue(string);
    }

    @Override
    public void onError(Exception e) {
        Log.e(tag, name + " onError:" + e.toString());
    }

    @Override
    public void onConnectTimeOut(Exception e) {
        Log.e(tag, name + " onConnectTimeOut:" + e.toString());
    }

    /**
     * The reply posted for a raw-string request that failed: an errcode the screens treat as a
     * failure and the localized message they show.
     */
    public static String errorReply(Context context, int message) {
        try {
            return new JSONObject().put("errcode", -1)
                    .put("errmsg", context.getString(message)).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
