/*
 * Builds two side-by-side tables: the bill's items, each code looked up through
 * artikalCjenikaService, and a copy of the controller's cost-item list. The "Smanji količinu"
 * button asks the controller to lower the selected cost item and, on success, adds that item's
 * cijena to decreaseDebt, which callers read through getDecreaseDebt. The whole layout is built
 * once in the constructor, so the controller must already hold the racun, card number and both
 * item lists.
 */
package hr.taltalix.wellness_protrade.controller.comparator;

import hr.taltalix.common.ExceptionUtils;
import hr.taltalix.common.model.event.PluginException;
import hr.taltalix.common.ui.PosCommitCancelPanel;
import hr.taltalix.common.ui.table.DynamicTableModel;
import hr.taltalix.common.utilities.TextFormatter;
import hr.taltalix.common.utilities.UtilitiesDate;
import hr.taltalix.common.utilities.UtilitiesText;
import hr.taltalix.plaf.touchscreen.TouchscreenOptionDialog;
import hr.taltalix.pos.KagApplication;
import hr.taltalix.pos.data.ArtikalCjenikaService;
import hr.taltalix.pos.data.Racun;
import hr.taltalix.pos.data.Stavka;
import hr.taltalix.wellness_protrade.controller.data.WellnessCheckStavka;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Shows the card beside its newest valid bill: the bill's items on the left, the card's cost items
 * on the right. Lowering a cost item adds its price to the debt that a commit takes off the card.
 */
public class WellnessComparatorPanel extends PosCommitCancelPanel {
	private static final ResourceBundle BUNDLE = UtilitiesText.getResourceBundleForName("Wellness");

	private final WellnesComparatorController controller;
	private final ArtikalCjenikaService artikalCjenikaService;
	private JTable trosakTable;
	private DynamicTableModel<WellnessCheckStavka> trosakModel;
	private JPanel buttonsPanel;
	/**
	 * Starts at zero and only grows, by one item's cijena per accepted lowering; nothing in this
	 * class resets it.
	 */
	private BigDecimal decreaseDebt = BigDecimal.ZERO;

	public WellnessComparatorPanel(KagApplication application, WellnesComparatorController controller) {
		this.controller = controller;
		// Resolved once by bean name; the bill table's code column calls it for every rendering of
		// that cell.
		this.artikalCjenikaService = (ArtikalCjenikaService) application.getBean("artikalCjenikaService");
		layoutComponents();
	}

	private void layoutComponents() {
		setLayout(new BorderLayout(5, 5));
		// The header reads the bill's number and date, so racun must be non-null here.
		Racun racun = controller.getRacun();
		JPanel labels = new JPanel(new GridLayout(2, 1));
		labels.add(new JLabel("Broj narukvice: " + controller.getBrojKartice()));
		labels.add(new JLabel("Račun br. " + racun.getRedniBrojRacuna() + ", "
				+ UtilitiesDate.format(racun.getDatumVrijeme(), new SimpleDateFormat("dd.MM.yyyy. HH:mm"))));
		add(labels, BorderLayout.NORTH);

		DynamicTableModel<Stavka> stavkeModel = new DynamicTableModel<>(controller.getStavke(),
				new String[] { "Šifra", "Naziv", "Kol" }, (stavka, col) -> {
					if (col == 0) return artikalCjenikaService.findArtikalByArtikalCjenikaId(stavka.getArtikalCjenikaId()).getSifra();
					if (col == 1) return stavka.getNaziv();
					return TextFormatter.getCurrency(stavka.getKolicina(), 3);
				});
		// The card's own items, so a lowered quantity is the one that snimiStanje writes.
		trosakModel = new DynamicTableModel<>(new ArrayList<>(controller.getWellnessTrosakStavke()),
				new String[] { "Šifra", "Naziv", "Kol", "Cijena" }, (stavka, col) -> {
					if (col == 0) return stavka.getSifraArtikla();
					if (col == 1) return stavka.getNazivArtikla();
					if (col == 2) return TextFormatter.getCurrency(stavka.getKolicina(), 3);
					return TextFormatter.getCurrency(stavka.getCijena(), 2);
				});
		// The start calls can throw InterruptedException, which is rethrown unchecked so the
		// constructor declares no checked exception.
		try {
			stavkeModel.start();
			trosakModel.start();
		} catch (InterruptedException e) {
			throw ExceptionUtils.wrap(e);
		}
		trosakTable = new JTable(trosakModel);
		// Single selection keeps smanjiKolicinu acting on exactly one row.
		trosakTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		JPanel tables = new JPanel(new GridLayout(1, 2, 5, 5));
		tables.add(titled(new JTable(stavkeModel), BUNDLE.getString("title.odabirStavkiPanel.leftPanel")));
		tables.add(titled(trosakTable, BUNDLE.getString("title.odabirStavkiPanel.rightPanel")));
		add(tables, BorderLayout.CENTER);
	}

	private static JScrollPane titled(JTable table, String title) {
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setBorder(BorderFactory.createTitledBorder(title));
		return scrollPane;
	}

	/**
	 * Lowers the selected cost item by one; a quantity already at zero is refused with a message.
	 */
	private void smanjiKolicinu() {
		int row = trosakTable.getSelectedRow();
		// A return of -1 means no row is selected, so the button press does nothing.
		if (row < 0) {
			return;
		}
		// The view row is used directly as the model index, which matches because the table has no
		// sorter.
		WellnessCheckStavka stavka = trosakModel.getValueAt(row);
		try {
			controller.smanjiKolicinuOdabranogArtikla(stavka);
		} catch (PluginException e) {
			TouchscreenOptionDialog.showMessageDialog(e.getMessage());
			return;
		}
		// Added only after the controller accepted the change; two presses on an item with cijena
		// 3.50 give 7.00.
		decreaseDebt = decreaseDebt.add(stavka.getCijena());
		// Repaints just this row so the lowered quantity shows.
		trosakModel.fireTableRowsUpdated(row, row);
	}

	/**
	 * What the lowered units cost: the amount to take off the card's debt on commit.
	 */
	public BigDecimal getDecreaseDebt() {
		return decreaseDebt;
	}

	@Override
	protected boolean canCommit() {
		// Commit is always allowed; committing without any lowering leaves getDecreaseDebt at
		// zero.
		return true;
	}

	@Override
	protected boolean canCancel() {
		return true;
	}

	@Override
	protected JPanel getButtonsPanel() {
		// Built on first request and then cached, so the listener and buttons are added only once.
		if (null == buttonsPanel) {
			buttonsPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
			JButton smanjiButton = new JButton("Smanji količinu");
			smanjiButton.setName("smanji");
			smanjiButton.addActionListener(e -> smanjiKolicinu());
			buttonsPanel.add(smanjiButton);
			buttonsPanel.add(getOkButton());
			buttonsPanel.add(getCancelButton());
		}
		return buttonsPanel;
	}
}
