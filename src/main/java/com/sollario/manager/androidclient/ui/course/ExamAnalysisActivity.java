/*
 * Shows the graded result of one exam, and a button for the next step, from a single JSON
 * response. onCreate reads the result id and asks CourseViewModel for the result. The observer in
 * subscribeExamAnalysis parses it into three lists of row maps: true/false, single-choice and
 * multiple-choice. Each list is shared with its own adapter, which draws the question, the
 * submitted answer and a right or wrong mark. The parsed nextOperation object is stored as a tag
 * on powerTV, and its click listener uses it to open a chapter or course screen.
 */
package com.sollario.manager.androidclient.ui.course;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.base.BaseActivity;
import com.sollario.manager.androidclient.utils.MapUtil;
import com.sollario.manager.androidclient.utils.ToastUtils;
import com.sollario.manager.androidclient.views.AutoHeightListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamAnalysisActivity extends BaseActivity {

    private static final String TAG = "ExamAnalysisActivity";
    private CourseViewModel courseViewModel;
    private TextView examTitleTV;
    private TextView powerTV;

    //判断数据
    private LinearLayout judgeLL;
    private AutoHeightListView judgeLV;
    private JudgeAdapter judgeAdapter;
    /**
     * One map per true/false question, holding TITLE, SUBMIT (the first submitted value) and
     * EXAM_RESULT. JudgeAdapter reads it by position, and the observer clears and refills it on
     * each successful result.
     */
    private List<Map<String,Object>> judgeMapList = new ArrayList<>();
    private Map<Integer, String> judgeCustomerMap = new HashMap<>();

    //单选数据
    private LinearLayout singleSelectLL;
    private AutoHeightListView singleSelectLV;
    private SingleSelectAdapter singleSelectAdapter;
    /**
     * One map per single-choice question, holding TITLE, QUESTION_ID, the four option texts,
     * SUBMIT (one letter or none) and EXAM_RESULT. SingleSelectAdapter reads it.
     */
    private List<Map<String,Object>> singleMapList = new ArrayList<>();
    private Map<Integer, String> singleCustomerMap = new HashMap<>();

    //多选数据
    private LinearLayout multiSelectLL;
    private AutoHeightListView multiSelectLV;
    private MultiSelectAdapter multiSelectAdapter;
    /**
     * Like singleMapList, except that SUBMIT holds a List<String> of every submitted letter.
     * MultiSelectAdapter reads it with MapUtil.getList, so the stored type and the read must
     * change together.
     */
    private List<Map<String,Object>> multiMapList = new ArrayList<>();
    private Map<Integer, List<String>> multiCustomerMap = new HashMap<>();

    /*数据类型*/
    private static final String singleSelectType = "2";
    private static final String multiSelectType = "3";
    private static final String judgeType = "1";

    /*试卷结果*/
    private static final String EXAM_RESULT = "result";
    /**
     * Each key is used twice: once to read a field from a question's JSON item and once to store
     * that value in the row map the adapters read.
     */
    private static final String TITLE = "title";
    private static final String SUBMIT = "submit";
    private static final String OPTIONS_A = "optionsa";
    private static final String OPTIONS_B = "optionsb";
    private static final String OPTIONS_C = "optionsc";
    private static final String OPTIONS_D = "optionsd";
    private static final String QUESTION_ID = "id";

    /**
     * A value of zero or less means no id was passed, and then no request is made.
     */
    private int resultId;//试卷id
    /**
     * Holds the "test" object of the most recent parsed result.
     */
    private JSONObject testJSONObject;
    /**
     * Intent extra key for the exam result id, read as an int in onCreate.
     */
    public static final String RESULT_ID = "id";
    /**
     * When true, the next-step button is hidden. It is read from the HIDE extra and defaults to
     * false.
     */
    private boolean bottomHide = false;
    public static final String HIDE = "hide";



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exam_analysis);

        courseViewModel = ViewModelProviders.of(this).get(CourseViewModel.class);

        setTitle("试卷分析");

        //获取传递的试卷ID
        resultId = getIntent().getIntExtra(RESULT_ID,-1);
        bottomHide = getIntent().getBooleanExtra(HIDE,false);

        // The missing-extra default of -1 fails this check, so the lists stay empty and no
        // progress is shown. When a request is sent, the observer dismisses the progress shown
        // here.
        if(resultId>0){
            showProgress();
            courseViewModel.requestExamResult(resultId);
        }

        // initView runs before the observer is registered, so the views and adapters the observer
        // uses already exist when it is attached.
        initView();
        initEvent();
        subscribeExamAnalysis();
    }

    /**初始化View*/
    private void initView(){
        examTitleTV = findViewById(R.id.examTitleTV);

        judgeLL = findViewById(R.id.judgeLL);
        judgeLV = findViewById(R.id.judgeLV);
        judgeAdapter = new JudgeAdapter();
        judgeLV.setAdapter(judgeAdapter);

        singleSelectLL = findViewById(R.id.singleSelectLL);
        singleSelectLV = findViewById(R.id.singleSelectLV);
        singleSelectAdapter = new SingleSelectAdapter();
        singleSelectLV.setAdapter(singleSelectAdapter);

        multiSelectLL = findViewById(R.id.multiSelectLL);
        multiSelectLV = findViewById(R.id.multiSelectLV);
        multiSelectAdapter = new MultiSelectAdapter();
        multiSelectLV.setAdapter(multiSelectAdapter);

        powerTV = findViewById(R.id.powerTV);

        // Only the visibility is set here. The button's label and its target arrive later from the
        // response.
        powerTV.setVisibility(bottomHide?View.GONE:View.VISIBLE);
    }

    /**初始化事件监听*/
    private void initEvent() {

        // Reads the nextOperation object that the observer stored on this view under
        // R.id.object_tag, so the click follows the latest result.
        powerTV.setOnClickListener(v -> {
            JSONObject btnJSONObject = (JSONObject)v.getTag(R.id.object_tag);
            // Until a result with a next operation arrives there is no tag, and a click does
            // nothing.
            if(btnJSONObject==null){
                return;
            }
            // Both a non-empty flag and a data object are needed; without either, the click is
            // ignored.
            JSONObject dataJSONObject = btnJSONObject.optJSONObject("data");
            String flag = btnJSONObject.optString("flag");

            if(TextUtils.isEmpty(flag)||dataJSONObject==null){
                return;
            }

            // optInt returns 0 for a missing key, so a missing type matches none of the chapter
            // branches below.
            int type = dataJSONObject.optInt("type");
            int id = dataJSONObject.optInt("id");

            Log.e(TAG,"type:"+type+";id:"+id);
            // For example, {"flag":"chapter_next","data":{"type":2,"id":15}} opens
            // CourseAudioActivity with chapter_id 15. Type 1 opens the article screen and type 3
            // the video screen.
            if("chapter_next".equals(flag)
                    ||"chapter_again".equals(flag)){
                Intent intent = new Intent();
                if(type==1){//文章
                    intent.setClass(ExamAnalysisActivity.this,CourseArticleActivity.class);
                    intent.putExtra("chapter_id",id);
                }else if(type==2){//音频
                    intent.setClass(ExamAnalysisActivity.this,CourseAudioActivity.class);
                    intent.putExtra("chapter_id",id);
                }else if(type==3){//视频
                    intent.setClass(ExamAnalysisActivity.this,CourseVideoActivity.class);
                    intent.putExtra("chapter_id",id);
                }
                startActivity(intent);
                // Finishing removes this screen from the back stack, so pressing back from the
                // chapter does not return to the old analysis.
                finish();

            }else if("college".equals(flag)){

                // The course detail screen gets the id as a string under "id". This screen is not
                // finished, so back returns to it.
                Intent intent = new Intent(this, CourseDetailActivity.class);
                intent.putExtra("id",String.valueOf(id));
                startActivity(intent);

            }

        });
    }

    /**试卷分析*/
    private void subscribeExamAnalysis() {
        // Each emitted value is the raw response string. Every step of parsing and filling the
        // lists happens inside this callback.
        courseViewModel.getExamResultCallback().observe(this,exam_result->{
            // The progress is dismissed before parsing, so it is hidden even when the response
            // fails to parse or reports an error.
            dismissProgress();

            try{
                // A string that is not a JSON object makes the constructor throw JSONException,
                // which is caught at the bottom of this callback.
                JSONObject jsonObject = new JSONObject(exam_result);
                if(jsonObject!=null){
                    // optInt gives 0 when "errcode" is absent, so a response without it is handled
                    // as a success.
                    int errcode = jsonObject.optInt("errcode");
                    String errmsg = jsonObject.optString("errmsg");
                    if(errcode==0){
                        JSONObject dataJSONObject = jsonObject.optJSONObject("data");
                        if(dataJSONObject!=null){
                            JSONObject nextJSONObject = dataJSONObject.optJSONObject("nextOperation");
                            JSONObject flagMsgJSONObject = dataJSONObject.optJSONObject("flagMsg");
                            // The tag is set even when nextOperation is absent, which stores null
                            // and makes the button ignore clicks.
                            powerTV.setTag(R.id.object_tag,nextJSONObject);
                            // The button label is looked up in flagMsg by the current flag; for
                            // example, flag "college" shows the text stored under
                            // flagMsg["college"]. Without either object the label stays as it is.
                            if(flagMsgJSONObject!=null&&nextJSONObject!=null){
                                powerTV.setText(flagMsgJSONObject.optString(nextJSONObject.optString("flag")));
                            }

                            // getJSONObject throws when "test" is missing. Control then jumps to
                            // the catch with no list filled, although the button tag and label are
                            // already updated.
                            testJSONObject = dataJSONObject.getJSONObject("test");
                            JSONArray judgeArray = testJSONObject.optJSONArray(judgeType);
                            if(judgeArray!=null){
                                int judgeLength = judgeArray.length();
                                Log.e(TAG,"judgeLength:"+judgeLength);
                                // A missing or empty array hides the whole true/false section.
                                if(judgeLength>0){
                                    // Clearing first makes a later result replace the rows instead
                                    // of adding to them.
                                    judgeMapList.clear();
                                    for(int i = 0;i<judgeLength;i++){
                                        JSONObject itemJSONObject = judgeArray.optJSONObject(i);
                                        Map<String,Object> map = new HashMap<>();
                                        map.put(TITLE,itemJSONObject.optString(TITLE));//题目
                                        // Only the first submitted answer is kept, because a
                                        // true/false question has one answer. An unanswered
                                        // question, with an empty or no submit array, keeps none.
                                        JSONArray submitArray = itemJSONObject.optJSONArray(SUBMIT);
                                        map.put(SUBMIT,submitArray==null?null:submitArray.opt(0));//提交的答案
                                        // optInt gives 0 when the field is absent, and the
                                        // adapters show any value other than 1 as wrong.
                                        map.put(EXAM_RESULT,itemJSONObject.optInt(EXAM_RESULT));//是否回答正确
                                        judgeMapList.add(map);
                                    }

                                    // The adapter is created in initView, so this normally takes
                                    // the notifyDataSetChanged branch, which redraws from the
                                    // refilled list.
                                    if(judgeAdapter==null){
                                        judgeAdapter = new JudgeAdapter();
                                        judgeLV.setAdapter(judgeAdapter);
                                    }else{
                                        judgeAdapter.notifyDataSetChanged();
                                    }

                                }else{
                                    judgeLL.setVisibility(View.GONE);
                                }
                            }else{
                                judgeLL.setVisibility(View.GONE);
                            }

                            JSONArray singleSelectArray = testJSONObject.optJSONArray(singleSelectType);
                            if(singleSelectArray!=null){
                                int singleLength = singleSelectArray.length();
                                if(singleLength>0){
                                    singleMapList.clear();
                                    for(int i = 0;i<singleLength;i++){
                                        JSONObject itemJSONObject = singleSelectArray.optJSONObject(i);
                                        Map<String,Object> map = new HashMap<>();

                                        map.put(TITLE,itemJSONObject.optString(TITLE));//题目
                                        // The id is stored as a string taken from the item's "id"
                                        // field.
                                        map.put(QUESTION_ID,itemJSONObject.optString("id"));

                                        map.put(OPTIONS_A,itemJSONObject.optString(OPTIONS_A));
                                        map.put(OPTIONS_B,itemJSONObject.optString(OPTIONS_B));
                                        map.put(OPTIONS_C,itemJSONObject.optString(OPTIONS_C));
                                        map.put(OPTIONS_D,itemJSONObject.optString(OPTIONS_D));
                                        // Only the first submitted letter is kept, because a
                                        // single-choice question has one answer; as above, an
                                        // unanswered one keeps none.
                                        JSONArray submitArray = itemJSONObject.optJSONArray(SUBMIT);
                                        map.put(SUBMIT,submitArray==null?null:submitArray.opt(0));//提交的答案
                                        map.put(EXAM_RESULT,itemJSONObject.optInt(EXAM_RESULT));//是否回答正确
                                        singleMapList.add(map);
                                    }

                                    if(singleSelectAdapter==null){
                                        singleSelectAdapter = new SingleSelectAdapter();
                                        singleSelectLV.setAdapter(singleSelectAdapter);
                                    }else{
                                        singleSelectAdapter.notifyDataSetChanged();
                                    }

                                }else{
                                    singleSelectLL.setVisibility(View.GONE);
                                }
                            }else{
                                singleSelectLL.setVisibility(View.GONE);
                            }

                            // Same steps as the single-choice array, except that SUBMIT keeps
                            // every submitted letter.
                            JSONArray multiSelectArray = testJSONObject.optJSONArray(multiSelectType);
                            if(multiSelectArray!=null){
                                int multiLength = multiSelectArray.length();
                                if(multiLength>0){
                                    multiMapList.clear();
                                    for(int i = 0;i<multiLength;i++){
                                        JSONObject itemJSONObject = multiSelectArray.optJSONObject(i);
                                        Map<String,Object> map = new HashMap<>();
                                        map.put(TITLE,itemJSONObject.optString(TITLE));//题目
                                        map.put(QUESTION_ID,itemJSONObject.optString("id"));

                                        map.put(OPTIONS_A,itemJSONObject.optString(OPTIONS_A));
                                        map.put(OPTIONS_B,itemJSONObject.optString(OPTIONS_B));
                                        map.put(OPTIONS_C,itemJSONObject.optString(OPTIONS_C));
                                        map.put(OPTIONS_D,itemJSONObject.optString(OPTIONS_D));
                                        JSONArray submitArray = itemJSONObject.optJSONArray(SUBMIT);
                                        // An unanswered question may come without the array.
                                        if(submitArray==null){
                                            submitArray = new JSONArray();
                                        }
                                        Log.e(TAG,"提交的多选数据集合："+submitArray.length());
                                        // The list is sized to the submitted count. An empty
                                        // JSONArray gives an empty list, so the adapter ticks
                                        // nothing.
                                        List<String> submits = new ArrayList<>(submitArray.length());
                                        for(int j = 0;j<submitArray.length();j++){
                                            // getString may throw JSONException, which stops the
                                            // whole parse through the catch below.
                                            submits.add(submitArray.getString(j));
                                        }
                                        Log.e(TAG,"储存的多选数据集合："+submits.size());
                                        // A List is stored here, unlike the single Object stored
                                        // for the other two kinds of question.
                                        map.put(SUBMIT,submits);//提交的答案
                                        map.put(EXAM_RESULT,itemJSONObject.optInt(EXAM_RESULT));//是否回答正确

                                        multiMapList.add(map);
                                    }

                                    if(multiSelectAdapter==null){
                                        multiSelectAdapter = new MultiSelectAdapter();
                                        multiSelectLV.setAdapter(multiSelectAdapter);
                                    }else{
                                        multiSelectAdapter.notifyDataSetChanged();
                                    }

                                }else{
                                    multiSelectLL.setVisibility(View.GONE);
                                }

                            }else{
                                multiSelectLL.setVisibility(View.GONE);
                            }
                        }
                    }else {
                        // A non-zero errcode shows the server's errmsg as a toast and leaves every
                        // list as it was.
                        ToastUtils.show(this.getApplicationContext(),errmsg);
                    }

                }

            }catch (JSONException e){
                // Parse failures are only logged, so the screen keeps whatever it drew before.
                Log.e(TAG,"e--->"+e.toString());
            }
        });
    }

    /**
     * 判断适配器
     * */
    private class JudgeAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return judgeMapList.size();
        }

        @Override
        public Object getItem(int position) {
            return judgeMapList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids are not stable across refills.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Map<String,Object> map = judgeMapList.get(position);
            JudgeViewHolder viewHolder;
            // On first inflation the row's views are found once and cached in a holder tag.
            // Recycled rows reuse that holder instead of looking the views up again.
            if(convertView==null){
                viewHolder = new JudgeViewHolder();
                convertView = LayoutInflater.from(ExamAnalysisActivity.this).inflate(R.layout.adapter_judge_analysis_item,null);
                viewHolder.judgeTitleTV = convertView.findViewById(R.id.judgeTitleTV);
                viewHolder.rwTipIV = convertView.findViewById(R.id.rwTipIV);
                viewHolder.rwTipTV = convertView.findViewById(R.id.rwTipTV);
                viewHolder.judgeRG = convertView.findViewById(R.id.judgeRG);
                viewHolder.judgeRightRB = convertView.findViewById(R.id.judgeRightRB);
                viewHolder.judgeErrorRB = convertView.findViewById(R.id.judgeErrorRB);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (JudgeViewHolder) convertView.getTag();
            }

            // SUBMIT may be null for an unanswered question. It is passed to MapUtil as stored.
            String title = MapUtil.getString(map,TITLE);
            String submit = MapUtil.getString(map,SUBMIT);
            int result = MapUtil.getInt(map,EXAM_RESULT);

            // Only 1 counts as correct, so 0 and any other value show the wrong mark.
            if(result==1){
                viewHolder.rwTipTV.setText("正确");
                viewHolder.rwTipIV.setImageResource(R.mipmap.icon_judge_correct);
            }else{
                viewHolder.rwTipTV.setText("错误");
                viewHolder.rwTipIV.setImageResource(R.mipmap.icon_judge_error);
            }

            viewHolder.judgeTitleTV.setText(title);
            // Only the value "a" checks the right button. Any other value, including no answer,
            // checks the error button.
            if("a".equals(submit)){
                viewHolder.judgeRightRB.setChecked(true);
            }else{
                viewHolder.judgeErrorRB.setChecked(true);
            }

            return convertView;
        }
    }

    /**
     * Caches one true/false row's views so that recycled rows skip the findViewById lookups.
     */
    private class JudgeViewHolder{
        private TextView judgeTitleTV;
        private ImageView rwTipIV;
        private TextView rwTipTV;
        private RadioGroup judgeRG;
        private RadioButton judgeRightRB;
        private RadioButton judgeErrorRB;
    }

    /**
     * 单选适配器
     * */
    private class SingleSelectAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return singleMapList.size();
        }

        @Override
        public Object getItem(int position) {
            return singleMapList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows come from singleMapList by position, in the order of the response's
            // single-choice array.
            Map<String,Object> map = singleMapList.get(position);
            SingleViewHolder viewHolder;

            if(convertView==null){
                viewHolder = new SingleViewHolder();
                convertView = LayoutInflater.from(ExamAnalysisActivity.this).inflate(R.layout.adapter_single_analysis_item,null);
                viewHolder.singleTitleTV = convertView.findViewById(R.id.singleTitleTV);
                viewHolder.rwTipIV = convertView.findViewById(R.id.rwTipIV);
                viewHolder.rwTipTV = convertView.findViewById(R.id.rwTipTV);
                viewHolder.singleRG = convertView.findViewById(R.id.singleRG);
                viewHolder.singleARB = convertView.findViewById(R.id.singleARB);
                viewHolder.singleBRB = convertView.findViewById(R.id.singleBRB);
                viewHolder.singleCRB = convertView.findViewById(R.id.singleCRB);
                viewHolder.singleDRB = convertView.findViewById(R.id.singleDRB);

                convertView.setTag(viewHolder);
            }else{
                viewHolder = (SingleViewHolder) convertView.getTag();
            }

            String title = MapUtil.getString(map,TITLE);
            int id = MapUtil.getInt(map,QUESTION_ID);
            Log.e(TAG,"title--->"+title);
            viewHolder.singleTitleTV.setText(title);

            String optionsA = MapUtil.getString(map,OPTIONS_A);
            // The option texts are set on every bind, so a recycled row always shows the current
            // question's options.
            viewHolder.singleARB.setText(optionsA);

            String optionsB = MapUtil.getString(map,OPTIONS_B);
            viewHolder.singleBRB.setText(optionsB);

            String optionsC = MapUtil.getString(map,OPTIONS_C);
            viewHolder.singleCRB.setText(optionsC);

            String optionsD = MapUtil.getString(map,OPTIONS_D);
            viewHolder.singleDRB.setText(optionsD);

            // SUBMIT holds at most the first submitted letter, as stored by the observer.
            String submit = MapUtil.getString(map,SUBMIT);
            int result = MapUtil.getInt(map,EXAM_RESULT);

            // The correct/wrong mark uses the same rule as the true/false rows: only 1 is correct.
            if(result==1){
                viewHolder.rwTipTV.setText("正确");
                viewHolder.rwTipIV.setImageResource(R.mipmap.icon_judge_correct);
            }else{
                viewHolder.rwTipTV.setText("错误");
                viewHolder.rwTipIV.setImageResource(R.mipmap.icon_judge_error);
            }

            // Only the lowercase letters a to d are matched. Any other value checks no option, and
            // a reused row drops the option its earlier question had checked.
            viewHolder.singleRG.clearCheck();
            if("a".equals(submit)){
                viewHolder.singleARB.setChecked(true);
            }else if("b".equals(submit)){
                viewHolder.singleBRB.setChecked(true);
            }else if("c".equals(submit)){
                viewHolder.singleCRB.setChecked(true);
            }else if("d".equals(submit)){
                viewHolder.singleDRB.setChecked(true);
            }

            return convertView;
        }
    }

    /**
     * Holds one single-choice row's views, including the RadioGroup that clearCheck resets on each
     * bind.
     */
    private class SingleViewHolder{
        private TextView singleTitleTV;
        private ImageView rwTipIV;
        private TextView rwTipTV;
        private RadioGroup singleRG;
        private RadioButton singleARB;
        private RadioButton singleBRB;
        private RadioButton singleCRB;
        private RadioButton singleDRB;
    }

    /**
     * 多选适配器
     * */
    private class MultiSelectAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return multiMapList.size();
        }

        @Override
        public Object getItem(int position) {
            return multiMapList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows come from multiMapList by position, in the order of the response's
            // multiple-choice array.
            Map<String,Object> map = multiMapList.get(position);
            MultiViewHolder viewHolder;

            // Same holder pattern as the other adapters, but with check boxes, so several options
            // can be shown ticked at once.
            if(convertView==null){
                viewHolder = new MultiViewHolder();
                convertView = LayoutInflater.from(ExamAnalysisActivity.this).inflate(R.layout.adapter_multi_analysis_item,null);
                viewHolder.multiTitleTV = convertView.findViewById(R.id.multiTitleTV);
                viewHolder.rwTipIV = convertView.findViewById(R.id.rwTipIV);
                viewHolder.rwTipTV = convertView.findViewById(R.id.rwTipTV);
                viewHolder.multiARB = convertView.findViewById(R.id.multiARB);
                viewHolder.multiBRB = convertView.findViewById(R.id.multiBRB);
                viewHolder.multiCRB = convertView.findViewById(R.id.multiCRB);
                viewHolder.multiDRB = convertView.findViewById(R.id.multiDRB);

                convertView.setTag(viewHolder);
            }else{
                viewHolder = (MultiViewHolder) convertView.getTag();
            }

            String title = MapUtil.getString(map,TITLE);
            int id = MapUtil.getInt(map,QUESTION_ID);
            Log.e(TAG,"title--->"+title);
            viewHolder.multiTitleTV.setText(title);

            String optionsA = MapUtil.getString(map,OPTIONS_A);
            viewHolder.multiARB.setText(optionsA);

            String optionsB = MapUtil.getString(map,OPTIONS_B);
            viewHolder.multiBRB.setText(optionsB);

            String optionsC = MapUtil.getString(map,OPTIONS_C);
            viewHolder.multiCRB.setText(optionsC);

            String optionsD = MapUtil.getString(map,OPTIONS_D);
            viewHolder.multiDRB.setText(optionsD);
            // This list is the one built by the observer. An unanswered question gives an empty
            // list, not null.
            List<String> submit = MapUtil.getList(map,SUBMIT);
            int result = MapUtil.getInt(map,EXAM_RESULT);

            // Only 1 shows the correct mark, as in the other two adapters.
            if(result==1){
                viewHolder.rwTipTV.setText("正确");
                viewHolder.rwTipIV.setImageResource(R.mipmap.icon_judge_correct);
            }else{
                viewHolder.rwTipTV.setText("错误");
                viewHolder.rwTipIV.setImageResource(R.mipmap.icon_judge_error);
            }
            Log.e(TAG,"submit length--->"+submit.size());
            // Each submitted letter ticks its own box, so a repeated letter just ticks the same
            // box again. The boxes are cleared first, since a reused row still shows the ticks of
            // its earlier question.
            viewHolder.multiARB.setChecked(false);
            viewHolder.multiBRB.setChecked(false);
            viewHolder.multiCRB.setChecked(false);
            viewHolder.multiDRB.setChecked(false);
            // For example, a submit list of ["a","c"] ticks A and C and leaves B and D cleared.
            // Letters other than lowercase a to d tick nothing.
            for(int item = 0; item < submit.size(); item++){
                if("a".equals(submit.get(item))){
                    viewHolder.multiARB.setChecked(true);
                }else if("b".equals(submit.get(item))){
                    viewHolder.multiBRB.setChecked(true);
                }else if("c".equals(submit.get(item))){
                    viewHolder.multiCRB.setChecked(true);
                }else if("d".equals(submit.get(item))){
                    viewHolder.multiDRB.setChecked(true);
                }
            }

            return convertView;
        }
    }

    /**
     * Uses CheckBox rather than RadioButton so that more than one option can show as ticked in the
     * same row.
     */
    private class MultiViewHolder{
        private TextView multiTitleTV;
        private ImageView rwTipIV;
        private TextView rwTipTV;
        private CheckBox multiARB;
        private CheckBox multiBRB;
        private CheckBox multiCRB;
        private CheckBox multiDRB;
    }
}
