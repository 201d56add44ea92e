package com.sollario.manager.androidclient.network;

/**
 * MonsanHttp delivers all of these callbacks on the main thread through a Handler.
 */
public interface IBaseCallback {
    /**
     * 请求失败回调
     *
     * @param exception
     */
    void onError(Exception exception);

    /**
     * 请求连接超时回调
     *
     * @param exception
     */
    void onConnectTimeOut(Exception exception);

    /**
     * 请求成功回调
     *
     * @param statusCode
     * @param response
     */
    void onBaseSuccess(int statusCode, String response);
}
