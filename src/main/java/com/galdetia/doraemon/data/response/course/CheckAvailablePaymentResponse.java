/*
 * The outer class has no fields of its own. The data sits in DataBean: a pointId, an int payStatus
 * and a make-up flag, parsed by Gson and also settable.
 */
package com.galdetia.doraemon.data.response.course;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

public class CheckAvailablePaymentResponse {

    @Keep
    public static class DataBean {

        @SerializedName("pointId")
        private String pointId;
        @SerializedName("payStatus")
        private int payStatus;
        /**
         * Gson binds through the key, so the getIsMakeUp and setMakeUp names do not affect
         * parsing. The field reads false when the key is absent.
         */
        @SerializedName("isMakeUp")
        private boolean isMakeUp;

        public boolean getIsMakeUp() {
            return isMakeUp;
        }

        public int getPayStatus() {
            return payStatus;
        }

        public String getPointId() {
            return pointId;
        }

        public void setMakeUp(boolean makeUp) {
            isMakeUp = makeUp;
        }

        public void setPayStatus(int payStatus) {
            this.payStatus = payStatus;
        }

        public void setPointId(String pointId) {
            this.pointId = pointId;
        }
    }
}
