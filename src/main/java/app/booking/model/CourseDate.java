/*
 * Gson model for one dated session: an int id and a date string.
 */
package app.booking.model;

import com.google.gson.annotations.SerializedName;

public class CourseDate {
    @SerializedName("id")
    public int id;

    @SerializedName("date")
    public String date;
}
