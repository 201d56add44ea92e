/*
 * A callback that receives the response parsed into T; onBaseSuccess does nothing unless
 * overridden.
 */
package com.sollario.manager.androidclient.network;

public abstract class ObjectCallback<T> implements IBaseCallback {
    public abstract void onSuccess(T t);

    @Override
    public void onBaseSuccess(int statusCode, String response) {

    }
}
