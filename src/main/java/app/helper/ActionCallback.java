package app.helper;

/**
 * Callback of AlertDialogHelper and ErrorDialog.
 */
public interface ActionCallback {
    /**
     * A button was clicked.
     *
     * @param dialog the AlertDialogHelper
     * @param view   the clicked button (a TextView; tags R.id.tag_first / tag_second hold its action and target)
     */
    void onAction(Object dialog, Object view);

    /** The dialog was cancelled without a button. */
    void onCancel();
}
