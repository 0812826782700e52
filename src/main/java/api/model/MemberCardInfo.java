/*
 * Gson-mapped membership payload that nests account details (UserInfo), a list of tickets
 * (TicketInfo) and pass-card course entries, next to several display strings such as welcome and
 * notice text and an external member link. Every field is filled by Gson from the JSON key in its
 * annotation and exposed only through getters, so the class holds no logic beyond the values it
 * received.
 */
package api.model;

import com.google.gson.annotations.SerializedName;

import course.CourseDetail;

import java.util.ArrayList;
import java.util.List;

//會籍認證資料
public class MemberCardInfo {

    /**
     * Account fields for the member; missing string keys stay null and the email-verified flag
     * stays false.
     */
    public static class UserInfo {
        @SerializedName("userAccount")
        private String userAccount;
        @SerializedName("userEmail")
        private String userEmail;
        @SerializedName("userId")
        private int userId;
        @SerializedName("userVerifyEmail")
        private boolean userVerifyEmail;

        public String getUserAccount() {
            return userAccount;
        }

        public String getUserEmail() {
            return userEmail;
        }

        public boolean isUserVerifyEmail() {
            return userVerifyEmail;
        }
    }

    /**
     * One ticket entry with its display lines, payment status code and point id as sent by the
     * server.
     */
    public static class TicketInfo {
        @SerializedName("available")
        private boolean available;
        @SerializedName("availableDesc")
        private String availableDesc;
        @SerializedName("bottomline")
        private String bottomline;
        @SerializedName("payStatus")
        private int payStatus;
        @SerializedName("pointId")
        private String pointId;
        @SerializedName("title")
        private String title;
        @SerializedName("upline")
        private String upline;
        /**
         * Boxed Boolean, so it is null when "isTerm" is absent; unboxing it without a null check
         * throws NullPointerException.
         */
        @SerializedName("isTerm")
        private Boolean isTerm;


        public String getAvailableDesc() {
            return availableDesc;
        }

        public String getBottomline() {
            return bottomline;
        }

        public int getPayStatus() {
            return payStatus;
        }

        public String getPointId() {
            return pointId;
        }

        public String getTitle() {
            return title;
        }

        public String getUpline() {
            return upline;
        }

        public Boolean getIsTerm() {
            return isTerm;
        }

    }

    @SerializedName("name")
    private String name;
    @SerializedName("notice")
    private String notice;
    @SerializedName("passCardNotice")
    private String passCardNotice;
    @SerializedName("passCardHint")
    private String passCardHint;
    @SerializedName("welcome")
    private String welcome;
    @SerializedName("memberOutterLink")
    private String memberOutterLink;
    @SerializedName("memberOutterTitle")
    private String memberOutterTitle;
    /**
     * Primitive, so an absent key reads as false rather than null.
     */
    @SerializedName("isUseMemberLink")
    private boolean isUseMemberLink;
    @SerializedName("userInfo")
    private UserInfo userInfo;
    /**
     * The JSON key spells "passCardinfoList" with a lowercase i, unlike the field name. Because
     * the class has an implicit no-arg constructor, Gson runs this initializer and an absent key
     * leaves an empty list; an explicit JSON null still replaces it with null.
     */
    @SerializedName("passCardinfoList")
    private List<CourseDetail> passCardInfoList = new ArrayList<>();
    /**
     * Same defaulting as passCardInfoList: empty when the key is missing.
     */
    @SerializedName("ticketList")
    private List<TicketInfo> ticketList = new ArrayList<>();

    public String getMemberOutterLink() {
        return memberOutterLink;
    }

    public String getMemberOutterTitle() {
        return memberOutterTitle;
    }

    public String getName() {
        return name;
    }

    public String getNotice() {
        return notice;
    }

    public String getPassCardHint() {
        return passCardHint;
    }

    public String getPassCardNotice() {
        return passCardNotice;
    }

    public List<CourseDetail> getPassCardInfoList() {
        return passCardInfoList;
    }

    public List<TicketInfo> getTicketList() {
        return ticketList;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public String getWelcome() {
        return welcome;
    }

    public boolean isUseMemberLink() {
        return isUseMemberLink;
    }


}
