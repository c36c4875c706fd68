// Stand-in for the POS program that loads this plug-in (not the POS's own code): a till's print settings, handed to the printers.
package hr.taltalix.pos.data;

public class PrintParametri {
}
