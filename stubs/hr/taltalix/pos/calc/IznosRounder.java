// Stand-in for the POS program that loads this plug-in (not the POS's own code): rounds amounts.
package hr.taltalix.pos.calc;

import java.math.BigDecimal;

public interface IznosRounder {

    BigDecimal round(BigDecimal iznos);
}
