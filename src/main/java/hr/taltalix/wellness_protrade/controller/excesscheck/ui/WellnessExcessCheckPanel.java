/*
 * Builds a read-only dialog panel that lists check items in a four-column table (code, name,
 * quantity, price) under a balance label and offers only an OK button. The constructor runs in a
 * fixed order: the cell renderer is created, the designer code builds the components, initialize
 * styles them, layoutComponents stretches the root panel, and readData fills the table and label.
 * Column widths are adjusted later on the event thread, after the model is in place.
 */
package hr.taltalix.wellness_protrade.controller.excesscheck.ui;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import hr.taltalix.common.ExceptionUtils;
import hr.taltalix.common.ui.PosCommitCancelPanel;
import hr.taltalix.common.ui.table.DynamicTableModel;
import hr.taltalix.common.ui.table.TableUtil;
import hr.taltalix.common.utilities.TextFormatter;
import hr.taltalix.pos.KagApplication;
import hr.taltalix.pos.data.Racun;
import hr.taltalix.wellness_protrade.controller.data.WellnessCheckStavka;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.math.BigDecimal;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;

public class WellnessExcessCheckPanel extends PosCommitCancelPanel {
	private boolean canClearExcess;
	private JPanel mainPanel;
	private JTable wellnessTable;
	private JLabel debtLabel;
	private JPanel buttonsPanel;
	private Racun racun;
	private DefaultTableCellRenderer defaultRenderer;

	public WellnessExcessCheckPanel(KagApplication application, Racun racun, boolean canClearExcess, List<WellnessCheckStavka> stavke, BigDecimal debt) {
		// Must exist before initialize, which installs it as the default Object renderer; a single
		// instance is reused for every cell, so each call resets the alignment: text columns 0 and
		// 1 left, numeric columns 2 and 3 right.
		this.defaultRenderer = new DefaultTableCellRenderer(){
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                // The superclass call sets the text, colours and selection highlight; returning
                // this hands back that same configured label.
                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

                switch (column) {
                    case 0: // SIFRA ARTIKLA
                    case 1: // NAZIV ARTIKLA
                        setHorizontalAlignment(SwingConstants.LEFT);
                        break;

                    case 2: // kolicina
                    case 3: // cijena
                        setHorizontalAlignment(SwingConstants.RIGHT);
                        break;

                }
                return this;
            }
        };

