// Stand-in for the POS program that loads this plug-in (not the POS's own code): collects cash-register log entries and saves them on finish.
package hr.taltalix.common;

import hr.taltalix.pos.data.KasaLog;
import hr.taltalix.pos.data.persistence.PosLogPrintService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A prototype bean: addLog collects, finish saves what was collected into the PosLogPrintService
 * and empties the processor.
 */
public class LogProcessor {
    private static final Log LOG = LogFactory.getLog(LogProcessor.class);

    private PosLogPrintService posLogPrintService;
    private final List<KasaLog> logs = new ArrayList<>();

    public void setPosLogPrintService(PosLogPrintService posLogPrintService) {
        this.posLogPrintService = posLogPrintService;
    }

    public void addLog(KasaLog log) {
        logs.add(log);
    }

    public void finish() {
        for (KasaLog log : logs) {
            posLogPrintService.saveKasaLog(log);
            LOG.info("Spremljen log: " + log);
        }
        logs.clear();
    }
}
