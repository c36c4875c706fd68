/*
 * Maps an excess XML element holding a serviceid string and a decimal quantity. It has only
 * getters, so its values come from JAXB filling the fields directly during unmarshalling.
 */
package hr.taltalix.pos.dto;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "excess")
@XmlAccessorType(XmlAccessType.FIELD)
public class Excess {

    @XmlElement(name = "serviceid")
    private String serviceId;

    @XmlElement(name = "quantity")
    private BigDecimal quantity;

    public String getServiceId() {
        return serviceId;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }
}
