/*
 * A course record that Gson fills from JSON, matching each field to the key in its SerializedName
 * annotation. The two list getters turn a missing or null list into an empty one. The photo and
 * text getters return whatever was deserialized, which can be null.
 */
package model2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import model.BeaconInfo;

public class CourseInfo {
    @SerializedName("courseId")
    private String courseId;

    @SerializedName("name")
    private String name;

    @SerializedName("description")
    private String description;

    @SerializedName("photo")
    private BeaconInfo photo;

    @SerializedName("storeList")
    private List<String> storeList;

    @SerializedName("photoList")
    private List<BeaconInfo> photoList;

    @SerializedName("courseTypeList")
    private List<String> courseTypeList;

    /**
     * Stores a new empty list when the key was absent. Later calls and any changes a caller makes
     * then act on this same list.
     */
    public List<String> getCourseTypeList() {
        if (courseTypeList == null) {
            courseTypeList = new ArrayList<String>();
        }
        return courseTypeList;
    }

    public List<String> getStoreList() {
        if (storeList == null) {
            storeList = new ArrayList<String>();
        }
        return storeList;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public BeaconInfo getPhoto() {
        return photo;
    }
}
