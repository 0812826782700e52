package common;

/**
 * What is posted on the app's event bus: a code (500 = reload after the network came back).
 */
public class EventMessage {

    /**
     * Only the code is carried, so observers tell events apart by this value alone.
     */
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "EventMessage{code=" + code + "}";
    }
}
