package app.core;

import api.ApiClient;

/**
 * App-wide start-up work done once the home screen is created: the API client.
 */
public class AppManager {

    /**
     * Created when the class loads, so getInstance needs no locking and always returns this one
     * object.
     */
    private static final AppManager instance = new AppManager();

    public static AppManager getInstance() {
        return instance;
    }

    /**
     * ApiClient.init() is also called before each request elsewhere.
     */
    public void init() {
        ApiClient.init();
    }
}
