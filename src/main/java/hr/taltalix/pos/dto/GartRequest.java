/*
 * Models the request body of a gatwriter XML message. JAXB writes each field as an element under
 * the name in its annotation, except id, which becomes an attribute of the root. Callers fill the
 * fields through setters. The id constructor sets that attribute, and the no-argument constructor
 * lets JAXB create instances.
 */
package hr.taltalix.pos.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "gatwriter")
@XmlAccessorType(XmlAccessType.FIELD)
public class GartRequest {

    @XmlAttribute(name = "id")
    private String id;

    /**
     * mid starts as "MIF" on every new instance and is sent with that value unless setMid replaces
     * it.
     */
    @XmlElement(name = "mid")
    private String mid = "MIF";

    @XmlElement(name = "uid")
    private String uid;

    /**
     * A field left null, such as amount when setAmount is never called, produces no element in the
     * marshalled XML.
     */
    @XmlElement(name = "amount")
    private Integer amount;

    @XmlElement(name = "serviceid")
    private String serviceId;

    @XmlElement(name = "value")
    private String value;

    @XmlElement(name = "dataid")
    private String dataId;

    @XmlElement(name = "ms")
    private Integer ms;

    @XmlElement(name = "led")
    private Integer led;

    @XmlElement(name = "allowlocker")
    private Integer allowLocker;

    public GartRequest(String id) {
        this.id = id;
    }

    public GartRequest() {

    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public void setMs(Integer ms) {
        this.ms = ms;
    }

    public void setLed(Integer led) {
        this.led = led;
    }

    public void setAllowLocker(Integer allowLocker) {
        this.allowLocker = allowLocker;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }
}
