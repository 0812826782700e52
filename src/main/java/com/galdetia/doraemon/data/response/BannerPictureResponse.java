/*
 * Gson model of the banner slideshow: a cycleTime value and a list of slides, each a link URL with
 * a photo held as a BeaconInfo. Getters return the fields as parsed, so slideshow is null when its
 * key is absent.
 */
package com.galdetia.doraemon.data.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import model.BeaconInfo;

public class BannerPictureResponse {

    @SerializedName("cycleTime")
    private int cycleTime;
    @SerializedName("slideshow")
    private List<SlideshowBean> slideshow;

    public int getCycleTime() {
        return cycleTime;
    }

    public List<SlideshowBean> getSlideshow() {
        return slideshow;
    }

    @Keep
    public static class SlideshowBean {

        @SerializedName("linkURL")
        private String linkURL;
        @SerializedName("photo")
        private BeaconInfo photo;

        public String getLinkURL() {
            return linkURL;
        }

        public BeaconInfo getPhoto() {
            return photo;
        }
    }
}
