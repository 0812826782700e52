/*
 * Gson model of one store's details, read through getters. Address, phone and opening time arrive
 * as objects with a single text key, so a caller reads getAddress().getText() and must check the
 * outer object for null first. The two list getters never return null: openTimeDetail and
 * photoList are replaced by a new empty list on first read and that list is kept, so items added
 * to the result stay in the model. Every other getter returns null when its key is absent.
 */
package com.galdetia.doraemon.data.response.about;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import model.BeaconInfo;

/**
 * A store's information (store, stores, stores/{storeId}): name, contact, opening hours, photos and links.
 */
public class InfoStoreResponse {

    @SerializedName("storeId")
    private String storeId;
    @SerializedName("name2")
    private String name2;
    @SerializedName("description")
    private String description;
    @SerializedName("address")
    private TextBean address;
    @SerializedName("phone")
    private TextBean phone;
    @SerializedName("openTime")
    private TextBean openTime;
    @SerializedName("openTimeDetail")
    private List<OpenTimeDetailBean> openTimeDetail;
    @SerializedName("photoList")
    private List<BeaconInfo> photoList;
    /**
     * Social and website links, each null when its key is absent.
     */
    @SerializedName("fbUrl")
    private String fbUrl;
    @SerializedName("igUrl")
    private String igUrl;
    @SerializedName("lineUrl")
    private String lineUrl;
    @SerializedName("youtuberUrl")
    private String youtuberUrl;
    @SerializedName("webUrl")
    private String webUrl;

    public String getStoreId() {
        return storeId;
    }

    public String getName2() {
        return name2;
    }

    public String getDescription() {
        return description;
    }

    public TextBean getAddress() {
        return address;
    }

    public TextBean getPhone() {
        return phone;
    }

    public TextBean getOpenTime() {
        return openTime;
    }

    public List<OpenTimeDetailBean> getOpenTimeDetail() {
        // A missing or null list becomes an empty one that is stored back in the field, so
        // repeated calls return the same list.
        if (openTimeDetail == null) {
            openTimeDetail = new ArrayList<OpenTimeDetailBean>();
        }
        return openTimeDetail;
    }

    public List<BeaconInfo> getPhotoList() {
        if (photoList == null) {
            photoList = new ArrayList<BeaconInfo>();
        }
        return photoList;
    }

    public String getFbUrl() {
        return fbUrl;
    }

    public String getIgUrl() {
        return igUrl;
    }

    public String getLineUrl() {
        return lineUrl;
    }

    public String getYoutuberUrl() {
        return youtuberUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    /**
     * Wrapper for values sent as {"text": ...}, shared by address, phone and openTime.
     */
    @Keep
    public static class TextBean {

        @SerializedName("text")
        private String text;

        public String getText() {
            return text;
        }
    }

    /**
     * One weekday row of the opening hours. color is kept as the string that was sent and is not
     * parsed.
     */
    @Keep
    public static class OpenTimeDetailBean {

        @SerializedName("dayOfWeek")
        private String dayOfWeek;
        @SerializedName("openTimeDesc")
        private String openTimeDesc;
        @SerializedName("color")
        private String color;

        public String getDayOfWeek() {
            return dayOfWeek;
        }

        public String getOpenTimeDesc() {
            return openTimeDesc;
        }

        public String getColor() {
            return color;
        }
    }
}
