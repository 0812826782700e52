/*
 * The class itself is an ArrayList of CourseBean, so Gson can parse the top-level JSON array
 * straight into it with no wrapper field. Each course carries an id, a name, a photo (a
 * BeaconInfo) and a list of type strings. Its getters return null for absent keys, including
 * courseTypeList.
 */
package com.galdetia.doraemon.data.response.about;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import model.BeaconInfo;

/**
 * The course list (a JSON array of courses).
 */
public class InfoCourseResponse extends ArrayList<InfoCourseResponse.CourseBean> {

    @Keep
    public static class CourseBean {

        @SerializedName("courseId")
        private String courseId;
        @SerializedName("name")
        private String name;
        @SerializedName("photo")
        private BeaconInfo photo;
        @SerializedName("courseTypeList")
        private List<String> courseTypeList;

        public String getCourseId() {
            return courseId;
        }

        public String getName() {
            return name;
        }

        public BeaconInfo getPhoto() {
            return photo;
        }

        public List<String> getCourseTypeList() {
            return courseTypeList;
        }
    }
}
