/*
 * Models the JSON reply for choosing how to pay for a booking, which Gson fills through the
 * @SerializedName key on each field. The top-level object holds booking limits, a seat count, a
 * partner list and two shapes of point-cost data. The first is bookingCountToPoint, whose lists
 * sit under the JSON keys "1" and "2"; the second is bookingCountToPointList, one entry per
 * booking count. Each nested bean has static helpers that parse either raw JSON text or the value
 * stored under one key of a JSON object. On a JSONException the key-based helpers print the stack
 * trace, then return null for a single object or a new empty list for an array.
 */
package com.galdetia.doraemon.data.response.course;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.data.response.basic.ErrorResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The top-level bean has getters but no setters, so its values come only from Gson writing the
 * private fields by reflection.
 */
public class ChoosePayMethodResponse {

    @SerializedName("canMultiBooking")
    private boolean canMultiBooking;
    @SerializedName("exceedBookingMessage")
    private String exceedBookingMessage;
    @SerializedName("maxBooking")
    private int maxBooking;
    @SerializedName("minBooking")
    private int minBooking;
    @SerializedName("minBookingNotice")
    private String minBookingNotice;
    /**
     * Keyed object whose "1" and "2" entries become the two typed lists of
     * BookingCountToPointBean.
     */
    @SerializedName("bookingCountToPoint")
    private BookingCountToPointBean bookingCountToPoint;
    /**
     * One entry per booking count, each with its own standard and custom point lists; it stays
     * null when the key is missing, because its getter puts no list in its place.
     */
    @SerializedName("bookingCountToPointList")
    private List<BookingCountToPointListBean> bookingCountToPointList;
    /**
     * A primitive int, so a missing appFreeSeat key reads as 0 rather than failing.
     */
    @SerializedName("appFreeSeat")
    private int appFreeSeat;
    /**
     * Filled by Gson and read only through getPartnerList, which replaces a null value.
     */
    @SerializedName("partnerList")
    private List<PartnerBean> partnerList;
    @SerializedName("canPayMax")
    private int canPayMax;

    /**
     * A missing or null partnerList is replaced by a new empty list that is stored back in the
     * field. Callers therefore never get null here, and items they add to the returned list stay
     * on this object.
     */
    public List<PartnerBean> getPartnerList() {
        if(partnerList == null){
            partnerList = new ArrayList<>();
        }
        return partnerList;
    }


    public int getAppFreeSeat() {
        return appFreeSeat;
    }

    /**
     * Unlike getPartnerList, this returns the field as is, so callers must handle null when the
     * key was absent.
     */
    public List<BookingCountToPointListBean> getBookingCountToPointList() {
        return bookingCountToPointList;
    }

    public int getMaxBooking() {
        return maxBooking;
    }

    /**
     * Gson fills the public partnerId and name fields directly; the getters only read them back.
     */
    public static class PartnerBean {

        @SerializedName("partnerId")
        public String partnerId;
        @SerializedName("name")
        public String name;

        public String getName() {
            return name;
        }

        public String getPartnerId() {
            return partnerId;
        }

    }

    @Keep
    public static class BookingCountToPointListBean {

        @SerializedName("bookingCount")
        private int bookingCount;
        @SerializedName("customPointList")
        private List<PointListBean> customPointList;
        @SerializedName("pointList")
        private List<PointListBean> pointList;

        /**
         * Parses JSON array text into an ArrayList. The anonymous TypeToken subclass keeps the
         * generic element type that erasure would otherwise drop, so elements come back as
         * BookingCountToPointListBean rather than generic maps.
         */
        public static List<BookingCountToPointListBean> arrayBookingCountToPointListBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<BookingCountToPointListBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        /**
         * Parses one JSON object text straight into a bean; keys that have no matching field are
         * ignored.
         */
        public static BookingCountToPointListBean objectFromData(String str) {

            return new Gson().fromJson(str, BookingCountToPointListBean.class);
        }

        /**
         * Reads the value under key from a JSON object text and hands that value's text to Gson.
         * getString throws JSONException when the key is absent or the outer text is not an
         * object; that path prints the trace and returns null. Example: str
         * {"a":{"bookingCount":2}} with key "a" gives a bean whose getBookingCount() is 2.
         */
        public static BookingCountToPointListBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                // getString turns the nested object back into JSON text, so the value is parsed
                // twice: once by JSONObject and once by Gson.
                return new Gson().fromJson(jsonObject.getString(key), BookingCountToPointListBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Uses the same keyed lookup as objectFromData(str, key), but a JSONException yields a new
         * empty ArrayList instead of null, so callers can iterate on that failure path without a
         * null check.
         */
        public static List<BookingCountToPointListBean> arrayBookingCountToPointListBeanFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                Type listType = new TypeToken<ArrayList<BookingCountToPointListBean>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached only after the catch, because every successful path returns inside the try.
            return new ArrayList<>();

        }

