/*
 * Shows the guide pages in a ViewPager with a row of grey dots and a separate selected dot that
 * slides along as the user scrolls. onCreate builds one dot per layout in GuideAdapter.RId and
 * measures the dot spacing once, after the first layout pass. The page listener uses that spacing
 * to place the selected dot, and it shows the enter image only on the last page. The enter image
 * and the skip text both store in preferences that the guide has been seen. They then open
 * LoginActivity when SignInBean has no member id, or MainActivity otherwise, and finish this
 * activity.
 */
package com.sollario.manager.androidclient.ui.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.bean.SignInBean;
import com.sollario.manager.androidclient.ui.main.MainActivity;
import com.sollario.manager.androidclient.ui.usercenter.login.LoginActivity;
import com.sollario.manager.androidclient.utils.Util;
import com.sollario.manager.androidclient.utils.pref.PrefManager;

public class GuideActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "GuideActivity";
    private ImageView openIV;
    private TextView skipTV;
    private ViewPager viewPager;
    private GuideAdapter mAdapter;

    private LinearLayout llPointGroup;
    private int pointSize;
    private View guideSelectedPoint;
    /**
     * Pixel distance between the left edges of neighbouring dots. It is zero until the layout
     * listener sets it, so any scroll before that leaves the selected dot at margin 0.
     */
    private int basicWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        openIV = findViewById(R.id.openIV);
        skipTV = findViewById(R.id.skipTV);
        viewPager = findViewById(R.id.viewPager);
        llPointGroup = findViewById(R.id.llPointGroup);
        guideSelectedPoint = findViewById(R.id.guideSelectedPoint);
        // Every dot is a 10dp square, converted to pixels for this screen.
        pointSize = Util.dipToPx(this, 10);
        for (int i = 0; i < GuideAdapter.RId.length; i++) {
            View view = new View(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    pointSize, pointSize);
            // Every dot except the first gets a left margin of one dot size, so neighbouring dots
            // start two dot sizes apart (20dp).
            if (i != 0) {
                layoutParams.leftMargin = pointSize;
            }
            view.setBackgroundResource(R.drawable.shape_bg_round_light_gray);
            view.setLayoutParams(layoutParams);
            llPointGroup.addView(view);
        }
        llPointGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself at once, so the spacing is measured only on the
                // first layout.
                llPointGroup.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Reads children 0 and 1, so this relies on RId having at least two pages; with
                // the margins above, the result equals 2 * pointSize.
                basicWidth = llPointGroup.getChildAt(1).getLeft() - llPointGroup.getChildAt(0).getLeft();
            }
        });

        mAdapter = new GuideAdapter(this);
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float percent, int offsetPixels) {
                // Example: with basicWidth 60 px, position 1 and percent 0.5 give 90 px, halfway
                // between the second and third dots.
                int positionOffsetPixel = (int) ((position + percent) * basicWidth);
                // Fresh RelativeLayout params are set on every scroll callback, so the selected
                // dot must sit in a RelativeLayout; only its left margin carries the position.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(pointSize, pointSize);
                layoutParams.leftMargin = positionOffsetPixel;
                guideSelectedPoint.setLayoutParams(layoutParams);
            }

            @Override
            public void onPageSelected(int position) {
                // The last index is count - 1, which is 2 with three layouts; only that page shows
                // the enter image.
                if (position == mAdapter.getCount() - 1) {
                    showButton();
                } else {
                    hideButton();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        openIV.setOnClickListener(this);
        skipTV.setOnClickListener(this);
    }

    public void isNotFirstOpen() {
        // Stores false under this key, marking the guide as already seen.
        PrefManager.setPrefBoolean("isFirstOpen1", false);
    }

    public void showButton() {
        openIV.setVisibility(View.VISIBLE);
    }

    public void hideButton() {
        // INVISIBLE rather than GONE keeps the image's space in the layout, so the rest of the
        // screen does not shift between pages.
        openIV.setVisibility(View.INVISIBLE);
    }

    public static void startActivity(Context context) {
        Intent loginIntent = new Intent(context, GuideActivity.class);
        context.startActivity(loginIntent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.openIV:
                isNotFirstOpen();
                // TextUtils.isEmpty treats both a null and an empty member id as not signed in.
                if (TextUtils.isEmpty(SignInBean.getMemberId())) {
                    startActivity(new Intent(GuideActivity.this, LoginActivity.class));
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(GuideActivity.this, MainActivity.class);
                    // The type extra is 0 on this path.
                    intent.putExtra("type", 0);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.skipTV:
                // Skipping behaves exactly like the enter image: the flag is stored first, then
                // the same login-or-main choice is made.
                isNotFirstOpen();
                if (TextUtils.isEmpty(SignInBean.getMemberId())) {
                    startActivity(new Intent(GuideActivity.this, LoginActivity.class));
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(GuideActivity.this, MainActivity.class);
                    intent.putExtra("type", 0);
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }
}
