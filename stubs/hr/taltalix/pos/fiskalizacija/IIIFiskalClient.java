// Stand-in for the POS program that loads this plug-in (not the POS's own code): the fiscal service client, here only making QR code images.
package hr.taltalix.pos.fiskalizacija;

import hr.taltalix.pos.fiskalizacija.hr.IIIFiskalQRKodRequest;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IIIFiskalClient {
    private static final Log LOG = LogFactory.getLog(IIIFiskalClient.class);
    private static final int SIZE = 200;

    /**
     * A QR code of the request's text as a PNG image, Base64-encoded. An empty or missing text
     * fails (zxing's IllegalArgumentException).
     */
    public String generateQRKodImage(IIIFiskalQRKodRequest request) throws WriterException, IOException {
        BitMatrix matrix = new QRCodeWriter().encode(request.getTekst(), BarcodeFormat.QR_CODE, SIZE, SIZE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        MatrixToImageWriter.writeToStream(matrix, "PNG", png);
        LOG.debug("QR kod za '" + request.getTekst() + "': " + png.size() + " bajtova PNG");
        return Base64.encodeBase64String(png.toByteArray());
    }
}
