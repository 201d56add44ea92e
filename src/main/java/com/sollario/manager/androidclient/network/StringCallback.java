/*
 * A callback that receives the raw response text; onBaseSuccess does nothing unless overridden.
 */
package com.sollario.manager.androidclient.network;

public abstract class StringCallback implements IBaseCallback {
    public abstract void onSuccess(String r);

    @Override
    public void onBaseSuccess(int statusCode, String response) {

    }
}
