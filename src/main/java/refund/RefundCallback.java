/*
 * Reports the outcome of a cancellation request to whoever opened a refund dialog.
 */
package refund;

public interface RefundCallback {
    void onSuccess();

    void onFailure();
}