        // Must run before initialize, because setWellnessTable and setDebtLabel dereference
        // wellnessTable and debtLabel, which only exist after this call.
        $$$setupUI$$$();
		this.canClearExcess = canClearExcess;
		this.racun = racun;
		initialize();
		layoutComponents();
		readData(stavke, debt);
	}

	private void initialize(){
		setWellnessTable();
		setDebtLabel();
	}

	/**
	 * Keeps the label's font family and style and only raises the size to 20.
	 */
	private void setDebtLabel(){
		Font currentFont = debtLabel.getFont();
		Font font = new Font(currentFont.getName(), debtLabel.getFont().getStyle(), 20);
		debtLabel.setFont(font);
	}

	private void setDebtLabelValue(BigDecimal debt){
		String debtNumber = TextFormatter.getCurrency(debt);
		debtLabel.setText("Saldo: " + debtNumber);

	}

	private void readData(List<WellnessCheckStavka> stavke, BigDecimal debt){
		fillPrekoracenjaTable(stavke);
		setDebtLabelValue(debt);
	}

    /**
     * The row mapper turns an item and a column index into a cell value: quantity formatted with 3
     * decimals, price with 2, and null for any column past 3.
     */
    private void fillPrekoracenjaTable(List<WellnessCheckStavka> stavke){

        final DynamicTableModel.ObjectToRow<WellnessCheckStavka> otr =
                (wellnessStavka, col) -> {
                    if (col == 0) return wellnessStavka.getSifraArtikla();
					if (col == 1) return wellnessStavka.getNazivArtikla();
					if (col == 2) return TextFormatter.getCurrency(wellnessStavka.getKolicina(), 3);
					if (col == 3) return TextFormatter.getCurrency(wellnessStavka.getCijena(), 2);

                    return null;
                };

		final DynamicTableModel<WellnessCheckStavka> model =
				new DynamicTableModel<>(stavke,
                        new String[] { "Šifra", "Naziv", "Kol", "Cijena" }, otr);
        // Neither this method nor the constructor declares checked exceptions, so whatever
        // ExceptionUtils.wrap returns must be unchecked and propagates out of the constructor.
        try {
			model.start();
        } catch (InterruptedException e) {
			throw ExceptionUtils.wrap(e);
        }

		// Widths come from sample strings, e.g. "00.000,00" fits a price with up to five integer
		// digits and two decimals; column 1 keeps its default width.
		wellnessTable.setModel(model);
		adjustColumnWidth(wellnessTable, 0, "00000");
		adjustColumnWidth(wellnessTable, 2, "000,000");
		adjustColumnWidth(wellnessTable, 3, "00.000,00");
	}

	private void setWellnessTable() {
		Font currentFont = wellnessTable.getFont();
		Font font = new Font(currentFont.getName(), wellnessTable.getFont().getStyle(), 15);
		wellnessTable.setFont(font);
		wellnessTable.setRowHeight(50);
		wellnessTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		wellnessTable.setDefaultRenderer(Object.class, defaultRenderer);
		// *** SET BACKGROUND OF USED SPACE BELOW LAST ROW ***
		JViewport viewport = (JViewport) wellnessTable.getParent();
		viewport.setBackground(wellnessTable.getBackground());
	}

	/**
	 * Deferred with invokeLater so it runs after the current event finishes; with an empty model
	 * nothing is adjusted and the columns keep their default widths.
	 */
	private void adjustColumnWidth(final JTable table, final int index, final String template){
		SwingUtilities.invokeLater(() -> {
			if (table.getModel().getRowCount() > 0){
				TableUtil.adjustColumnWidth(table, index, template);
			}
		});
	}

	private void layoutComponents() {
		// Weights of 1.0 with fill BOTH make mainPanel take all space this panel gets.
		setLayout(new GridBagLayout());
		final GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;

		gbc.weightx = 1.0;
		gbc.weighty = 1.0;

		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;

		add(mainPanel, gbc);
	}

	@Override
	protected boolean canCommit() {
		// Always true, so this panel never blocks the commit.
		return true;
	}

	@Override
	protected boolean canCancel() {
		return true;
	}

	@Override
	protected JPanel getButtonsPanel() {
		// The field is assigned before layoutButtonsPanel runs because that method calls
		// getButtonsPanel again; with the field still null it would recurse without end.
		if (null != buttonsPanel) {
			return buttonsPanel;
		}
		buttonsPanel = new JPanel();
		layoutButtonsPanel();
		return buttonsPanel;
	}

	private void layoutButtonsPanel() {
		final JPanel panel = getButtonsPanel();
		panel.setLayout(new FlowLayout(FlowLayout.TRAILING));

		// Only the OK button is added, aligned to the trailing edge.
		panel.add(getOkButton());
	}

	/**
	 * Method generated by IntelliJ IDEA GUI Designer
	 *
	 * @noinspection ALL
	 */
	private void $$$setupUI$$$() {
		mainPanel = new JPanel();
		// Three rows: the balance label at row 0 anchored east, a spacer at row 1, and the titled
		// table panel at row 2.
		mainPanel.setLayout(new GridLayoutManager(3, 1, new Insets(5, 5, 5, 5), -1, -1, false, false));
		final JPanel panel1 = new JPanel();
		panel1.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
		mainPanel.add(panel1, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
		// The title comes from the bundles/Wellness resource bundle under label.prekoracenja; a
		// missing bundle or key throws MissingResourceException while the panel is built.
		panel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), ResourceBundle.getBundle("bundles/Wellness").getString("label.prekoracenja"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
		final JScrollPane scrollPane1 = new JScrollPane();
		panel1.add(scrollPane1, new GridConstraints(0, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
		wellnessTable = new JTable();
		wellnessTable.setShowHorizontalLines(false);
		wellnessTable.setShowVerticalLines(false);
		scrollPane1.setViewportView(wellnessTable);
		debtLabel = new JLabel();
		// Placeholder text, replaced by readData with "Saldo: " and the formatted balance.
		debtLabel.setText("Label");
		mainPanel.add(debtLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
		final Spacer spacer1 = new Spacer();
		mainPanel.add(spacer1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_NORTH, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
	}

	/**
	 * @noinspection ALL
	 */
	public JComponent $$$getRootComponent$$$() {
		// Returns mainPanel, the designer root, not this panel, which wraps it through
		// layoutComponents.
		return mainPanel;
	}
}
