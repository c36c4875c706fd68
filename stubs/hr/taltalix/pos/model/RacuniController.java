// Stand-in for the POS program that loads this plug-in (not the POS's own code): the cashier's screen: the current bill, its items and the functions.
package hr.taltalix.pos.model;

import hr.taltalix.persistence.AkcijaKonobaraService;
import hr.taltalix.pos.data.ArtikalCjenika;
import hr.taltalix.pos.data.ArtikalCjenikaService;
import hr.taltalix.pos.data.Cjenik;
import hr.taltalix.pos.data.Funkcija;
import hr.taltalix.pos.data.Kasa;
import hr.taltalix.pos.data.Konobar;
import hr.taltalix.pos.data.NaplataRacuna;
import hr.taltalix.pos.data.Racun;
import hr.taltalix.pos.data.RacunService;
import hr.taltalix.pos.data.Stavka;
import hr.taltalix.pos.data.UserException;
import hr.taltalix.pos.data.VrstaNaplate;
import hr.taltalix.pos.model.event.naplata.PostNaplataListener;
import hr.taltalix.pos.model.event.naplata.PostNaplataVanjskiSustavEvent;
import hr.taltalix.pos.model.event.naplata.PreNaplataListener;
import hr.taltalix.pos.model.event.naplata.PreNaplataPluginEvent;
import hr.taltalix.pos.model.functionarguments.FunctionArguments;
import hr.taltalix.pos.model.functionarguments.builders.impl.AddStavkaRacunaFunkcijaArgumentsBuilder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The cashier's screen of one till and waiter: the current bill and its selected item (the last
 * one added), the functions by name, and the payment of a bill.
 */
public class RacuniController {
    private static final Log LOG = LogFactory.getLog(RacuniController.class);

    private KasaController kasaController;
    private Konobar konobar;
    private RacunService racunService;
    private ArtikalCjenikaService artikalCjenikaService;
    private AkcijaKonobaraService akcijaKonobaraService;
    private final Map<String, Funkcija<?, ?>> funkcije = new LinkedHashMap<>();
    private List<PreNaplataListener> preNaplataListeners = new ArrayList<>();
    private List<PostNaplataListener> postNaplataListeners = new ArrayList<>();
    private Racun racun;
    private Stavka stavka;

    public void setKasaController(KasaController kasaController) {
        this.kasaController = kasaController;
    }

    public void setKonobar(Konobar konobar) {
        this.konobar = konobar;
    }

    public void setRacunService(RacunService racunService) {
        this.racunService = racunService;
    }

    public void setArtikalCjenikaService(ArtikalCjenikaService artikalCjenikaService) {
        this.artikalCjenikaService = artikalCjenikaService;
    }

    public void setAkcijaKonobaraService(AkcijaKonobaraService akcijaKonobaraService) {
        this.akcijaKonobaraService = akcijaKonobaraService;
    }

    /**
     * The functions the cashier can call, each under its naziv.
     */
    public void setFunkcije(Collection<? extends Funkcija<?, ?>> funkcije) {
        this.funkcije.clear();
        for (Funkcija<?, ?> funkcija : funkcije) {
            this.funkcije.put(funkcija.getNaziv(), funkcija);
        }
    }

    public void setPreNaplataListeners(List<PreNaplataListener> preNaplataListeners) {
        this.preNaplataListeners = preNaplataListeners;
    }

    public void setPostNaplataListeners(List<PostNaplataListener> postNaplataListeners) {
        this.postNaplataListeners = postNaplataListeners;
    }

    public Kasa getKasa() {
        return kasaController.getKasa();
    }

    public Konobar getKonobar() {
        return konobar;
    }

    public Racun getRacun() {
        return racun;
    }

    /**
     * Makes the bill the current one; none of its items is selected.
     */
    public void setRacun(Racun racun) {
        this.racun = racun;
        this.stavka = null;
    }

    /**
     * The current bill's items, or an empty list without a bill.
     */
    public List<Stavka> getStavke() {
        return racun == null ? Collections.emptyList() : racun.getStavke();
    }

    /**
     * The selected item: the one added last.
     */
    public Stavka getStavka() {
        return stavka;
    }

    /**
     * The current bill's price list, or the till's default one.
     */
    public Cjenik getCjenik() {
        if (racun != null && racun.getCjenikId() != null) {
            return artikalCjenikaService.findCjenikById(racun.getCjenikId());
        }
        return kasaController.getDefaultCjenik();
    }

    /**
     * Whether the waiter may do the action.
     */
    public boolean findCanDo(String akcija) {
        return akcijaKonobaraService.canDo(konobar, akcija);
    }

    public boolean canChangePopust() {
        return findCanDo("PROMJENA_POPUSTA");
    }

    /**
     * The screen works on open bills unless a closed bill is the current one.
     */
    public boolean isOtvoreniRacuniMode() {
        return racun == null || racun.isOtvoren();
    }

    public boolean canExecuteFunkcija(String naziv, String tip) {
        return canExecuteFunkcija(naziv, tip, null);
    }

    /**
     * Whether the function exists and is enabled with these arguments (a fresh builder's when
     * null).
     */
    public boolean canExecuteFunkcija(String naziv, String tip, FunctionArguments arguments) {
        Funkcija<?, ?> funkcija = funkcije.get(naziv);
        if (funkcija == null) {
            return false;
        }
        setArguments(funkcija, arguments);
        return funkcija.isEnabled(this);
    }

