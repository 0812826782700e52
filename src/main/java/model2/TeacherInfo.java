/*
 * A teacher record that Gson fills from JSON, matching each field to the key in its SerializedName
 * annotation. The two list getters turn a missing or null list into an empty one. The photo and
 * text getters return whatever was deserialized, which can be null.
 */
package model2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import model.BeaconInfo;

public class TeacherInfo {
    @SerializedName("teacherId")
    private String teacherId;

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

    @SerializedName("teacherTypeList")
    private List<String> teacherTypeList;

    /**
     * Stores a new empty list when the key was absent. Later calls and any changes a caller makes
     * then act on this same list.
     */
    public List<String> getStoreList() {
        if (storeList == null) {
            storeList = new ArrayList<String>();
        }
        return storeList;
    }

    public List<String> getTeacherTypeList() {
        if (teacherTypeList == null) {
            teacherTypeList = new ArrayList<String>();
        }
        return teacherTypeList;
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
