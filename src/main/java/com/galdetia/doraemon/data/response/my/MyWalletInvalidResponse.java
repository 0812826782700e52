/*
 * Gson model of one dated section of expired tickets: a section title and the tickets in it. Each
 * ticket has a title, subtitle, tag, ticket URL and text lines.
 */
package com.galdetia.doraemon.data.response.my;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

//使用期限內與過期時間 (已失效的票券,依日期分段)
public class MyWalletInvalidResponse {

    @SerializedName("sectionTitle")
    private String sectionTitle;
    /**
     * Starts as an empty list, which Gson keeps when the key is absent; an explicit JSON null
     * still overwrites it.
     */
    @SerializedName("dataList")
    private List<DataListBean> dataList = new ArrayList<>();

    public String getSectionTitle() {
        return sectionTitle;
    }

    public List<DataListBean> getDataList() {
        // On null it returns a new empty list without storing it, so anything added to that result
        // is lost.
        return dataList != null ? dataList : new ArrayList<>();
    }

    @Keep
    public static class DataListBean {

        @SerializedName("title")
        private String title;
        @SerializedName("subtitle")
        private String subtitle;
        @SerializedName("tag")
        private String tag;
        @SerializedName("ecTicketUrl")
        private String ecTicketUrl;
        @SerializedName("lines")
        private List<String> lines = new ArrayList<>();

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getTag() {
            return tag;
        }

        public String getEcTicketUrl() {
            return ecTicketUrl;
        }

        public List<String> getLines() {
            return lines != null ? lines : new ArrayList<>();
        }
    }
}
