// Stand-in for the POS program that loads this plug-in (not the POS's own code): builds QR code requests.
package hr.taltalix.pos.fiskalizacija.hr.factory;

import hr.taltalix.pos.fiskalizacija.hr.IIIFiskalQRKodRequest;

public class QrKodRequestFactory {
    private static final QrKodRequestFactory FACTORY = new QrKodRequestFactory();

    private QrKodRequestFactory() {
    }

    public static QrKodRequestFactory getFactory() {
        return FACTORY;
    }

    public IIIFiskalQRKodRequest buildQrKodReqest(String tekst) {
        return new IIIFiskalQRKodRequest(tekst);
    }
}
