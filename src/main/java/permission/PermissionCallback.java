package permission;

/**
 * Result of a runtime permission request made through PhoneDialer.request(...).
 */
public interface PermissionCallback {
    /**
     * Every requested permission was granted.
     */
    void onGranted();

    /**
     * At least one requested permission was refused.
     */
    void onDenied();

    /** The request was interrupted before the user answered. */
    void onCancelled();
}
