/*
 * Exercises the exam flow against the stub server. Questions are answered by clicking radio
 * buttons and checkboxes inside the rows of three lists (true/false, single and multiple choice).
 * After submit, each intent is followed through the result, reference-answer and analysis screens,
 * and each screen is started from the one before. Further tests cover submits that must be
 * refused, server replies that lack parts, the order answers are sent in, read timeouts forced by
 * swapping the static OkHttpClient, and row recycling in the analysis lists. Stored results are
 * read and seeded through results().
 */
package com.sollario.manager.androidclient.ui.course;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sollario.manager.androidclient.R;
import com.sollario.manager.androidclient.network.MonsanHttp;
import com.sollario.manager.androidclient.ui.main.MainActivity;
import com.sollario.manager.androidclient.views.AutoHeightListView;
import com.sollario.stubserver.MallServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Exams, their result, reference answers and analysis. */
@RunWith(RobolectricTestRunner.class)
public class CourseExamActivityTest extends CourseTestBase {

    /**
     * Chapter 101 is the chapter whose exam the stub serves unless a test reroutes /college/exam/.
     */
    private CourseExamActivity openExam() {
        return start(CourseExamActivity.class, new Intent().putExtra("chapter_id", 101));
    }

    /**
     * Looks up the row at the given position of the given list and clicks the option button with
     * the given id inside it, as a user answering that question would.
     */
    private static void tick(CourseExamActivity exam, int listId, int position, int buttonId) {
        AutoHeightListView list = exam.findViewById(listId);
        View button = row(list, position).findViewById(buttonId);
        button.performClick();
    }

    @Test
    public void passedExamShowsResultAnswersAndLeadsToTheNextChapter() throws Exception {
        CourseExamActivity exam = openExam();
        // The second true/false row carries the second question's title, so rows keep the order of
        // the reply.
        assertEquals("上架商品前就可以发货", ((TextView) row(exam.findViewById(R.id.judgeLV), 1).findViewById(R.id.judgeTitleTV)).getText().toString());
        tick(exam, R.id.judgeLV, 0, R.id.judgeRightRB);
        tick(exam, R.id.judgeLV, 1, R.id.judgeErrorRB);
        tick(exam, R.id.singleSelectLV, 0, R.id.singleBRB);
        tick(exam, R.id.singleSelectLV, 1, R.id.singleCRB);
        // The multiple-choice answer is ticked C before A. The full score shows the order of ticks
        // does not matter.
        tick(exam, R.id.multiSelectLV, 0, R.id.multiCRB);
        tick(exam, R.id.multiSelectLV, 0, R.id.multiARB);
        exam.findViewById(R.id.submitTV).performClick();
        settle();

        Intent toResult = next(exam);
        assertEquals(ExamResultActivity.class.getName(), toResult.getComponent().getClassName());
        assertEquals(100, toResult.getIntExtra("score", -1));
        assertTrue(exam.isFinishing());
        // The stored result records the logged-in member and a pass.
        JsonObject stored = results().get(0).getAsJsonObject();
        assertEquals(MEMBER, stored.get("member_id").getAsInt());
        assertEquals(1, stored.get("is_pass").getAsInt());

        ExamResultActivity result = start(ExamResultActivity.class, toResult);
        assertEquals("100", ((TextView) result.findViewById(R.id.scoreTV)).getText().toString());
        assertEquals("恭喜您，测试通过", ((TextView) result.findViewById(R.id.contentTV)).getText().toString());
        // On the result screen, going home opens MainActivity, and the main button of a passed
        // result opens the reference answers.
        result.findViewById(R.id.backHomeTV).performClick();
        Intent home = next(result);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        result.findViewById(R.id.powerTV).performClick();
        Intent toAnswers = next(result);
        assertEquals(ExamAnswerActivity.class.getName(), toAnswers.getComponent().getClassName());

        ExamAnswerActivity answers = start(ExamAnswerActivity.class, toAnswers);
        assertEquals("B 上架商品", ((TextView) row(answers.findViewById(R.id.singleSelectLV), 0).findViewById(R.id.singleTV)).getText().toString());
        // Each reference answer is shown as its letter and option text, and the lines of a
        // multiple-choice answer are joined by a newline.
        assertEquals("A 商品\nC 客户", ((TextView) row(answers.findViewById(R.id.multiSelectLV), 0).findViewById(R.id.multiTV)).getText().toString());
        TextView power = answers.findViewById(R.id.powerTV);
        // After a pass the main button offers the next chapter and opens chapter 102 on its audio
        // screen.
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
        // Five questions answered and two right give 40. That fits 20 points each, as all five
        // right gave 100, and the result is marked not passed.
        assertEquals(40, toResult.getIntExtra("score", -1));
        assertEquals(0, toResult.getIntExtra("isPass", -1));

        ExamResultActivity result = start(ExamResultActivity.class, toResult);
        assertEquals("很遗憾，测试未通过", ((TextView) result.findViewById(R.id.contentTV)).getText().toString());
        // For a failed result the main button leads to the analysis, not to the reference answers.
        result.findViewById(R.id.powerTV).performClick();
        Intent toAnalysis = next(result);
        ExamAnalysisActivity analysis = start(ExamAnalysisActivity.class, toAnalysis);
        View judge = row(analysis.findViewById(R.id.judgeLV), 0);
        // The analysis marks the missed question as wrong and shows the user's own ticks: A
        // checked and C not, for the half-answered multiple choice.
        assertEquals("错误", ((TextView) judge.findViewById(R.id.rwTipTV)).getText().toString());
        assertTrue(((RadioButton) judge.findViewById(R.id.judgeErrorRB)).isChecked());
        View multi = row(analysis.findViewById(R.id.multiSelectLV), 0);
        assertTrue(((CheckBox) multi.findViewById(R.id.multiARB)).isChecked());
        assertFalse(((CheckBox) multi.findViewById(R.id.multiCRB)).isChecked());
        View single = row(analysis.findViewById(R.id.singleSelectLV), 1);
        assertEquals("正确", ((TextView) single.findViewById(R.id.rwTipTV)).getText().toString());
        TextView power = analysis.findViewById(R.id.powerTV);
        // After a failure the main button offers to study the chapter again and opens the article
        // for chapter 101.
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
        // Both single choice and multiple choice have gaps, yet the toast names single choice, so
        // the gap found first is the one reported. Nothing is sent or stored.
        assertEquals("您还有“单选题”未答，请作答！", toast());
        assertNull(next(exam));
        assertEquals(0, results().size());
    }

