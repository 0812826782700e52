package remind;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of coverRemind: whether to remind the member that a ticket/pass card deduction failed, and where to send them.
 */
public class CoverRemindResponse {

    /**
     * Keys missing from the answer leave the booleans false and the strings null, so an empty
     * answer means no reminder.
     */
    @SerializedName("shouldShow")
    private boolean shouldShow;
    @SerializedName("deductType")
    private String deductType;
    @SerializedName("programId")
    private String programId;
    @SerializedName("goToMyPage")
    private boolean goToMyPage;
    @SerializedName("passCard")
    private boolean passCard;
    @SerializedName("term")
    private boolean term;

    public boolean shouldShow() {
        return shouldShow;
    }

    public String getDeductType() {
        return deductType;
    }

    public String getProgramId() {
        return programId;
    }

    public boolean isGoToMyPage() {
        return goToMyPage;
    }

    public boolean isPassCard() {
        return passCard;
    }

    public boolean isTerm() {
        return term;
    }
}
