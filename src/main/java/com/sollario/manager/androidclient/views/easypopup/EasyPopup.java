/*
 * Builds a PopupWindow through chained setters and places it relative to an anchor view.
 * setContentView must run before apply, and apply before showAtAnchorView. apply creates the
 * window and measures the content, and showAtAnchorView reads that measured size to turn the
 * gravity codes into offsets for showAsDropDown. dismiss is the only method that tolerates a
 * window that was never built.
 */
package com.sollario.manager.androidclient.views.easypopup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.LayoutRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 锚定在某个视图旁边弹出的 PopupWindow。用法：
 * {@code EasyPopup.create().setContentView(ctx, layout).setFocusAndOutsideEnable(true)
 * .setOnDismissListener(l).apply()}，然后 {@code showAtAnchorView(anchor, yGravity, xGravity, x, y)}。
 * yGravity: 0 CENTER, 1 ABOVE, 2 BELOW, 3 ALIGN_TOP, 4 ALIGN_BOTTOM；
 * xGravity: 0 CENTER, 1 LEFT, 2 RIGHT, 3 ALIGN_LEFT, 4 ALIGN_RIGHT（相对锚点）。
 */
public class EasyPopup {

    private PopupWindow popupWindow;
    private View contentView;
    /**
     * Passed to the PopupWindow as both focusable and outside-touchable, so the default true lets
     * a tap outside close the window.
     */
    private boolean focusAndOutsideEnable = true;
    private PopupWindow.OnDismissListener onDismissListener;

    public static EasyPopup create() {
        return new EasyPopup();
    }

    public EasyPopup setContentView(Context context, @LayoutRes int layoutId) {
        // Inflated with no parent, so the root's layout width and height attributes are not
        // applied; the window wraps the content instead.
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        return this;
    }

    public EasyPopup setFocusAndOutsideEnable(boolean enable) {
        focusAndOutsideEnable = enable;
        return this;
    }

    public EasyPopup setOnDismissListener(PopupWindow.OnDismissListener listener) {
        onDismissListener = listener;
        return this;
    }

    /**
     * Builds the window from the settings above. The content is measured once here so that it can
     * be placed next to its anchor.
     */
    public EasyPopup apply() {
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, focusAndOutsideEnable);
        popupWindow.setOutsideTouchable(focusAndOutsideEnable);
        // A non-null background lets outside touches dismiss the window. It is transparent so only
        // the content's own look shows.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(onDismissListener);
        // Measured unconstrained in both directions, so the measured width and height are the
        // content's natural size.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return this;
    }

    public View getContentView() {
        return contentView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return contentView == null ? null : (T) contentView.findViewById(id);
    }

    public void showAtAnchorView(View anchor, int yGravity, int xGravity, int x, int y) {
        // These sizes come from apply. The offsets below are relative to the anchor's bottom-left
        // corner, which is where showAsDropDown places the popup by default.
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();
        int xOff = 0;
        int yOff = 0;
        switch (yGravity) {
            case 1: // ABOVE
                // Moves up by the popup's height plus the anchor's, so the popup's bottom meets
                // the anchor's top.
                yOff = -height - anchor.getHeight();
                break;
            case 2: // BELOW
                yOff = 0;
                break;
            case 3: // ALIGN_TOP
                yOff = -anchor.getHeight();
                break;
            case 4: // ALIGN_BOTTOM
                yOff = -height;
                break;
            default: // CENTER
                // Centres vertically. With an anchor 40 tall and a popup 100 tall, yOff is -70, so
                // the popup extends 30 above the anchor's top and 30 below its bottom.
                yOff = -(anchor.getHeight() + height) / 2;
                break;
        }
        switch (xGravity) {
            case 1: // LEFT
                xOff = -width;
                break;
            case 2: // RIGHT
                xOff = anchor.getWidth();
                break;
            case 3: // ALIGN_LEFT
                xOff = 0;
                break;
            case 4: // ALIGN_RIGHT
                xOff = anchor.getWidth() - width;
                break;
            default: // CENTER
                // Centres horizontally. A popup wider than the anchor gets a negative offset and
                // sticks out equally on both sides.
                xOff = (anchor.getWidth() - width) / 2;
                break;
        }
        // x and y are added as extra shifts after the gravity offsets.
        popupWindow.showAsDropDown(anchor, xOff + x, yOff + y, Gravity.NO_GRAVITY);
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
