/*
 * Loads one chapter's exam through CourseViewModel, lets the user answer it, submits the answers
 * and then opens ExamResultActivity. The exam reply's "test" object is split by type key ("1"
 * true/false, "2" single choice, "3" multiple choice) into three lists of row maps, and each list
 * feeds its own inner adapter. Each adapter's row listeners write the user's choices into an
 * answer map for that type, keyed by question id. The submit handler checks that each answer map
 * has as many entries as its question list, then builds the answer object in question order and
 * sends it with the text of the raw test object. When a successful answer reply arrives, the
 * activity starts the result screen with the returned id, isPass and score, and then finishes.
 */
package com.sollario.manager.androidclient.ui.course;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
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

/**
 * 学院在线练习
 */

public class CourseExamActivity extends BaseActivity {

    private static final String TAG = "CourseExamActivity";
    private CourseViewModel courseViewModel;
    /**
     * Stays -1 when the intent has no "chapter_id" extra. The exam is only requested for a
     * positive id, but the value is still sent with the answers on submit.
     */
    private int chapterId = -1;

    private TextView examTitleTV;
    private LinearLayout judgeLL;
    private AutoHeightListView judgeLV;
    private JudgeAdapter judgeAdapter;
    /**
     * Each entry holds the question's title and id as strings, in the order of the server array.
     * The adapter reads this list directly, so its size is the row count. The submit loop also
     * walks it in this order.
     */
    private List<Map<String, Object>> judgeMapList = new ArrayList<>();// 判断题数据
    /**
     * Maps a question id to the tag of the radio button the user last checked for it. Each id gets
     * at most one entry, so the map's size is the number of answered questions. Submit compares
     * that size with judgeMapList.size().
     */
    private Map<Integer, String> judgeCustomerMap = new HashMap<>();// 判断题答案

    private LinearLayout singleSelectLL;
    private AutoHeightListView singleSelectLV;
    private SingleSelectAdapter singleSelectAdapter;
    private List<Map<String, Object>> singleMapList = new ArrayList<>();// 单选题数据
    /**
     * Holds the title, id and the four option texts for each question, in server order.
     * SingleSelectAdapter and the submit loop both read it.
     */
    private Map<Integer, String> singleCustomerMap = new HashMap<>();// 单选题答案

    private LinearLayout multiSelectLL;
    private AutoHeightListView multiSelectLV;
    private MultiSelectAdapter multiSelectAdapter;
    private List<Map<String, Object>> multiMapList = new ArrayList<>();// 多选题数据
    /**
     * Maps a question id to the tags of its checked boxes, in the order they were checked. A
     * question's entry is removed when its last box is unchecked, so the map's size counts only
     * questions with at least one box checked.
     */
    private Map<Integer, List<String>> multiCustomerMap = new HashMap<>();// 多选题答案

    private TextView submitTV;

