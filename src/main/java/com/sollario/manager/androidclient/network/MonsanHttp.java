/*
 * Builds and sends one HTTP request per instance over a single shared OkHttp client, then delivers
 * the outcome to an IBaseCallback on the main thread. A caller starts with newCall(), sets the
 * url, method, parameters and body kind through chained setters that all write into one
 * RequestParam, and finishes with enqueue or enqueueToken. Those build a Request with common
 * headers and parameters and send it asynchronously. In the OkHttp callback they read the body,
 * choose the delivery path by callback type, and post every result or error through mHandler;
 * ObjectCallback results are parsed by GsonUtil using the callback's generic type argument.
 */
package com.sollario.manager.androidclient.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sollario.manager.androidclient.bean.SignInBean;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Http请求工具类，内部使用okhttp已经添加的公共的请求header,如果不想添加请在对应的方法内注释掉
 */
public final class MonsanHttp {
    private static final String TAG = "MonsanHttp";
    /**
     * Built once in the static block and shared by every instance, so its timeouts apply to all
     * requests: connecting waits up to 30 seconds, writing and reading up to 60.
     */
    private static OkHttpClient mOkHttpClient;
    /**
     * Bound to the main looper whichever thread constructs the instance, so every runnable posted
     * through it, and therefore every callback, runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds all state for this instance's single request; each setter below writes here and
     * enqueue reads it, so one instance describes one request.
     */
    private RequestParam mRequestParam = new RequestParam();

    static {
        OkHttpClient.Builder okhttpClientBuilder = new OkHttpClient.Builder();
        okhttpClientBuilder.connectTimeout(30, TimeUnit.SECONDS);
        okhttpClientBuilder.writeTimeout(60, TimeUnit.SECONDS);
        okhttpClientBuilder.readTimeout(60, TimeUnit.SECONDS);

        mOkHttpClient = okhttpClientBuilder.build();
    }

    /**
     * Mutable request description: string values go to params and JSON tree values to paramsJson,
     * and the two maps are merged only when a JSON body is built.
     */
    private static final class RequestParam {
        // 请求url
        String url;
        // 请求类型：1 get 2 post 3 put 4 delete
        int requestType = 1;
        // 参数类型：1 json 2 form
        int requestBodyType = 1;
        // 最终注册的回调
        IBaseCallback callback;
        // 请求参数
        Map<String, String> params = new HashMap<>();
        // 当请求的参数是json格式的集合时使用
        Map<String, Object> paramsJson = new HashMap<>();

        /**
         * Selected in makeRequest's switch; GET puts params in the query string, while the other
         * three send them as a body.
         */
        static final int REQUEST_TYPE_GET = 1;
        static final int REQUEST_TYPE_POST = 2;
        static final int REQUEST_TYPE_PUT = 3;
        static final int REQUEST_TYPE_DELETE = 4;

        /**
         * BODY_JSON, the default, serializes paramsJson plus params; BODY_FORM sends only params
         * as form fields.
         */
        static final int BODY_JSON = 1;
        static final int BODY_FORM = 2;

        void putParam(String key, String content) {
            params.put(key, content);
        }

        /**
         * Kept apart from the string params so Gson writes it as a nested array rather than a
         * quoted string; form bodies and GET queries never read this map.
         */
        void putParam(String key, JsonArray value) {
            paramsJson.put(key, value);
        }

        void putParam(String key, JsonObject value) {
            paramsJson.put(key, value);
        }

        void makeJsonParam() {
            requestBodyType = BODY_JSON;
        }

        void makeFormParam() {
            requestBodyType = BODY_FORM;
        }
    }

    /**
     * Separators used by spliceUrl to build the query string.
     */
    private static class NetSymbol {
        private static String SYMBOL_QUESTION_MASK = "?";
        private static String SYMBOL_AND = "&";
        private static String SYMBOL_EQUAL = "=";
    }

    /**
     * Private so that instances come only from newCall.
     */
    private MonsanHttp() {

    }

    /**
     * Returns a fresh instance with empty maps, the GET method and a JSON body kind, so no state
     * carries over from an earlier request.
     */
    public static MonsanHttp newCall() {
        return new MonsanHttp();
    }

    /**
     * Setters only store state; nothing is validated or sent until enqueue.
     */
    public MonsanHttp url(String url) {
        mRequestParam.url = url;
        return this;
    }

    public MonsanHttp get() {
        mRequestParam.requestType = RequestParam.REQUEST_TYPE_GET;
        return this;
    }

    public MonsanHttp post() {
        mRequestParam.requestType = RequestParam.REQUEST_TYPE_POST;
        return this;
    }

