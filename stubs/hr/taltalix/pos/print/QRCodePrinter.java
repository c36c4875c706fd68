// Stand-in for the POS program that loads this plug-in (not the POS's own code): prints a QR code image, here as a PNG file.
package hr.taltalix.pos.print;

import hr.taltalix.pos.data.PrintParametri;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * print() writes the image as a PNG file named after the text, in the folder of the system
 * property pos.print.dir (default target/print), and prints the file's path to standard output.
 * A second print of the same text overwrites the file.
 */
public class QRCodePrinter {
    private static final Log LOG = LogFactory.getLog(QRCodePrinter.class);

    private final PrintParametri printParametri;
    private final String tekst;
    private final byte[] slika;
    private String[] printerNames = new String[0];

    public QRCodePrinter(PrintParametri printParametri, String tekst, byte[] slika) {
        this.printParametri = printParametri;
        this.tekst = tekst;
        this.slika = slika;
    }

    public void setPrinterNames(String[] printerNames) {
        this.printerNames = printerNames;
    }

    public void print() {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(slika));
            if (image == null) {
                throw new IOException("Podaci za QR kod '" + tekst + "' nisu slika");
            }
            Path dir = Paths.get(System.getProperty("pos.print.dir", "target/print"));
            Files.createDirectories(dir);
            Path file = dir.resolve(tekst.replaceAll("[^A-Za-z0-9._-]", "_") + ".png");
            ImageIO.write(image, "PNG", file.toFile());
            LOG.info("QR kod '" + tekst + "' ispisan na " + Arrays.toString(printerNames) + ": " + file.toAbsolutePath());
            System.out.println("QR kod " + tekst + " ispisan (" + String.join(", ", printerNames) + "): "
                    + file.toAbsolutePath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
