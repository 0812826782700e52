/*
 * Maps the JSON for a weekly course schedule onto plain objects through Gson, which fills each
 * field by reflection from the key named in its @SerializedName annotation. The top level holds
 * two lists of date strings, course and teacher filter entries, and a list of per-date entries,
 * each of which carries its own list of schedule entries. Every nested class has the same four
 * static parse helpers. Two read a whole JSON text as one object or as a list, and two first open
 * a JSON object and parse only the value found under a given key. The helpers share no state, and
 * each call creates its own Gson instance.
 */
package com.galdetia.doraemon.data.response.course;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import model.BeaconInfo;
import model.CourseInfo;

/**
 * Has no setters and no parse helpers of its own, so its fields are set only when Gson builds it
 * by reflection. Any key absent from the JSON leaves that list null.
 */
public class EveryWeekCourseResponse {

    @SerializedName("bookingDateList")
    private List<String> bookingDateList;
    /**
     * The JSON key is singular, courseFilter, while the getter is getCourseFilters; renaming the
     * Java field is harmless, but changing the annotation value breaks the mapping.
     */
    @SerializedName("courseFilter")
    private List<CourseFilterBean> courseFilter;
    @SerializedName("teacherFilter")
    private List<TeacherFilterBean> teacherFilter;
    @SerializedName("dateList")
    private List<String> dateList;
    @SerializedName("dataByList")
    private List<DataByListBean> dataByList;

    /**
     * Returns the list Gson assigned, not a copy, so edits made by a caller show up in this
     * response; it is null if the key was absent.
     */
    public List<String> getBookingDateList() {
        return bookingDateList;
    }

    public List<DataByListBean> getDataByList() {
        return dataByList;
    }

    public List<CourseFilterBean> getCourseFilters() {
        return courseFilter;
    }

    public List<TeacherFilterBean> getTeacherFilters() {
        return teacherFilter;
    }

    public List<String> getDateList() {
        return dateList;
    }

    @Keep
    public static class CourseFilterBean {

        @SerializedName("courseId")
        private String courseId;
        @SerializedName("name")
        private String name;

        /**
         * The anonymous TypeToken subclass keeps ArrayList<CourseFilterBean> available at run
         * time. With a raw List type Gson would have no element type and would build maps instead
         * of beans. A null or empty str gives null, and malformed JSON throws Gson's unchecked
         * JsonSyntaxException to the caller.
         */
        public static List<CourseFilterBean> arrayCourseFilterBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<CourseFilterBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public static CourseFilterBean objectFromData(String str) {

            return new Gson().fromJson(str, CourseFilterBean.class);
        }

