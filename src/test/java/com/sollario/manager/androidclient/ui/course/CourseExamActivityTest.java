package com.sollario.manager.androidclient.ui.course;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.ui.main.MainActivity;
import com.sollario.manager.androidclient.views.AutoHeightListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Exams, their result, reference answers and analysis. */
@RunWith(RobolectricTestRunner.class)
public class CourseExamActivityTest extends CourseTestBase {

    private CourseExamActivity openExam() {
        return start(CourseExamActivity.class, new Intent().putExtra("chapter_id", 101));
    }

    private static void tick(CourseExamActivity exam, int listId, int position, int buttonId) {
        AutoHeightListView list = exam.findViewById(listId);
        View button = row(list, position).findViewById(buttonId);
        button.performClick();
    }

    @Test
    public void passedExamShowsResultAnswersAndLeadsToTheNextChapter() throws Exception {
        CourseExamActivity exam = openExam();
        assertEquals("上架商品前就可以发货", ((TextView) row(exam.findViewById(R.id.judgeLV), 1).findViewById(R.id.judgeTitleTV)).getText().toString());
        tick(exam, R.id.judgeLV, 0, R.id.judgeRightRB);
        tick(exam, R.id.judgeLV, 1, R.id.judgeErrorRB);
        tick(exam, R.id.singleSelectLV, 0, R.id.singleBRB);
        tick(exam, R.id.singleSelectLV, 1, R.id.singleCRB);
        tick(exam, R.id.multiSelectLV, 0, R.id.multiCRB);
        tick(exam, R.id.multiSelectLV, 0, R.id.multiARB);
        exam.findViewById(R.id.submitTV).performClick();
        settle();

        Intent toResult = next(exam);
        assertEquals(ExamResultActivity.class.getName(), toResult.getComponent().getClassName());
        assertEquals(100, toResult.getIntExtra("score", -1));
        assertTrue(exam.isFinishing());
        JsonObject stored = results().get(0).getAsJsonObject();
        assertEquals(MEMBER, stored.get("member_id").getAsInt());
        assertEquals(1, stored.get("is_pass").getAsInt());

        ExamResultActivity result = start(ExamResultActivity.class, toResult);
        assertEquals("100", ((TextView) result.findViewById(R.id.scoreTV)).getText().toString());
        assertEquals("恭喜您，测试通过", ((TextView) result.findViewById(R.id.contentTV)).getText().toString());
        result.findViewById(R.id.backHomeTV).performClick();
        Intent home = next(result);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        result.findViewById(R.id.powerTV).performClick();
        Intent toAnswers = next(result);
        assertEquals(ExamAnswerActivity.class.getName(), toAnswers.getComponent().getClassName());

        ExamAnswerActivity answers = start(ExamAnswerActivity.class, toAnswers);
        assertEquals("B 上架商品", ((TextView) row(answers.findViewById(R.id.singleSelectLV), 0).findViewById(R.id.singleTV)).getText().toString());
        assertEquals("A 商品\nC 客户", ((TextView) row(answers.findViewById(R.id.multiSelectLV), 0).findViewById(R.id.multiTV)).getText().toString());
        TextView power = answers.findViewById(R.id.powerTV);
        assertEquals("学习下一章节", power.getText().toString());
        power.performClick();
        Intent toChapter = next(answers);
        assertEquals(CourseAudioActivity.class.getName(), toChapter.getComponent().getClassName());
        assertEquals(102, toChapter.getIntExtra("chapter_id", -1));
    }

    @Test
    public void failedExamShowsTheAnalysisAndLeadsBackToTheChapter() {
        CourseExamActivity exam = openExam();
        tick(exam, R.id.judgeLV, 0, R.id.judgeErrorRB);// wrong
        tick(exam, R.id.judgeLV, 1, R.id.judgeErrorRB);
        tick(exam, R.id.singleSelectLV, 0, R.id.singleARB);// wrong
        tick(exam, R.id.singleSelectLV, 1, R.id.singleCRB);
        tick(exam, R.id.multiSelectLV, 0, R.id.multiARB);// only one of a and c: wrong
        exam.findViewById(R.id.submitTV).performClick();
        settle();
        Intent toResult = next(exam);
        assertEquals(40, toResult.getIntExtra("score", -1));
        assertEquals(0, toResult.getIntExtra("isPass", -1));

        ExamResultActivity result = start(ExamResultActivity.class, toResult);
        assertEquals("很遗憾，测试未通过", ((TextView) result.findViewById(R.id.contentTV)).getText().toString());
        result.findViewById(R.id.powerTV).performClick();
        Intent toAnalysis = next(result);
        ExamAnalysisActivity analysis = start(ExamAnalysisActivity.class, toAnalysis);
        View judge = row(analysis.findViewById(R.id.judgeLV), 0);
        assertEquals("错误", ((TextView) judge.findViewById(R.id.rwTipTV)).getText().toString());
        assertTrue(((RadioButton) judge.findViewById(R.id.judgeErrorRB)).isChecked());
        View multi = row(analysis.findViewById(R.id.multiSelectLV), 0);
        assertTrue(((CheckBox) multi.findViewById(R.id.multiARB)).isChecked());
        assertFalse(((CheckBox) multi.findViewById(R.id.multiCRB)).isChecked());
        View single = row(analysis.findViewById(R.id.singleSelectLV), 1);
        assertEquals("正确", ((TextView) single.findViewById(R.id.rwTipTV)).getText().toString());
        TextView power = analysis.findViewById(R.id.powerTV);
        assertEquals("重新学习本章节", power.getText().toString());
        power.performClick();
        Intent again = next(analysis);
        assertEquals(CourseArticleActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(101, again.getIntExtra("chapter_id", -1));
    }

    @Test
    public void unansweredQuestionsBlockTheSubmit() {
        CourseExamActivity exam = openExam();
        tick(exam, R.id.judgeLV, 0, R.id.judgeRightRB);
        tick(exam, R.id.judgeLV, 1, R.id.judgeErrorRB);
        tick(exam, R.id.singleSelectLV, 0, R.id.singleBRB);
        exam.findViewById(R.id.submitTV).performClick();
        settle();
        assertEquals("您还有“单选题”未答，请作答！", toast());
        assertNull(next(exam));
        assertEquals(0, results().size());
    }
}
