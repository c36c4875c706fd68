// Stand-in for the POS program that loads this plug-in (not the POS's own code): a bill printer bean: its printer names and whether it is the default one.
package hr.taltalix.pos.print;

public class RacunPrinter {
    private boolean defaultPrinter;
    private String[] printerNames = new String[0];

    public boolean isDefaultPrinter() {
        return defaultPrinter;
    }

    public void setDefaultPrinter(boolean defaultPrinter) {
        this.defaultPrinter = defaultPrinter;
    }

    public String[] getPrinterNames() {
        return printerNames;
    }

    public void setPrinterNames(String[] printerNames) {
        this.printerNames = printerNames;
    }
}
