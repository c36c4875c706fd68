/*
 * A checked exception with a numeric code beside its message. The message-only constructor sets
 * code 0, the same number as GW_OK.
 */
package hr.taltalix.wellness_protrade.communication;

public class GatException extends Exception {

    private int code;

    public GatException(int code, String message) {
        super(message);
        this.code = code;
    }

    public GatException(String message) {
        super(message);
        code = 0;
    }

    public int getCode() {
        return code;
    }
}
