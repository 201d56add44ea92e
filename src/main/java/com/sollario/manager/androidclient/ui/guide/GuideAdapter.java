/*
 * Supplies the guide pages to the ViewPager by inflating one layout per entry in RId, so both the
 * page count and GuideActivity's dot count follow that array. Each page's view is its own key
 * object; it is added to the container on instantiate and removed on destroy.
 */
package com.sollario.manager.androidclient.ui.guide;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.sollario.manager.androidclient.R;

public class GuideAdapter extends PagerAdapter {
    /**
     * Order here is page order, and GuideActivity reads the length of this array to decide how
     * many dots to draw.
     */
    public static int[] RId = new int[]{R.layout.guide_one, R.layout.guide_two, R.layout.guide_three};
    private GuideActivity guideActivity ;

    public GuideAdapter(GuideActivity guideActivity) {
        this.guideActivity = guideActivity;
    }

    @Override
    public int getCount() {
        return RId.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(guideActivity, RId[position], null);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }
}
