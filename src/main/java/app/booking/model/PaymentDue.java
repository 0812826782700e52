/*
 * Gson model naming an item and its due date, with the date kept as an unparsed string.
 */
package app.booking.model;

import com.google.gson.annotations.SerializedName;

public class PaymentDue {
    public String getDueDate() {
        return dueDate;
    }

    public String getName() {
        return name;
    }

    @SerializedName("name")
    private String name;

    @SerializedName("dueDate")
    private String dueDate;
}
