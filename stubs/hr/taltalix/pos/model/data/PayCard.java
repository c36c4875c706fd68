// Stand-in for the POS program that loads this plug-in (not the POS's own code): a payment card (number and amount) that goes with a prepaid item.
package hr.taltalix.pos.model.data;

import java.math.BigDecimal;

public class PayCard {
    private String brojKartice;
    private BigDecimal iznosNaKartici;

    public String getBrojKartice() {
        return brojKartice;
    }

    public void setBrojKartice(String brojKartice) {
        this.brojKartice = brojKartice;
    }

    public BigDecimal getIznosNaKartici() {
        return iznosNaKartici;
    }

    public void setIznosNaKartici(BigDecimal iznosNaKartici) {
        this.iznosNaKartici = iznosNaKartici;
    }
}
