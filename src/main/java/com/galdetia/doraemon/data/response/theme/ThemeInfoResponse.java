/*
 * Models a theme configuration that Gson decodes from JSON. The outer object holds a name, an
 * integer id, two background color strings and one nested bean for each themed area: logo, banner,
 * ad, custom buttons, booking and navigation. Gson fills each field by reflection using the key in
 * its @SerializedName, so the JSON key decides what a field receives, not its Java name. Keys
 * missing from the JSON leave fields at Java defaults: null for strings, lists and beans, 0 for
 * ints and false for boolean. The custom button beans also have static helpers that parse a whole
 * string, or the value under one key, into a single bean or a list.
 */
package com.galdetia.doraemon.data.response.theme;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Root of the theme JSON. The outer class has no setters, so Gson is the only thing that sets its
 * fields here. A nested bean stays null when its key is missing, so callers of getAd, getBanner
 * and the other bean getters should expect null.
 */
public class ThemeInfoResponse {

    @SerializedName("themeName")
    private String themeName;

    /**
     * A field is null both when its key is absent and when the JSON gives an explicit null.
     */
    @SerializedName("ad")
    private adBean ad;

    @SerializedName("banner")
    private bannerBean banner;

    public String getThemeName() {
        return themeName;
    }

    public adBean getAd() {
        return ad;
    }

    public bannerBean getBanner() {
        return banner;
    }

    public String getBaseBackgroundColor2() {
        return baseBackgroundColor2;
    }

    public bookingBean getBooking() {
        return booking;
    }

    public customBtnBean getCustomBtn() {
        return customBtn;
    }

    public logoBean getLogo() {
        return logo;
    }

    public navigationSettingBean getNavigationSetting() {
        return navigationSetting;
    }

    /**
     * Returns 0 both for an explicit themeId of 0 and for a missing key, because the field is a
     * primitive int.
     */
    public int getThemeId() {
        return themeId;
    }

    /**
     * Gson maps fields by key, not by where they are declared, so placing these after the getters
     * has no effect on parsing.
     */
    @SerializedName("baseBackgroundColor1")
    private String baseBackgroundColor1;

    @SerializedName("baseBackgroundColor2")
    private String baseBackgroundColor2;

    @SerializedName("booking")
    private bookingBean booking;

    @SerializedName("customBtn")
    private customBtnBean customBtn;

    @SerializedName("logo")
    private logoBean logo;

    @SerializedName("navigationSetting")
    private navigationSettingBean navigationSetting;

    @SerializedName("themeId")
    private int themeId;

    @Keep
    public static class logoBean {

        /**
         * Filled from the JSON key logoTitleColor, not logoColor, so getLogoColor and setLogoColor
         * read and write that key's value.
         */
        @SerializedName("logoTitleColor")
        private String logoColor;
        public String getLogoColor() {
            return logoColor;
        }

        @SerializedName("logoFont")
        private String logoFont;
        public String getLogoFont() {
            return logoFont;
        }

        @SerializedName("logoName")
        private String logoName;
        public String getLogoName() {
            return logoName;
        }

        @SerializedName("logoUrl")
        private String logoUrl;
        public String getLogoUrl() {
            return logoUrl;
        }

        public void setLogoColor(String logoColor) {
            this.logoColor = logoColor;
        }

        public void setLogoFont(String logoFont) {
            this.logoFont = logoFont;
        }

        public void setLogoName(String logoName) {
            this.logoName = logoName;
        }

