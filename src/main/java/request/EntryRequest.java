/*
 * Gson body for an entry: a code, a pass card id and a count. count is a primitive int, so it is
 * always present in the JSON.
 */
package request;

import com.google.gson.annotations.SerializedName;

public class EntryRequest {

    @SerializedName("code")
    private String code;
    @SerializedName("passcardId")
    private String passcardId;
    @SerializedName("count")
    private int count;

    public EntryRequest(String code, String passcardId, int count) {
        this.code = code;
        this.passcardId = passcardId;
        this.count = count;
    }
}
