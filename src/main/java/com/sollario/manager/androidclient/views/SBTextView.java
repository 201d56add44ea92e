/*
 * TextView that switches its current typeface to the bold style of the same family when it is
 * constructed.
 */
package com.sollario.manager.androidclient.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 加粗显示数字的 TextView（数据页的金额、人数）。
 */
public class SBTextView extends TextView {

    public SBTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Runs after super, so a typeface set through XML attributes is kept and made bold.
        setTypeface(Typeface.create(getTypeface(), Typeface.BOLD));
    }
}