    /** Submit with no chapter id, after a failed load, and after a reply without a test. */
    @Test
    public void submitWithoutALoadedExamSendsNothing() {
        // With no chapter id there is no exam to submit, so the tap starts nothing.
        CourseExamActivity noChapter = start(CourseExamActivity.class, new Intent());
        noChapter.findViewById(R.id.submitTV).performClick();
        settle();
        assertNull(next(noChapter));

        // The exam load fails, its message is toasted, and a later submit still sends nothing.
        server.route("/college/exam/", req -> { throw new MallServer.ApiError("50000", "服务器错误"); });
        CourseExamActivity failed = openExam();
        assertEquals("服务器错误", toast());
        failed.findViewById(R.id.submitTV).performClick();
        settle();
        assertNull(next(failed));

        server.route("/college/exam/", req -> new JsonObject());// a reply whose data has no test
        CourseExamActivity noTest = openExam();
        noTest.findViewById(R.id.submitTV).performClick();
        settle();
        assertNull(next(noTest));
        assertEquals(0, results().size());
    }

    /** The server sends the questions in an order other than by id; the answers follow the rows. */
    @Test
    public void answersAreSentInTheOrderTheQuestionsCameIn() {
        // The questions arrive as ids 2,1 / 4,3 / 8,5. For example, judge row 0 (id 2) gets
        // "wrong" and row 1 (id 1) gets "right", which gives ["b","a"]: the answers follow row
        // order, with right as a and wrong as b.
        server.route("/college/exam/", req -> JsonParser.parseString("{\"test\":{"
                + "\"1\":[{\"id\":2,\"title\":\"上架商品前就可以发货\"},{\"id\":1,\"title\":\"店铺由商品、订单和客户组成\"}],"
                + "\"2\":[{\"id\":4,\"title\":\"订单属于店铺的哪部分？\"},{\"id\":3,\"title\":\"先做哪一步？\"}],"
                + "\"3\":[{\"id\":8,\"title\":\"好的沟通包括？\"},{\"id\":5,\"title\":\"店铺包括哪些部分？\"}]}}"));
        // The handler may run off the test thread and needs an effectively final holder, so the
        // request body is captured in an AtomicReference.
        AtomicReference<JsonObject> sent = new AtomicReference<>();
        server.route("/college/exam_answer.json", req -> {
            sent.set(req.json);
            return JsonParser.parseString("{\"id\":1,\"isPass\":1,\"score\":100}");
        });
        CourseExamActivity exam = openExam();
        tick(exam, R.id.judgeLV, 0, R.id.judgeErrorRB);
        tick(exam, R.id.judgeLV, 1, R.id.judgeRightRB);
        tick(exam, R.id.singleSelectLV, 0, R.id.singleCRB);
        tick(exam, R.id.singleSelectLV, 1, R.id.singleBRB);
        tick(exam, R.id.multiSelectLV, 0, R.id.multiDRB);
        tick(exam, R.id.multiSelectLV, 1, R.id.multiARB);
        exam.findViewById(R.id.submitTV).performClick();
        settle();

        JsonObject answer = sent.get().getAsJsonObject("answer");
        assertEquals("[\"b\",\"a\"]", answer.get("1").toString());
        assertEquals("[\"c\",\"b\"]", answer.get("2").toString());
        assertEquals("[\"d\",\"a\"]", answer.get("3").toString());
    }

