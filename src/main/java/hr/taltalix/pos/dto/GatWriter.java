/*
 * Wraps a request and a response under one gatwriter element, as child elements named request and
 * response. The one-argument constructor sets only the request. The response has no setter and is
 * filled only by JAXB, which uses the no-argument constructor when reading.
 */
package hr.taltalix.pos.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "gatwriter")
@XmlAccessorType(XmlAccessType.FIELD)
public class GatWriter {

    @XmlElement(name = "response")
    private GartResponse gartnerResponse;

    @XmlElement(name = "request")
    private GartRequest gartnerRequest;

    public GatWriter(GartRequest gartnerRequest) {
        this.gartnerRequest = gartnerRequest;
    }

    public GatWriter() {

    }

    public GartResponse getGartnerResponse() {
        return gartnerResponse;
    }

    public GartRequest getGartnerRequest() {
        return gartnerRequest;
    }
}