        /**
         * A primitive int, so a missing bookingCount key reads as 0.
         */
        public int getBookingCount() {
            return bookingCount;
        }

        /**
         * customPointList and pointList share the PointListBean shape, and either can be null when
         * its key is absent.
         */
        public List<PointListBean> getCustomPointList() {
            return customPointList;
        }

        public List<PointListBean> getPointList() {
            return pointList;
        }

        public void setBookingCount(int bookingCount) {
            this.bookingCount = bookingCount;
        }

        public void setCustomPointList(List<PointListBean> customPointList) {
            this.customPointList = customPointList;
        }

        public void setPointList(List<PointListBean> pointList) {
            this.pointList = pointList;
        }

        /**
         * One priced point option. Compared with FirstListBean and SecondListBean it also carries
         * payStatus and custPointId.
         */
        @Keep
        public static class PointListBean {

            /**
             * pointCost arrives as a string, so any arithmetic on it needs the caller to parse it
             * first.
             */
            @SerializedName("pointCost")
            private String pointCost;
            @SerializedName("pointName")
            private String pointName;
            @SerializedName("hasEnoughPoint")
            private boolean hasEnoughPoint;
            @SerializedName("pointType")
            private int pointType;
            @SerializedName("descriptionFirstButTotal")
            private String descriptionFirstButTotal;
            @SerializedName("description")
            private String description;
            @SerializedName("descriptionAll")
            private String descriptionAll;
            /**
             * The alertDialog object is parsed into the ErrorResponse shape.
             */
            @SerializedName("alertDialog")
            private ErrorResponse alertDialog;
            @SerializedName("payStatus")
            private int payStatus;
            /**
             * The explicit null matches the default. Gson builds the bean through its implicit
             * no-argument constructor, so a missing custPointId key leaves it null.
             */
            @SerializedName("custPointId")
            private String custPointId = null;

            /**
             * Works like the array helper in BookingCountToPointListBean, with PointListBean as
             * the element type kept by the TypeToken.
             */
            public static List<PointListBean> arrayPointListBeanFromData(String str) {

                Type listType = new TypeToken<ArrayList<PointListBean>>() {
                }.getType();

                return new Gson().fromJson(str, listType);
            }

            public static PointListBean objectFromData(String str) {

                return new Gson().fromJson(str, PointListBean.class);
            }

