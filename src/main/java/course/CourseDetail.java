/*
 * Holds the face data of one pass card as Gson maps it from JSON: each field is read from the key
 * named in its @SerializedName, and the class has only getters, so an instance is filled by
 * deserialization and then only read. A key missing from the JSON leaves a String or Beacon field
 * null and an int field 0, so callers must allow for both; for example, a card without "count"
 * reports getCount() as 0, not as a missing value.
 */
package course;

import com.google.gson.annotations.SerializedName;

//通行證(計次/點卡/月票)卡面資料
public class CourseDetail {

    /**
     * Nested object of the "beacon" key; it carries only the "unit" string, which stays null when
     * the nested object has no such key.
     */
    public static class Beacon {
        @SerializedName("unit")
        private String unit;

        public String getUnit() {
            return unit;
        }
    }

    @SerializedName("cardId")
    private String cardId;
    @SerializedName("passType")
    private int passType; // 1: 點卡, 2: 計次, 3: 月票
    @SerializedName("cardType")
    private int cardType;
    @SerializedName("title")
    private String title;
    @SerializedName("imageUrl")
    private String imageUrl;
    @SerializedName("startTime")
    private String startTime;
    @SerializedName("content")
    private String content;
    @SerializedName("count")
    private int count;
    @SerializedName("suffix")
    private String suffix;
    @SerializedName("info")
    private String info;
    @SerializedName("extraText")
    private String extraText;
    @SerializedName("detailText")
    private String detailText;
    @SerializedName("styleName")
    private String styleName;
    /**
     * Null when the JSON has no "beacon" object, so getBeacon().getUnit() needs a null check
     * first.
     */
    @SerializedName("beacon")
    private Beacon beacon;
    /**
     * The colour fields keep the raw strings sent in the JSON; nothing here parses or checks them,
     * so a caller that parses one must handle null or a value it cannot read.
     */
    @SerializedName("titleColor")
    private String titleColor;
    @SerializedName("subtitleColor")
    private String subtitleColor;
    @SerializedName("contentColor")
    private String contentColor;
    @SerializedName("infoColor")
    private String infoColor;
    @SerializedName("tagColor")
    private String tagColor;
    @SerializedName("backgroundColor")
    private String backgroundColor;

    public String getCardId() {
        return cardId;
    }

    public int getPassType() {
        return passType;
    }

    public int getCardType() {
        return cardType;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getContent() {
        return content;
    }

    public int getCount() {
        return count;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getInfo() {
        return info;
    }

    public String getExtraText() {
        return extraText;
    }

    public String getDetailText() {
        return detailText;
    }

    public String getStyleName() {
        return styleName;
    }

    public Beacon getBeacon() {
        return beacon;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public String getSubtitleColor() {
        return subtitleColor;
    }

    public String getContentColor() {
        return contentColor;
    }

    public String getInfoColor() {
        return infoColor;
    }

    public String getTagColor() {
        return tagColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }
}
