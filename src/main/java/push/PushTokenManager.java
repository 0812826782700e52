package push;

/**
 * Holds the Firebase Cloud Messaging registration token of this device, as it is given.
 */
public class PushTokenManager {

    private static final PushTokenManager instance = new PushTokenManager();

    private String token = "";

    public static PushTokenManager getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        // null is stored as an empty string, so getToken never returns null.
        this.token = token == null ? "" : token;
    }
}
