/*
 * Loads images for the Matisse picker through Glide 4, resizing each one to the size Matisse asks
 * for, fitting it inside that box and giving the request high priority.
 */
package com.sollario.manager.androidclient.glide;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.zhihu.matisse.engine.ImageEngine;

/**
 * Matisse 图片选择器的图片加载引擎，用 Glide 4 按给定尺寸加载图片
 */
public class GlideEngine implements ImageEngine {

    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        // Glide.with(context) ties the request to that context's lifecycle.
        Glide.with(context)
                .load(uri)
                .apply(new RequestOptions()
                        .override(resizeX, resizeY)
                        .priority(Priority.HIGH)
                        .fitCenter())
                .into(imageView);
    }
}
