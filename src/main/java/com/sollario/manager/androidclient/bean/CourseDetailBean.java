/*
 * Maps the course-detail answer: data holds the course info, a permission flag, a chapter count
 * and the chapter list, and each chapter carries its order, type and lock state for the member.
 * Gson fills the inner classes by key; a key missing from the JSON leaves a String null and an int
 * 0.
 */
package com.sollario.manager.androidclient.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One course: its info, whether the member may study it, and its chapters with the member's state.
 */
public class CourseDetailBean extends BaseBean {

    @SerializedName("data")
    private CourseData data;

    public CourseData getData() {
        return data;
    }

    public class CourseData {
        @SerializedName("info")
        private CourseInfo info;
        /**
         * A missing key also reads as 0, so an incomplete answer counts as no permission.
         */
        @SerializedName("permission")
        private int permission;// 是否有权限学习该课程（0为没权限）
        /**
         * Sent separately from the list, so it can differ from courseChapterList.size(); neither
         * is derived from the other here.
         */
        @SerializedName("chapter_count")
        private int chapterCount;
        @SerializedName("chapter_list")
        private List<CourseChapter> courseChapterList;

        public CourseInfo getInfo() {
            return info;
        }

        public int getPermission() {
            return permission;
        }

        public int getChapterCount() {
            return chapterCount;
        }

        public List<CourseChapter> getCourseChapterList() {
            return courseChapterList;
        }
    }

    public class CourseInfo {
        /**
         * A missing key gives 0, which matches none of the listed tiers.
         */
        @SerializedName("level")
        private int level;// 2 C店, 3 D店, 4 SD店
        @SerializedName("title")
        private String title;
        @SerializedName("image")
        private String image;
        @SerializedName("abstract")
        private String infoAbstract;
        @SerializedName("teacher_image")
        private String teacherImage;
        @SerializedName("teacher_name")
        private String teacherName;
        @SerializedName("teacher_abstract")
        private String teacherAbstract;
        /**
         * Kept as the server's colour text; turning it into a colour value is left to the reader.
         */
        @SerializedName("bg_color")
        private String bgColor;

        public int getLevel() {
            return level;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getInfoAbstract() {
            return infoAbstract;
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

        public String getBgColor() {
            return bgColor;
        }
    }

    public class CourseChapter {
        @SerializedName("id")
        private int id;
        /**
         * The list keeps the JSON order as sent; nothing here sorts it by this value.
         */
        @SerializedName("sort")
        private int sort;
        @SerializedName("title")
        private String title;
        @SerializedName("abstract")
        private String chapterAbstract;
        /**
         * Only the flag's value 1 is given a meaning; statusMsg is text sent alongside, and this
         * code's values are not defined here.
         */
        @SerializedName("status_code")
        private int statusCode;
        @SerializedName("status_flag")
        private int statusFlag;// 1 已解锁
        @SerializedName("status_msg")
        private String statusMsg;
        /**
         * Any value outside 1 to 3, including 0 from a missing key, matches no named type.
         */
        @SerializedName("type")
        private int type;// 1 文章, 2 音频, 3 视频

        public int getId() {
            return id;
        }

        public int getSort() {
            return sort;
        }

        public String getTitle() {
            return title;
        }

        public String getChapterAbstract() {
            return chapterAbstract;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public int getStatusFlag() {
            return statusFlag;
        }

        public String getStatusMsg() {
            return statusMsg;
        }

        public int getType() {
            return type;
        }
    }
}
