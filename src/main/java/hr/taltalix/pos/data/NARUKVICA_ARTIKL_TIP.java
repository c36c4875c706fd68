/*
 * Enumerates three constants, each paired with a fixed rbr value, 1 through 3 in declaration
 * order.
 */
package hr.taltalix.pos.data;

public enum NARUKVICA_ARTIKL_TIP {
    GANTNER_ARTIKL(1), LOCKER(2), PREPAID(3);
    private int rbr;

    NARUKVICA_ARTIKL_TIP(int rbr) {
        this.rbr = rbr;
    }

    public int getRbr() {
        return rbr;
    }
}
