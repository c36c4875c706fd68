// Stand-in for the POS program that loads this plug-in (not the POS's own code): the POS application and its start.
package hr.taltalix.pos;

import hr.taltalix.common.ErrorManager;
import hr.taltalix.common.LogPrintProcessor;
import hr.taltalix.common.LogProcessor;
import hr.taltalix.plaf.touchscreen.TouchscreenOptionDialog;
import hr.taltalix.persistence.AkcijaKonobaraService;
import hr.taltalix.pos.data.AkcijaKase;
import hr.taltalix.pos.data.Artikal;
import hr.taltalix.pos.data.ArtikalCjenika;
import hr.taltalix.pos.data.ArtikalCjenikaService;
import hr.taltalix.pos.data.ArtikalService;
import hr.taltalix.pos.data.Cjenik;
import hr.taltalix.pos.data.DetaljNaplate;
import hr.taltalix.pos.data.Funkcija;
import hr.taltalix.pos.data.Kasa;
import hr.taltalix.pos.data.Konobar;
import hr.taltalix.pos.data.NaplataRacuna;
import hr.taltalix.pos.data.ParametarKaseType;
import hr.taltalix.pos.data.ParametarService;
import hr.taltalix.pos.data.PoreznaGrupa;
import hr.taltalix.pos.data.PrintParametri;
import hr.taltalix.pos.data.Racun;
import hr.taltalix.pos.data.RacunService;
import hr.taltalix.pos.data.Stavka;
import hr.taltalix.pos.data.StavkaService;
import hr.taltalix.pos.data.VrstaNaplate;
import hr.taltalix.pos.data.persistence.PosLogPrintService;
import hr.taltalix.pos.fiskalizacija.IIIFiskalClient;
import hr.taltalix.pos.model.IskoristenjeKolicineStavkeProcessor;
import hr.taltalix.pos.model.KasaController;
import hr.taltalix.pos.model.NaplataPluginAction;
import hr.taltalix.pos.model.PosKonfiguracijaProcessor;
import hr.taltalix.pos.model.RacuniController;
import hr.taltalix.pos.model.StavkaFactory;
import hr.taltalix.pos.model.event.naplata.PostNaplataListener;
import hr.taltalix.pos.model.event.naplata.PreNaplataListener;
import hr.taltalix.pos.model.funkcije.AddStavkaRacunaFunkcija;
import hr.taltalix.pos.model.funkcije.PromjenaJedinicneCijeneStavkeFunkcija;
import hr.taltalix.pos.plugins.ConfigurablePlugin;
import hr.taltalix.pos.plugins.model.PluginConfigurationProcessor;
import hr.taltalix.pos.print.RacunPrinter;
import hr.taltalix.wizard.WizardStepPanel;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.io.ClassPathResource;

/**
 * The POS (bean kagApplication) and its start. Usage:
 * <pre>
 * KagApplication [--data FILE] JOB...
 * </pre>
 * The jobs run in order, as a cashier's presses: racun=ID makes bill ID the current one; config
 * shows the configuration step of each configurable plug-in; naplata pays the current bill with the
 * Narukvica payment button; any other word is a function's naziv, run when it can be. After each
 * job the current bill is printed. The data file (default stubs/pos-data.txt) describes its own
 * layout.
 */
public class KagApplication {
    private static final Log LOG = LogFactory.getLog(KagApplication.class);
    private static final String PLUGIN_BEANS = "wellness-plugin.xml";

    private ApplicationContext applicationContext;
    private KasaController kasaController;
    private RacuniController racuniController;
    private JFrame mainWindow;
    private final PosUIManager posUIManager = new PosUIManager();

    /**
     * Gives components the POS's touch-screen look.
     */
    public static class PosUIManager {
        private static final float FONT_SIZE = 18f;

        public void setLookAndFeel(JComponent component) {
            component.setFont(component.getFont().deriveFont(FONT_SIZE));
        }
    }

    public ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    public Object getBean(String name) {
        return applicationContext.getBean(name);
    }

    /**
     * The POS main window, or null when there is no screen.
     */
    public Frame getMainWindow() {
        return mainWindow;
    }

    public Frame getPosMainWindow() {
        return mainWindow;
    }

    public PosUIManager getPosUIManager() {
        return posUIManager;
    }

    public KasaController getKasaController() {
        return kasaController;
    }

    public RacuniController getRacuniController() {
        return racuniController;
    }

    public Kasa getKasa() {
        return kasaController.getKasa();
    }

    public Long getKasaId() {
        return getKasa().getId();
    }

