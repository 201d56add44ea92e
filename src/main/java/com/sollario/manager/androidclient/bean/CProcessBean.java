/*
 * Gson target for one page of course-progress rows nested as data.list, each row pairing a course
 * and its teacher with how far the member has got. The envelope fields come from BaseBean, and
 * data stays null when the JSON has no "data" key.
 */
package com.sollario.manager.androidclient.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the member's course progress: {"data":{"list":[...]}}.
 */
public class CProcessBean extends BaseBean {
    @SerializedName("data")
    private CProcessData data;

    public CProcessData getData() {
        return data;
    }

    public class CProcessData {
        @SerializedName("list")
        private List<CProcessList> list;

        public List<CProcessList> getList() {
            return list;
        }
    }

    public class CProcessList {
        /**
         * The course id, which CourseDetailActivity loads.
         */
        @SerializedName("id")
        private String id;
        @SerializedName("image")
        private String image;
        @SerializedName("teacher_image")
        private String teacherImage;
        @SerializedName("teacher_name")
        private String teacherName;
        @SerializedName("teacher_abstract")
        private String teacherAbstract;
        /**
         * A fraction from 0 to 1.
         */
        @SerializedName("finish_percent")
        private float finishPercent;
        @SerializedName("finish_course")
        private int finishCourse;
        /**
         * Read as an int like finish_course; a missing key leaves both at 0, so any ratio built
         * from them must guard against dividing by zero.
         */
        @SerializedName("course")
        private int course;

        public String getId() {
            return id;
        }

        public String getImage() {
            return image;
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

        /**
         * Returned as delivered; a percentage for display is this times 100, e.g. 0.25 becomes 25.
         */
        public float getFinishPercent() {
            return finishPercent;
        }

        public int getFinishCourse() {
            return finishCourse;
        }

        public int getCourse() {
            return course;
        }
    }
}
