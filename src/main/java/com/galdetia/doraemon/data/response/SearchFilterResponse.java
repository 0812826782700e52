/*
 * Gson model of the choices for the search filters: stores, courses and teachers. The course and
 * teacher entries reuse EveryWeekCourseResponse's beans, the same types FilterListener.onConfirm
 * passes back, so a picked entry can go straight to that callback. Every list getter returns null
 * when its key is absent.
 */
package com.galdetia.doraemon.data.response;

import androidx.annotation.Keep;

import com.galdetia.doraemon.data.response.course.EveryWeekCourseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchFilterResponse {

    @SerializedName("storeFilters")
    private List<StoreFilterBean> storeFilters;
    @SerializedName("courseFilters")
    private List<EveryWeekCourseResponse.CourseFilterBean> courseFilters;
    @SerializedName("teacherFilters")
    private List<EveryWeekCourseResponse.TeacherFilterBean> teacherFilters;

    public List<StoreFilterBean> getStoreFilters() {
        return storeFilters;
    }

    public List<EveryWeekCourseResponse.CourseFilterBean> getCourseFilters() {
        return courseFilters;
    }

    public List<EveryWeekCourseResponse.TeacherFilterBean> getTeacherFilters() {
        return teacherFilters;
    }

    @Keep
    public static class StoreFilterBean {

        /**
         * The key is spelled storeID here, unlike storeId elsewhere.
         */
        @SerializedName("storeID")
        private String storeID;
        @SerializedName("name")
        private String name;

        public String getStoreID() {
            return storeID;
        }

        public String getName() {
            return name;
        }
    }
}
