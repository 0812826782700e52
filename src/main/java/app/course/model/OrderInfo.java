/*
 * Gson-mapped order record holding names, dates, amounts and status flags, exposed through getters
 * only and never changed by this code. Amounts and times are strings exactly as received, so any
 * formatting or parsing is up to the caller. Gson creates the object through the implicit
 * no-argument constructor, so int flags missing from the JSON stay 0 and changeCardPay stays
 * false. CoursePlanInfo and StoreOrderInfo extend it, and each adds its own fields on top.
 */
package app.course.model;

import com.google.gson.annotations.SerializedName;

public class OrderInfo {
    @SerializedName("projectName")
    private String projectName; //订单名称

    @SerializedName("orderNumber")
    private String orderNumber; //订单编号

    @SerializedName("purchaseWay")
    private String purchaseWay; //订购方式

    @SerializedName("nextPayTime")
    private String nextPayTime; //下期支付日期

    @SerializedName("purchaseTime")
    private String purchaseTime; //订单付款时间

    @SerializedName("price")
    private String price;

    @SerializedName("duration")
    private String duration; //计划期限时间

    @SerializedName("period")
    private String period; //计划期数

    @SerializedName("failPeriod")
    private String failPeriod;

    @SerializedName("payDueTimeText")
    private String payDueTimeText; //线上支付订单 过期时间提示信息

    @SerializedName("payUrl")
    private String payUrl; //线上支付订单 url

    @SerializedName("compensateNotice")
    private String compensateNotice;

    @SerializedName("changeCardNumber")
    private String changeCardNumber;

    @SerializedName("termFailPointId")
    private String termFailPointId; //期会员卡id

    /**
     * The key uses a lowercase f, unlike termFailPointId, and must match the JSON exactly.
     */
    @SerializedName("termfailPayment")
    private String termfailPayment; //期欠款金额

    /**
     * An integer flag rather than a boolean, and 0 when absent.
     */
    @SerializedName("unpaid")
    private int unpaid = 0; //欠款标识

    @SerializedName("changeCardPay")
    private boolean changeCardPay = false; //换卡付款标识

    /**
     * Kept as a raw integer code. This class gives no meaning to its values beyond the default of
     * 0.
     */
    @SerializedName("payStatus")
    private int payStatus = 0; // 订单支付状态

    /**
     * Defaults to 0 when the JSON omits it.
     */
    @SerializedName("onlinePaymentUnpaid")
    private int onlinePaymentUnpaid = 0; //线上支付订单欠款标志

    public String getChangeCardNumber() {
        return changeCardNumber;
    }

    public String getCompensateNotice() {
        return compensateNotice;
    }

    public String getDuration() {
        return duration;
    }

    public String getFailPeriod() {
        return failPeriod;
    }

    public String getNextPayTime() {
        return nextPayTime;
    }

    public int getOnlinePaymentUnpaid() {
        return onlinePaymentUnpaid;
    }

    public String getOrderNumber() {
        return this.orderNumber;
    }

    public String getPayDueTimeText() {
        return payDueTimeText;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public String getPeriod() {
        return period;
    }

    public String getPrice() {
        return price;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseWay() {
        return purchaseWay;
    }

    public String getTermFailPointId() {
        return termFailPointId;
    }

    public String getTermfailPayment() {
        return termfailPayment;
    }

    public int getUnpaid() {
        return unpaid;
    }

    public boolean isChangeCardPay() {
        return changeCardPay;
    }
}
