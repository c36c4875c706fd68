/*
 * Shows a bill's items in a WellnessLeftRight so they can be split across target lists. setRacun
 * loads the valid items through the injected StavkaService and seeds both tables. The LeftRight is
 * built once, lazily, with quantity, name and price columns, a renderer that right-aligns numbers
 * and an ordering by redni broj. The custom action button is enabled only while exactly one left
 * row is selected. Both injected fields start null, so setStavkaService must come before setRacun
 * and setStavkaFactory before any partial move.
 */
package hr.taltalix.wellness_protrade.old;

import hr.taltalix.common.ui.table.DynamicTableModel;
import hr.taltalix.common.utilities.TextFormatter;
import hr.taltalix.common.utilities.UtilitiesText;
import hr.taltalix.pos.data.Racun;
import hr.taltalix.pos.data.Stavka;
import hr.taltalix.pos.data.StavkaService;
import hr.taltalix.pos.model.StavkaFactory;
import hr.taltalix.pos.ui.LeftRight;
import hr.taltalix.pos.ui.naplata.NaplataPluginPanel;
import hr.taltalix.pos.wellness_protrade.model.WellnessStorageListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.text.DecimalFormat;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class WellnessNaplataPluginPanel extends JPanel implements
		NaplataPluginPanel {

	private static final ResourceBundle BUNDLE = UtilitiesText
			.getResourceBundleForName("Wellness");
	private static final DecimalFormat KOLICINA_FORMAT = TextFormatter
			.getCurrencyFormat(3);
	private static final DecimalFormat CURRENCY_FORMAT = TextFormatter
			.getCurrencyFormat(2);

	/**
	 * Package-visible so WellnessLeftRight can make the copies it needs when splitting quantities.
	 */
	StavkaFactory stavkaFactory;

	/**
	 * Assigned only in getLetfRight; package-visible because WellnessLeftRight.customAction
	 * reaches the selection and new-target button through it.
	 */
	LeftRight<Stavka> letfRight;

	/**
	 * The same set is passed to the LeftRight constructor as its object collection.
	 */
	private HashSet<Stavka> stavke = new HashSet<Stavka>();
	private StavkaService stavkaService;

	public WellnessNaplataPluginPanel() {
		setName("Wellness");
		layoutComponents();
	}

	public void setRacun(Racun racun) {

		// The field is the collection handed to the LeftRight.
		stavke.clear();
		List<Stavka> validneStavke = stavkaService.findValidneStavke(racun);

		List<Stavka> lijevo = new LinkedList<>();
		List<Stavka> desno = new LinkedList<>();
		for (Stavka stavka : validneStavke) {
			// Whole-number items start on the right. A distribution quantity above one queues that
			// many minus one copies on the left, so 3 gives one right row and two left copies;
			// intValue truncates, so 2.7 counts as 2. Fractional items go only to the left.
			if (stavka.isKolicinaInteger()) {
				desno.add(stavka);
				if (stavka.getRaspodjelaKolicina().intValue() > 1) {
					for (int i = 1; i < stavka.getRaspodjelaKolicina()
							.intValue(); i++) {
						lijevo.add(new Stavka(stavka));
					}
				}
			} else {
				lijevo.add(stavka);
			}
		}

		getLetfRight().setObjects(lijevo, desno);

	}

	public Object getResult() {

		return null;
	}

	public Class getPreNaplataListenerClass() {
		return WellnessStorageListener.class;
	}

	/**
	 * getLetfRight must run first, because setCustomActionButton reads the letfRight field
	 * directly and would hit null.
	 */
	private void layoutComponents() {

		setLayout(new BorderLayout());
		add(getLetfRight());
		setCustomActionButton();
	}

	/**
	 * Enabling the button only for a single left selection matches customAction, which throws when
	 * the count is not one.
	 */
	private void setCustomActionButton() {
		letfRight.getCustomActionButton().setVisible(true);
		letfRight.getCustomActionButton().setText(
				BUNDLE.getString("label.raspodijeliStavku"));
		ListSelectionListener listSelectionListener = new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				letfRight.getCustomActionButton().setEnabled(
						letfRight.getLeftSelectedRowsCount() == 1);
			}
		};
		letfRight.addSelectionListenerToLeftTable(listSelectionListener);
	}

	private LeftRight<Stavka> getLetfRight() {
		if (letfRight != null) {
			return letfRight;
		}
		final String[] cols = new String[] {
				BUNDLE.getString("label.kolicina"),
				BUNDLE.getString("label.naziv"),
				BUNDLE.getString("label.cijena") };

		DynamicTableModel.ObjectToRow stavkaToRow = new DynamicTableModel.ObjectToRow() {

			// Columns are matched by header text rather than by position. An index past the header
			// array gives an empty string, and an unmatched header gives null.
			public Object getValue(Object rowObject, int col) {
				if (col >= cols.length) {
					return "";
				}
				Stavka stavka = (Stavka) rowObject;
				if (BUNDLE.getString("label.kolicina").equals(cols[col])) {
					return KOLICINA_FORMAT.format(stavka.getKolicina());
				} else if (BUNDLE.getString("label.naziv").equals(cols[col])) {
					return stavka.getNaziv();
				} else if (BUNDLE.getString("label.cijena").equals(cols[col])) {
					return CURRENCY_FORMAT.format(stavka.getIznos());
				}

				return null;
			}
		};

		TableCellRenderer tableCellRenderer = new DefaultTableCellRenderer() {

			@Override
			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus,
					int row, int column) {
				// DefaultTableCellRenderer reuses one component for every cell, so alignment is
				// reset to left on each call. Without this, the right alignment of quantity and
				// price cells would carry over to the name column.
				setHorizontalAlignment(SwingConstants.LEFT);
				if (column < cols.length) {
					if (BUNDLE.getString("label.kolicina").equals(
							cols[column])
							|| cols[column].equals(BUNDLE
									.getString("label.cijena")))
						setHorizontalAlignment(SwingConstants.RIGHT);
				}
				return super.getTableCellRendererComponent(table, value,
						isSelected, hasFocus, row, column);
			}
		};

		// stavke je u globalnom scope-u
		Comparator<Stavka> stavkeComparator = new Comparator<Stavka>() {
			// Sorts ascending by redni broj; equal numbers compare as equal.
			public int compare(Stavka s1, Stavka s2) {
				return Integer.compare(s1.getRedniBroj(), s2.getRedniBroj());
			}
		};

		// The allowSplit argument is true, and the shared stavke set becomes the object
		// collection.
		letfRight = new WellnessLeftRight(this,
				stavkaToRow, cols, stavke, 
				stavkeComparator, tableCellRenderer, 
				BUNDLE.getString("label.prebaciKolicinu"), true,
				BUNDLE.getString("label.preostaleStavkeRc"),
				BUNDLE.getString("label.stavkeNovogRc"));
		return letfRight;
	}

	public void setStavkaFactory(StavkaFactory stavkaFactory) {
		this.stavkaFactory = stavkaFactory;
	}

	public void setStavkaService(StavkaService stavkaService) {
		this.stavkaService = stavkaService;
	}

}
