package hr.taltalix.pos;

import gatwriter.GatWriterServer;
import hr.taltalix.pos.data.Racun;
import hr.taltalix.pos.data.RacunService;
import hr.taltalix.wellness_protrade.TestGatWriter;
import hr.taltalix.wellness_protrade.communication.GatWriterClient;
import hr.taltalix.wellness_protrade.communication.GatWriterConnectionProvider;
import hr.taltalix.wellness_protrade.service.GantnerWriteService;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;

import org.springframework.context.support.GenericApplicationContext;

/**
 * The POS as its start builds it (KagApplication's own start and job runner, called by
 * reflection), on t2-pos.txt and the GAT Writer stand-in, with a cashier who answers the dialogs:
 * each showing dialog takes the next queued answer (none queued: no / cancel / close); message
 * dialogs are confirmed and their texts, like every question's, are kept in {@link #shown}.
 */
public final class TestPos {
    public static final String DATA = "src/test/resources/t2-pos.txt";

    /** An answer to one dialog; pane is its JOptionPane, or null for another dialog. */
    public interface Answer {
        void answer(Dialog dialog, JOptionPane pane);
    }

    public final KagApplication app = new KagApplication();
    public final GatWriterServer server = TestGatWriter.server();
    public final List<String> shown = new CopyOnWriteArrayList<>();
    private final Deque<Answer> answers = new ConcurrentLinkedDeque<>();
    private final Set<Window> handled = Collections.newSetFromMap(new WeakHashMap<>());
    private final Timer timer = new Timer(40, e -> answerDialogs());

    public TestPos() throws Exception {
        Method start = KagApplication.class.getDeclaredMethod("start", Path.class);
        start.setAccessible(true);
        start.invoke(app, Path.of(DATA));
        timer.start();
    }

    public void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            timer.stop();
            if (null != app.getMainWindow()) {
                app.getMainWindow().dispose();
            }
        });
        ((GenericApplicationContext) app.getApplicationContext()).close();
    }

    /** Runs a job of the start: racun=ID, config, naplata or a function's name. */
    public TestPos run(String job) throws Exception {
        Method runJob = KagApplication.class.getDeclaredMethod("runJob", String.class);
        runJob.setAccessible(true);
        try {
            runJob.invoke(app, job);
        } catch (InvocationTargetException e) {
            throw (Exception) e.getCause();
        }
        return this;
    }

    public TestPos answer(Answer... next) {
        Collections.addAll(answers, next);
        return this;
    }

    public int answersLeft() {
        return answers.size();
    }

    public static Answer yes() {
        return (d, pane) -> pane.setValue(JOptionPane.YES_OPTION);
    }

    public static Answer no() {
        return (d, pane) -> pane.setValue(JOptionPane.NO_OPTION);
    }

    /** Puts the card on the reader, then says yes. */
    public Answer yesWith(String card) {
        return (d, pane) -> {
            server.putCardOnReader(card);
            pane.setValue(JOptionPane.YES_OPTION);
        };
    }

    /** Types the text into the dialog's text field and presses OK. */
    public static Answer type(String text) {
        return (d, pane) -> {
            all(d, JTextComponent.class).get(0).setText(text);
            if (null != pane) {
                pane.setValue(JOptionPane.OK_OPTION);
            } else {
                press(d, "commit");
            }
        };
    }

    /** Works on the dialog's content, then presses OK. */
    public static Answer ok(Consumer<Container> work) {
        return (d, pane) -> {
            work.accept(d);
            pane.setValue(JOptionPane.OK_OPTION);
        };
    }

    private void answerDialogs() {
        List<Dialog> showing = new ArrayList<>();
        for (Window w : Window.getWindows()) {
            if (w instanceof Dialog && w.isShowing() && !handled.contains(w)) {
                showing.add((Dialog) w);
            }
        }
        // an option pane opened over another dialog is the one waiting for the cashier
        showing.sort((a, b) -> Boolean.compare(all(a, JOptionPane.class).isEmpty(), all(b, JOptionPane.class).isEmpty()));
        for (Dialog dialog : showing) {
            handled.add(dialog);
            List<JOptionPane> panes = all(dialog, JOptionPane.class);
            JOptionPane pane = panes.isEmpty() ? null : panes.get(0);
            if (null != pane && pane.getMessage() instanceof String) {
                shown.add((String) pane.getMessage());
            }
            Answer answer;
            if (null != pane && pane.getOptionType() == JOptionPane.DEFAULT_OPTION) {
                answer = (d, p) -> p.setValue(JOptionPane.OK_OPTION);
            } else if (!answers.isEmpty()) {
                answer = answers.poll();
            } else if (null != pane) {
                answer = (d, p) -> p.setValue(JOptionPane.CLOSED_OPTION);
            } else {
                answer = (d, p) -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
            }
            // later, so that the timer keeps firing while the answer opens another modal dialog
            SwingUtilities.invokeLater(() -> answer.answer(dialog, pane));
            return;
        }
    }

    // ------------------------------------------------------------------ Swing

    public static <T extends Component> List<T> all(Component root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                found.addAll(all(child, type));
            }
        }
        return found;
    }

    public static Component named(Component root, String name) {
        for (Component c : all(root, Component.class)) {
            if (name.equals(c.getName())) {
                return c;
            }
        }
        throw new AssertionError("No component named " + name);
    }

    public static void press(Component root, String name) {
        ((AbstractButton) named(root, name)).doClick();
    }

    // ------------------------------------------------------------------ POS and card

    public <T> T bean(String name) {
        @SuppressWarnings("unchecked")
        T bean = (T) app.getBean(name);
        return bean;
    }

    public GatWriterClient client() {
        return bean("gartWriterClient");
    }

    public GantnerWriteService service() {
        return bean("gantnerWriteService");
    }

    public Racun racun(long id) {
        return this.<RacunService>bean("racunService").findById(id);
    }

    /** The card as the writer keeps it (getcardinfo): uid, active, debt, articles, excess, ... */
    public Map<String, String> info(String card) throws Exception {
        return fields(client().getCardInfo(card));
    }

    /** A QR ticket code (medium BR8) as the writer keeps it. */
    public Map<String, String> br8(String code) throws Exception {
        String reply = GatWriterConnectionProvider.getInstance().sendRequest(
                "<gatwriter><request id=\"getcardinfo\"><uid>" + code + "</uid><mid>BR8</mid></request></gatwriter>");
        return fields(client().parse(reply, "getcardinfo", "value"));
    }

    private static Map<String, String> fields(String info) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String field : info.split(";")) {
            String[] kv = field.split("=", 2);
            fields.put(kv[0], kv[1]);
        }
        return fields;
    }

    /** Gives the card a balance (credit) of the amount, which also makes it active. */
    public void balance(String card, String amount) throws Exception {
        client().setDebt(card, new BigDecimal(amount).movePointRight(2).negate());
    }

    public static File printDir() {
        return new File(System.getProperty("pos.print.dir", "target/print"));
    }

    /** The names (without .png) of the QR files printed since the time. */
    public static List<String> printedSince(long millis) {
        List<String> names = new ArrayList<>();
        File[] files = printDir().listFiles();
        for (File f : null == files ? new File[0] : files) {
            if (f.lastModified() >= millis) {
                names.add(f.getName().replace(".png", ""));
            }
        }
        Collections.sort(names);
        return names;
    }
}