        public void setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
        }
    }

    @Keep
    public static class bannerBean {

        /**
         * The style and position fields are plain ints copied from JSON with no range check. Any
         * number the server sends is stored, and a missing key reads as 0.
         */
        @SerializedName("bannerDotStyle")
        private int bannerDotStyle;
        public int getBannerDotStyle() {
            return bannerDotStyle;
        }

        @SerializedName("bannerFrameColor")
        private String bannerFrameColor;
        public String getBannerFrameColor() {
            return bannerFrameColor;
        }

        @SerializedName("bannerFrameStyle")
        private int bannerFrameStyle;
        public int getBannerFrameStyle() {
            return bannerFrameStyle;
        }

        @SerializedName("bannerPosition")
        private int bannerPosition;
        public int getBannerPosition() {
            return bannerPosition;
        }

        @SerializedName("bannerTitle")
        private String bannerTitle;
        public String getBannerTitle() {
            return bannerTitle;
        }

        public void setBannerFrameColor(String bannerFrameColor) {
            this.bannerFrameColor = bannerFrameColor;
        }

        public void setBannerFrameStyle(int bannerFrameStyle) {
            this.bannerFrameStyle = bannerFrameStyle;
        }

        public void setBannerPosition(int bannerPosition) {
            this.bannerPosition = bannerPosition;
        }

        public void setBannerTitle(String bannerTitle) {
            this.bannerTitle = bannerTitle;
        }

        /**
         * Sets the same field that getBannerDotStyle returns. The setter name starts with a
         * lowercase b.
         */
        public void setbannerDotStyle(int bannerDotStyle) {
            this.bannerDotStyle = bannerDotStyle;
        }
    }

    /**
     * Ad area settings. Colors stay as the raw JSON strings and nothing here parses or checks
     * them. The accessors use an uppercase AD prefix, while the JSON keys start with ad.
     */
    @Keep
    public static class adBean {

        @SerializedName("adBtnBackgroundColor")
        private String adBtnBackgroundColor;
        public String getADBtnBackgroundColor() {
            return adBtnBackgroundColor;
        }

        @SerializedName("adBtnTitleColor")
        private String adBtnTitleColor;
        public String getADBtnTitleColor() {
            return adBtnTitleColor;
        }

        @SerializedName("adFrameColor")
        private String adFrameColor;
        public String getADFrameColor() {
            return adFrameColor;
        }

        @SerializedName("adFrameStyle")
        private int adFrameStyle;
        public int getADFrameStyle() {
            return adFrameStyle;
        }

        @SerializedName("adPosition")
        private int adPosition;
        public int getADPosition() {
            return adPosition;
        }

        @SerializedName("adTitle")
        private String adTitle;
        public String getADTitle() {
            return adTitle;
        }

        public void setADBtnBackgroundColor(String adBtnBackgroundColor) {
            this.adBtnBackgroundColor = adBtnBackgroundColor;
        }

        public void setADBtnTitleColor(String adBtnTitleColor) {
            this.adBtnTitleColor = adBtnTitleColor;
        }

        public void setADFrameColor(String adFrameColor) {
            this.adFrameColor = adFrameColor;
        }

        public void setADFrameStyle(int adFrameStyle) {
            this.adFrameStyle = adFrameStyle;
        }

        public void setADPosition(int adPosition) {
            this.adPosition = adPosition;
        }

        public void setADTitle(String adTitle) {
            this.adTitle = adTitle;
        }
    }

    /**
     * Custom button area: three int style codes plus the list under customBtns, where each entry
     * is decoded as a btnBean.
     */
    @Keep
    public static class customBtnBean {

        @SerializedName("customBtnCtrlStyle")
        private int customBtnCtrlStyle;
        public int getCustomBtnCtrlStyle() {
            return customBtnCtrlStyle;
        }

        @SerializedName("customBtnShadowStyle")
        private int customBtnShadowStyle;
        public int getCustomBtnShadowStyle() {
            return customBtnShadowStyle;
        }

        @SerializedName("customBtnStyle")
        private int customBtnStyle;
        public int getCustomBtnStyle() {
            return customBtnStyle;
        }

        /**
         * Decodes JSON array text into a list. The anonymous TypeToken subclass keeps the generic
         * element type that erasure would otherwise lose, so Gson builds customBtnBean elements
         * rather than generic maps.
         */
        public static List<customBtnBean> arrayCustomBtnBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<customBtnBean>>(){}.getType();

            // Gson returns null for a null or empty string. Malformed text throws
            // JsonSyntaxException, which reaches the caller.
            return new Gson().fromJson(str, listType);
        }
        /**
         * Decodes the text of one JSON object into a bean. Any field whose key is missing keeps
         * its Java default.
         */
        public static customBtnBean objectFromData(String str) {

            return new Gson().fromJson(str, customBtnBean.class);
        }

        /**
         * Finds key in the top-level object of str and decodes its value. For str
         * {"theme":{"customBtnStyle":2}} and key theme, getString returns the inner object as JSON
         * text, and Gson then reads customBtnStyle as 2.
         */
        public static customBtnBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);
                return new Gson().fromJson(jsonObject.getString(key), customBtnBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Uses the same key lookup as the keyed single-object version, but for an array value,
         * such as {"btns":[{...},{...}]} with key btns.
         */
        public static List<customBtnBean> arrayCustomBtnBeanFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                Type listType = new TypeToken<ArrayList<customBtnBean>>(){}.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // After a JSONException the result is a new empty list rather than null. Gson can
            // still return null for an empty value.
            return new ArrayList<>();
        }

        /**
         * Null, not an empty list, when customBtns is missing. An empty JSON array gives an empty
         * list.
         */
        @SerializedName("customBtns")
        private List<btnBean> customBtns;
        public List<btnBean> getcustomBtns() {
            return customBtns;
        }

        public void setCustomBtnCtrlStyle(int customBtnCtrlStyle) {
            this.customBtnCtrlStyle = customBtnCtrlStyle;
        }

        public void setCustomBtnShadowStyle(int customBtnShadowStyle) {
            this.customBtnShadowStyle = customBtnShadowStyle;
        }

        public void setCustomBtnStyle(int customBtnStyle) {
            this.customBtnStyle = customBtnStyle;
        }

        public void setCustomBtns(List<btnBean> customBtns) {
            this.customBtns = customBtns;
        }

        /**
         * One entry of customBtns. btnId and btnColor are public fields, so code can write them
         * directly as well as through their setters. The other fields are reached only through
         * accessors.
         */
        @Keep
        public static class btnBean {
            @SerializedName("btnBackgroundColor")
            private String btnBackgroundColor;
            /**
             * Returns the value of JSON key btnBackgroundColor. The getter and setter names drop
             * the btn prefix.
             */
            public String getBackgroundColor() {
                return btnBackgroundColor;
            }

            @SerializedName("btnFrameColor")
            private String btnFrameColor;
            public String getBtnFrameColor() {
                return btnFrameColor;
            }

            @SerializedName("btnFunc")
            private String btnFunc;
            public String getBtnFunc() {
                return btnFunc;
            }

            @SerializedName("btnId")
            public String btnId;
            public String getBtnId() {
                return btnId;
            }

            @SerializedName("btnInfo")
            private String btnInfo;
            public String getBtnInfo() {
                return btnInfo;
            }

            @SerializedName("btnName")
            private String btnName;
            public String getBtnName() {
                return btnName;
            }

            @SerializedName("btnColor")
            public String btnColor;
            public String getBtnColor() {
                return btnColor;
            }

            public void setBackgroundColor(String btnBackgroundColor) {
                this.btnBackgroundColor = btnBackgroundColor;
            }

            public void setBtnFrameColor(String btnFrameColor) {
                this.btnFrameColor = btnFrameColor;
            }

            public void setBtnFunc(String btnFunc) {
                this.btnFunc = btnFunc;
            }

            public void setBtnId(String btnId) {
                this.btnId = btnId;
            }

            public void setBtnInfo(String btnInfo) {
                this.btnInfo = btnInfo;
            }

            public void setBtnName(String btnName) {
                this.btnName = btnName;
            }

            /**
             * Writes the btnColor field that getBtnColor reads, despite the extra b in the name.
             */
            public void setbBtnColor(String btnColor) {
                this.btnColor = btnColor;
            }

            /**
             * These helpers follow the same pattern as those on customBtnBean: whole-text and
             * keyed variants for one bean or a list. After a JSONException the keyed ones give
             * null or an empty list.
             */
            public static List<btnBean> arrayBtnBeanFromData(String str) {

                Type listType = new TypeToken<ArrayList<btnBean>>(){}.getType();

                return new Gson().fromJson(str, listType);
            }
            public static btnBean objectFromData(String str) {

                return new Gson().fromJson(str, btnBean.class);
            }

            public static btnBean objectFromData(String str, String key) {

                try {
                    JSONObject jsonObject = new JSONObject(str);
                    // getString turns a nested object into its JSON text, and Gson then parses
                    // that text a second time.
                    return new Gson().fromJson(jsonObject.getString(key), btnBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            public static List<btnBean> arrayBtnBeanFromData(String str, String key) {

                try {
                    JSONObject jsonObject = new JSONObject(str);

                    Type listType = new TypeToken<ArrayList<btnBean>>() {
                    }.getType();

                    return new Gson().fromJson(jsonObject.getString(key), listType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return new ArrayList<>();
            }

        }


    }

    /**
     * Booking area settings: four int style codes, a title and one flag. The field keeps the is
     * prefix, so Gson reads key isCustomColorUse and the getter is named getIsCustomColorUse.
     */
    @Keep
    public static class bookingBean {

        @SerializedName("bookingBoxShadow")
        private int bookingBoxShadow;
        @SerializedName("bookingCoachStyle")
        private int bookingCoachStyle;
        @SerializedName("bookingFrameStyle")
        private int bookingFrameStyle;
        @SerializedName("bookingStyle")
        private int bookingStyle;
        @SerializedName("bookingTitle")
        private String bookingTitle;
        /**
         * Primitive boolean, so a missing isCustomColorUse key reads as false, the same as an
         * explicit false.
         */
        @SerializedName("isCustomColorUse")
        private boolean isCustomColorUse;

        public int getBookingBoxShadow() {
            return bookingBoxShadow;
        }

        public int getBookingCoachStyle() {
            return bookingCoachStyle;
        }

        public int getBookingFrameStyle() {
            return bookingFrameStyle;
        }

        public int getBookingStyle() {
            return bookingStyle;
        }

        public String getBookingTitle() {
            return bookingTitle;
        }

        public boolean getIsCustomColorUse() {
            return isCustomColorUse;
        }

        public void setBookingBoxShadow(int bookingBoxShadow) {
            this.bookingBoxShadow = bookingBoxShadow;
        }

        public void setBookingCoachStyle(int bookingCoachStyle) {
            this.bookingCoachStyle = bookingCoachStyle;
        }

        public void setBookingFrameStyle(int bookingFrameStyle) {
            this.bookingFrameStyle = bookingFrameStyle;
        }

        public void setBookingStyle(int bookingStyle) {
            this.bookingStyle = bookingStyle;
        }

        public void setBookingTitle(String bookingTitle) {
            this.bookingTitle = bookingTitle;
        }

        public void setIsCustomColorUse(boolean isCustomColorUse) {
            this.isCustomColorUse = isCustomColorUse;
        }

    }

    /**
     * Holds the values under JSON key navigationSetting, which stays null on the outer object when
     * that key is missing.
     */
    @Keep
    public static class navigationSettingBean {
        @SerializedName("navigationIcon")
        private String navigationIcon;
        /**
         * Boxed Boolean, unlike isCustomColorUse, so it is null when the key is absent. Unboxing
         * it in that case, for example in an if condition, throws NullPointerException.
         */
        @SerializedName("navigationIconWithTitle")
        private Boolean navigationIconWithTitle;


        public String getNavigationIcon() {
            return navigationIcon;
        }

        public Boolean getNavigationIconWithTitle() {
            return navigationIconWithTitle;
        }

        public void setNavigationIcon(String navigationIcon) {
            this.navigationIcon = navigationIcon;
        }

        public void setNavigationIconWithTitle(Boolean navigationIconWithTitle) {
            this.navigationIconWithTitle = navigationIconWithTitle;
        }
    }

}