            /**
             * Keyed single-object parse: it returns null when the key is absent or the outer text
             * is not a JSON object.
             */
            public static PointListBean objectFromData(String str, String key) {

                try {
                    JSONObject jsonObject = new JSONObject(str);

                    return new Gson().fromJson(jsonObject.getString(key), PointListBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            /**
             * Keyed array parse: it returns a new empty list when the key is absent or the outer
             * text is not a JSON object.
             */
            public static List<PointListBean> arrayPointListBeanFromData(String str, String key) {

                try {
                    JSONObject jsonObject = new JSONObject(str);

                    Type listType = new TypeToken<ArrayList<PointListBean>>() {
                    }.getType();

                    return new Gson().fromJson(jsonObject.getString(key), listType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return new ArrayList<>();

            }

            public ErrorResponse getAlertDialog() {
                return alertDialog;
            }

            public String getCustPointId() {
                return custPointId;
            }

            public String getDescription() {
                return description;
            }

            public String getDescriptionAll() {
                return descriptionAll;
            }

            public String getDescriptionFirstButTotal() {
                return descriptionFirstButTotal;
            }

            /**
             * A primitive int, so a missing payStatus key reads as 0.
             */
            public int getPayStatus() {
                return payStatus;
            }

            public String getPointCost() {
                return pointCost;
            }

            public String getPointName() {
                return pointName;
            }

            public int getPointType() {
                return pointType;
            }

            /**
             * A primitive boolean, so a missing hasEnoughPoint key reads as false rather than
             * null.
             */
            public boolean isHasEnoughPoint() {
                return hasEnoughPoint;
            }

            public void setAlertDialog(ErrorResponse alertDialog) {
                this.alertDialog = alertDialog;
            }

            /**
             * Lets callers set or clear the id after parsing; passing null brings back the state
             * of a missing key.
             */
            public void setCustPointId(String custPointId) {
                this.custPointId = custPointId;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setDescriptionAll(String descriptionAll) {
                this.descriptionAll = descriptionAll;
            }

            public void setDescriptionFirstButTotal(String descriptionFirstButTotal) {
                this.descriptionFirstButTotal = descriptionFirstButTotal;
            }

            public void setHasEnoughPoint(boolean hasEnoughPoint) {
                this.hasEnoughPoint = hasEnoughPoint;
            }

            public void setPayStatus(int payStatus) {
                this.payStatus = payStatus;
            }

            public void setPointCost(String pointCost) {
                this.pointCost = pointCost;
            }

            public void setPointName(String pointName) {
                this.pointName = pointName;
            }

            public void setPointType(int pointType) {
                this.pointType = pointType;
            }
        }
    }

    /**
     * Maps a JSON object whose keys are the strings "1" and "2" onto two separately typed lists.
     * For {"1":[a],"2":[b]}, the first array fills firstList and the second fills secondList, and
     * Gson ignores any other key.
     */
    @Keep
    public static class BookingCountToPointBean {

        /**
         * A Java field cannot be named "1", so the annotation binds the numeric key to firstList.
         */
        @SerializedName("1")
        private List<FirstListBean> firstList;
        @SerializedName("2")
        private List<SecondListBean> secondList;

        /**
         * Parses a JSON array of keyed objects; the TypeToken keeps the element type so each entry
         * becomes a BookingCountToPointBean.
         */
        public static List<BookingCountToPointBean> arrayBookingCountToPointBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<BookingCountToPointBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public static BookingCountToPointBean objectFromData(String str) {

            return new Gson().fromJson(str, BookingCountToPointBean.class);
        }

        /**
         * Keyed single-object parse that prints the trace and returns null on a JSONException.
         */
        public static BookingCountToPointBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), BookingCountToPointBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Keyed array parse that prints the trace and returns a new empty list on a JSONException.
         */
        public static List<BookingCountToPointBean> arrayBookingCountToPointBeanFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                Type listType = new TypeToken<ArrayList<BookingCountToPointBean>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList<>();

        }

        /**
         * Null when the "1" key is absent, since no fallback list is supplied.
         */
        public List<FirstListBean> getFirstList() {
            return firstList;
        }

        /**
         * Null when the "2" key is absent.
         */
        public List<SecondListBean> getSecondList() {
            return secondList;
        }

        public void setFirstList(List<FirstListBean> firstList) {
            this.firstList = firstList;
        }

        public void setSecondList(List<SecondListBean> secondList) {
            this.secondList = secondList;
        }

        /**
         * Element type for the list under key "2". It has the same fields and JSON keys as
         * FirstListBean, but lacks PointListBean's payStatus and custPointId.
         */
        @Keep
        public static class SecondListBean {

            @SerializedName("pointCost")
            private String pointCost;
            @SerializedName("pointName")
            private String pointName;
            @SerializedName("hasEnoughPoint")
            private boolean hasEnoughPoint;
            @SerializedName("pointType")
            private int pointType;
            @SerializedName("descriptionFirstButTotal")
            private String descriptionFirstButTotal;
            @SerializedName("description")
            private String description;
            @SerializedName("descriptionAll")
            private String descriptionAll;
            @SerializedName("alertDialog")
            private ErrorResponse alertDialog;

            public static List<SecondListBean> arraySecondListBeanFromData(String str) {

                Type listType = new TypeToken<ArrayList<SecondListBean>>() {
                }.getType();

                return new Gson().fromJson(str, listType);
            }

            public static SecondListBean objectFromData(String str) {

                return new Gson().fromJson(str, SecondListBean.class);
            }

            /**
             * Returns null when the key is absent or the outer text is not a JSON object.
             */
            public static SecondListBean objectFromData(String str, String key) {

                try {
                    JSONObject jsonObject = new JSONObject(str);

                    return new Gson().fromJson(jsonObject.getString(key), SecondListBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            /**
             * Returns a new empty list when the key is absent or the outer text is not a JSON
             * object.
             */
            public static List<SecondListBean> arraySecondListBeanFromData(String str, String key) {

                try {
                    JSONObject jsonObject = new JSONObject(str);

                    Type listType = new TypeToken<ArrayList<SecondListBean>>() {
                    }.getType();

                    return new Gson().fromJson(jsonObject.getString(key), listType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return new ArrayList<>();

            }

            /**
             * The declared return type is Object even though the field holds an ErrorResponse, so
             * callers must cast the result to use its members.
             */
            public Object getAlertDialog() {
                return alertDialog;
            }

            public String getDescription() {
                return description;
            }

            public String getDescriptionAll() {
                return descriptionAll;
            }

            public String getDescriptionFirstButTotal() {
                return descriptionFirstButTotal;
            }

            public String getPointCost() {
                return pointCost;
            }

            public String getPointName() {
                return pointName;
            }

            public int getPointType() {
                return pointType;
            }

            /**
             * A missing hasEnoughPoint key reads as false.
             */
            public boolean isHasEnoughPoint() {
                return hasEnoughPoint;
            }

            public void setAlertDialog(ErrorResponse alertDialog) {
                this.alertDialog = alertDialog;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setDescriptionAll(String descriptionAll) {
                this.descriptionAll = descriptionAll;
            }

            public void setDescriptionFirstButTotal(String descriptionFirstButTotal) {
                this.descriptionFirstButTotal = descriptionFirstButTotal;
            }

            public void setHasEnoughPoint(boolean hasEnoughPoint) {
                this.hasEnoughPoint = hasEnoughPoint;
            }

            public void setPointCost(String pointCost) {
                this.pointCost = pointCost;
            }

            public void setPointName(String pointName) {
                this.pointName = pointName;
            }

            public void setPointType(int pointType) {
                this.pointType = pointType;
            }
        }

        /**
         * Element type for the list under key "1"; its fields and keys match SecondListBean.
         */
        @Keep
        public static class FirstListBean {

            @SerializedName("pointCost")
            private String pointCost;
            @SerializedName("pointName")
            private String pointName;
            @SerializedName("hasEnoughPoint")
            private boolean hasEnoughPoint;
            @SerializedName("pointType")
            private int pointType;
            @SerializedName("descriptionFirstButTotal")
            private String descriptionFirstButTotal;
            @SerializedName("description")
            private String description;
            @SerializedName("descriptionAll")
            private String descriptionAll;
            @SerializedName("alertDialog")
            private ErrorResponse alertDialog;

            public static List<FirstListBean> arrayFirstListBeanFromData(String str) {

                Type listType = new TypeToken<ArrayList<FirstListBean>>() {
                }.getType();

                return new Gson().fromJson(str, listType);
            }

            public static FirstListBean objectFromData(String str) {

                return new Gson().fromJson(str, FirstListBean.class);
            }

            /**
             * Returns null when the key is absent or the outer text is not a JSON object.
             */
            public static FirstListBean objectFromData(String str, String key) {

                try {
                    JSONObject jsonObject = new JSONObject(str);

                    return new Gson().fromJson(jsonObject.getString(key), FirstListBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            /**
             * Returns a new empty list when the key is absent or the outer text is not a JSON
             * object.
             */
            public static List<FirstListBean> arrayFirstListBeanFromData(String str, String key) {

                try {
                    JSONObject jsonObject = new JSONObject(str);

                    Type listType = new TypeToken<ArrayList<FirstListBean>>() {
                    }.getType();

                    return new Gson().fromJson(jsonObject.getString(key), listType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return new ArrayList<>();

            }

            /**
             * The return type is Object here too, so callers need a cast to ErrorResponse.
             */
            public Object getAlertDialog() {
                return alertDialog;
            }

            public String getDescription() {
                return description;
            }

            public String getDescriptionAll() {
                return descriptionAll;
            }

            public String getDescriptionFirstButTotal() {
                return descriptionFirstButTotal;
            }

            public String getPointCost() {
                return pointCost;
            }

            public String getPointName() {
                return pointName;
            }

            public int getPointType() {
                return pointType;
            }

            public boolean isHasEnoughPoint() {
                return hasEnoughPoint;
            }

            public void setAlertDialog(ErrorResponse alertDialog) {
                this.alertDialog = alertDialog;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setDescriptionAll(String descriptionAll) {
                this.descriptionAll = descriptionAll;
            }

            public void setDescriptionFirstButTotal(String descriptionFirstButTotal) {
                this.descriptionFirstButTotal = descriptionFirstButTotal;
            }

            public void setHasEnoughPoint(boolean hasEnoughPoint) {
                this.hasEnoughPoint = hasEnoughPoint;
            }

            public void setPointCost(String pointCost) {
                this.pointCost = pointCost;
            }

            public void setPointName(String pointName) {
                this.pointName = pointName;
            }

            public void setPointType(int pointType) {
                this.pointType = pointType;
            }
        }
    }
}
