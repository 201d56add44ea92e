/*
 * A full-screen pager previews a list of image paths, one per page, with a "position/total"
 * counter. startActivity packs the start index and paths into the intent, and onCreate copies the
 * paths into urls and fixes length; the inner adapter and onPageSelected both read those two
 * fields. Each page loads its image from the CDN host prefixed to the stored path, and tapping a
 * page or the back icon finishes the activity.
 */
package com.sollario.manager.androidclient.ui.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.base.BaseActivity;

import java.util.ArrayList;

/**
 * PhotoScanActivity
 */
public class PhotoScanActivity extends BaseActivity  implements ViewPager.OnPageChangeListener{

    /**
     * Request code that startActivity passes to startActivityForResult, so callers can match the
     * result.
     */
    public static final int REQUEST_CODE_PHOTO_SCAN=0x100;
    /**
     * Page count, set once in onCreate; it stays 0 when no paths were passed, giving an empty
     * pager and a "1/0" counter.
     */
    private int length=0;
    private ArrayList<String> urls=new ArrayList<>(8);
    private ImageView backIV;
    private ImageView imageView;
    private TextView counterTextView;
    /**
     * Starts for result, so the calling activity gets onActivityResult with
     * REQUEST_CODE_PHOTO_SCAN when this one finishes.
     */
    public static void startActivity(Activity context, int index, String [] urls){
        Intent intent=new Intent(context,PhotoScanActivity.class);
        Bundle bundle=new Bundle();
        bundle.putInt("index",index);
        bundle.putStringArray("urls",urls);
        intent.putExtras(bundle);
        context.startActivityForResult(intent,REQUEST_CODE_PHOTO_SCAN);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoscan);
        setTitle("图片预览");
        setTitleVisible(false);
        String [] paths= getIntent().getStringArrayExtra("urls");
        if(paths!=null){
            for(String s:paths){
                urls.add(s);
            }
            length=urls.size();
        }
        backIV=findViewById(R.id.backIV);
        backIV.setOnClickListener(view -> {
            finish();
        });

        counterTextView=findViewById(R.id.text);
        // Starts as "1/length"; later values come from onPageSelected.
        counterTextView.setText("1/"+length);

        ViewPager viewPager=findViewById(R.id.view_pager);
        PagerAdapter adapter=new PagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        // The requested start index defaults to 0 when the extra is absent.
        viewPager.setCurrentItem(getIntent().getIntExtra("index",0));
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Positions are zero-based, so position 2 of 5 reads "3/5".
        counterTextView.setText((position+1)+"/"+length);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    class PagerAdapter extends android.support.v4.view.PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view==object;
        }

        @Override
        public int getCount() {
            return length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view= getLayoutInflater().inflate(R.layout.layout_photoscan_item,null);
            // imageView is overwritten for each page created, so it refers only to the latest
            // instantiated page.
            imageView=view.findViewById(R.id.image);
            String url= urls.get(position);
            RequestOptions options = new RequestOptions();
            options.fitCenter();
            // Stored paths are relative; e.g. "a/b.jpg" is loaded from the CDN host followed by
            // "a/b.jpg", scaled to fit inside the view.
            Glide.with(PhotoScanActivity.this).load("https://cdn.example/" + url).apply(options).into(imageView);
            container.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            // Returning the page view itself is what lets isViewFromObject match by identity and
            // destroyItem remove it directly.
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

}
