/*
 * Models the outermost Transmission XML element. Six header values become attributes, and the
 * gatwriter message becomes its child element. The no-argument constructor keeps the field
 * defaults and lets JAXB create instances. The full constructor, which the builder calls,
 * overwrites every field, nulls included.
 */
package hr.taltalix.pos.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Transmission")
@XmlAccessorType(XmlAccessType.FIELD)
public class TransmissionWrapper {

    /**
     * The initial values in these field declarations take effect only on the no-argument
     * constructor path, for example when JAXB unmarshals a message that lacks one of the
     * attributes.
     */
    @XmlAttribute(name = "VERSION")
    private String version = "1";

    @XmlAttribute(name = "DATE")
    private String date = "2007-08-12";

    @XmlAttribute(name = "DATEFORMAT")
    private String dateFormat = "YYYY-MM-DD";

    @XmlAttribute(name = "TIME")
    private String time = "11:42";

    @XmlAttribute(name = "SEQUENCE")
    private String sequence = "123";

    @XmlAttribute(name = "SOURCE")
    private String source = "PT1";

    @XmlElement(name = "gatwriter")
    private GatWriter gatWriter;

    public TransmissionWrapper() {

    }

    public void setGatWriter(GatWriter gatWriter) {
        this.gatWriter = gatWriter;
    }

    public GatWriter getGatWriter() {
        return gatWriter;
    }

    public TransmissionWrapper(String version, String date, String dateFormat, String time, String sequence, String source, GatWriter gatWriter) {
        this.version = version;
        this.date = date;
        this.dateFormat = dateFormat;
        this.time = time;
        this.sequence = sequence;
        this.source = source;
        this.gatWriter = gatWriter;
    }
}