    public static void main(String[] args) throws Exception {
        String dataFile = "stubs/pos-data.txt";
        List<String> jobs = new ArrayList<>(Arrays.asList(args));
        int dataIndex = jobs.indexOf("--data");
        if (dataIndex >= 0) {
            dataFile = jobs.get(dataIndex + 1);
            jobs.subList(dataIndex, dataIndex + 2).clear();
        }
        KagApplication application = new KagApplication();
        application.start(Path.of(dataFile));
        for (String job : jobs) {
            application.runJob(job);
        }
        if (application.mainWindow != null) {
            application.mainWindow.dispose();
        }
        ((GenericApplicationContext) application.applicationContext).close();
        System.exit(0);
    }

    // ------------------------------------------------------------------ start

    private final RacunService racunService = new RacunService();
    private final StavkaService stavkaService = new StavkaService();
    private final ArtikalService artikalService = new ArtikalService();
    private final ArtikalCjenikaService artikalCjenikaService = new ArtikalCjenikaService();
    private final ParametarService parametarService = new ParametarService();
    private final AkcijaKonobaraService akcijaKonobaraService = new AkcijaKonobaraService();
    private final StavkaFactory stavkaFactory = new StavkaFactory();
    private NaplataPluginAction narukvicaAction;
    private PosNaplataScreen naplataScreen;

    private void start(Path dataFile) throws IOException, InvocationTargetException, InterruptedException {
        kasaController = new KasaController();
        kasaController.setArtikalCjenikaService(artikalCjenikaService);
        racuniController = new RacuniController();
        racuniController.setKasaController(kasaController);
        racuniController.setRacunService(racunService);
        racuniController.setArtikalCjenikaService(artikalCjenikaService);
        racuniController.setAkcijaKonobaraService(akcijaKonobaraService);
        stavkaService.setRacunService(racunService);
        readData(dataFile);

        if (!GraphicsEnvironment.isHeadless()) {
            SwingUtilities.invokeAndWait(() -> {
                mainWindow = new JFrame("POS " + getKasa().getNaziv());
                mainWindow.add(new JLabel("Blagajna " + getKasa().getSifra() + ", konobar "
                        + racuniController.getKonobar().getKonobarPodaci(), SwingConstants.CENTER));
                mainWindow.setSize(1024, 768);
                mainWindow.setVisible(true);
                ErrorManager.setParentWindow(mainWindow);
            });
        }

        GenericApplicationContext context = new GenericApplicationContext();
        registerHostBeans(context);
        if (new ClassPathResource(PLUGIN_BEANS).exists()) {
            new XmlBeanDefinitionReader(context).loadBeanDefinitions("classpath:" + PLUGIN_BEANS);
        } else {
            LOG.warn("Nema " + PLUGIN_BEANS + " na classpathu: dodatak nije učitan");
        }
        context.refresh();
        applicationContext = context;

        List<Funkcija> funkcije = new ArrayList<>(context.getBeansOfType(Funkcija.class).values());
        racuniController.setFunkcije((List) funkcije);
        racuniController.setPreNaplataListeners(new ArrayList<>(context.getBeansOfType(PreNaplataListener.class).values()));
        racuniController.setPostNaplataListeners(new ArrayList<>(context.getBeansOfType(PostNaplataListener.class).values()));

        for (NaplataPluginAction action : context.getBeansOfType(NaplataPluginAction.class).values()) {
            if ("Narukvica".equals(action.getValue(NaplataPluginAction.NAME))) {
                narukvicaAction = action;
            }
        }
        if (narukvicaAction != null) {
            naplataScreen = new PosNaplataScreen();
            narukvicaAction.setKasaController(kasaController);
            narukvicaAction.setRacuniController(racuniController);
            narukvicaAction.setNaplataRacunaContainer(naplataScreen);
            narukvicaAction.addNaplataListener(e -> racuniController.naplati(naplataScreen.getRacun(),
                    naplataScreen.getNaplataRacuna(), narukvicaAction.getVrstaNaplate()));
        }
        List<String> nazivi = new ArrayList<>();
        funkcije.forEach(f -> nazivi.add(f.getNaziv()));
        System.out.println("POS: kasa " + getKasa().getSifra() + ", funkcije " + nazivi);
    }

