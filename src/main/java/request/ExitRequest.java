/*
 * Gson body for an exit. It has the entry body's code and pass card id, but a free-text remark in
 * place of the count.
 */
package request;

import com.google.gson.annotations.SerializedName;

public class ExitRequest {

    @SerializedName("code")
    private String code;
    @SerializedName("passcardId")
    private String passcardId;
    @SerializedName("remark")
    private String remark;

    public ExitRequest(String code, String passcardId, String remark) {
        this.code = code;
        this.passcardId = passcardId;
        this.remark = remark;
    }
}
