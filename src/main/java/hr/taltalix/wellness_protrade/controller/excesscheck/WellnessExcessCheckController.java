/*
 * Declares what a wellness excess-check controller offers: reading a card, returning the bill,
 * card number and check items, reporting whether clearing is allowed, and clearing, which may
 * throw PluginException.
 */
package hr.taltalix.wellness_protrade.controller.excesscheck;

import hr.taltalix.common.model.event.PluginException;
import hr.taltalix.pos.data.Racun;
import hr.taltalix.pos.data.Stavka;
import hr.taltalix.wellness_protrade.controller.data.WellnessCheckStavka;

import java.util.Collection;
import java.util.List;

public interface WellnessExcessCheckController {
    void readCard();

    Racun getRacun();

    String getBrojKartice();

    Collection<WellnessCheckStavka> getWellnessStavke();

    boolean isCanClearExcess();

    void obrisiPrekoracenja() throws PluginException;

    List<Stavka> getStavke(Racun currentRacun);
}