    /** The app's client is given a short read timeout while the server answers slowly. */
    @Test
    public void timedOutSubmitAndResultAreReported() throws Exception {
        CourseExamActivity exam = openExam();
        tick(exam, R.id.judgeLV, 0, R.id.judgeRightRB);
        tick(exam, R.id.judgeLV, 1, R.id.judgeErrorRB);
        tick(exam, R.id.singleSelectLV, 0, R.id.singleBRB);
        tick(exam, R.id.singleSelectLV, 1, R.id.singleCRB);
        tick(exam, R.id.multiSelectLV, 0, R.id.multiARB);
        // Both handlers sleep 1500 ms, well past the 300 ms read timeout set below, so the submit
        // and the result load both time out.
        server.route("/college/exam_answer.json", req -> {
            Thread.sleep(1500);
            return new JsonObject();
        });
        server.route("/college/exam_result/", req -> {
            Thread.sleep(1500);
            return new JsonObject();
        });
        // The app's shared client sits in a static field and is swapped by reflection. The finally
        // block puts the usual client back, because a static survives into later tests.
        Field field = MonsanHttp.class.getDeclaredField("mOkHttpClient");
        field.setAccessible(true);
        OkHttpClient usual = (OkHttpClient) field.get(null);
        field.set(null, usual.newBuilder().readTimeout(300, TimeUnit.MILLISECONDS).build());
        try {
            exam.findViewById(R.id.submitTV).performClick();
            settle();
            assertEquals("网络连接超时，请检查网络后重试", toast());
            assertNull(next(exam));
            // A timed-out submit keeps the exam open, with its answers, so it can be sent again.
            assertFalse(exam.isFinishing());

            // A stored passed result with id 1 gives the analysis screen something to load, and
            // that load then hits the slow handler and times out.
            passed(101);
            start(ExamAnalysisActivity.class, new Intent().putExtra(ExamAnalysisActivity.RESULT_ID, 1));
            assertEquals("网络连接超时，请检查网络后重试", toast());
        } finally {
            field.set(null, usual);
        }
    }

