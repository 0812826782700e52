/*
 * Gson model of one promoted item, held in DataBean: a target id, name, description and image URL,
 * an order number, counts and a promote type. Every field has a plain getter and setter, so a bean
 * can be parsed from JSON and then edited, or built by hand with the same shape.
 */
package com.galdetia.doraemon.data.response.course;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

public class InfoPromoteResponse {

    @Keep
    public static class DataBean {

        @SerializedName("targetId")
        private String targetId;
        @SerializedName("targetName")
        private String targetName;
        @SerializedName("targetDesc")
        private String targetDesc;
        @SerializedName("targetImageUrl")
        private String targetImageUrl;
        /**
         * A primitive, so it reads 0 when the key is absent.
         */
        @SerializedName("orderNum")
        private int orderNum;
        /**
         * activeCount and planAvailable are kept as the strings that were sent, not as numbers.
         * Callers must parse them before doing any arithmetic, and both are null when absent.
         */
        @SerializedName("activeCount")
        private String activeCount;
        @SerializedName("planAvailable")
        private String planAvailable;
        /**
         * A free string; its values are not checked here.
         */
        @SerializedName("promoteType")
        private String promoteType;

        public String getTargetId() {
            return targetId;
        }

        public String getTargetName() {
            return targetName;
        }

        public String getTargetDesc() {
            return targetDesc;
        }

        public String getTargetImageUrl() {
            return targetImageUrl;
        }

        public int getOrderNum() {
            return orderNum;
        }

        public String getActiveCount() {
            return activeCount;
        }

        public String getPlanAvailable() {
            return planAvailable;
        }

        public String getPromoteType() {
            return promoteType;
        }


        /**
         * Setters assign directly with no checks, so null or empty values pass straight through.
         */
        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }

        public void setTargetName(String targetName) {
            this.targetName = targetName;
        }

        public void setTargetDesc(String targetDesc) {
            this.targetDesc = targetDesc;
        }

        public void setTargetImageUrl(String targetImageUrl) {
            this.targetImageUrl = targetImageUrl;
        }

        public void setOrderNum(int orderNum) {
            this.orderNum = orderNum;
        }

        public void setActiveCount(String activeCount) {
            this.activeCount = activeCount;
        }

        public void setPlanAvailable(String planAvailable) {
            this.planAvailable = planAvailable;
        }

        public void setPromoteType(String promoteType) {
            this.promoteType = promoteType;
        }
    }
}
