/*
 * Stand-in for Matisse's ImageEngine (com.zhihu.matisse.engine.ImageEngine): how a picker screen
 * loads a picture into an ImageView, resized. The stand-in Matisse hands picking to the system's
 * picker, which draws its own pictures, so it never calls the engine it is given.
 */
package com.zhihu.matisse.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {
    void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);
}