    /**
     * A tap before any result, a result without nextOperation, flagMsg or reference answers for
     * true/false and single choice, and one without a test.
     */
    @Test
    public void resultScreensWithoutNextStepOrAnswersStillShowTheQuestions() {
        // With no result id nothing loads, and the main button then does nothing.
        ExamAnalysisActivity empty = start(ExamAnalysisActivity.class, new Intent());
        empty.findViewById(R.id.powerTV).performClick();
        assertNull(next(empty));

        // The reply has reference answers only for the multiple-choice question, and it has
        // neither nextOperation nor flagMsg.
        server.route("/college/exam_result/", req -> JsonParser.parseString("{\"test\":{"
                + "\"1\":[{\"id\":1,\"title\":\"店铺由商品、订单和客户组成\",\"submit\":[\"a\"],\"result\":1}],"
                + "\"2\":[{\"id\":3,\"title\":\"先做哪一步？\",\"optionsb\":\"上架商品\",\"submit\":[\"b\"],\"result\":1}],"
                + "\"3\":[{\"id\":5,\"title\":\"店铺包括哪些部分？\",\"optionsa\":\"商品\",\"optionsc\":\"客户\","
                + "\"answer\":[\"a\",\"c\"],\"submit\":[\"a\",\"c\"],\"result\":1}]}}"));
        Intent toResult = new Intent().putExtra(ExamAnswerActivity.RESULT_ID, 1);
        ExamAnswerActivity answers = start(ExamAnswerActivity.class, toResult);
        // Questions without reference answers are still listed, and the multiple-choice row shows
        // its answers as letter and text lines.
        assertEquals(1, ((ListView) answers.findViewById(R.id.judgeLV)).getAdapter().getCount());
        assertEquals("先做哪一步？", text(row(answers.findViewById(R.id.singleSelectLV), 0), R.id.singleTitleTV));
        assertEquals("A 商品\nC 客户", text(row(answers.findViewById(R.id.multiSelectLV), 0), R.id.multiTV));
        ExamAnalysisActivity analysis = start(ExamAnalysisActivity.class, toResult);
        assertTrue(((CheckBox) row(analysis.findViewById(R.id.multiSelectLV), 0).findViewById(R.id.multiCRB)).isChecked());
        analysis.findViewById(R.id.powerTV).performClick();
        // Without nextOperation the main button starts nothing.
        assertNull(next(analysis));

        // This reply has no test, only a next step. Both screens label the main button with the
        // flagMsg text stored under the step's flag.
        server.route("/college/exam_result/", req -> JsonParser.parseString("{\"nextOperation\":{\"flag\":\"college\","
                + "\"data\":{\"type\":1,\"id\":1}},\"flagMsg\":{\"college\":\"返回课程\"}}"));
        assertEquals("返回课程", text(start(ExamAnswerActivity.class, toResult), R.id.powerTV));
        assertEquals("返回课程", text(start(ExamAnalysisActivity.class, toResult), R.id.powerTV));
    }

    /** A stored result with unanswered questions; a row bound again shows only its new question's ticks. */
    @Test
    public void analysisShowsUnansweredQuestionsAndRowsShowOnlyTheirOwnTicks() {
        // Among the stored questions, two have an empty submit list and one has no submit key at
        // all. All of them must still be listed.
        JsonObject stored = JsonParser.parseString("{\"id\":1,\"member_id\":" + MEMBER + ",\"chapter_id\":101,\"is_pass\":0,\"test\":{"
                + "\"1\":[{\"id\":1,\"title\":\"店铺由商品、订单和客户组成\",\"submit\":[],\"result\":0},"
                + "{\"id\":2,\"title\":\"上架商品前就可以发货\",\"submit\":[\"b\"],\"result\":1}],"
                + "\"2\":[{\"id\":3,\"title\":\"先做哪一步？\",\"submit\":[\"b\"],\"result\":1},"
                + "{\"id\":4,\"title\":\"订单属于店铺的哪部分？\",\"submit\":[],\"result\":0}],"
                + "\"3\":[{\"id\":5,\"title\":\"店铺包括哪些部分？\",\"submit\":[\"a\",\"c\"],\"result\":1},"
                + "{\"id\":8,\"title\":\"好的沟通包括？\",\"result\":0}]}}").getAsJsonObject();
        results().add(stored);
        ExamAnalysisActivity analysis = start(ExamAnalysisActivity.class, new Intent().putExtra(ExamAnalysisActivity.RESULT_ID, 1));
        assertEquals(2, ((ListView) analysis.findViewById(R.id.judgeLV)).getAdapter().getCount());
        assertEquals(2, ((ListView) analysis.findViewById(R.id.singleSelectLV)).getAdapter().getCount());
        assertEquals(2, ((ListView) analysis.findViewById(R.id.multiSelectLV)).getAdapter().getCount());

        ListView single = analysis.findViewById(R.id.singleSelectLV);
        View singleRow = row(single, 0);
        assertTrue(((RadioButton) singleRow.findViewById(R.id.singleBRB)).isChecked());
        // Binding row 0's view again for position 1 acts as ListView recycling would. The
        // unanswered question must clear the B left from the answered one.
        single.getAdapter().getView(1, singleRow, single);
        assertFalse(((RadioButton) singleRow.findViewById(R.id.singleBRB)).isChecked());
        ListView multi = analysis.findViewById(R.id.multiSelectLV);
        View multiRow = row(multi, 0);
        assertTrue(((CheckBox) multiRow.findViewById(R.id.multiARB)).isChecked());
        // Position 1 here is the question with no submit key, so both A and C must be cleared from
        // the reused view.
        multi.getAdapter().getView(1, multiRow, multi);
        assertFalse(((CheckBox) multiRow.findViewById(R.id.multiARB)).isChecked());
        assertFalse(((CheckBox) multiRow.findViewById(R.id.multiCRB)).isChecked());
    }
}
