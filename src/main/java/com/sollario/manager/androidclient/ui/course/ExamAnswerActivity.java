/*
 * Shows the reference answers of an exam result. onCreate reads the result id from the intent,
 * asks the activity-scoped CourseViewModel for that result, and observes the reply, which arrives
 * as a JSON string. The observer splits the reply's test object into judge, single choice and
 * multiple choice sections. It turns each question into a title/answer map in one of three lists
 * and has the matching adapter redraw its AutoHeightListView. The same reply also stores the
 * next-operation object on powerTV, whose click handler uses it to open a chapter or course page.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class ExamAnswerActivity extends BaseActivity {
    private static final String TAG = "ExamAnswerActivity";

    /**
     * These keys are read from each question object in the reply; TITLE and ANSWER are also the
     * keys of the per-row maps that the adapters read.
     */
    private static final String QUESTION_ID    = "id";
    private static final String TITLE          = "title";
    private static final String ANSWER         = "answer";
    private static final String OPTIONS_A      = "optionsa";
    private static final String OPTIONS_B      = "optionsb";
    private static final String OPTIONS_C      = "optionsc";
    private static final String OPTIONS_D      = "optionsd";

    /**
     * These are names in the test object, not numbers: each one selects the JSONArray of questions
     * for one section.
     */
    private static final String judgeType      = "1";//判断题
    private static final String singleSelectType = "2";//单选题
    private static final String multiSelectType = "3";//多选题

    private TextView examTitleTV;//试卷名称

    private LinearLayout judgeLL;
    private LinearLayout singleSelectLL;
    private LinearLayout multiSelectLL;

    private AutoHeightListView judgeLV;
    private JudgeAnswerAdapter judgeAnswerAdapter;

    private AutoHeightListView singleSelectLV;
    private SingleAnswerAdapter singleAnswerAdapter;

    private AutoHeightListView multiSelectLV;
    private MultiAnswerAdapter multiAnswerAdapter;

    private TextView powerTV;

    /**
     * Row data for the three adapters, which read these fields directly. Each list is cleared and
     * refilled in place, so a notifyDataSetChanged call is enough for the new rows to show.
     */
    private List<Map<String,Object>> judgeAnswerList = new ArrayList<>();
    private List<Map<String,Object>> singleAnswerList = new ArrayList<>();
    private List<Map<String,Object>> multiAnswerList = new ArrayList<>();

    private CourseViewModel courseViewModel;

    /**
     * Intent extra key for the exam result id. It is the same string as the QUESTION_ID key that
     * onCreate reads, so callers may use either one.
     */
    public static final String RESULT_ID = "id";

    /**
     * The result whose answers are shown, or -1 when the extra is missing.
     */
    private int resultId;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_answer);

        // The view model is scoped to this activity, so its result callback survives configuration
        // changes of this screen.
        courseViewModel = ViewModelProviders.of(this).get(CourseViewModel.class);
        // -1 marks a missing extra. For any value of 0 or below, the request below is skipped and
        // the page keeps empty lists and shows no progress dialog.
        resultId = getIntent().getIntExtra(QUESTION_ID,-1);

        setTitle("参考答案");

        initView();
        initEvent();
        if(resultId > 0) {
            // Only the observer dismisses this dialog, and it does so on every reply, including
            // error replies.
            showProgress();
            courseViewModel.requestExamResult(resultId);
        }
        // The observer is bound to this activity's lifecycle, so it gets the callback's value once
        // the activity is started, even though the request was sent first.
        subscribeExamAnswer();
    }

    /**
     * Binds the views and gives each list its adapter before any data arrives, so the observer
     * only has to call notifyDataSetChanged.
     */
    private void initView(){
        examTitleTV = findViewById(R.id.examTitleTV);

        judgeLL = findViewById(R.id.judgeLL);
        singleSelectLL = findViewById(R.id.singleSelectLL);
        multiSelectLL = findViewById(R.id.multiSelectLL);

        judgeLV = findViewById(R.id.judgeLV);
        judgeAnswerAdapter = new JudgeAnswerAdapter();
        judgeLV.setAdapter(judgeAnswerAdapter);

        singleSelectLV = findViewById(R.id.singleSelectLV);
        singleAnswerAdapter = new SingleAnswerAdapter();
        singleSelectLV.setAdapter(singleAnswerAdapter);

        multiSelectLV = findViewById(R.id.multiSelectLV);
        multiAnswerAdapter = new MultiAnswerAdapter();
        multiSelectLV.setAdapter(multiAnswerAdapter);

        powerTV =  findViewById(R.id.powerTV);
    }

    /**
     * Handles taps on powerTV using the nextOperation object that the observer stored as its tag.
     * Before a successful reply there is no tag, and a tap does nothing.
     */
    private void initEvent(){
        powerTV.setOnClickListener( v ->{
            JSONObject json = (JSONObject) v.getTag(R.id.object_tag);
            if(json == null){
                return;
            }
            JSONObject destination = json.optJSONObject("data");
            String flag = json.optString("flag");
            // Nothing happens without a flag or a data object. A missing type or id reads as 0
            // through optInt.
            if(!TextUtils.isEmpty(flag) && destination != null){
                int type = destination.optInt("type");
                int id = destination.optInt("id");
                Log.e(TAG,"type:" + type + ";id:" + id);
                // Both flags open the chapter page that matches data.type (1 article, 2 audio, 3
                // video) and pass it the chapter id. This screen is then finished, so going back
                // no longer returns to the answers.
                if("chapter_next".equals(flag) || "chapter_again".equals(flag)){
                    Intent intent = new Intent();
                    if(type == 1){//article
                        intent.setClass(this, CourseArticleActivity.class);
                        intent.putExtra("chapter_id",id);
                    }else if(type == 2){
                        intent.setClass(this, CourseAudioActivity.class);
                        intent.putExtra("chapter_id",id);
                    }else if(type == 3){
                        intent.setClass(this,CourseVideoActivity.class);
                        intent.putExtra("chapter_id",id);
                    }
                    startActivity(intent);
                    finish();
                }else if("college".equals(flag)){
                    Intent intent = new Intent(this,CourseDetailActivity.class);
                    intent.putExtra("id",String.valueOf(id));
                    startActivity(intent);
                }
            }
        });
    }
    /**
     * Handles each reply of the exam result callback, a JSON string carrying errcode, errmsg and
     * data.
     */
    private void subscribeExamAnswer(){
        courseViewModel.getExamResultCallback().observe(this,s->{
            dismissProgress();
            try {
                JSONObject json = new JSONObject(s);
                if(json != null){
                    int errCode = json.optInt("errcode");
                    String errMsg = json.optString("errmsg");
                    // errcode 0 means success. Any other code only shows errmsg as a toast and
                    // leaves the lists as they are.
                    if(errCode == 0) {
                        JSONObject data = json.optJSONObject("data");
                        if(data != null){
                            JSONObject nextOperator = data.optJSONObject("nextOperation");
                            JSONObject flagMsg = data.optJSONObject("flagMsg");

                            // The button text is looked up in flagMsg by the flag of
                            // nextOperation, e.g. flag "college" shows the value of
                            // flagMsg.college. Without either object the label stays as it is.
                            powerTV.setTag(R.id.object_tag,nextOperator);
                            if(flagMsg != null && nextOperator != null){
                                powerTV.setText(flagMsg.optString(nextOperator.optString("flag")));
                            }

                            JSONObject JSONTest = data.getJSONObject("test");
                            // A section missing from test leaves its list and adapter unchanged,
                            // so a later reply without that section keeps the earlier rows.
                            JSONArray jsonJudgeArray = JSONTest.optJSONArray(judgeType);
                            if (jsonJudgeArray != null) {
                                int judgeLength = jsonJudgeArray.length();
                                Log.e(TAG,"judgeLength:" + judgeLength);
                                // Cleared before refilling, so a second reply replaces the rows
                                // instead of adding to them.
                                judgeAnswerList.clear();
                                for (int i = 0; i < judgeLength; i++) {
                                    Map<String,Object> answerMap = new HashMap<>();
                                    JSONObject question = jsonJudgeArray.optJSONObject(i);
                                    // The title is stored first, so a question without an answer
                                    // still gets a row with its title.
                                    answerMap.put(TITLE,question.optString(TITLE));
                                    JSONArray answerArray = question.optJSONArray(ANSWER);
                                    // As in the multiple choice section, a question without an
                                    // answer array is listed with a title only.
                                    if(answerArray == null){
                                        judgeAnswerList.add(answerMap);
                                        continue;
                                    }
                                    // Only the first element is kept. The adapter shows the
                                    // correct icon when it reads "a" and the error icon otherwise.
                                    // An empty array makes get(0) throw JSONException.
                                    Object answer = answerArray.get(0);
                                    answerMap.put(ANSWER,answer);
                                    judgeAnswerList.add(answerMap);
                                }
                                // initView has already created the adapter, so in practice this
                                // branch refreshes the existing list in place.
                                if(judgeAnswerAdapter == null){
                                    judgeAnswerAdapter = new JudgeAnswerAdapter();
                                    judgeLV.setAdapter(judgeAnswerAdapter);
                                }else{
                                    judgeAnswerAdapter.notifyDataSetChanged();
                                }
                            }

                            JSONArray jsonSingleArray = JSONTest.optJSONArray(singleSelectType);
                            if(jsonSingleArray != null){
                                int singleLength = jsonSingleArray.length();
                                Log.e(TAG,"singleLength:" + singleLength);
                                singleAnswerList.clear();
                                for (int i = 0; i < singleLength; i++) {
                                    Map<String,Object> answerMap = new HashMap<>();
                                    JSONObject question = jsonSingleArray.optJSONObject(i);
                                    answerMap.put(TITLE,question.optString(TITLE));
                                    JSONArray answerArray = question.optJSONArray(ANSWER);
                                    // The same rules as in the judge section apply here.
                                    if(answerArray == null){
                                        singleAnswerList.add(answerMap);
                                        continue;
                                    }
                                    // The letter is replaced by its capital and that option's
                                    // text. For example, answer ["b"] with optionsb "Paris"
                                    // becomes "B Paris". A value other than a to d is shown
                                    // unchanged.
                                    String answer = String.valueOf(answerArray.get(0));
                                    if("a".equals(answer)){
                                        answer = "A " + question.optString(OPTIONS_A);
                                    }
                                    else if("b".equals(answer)){
                                        answer = "B " + question.optString(OPTIONS_B);
                                    }
                                    else if("c".equals(answer)){
                                        answer = "C " + question.optString(OPTIONS_C);
                                    }
                                    else if("d".equals(answer)){
                                        answer = "D " + question.optString(OPTIONS_D);
                                    }
                                    answerMap.put(ANSWER,answer);
                                    singleAnswerList.add(answerMap);
                                }

                                if(singleAnswerAdapter == null){
                                    singleAnswerAdapter = new SingleAnswerAdapter();
                                    singleSelectLV.setAdapter(singleAnswerAdapter);
                                }else{
                                    singleAnswerAdapter.notifyDataSetChanged();
                                }
                            }

                            JSONArray jsonMultiArray = JSONTest.optJSONArray(multiSelectType);
                            if (jsonMultiArray != null) {
                                int multiLength = jsonMultiArray.length();
                                Log.e(TAG,"multiLength:" + multiLength);
                                multiAnswerList.clear();
                                for (int i = 0; i < multiLength; i++) {
                                    Map<String,Object> answerMap = new HashMap<>();
                                    JSONObject question = jsonMultiArray.optJSONObject(i);
                                    answerMap.put(TITLE,question.optString(TITLE));
                                    JSONArray answerArray = question.optJSONArray(ANSWER);
                                    if(answerArray == null){
                                        multiAnswerList.add(answerMap);
                                        continue;
                                    }
                                    // Each chosen letter is expanded as in the single choice
                                    // section, and the pieces are joined with newlines. For
                                    // example, ["a","c"] with optionsa "2" and optionsc "4" gives
                                    // "A 2\nC 4".
                                    int answerLength = answerArray.length();
                                    StringBuilder answerStringBuilder = new StringBuilder();
                                    for(int j = 0; j < answerLength; j++){
                                        String answer = String.valueOf(answerArray.get(j));
                                        // Only the first piece is added without a leading newline.
                                        if(j == 0){
                                            if("a".equals(answer)){
                                                answer = "A " + question.optString(OPTIONS_A);
                                            }
                                            else if("b".equals(answer)){
                                                answer = "B " + question.optString(OPTIONS_B);
                                            }
                                            else if("c".equals(answer)){
                                                answer = "C " + question.optString(OPTIONS_C);
                                            }
                                            else if("d".equals(answer)){
                                                answer = "D " + question.optString(OPTIONS_D);
                                            }
                                            answerStringBuilder.append(answer);
                                        }else{
                                            answerStringBuilder.append("\n");
                                            if("a".equals(answer)){
                                                answer = "A " + question.optString(OPTIONS_A);
                                            }
                                            else if("b".equals(answer)){
                                                answer = "B " + question.optString(OPTIONS_B);
                                            }
                                            else if("c".equals(answer)){
                                                answer = "C " + question.optString(OPTIONS_C);
                                            }
                                            else if("d".equals(answer)){
                                                answer = "D " + question.optString(OPTIONS_D);
                                            }
                                            answerStringBuilder.append(answer);
                                        }
                                        // Rewritten after every element, so the map ends up with
                                        // the full joined text. An empty answer array stores no
                                        // answer at all.
                                        answerMap.put(ANSWER,answerStringBuilder.toString());
                                    }
                                    multiAnswerList.add(answerMap);
                                }

                                if(multiAnswerAdapter == null){
                                    multiAnswerAdapter = new MultiAnswerAdapter();
                                    multiSelectLV.setAdapter(multiAnswerAdapter);
                                }else{
                                    multiAnswerAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                    else{
                        ToastUtils.show(getApplicationContext(),errMsg);
                    }
                }
            } catch (JSONException e) {
                // Unparsable text, a result without a test or an out-of-range get lands here, and
                // the rest of the result is dropped. The progress dialog has already been
                // dismissed above.
                e.printStackTrace();
            }
        });
    }

    /**
     * Rows of the judge section: the question title plus a correct or error icon.
     */
    private class JudgeAnswerAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return judgeAnswerList.size();
        }

        @Override
        public Object getItem(int position) {
            return judgeAnswerList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, since the rows have no stable ids of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Map<String,Object> map = judgeAnswerList.get(position);
            View view;
            JudgeViewHolder holder;
            // A recycled row already carries its holder as a tag, so findViewById runs only for
            // newly inflated rows.
            if(convertView == null){
                holder = new JudgeViewHolder();
                // With a null parent, layout attributes on the item layout's root are not applied,
                // and the list gives the row default parameters.
                view = LayoutInflater.from(ExamAnswerActivity.this).inflate(R.layout.adapter_judge_answer_item,null);
                holder.judgeTitleTV = view.findViewById(R.id.judgeTitleTV);
                holder.judgeIV = view.findViewById(R.id.judgeIV);
                view.setTag(holder);
            }else{
                view = convertView;
                holder = (JudgeViewHolder) view.getTag();
            }
            // Both values come from the row map built in the observer. ANSWER is absent for
            // questions that had no answer array.
            String title = MapUtil.getString(map,TITLE);
            String answer = MapUtil.getString(map,ANSWER);
            holder.judgeTitleTV.setText(title);
            // Only "a" is drawn as correct; any other value is drawn with the error icon.
            if("a".equals(answer)){
                holder.judgeIV.setImageResource(R.mipmap.icon_judge_correct);
            }else{
                holder.judgeIV.setImageResource(R.mipmap.icon_judge_error);
            }

            return view;
        }
    }

    /**
     * Caches the two views of a judge row and is kept as that row's tag.
     */
    private class JudgeViewHolder{
        private TextView judgeTitleTV;

        private ImageView judgeIV;
    }

    /**
     * Rows of the single choice section: the title and the expanded answer text built in the
     * observer.
     */
    private class SingleAnswerAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return singleAnswerList.size();
        }

        @Override
        public Object getItem(int position) {
            return singleAnswerList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The holder handling matches the judge adapter; only the layout and views differ.
            Map<String,Object> map = singleAnswerList.get(position);
            View view;
            SingleViewHolder holder;
            if(convertView == null){
                holder = new SingleViewHolder();
                view = LayoutInflater.from(ExamAnswerActivity.this).inflate(R.layout.adapter_single_answer_item,null);
                holder.singleTitleTV = view.findViewById(R.id.singleTitleTV);
                holder.singleTV = view.findViewById(R.id.singleTV);
                view.setTag(holder);
            }else{
                view = convertView;
                holder = (SingleViewHolder) view.getTag();
            }
            String title = MapUtil.getString(map,TITLE);
            String answer = MapUtil.getString(map,ANSWER);

            holder.singleTitleTV.setText(title);
            holder.singleTV.setText(answer);

            return view;
        }
    }

    private class SingleViewHolder{
        private TextView singleTitleTV;
        private TextView singleTV;
    }

    /**
     * Works like the single choice adapter, but the answer text may span several lines, one per
     * chosen option.
     */
    private class MultiAnswerAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return multiAnswerList.size();
        }

        @Override
        public Object getItem(int position) {
            return multiAnswerList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Map<String,Object> map = multiAnswerList.get(position);
            View view;
            MultiViewHolder holder;
            if(convertView == null){
                holder = new MultiViewHolder();
                view = LayoutInflater.from(ExamAnswerActivity.this).inflate(R.layout.adapter_multi_answer_item,null);
                holder.multiTitleTV = view.findViewById(R.id.multiTitleTV);
                holder.multiTV = view.findViewById(R.id.multiTV);
                view.setTag(holder);
            }else{
                view = convertView;
                holder = (MultiViewHolder) view.getTag();
            }
            String title = MapUtil.getString(map,TITLE);
            String answer = MapUtil.getString(map,ANSWER);

            holder.multiTitleTV.setText(title);
            holder.multiTV.setText(answer);

            return view;
        }
    }

    /**
     * Caches the title and answer views of a multiple choice row.
     */
    private class MultiViewHolder{
        private TextView multiTitleTV;
        private TextView multiTV;
    }
}
