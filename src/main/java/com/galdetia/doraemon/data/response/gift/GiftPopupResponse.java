/*
 * Maps the JSON for a gift popup onto objects through Gson, namely a flag, a text value and a list
 * of gift entries that each hold title, description and endTime strings. The entry class has
 * static helpers that parse a whole JSON text, or only the value under one key, into one entry or
 * a list.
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
 * Fields are set only by Gson. A missing hasNew reads as false through isHasNew, and a missing
 * giftList reads as null.
 */
public class GiftPopupResponse {

    @SerializedName("hasNew")
    private boolean hasNew;
    @SerializedName("hasNewString")
    private String hasNewString;
    @SerializedName("giftList")
    private List<GiftListBean> giftList;

    public boolean isHasNew() {
        return hasNew;
    }

    public List<GiftListBean> getGiftList() {
        return giftList;
    }

    /**
     * Shares its simple name with GiftListResponse.GiftListBean but has only three text fields. By
     * default Gson ignores any button or giftMemberId keys in the JSON when it parses into this
     * class.
     */
    @Keep
    public static class GiftListBean {

        @SerializedName("title")
        private String title;
        @SerializedName("description")
        private String description;
        @SerializedName("endTime")
        private String endTime;

        public static List<GiftListBean> arrayGiftListBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<GiftListBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public static GiftListBean objectFromData(String str) {

            return new Gson().fromJson(str, GiftListBean.class);
        }

        /**
         * Returns null both when str is not a JSON object and when key is absent, since both raise
         * JSONException here.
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
         * Gives a new empty ArrayList on those same failures, so callers get a list they can
         * iterate in those cases.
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

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
    }
}