    public void executeFunkcija(String naziv, String tip) throws UserException {
        executeFunkcija(naziv, tip, null);
    }

    /**
     * Runs the function with these arguments (a fresh builder's when null); tip says where the call
     * came from, e.g. "FUNKCIJA".
     */
    public void executeFunkcija(String naziv, String tip, FunctionArguments arguments) throws UserException {
        Funkcija<?, ?> funkcija = funkcije.get(naziv);
        if (funkcija == null) {
            throw new UserException("Funkcija " + naziv + " ne postoji");
        }
        setArguments(funkcija, arguments);
        LOG.info("Funkcija " + naziv + " (" + tip + ")");
        funkcija.execute(this);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void setArguments(Funkcija funkcija, FunctionArguments arguments) {
        funkcija.setFunctionArguments(arguments != null ? arguments : funkcija.createDefaultArguments());
    }

    /**
     * Opens a new bill on the till's default price list and makes it the current one.
     */
    public void createRacun(String tip, Integer brojGostiju) throws UserException {
        if (!findCanDo("IZRADA_RACUNA")) {
            throw new UserException("Konobar ne smije izraditi račun");
        }
        if (getKasa().isZabranjenRadSOtvorenimRacunima() && racunService.countOtvoreniRacuni(konobar) > 0) {
            throw new UserException("Konobar već ima otvoreni račun");
        }
        Racun novi = new Racun();
        novi.setKasaId(getKasa().getId());
        novi.setCjenikId(kasaController.getDefaultCjenik().getId());
        novi.setKonobarId(konobar.getId());
        novi.setDatumVrijeme(new Date());
        novi.setBrojGostiju(brojGostiju);
        racunService.save(novi);
        LOG.info("Novi račun " + novi.getId() + " (" + tip + ")");
        setRacun(novi);
    }

    /**
     * Whether all these articles (by code) can go on the current bill: it is open and has them in
     * its price list.
     */
    public boolean canAddArtikli(Map<String, BigDecimal> artikli) {
        if (racun == null || !racun.isOtvoren()) {
            return false;
        }
        Cjenik cjenik = getCjenik();
        for (String sifra : artikli.keySet()) {
            if (kasaController.getArtikalCjenikaBySifra(cjenik, sifra) == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Adds the article with this code from the bill's price list, through ADD_STAVKA_RACUNA.
     */
    public void addStavka(String sifra, BigDecimal kolicina) throws UserException {
        ArtikalCjenika artikalCjenika = kasaController.getArtikalCjenikaBySifra(getCjenik(), sifra);
        if (artikalCjenika == null) {
            throw new UserException("Artikal " + sifra + " nije u cjeniku");
        }
        executeFunkcija("ADD_STAVKA_RACUNA", "FUNKCIJA", AddStavkaRacunaFunkcijaArgumentsBuilder.getInstance()
                .withArtikalCjenika(artikalCjenika).withKolicina(kolicina).createArguments());
    }

    /**
     * Puts the item on the current bill, saves the bill and selects the item.
     */
    public void addStavka(Stavka novaStavka) {
        racun.addStavka(novaStavka);
        racunService.save(racun);
        this.stavka = novaStavka;
    }

    /**
     * Saves the current bill after one of its items changed.
     */
    public void updateStavka(Stavka promijenjena) {
        racunService.save(racun);
        this.stavka = promijenjena;
    }

    /**
     * Pays the bill: the pre-payment listeners run (any of them may stop the payment by throwing
     * or change the payment type), the bill is closed with the payment for its total, then the
     * post-payment listeners run.
     */
    public void naplati(Racun racunZaNaplatu, NaplataRacuna naplataRacuna, VrstaNaplate vrstaNaplate) {
        Map<Class, Object> argumentMap = new HashMap<>();
        argumentMap.put(Racun.class, racunZaNaplatu);
        argumentMap.put(NaplataRacuna.class, naplataRacuna);
        argumentMap.put(VrstaNaplate.class, vrstaNaplate);
        PreNaplataPluginEvent preEvent = new PreNaplataPluginEvent(racunZaNaplatu, naplataRacuna, vrstaNaplate, argumentMap);
        for (PreNaplataListener listener : preNaplataListeners) {
            boolean consumed = listener.handle(this, preEvent);
            LOG.info("Prije naplate: " + listener.getClass().getSimpleName() + (consumed ? " obradio" : " nije obradio"));
        }

        naplataRacuna.setVrstaNaplate(preEvent.getVrstaNaplate());
        naplataRacuna.setIznos(racunZaNaplatu.getTotal());
        racunZaNaplatu.addNaplata(naplataRacuna);
        racunZaNaplatu.setOtvoren(false);
        racunService.save(racunZaNaplatu);
        LOG.info("Račun " + racunZaNaplatu.getId() + " naplaćen: " + naplataRacuna.getIznos() + " " + naplataRacuna.getVrstaNaplate());

        PostNaplataVanjskiSustavEvent postEvent = new PostNaplataVanjskiSustavEvent(racunZaNaplatu, naplataRacuna);
        for (PostNaplataListener listener : postNaplataListeners) {
            listener.handle(this, postEvent);
        }
    }
}
