/*
 * Maps a page of exam records nested as data.list; each record ties a result id and a chapter id
 * to the course and chapter titles, the score, a pass flag and a creation time.
 */
package com.sollario.manager.androidclient.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the member's exam records: {"data":{"list":[...]}}.
 */
public class MyTestBean extends BaseBean {
    @SerializedName("data")
    private MyTestData data;

    public MyTestData getData() {
        return data;
    }

    public class MyTestData {
        @SerializedName("list")
        private List<MyTestList> list;

        public List<MyTestList> getList() {
            return list;
        }
    }

    public class MyTestList {
        /**
         * The exam result id, which ExamAnalysisActivity loads.
         */
        @SerializedName("id")
        private int id;
        /**
         * The chapter the exam belongs to, distinct from id, which names the result itself.
         */
        @SerializedName("chapter_id")
        private int chapterId;
        @SerializedName("course_title")
        private String courseTitle;
        @SerializedName("chapter_title")
        private String chapterTitle;
        /**
         * The score arrives as text; parse it before any numeric comparison.
         */
        @SerializedName("score")
        private String score;
        /**
         * An int flag whose values are not defined here; a missing key reads as 0.
         */
        @SerializedName("is_pass")
        private int isPass;
        @SerializedName("created_time")
        private String createdTime;

        public int getId() {
            return id;
        }

        public int getChapterId() {
            return chapterId;
        }

        public String getCourseTitle() {
            return courseTitle;
        }

        public String getChapterTitle() {
            return chapterTitle;
        }

        public String getScore() {
            return score;
        }

        public int getIsPass() {
            return isPass;
        }

        public String getCreatedTime() {
            return createdTime;
        }
    }
}
