/*
 * Callback that receives a signed count with booking ids, which may be null or empty, or a cancel.
 */
package app.booking.signdialog;

import java.util.ArrayList;

public interface BookingSignListener {
    void onSigned(int count, ArrayList<String> ids);
    void onCancel();
}
