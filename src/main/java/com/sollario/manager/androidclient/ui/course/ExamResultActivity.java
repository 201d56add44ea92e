/*
 * Shows the score and pass state of a finished exam, taken from intent extras, and routes its two
 * buttons. One leads to the failure analysis or the reference answers for the same exam id; the
 * other goes back to the main screen. initView picks the texts and the badge from isPass before
 * initEvent wires the clicks.
 */
package com.sollario.manager.androidclient.ui.course;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.base.BaseActivity;
import com.sollario.manager.androidclient.ui.main.MainActivity;

public class ExamResultActivity extends BaseActivity {
    private static final String TAG = "ExamResultActivity";

    public static final String EXAM_SCORE = "score";
    public static final String IS_PASS   = "isPass";
    public static final String EXAM_ID   = "id";

    private TextView scoreTV;
    private TextView contentTV;
    private TextView powerTV;
    private TextView backHomeTV;

    /**
     * Missing extras give score 0, isPass 0 (shown as failed) and id -1.
     */
    private int score;
    private int isPass;
    private int id;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_result);

        setTitle("测试结果");

        score = getIntent().getIntExtra(EXAM_SCORE,0);
        isPass = getIntent().getIntExtra(IS_PASS,0);
        id = getIntent().getIntExtra(EXAM_ID,-1);

        initView();
        initEvent();
        subscribeExamResult();
    }

    private void initView(){
        scoreTV = findViewById(R.id.scoreTV);
        contentTV = findViewById(R.id.contentTV);
        powerTV = findViewById(R.id.powerTV);

        backHomeTV = findViewById(R.id.backHomeTV);

        scoreTV.setText(score + "");
        // Only 0 counts as failed; any other value shows the pass texts.
        if(isPass == 0){
            scoreTV.setBackgroundResource(R.mipmap.icon_unqualified);
            powerTV.setText("试卷分析");
            contentTV.setText("很遗憾，测试未通过");
        }else{
            scoreTV.setBackgroundResource(R.mipmap.icon_qualified);
            powerTV.setText("查看答案");
            contentTV.setText("恭喜您，测试通过");
        }
    }

    private void initEvent(){
        powerTV.setOnClickListener( v ->{
            Intent intent = new Intent();
            if(isPass == 0){
                intent.setClass(this,ExamAnalysisActivity.class);
                intent.putExtra("id",id);
            }else{
                // The id is passed under RESULT_ID; with the default -1, the answer page sends no
                // request.
                intent.setClass(this,ExamAnswerActivity.class);
                intent.putExtra(ExamAnswerActivity.RESULT_ID,id);
            }
            startActivity(intent);
        });

        backHomeTV.setOnClickListener(v -> {
            // Starts the main screen without finishing this one.
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        });
    }

    private void subscribeExamResult(){

    }
}
