// Stand-in for the POS program that loads this plug-in (not the POS's own code): keeps the cash-register logs and print logs in memory.
package hr.taltalix.pos.data.persistence;

import hr.taltalix.pos.data.KasaLog;
import hr.taltalix.pos.data.LogPrint;
import hr.taltalix.pos.data.LogType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class PosLogPrintService {
    private final List<KasaLog> kasaLogs = new ArrayList<>();
    private final List<LogPrint> logPrints = new ArrayList<>();

    public void saveKasaLog(KasaLog kasaLog) {
        kasaLogs.add(kasaLog);
    }

    public void saveLogPrint(LogPrint logPrint) {
        logPrints.add(logPrint);
    }

    /**
     * The print logs of one bill and type, oldest first; an empty list when there are none.
     */
    public List<LogPrint> findAllByRacunAndType(Long racunId, LogType tip) {
        return logPrints.stream()
                .filter(logPrint -> Objects.equals(logPrint.getRacunId(), racunId) && logPrint.getTip() == tip)
                .collect(Collectors.toList());
    }

    public List<KasaLog> getKasaLogs() {
        return Collections.unmodifiableList(kasaLogs);
    }

    public List<LogPrint> getLogPrints() {
        return Collections.unmodifiableList(logPrints);
    }
}
