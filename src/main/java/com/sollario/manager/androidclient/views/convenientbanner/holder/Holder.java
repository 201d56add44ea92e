/*
 * createView builds a view from a context, and UpdateUI fills it with the data of type T for a
 * position.
 */
package com.sollario.manager.androidclient.views.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {

    View createView(Context context);

    void UpdateUI(Context context, final int position, T data);
}
