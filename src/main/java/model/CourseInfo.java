package model;

import com.google.gson.annotations.SerializedName;

/**
 * A course's display info in the schedule: type tag name, whether the tag is shown, and the shop link of an EC course.
 */
public class CourseInfo {

    /**
     * The booleans read false and the strings read null when the JSON leaves them out.
     */
    @SerializedName("name")
    private String name;
    @SerializedName("visible")
    private boolean visible;
    @SerializedName("ecCourse")
    private boolean ecCourse;
    @SerializedName("url")
    private String url;

    public String getName() {
        return name;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isEcCourse() {
        return ecCourse;
    }

    public String getUrl() {
        return url;
    }
}