    /**
     * The same keys are used to read fields from each question's JSON object and to store them in
     * the row maps.
     */
    private static final String QUESTION_ID = "id";
    private static final String TITLE = "title";
    private static final String OPTIONS_A = "optionsa";
    private static final String OPTIONS_B = "optionsb";
    private static final String OPTIONS_C = "optionsc";
    private static final String OPTIONS_D = "optionsd";
    /**
     * These keys name the question arrays inside the exam's "test" object, and the answer arrays
     * in the submitted object.
     */
    private static final String judgeType = "1";// 判断题type
    private static final String singleSelectType = "2";// 单选题type
    private static final String multiSelectType = "3";// 多选题type
    /**
     * Holds the "test" object from the latest successful exam reply. It is null until that reply
     * arrives, and while it is null the submit button does nothing. Its text is sent back
     * unchanged with the answers.
     */
    private JSONObject testJSONObject;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_exam);
        setTitle("在线测试");
        courseViewModel = ViewModelProviders.of(this).get(CourseViewModel.class);
        // A missing extra gives -1, and any value of zero or less skips the request, so the lists
        // stay empty.
        chapterId = getIntent().getIntExtra("chapter_id",-1);
        if (chapterId > 0)
            courseViewModel.requestCollegeExam(chapterId + "");
        // initView has to run before subscribeCollegeExamInfo, because the exam observer uses the
        // list views and layouts found here.
        initView();
        initEvent();
        subscribeCollegeExamInfo();
    }

    private void initView() {
        examTitleTV = findViewById(R.id.examTitleTV);

        // 判断题
        judgeLL = findViewById(R.id.judgeLL);
        judgeLV = findViewById(R.id.judgeLV);
        // The adapters are created here, so in the exam observer the non-null branch runs and the
        // existing adapter is told to redraw.
        judgeAdapter = new JudgeAdapter();
        judgeLV.setAdapter(judgeAdapter);

        // 单选题
        singleSelectLL = findViewById(R.id.singleSelectLL);
        singleSelectLV = findViewById(R.id.singleSelectLV);
        singleSelectAdapter = new SingleSelectAdapter();
        singleSelectLV.setAdapter(singleSelectAdapter);

        // 多选题
        multiSelectLL = findViewById(R.id.multiSelectLL);
        multiSelectLV = findViewById(R.id.multiSelectLV);
        multiSelectAdapter = new MultiSelectAdapter();
        multiSelectLV.setAdapter(multiSelectAdapter);

        // 提交考试
        submitTV = findViewById(R.id.submitTV);
    }

    private void initEvent() {
        // Submission is blocked until each type has an answer for every question. If the user
        // answered 4 of 5 true/false questions, 4 != 5, a toast appears and nothing is sent.
        submitTV.setOnClickListener(view -> {
            // Without a loaded exam there is nothing to submit.
            if (testJSONObject == null) {
                return;
            }
            // A section hidden for having no questions keeps an empty list and an empty map, so 0
            // == 0 passes.
            if (judgeMapList.size() != judgeCustomerMap.size()) {
                ToastUtils.show(getApplicationContext(), "您还有“判断题”未答，请作答！");
                return;
            }
            if (singleMapList.size() != singleCustomerMap.size()) {
                ToastUtils.show(getApplicationContext(), "您还有“单选题”未答，请作答！");
                return;
            }
            if (multiMapList.size() != multiCustomerMap.size()) {
                ToastUtils.show(getApplicationContext(), "您还有“多选题”未答，请作答！");
                return;
            }
            // Shape is {"1":[...], "2":[...], "3":[...]}, one string per answered question. The
            // answers carry no ids, so each array follows the order the questions came in.
            JsonObject answerJsonObject = new JsonObject();
            JsonArray judgeJsonArray = new JsonArray();
            for (Map<String, Object> judgeMap : judgeMapList) {
                // The id is read back from the row map as an Integer, which is the type the row
                // listeners used as the answer map key.
                Integer judgeKey = MapUtil.getInt(judgeMap, QUESTION_ID);
                Log.e(TAG, "judgeKey:" + judgeKey + " value:" + judgeCustomerMap.get(judgeKey));
                judgeJsonArray.add(judgeCustomerMap.get(judgeKey));
            }
            answerJsonObject.add(judgeType, judgeJsonArray);
            JsonArray singleJsonArray = new JsonArray();
            for (Map<String, Object> singleMap : singleMapList) {
                Integer singleKey = MapUtil.getInt(singleMap, QUESTION_ID);
                Log.e(TAG, "singleKey:" + singleKey + " value:" + singleCustomerMap.get(singleKey));
                singleJsonArray.add(singleCustomerMap.get(singleKey));
            }
            answerJsonObject.add(singleSelectType, singleJsonArray);
            JsonArray multiJsonArray = new JsonArray();
            // Each multiple-choice answer is sent as one comma-joined string of tags in the order
            // they were checked. For example, boxes tagged "x" then "y" give "x,y".
            for (Map<String, Object> multiMap : multiMapList) {
                Integer multiKey = MapUtil.getInt(multiMap, QUESTION_ID);
                Log.e(TAG, "multiKey:" + multiKey);
                List<String> multiValue = multiCustomerMap.get(multiKey);
                StringBuilder stringBuilder = new StringBuilder();
                // The first tag is appended as is and every later tag gets a leading comma, so the
                // string never starts or ends with a separator.
                for (int i = 0; i < multiValue.size(); i++) {
                    String value = multiValue.get(i);
                    if (i != 0) {
                        stringBuilder.append(",");
                        stringBuilder.append(value);
                    } else {
                        stringBuilder.append(value);
                    }
                    Log.e(TAG, "value:" + value);
                }
                Log.e(TAG, "stringBuilder:" + stringBuilder.toString());
                multiJsonArray.add(stringBuilder.toString());
            }
            answerJsonObject.add(multiSelectType, multiJsonArray);
            Log.e(TAG, "answerJsonObject:" + answerJsonObject);
            // The progress indicator stays up until the answer observer calls dismissProgress.
            showProgress();
            // The server gets the chapter id, the built answers and the exam's test object as
            // text, so it can match the answers to the questions it sent.
            courseViewModel.requestCollegeExamAnswer(chapterId,answerJsonObject,testJSONObject.toString());
        });
    }

    private void subscribeCollegeExamInfo() {
        // The progress is dismissed before parsing, so a reply that fails to parse only prints its
        // stack trace and leaves the user on the exam.
        courseViewModel.getCourseExamAnswerCallback().observe(this, collegeExamAnswerJson -> {
            dismissProgress();
            try {
                JSONObject contentJSONObject = new JSONObject(collegeExamAnswerJson);
                if (contentJSONObject != null) {
                    int errcode = contentJSONObject.optInt("errcode");
                    String errmsg = contentJSONObject.optString("errmsg");
                    // optInt gives 0 when "errcode" is absent, so a reply with no errcode takes
                    // the success path. Any non-zero code shows errmsg as a toast.
                    if (errcode == 0) {
                        JSONObject dataJSONObject = contentJSONObject.optJSONObject("data");
                        if (dataJSONObject != null) {
                            int id = dataJSONObject.optInt("id");
                            int isPass = dataJSONObject.optInt("isPass");
                            int score = dataJSONObject.optInt("score");
                            Log.e(TAG,"id:"+id+";isPass:"+isPass+";score:"+score);
                            // The three values travel as int extras. Because of finish(), going
                            // back from the result screen does not return to this exam.
                            Intent intent = new Intent(this,ExamResultActivity.class);
                            intent.putExtra("id",id);
                            intent.putExtra("isPass",isPass);
                            intent.putExtra("score",score);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        ToastUtils.show(getApplicationContext(), errmsg);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        // Rebuilds the three question lists from the exam reply. A parse error is only logged,
        // which leaves the lists and testJSONObject as they were.
        courseViewModel.getCourseExamCallback().observe(this, collegeExamJson -> {
            try {
                JSONObject contentJSONObject = new JSONObject(collegeExamJson);
                if (contentJSONObject != null) {
                    int errcode = contentJSONObject.optInt("errcode");
                    String errmsg = contentJSONObject.optString("errmsg");
                    if (errcode == 0) {
                        JSONObject dataJSONObject = contentJSONObject.optJSONObject("data");
                        if (dataJSONObject != null) {
                            // getJSONObject throws when "test" is missing or is not an object. The
                            // catch below then handles it, and testJSONObject keeps its earlier
                            // value.
                            testJSONObject = dataJSONObject.getJSONObject("test");
                            // optJSONArray gives null when the key is missing or is not an array,
                            // and either case hides the true/false section.
                            JSONArray judgeJSONArray = testJSONObject.optJSONArray(judgeType);
                            Map<String, Object> judgeMap;
                            if (judgeJSONArray != null) {
                                int judgeLength = judgeJSONArray.length();
                                Log.e(TAG, "judgeLength:" + judgeLength);
                                if (judgeLength > 0) {
                                    judgeMapList.clear();
                                    for (int i = 0; i < judgeLength; i++) {
                                        // Only the title and id are kept for a true/false
                                        // question. optString stores the id as a string, or ""
                                        // when the field is absent.
                                        JSONObject judgeJSONObject = judgeJSONArray.optJSONObject(i);
                                        judgeMap = new HashMap<>();
                                        judgeMap.put(TITLE, judgeJSONObject.optString(TITLE));
                                        judgeMap.put(QUESTION_ID, judgeJSONObject.optString(QUESTION_ID));
                                        judgeMapList.add(judgeMap);
                                    }
                                    // The adapter made in initView reads judgeMapList itself, so a
                                    // redraw is enough to show the refilled list.
                                    if (judgeAdapter == null) {
                                        judgeAdapter = new JudgeAdapter();
                                        judgeLV.setAdapter(judgeAdapter);
                                    } else {
                                        judgeAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // Hiding the whole layout removes the section's heading as
                                    // well as its empty list.
                                    judgeLL.setVisibility(View.GONE);
                                }
                            } else {
                                judgeLL.setVisibility(View.GONE);
                            }
                            JSONArray singleSelectJSONArray = testJSONObject.optJSONArray(singleSelectType);
                            Map<String, Object> singleSelectMap;
                            if (singleSelectJSONArray != null) {
                                int singleSelectLength = singleSelectJSONArray.length();
                                if (singleSelectLength > 0) {
                                    // The list is cleared before refilling, so a second reply
                                    // replaces the questions rather than adding to them.
                                    singleMapList.clear();
                                    for (int i = 0; i < singleSelectLength; i++) {
                                        JSONObject singleSelectJSONObject = singleSelectJSONArray.optJSONObject(i);
                                        singleSelectMap = new HashMap<>();
                                        singleSelectMap.put(TITLE, singleSelectJSONObject.optString(TITLE));
                                        singleSelectMap.put(QUESTION_ID, singleSelectJSONObject.optString(QUESTION_ID));
                                        singleSelectMap.put(OPTIONS_A, singleSelectJSONObject.optString(OPTIONS_A));
                                        singleSelectMap.put(OPTIONS_B, singleSelectJSONObject.optString(OPTIONS_B));
                                        singleSelectMap.put(OPTIONS_C, singleSelectJSONObject.optString(OPTIONS_C));
                                        singleSelectMap.put(OPTIONS_D, singleSelectJSONObject.optString(OPTIONS_D));
                                        singleMapList.add(singleSelectMap);
                                    }
                                    if (singleSelectAdapter == null) {
                                        singleSelectAdapter = new SingleSelectAdapter();
                                        singleSelectLV.setAdapter(singleSelectAdapter);
                                    } else {
                                        singleSelectAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    singleSelectLL.setVisibility(View.GONE);
                                }
                            } else {
                                singleSelectLL.setVisibility(View.GONE);
                            }
                            JSONArray multiSelectJSONArray = testJSONObject.optJSONArray(multiSelectType);
                            Map<String, Object> multiSelectMap;
                            if (multiSelectJSONArray != null) {
                                int multiLength = multiSelectJSONArray.length();
                                if (multiLength > 0) {
                                    // The multiple-choice rows carry the same fields as the
                                    // single-choice rows. The difference lies only in how
                                    // MultiSelectAdapter records the answers.
                                    multiMapList.clear();
                                    for (int i = 0; i < multiLength; i++) {
                                        JSONObject multiSelectJSONObject = multiSelectJSONArray.optJSONObject(i);
                                        multiSelectMap = new HashMap<>();
                                        multiSelectMap.put(TITLE, multiSelectJSONObject.optString(TITLE));
                                        multiSelectMap.put(QUESTION_ID, multiSelectJSONObject.optString(QUESTION_ID));
                                        multiSelectMap.put(OPTIONS_A, multiSelectJSONObject.optString(OPTIONS_A));
                                        multiSelectMap.put(OPTIONS_B, multiSelectJSONObject.optString(OPTIONS_B));
                                        multiSelectMap.put(OPTIONS_C, multiSelectJSONObject.optString(OPTIONS_C));
                                        multiSelectMap.put(OPTIONS_D, multiSelectJSONObject.optString(OPTIONS_D));
                                        multiMapList.add(multiSelectMap);
                                    }
                                    if (multiSelectAdapter == null) {
                                        multiSelectAdapter = new MultiSelectAdapter();
                                        multiSelectLV.setAdapter(multiSelectAdapter);
                                    } else {
                                        multiSelectAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    multiSelectLL.setVisibility(View.GONE);
                                }
                            } else {
                                multiSelectLL.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        ToastUtils.show(getApplicationContext(), errmsg);
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "e--->" + e.toString());
            }
        });
    }

    /**
     * Shows one row per entry of judgeMapList. The row's position serves as its id.
     */
    private class JudgeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return judgeMapList.size();
        }

        @Override
        public Object getItem(int i) {
            return judgeMapList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Map<String, Object> map = judgeMapList.get(i);
            JudgeViewHolder viewHolder;
            if (view == null){
                viewHolder = new JudgeViewHolder();
                // The inflated row keeps its JudgeViewHolder in its tag, so a recycled row skips
                // the findViewById calls.
                view = LayoutInflater.from(CourseExamActivity.this).inflate(R.layout.adapter_judge_item,null);
                viewHolder.judgeTitleTV = view.findViewById(R.id.judgeTitleTV);
                viewHolder.judgeRG = view.findViewById(R.id.judgeRG);
                viewHolder.judgeRightRB = view.findViewById(R.id.judgeRightRB);
                viewHolder.judgeErrorRB = view.findViewById(R.id.judgeErrorRB);
                view.setTag(viewHolder);
            }else{
                viewHolder = (JudgeViewHolder) view.getTag();
            }
            String title = MapUtil.getString(map,TITLE);
            // The id is captured by the listeners below, so each bind connects the row's buttons
            // to the question now shown at this position.
            Integer questionId = MapUtil.getInt(map,QUESTION_ID);
            Log.e(TAG,"title--->"+title);
            viewHolder.judgeTitleTV.setText(title);
            // Setting a listener replaces the one from the row's earlier bind. Only check events
            // write to the map: when the user switches answers inside the RadioGroup, the uncheck
            // of the old button is ignored and the new tag overwrites the entry.
            viewHolder.judgeRightRB.setOnCheckedChangeListener((compoundButton, b) -> {
                if (b){
                    judgeCustomerMap.put(questionId,String.valueOf(compoundButton.getTag()));
                }
            });
            viewHolder.judgeErrorRB.setOnCheckedChangeListener((compoundButton, b) -> {
                if (b){
                    judgeCustomerMap.put(questionId,String.valueOf(compoundButton.getTag()));
                }
            });
            return view;
        }
    }

    /**
     * Caches the row's views between binds. judgeRG is looked up, but only the two buttons get
     * listeners.
     */
    private class JudgeViewHolder {
        private TextView judgeTitleTV;
        private RadioGroup judgeRG;
        private RadioButton judgeRightRB;
        private RadioButton judgeErrorRB;
    }

    /**
     * Shows one row per entry of singleMapList, with four option buttons per row, and records the
     * choice in singleCustomerMap.
     */
    private class SingleSelectAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return singleMapList.size();
        }

        @Override
        public Object getItem(int i) {
            return singleMapList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Map<String,Object> map = singleMapList.get(i);
            SingleViewHolder viewHolder;
            if (view == null){
                viewHolder = new SingleViewHolder();
                // Rows are inflated and cached the same way as in JudgeAdapter, using the
                // single-choice layout.
                view = LayoutInflater.from(CourseExamActivity.this).inflate(R.layout.adapter_single_item,null);
                viewHolder.singleTitleTV = view.findViewById(R.id.singleTitleTV);
                viewHolder.singleRG = view.findViewById(R.id.singleRG);
                viewHolder.singleARB = view.findViewById(R.id.singleARB);
                viewHolder.singleBRB = view.findViewById(R.id.singleBRB);
                viewHolder.singleCRB = view.findViewById(R.id.singleCRB);
                viewHolder.singleDRB = view.findViewById(R.id.singleDRB);
                view.setTag(viewHolder);
            }else{
                viewHolder = (SingleViewHolder) view.getTag();
            }
            String title = MapUtil.getString(map,TITLE);
            Integer questionId = MapUtil.getInt(map,QUESTION_ID);
            Log.e(TAG,"title--->"+title);
            viewHolder.singleTitleTV.setText(title);
            // MapUtil.getString reads each option's text from the row map, and the text becomes
            // the button label. The button's tag, not its label, is what gets recorded.
            String optionsA = MapUtil.getString(map,OPTIONS_A);
            viewHolder.singleARB.setText(optionsA);
            // As in JudgeAdapter, only the newly checked button writes, so the map keeps one tag
            // per question.
            viewHolder.singleARB.setOnCheckedChangeListener((compoundButton, b) -> {
                if (b){
                    singleCustomerMap.put(questionId,String.valueOf(compoundButton.getTag()));
                }
            });
            String optionsB = MapUtil.getString(map,OPTIONS_B);
            viewHolder.singleBRB.setText(optionsB);
            viewHolder.singleBRB.setOnCheckedChangeListener((compoundButton, b) -> {
                if (b){
                    singleCustomerMap.put(questionId,String.valueOf(compoundButton.getTag()));
                }
            });
            String optionsC = MapUtil.getString(map,OPTIONS_C);
            viewHolder.singleCRB.setText(optionsC);
            viewHolder.singleCRB.setOnCheckedChangeListener((compoundButton, b) -> {
                if (b){
                    singleCustomerMap.put(questionId,String.valueOf(compoundButton.getTag()));
                }
            });
            String optionsD = MapUtil.getString(map,OPTIONS_D);
            viewHolder.singleDRB.setText(optionsD);
            viewHolder.singleDRB.setOnCheckedChangeListener((compoundButton, b) -> {
                if (b){
                    singleCustomerMap.put(questionId,String.valueOf(compoundButton.getTag()));
                }
            });
            return view;
        }
    }

    /**
     * Caches the title view, the RadioGroup and the four option buttons of a single-choice row.
     */
    private class SingleViewHolder {
        private TextView singleTitleTV;
        private RadioGroup singleRG;
        private RadioButton singleARB;
        private RadioButton singleBRB;
        private RadioButton singleCRB;
        private RadioButton singleDRB;
    }

    /**
     * Shows one row per entry of multiMapList, with four independent checkboxes per row. The set
     * of checked tags for each question is kept in multiCustomerMap.
     */
    private class MultiSelectAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return multiMapList.size();
        }

        @Override
        public Object getItem(int i) {
            return multiMapList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Map<String,Object> map = multiMapList.get(i);
            MultiViewHolder viewHolder;
            if (view == null){
                viewHolder = new MultiViewHolder();
                // Rows are inflated and cached the same way as in the other adapters, using the
                // multiple-choice layout.
                view = LayoutInflater.from(CourseExamActivity.this).inflate(R.layout.adapter_multi_item,null);
                viewHolder.multiTitleTV = view.findViewById(R.id.multiTitleTV);
                viewHolder.multiARB = view.findViewById(R.id.multiARB);
                viewHolder.multiBRB = view.findViewById(R.id.multiBRB);
                viewHolder.multiCRB = view.findViewById(R.id.multiCRB);
                viewHolder.multiDRB = view.findViewById(R.id.multiDRB);
                view.setTag(viewHolder);
            }else{
                viewHolder = (MultiViewHolder) view.getTag();
            }
            String title = MapUtil.getString(map,TITLE);
            Integer questionId = MapUtil.getInt(map,QUESTION_ID);
            Log.e(TAG,"title--->"+title);
            viewHolder.multiTitleTV.setText(title);
            String optionsA = MapUtil.getString(map,OPTIONS_A);
            viewHolder.multiARB.setText(optionsA);
            // Checking adds the tag once and creates the question's list on its first check.
            // Unchecking removes the tag. For example, checking "x" and "y" then unchecking "x"
            // leaves ["y"], and unchecking "y" as well removes the entry, so submit sees the
            // question as unanswered.
            viewHolder.multiARB.setOnCheckedChangeListener((compoundButton, b) -> {
                String checkedValue = String.valueOf(compoundButton.getTag());
                List<String> checkedValueList = multiCustomerMap.get(questionId);
                if (b){
                    if (checkedValueList != null){
                        // The contains check keeps a repeated check event from adding a duplicate
                        // tag.
                        if (!checkedValueList.contains(checkedValue)) {
                            checkedValueList.add(checkedValue);
                            multiCustomerMap.put(questionId, checkedValueList);
                        }
                    }else{
                        checkedValueList = new ArrayList<>();
                        checkedValueList.add(checkedValue);
                        multiCustomerMap.put(questionId, checkedValueList);
                    }
                }else if (checkedValueList != null){
                    checkedValueList.remove(checkedValue);
                    // a question with no option left checked counts as unanswered
                    if (checkedValueList.isEmpty()) {
                        multiCustomerMap.remove(questionId);
                    } else {
                        multiCustomerMap.put(questionId, checkedValueList);
                    }
                }
            });
            String optionsB = MapUtil.getString(map,OPTIONS_B);
            viewHolder.multiBRB.setText(optionsB);
            // Same add-and-remove rules as the first checkbox, applied to this box's tag.
            viewHolder.multiBRB.setOnCheckedChangeListener((compoundButton, b) -> {
                String checkedValue = String.valueOf(compoundButton.getTag());
                List<String> checkedValueList = multiCustomerMap.get(questionId);
                if (b){
                    if (checkedValueList != null){
                        if (!checkedValueList.contains(checkedValue)) {
                            checkedValueList.add(checkedValue);
                            multiCustomerMap.put(questionId, checkedValueList);
                        }
                    }else{
                        checkedValueList = new ArrayList<>();
                        checkedValueList.add(checkedValue);
                        multiCustomerMap.put(questionId, checkedValueList);
                    }
                }else if (checkedValueList != null){
                    checkedValueList.remove(checkedValue);
                    if (checkedValueList.isEmpty()) {
                        multiCustomerMap.remove(questionId);
                    } else {
                        multiCustomerMap.put(questionId, checkedValueList);
                    }
                }
            });
            String optionsC = MapUtil.getString(map,OPTIONS_C);
            viewHolder.multiCRB.setText(optionsC);
            // Same add-and-remove rules as the first checkbox, applied to this box's tag.
            viewHolder.multiCRB.setOnCheckedChangeListener((compoundButton, b) -> {
                String checkedValue = String.valueOf(compoundButton.getTag());
                List<String> checkedValueList = multiCustomerMap.get(questionId);
                if (b){
                    if (checkedValueList != null){
                        if (!checkedValueList.contains(checkedValue)) {
                            checkedValueList.add(checkedValue);
                            multiCustomerMap.put(questionId, checkedValueList);
                        }
                    }else{
                        checkedValueList = new ArrayList<>();
                        checkedValueList.add(checkedValue);
                        multiCustomerMap.put(questionId, checkedValueList);
                    }
                }else if (checkedValueList != null){
                    checkedValueList.remove(checkedValue);
                    if (checkedValueList.isEmpty()) {
                        multiCustomerMap.remove(questionId);
                    } else {
                        multiCustomerMap.put(questionId, checkedValueList);
                    }
                }
            });
            String optionsD = MapUtil.getString(map,OPTIONS_D);
            viewHolder.multiDRB.setText(optionsD);
            // Same add-and-remove rules as the first checkbox, applied to this box's tag.
            viewHolder.multiDRB.setOnCheckedChangeListener((compoundButton, b) -> {
                String checkedValue = String.valueOf(compoundButton.getTag());
                List<String> checkedValueList = multiCustomerMap.get(questionId);
                if (b){
                    if (checkedValueList != null){
                        if (!checkedValueList.contains(checkedValue)) {
                            checkedValueList.add(checkedValue);
                            multiCustomerMap.put(questionId, checkedValueList);
                        }
                    }else{
                        checkedValueList = new ArrayList<>();
                        checkedValueList.add(checkedValue);
                        multiCustomerMap.put(questionId, checkedValueList);
                    }
                }else if (checkedValueList != null){
                    checkedValueList.remove(checkedValue);
                    if (checkedValueList.isEmpty()) {
                        multiCustomerMap.remove(questionId);
                    } else {
                        multiCustomerMap.put(questionId, checkedValueList);
                    }
                }
            });
            return view;
        }
    }

    /**
     * Caches the title view and the four option boxes of a multiple-choice row. These are CheckBox
     * widgets, so any number of them can be checked at once.
     */
    private class MultiViewHolder {
        private TextView multiTitleTV;
        private CheckBox multiARB;
        private CheckBox multiBRB;
        private CheckBox multiCRB;
        private CheckBox multiDRB;
    }
}