    private void registerHostBeans(GenericApplicationContext context) {
        PosLogPrintService posLogPrintService = new PosLogPrintService();
        context.registerBean("kagApplication", KagApplication.class, () -> this);
        context.registerBean("racunService", RacunService.class, () -> racunService);
        context.registerBean("stavkaService", StavkaService.class, () -> stavkaService);
        context.registerBean("artikalService", ArtikalService.class, () -> artikalService);
        context.registerBean("artikalCjenikaService", ArtikalCjenikaService.class, () -> artikalCjenikaService);
        context.registerBean("parametarService", ParametarService.class, () -> parametarService);
        context.registerBean("akcijaKonobaraService", AkcijaKonobaraService.class, () -> akcijaKonobaraService);
        context.registerBean("posLogPrintService", PosLogPrintService.class, () -> posLogPrintService);
        context.registerBean("iskoristenjeKolicineStavkeProcessor", IskoristenjeKolicineStavkeProcessor.class, () -> {
            IskoristenjeKolicineStavkeProcessor processor = new IskoristenjeKolicineStavkeProcessor();
            processor.setRacunService(racunService);
            return processor;
        });
        context.registerBean("logProcessor", LogProcessor.class, () -> {
            LogProcessor processor = new LogProcessor();
            processor.setPosLogPrintService(posLogPrintService);
            return processor;
        }, definition -> definition.setScope("prototype"));
        context.registerBean("logPrintProcessor", LogPrintProcessor.class, () -> {
            LogPrintProcessor processor = new LogPrintProcessor();
            processor.setPosLogPrintService(posLogPrintService);
            return processor;
        }, definition -> definition.setScope("prototype"));
        context.registerBean("fiskalClient", IIIFiskalClient.class, IIIFiskalClient::new);
        context.registerBean("racunPrinter", RacunPrinter.class, () -> {
            RacunPrinter printer = new RacunPrinter();
            printer.setDefaultPrinter(true);
            printer.setPrinterNames(new String[] {"POS-PRINTER"});
            return printer;
        });
        context.registerBean("stavkaFactory", StavkaFactory.class, () -> stavkaFactory);
        context.registerBean("izradaRacunaAkcija", AkcijaKase.class, () -> new AkcijaKase("IZRADA_RACUNA"));
        context.registerBean("ADD_STAVKA_RACUNA", AddStavkaRacunaFunkcija.class, () -> {
            AddStavkaRacunaFunkcija funkcija = new AddStavkaRacunaFunkcija("ADD_STAVKA_RACUNA");
            funkcija.setStavkaFactory(stavkaFactory);
            return funkcija;
        });
        context.registerBean("CIJENA_STAVKE", PromjenaJedinicneCijeneStavkeFunkcija.class,
                () -> new PromjenaJedinicneCijeneStavkeFunkcija("CIJENA_STAVKE"));
    }

    /**
     * The payment screen of the bill being paid, for the plug-in's payment button.
     */
    private class PosNaplataScreen implements NaplataPluginAction.NaplataRacunaContainer {
        private Racun racun;
        private NaplataRacuna naplataRacuna;

        void open(Racun racunZaNaplatu) {
            this.racun = racunZaNaplatu;
            this.naplataRacuna = new NaplataRacuna(kasaController.getDefaultVrstaNaplate(), racunZaNaplatu.getTotal());
        }

        @Override
        public Racun getRacun() {
            return racun;
        }

        @Override
        public NaplataRacuna getNaplataRacuna() {
            return naplataRacuna;
        }

        @Override
        public void updateStavke(List<Stavka> stavke) {
            System.out.println("Naplata: " + stavke.size() + " stavki, za platiti " + racun.getTotal());
        }
    }

    // ------------------------------------------------------------------ jobs

    private void runJob(String job) throws InterruptedException {
        System.out.println();
        System.out.println("=== " + job);
        try {
            SwingUtilities.invokeAndWait(() -> doJob(job));
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            cause.printStackTrace(System.out);
            String poruka = cause.getMessage() != null ? cause.getMessage() : cause.toString();
            System.out.println("Greška: " + poruka);
            if (!GraphicsEnvironment.isHeadless()) {
                try {
                    SwingUtilities.invokeAndWait(() -> TouchscreenOptionDialog.showMessageDialog(mainWindow, poruka));
                } catch (InvocationTargetException ignored) {
                    LOG.error("Poruka nije prikazana", ignored.getCause());
                }
            }
        }
        printRacun(racuniController.getRacun());
    }

