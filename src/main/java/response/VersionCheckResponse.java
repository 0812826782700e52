package response;

import com.google.gson.annotations.SerializedName;

// checkVersion answer: {"latestVersion": true if the sent version is the newest, "forceUpdate": true if an update is required}
public class VersionCheckResponse {

    @SerializedName("latestVersion")
    private boolean latestVersion;
    @SerializedName("forceUpdate")
    private boolean forceUpdate;

    public boolean isLatestVersion() {
        return latestVersion;
    }

    /**
     * This is the negation of latestVersion, so a missing key (false) also reads as a new version.
     */
    public boolean hasNewVersion() {
        return !latestVersion;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }
}
