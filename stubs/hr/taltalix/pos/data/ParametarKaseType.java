// Stand-in for the POS program that loads this plug-in (not the POS's own code): the external systems a till works with.
package hr.taltalix.pos.data;

public enum ParametarKaseType {
    GANTNER
}
