/*
 * Maps a chapter answer shaped {"data":{"info":{...}}} onto two nested holders that a caller walks
 * as getData().getInfo(); either step is null when its key is absent from the JSON.
 */
package com.sollario.manager.androidclient.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One chapter: its content (article HTML, or the audio/video URL), study length and exam flag.
 */
public class CourseChapterBean extends BaseBean {

    @SerializedName("data")
    private ChapterData data;

    public ChapterData getData() {
        return data;
    }

    public class ChapterData {
        @SerializedName("info")
        private ChapterInfo info;

        public ChapterInfo getInfo() {
            return info;
        }
    }

    public class ChapterInfo {
        @SerializedName("id")
        private int id;
        @SerializedName("title")
        private String title;
        /**
         * abstract is a Java keyword, so the JSON key is mapped onto abstractInfo instead.
         */
        @SerializedName("abstract")
        private String abstractInfo;
        /**
         * Nothing here marks which kind of content this string holds; the type field of the
         * matching CourseDetailBean.CourseChapter tells article, audio and video apart.
         */
        @SerializedName("content")
        private String content;
        /**
         * Compare against 1; any other value, including 0 from a missing key, means no exam.
         */
        @SerializedName("is_exam")
        private int isExam;// 1 有考试
        /**
         * Whole minutes as an int, e.g. 90 splits by 60 into 1 h 30 min.
         */
        @SerializedName("length")
        private int length;// 学习时长, 单位分钟
        @SerializedName("teacher_image")
        private String teacherImage;
        @SerializedName("teacher_name")
        private String teacherName;
        @SerializedName("teacher_abstract")
        private String teacherAbstract;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getAbstractInfo() {
            return abstractInfo;
        }

        public String getContent() {
            return content;
        }

        public int getIsExam() {
            return isExam;
        }

        public int getLength() {
            return length;
        }

        public String getTeacherImage() {
            return teacherImage;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public String getTeacherAbstract() {
            return teacherAbstract;
        }
    }
}
