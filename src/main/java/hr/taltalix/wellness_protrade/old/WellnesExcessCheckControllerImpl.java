/*
 * Reads a card through GartWriterClient and turns its excess records into WellnessCheckStavka rows
 * priced from the default price list. It then looks up a Racun for that card and the configured
 * Kasa through RacunService. readCard must run before the getters return data, because it fills
 * brojKartice, wellnessStavke and racun. obrisiPrekoracenja clears the card's excesses remotely
 * and calls readCard again to refresh that state. Collaborators come in through setters, and
 * client failures reach callers as PluginException.
 */
package hr.taltalix.wellness_protrade.old;

import hr.taltalix.common.model.event.PluginException;
import hr.taltalix.common.utilities.UtilitiesText;
import hr.taltalix.pos.KagApplication;
import hr.taltalix.pos.communication.CommunicationException;
import hr.taltalix.pos.data.ArtikalCjenika;
import hr.taltalix.pos.data.ArtikalService;
import hr.taltalix.pos.data.Kasa;
import hr.taltalix.pos.data.Racun;
import hr.taltalix.pos.data.RacunService;
import hr.taltalix.pos.data.Stavka;
import hr.taltalix.pos.data.StavkaService;
import hr.taltalix.pos.dto.Excess;
import hr.taltalix.wellness_protrade.communication.GartWriterClient;
import hr.taltalix.wellness_protrade.communication.GatException;
import hr.taltalix.wellness_protrade.controller.data.WellnessCheckStavka;
import hr.taltalix.wellness_protrade.controller.excesscheck.WellnessExcessCheckController;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

public class WellnesExcessCheckControllerImpl implements WellnessExcessCheckController {
    private static final ResourceBundle BUNDLE = UtilitiesText.getResourceBundleForName("WellnesController");

    /**
     * Card number from the last readCard; obrisiPrekoracenja uses it to choose which card to
     * clear.
     */
    private String brojKartice;

    private Racun racun;
    private List<WellnessCheckStavka> wellnessStavke;

    private Kasa kasa;

    private RacunService racunService;
    private ArtikalService artikalService;
    private KagApplication application;
    private boolean canClearExcess;

    private GartWriterClient gartWriterClient;
    private StavkaService stavkaService;

    /**
     * A null card number, an inactive card and a missing Racun are checked in that order, and each
     * ends in a PluginException with a bundle message. brojKartice is assigned before the checks,
     * and wellnessStavke before the Racun lookup, so after a failed read these fields can hold
     * values from that read.
     */
    @Override
    public void readCard() throws PluginException {
        try {
            brojKartice = gartWriterClient.getCardNumber();
            if (null != brojKartice) {
                if (gartWriterClient.isCardActive(brojKartice)) {
                    List<Excess> data = gartWriterClient.getExcessList(brojKartice);
                    generateStavke(data, gartWriterClient.getArtikliFromStorage(brojKartice));

                    racun = racunService.findNajnovijiValjaniZaDetaljNaplate(kasa, brojKartice);
                    if (null == racun) {
                        throw new PluginException(BUNDLE.getString("error.nePostojiRcZaKarticu") + " '" + brojKartice + "'!");
                    }
                } else {
                    throw new PluginException(BUNDLE.getString("error.karticaNijeAktivna"));
                }
            } else {
                throw new PluginException(BUNDLE.getString("error.greskaPriCitanjukartice"));
            }
        } catch (CommunicationException | GatException e) {
            throw new PluginException(e);
        }
    }

    /**
     * Replaces wellnessStavke with a new list on every call, so a null excess list leaves it empty
     * rather than null or stale.
     */
    private void generateStavke(List<Excess> data, String artiklFromStorage) {
        wellnessStavke = new LinkedList<>();
        if (data == null) {
            return;
        }
        for (Excess excess : data) {
            WellnessCheckStavka wellnessCheckStavka = new WellnessCheckStavka();
            String sifra = excess.getServiceId();
            wellnessCheckStavka.setSifraArtikla(sifra);
            ArtikalCjenika artikalCjenika = application.getKasaController().getArtikalCjenikaBySifra(application.getKasaController().getDefaultCjenik(), sifra);
            BigDecimal kolicina = excess.getQuantity();
            wellnessCheckStavka.setKolicina(kolicina);
            if (null != artikalCjenika) {
                wellnessCheckStavka.setNazivArtikla(artikalCjenika.getArtikal().getNaziv());
                // The price is a line total, not a unit price: quantity 3 with
                // getCijenaGartnerNulaKuna of 10.00 gives 30.00.
                wellnessCheckStavka.setCijena(artikalCjenika.getCijenaGartnerNulaKuna().multiply(kolicina));
            } else {
                wellnessCheckStavka.setNazivArtikla(BUNDLE.getString("label.nepostojeciArtikal"));
                // Articles missing from the default price list still appear, under the bundle text
                // label.nepostojeciArtikal at 0.01 per unit, so quantity 2 gives 0.02.
                wellnessCheckStavka.setCijena(BigDecimal.valueOf(0.01).multiply(kolicina));
            }
            // compareTo is used instead of equals, so both 0 and 0.00 count as zero and the row is
            // skipped; negative quantities are kept.
            if (wellnessCheckStavka.getKolicina().compareTo(BigDecimal.ZERO) != 0) {
                wellnessStavke.add(wellnessCheckStavka);
            }

        }
    }

    @Override
    public Racun getRacun() {
        return racun;
    }

    @Override
    public String getBrojKartice() {
        return brojKartice;
    }

    /**
     * Returns the internal list itself, which is null before the first readCard, so any change a
     * caller makes shows up in the controller.
     */
    @Override
    public Collection<WellnessCheckStavka> getWellnessStavke() {
        return wellnessStavke;
    }

    @Override
    public boolean isCanClearExcess() {
        return canClearExcess;
    }

    /**
     * Clears the excesses of the card from the last read, then reruns readCard, which fetches the
     * card number again through getCardNumber and rebuilds the rows and the Racun.
     */
    @Override
    public void obrisiPrekoracenja() throws PluginException {
        try {
            gartWriterClient.clearExcessList(brojKartice);
            readCard();
        } catch (CommunicationException e) {
            throw new PluginException(e);
        } catch (GatException e) {
            throw new PluginException(e);
        }
    }

    /**
     * Queries the Racun passed in and does not use the controller's own racun field.
     */
    @Override
    public List<Stavka> getStavke(Racun racun) {
        return stavkaService.findValidneStavke(racun);
    }

    public void setRacunService(RacunService racunService) {
        this.racunService = racunService;
    }

    public void setArtikalService(ArtikalService artikalService) {
        this.artikalService = artikalService;
    }

    public void setApplication(KagApplication application) {
        this.application = application;
    }

    public void setGartWriterClient(GartWriterClient gartWriterClient) {
        this.gartWriterClient = gartWriterClient;
    }

    public void setStavkaService(StavkaService stavkaService) {
        this.stavkaService = stavkaService;
    }
}
