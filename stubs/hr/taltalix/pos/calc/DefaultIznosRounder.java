// Stand-in for the POS program that loads this plug-in (not the POS's own code): rounds amounts half up to a number of decimals.
package hr.taltalix.pos.calc;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DefaultIznosRounder implements IznosRounder {
    private final int decimale;

    public DefaultIznosRounder(int decimale) {
        this.decimale = decimale;
    }

    @Override
    public BigDecimal round(BigDecimal iznos) {
        return iznos.setScale(decimale, RoundingMode.HALF_UP);
    }
}
