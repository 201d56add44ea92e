/*
 * Shows one course's detail screen. The activity reads a course id from its launching intent, asks
 * CourseViewModel for the course detail, and observes the reply LiveData to fill the header, the
 * teacher block, the background colour and the chapter list. Each successful reply that carries
 * data overwrites the shared fields permission, courseLevel, bgColor, imageUrl and
 * courseChapterList, which the inner ChapterAdapter and its click handlers read later. Tapping a
 * chapter opens an article, audio or video screen depending on its type, but only when the chapter
 * is unlocked and permission is nonzero; otherwise a toast explains why. The request is repeated
 * in onRestart so the observer redraws with fresh data.
 */
package com.sollario.manager.androidclient.ui.course;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.bean.CourseDetailBean;
import com.sollario.manager.androidclient.glide.CornerTransform;
import com.sollario.manager.androidclient.utils.ToastUtils;
import com.sollario.manager.androidclient.utils.Util;
import com.sollario.manager.androidclient.views.AutoHeightListView;

import java.util.ArrayList;
import java.util.List;

public class CourseDetailActivity extends FragmentActivity {
    private static final String TAG = "CourseDetailActivity";

    @BindView(R.id.courseListLV)
    public AutoHeightListView courseListLV;
    @BindView(R.id.backIV)
    public ImageView backIV;

    @BindView(R.id.courseTitleTV)
    public TextView courseTitleTV;
    @BindView(R.id.courseIV)
    public ImageView courseIV;
    @BindView(R.id.courseIntroTV)
    public TextView courseIntroTV;

    @BindView(R.id.teacherHeadIV)
    public ImageView teacherHeadIV;
    @BindView(R.id.teacherNameTV)
    public TextView teacherNameTV;
    @BindView(R.id.teacherLevelTV)
    public TextView teacherLevelTV;
    @BindView(R.id.teacherIntroTV)
    public TextView teacherIntroTV;

    @BindView(R.id.countChapterTV)
    public TextView countChapterTV;
    @BindView(R.id.parentRL)
    public RelativeLayout parentRL;
    @BindView(R.id.bottomSV)
    public NestedScrollView bottomSV;
    @BindView(R.id.bottomLL)
    public LinearLayout bottomLL;

    /**
     * Obtained in onCreate; it sends the detail request and exposes the LiveData that
     * subscribeCourseInfo observes.
     */
    private CourseViewModel courseViewModel;
    private String courseId;

    /**
     * Replaced as a whole by each successful reply. The adapter reads this field on every call, so
     * after a reassignment notifyDataSetChanged is enough to show the new list.
     */
    private List<CourseDetailBean.CourseChapter> courseChapterList = new ArrayList<>();
    private ChapterAdapter chapterAdapter;

    /**
     * Course cover URL, with the CDN prefix already applied by showCourseInfo; it is passed on to
     * the audio chapter screen.
     */
    private String imageUrl;

    private int screenWidth;

    private int permission = 0; // 是否有权限学习该课程（0为没权限）
    /**
     * Access tier from the last reply. When permission is 0, levels 2, 3 and 4 each pick a
     * different restriction toast, and other levels show none.
     */
    private int courseLevel = 1;

