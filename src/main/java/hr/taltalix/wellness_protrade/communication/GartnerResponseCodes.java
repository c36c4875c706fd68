/*
 * Lists the codes a GatWriter response can report, each with a fixed outcome type and message.
 * GW_OK alone has code 0 and type OK. Every ERROR code is positive and every WARNING code
 * negative, so the sign alone gives the outcome. Codes 11, 12 and 13 are the unspecified device,
 * database and XML cases. The three-digit codes refine them by hundreds: 1xx device, 2xx database,
 * 3xx XML. Codes 21 and 22 and -21 to -25 concern card state, services, guest types, data and debt
 * limits.
 */
package hr.taltalix.wellness_protrade.communication;

public enum GartnerResponseCodes {

    GW_OK(GartnerResponseType.OK, 0, "OK."),
            GW_ERROR(GartnerResponseType.ERROR, 1, "Unspecified error!"),
            GW_WARNING(GartnerResponseType.WARNING, -1, "Unspecified warning!"),
    GWE_DVC(GartnerResponseType.ERROR,      11, "Unspecified GatWriter Device Error!"),
    GWE_DB(GartnerResponseType.ERROR,       12, "Unspecified Database Error!"),
    GWE_XML(GartnerResponseType.ERROR,      13, "Unspecified XML Error!"),
    GWW_DVC(GartnerResponseType.WARNING,   -11, "Unspecified GatWriter Device Warning."),
    GWW_DB(GartnerResponseType.WARNING,    -12, "Unspecified Database Warning."),
    GWW_XML(GartnerResponseType.WARNING,   -13, "Unspecified XML Warning"),
    GWE_DVC_NOT_READY(GartnerResponseType.ERROR,    101, "GatWriter Device not ready!"),
    GWE_DVC_NO_CARD(GartnerResponseType.ERROR,      102, "No Card in GatWriter Device!"),
    GWE_DVC_READ_SEGMENT(GartnerResponseType.ERROR, 103, "GatWriter Device Segment read Error!"),
    GWE_DVC_WRITE_SEGMENT(GartnerResponseType.ERROR,104, "GatWriter Device Segment write Error!"),
    GWE_DVC_INVALID_CARD(GartnerResponseType.ERROR, 105, "GatWriter Device detected some other card than specified!"),
    GWE_DB_CONNECT(GartnerResponseType.ERROR,       201, "Error connecting to Database!"),
    GWE_DB_DISCONNECT(GartnerResponseType.ERROR,    202, "Error disconnecting from Database!"),
    GWE_DB_QUERY(GartnerResponseType.ERROR,         203, "Database Query Error!"),
    GWE_XML_PARSE(GartnerResponseType.ERROR,            301, "Error parsing XML!"),
    GWE_XML_NO_REQUEST_NODE(GartnerResponseType.ERROR,  302, "There is no request node in XML!"),
    GWE_XML_INVALID_REQUEST_ID(GartnerResponseType.ERROR, 303, "Invalid request id in XML!"),
    GWE_XML_NO_REQ_PARAM(GartnerResponseType.ERROR,     304, "Missing required parameter in XML!"),
    GWE_XML_BAD_REQ_PARAM(GartnerResponseType.ERROR,    305, "Badly formed required parameter in XML!"),
    GWE_CARD_NOT_ACTIVE(GartnerResponseType.ERROR,  21, "Card is not active - Operation not possible!"),
    GWE_LIMIT_BOUNCE(GartnerResponseType.ERROR,     22, "Limit would be exceeded - Operation not allowed!"),
    GWW_NO_SERVICE(GartnerResponseType.WARNING,     -21, "No Service with this Code."),
    GWW_NO_GUEST_TYPE(GartnerResponseType.WARNING,  -22, "No such Guest Type. Using default."),
    GWW_CARD_NOT_ACTIVE(GartnerResponseType.WARNING,  -23, "Card is not active."),
    GWW_NO_DATA(GartnerResponseType.WARNING,  -24, "No such Data available."),
    GWW_OVER_LIMIT(GartnerResponseType.WARNING, -25, "Debt exceeded the Limit.");

    /**
     * Lets code sort a response into success, failure or warning without checking individual
     * numbers.
     */
    enum GartnerResponseType {
        OK, ERROR, WARNING
    }

    private final GartnerResponseType type;
    /**
     * A boxed Integer, so compare codes with equals or intValue; == on two Integers compares
     * references and can fail for values outside the small cached range.
     */
    private final Integer code;
    private final String message;

    GartnerResponseCodes(GartnerResponseType type, Integer code, String message) {
        this.type = type;
        this.code = code;
        this.message = message;
    }

    public GartnerResponseType getType() {
        return type;
    }

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