    private void doJob(String job) {
        if (job.startsWith("racun=")) {
            Racun racun = racunService.findById(Long.valueOf(job.substring("racun=".length())));
            if (racun == null) {
                System.out.println("Račun " + job.substring("racun=".length()) + " ne postoji");
            } else {
                racuniController.setRacun(racun);
            }
        } else if (job.equals("config")) {
            List<ConfigurablePlugin> plugins = new ArrayList<>(applicationContext.getBeansOfType(ConfigurablePlugin.class).values());
            plugins.sort(Comparator.comparing(ConfigurablePlugin::getRedniBroj));
            for (ConfigurablePlugin plugin : plugins) {
                configure(plugin);
            }
        } else if (job.equals("naplata")) {
            naplata();
        } else if (racuniController.canExecuteFunkcija(job, "FUNKCIJA")) {
            racuniController.executeFunkcija(job, "FUNKCIJA");
        } else {
            System.out.println("Funkcija " + job + " se sada ne može izvršiti");
        }
    }

    private void configure(ConfigurablePlugin plugin) {
        PluginConfigurationProcessor processor = plugin.createProcessor();
        WizardStepPanel panel = plugin.getConfigurationPanel(processor, null);
        PosKonfiguracijaProcessor settings = new PosKonfiguracijaProcessor(getKasa());
        processor.setKasa(getKasa());
        panel.readSettings(settings);
        int answer = JOptionPane.showConfirmDialog(mainWindow, panel, panel.getStepLabel(),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (answer == JOptionPane.OK_OPTION) {
            panel.storeSettings(settings);
            if (processor.canFinish()) {
                processor.doProcessorStuff();
                System.out.println("Postavke spremljene: " + panel.getStepLabel());
            } else {
                System.out.println("Postavke se ne mogu spremiti: " + panel.getStepLabel());
            }
        } else {
            processor.cancel();
            System.out.println("Postavke odbačene: " + panel.getStepLabel());
        }
    }

    private void naplata() {
        Racun racun = racuniController.getRacun();
        if (narukvicaAction == null) {
            System.out.println("Nema gumba Narukvica za naplatu");
        } else if (racun == null || !racun.isOtvoren()) {
            System.out.println("Nema otvorenog računa za naplatu");
        } else {
            naplataScreen.open(racun);
            narukvicaAction.actionPerformed(new ActionEvent(narukvicaAction, ActionEvent.ACTION_PERFORMED, "Narukvica"));
        }
    }

    private void printRacun(Racun racun) {
        if (racun == null) {
            System.out.println("Nema trenutnog računa");
            return;
        }
        System.out.println("Račun " + racun.getId() + " (br. " + racun.getRedniBrojRacuna() + "): "
                + (racun.isStorniran() ? "storniran" : racun.isOtvoren() ? "otvoren" : "zatvoren")
                + ", total " + racun.getTotal()
                + ", vanjski sustav " + (racun.getVanjskiSustav() == null ? "-" : racun.getVanjskiSustav())
                + ", prepaid kartica " + (racun.getPrepaidCard() == null ? "-" : racun.getPrepaidCard()));
        for (Stavka stavka : racun.getStavke()) {
            Artikal artikal = artikalCjenikaService.findArtikalByArtikalCjenikaId(stavka.getArtikalCjenikaId());
            System.out.println("  " + stavka.getRedniBroj() + ". " + artikal.getSifra() + " " + stavka.getNaziv()
                    + ", količina " + stavka.getKolicina() + ", cijena " + stavka.getJedinicnaCijena()
                    + ", iznos " + stavka.getIznos() + ", iskorišteno " + stavka.getIskoristenaKolicina()
                    + (stavka.isPrepaidOznakaProizvoda() ? ", prepaid tip " + stavka.getPrepaidTip() : "")
                    + (stavka.isStornirana() ? ", stornirana" : ""));
        }
        for (NaplataRacuna naplata : racun.getNaplate()) {
            System.out.println("  Naplata " + naplata.getVrstaNaplate().getNaziv() + " " + naplata.getIznos()
                    + " " + naplata.getDetalji());
        }
    }

    // ------------------------------------------------------------------ data file

    private void readData(Path dataFile) throws IOException {
        Kasa kasa = null;
        Cjenik cjenik = null;
        Racun racun = null;
        long artikalCjenikaId = 0;
        SimpleDateFormat datumFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        int lineNumber = 0;
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            lineNumber++;
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\s+");
            try {
                switch (f[0]) {
                    case "kasa":
                        kasa = new Kasa(Long.valueOf(f[1]), f[2], rest(f, 5));
                        kasa.setDozvoljenUnos(Boolean.parseBoolean(f[3]));
                        kasa.setZabranjenRadSOtvorenimRacunima(Boolean.parseBoolean(f[4]));
                        kasa.setDatum(new java.util.Date());
                        kasa.setPrintParametri(new PrintParametri());
                        kasaController.setKasa(kasa);
                        break;
                    case "vrstaNaplate":
                        kasa.setDefaultVrstaNaplate(new VrstaNaplate(Long.valueOf(f[1]), rest(f, 3), Integer.parseInt(f[2])));
                        break;
                    case "konobar":
                        racuniController.setKonobar(new Konobar(Long.valueOf(f[1]), kasa.getId(), f[2], f[3], rest(f, 4)));
                        break;
                    case "dozvola":
                        akcijaKonobaraService.addAkcija(racuniController.getKonobar().getId(), f[1]);
                        break;
                    case "parametar":
                        parametarService.setString(f[1], f[2]);
                        break;
                    case "cjenik":
                        cjenik = new Cjenik(Long.valueOf(f[1]), kasa.getId(), f[2], rest(f, 3));
                        artikalCjenikaService.save(cjenik);
                        if (kasa.getDefaultCjenikId() == null) {
                            kasa.setDefaultCjenikId(cjenik.getId());
                        }
                        break;
                    case "artikal":
                        Artikal artikal = artikalService.findBySifra(f[1]);
                        if (artikal == null) {
                            artikal = new Artikal((long) artikalService.findAll().size() + 1, f[1], rest(f, 4), rest(f, 4),
                                    new PoreznaGrupa(), false, null, null, BigDecimal.ZERO, artikalService.findAll().size() + 1);
                            artikalService.save(artikal);
                        }
                        Integer prepaidTip = f[3].equals("-") ? null : Integer.valueOf(f[3]);
                        artikalCjenikaService.save(new ArtikalCjenika(++artikalCjenikaId, cjenik, artikal, new BigDecimal(f[2]), prepaidTip));
                        break;
                    case "racun":
                        racun = new Racun();
                        racun.setId(Long.valueOf(f[1]));
                        racun.setOtvoren(f[2].equals("otvoren"));
                        racun.setDatumVrijeme(datumFormat.parse(f[3] + " " + f[4]));
                        racun.setKasaId(kasa.getId());
                        racun.setCjenikId(kasa.getDefaultCjenikId());
                        racun.setKonobarId(racuniController.getKonobar().getId());
                        for (int i = 5; i < f.length; i++) {
                            if (f[i].equals("gantner")) {
                                racun.setVanjskiSustav(ParametarKaseType.GANTNER);
                            } else if (f[i].startsWith("kartica=")) {
                                racun.setPrepaidCard(f[i].substring("kartica=".length()));
                            } else {
                                throw new IllegalArgumentException("nepoznato: " + f[i]);
                            }
                        }
                        racunService.save(racun);
                        break;
                    case "stavka":
                        ArtikalCjenika artikalCjenika = artikalCjenikaService.findByCjenikAndSifra(
                                artikalCjenikaService.findCjenikById(racun.getCjenikId()), f[1]);
                        Stavka stavka = stavkaFactory.create(artikalCjenika, new BigDecimal(f[2]));
                        for (int i = 3; i < f.length; i++) {
                            if (f[i].startsWith("cijena=")) {
                                stavka.setJedinicnaCijena(new BigDecimal(f[i].substring("cijena=".length())));
                            } else if (f[i].startsWith("iskoristeno=")) {
                                stavka.setIskoristenaKolicina(Integer.valueOf(f[i].substring("iskoristeno=".length())));
                            } else if (f[i].equals("prepaid")) {
                                stavka.setPrepaidOznakaProizvoda(true);
                                stavka.setPrepaidTip(artikalCjenika.getPrepaidTip());
                            } else {
                                throw new IllegalArgumentException("nepoznato: " + f[i]);
                            }
                        }
                        racun.addStavka(stavka);
                        racunService.save(racun);
                        break;
                    case "naplata":
                        NaplataRacuna naplata = new NaplataRacuna(kasa.getDefaultVrstaNaplate(), racun.getTotal());
                        for (int i = 1; i < f.length; i++) {
                            String[] detalj = f[i].split("=", 2);
                            naplata.addDetalj(new DetaljNaplate(detalj[0], detalj[1]));
                        }
                        racun.addNaplata(naplata);
                        break;
                    default:
                        throw new IllegalArgumentException("nepoznat zapis " + f[0]);
                }
            } catch (RuntimeException | ParseException e) {
                throw new IllegalArgumentException(dataFile + ":" + lineNumber + ": " + line + ": " + e, e);
            }
        }
    }

    private static String rest(String[] fields, int from) {
        return String.join(" ", Arrays.copyOfRange(fields, from, fields.length));
    }
}
