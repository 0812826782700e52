/*
 * Gson model of the booking list grouped by day. dateList holds date strings, and dataByList holds
 * one entry per date with that day's bookings. Each booking carries ids, a title, a start time, a
 * recurrence rule, a tag with its colour, a conflict string, two display flags, a BeaconInfo photo
 * and extra lines reused from BookingOrderInfoResponse.BookingInfoBean. No getter replaces null,
 * so any absent list reads as null.
 */
package com.galdetia.doraemon.data.response.my;

import androidx.annotation.Keep;

import com.galdetia.doraemon.data.response.course.BookingOrderInfoResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import model.BeaconInfo;

public class BookingOrderListResponse {

    /**
     * Nothing in this class ties these strings to the dates inside dataByList; the two are parsed
     * separately.
     */
    @SerializedName("dateList")
    private List<String> dateList;
    @SerializedName("dataByList")
    private List<DataByListBean> dataByList;

    public List<String> getDateList() {
        return dateList;
    }

    public List<DataByListBean> getDataByList() {
        return dataByList;
    }

    @Keep
    public static class DataByListBean {

        /**
         * Date string of this group, as sent.
         */
        @SerializedName("date")
        private String date;
        @SerializedName("bookingList")
        private List<BookingListBean> bookingList;

        public String getDate() {
            return date;
        }

        public List<BookingListBean> getBookingList() {
            return bookingList;
        }

        @Keep
        public static class BookingListBean {

            @SerializedName("bookingOrderId")
            private String bookingOrderId;
            @SerializedName("scheduleId")
            private String scheduleId;
            @SerializedName("title")
            private String title;
            @SerializedName("startTime")
            private String startTime;
            /**
             * The key is rRule. Gson maps it to this field, and getRRule returns it unparsed.
             */
            @SerializedName("rRule")
            private String rRule;
            @SerializedName("tag")
            private String tag;
            @SerializedName("tagColor")
            private String tagColor;
            /**
             * A string, not a flag; its value is passed on as sent.
             */
            @SerializedName("bookingConflict")
            private String bookingConflict;
            /**
             * Both display flags are primitives, so they read false when their key is absent.
             */
            @SerializedName("showCalendar")
            private boolean showCalendar;
            @SerializedName("showTag")
            private boolean showTag;
            @SerializedName("photo")
            private BeaconInfo photo;
            /**
             * Reuses the order-detail line type, so both responses parse the same line shape.
             */
            @SerializedName("newlines")
            private List<BookingOrderInfoResponse.BookingInfoBean> newlines;

            public String getBookingOrderId() {
                return bookingOrderId;
            }

            public String getScheduleId() {
                return scheduleId;
            }

            public String getTitle() {
                return title;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getRRule() {
                return rRule;
            }

            public String getTag() {
                return tag;
            }

            public String getTagColor() {
                return tagColor;
            }

            public String getBookingConflict() {
                return bookingConflict;
            }

            public boolean isShowCalendar() {
                return showCalendar;
            }

            public boolean isShowTag() {
                return showTag;
            }

            public BeaconInfo getPhoto() {
                return photo;
            }

            public List<BookingOrderInfoResponse.BookingInfoBean> getNewlines() {
                return newlines;
            }
        }
    }
}