    /**
     * Default background colour, also restored when the reply's colour is empty or shorter than
     * five characters; it is forwarded to chapter screens as the extra "bgcolor".
     */
    private String bgColor = "#2F5A59";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail);
        // Must run before any view field is used, because every @BindView field stays null until
        // this call.
        ButterKnife.bind(this);
        courseViewModel = ViewModelProviders.of(this).get(CourseViewModel.class);

        Intent intent = getIntent();
        courseId = intent.getStringExtra("id");
        // The result reaches the screen only through the observer that subscribeCourseInfo
        // registers.
        courseViewModel.requestCourseDetail(courseId);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The cover is sized to the screen width minus a 12dp margin on each side, at a 2:1 ratio.
        // For example, on a 1080px screen where 12dp is 36px, the width is 1080 - 72 = 1008 and
        // the height is 504.
        layoutParams.height = (screenWidth - Util.dipToPx(this, 12) * 2) / 2;
        layoutParams.width = screenWidth - Util.dipToPx(this, 12) * 2;
        layoutParams.leftMargin = Util.dipToPx(this, 12);
        layoutParams.rightMargin = Util.dipToPx(this, 12);
        layoutParams.topMargin = Util.dipToPx(this, 12);
        layoutParams.bottomMargin = Util.dipToPx(this, 12);
        Log.e(TAG, "layoutParams.width:" + layoutParams.width);
        Log.e(TAG, "layoutParams.height:" + layoutParams.height);
        courseIV.setLayoutParams(layoutParams);

        initEvent();

        subscribeCourseInfo();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (!TextUtils.isEmpty(courseId))
            courseViewModel.requestCourseDetail(courseId);
    }

    /**
     * Fills the header and the teacher block, and stores courseLevel and imageUrl for later
     * chapter clicks. It reads the permission field, so the caller must set permission first, as
     * subscribeCourseInfo does.
     */
    private void showCourseInfo(@Nullable CourseDetailBean.CourseInfo courseInfo){
        courseLevel = courseInfo.getLevel();
        // Only a user without permission gets the load-time warning: a toast naming the shop-owner
        // tier that the course level requires.
        if (permission == 0){
            if (courseLevel == 2){
                ToastUtils.show(getApplicationContext(), "该课程仅限C店店主学习");
            }else if (courseLevel == 3){
                ToastUtils.show(getApplicationContext(), "该课程仅限D店店主学习");
            }else if (courseLevel == 4){
                ToastUtils.show(getApplicationContext(), "该课程仅限SD店店主学习");
            }
        }

        courseTitleTV.setText(courseInfo.getTitle());

        imageUrl = courseInfo.getImage();
        // A single options object is set up for the cover with rounded corners and a default
        // placeholder and error image, then reused for the teacher head.
        RequestOptions options = new RequestOptions();
        CornerTransform transformation = new CornerTransform(CourseDetailActivity.this, 6);
        options.error(R.mipmap.glide_rectangle_default);
        options.placeholder(R.mipmap.glide_rectangle_default);
        options.transform(transformation);

        if (!TextUtils.isEmpty(imageUrl)) {
            // Relative paths get a fixed CDN base prefix; any value starting with http, https
            // included, is used as is.
            if (!imageUrl.startsWith("http")) {
                imageUrl = "https://cdn.example/" + imageUrl;
            }
            Glide.with(this).load(imageUrl).apply(options).into(courseIV);
        }else{
            courseIV.setImageResource(R.mipmap.banner1);
        }
        courseIntroTV.setText(courseInfo.getInfoAbstract());

        // Added after the cover load is issued, so the teacher head gets the circle crop on top of
        // the corner transform and the default images.
        options.circleCrop();
        String teacherImage = courseInfo.getTeacherImage();
        if (!TextUtils.isEmpty(teacherImage)) {
            if (!teacherImage.startsWith("http")) {
                teacherImage = "https://cdn.example/" + teacherImage;
            }
            Glide.with(this).load(teacherImage).apply(options).into(teacherHeadIV);
        }else{
            teacherHeadIV.setImageResource(R.mipmap.monsan_logo);
        }
        teacherNameTV.setText(courseInfo.getTeacherName());
        teacherIntroTV.setText(courseInfo.getTeacherAbstract());
    }

    private void subscribeCourseInfo() {
        // Runs for each new value of the course-detail LiveData while the activity is active; a
        // failed reply only shows the server message as a toast.
        courseViewModel.getCourseDetailCallback().observe(this, courseData -> {
            if (courseData.isSuccessful()) {
                CourseDetailBean.CourseData data = courseData.getData();
                if (data != null) {
                    bgColor = data.getInfo().getBgColor();
                    // 颜色为空或不完整时使用默认背景色
                    if (TextUtils.isEmpty(bgColor)||bgColor.length()<5){
                        bgColor = "#2F5A59";
                    }
                    parentRL.setBackgroundColor(Color.parseColor(bgColor));
                    // Set before showCourseInfo, which reads it to decide whether to warn.
                    permission = data.getPermission();
                    countChapterTV.setText("共" + data.getChapterCount() + "集");

                    showCourseInfo(data.getInfo());

                    courseChapterList = data.getCourseChapterList();
                    // The adapter is created and attached on the first reply only; later replies
                    // just notify it, because it reads courseChapterList directly.
                    if (chapterAdapter == null){
                        chapterAdapter = new ChapterAdapter();
                        courseListLV.setAdapter(chapterAdapter);
                    }else{
                        chapterAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                ToastUtils.show(getApplicationContext(), courseData.getMsg());
            }
        });
    }

    private void initEvent() {

    }

    @OnClick({R.id.backIV})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.backIV:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Holds a row's child views in the row's default tag, so recycled rows skip the findViewById
     * lookups.
     */
    private class ChapterViewHolder{
        private TextView sortNumberTV, chapterTitleTV, chapterIntroTV, chapterStatusTV;
        private ImageView chapterStatusIV;
    }

    /**
     * Backs courseListLV with courseChapterList; the position doubles as the item id.
     */
    private class ChapterAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return courseChapterList.size();
        }

        @Override
        public Object getItem(int position) {
            return courseChapterList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ChapterViewHolder holder;
            final CourseDetailBean.CourseChapter courseChapter = courseChapterList.get(position);
            if (convertView == null){
                holder = new ChapterViewHolder();
                convertView = LayoutInflater.from(CourseDetailActivity.this).inflate(R.layout.adapter_chapter_item, null);
                holder.sortNumberTV = convertView.findViewById(R.id.sortNumberTV);
                holder.chapterTitleTV = convertView.findViewById(R.id.chapterTitleTV);
                holder.chapterIntroTV = convertView.findViewById(R.id.chapterIntroTV);
                holder.chapterStatusIV = convertView.findViewById(R.id.chapterStatusIV);
                holder.chapterStatusTV = convertView.findViewById(R.id.chapterStatusTV);
                convertView.setTag(holder);
            }else{
                holder = (ChapterViewHolder) convertView.getTag();
            }

            holder.sortNumberTV.setText(""+courseChapter.getSort());
            holder.chapterTitleTV.setText(courseChapter.getTitle());
            holder.chapterIntroTV.setText(courseChapter.getChapterAbstract());
            final int statusCode = courseChapter.getStatusCode();
            final int statusFlag = courseChapter.getStatusFlag();
            final String statusMsg = courseChapter.getStatusMsg();
            if (position == 0){
                holder.chapterStatusTV.setTextColor(getResources().getColor(R.color.txt_color_161616));
                int type = courseChapter.getType();
                Log.e(TAG,"statusCode:"+statusCode+";type:"+type);
                if (statusCode == 3||statusCode == 4){
                    holder.chapterStatusIV.setImageResource(R.mipmap.icon_courses_begin);
                }else if (statusCode == 2||statusCode == 5||statusCode == 6){
                    if (type == 1) {
                        holder.chapterStatusIV.setImageResource(R.mipmap.ic_courses_inplay);
                    } else if (type == 2) {
                        holder.chapterStatusIV.setImageResource(R.mipmap.ic_courses_inplay);
                    } else if (type == 3) {
                        holder.chapterStatusIV.setImageResource(R.mipmap.ic_courses_inplay);
                    }
                }
            }else{
                if (statusFlag == 1) {
                    holder.chapterStatusTV.setTextColor(getResources().getColor(R.color.txt_color_161616));
                    int type = courseChapter.getType();
                    if (statusCode == 3||statusCode == 4){
                        holder.chapterStatusIV.setImageResource(R.mipmap.icon_courses_begin);
                    }else if (statusCode == 2||statusCode == 5){
                        if (type == 1) {
                            holder.chapterStatusIV.setImageResource(R.mipmap.ic_courses_inplay);
                        } else if (type == 2) {
                            holder.chapterStatusIV.setImageResource(R.mipmap.ic_courses_inplay);
                        } else if (type == 3) {
                            holder.chapterStatusIV.setImageResource(R.mipmap.ic_courses_inplay);
                        }
                    }
                }else{
                    //未解锁的章节
                    holder.chapterStatusTV.setTextColor(getResources().getColor(R.color.txt_color_939391));
                    holder.chapterStatusIV.setImageResource(R.mipmap.ic_courses_locking);
                }
            }
            holder.chapterStatusTV.setText(statusMsg);

            // The chapter goes under object_tag, apart from the holder in the default tag, and the
            // click handler reads it back from there.
            convertView.setTag(R.id.object_tag, courseChapter);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike the row display, the click checks statusFlag on every row, the first
                    // one included, using the value captured at bind time.
                    if (statusFlag == 1){
                        CourseDetailBean.CourseChapter courseChapter = (CourseDetailBean.CourseChapter) view.getTag(R.id.object_tag);
                        // Without permission, tapping an unlocked chapter only repeats the tier
                        // toast; levels outside 2 to 4 do nothing.
                        if (permission == 0){
                            if (courseLevel == 2){
                                ToastUtils.show(getApplicationContext(), "该课程仅限C店店主学习");
                            }else if (courseLevel == 3){
                                ToastUtils.show(getApplicationContext(), "该课程仅限D店店主学习");
                            }else if (courseLevel == 4){
                                ToastUtils.show(getApplicationContext(), "该课程仅限SD店店主学习");
                            }
                        }else{
                            if (courseChapter != null){
                                int type = courseChapter.getType();
                                Intent intent = new Intent();
                                // Every chapter screen receives the course colour. Type 1 opens
                                // the article screen with id and title, type 2 the audio screen
                                // with id and cover URL, and type 3 the video screen with id only.
                                intent.putExtra("bgcolor", bgColor);
                                if (type == 1){
                                    intent.setClass(CourseDetailActivity.this, CourseArticleActivity.class);
                                    intent.putExtra("chapter_id", courseChapter.getId());
                                    intent.putExtra("chapter_title", courseChapter.getTitle());
                                }else if (type == 2){
                                    intent.setClass(CourseDetailActivity.this, CourseAudioActivity.class);
                                    intent.putExtra("chapter_id", courseChapter.getId());
                                    intent.putExtra("chapter_image", imageUrl);
                                }else if (type == 3){
                                    intent.setClass(CourseDetailActivity.this, CourseVideoActivity.class);
                                    intent.putExtra("chapter_id", courseChapter.getId());
                                }
                                startActivity(intent);
                            }
                        }
                    }else{
                        ToastUtils.show(getApplicationContext(), "该课程尚未解锁，请完成上一课程");
                    }
                }
            });

            return convertView;
        }
    }
}