        /**
         * Parses str as a JSON object and deserializes only the value under key. Android's
         * getString turns that value into text, so a nested object comes back as its JSON text,
         * which Gson then parses again. Example: str {"f":{"courseId":"7","name":"Yoga"}} with key
         * "f" gives courseId "7" and name "Yoga". With key "g" the key is missing, so getString
         * throws JSONException and the method returns null.
         */
        public static CourseFilterBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), CourseFilterBean.class);
            } catch (JSONException e) {
                // Both an unparseable str and a missing key end here with a trace on standard
                // error, and the caller cannot tell them apart. Gson errors from the line above
                // are unchecked and are not caught.
                e.printStackTrace();
            }
            return null;

        }

        /**
         * Uses the same key lookup as the single-object version, but on JSONException it returns a
         * new empty ArrayList instead of null, so in those cases callers can iterate the result
         * without a null check.
         */
        public static List<CourseFilterBean> arrayCourseFilterBeanFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                Type listType = new TypeToken<ArrayList<CourseFilterBean>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList<>();

        }

        public String getCourseId() {
            return courseId;
        }

        public String getName() {
            return name;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Has the same shape and helpers as CourseFilterBean, but is keyed by teacherId; both filter
     * classes read a key called name, so each filter list must be parsed into its own class.
     */
    @Keep
    public static class TeacherFilterBean {

        @SerializedName("teacherId")
        private String teacherId;
        @SerializedName("name")
        private String name;

        public static List<TeacherFilterBean> arrayTeacherFilterBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<TeacherFilterBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public static TeacherFilterBean objectFromData(String str) {

            return new Gson().fromJson(str, TeacherFilterBean.class);
        }

        /**
         * Returns null when str is not a JSON object or key is missing, while the list helper
         * below returns an empty list for the same failures.
         */
        public static TeacherFilterBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), TeacherFilterBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;

        }

        public static List<TeacherFilterBean> arrayTeacherFilterBeanFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                Type listType = new TypeToken<ArrayList<TeacherFilterBean>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList<>();

        }

        public String getTeacherId() {
            return teacherId;
        }

        public String getName() {
            return name;
        }

        public void setTeacherId(String teacherId) {
            this.teacherId = teacherId;
        }

        public void setName(String name) {
            this.name = name;
        }
    }


    /**
     * One entry of dataByList, holding a date string, a header string and the schedule entries for
     * it. Gson fills scheduleList recursively, so a single fromJson call on the top-level response
     * also builds every ScheduleListBean.
     */
    @Keep
    public static class DataByListBean {
        @SerializedName("date")
        private String date;
        @SerializedName("header")
        private String header;
        @SerializedName("scheduleList")
        private List<ScheduleListBean> scheduleList;

        /**
         * Expects a JSON array text. For example, [{"date":"d1","scheduleList":[]}] yields one
         * bean with date "d1" and an empty schedule list. A JSON object in place of the array
         * makes Gson throw.
         */
        public static List<DataByListBean> arrayDataByListBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<DataByListBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public static DataByListBean objectFromData(String str) {

            return new Gson().fromJson(str, DataByListBean.class);
        }

        /**
         * Returns null when key is missing or str is not a JSON object, and prints the trace of
         * the JSONException.
         */
        public static DataByListBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), DataByListBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;

        }

        public static List<DataByListBean> arrayDataByListBeanFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                Type listType = new TypeToken<ArrayList<DataByListBean>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList<>();

        }

        public String getDate() {
            return date;
        }

        public String getHeader() {
            return header;
        }

        public List<ScheduleListBean> getScheduleList() {
            return scheduleList;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setHeader(String header) {
            this.header = header;
        }

        /**
         * Stores the given list itself, so any later change the caller makes to it is visible
         * through getScheduleList.
         */
        public void setScheduleList(List<ScheduleListBean> scheduleList) {
            this.scheduleList = scheduleList;
        }

        /**
         * One scheduled class. Apart from courseInfo, photo and paymentInfoList, every field is
         * kept as the raw string from the JSON, so startTime, endTime and duration are neither
         * parsed nor checked here. Gson stores a JSON number under those keys as its text, for
         * example 60 becomes "60".
         */
        @Keep
        public static class ScheduleListBean {
            @SerializedName("courseId")
            private String courseId;
            /**
             * courseInfo and photo are filled by Gson from the fields of their own classes, so the
             * JSON they accept depends on how those classes are declared.
             */
            @SerializedName("courseInfo")
            private CourseInfo courseInfo;
            @SerializedName("scheduleId")
            private String scheduleId;
            @SerializedName("endTime")
            private String endTime;
            @SerializedName("startTime")
            private String startTime;
            @SerializedName("photo")
            private BeaconInfo photo;
            @SerializedName("tag")
            private String tag;
            @SerializedName("courseName")
            private String courseName;
            @SerializedName("duration")
            private String duration;
            @SerializedName("description")
            private String description;
            @SerializedName("storeName")
            private String storeName;
            @SerializedName("teacherName")
            private String teacherName;
            @SerializedName("storeId")
            private String storeId;
            @SerializedName("teacherId")
            private String teacherId;
            /**
             * Each element must be a JSON string or number (a number becomes its text); a nested
             * object in the array makes Gson throw.
             */
            @SerializedName("paymentInfoList")
            private List<String> paymentInfoList;

            /**
             * Has the same helpers as the outer classes, typed for ScheduleListBean; the keyed
             * versions fall back to null or an empty list when the key is missing.
             */
            public static List<ScheduleListBean> arrayScheduleListBeanFromData(String str) {

                Type listType = new TypeToken<ArrayList<ScheduleListBean>>() {
                }.getType();

                return new Gson().fromJson(str, listType);
            }

            public static ScheduleListBean objectFromData(String str) {

                return new Gson().fromJson(str, ScheduleListBean.class);
            }

            public static ScheduleListBean objectFromData(String str, String key) {

                try {
                    JSONObject jsonObject = new JSONObject(str);

                    return new Gson().fromJson(jsonObject.getString(key), ScheduleListBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;

            }

            public static List<ScheduleListBean> arrayScheduleListBeanFromData(String str, String key) {

                try {
                    JSONObject jsonObject = new JSONObject(str);

                    Type listType = new TypeToken<ArrayList<ScheduleListBean>>() {
                    }.getType();

                    return new Gson().fromJson(jsonObject.getString(key), listType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return new ArrayList<>();

            }

            /**
             * Each getter returns the stored field unchanged, which is null for any key absent
             * from the JSON.
             */
            public String getCourseId() {
                return courseId;
            }

            public CourseInfo getCourseInfo() {
                return courseInfo;
            }

            public String getScheduleId() {
                return scheduleId;
            }

            public String getEndTime() {
                return endTime;
            }

            public String getStartTime() {
                return startTime;
            }

            public BeaconInfo getPhoto() {
                return photo;
            }

            public String getTag() {
                return tag;
            }

            public String getCourseName() {
                return courseName;
            }

            public String getDuration() {
                return duration;
            }

            public String getDescription() {
                return description;
            }

            public String getStoreName() {
                return storeName;
            }

            public String getStoreId() {
                return storeId;
            }

            public String getTeacherName() {
                return teacherName;
            }

            public String getTeacherId() {
                return teacherId;
            }

            public List<String> getPaymentInfoList() {
                return paymentInfoList;
            }

            public void setCourseId(String courseId) {
                this.courseId = courseId;
            }

            public void setCourseInfo(CourseInfo courseInfo) {
                this.courseInfo = courseInfo;
            }

            public void setScheduleId(String scheduleId) {
                this.scheduleId = scheduleId;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public void setPhoto(BeaconInfo photo) {
                this.photo = photo;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }

            public void setCourseName(String courseName) {
                this.courseName = courseName;
            }

            public void setDuration(String duration) {
                this.duration = duration;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setStoreName(String storeName) {
                this.storeName = storeName;
            }

            public void setStoreId(String storeId) {
                this.storeId = storeId;
            }

            public void setPaymentInfoList(List<String> paymentInfoList) {
                this.paymentInfoList = paymentInfoList;
            }

            public void setTeacherName(String teacherName) {
                this.teacherName = teacherName;
            }

            public void setTeacherId(String teacherId) {
                this.teacherId = teacherId;
            }

        }
    }

}