    public MonsanHttp put() {
        mRequestParam.requestType = RequestParam.REQUEST_TYPE_PUT;
        return this;
    }

    public MonsanHttp delete() {
        mRequestParam.requestType = RequestParam.REQUEST_TYPE_DELETE;
        return this;
    }

    /**
     * Replaces the string parameter map outright, discarding earlier putParam(String, String)
     * values; the given map itself is later written to by addCommonParams. Passing null makes
     * enqueue report an error through onError.
     */
    public MonsanHttp params(Map<String, String> params) {
        mRequestParam.params = params;
        return this;
    }

    public MonsanHttp putParam(String key, String value) {
        mRequestParam.putParam(key, value);
        return this;
    }

    public MonsanHttp putParam(String key, JsonArray value) {
        mRequestParam.putParam(key, value);
        return this;
    }

    public MonsanHttp putParam(String key, JsonObject value) {
        mRequestParam.putParam(key, value);
        return this;
    }

    /**
     * Chooses a JSON body; this is also the default, so calling it matters only after
     * makeFormParam.
     */
    public MonsanHttp makeJsonParam() {
        mRequestParam.makeJsonParam();
        return this;
    }

    public MonsanHttp makeFormParam() {
        mRequestParam.makeFormParam();
        return this;
    }

    /**
     * Validates the url and params, builds the request and sends it asynchronously; every outcome,
     * including a validation failure, reaches the callback through mHandler rather than
     * synchronously.
     */
    public <T extends IBaseCallback> void enqueue(T callback) {
        if (mRequestParam == null) {
            Log.e(TAG, "### enqueue: RequestParam为空");
            return;
        }
        // Stored before validation so the error paths below, which read mRequestParam.callback,
        // can reach the caller.
        mRequestParam.callback = callback;
        if (TextUtils.isEmpty(mRequestParam.url)) {
            callbackForError(new NullPointerException("RequestParam.url参数为空"));
            return;
        }
        if (mRequestParam.params == null) {
            callbackForError(new NullPointerException("RequestParam.params参数为空"));
            return;
        }
        Request request = makeRequest();
        if (request != null) {
            // Logged after makeRequest has run, so the printed params already include the common
            // parameters.
            Log.e(TAG, mRequestParam.url + "\n" + mRequestParam.params.toString() + "\n");
            // OkHttp invokes this Callback on its own worker thread, which is why every branch
            // hands its result to mHandler.
            mOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    // Any SocketTimeoutException, whether from connecting, writing or reading,
                    // goes to onConnectTimeOut; every other IOException goes to onError.
                    if (e instanceof SocketTimeoutException) {
                        callbackForTimeOutError(e);
                    } else {
                        callbackForError(e);
                    }
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    try {
                        // A non-2xx status becomes a MonsanServiceException carrying the code and
                        // message, and the body is not read.
                        if (!response.isSuccessful()) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callbackForError(new MonsanServiceException(response.code(), response.message()));
                                }
                            });
                            return;
                        }
                        // Read here on the worker thread, before posting, because the body is a
                        // one-shot stream that string() consumes and closes.
                        final String result = response.body().string();
                        // A StringCallback gets the raw body, an ObjectCallback a parsed object,
                        // and any other non-null callback only onBaseSuccess; a null callback
                        // receives nothing.
                        if (callback instanceof StringCallback) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callbackForSuccess(response, result, (StringCallback) callback);
                                }
                            });
                        } else if (callback instanceof ObjectCallback) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // 根据回调的泛型参数解析返回数据
                                    Type type = callback.getClass().getGenericSuperclass();
                                    Type[] types = ((ParameterizedType) type).getActualTypeArguments();
                                    Object object = null;
                                    try {
                                        // Any exception from the cast or parse is caught below,
                                        // logged and handed to onError.
                                        object = GsonUtil.parse(result, (Class) types[0]);
                                        callbackForSuccess(response, result, object, (ObjectCallback) callback);
                                    } catch (Exception e) {
                                        Log.e(TAG, "返回的数据老他妈数组格式有问题约束好的东西净他妈一天变来变去：" + e.toString());
                                        callbackForError(e);
                                    }
                                }
                            });
                        } else if (callback != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onBaseSuccess(response.code(), result);
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Catches failures while reading the body on the worker thread, such as an
                        // IOException from string(), and reports them through onError.
                        callbackForError(e);
                    }
                }
            });
        } else {
            // Reached only when makeRequest matched none of its requestType cases.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callbackForError(new NullPointerException("request参数为空"));
                }
            });
        }
    }

    /**
     * Same flow as enqueue, but the null check is on paramsJson.
     */
    public <T extends IBaseCallback> void enqueueToken(T callback) {
        if (mRequestParam == null) {
            Log.e(TAG, "### enqueue: RequestParam为空");
            return;
        }
        mRequestParam.callback = callback;
        if (TextUtils.isEmpty(mRequestParam.url)) {
            callbackForError(new NullPointerException("RequestParam.url参数为空"));
            return;
        }
        if (mRequestParam.paramsJson == null) {
            callbackForError(new NullPointerException("RequestParam.paramsJson参数为空"));
            return;
        }
        // makeRequestToken builds the same headers and body as makeRequest, so the two entry
        // points differ only in which map they validate and log.
        Request request = makeRequestToken();
        if (request != null) {
            Log.e(TAG, mRequestParam.url +"  = \n   " + mRequestParam.paramsJson.toString()+"  = \n   " );
            mOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    if (e instanceof SocketTimeoutException) {
                        callbackForTimeOutError(e);
                    } else {
                        callbackForError(e);
                    }
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    try {
                        if (!response.isSuccessful()) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callbackForError(new MonsanServiceException(response.code(), response.message()));
                                }
                            });
                            return;
                        }
                        final String result = response.body().string();
                        if (callback instanceof StringCallback) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callbackForSuccess(response, result, (StringCallback) callback);
                                }
                            });
                        } else if (callback instanceof ObjectCallback) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // 根据回调的泛型参数解析返回数据
                                    Type type = callback.getClass().getGenericSuperclass();
                                    Type[] types = ((ParameterizedType) type).getActualTypeArguments();
                                    try {
                                        // Follows the same generic-argument rule as in enqueue; a
                                        // cast or parse failure goes to onError without being
                                        // logged.
                                        Object object = GsonUtil.parse(result, (Class) types[0]);
                                        callbackForSuccess(response, result, object, (ObjectCallback) callback);
                                    } catch (Exception e) {
                                        callbackForError(e);
                                    }
                                }
                            });
                        } else if (callback != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onBaseSuccess(response.code(), result);
                                }
                            });
                        }
                    } catch (Exception e) {
                        callbackForError(e);
                    }
                }
            });
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callbackForError(new NullPointerException("request参数为空"));
                }
            });
        }
    }

    /**
     * Posts instead of calling directly so onError always runs on the main thread; the callback is
     * looked up when the runnable runs, not when the error is raised.
     */
    private void callbackForError(final Exception e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mRequestParam == null || mRequestParam.callback == null) {
                    return;
                }
                mRequestParam.callback.onError(e);
            }
        });
    }

    /**
     * Works like callbackForError but routes to onConnectTimeOut; only the onFailure branches for
     * SocketTimeoutException call it.
     */
    private void callbackForTimeOutError(final Exception e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mRequestParam == null || mRequestParam.callback == null) {
                    return;
                }
                mRequestParam.callback.onConnectTimeOut(e);
            }
        });
    }

    /**
     * Called from a runnable already on the main thread, so this posts a second time; onSuccess
     * runs before onBaseSuccess, and both receive the same body string.
     */
    private void callbackForSuccess(final Response response, final String resultJson,
                                    final StringCallback callback) {
        if (callback == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(resultJson);
                callback.onBaseSuccess(response.code(), resultJson);
            }
        });
    }

    /**
     * onSuccess receives the Gson-parsed object, then onBaseSuccess receives the status code and
     * raw JSON, in that order on the main thread.
     */
    private void callbackForSuccess(final Response response, final String resultJson, final Object object,
                                    final ObjectCallback callback) {
        if (callback == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(object);
                callback.onBaseSuccess(response.code(), resultJson);
            }
        });
    }

    /**
     * Adds the common params, then the common headers, then picks the method; the order matters
     * because spliceUrl and makeRequestBody read params after addCommonParams has filled them.
     */
    private Request makeRequest() {
        // 添加公共参数
        addCommonParams();

        Request.Builder builder = new Request.Builder();
        // 添加公共的请求header
        builder.addHeader("version", "1.0.24");
        builder.addHeader("apisource", "college_android");
        Log.e(TAG, "header memberId:" + SignInBean.getMemberId());

        String token = SignInBean.getRSAToken();
        // Logs only whether a token exists, masking its value as ***.
        Log.e(TAG, "header rsaToken:" + (TextUtils.isEmpty(token) ? "" : "***"));
        // The token header is sent only when both the RSA token and the member id are non-empty;
        // otherwise the request goes out without it.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(SignInBean.getMemberId())) {
            builder.addHeader("token", token);
        }
        switch (mRequestParam.requestType) {
            case RequestParam.REQUEST_TYPE_GET:
                // GET carries the string parameters in the URL; paramsJson is not sent.
                return builder.url(spliceUrl()).get().build();
            case RequestParam.REQUEST_TYPE_POST:
                return builder.url(mRequestParam.url).post(makeRequestBody()).build();
            case RequestParam.REQUEST_TYPE_PUT:
                return builder.url(mRequestParam.url).put(makeRequestBody()).build();
            case RequestParam.REQUEST_TYPE_DELETE:
                // DELETE carries a body built the same way as for POST and PUT.
                return builder.url(mRequestParam.url).delete(makeRequestBody()).build();
        }
        return null;
    }

    private Request makeRequestToken() {
        // 添加公共参数
        addCommonParams();

        Request.Builder builder = new Request.Builder();
        // 添加公共的请求header
        builder.addHeader("version", "1.0.24");
        builder.addHeader("apisource", "college_android");
        Log.e(TAG, "header memberId:" + SignInBean.getMemberId());


        String token = SignInBean.getRSAToken();
        Log.e(TAG, "header rsaToken:" + (TextUtils.isEmpty(token) ? "" : "***"));
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(SignInBean.getMemberId())) {
            builder.addHeader("token", token);
        }
        switch (mRequestParam.requestType) {
            case RequestParam.REQUEST_TYPE_GET:
                return builder.url(spliceUrl()).get().build();
            case RequestParam.REQUEST_TYPE_POST:
                return builder.url(mRequestParam.url).post(makeRequestBody()).build();
            case RequestParam.REQUEST_TYPE_PUT:
                return builder.url(mRequestParam.url).put(makeRequestBody()).build();
            case RequestParam.REQUEST_TYPE_DELETE:
                return builder.url(mRequestParam.url).delete(makeRequestBody()).build();
        }
        return null;
    }


    /**
     * 添加所有请求都需要的公共参数
     */
    private void addCommonParams() {
        // Fills each common parameter only when it is absent, so a caller's own apisource,
        // merchant_id or weapp_id wins. Because it writes into params, a second call finds the
        // keys present and adds nothing.
        if (!mRequestParam.params.keySet().contains("apisource")) {
            mRequestParam.params.put("apisource", "college_android");
        }
        if (!mRequestParam.params.keySet().contains("merchant_id")) {
            mRequestParam.params.put("merchant_id", "1");
        }
        if (!mRequestParam.params.keySet().contains("weapp_id")) {
            mRequestParam.params.put("weapp_id", "1");
        }
    }

    private RequestBody makeRequestBody() {
        switch (mRequestParam.requestBodyType) {
            case RequestParam.BODY_JSON:
                // Copies every string param into paramsJson, overwriting any JSON value under the
                // same key, so the body is one flat object holding both maps, e.g.
                // {"name":"a","list":[1,2],"merchant_id":"1"}.
                for (String s : mRequestParam.params.keySet()) {
                    mRequestParam.paramsJson.put(s, mRequestParam.params.get(s));
                }
                Log.e(TAG, "mRequestParam.paramsJson = " +
                        GsonUtil.toJson(mRequestParam.paramsJson));
                return RequestBody.create(MediaType.parse("application/json"),
                        GsonUtil.toJson(mRequestParam.paramsJson));
            case RequestParam.BODY_FORM:
                // Form bodies use only params; JsonArray and JsonObject values in paramsJson are
                // left out.
                FormBody.Builder formBuilder = new FormBody.Builder();
                for (String s : mRequestParam.params.keySet()) {
                    formBuilder.add(s, mRequestParam.params.get(s));
                }
                Log.e(TAG, "mRequestParam.requestBodyType = " + formBuilder.toString());
                return formBuilder.build();
            default:
                return RequestBody.create(MediaType.parse("application/json"),
                        GsonUtil.toJson(mRequestParam.params));
        }
    }

    private String spliceUrl() {
        // Writes the trailing ? back into mRequestParam.url, so the stored url changes; a url that
        // already ends in ? is left as it is.
        if (!mRequestParam.url.endsWith(NetSymbol.SYMBOL_QUESTION_MASK)) {
            mRequestParam.url = mRequestParam.url + NetSymbol.SYMBOL_QUESTION_MASK;
        }
        StringBuilder sb = new StringBuilder(mRequestParam.url);
        for (String s : mRequestParam.params.keySet()) {
            // Puts & before every pair except the first, which is recognised because the text
            // still ends in ?.
            if (!sb.toString().endsWith(NetSymbol.SYMBOL_QUESTION_MASK)) {
                sb.append(NetSymbol.SYMBOL_AND);
            }
            sb.append(s);
            sb.append(NetSymbol.SYMBOL_EQUAL);
            sb.append(mRequestParam.params.get(s));
        }
        return sb.toString();
    }
}
