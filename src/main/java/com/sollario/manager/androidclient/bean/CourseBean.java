package com.sollario.manager.androidclient.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the course catalogue ("list") together with the course types ("typeMap") that the
 * course tab turns into its tabs.
 */
public class CourseBean extends BaseBean {

    @SerializedName("data")
    private CourseData data;

    public CourseData getData() {
        return data;
    }

    public class CourseData {
        @SerializedName("list")
        private List<CourseList> list;
        @SerializedName("typeMap")
        private List<CourseTypeMap> typeMap;

        public List<CourseList> getList() {
            return list;
        }

        public List<CourseTypeMap> getTypeMap() {
            return typeMap;
        }
    }

    /**
     * One course card: cover, teacher and the number of chapters.
     */
    public class CourseList {
        @SerializedName("id")
        private int id;
        @SerializedName("image")
        private String image;
        @SerializedName("teacher_image")
        private String teacherImage;
        @SerializedName("teacher_name")
        private String teacherName;
        @SerializedName("teacher_abstract")
        private String teacherAbstract;
        @SerializedName("course")
        private int course;// 章节数

        public int getId() {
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

        public int getCourse() {
            return course;
        }
    }

    /**
     * A course type: its id filters the list, its value is the tab title.
     */
    public class CourseTypeMap {
        @SerializedName("id")
        private int id;
        @SerializedName("value")
        private String value;

        public int getId() {
            return id;
        }

        public String getValue() {
            return value;
        }
    }
}
