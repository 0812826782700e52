/*
 * Gson model of one page of teachers. count is the total across all pages, while list holds only
 * this page's teachers, each with an id, a name and a BeaconInfo photo. getList never returns
 * null: an absent list is replaced by an empty one that is kept in the field.
 */
package com.galdetia.doraemon.data.response.about;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import model.BeaconInfo;

/**
 * A page of the teacher list (teachers?teacherType=&teacherId=): the total count and the teachers after teacherId.
 */
public class InfoTeacherResponse {

    /**
     * Reads 0 when the key is absent, because it is a primitive.
     */
    @SerializedName("count")
    private int count;
    @SerializedName("list")
    private List<TeacherBean> list;

    public int getCount() {
        return count;
    }

    public List<TeacherBean> getList() {
        if (list == null) {
            list = new ArrayList<TeacherBean>();
        }
        return list;
    }

    @Keep
    public static class TeacherBean {

        @SerializedName("teacherId")
        private String teacherId;
        @SerializedName("name")
        private String name;
        @SerializedName("photo")
        private BeaconInfo photo;

        public String getTeacherId() {
            return teacherId;
        }

        public String getName() {
            return name;
        }

        public BeaconInfo getPhoto() {
            return photo;
        }
    }
}
