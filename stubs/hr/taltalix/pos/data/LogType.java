// Stand-in for the POS program that loads this plug-in (not the POS's own code): kinds of cash-register log entries.
package hr.taltalix.pos.data;

public enum LogType {
    GANTNER
}
