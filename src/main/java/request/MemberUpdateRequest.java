/*
 * Gson body with the member's editable profile: name, sex, birthday, e-mail, city, address,
 * emergency contact name and phone, and mobile carrier. The constructor sets every field, so an
 * update always sends all nine. FormStatus has matching required flags for most of these fields,
 * though not for city or mobileCarrier.
 */
package request;

import com.google.gson.annotations.SerializedName;

public class MemberUpdateRequest {

    @SerializedName("name")
    private String name;
    @SerializedName("sex")
    private int sex;
    /**
     * birthday is a plain string; nothing here checks its format.
     */
    @SerializedName("birthday")
    private String birthday;
    @SerializedName("email")
    private String email;
    @SerializedName("city")
    private String city;
    @SerializedName("address")
    private String address;
    @SerializedName("emergContactName")
    private String emergContactName;
    @SerializedName("emergContactPhone")
    private String emergContactPhone;
    @SerializedName("mobileCarrier")
    private String mobileCarrier;

    public MemberUpdateRequest(String name, int sex, String birthday, String email, String city, String address, String emergContactName, String emergContactPhone, String mobileCarrier) {
        this.name = name;
        this.sex = sex;
        this.birthday = birthday;
        this.email = email;
        this.city = city;
        this.address = address;
        this.emergContactName = emergContactName;
        this.emergContactPhone = emergContactPhone;
        this.mobileCarrier = mobileCarrier;
    }
}
