/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator.MagicIndicator): the frame that a
 * tab strip sits in. The app's own views.indicators.TitleTabLayout puts the tabs into it and binds
 * them to the ViewPager.
 */
package net.lucode.hackware.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MagicIndicator extends FrameLayout {

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
