/*
 * Maps the JSON for a gift list onto objects through Gson, matching each field to the key in its
 * @SerializedName annotation. The top level holds a title, a flag, a text value and a list of gift
 * entries. Each entry has its own text fields and a nested button object with a title and an
 * enabled flag. The nested classes carry static helpers that parse either a whole JSON text or
 * only the value under one key of a JSON object, and they create a new Gson for every call.
 */
package com.galdetia.doraemon.data.response.gift;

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
 * Has no setters or helpers of its own, so its fields are set only by Gson. A missing key leaves
 * title and giftList null and hasGift false.
 */
public class GiftListResponse {

    @SerializedName("title")
    private String title;
    @SerializedName("hasGift")
    private boolean hasGift;
    @SerializedName("emptyString")
    private String emptyString;
    @SerializedName("giftList")
    private List<GiftListBean> giftList;

    public String getTitle() {
        return title;
    }

    public List<GiftListBean> getGiftList() {
        return giftList;
    }

    @Keep
    public static class GiftListBean {

        @SerializedName("title")
        private String title;
        @SerializedName("description")
        private String description;
        @SerializedName("endTime")
        private String endTime;
        /**
         * A JSON object under button becomes a ButtonBean, while a missing or null button leaves
         * this field null, so callers of getButton must check for null.
         */
        @SerializedName("button")
        private ButtonBean button;
        @SerializedName("giftMemberId")
        private String giftMemberId;

        public static List<GiftListBean> arrayGiftListBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<GiftListBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public static GiftListBean objectFromData(String str) {

            return new Gson().fromJson(str, GiftListBean.class);
        }

        /**
         * Example: str {"g":{"title":"T","endTime":"E"}} with key "g" yields a bean with title
         * "T", endTime "E" and button null. A missing key prints the JSONException trace and
         * returns null.
         */
        public static GiftListBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), GiftListBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;

        }

        /**
         * Returns an empty ArrayList, not null, when str cannot be opened as a JSON object or key
         * is missing.
         */
        public static List<GiftListBean> arrayGiftListBeanFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                Type listType = new TypeToken<ArrayList<GiftListBean>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList<>();

        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getEndTime() {
            return endTime;
        }

        public ButtonBean getButton() {
            return button;
        }

        public String getGiftMemberId() {
            return giftMemberId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setButton(ButtonBean button) {
            this.button = button;
        }

        public void setGiftMemberId(String giftMemberId) {
            this.giftMemberId = giftMemberId;
        }

        @Keep
        public static class ButtonBean {

            @SerializedName("title")
            private String title;
            /**
             * The Java field and the JSON key are both isEnabled, so Gson maps them directly, and
             * the getter is isIsEnabled. A missing key leaves the flag false.
             */
            @SerializedName("isEnabled")
            private boolean isEnabled;

            public static List<ButtonBean> arrayButtonBeanFromData(String str) {

                Type listType = new TypeToken<ArrayList<ButtonBean>>() {
                }.getType();

                return new Gson().fromJson(str, listType);
            }

            public static ButtonBean objectFromData(String str) {

                return new Gson().fromJson(str, ButtonBean.class);
            }

            public static ButtonBean objectFromData(String str, String key) {

                try {
                    JSONObject jsonObject = new JSONObject(str);

                    return new Gson().fromJson(jsonObject.getString(key), ButtonBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;

            }

            /**
             * Gives a new empty ArrayList on JSONException, while the single-object version above
             * gives null for the same input.
             */
            public static List<ButtonBean> arrayButtonBeanFromData(String str, String key) {

                try {
                    JSONObject jsonObject = new JSONObject(str);

                    Type listType = new TypeToken<ArrayList<ButtonBean>>() {
                    }.getType();

                    return new Gson().fromJson(jsonObject.getString(key), listType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return new ArrayList<>();

            }

            public String getTitle() {
                return title;
            }

            public boolean isIsEnabled() {
                return isEnabled;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setIsEnabled(boolean isEnabled) {
                this.isEnabled = isEnabled;
            }
        }
    }
}
