/*
 * Models the response part of a gatwriter XML message. It offers only getters, so JAXB fills it
 * through field access during unmarshalling. It carries an error code, constant and message, a
 * status, the uid and value, an amount, a stationary flag, an excess list and a locker string.
 */
package hr.taltalix.pos.dto;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "gatwriter")
@XmlAccessorType(XmlAccessType.FIELD)
public class GartResponse {

    @XmlAttribute(name = "id")
    private String id;

    @XmlElement(name = "errorcode")
    private Integer errorCode;

    @XmlElement(name = "errorconst")
    private String errorConst;

    @XmlElement(name = "errormessage")
    private String errorMessage;

    @XmlElement(name = "status")
    private Integer status;

    @XmlElement(name = "uid")
    private String uid;

    @XmlElement(name = "value")
    private String value;

    /**
     * amount starts at 0, so getAmount returns 0 rather than null when the response has no amount
     * element.
     */
    @XmlElement(name = "amount")
    private Long amount = 0L;

    @XmlElement(name = "isstationary")
    private Integer stationary;

    /**
     * Each excess element sits inside an excesslist wrapper element. The field starts null and is
     * set only when JAXB reads that wrapper, so callers of getEcessList must handle null.
     */
    @XmlElement(name = "excess")
    @XmlElementWrapper(name = "excesslist")
    private List<Excess> ecessList;

    @XmlElement(name = "locker")
    private String locker;

    public String getId() {
        return id;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public String getErrorConst() {
        return errorConst;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Integer getStatus() {
        return status;
    }

    public String getUid() {
        return uid;
    }

    public String getValue() {
        return value;
    }

    public Long getAmount() {
        return amount;
    }

    public Integer getStationary() {
        return stationary;
    }

    public List<Excess> getEcessList() {
        return ecessList;
    }

    public String getLocker() {
        return locker;
    }
}
