/*
 * Stand-in for Android-PickerView's CustomListener (com.bigkoo.pickerview.listener.CustomListener):
 * handed the inflated custom layout (setLayoutRes) so the app can wire its own buttons.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
