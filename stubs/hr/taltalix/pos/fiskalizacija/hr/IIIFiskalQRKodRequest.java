// Stand-in for the POS program that loads this plug-in (not the POS's own code): a request for a QR code image of a text.
package hr.taltalix.pos.fiskalizacija.hr;

public class IIIFiskalQRKodRequest {
    private final String tekst;

    public IIIFiskalQRKodRequest(String tekst) {
        this.tekst = tekst;
    }

    public String getTekst() {
        return tekst;
    }
}
