/*
 * Serves the college part of the mall API: register adds one handler per path to the MallServer,
 * and each handler reads seed arrays through s.array and keeps member progress in s.data. Posted
 * study time fills a chapter's study row until it counts as finished, a posted exam is graded and
 * appended as a result, and chapterDone joins the two. The course detail walks chapters in sort
 * order and opens each one only after every earlier one is done, and the exam result picks the
 * next chapter by the same order.
 */
package com.sollario.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The college endpoints: course catalogue, course detail with the member's chapter states, chapter
 * detail, study time, exams and their results. Seed data in data/course.json:
 * "course_types", "courses", "course_chapters", "course_questions".
 * Per-member state lives in s.data too (the user centre's exam records and course progress read it):
 * "course_study" [{member_id, course_id, chapter_id, seconds, is_finish}] and
 * "course_exam_results" [{id, member_id, course_id, chapter_id, course_title, chapter_title, score,
 * is_pass, created_time, test}].
 */
class CourseApi {
    static final String STUDY = "course_study";
    static final String RESULTS = "course_exam_results";
    /**
     * A result passes at this score or above, so 3 right of 5 (60) passes and 7 right of 12 (58)
     * does not.
     */
    static final int PASS_SCORE = 60;
    /**
     * Question types, also the keys of every test object sent or graded; grade pads a blank answer
     * with "" for types 1 and 2 but not for 3.
     */
    static final String[] TYPES = {"1", "2", "3"};

    static void register(MallServer s) {
        // Lists course cards; type and goods_id are optional filters, and an empty value counts as
        // absent. A card's "course" field is its course's chapter count, and typeMap returns every
        // course type whatever the filter.
        s.route("/college/course.json", req -> {
            String type = req.param("type");
            String goodsId = req.param("goods_id");
            JsonArray all = new JsonArray();
            for (JsonElement e : s.array("courses")) {
                JsonObject c = e.getAsJsonObject();
                // Compared as strings, so a seed type of 2 matches the parameter "2" but not "02".
                if (type != null && !type.isEmpty() && !type.equals(c.get("type").getAsString())) {
                    continue;
                }
                // A course without goods_ids never matches a goods filter.
                if (goodsId != null && !goodsId.isEmpty() && !containsId(c.getAsJsonArray("goods_ids"), goodsId)) {
                    continue;
                }
                JsonObject card = new JsonObject();
                for (String k : new String[]{"id", "image", "teacher_image", "teacher_name", "teacher_abstract"}) {
                    card.add(k, c.get(k));
                }
                card.addProperty("course", chaptersOf(s, c.get("id").getAsInt()).size());
                all.add(card);
            }
            JsonObject data = new JsonObject();
            data.add("list", MallServer.page(all, req.intParam("page", 1), req.intParam("pagesize", 10)));
            data.add("typeMap", s.array("course_types"));
            return data;
        });
        s.route("/college/course/", req -> {
            JsonObject member = req.member();
            JsonObject course = MallServer.byId(s.array("courses"), idOf(req.tail));
            if (course == null) {
                throw new MallServer.ApiError("40004", "课程不存在");
            }
            // A member without a level counts as level 1; permission below is 1 when this level
            // reaches the course's level.
            int memberLevel = member.has("level") ? member.get("level").getAsInt() : 1;
            JsonObject info = new JsonObject();
            for (String k : new String[]{"title", "image", "abstract", "teacher_image", "teacher_name", "teacher_abstract", "level", "bg_color"}) {
                info.add(k, course.get(k));
            }
            List<JsonObject> chapters = chaptersOf(s, course.get("id").getAsInt());
            JsonArray list = new JsonArray();
            // Only the first chapter starts open; after each row the flag stays true only if that
            // chapter is done, so one unfinished chapter locks every later one. Example: A done, B
            // studied but its exam not passed, C untouched gives status codes 4, 5, 1 and
            // status_flag 1, 1, 0.
            boolean unlocked = true;
            for (JsonObject ch : chapters) {
                int chapterId = ch.get("id").getAsInt();
                JsonObject row = new JsonObject();
                for (String k : new String[]{"id", "sort", "title", "abstract", "type"}) {
                    row.add(k, ch.get(k));
                }
                // Reading with create false adds no study row for this member.
                JsonObject study = study(s, req.memberId(), chapterId, false);
                int code;
                String msg;
                if (!unlocked) {
                    code = 1;
                    msg = "请完成上一课程";
                } else if (chapterDone(s, req.memberId(), chapterId)) {
                    code = 4;
                    msg = "已完成";
                } else if (study != null && study.get("is_finish").getAsInt() == 1) {
                    code = 5;
                    msg = "待考试";
                } else if (study != null) {
                    code = 2;
                    msg = "学习中";
                } else {
                    code = 3;
                    msg = "开始学习";
                }
                row.addProperty("status_code", code);
                row.addProperty("status_flag", unlocked ? 1 : 0);
                row.addProperty("status_msg", msg);
                list.add(row);
                unlocked = unlocked && chapterDone(s, req.memberId(), chapterId);
            }
            JsonObject data = new JsonObject();
            data.add("info", info);
            data.addProperty("permission", memberLevel >= course.get("level").getAsInt() ? 1 : 0);
            data.addProperty("chapter_count", chapters.size());
            data.add("chapter_list", list);
            return data;
        });
        // Needs no member; the chapter's own fields are joined with its course's teacher fields.
        s.route("/college/chapter/", req -> {
            JsonObject ch = chapter(s, idOf(req.tail));
            JsonObject course = MallServer.byId(s.array("courses"), ch.get("course_id").getAsInt());
            JsonObject info = new JsonObject();
            for (String k : new String[]{"id", "title", "abstract", "content", "is_exam", "length"}) {
                info.add(k, ch.get(k));
            }
            for (String k : new String[]{"teacher_image", "teacher_name", "teacher_abstract"}) {
                info.add(k, course.get(k));
            }
            JsonObject data = new JsonObject();
            data.add("info", info);
            return data;
        });
        // Adds the posted whole seconds to the member's running total for the chapter; text that
        // is not a whole number, or a negative number, is refused with 40000 before anything is
        // stored.
        s.route("/college/learning_record.json", req -> {
            int memberId = req.memberId();
            JsonObject ch = chapter(s, idOf(req.need("id")));
            long seconds;
            try {
                seconds = Long.parseLong(req.need("learning_time").trim());
            } catch (NumberFormatException e) {
                throw new MallServer.ApiError("40000", "学习时长有误");
            }
            if (seconds < 0) {
                throw new MallServer.ApiError("40000", "学习时长有误");
            }
            JsonObject study = study(s, memberId, ch.get("id").getAsInt(), true);
            study.addProperty("course_id", ch.get("course_id").getAsInt());
            long total = study.get("seconds").getAsLong() + seconds;
            study.addProperty("seconds", total);
            // length is in minutes, and is_finish is set once and never cleared. Example: length 5
            // needs 300 s, so posts of 120 and 200 give 320 s, is_finish 1 and learning_minute 5
            // by integer division.
            if (total >= ch.get("length").getAsLong() * 60) {
                study.addProperty("is_finish", 1);
            }
            JsonObject data = new JsonObject();
            data.add("is_finish", study.get("is_finish"));
            data.addProperty("learning_minute", total / 60);
            return data;
        });
        // Sends each type's questions without their answers, working on copies so the seed data
        // keeps them; all three type keys are present even when a type has no questions.
        s.route("/college/exam/", req -> {
            JsonObject ch = chapter(s, idOf(req.tail));
            JsonObject test = new JsonObject();
            for (String t : TYPES) {
                JsonArray qs = new JsonArray();
                for (JsonObject q : questions(s, ch.get("id").getAsInt(), t)) {
                    JsonObject shown = q.deepCopy();
                    shown.remove("answer");
                    shown.remove("chapter_id");
                    shown.remove("type");
                    qs.add(shown);
                }
                test.add(t, qs);
            }
            if (test.getAsJsonArray("1").size() + test.getAsJsonArray("2").size() + test.getAsJsonArray("3").size() == 0) {
                throw new MallServer.ApiError("40004", "本章节没有测试");
            }
            JsonObject data = new JsonObject();
            data.add("test", test);
            return data;
        });
        s.route("/college/exam_answer.json", req -> {
            int memberId = req.memberId();
            JsonObject ch = chapter(s, idOf(req.need("chapter_id")));
            // A missing or non-object answer grades every question as left blank.
            JsonObject answer = req.json.has("answer") && req.json.get("answer").isJsonObject()
                    ? req.json.getAsJsonObject("answer") : new JsonObject();
            JsonObject graded = grade(s, ch.get("id").getAsInt(), answer);
            // score and total are taken out of graded here, so the stored test holds only the
            // per-type question lists.
            int score = graded.remove("score").getAsInt();
            // Refused before anything is stored when the chapter has no questions.
            if (graded.remove("total").getAsInt() == 0) {
                throw new MallServer.ApiError("40004", "本章节没有测试");
            }
            JsonArray results = results(s);
            // The new id is one above the highest stored id, starting at 1: stored ids 1 and 4
            // give 5. Every attempt is kept as its own record.
            int id = 1;
            for (JsonElement e : results) {
                id = Math.max(id, e.getAsJsonObject().get("id").getAsInt() + 1);
            }
            JsonObject course = MallServer.byId(s.array("courses"), ch.get("course_id").getAsInt());
            JsonObject r = new JsonObject();
            r.addProperty("id", id);
            r.addProperty("member_id", memberId);
            r.add("course_id", ch.get("course_id"));
            r.add("chapter_id", ch.get("id"));
            r.add("course_title", course.get("title"));
            r.add("chapter_title", ch.get("title"));
            r.addProperty("score", score);
            r.addProperty("is_pass", score >= PASS_SCORE ? 1 : 0);
            // Formatted in the JVM's default time zone.
            r.addProperty("created_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            r.add("test", graded);
            results.add(r);
            JsonObject data = new JsonObject();
            data.addProperty("id", id);
            data.add("isPass", r.get("is_pass"));
            data.addProperty("score", score);
            return data;
        });
        // Only the member's own results are shown; an unknown id and another member's id give the
        // same 40004.
        s.route("/college/exam_result/", req -> {
            int memberId = req.memberId();
            JsonObject r = MallServer.byId(results(s), idOf(req.tail));
            if (r == null || r.get("member_id").getAsInt() != memberId) {
                throw new MallServer.ApiError("40004", "测试结果不存在");
            }
            JsonObject ch = chapter(s, r.get("chapter_id").getAsInt());
            JsonObject next = new JsonObject();
            JsonObject target = new JsonObject();
            // A failed result points back at the same chapter; a passed one points at the next
            // chapter by sort, or, after the last chapter, back to the course by its id.
            if (r.get("is_pass").getAsInt() == 0) {
                next.addProperty("flag", "chapter_again");
                target.add("type", ch.get("type"));
                target.add("id", ch.get("id"));
            } else {
                JsonObject following = null;
                for (JsonObject c : chaptersOf(s, ch.get("course_id").getAsInt())) {
                    // Strictly greater, so a chapter with the same sort value is skipped;
                    // chaptersOf sorts ascending, so the first hit is the nearest following
                    // chapter.
                    if (c.get("sort").getAsInt() > ch.get("sort").getAsInt()) {
                        following = c;
                        break;
                    }
                }
                if (following != null) {
                    next.addProperty("flag", "chapter_next");
                    target.add("type", following.get("type"));
                    target.add("id", following.get("id"));
                } else {
                    next.addProperty("flag", "college");
                    target.add("type", ch.get("type"));
                    target.add("id", ch.get("course_id"));
                }
            }
            next.add("data", target);
            // Button labels for all three flags, sent whatever the flag is.
            JsonObject flagMsg = new JsonObject();
            flagMsg.addProperty("chapter_next", "学习下一章节");
            flagMsg.addProperty("chapter_again", "重新学习本章节");
            flagMsg.addProperty("college", "返回课程");
            JsonObject data = new JsonObject();
            data.add("nextOperation", next);
            data.add("flagMsg", flagMsg);
            data.add("test", r.get("test"));
            return data;
        });
    }

    /**
     * Grades the answers of one chapter's exam by position: the app sends, per question type, one
     * answer a question in the order of the question ids, with no ids. A missing answer is wrong.
     * Returns the test as the result screens show it (each question with "answer", "submit" and
     * "result"), plus "score" (0..100) and "total".
     */
    static JsonObject grade(MallServer s, int chapterId, JsonObject answer) {
        JsonObject test = new JsonObject();
        int total = 0;
        int right = 0;
        for (String t : TYPES) {
            JsonArray given = answer.has(t) && answer.get(t).isJsonArray() ? answer.getAsJsonArray(t) : new JsonArray();
            JsonArray out = new JsonArray();
            List<JsonObject> qs = questions(s, chapterId, t);
            for (int i = 0; i < qs.size(); i++) {
                JsonObject q = qs.get(i).deepCopy();
                q.remove("chapter_id");
                q.remove("type");
                // Answers pair with questions by position; answers past the last question are
                // ignored, and a null or missing one counts as blank.
                String value = i < given.size() && !given.get(i).isJsonNull() ? given.get(i).getAsString() : "";
                JsonArray submit = new JsonArray();
                List<String> letters = new ArrayList<>();
                // Example: the answer "B, a ,b" becomes submit ["a","b"], since letters are
                // trimmed, lower-cased, de-duplicated and sorted; it is right only when the
                // question's answer, lower-cased and sorted, is exactly ["a","b"], so the order in
                // which letters are sent never matters.
                for (String part : value.split(",")) {
                    String letter = part.trim().toLowerCase();
                    if (!letter.isEmpty() && !letters.contains(letter)) {
                        letters.add(letter);
                    }
                }
                letters.sort(null);
                for (String letter : letters) {
                    submit.add(letter);
                }
                if (submit.size() == 0 && !"3".equals(t)) {
                    submit.add("");// the result screens read submit[0] of a judge or single question
                }
                List<String> correct = new ArrayList<>();
                for (JsonElement e : q.getAsJsonArray("answer")) {
                    correct.add(e.getAsString().toLowerCase());
                }
                correct.sort(null);
                boolean ok = correct.equals(letters);
                q.add("submit", submit);
                q.addProperty("result", ok ? 1 : 0);
                out.add(q);
                total++;
                if (ok) {
                    right++;
                }
            }
            test.add(t, out);
        }
        // Rounded to the nearest whole percent: 2 right of 3 gives 66.7, sent as 67; a chapter
        // with no questions gives 0.
        test.addProperty("score", total == 0 ? 0 : Math.round(right * 100f / total));
        test.addProperty("total", total);
        return test;
    }

    /** The chapter is done for the member: studied to its length, and its exam (if any) passed. */
    static boolean chapterDone(MallServer s, int memberId, int chapterId) {
        // The study row must be finished first. Then a chapter with no questions of any type is
        // done, and one with questions needs any passing result of this member, so a later failed
        // attempt does not undo an earlier pass.
        JsonObject study = study(s, memberId, chapterId, false);
        if (study == null || study.get("is_finish").getAsInt() != 1) {
            return false;
        }
        boolean hasExam = false;
        for (String t : TYPES) {
            hasExam |= !questions(s, chapterId, t).isEmpty();
        }
        if (!hasExam) {
            return true;
        }
        for (JsonElement e : results(s)) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("member_id").getAsInt() == memberId && r.get("chapter_id").getAsInt() == chapterId
                    && r.get("is_pass").getAsInt() == 1) {
                return true;
            }
        }
        return false;
    }

    /** The member's study record of a chapter, created when asked to. */
    static JsonObject study(MallServer s, int memberId, int chapterId, boolean create) {
        // Creates the study array on first use, even on a plain read; the row returned is the one
        // inside s.data, so a caller's changes to it are stored.
        if (!s.data.has(STUDY)) {
            s.data.add(STUDY, new JsonArray());
        }
        for (JsonElement e : s.data.getAsJsonArray(STUDY)) {
            JsonObject o = e.getAsJsonObject();
            // The first row matching both member and chapter is used.
            if (o.get("member_id").getAsInt() == memberId && o.get("chapter_id").getAsInt() == chapterId) {
                return o;
            }
        }
        if (!create) {
            return null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("member_id", memberId);
        o.addProperty("chapter_id", chapterId);
        o.addProperty("seconds", 0);
        o.addProperty("is_finish", 0);
        s.data.getAsJsonArray(STUDY).add(o);
        return o;
    }

    /**
     * The array is created on first use in the same way, and the live array is returned, so
     * appending a result stores it.
     */
    static JsonArray results(MallServer s) {
        if (!s.data.has(RESULTS)) {
            s.data.add(RESULTS, new JsonArray());
        }
        return s.data.getAsJsonArray(RESULTS);
    }

    /** The questions of one type of a chapter's exam, by ascending id. */
    static List<JsonObject> questions(MallServer s, int chapterId, String type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.array("course_questions")) {
            JsonObject q = e.getAsJsonObject();
            if (q.get("chapter_id").getAsInt() == chapterId && type.equals(q.get("type").getAsString())) {
                out.add(q);
            }
        }
        // grade pairs positional answers with questions in this id order; ties keep seed order,
        // since List.sort is stable.
        out.sort((a, b) -> Integer.compare(a.get("id").getAsInt(), b.get("id").getAsInt()));
        return out;
    }

    /** The chapters of a course, by "sort". */
    static List<JsonObject> chaptersOf(MallServer s, int courseId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.array("course_chapters")) {
            if (e.getAsJsonObject().get("course_id").getAsInt() == courseId) {
                out.add(e.getAsJsonObject());
            }
        }
        // This order decides which chapter unlocks and which one comes next after an exam; equal
        // sort values keep seed order.
        out.sort((a, b) -> Integer.compare(a.get("sort").getAsInt(), b.get("sort").getAsInt()));
        return out;
    }

    static JsonObject chapter(MallServer s, int id) {
        JsonObject ch = MallServer.byId(s.array("course_chapters"), id);
        // Throws ApiError 40004 when byId finds no chapter with this id.
        if (ch == null) {
            throw new MallServer.ApiError("40004", "章节不存在");
        }
        return ch;
    }

    static boolean containsId(JsonArray ids, String id) {
        if (ids != null) {
            for (JsonElement e : ids) {
                // Only the requested id is trimmed; stored ids are compared by their string form,
                // so a stored 12 matches a requested "12 ".
                if (e.getAsString().equals(id.trim())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** "12.json" or "12" to 12; anything else to -1. */
    static int idOf(String text) {
        try {
            // A null text also gives -1, since the NullPointerException it raises is a
            // RuntimeException; " 7 " gives 7.
            return Integer.parseInt(text.replace(".json", "").trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
