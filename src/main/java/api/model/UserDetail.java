/*
 * Gson-mapped personal details, namely name, birthday, email, city and address as strings and sex
 * as an integer code.
 */
package api.model;

import com.google.gson.annotations.SerializedName;

public class UserDetail {

    @SerializedName("name")
    private String name;
    @SerializedName("sex")
    private int sex;
    @SerializedName("birthday")
    private String birthday;
    @SerializedName("email")
    private String email;
    @SerializedName("city")
    private String city;
    @SerializedName("address")
    private String address;

}
