// Stand-in for the POS program that loads this plug-in (not the POS's own code): collects print log entries and saves them on finish.
package hr.taltalix.common;

import hr.taltalix.pos.data.LogPrint;
import hr.taltalix.pos.data.persistence.PosLogPrintService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A prototype bean: addLog collects, finish saves what was collected into the PosLogPrintService
 * and empties the processor.
 */
public class LogPrintProcessor {
    private static final Log LOG = LogFactory.getLog(LogPrintProcessor.class);

    private PosLogPrintService posLogPrintService;
    private final List<LogPrint> logs = new ArrayList<>();

    public void setPosLogPrintService(PosLogPrintService posLogPrintService) {
        this.posLogPrintService = posLogPrintService;
    }

    public void addLog(LogPrint log) {
        logs.add(log);
    }

    public void finish() {
        for (LogPrint log : logs) {
            posLogPrintService.saveLogPrint(log);
            LOG.info("Spremljen log ispisa: " + log);
        }
        logs.clear();
    }
}
