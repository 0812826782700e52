/*
 * Gson-mapped user profile combining contact fields, emergency contact, email-verification flag, a
 * BeaconInfo photo, a sex code and a list of partners. Gson fills each field from its annotated
 * key and callers read them through getters. Initializers give defaults for keys that are absent,
 * so sex and partnerList differ from the fields that are simply left null.
 */
package api.model;

import model.BeaconInfo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UserProfile {

    @SerializedName("account")
    private String account;
    @SerializedName("address")
    private String address;
    @SerializedName("birthday")
    private String birthday;
    @SerializedName("city")
    private String city;
    @SerializedName("email")
    private String email;
    @SerializedName("emergContactName")
    private String emergContactName;
    @SerializedName("emergContactPhone")
    private String emergContactPhone;
    /**
     * Primitive, so a missing key reads as false.
     */
    @SerializedName("isVerifyEmail")
    private boolean isVerifyEmail;
    @SerializedName("mobileCarrier")
    private String mobileCarrier;
    @SerializedName("name")
    private String name;
    @SerializedName("photo")
    private BeaconInfo photo;
    /**
     * Defaults to -1 when "sex" is absent, so a missing value is distinguishable from a real code
     * such as 0.
     */
    @SerializedName("sex")
    private int sex = -1;
    /**
     * Empty rather than null when the key is absent, because the implicit no-arg constructor runs
     * this initializer.
     */
    @SerializedName("partnerList")
    private List<PartnerInfo> partnerList = new ArrayList<>();

    /**
     * Partner entry; gender arrives here as a string, while the profile's own sex field is an
     * integer.
     */
    public class PartnerInfo {
        @SerializedName("birthday")
        private String birthday;
        @SerializedName("gender")
        private String gender;
        @SerializedName("name")
        private String name;

        public String getBirthday() {
            return birthday;
        }

        public String getGender() {
            return gender;
        }

        public String getName() {
            return name;
        }

    }

    public String getAddress() {
        return address;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCity() {
        return city;
    }

    public String getEmail() {
        return email;
    }

    public String getEmergContactName() {
        return emergContactName;
    }

    public String getEmergContactPhone() {
        return emergContactPhone;
    }

    public boolean isVerifyEmail() {
        return isVerifyEmail;
    }

    public String getMobileCarrier() {
        return mobileCarrier;
    }

    public String getName() {
        return name;
    }

    public List<PartnerInfo> getPartnerList() {
        return partnerList;
    }

    public BeaconInfo getPhoto() {
        return photo;
    }

    public int getSex() {
        return sex;
    }

}
