/*
 * Builds a TransmissionWrapper step by step. Each with-method stores one value and returns the
 * same builder for chaining. createTransmisionWrapper then passes every stored value to the
 * wrapper's full constructor. The builder keeps its own defaults for version, dateFormat and
 * source, while date, time, sequence and gatWriter start null.
 */
package hr.taltalix.pos.dto;

public class TransmisionWrapperBuilder {
    private GatWriter gatWriter;
    private String version = "1";
    private String date;
    private String dateFormat = "YYYY-MM-DD";
    private String time;
    private String sequence;
    private String source = "PT1";

    public static TransmisionWrapperBuilder aBuilder() {
        return new TransmisionWrapperBuilder();
    }

    private TransmisionWrapperBuilder() {
    }

    public TransmisionWrapperBuilder withGatWriter(GatWriter gatWriter) {
        this.gatWriter = gatWriter;
        return this;
    }

    public TransmisionWrapperBuilder withVersion(String version) {
        this.version = version;
        return this;
    }

    public TransmisionWrapperBuilder withDate(String date) {
        this.date = date;
        return this;
    }

    public TransmisionWrapperBuilder withDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
        return this;
    }

    public TransmisionWrapperBuilder withTime(String time) {
        this.time = time;
        return this;
    }

    public TransmisionWrapperBuilder withSequence(String sequence) {
        this.sequence = sequence;
        return this;
    }

    public TransmisionWrapperBuilder withSource(String source) {
        this.source = source;
        return this;
    }

    /**
     * Values never set on this builder are passed as null. They replace the wrapper's own field
     * defaults instead of keeping them, and JAXB then leaves those attributes out of the XML.
     */
    public TransmissionWrapper createTransmisionWrapper() {
        return new TransmissionWrapper(version, date, dateFormat, time, sequence, source, gatWriter);
    }
}
