/*
 * Lets the user split a list of wristband items across several target wristbands in a left-right
 * transfer dialog, then hands the result to a callback. setStavke fills the left and right tables,
 * and the user moves quantities over, either in part through a numeric keypad or one unit per new
 * target. On commit, getResult turns each right-hand collection into a numbered NarukvicaArtikli,
 * validateStavke asks for confirmation when a wristband holds more than one service item, and
 * onCommitConsumer receives the list. setApplication and setOnCommitConsumer must be called before
 * showDialog, which dereferences both.
 */
package hr.taltalix.wellness_protrade.ui;

import hr.taltalix.common.ErrorManager;
import hr.taltalix.common.ui.CancelEvent;
import hr.taltalix.common.ui.CommitCancelListener;
import hr.taltalix.common.ui.CommitEvent;
import hr.taltalix.common.ui.table.DynamicTableModel;
import hr.taltalix.common.utilities.TextFormatter;
import hr.taltalix.common.utilities.UtilitiesSwing;
import hr.taltalix.common.utilities.UtilitiesText;
import hr.taltalix.plaf.touchscreen.Keyboard;
import hr.taltalix.plaf.touchscreen.NumericKeyboard;
import hr.taltalix.plaf.touchscreen.TouchscreenOptionDialog;
import hr.taltalix.plaf.touchscreen.event.KeyboardListener;
import hr.taltalix.pos.KagApplication;
import hr.taltalix.pos.data.NARUKVICA_ARTIKL_TIP;
import hr.taltalix.pos.data.NarukvicaArtikalStavka;
import hr.taltalix.pos.data.NarukvicaArtikli;
import hr.taltalix.pos.data.StavkaService;
import hr.taltalix.pos.model.StavkaFactory;
import hr.taltalix.pos.ui.KeyboardFactory;
import hr.taltalix.pos.ui.LeftRight;

import java.awt.BorderLayout;
import java.awt.Component;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

@SuppressWarnings("serial")
public class NarukvicaStavkaSelectPanel extends JPanel {
	private static final ResourceBundle BUNDLE = UtilitiesText.getResourceBundleForName("Wellness");

	private static final DecimalFormat KOLICINA_FORMAT = TextFormatter.getCurrencyFormat(3);
	private StavkaFactory stavkaFactory;
	LeftRight<NarukvicaArtikalStavka> letfRight;
	private Set<NarukvicaArtikalStavka> stavke = new HashSet<>();
	private StavkaService stavkaService;
	private KagApplication application;
	private Consumer<List<NarukvicaArtikli>> onCommitConsumer;
	
	public void setOnCommitConsumer(Consumer<List<NarukvicaArtikli>> onCommitConsumer) {
		this.onCommitConsumer = onCommitConsumer;
	}
	
	public void setApplication(KagApplication application) {
		this.application = application;
	}
	
	public NarukvicaStavkaSelectPanel() {
		setName("Wellness");
		layoutComponents();
	}

	/**
	 * Builds the dialog around the shared LeftRight and sizes it to the main POS window. A commit
	 * that fails validation returns without disposing, so the dialog stays open for correction.
	 * Any exception thrown by the consumer is shown as a message dialog, after the dialog is
	 * already closed.
	 */
	public void showDialog(){
		LeftRight<NarukvicaArtikalStavka> leftRight = getLetfRight();
        final JDialog dialog = leftRight.getDialog(BUNDLE.getString("title.odabirStavkiPanel"), true);
        
        leftRight.addCommitCancelListener(new CommitCancelListener<NarukvicaArtikalStavka>() {
			
			@Override
			public void onCommit(CommitEvent<NarukvicaArtikalStavka> e) {
				
				List<NarukvicaArtikli> result = getResult();
				if(!validateStavke(result)) {
					return;
				}
				dialog.dispose();
				try {
					System.out.println("commited");
					onCommitConsumer .accept(result);
				} catch (Exception ex) {
					TouchscreenOptionDialog.showMessageDialog(ex.getMessage());
				}
			}
			
			@Override
			public void onCancel(CancelEvent e) {
				dialog.dispose();
			}
		});
        UtilitiesSwing.safeSetSize(dialog, application.getPosMainWindow().getSize());
        UtilitiesSwing.centerOnScreen(dialog);
        dialog.setVisible(true);
	}

	/**
	 * Items of quantity exactly 1 go straight to the right. Any other item puts the result of
	 * getStavkaWithKolicina(1) on the right and getKolicina() such results on the left; for
	 * quantity 3 that is one on the right and three on the left. Quantity 0 or less adds nothing
	 * to the left.
	 */
	public void setStavke(List<NarukvicaArtikalStavka> narukvicaArtikalStavke){
		List<NarukvicaArtikalStavka> lijevo = new LinkedList<>();
		List<NarukvicaArtikalStavka> desno = new LinkedList<>();
		for (NarukvicaArtikalStavka narukvicaArtikalStavka : narukvicaArtikalStavke) {
			if(narukvicaArtikalStavka.getKolicina().compareTo(1) == 0){
				desno.add(narukvicaArtikalStavka);
				continue;
			}
			
			NarukvicaArtikalStavka stavkaWithKolicina = narukvicaArtikalStavka.getStavkaWithKolicina(1);
			desno.add(stavkaWithKolicina);
			
			lijevo.addAll(getStavkaWithKolicinaJedan(narukvicaArtikalStavka));
		}
		
		getLetfRight().setObjects(lijevo, desno);
	}
	
	/**
	 * Loops once per unit of the item's quantity, so a quantity of 0 or less returns an empty
	 * list.
	 */
	private List<NarukvicaArtikalStavka> getStavkaWithKolicinaJedan(NarukvicaArtikalStavka stavka){
		List<NarukvicaArtikalStavka> artikalStavkaList = new LinkedList<>();
		for (int i = stavka.getKolicina(); i > 0; i--) {
			NarukvicaArtikalStavka stavkaWithKolicina = stavka.getStavkaWithKolicina(1);
			artikalStavkaList.add(stavkaWithKolicina);
		}
		return artikalStavkaList;
	}
	
	/**
	 * Numbers the right-hand collections from 1 in iteration order. The cast assumes LeftRight
	 * stores each target as a List.
	 */
	public List<NarukvicaArtikli> getResult(){
		List<NarukvicaArtikli> narukvicaArtikliList = new ArrayList<>();
		Collection<Collection<NarukvicaArtikalStavka>> rightObjectsArray = getLetfRight().getRightObjectsArray();
		int rbr = 0;
		for (Collection<NarukvicaArtikalStavka> stavkeNarukvice : rightObjectsArray) {
			rbr++;
			NarukvicaArtikli narukvicaArtikli = new NarukvicaArtikli(rbr, (List<NarukvicaArtikalStavka>) stavkeNarukvice);
			narukvicaArtikliList.add(narukvicaArtikli);
		}
		return narukvicaArtikliList;
	}
	
	/**
	 * Stops at the first wristband with too many services. Its answer decides the whole result, so
	 * later wristbands are not checked, and only an answer of 1 lets the commit go ahead.
	 */
	private boolean validateStavke(List<NarukvicaArtikli> narukvicaArtikli) {
		for (NarukvicaArtikli artikli : narukvicaArtikli) {
			if(tooManyServices(artikli)) {
				int confirmation = TouchscreenOptionDialog.showConfirmationDialog("Više od jedne usluge na narukvici "+artikli.getRbr());
				return confirmation == 1;
			}
		}
		return true;
	}
	
	/**
	 * Counts only GANTNER_ARTIKL items; one service per wristband passes, two or more fail.
	 */
	private boolean tooManyServices(NarukvicaArtikli stavkeNarukvice){
		List<NarukvicaArtikalStavka> stavke = stavkeNarukvice.getStavke();
		long numberOfServices = stavke.stream().filter(s -> s.getTipStavke().equals(NARUKVICA_ARTIKL_TIP.GANTNER_ARTIKL)).count();
		return numberOfServices > 1;
	}
	
	private void layoutComponents() {
		
		setLayout(new BorderLayout());
		add(getLetfRight());
	}
	
	/**
	 * Creates the LeftRight once and caches it in letfRight; the constructor triggers this through
	 * layoutComponents, so later callers get the same instance.
	 */
	@SuppressWarnings("unchecked")
	private LeftRight<NarukvicaArtikalStavka> getLetfRight() {
		if (letfRight != null) {
			return letfRight;
		}
		String[] cols = { BUNDLE.getString("label.kolicina"), BUNDLE.getString("label.naziv") };
		// Columns are matched by bundle label rather than by index. An index past the array gives
		// an empty string.
		DynamicTableModel.ObjectToRow<NarukvicaArtikalStavka> stavkaToRow = (stavka, col) -> {
			if (col >= cols.length) {
				return "";
			} else if (BUNDLE.getString("label.kolicina").equals(cols[col])) {
				return KOLICINA_FORMAT.format(stavka.getKolicina());
			} else if (BUNDLE.getString("label.naziv").equals(cols[col])) {
				return stavka.getStavka().getNaziv();
			}
			return null;
		};
		// Alignment is reset to LEFT on each call because the renderer instance is reused for
		// every cell; only the quantity column is right-aligned.
		TableCellRenderer tableCellRenderer = new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				this.setHorizontalAlignment(LEFT);
				if (column < cols.length
						&& BUNDLE.getString("label.kolicina").equals(cols[column])) {
					this.setHorizontalAlignment(RIGHT);
				}
				return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			}
		};
		// Orders items by redniBroj, lowest first; items with the same redniBroj compare as equal.
		Comparator<NarukvicaArtikalStavka> stavkeComparator = (s1, s2) ->
			Integer.compare(s1.getStavka().getRedniBroj(), s2.getStavka().getRedniBroj());

		letfRight = new LeftRight<NarukvicaArtikalStavka>(stavkaToRow, cols, stavke, stavkeComparator,
				tableCellRenderer, BUNDLE.getString("label.prebaciKolicinu"), true,
				BUNDLE.getString("title.odabirStavkiPanel.leftPanel"), 
				BUNDLE.getString("title.odabirStavkiPanel.rightPanel")) {
			@Override
			protected boolean canAdd(Object object) {
				return true;
			}

			@Override
			protected boolean canCommit() {
				for(Collection<NarukvicaArtikalStavka> stavkaCollection : getRightObjectsArray()){
					if(stavkaCollection.isEmpty()){
						return false;
					}
				}
				return getLeftObjects().isEmpty();
			}

			@Override
			protected boolean canAddNewTarget() {
				if(getLeftObjects().isEmpty()){
					return false;
				}
				for(Collection<NarukvicaArtikalStavka> stavkaCollection : getRightObjectsArray()){
					if(stavkaCollection.isEmpty()){
						return false;
					}
				}
				return true;
			}

			@Override
			protected boolean canCancel() {
				return true;
			}
			
			@Override
			protected void customDesno() {
				if (leftTable.getSelectedRows().length != 1) {
					throw new IllegalStateException();
				}
				DynamicTableModel<NarukvicaArtikalStavka> tableModel = getTableModel(leftTable);
				int selectedRow = leftTable.getSelectedRow();
				NarukvicaArtikalStavka narukvicaStavka = tableModel
						.getValueAt(selectedRow);

				JTextField jt = new JTextField();
				Keyboard keyboard = new NumericKeyboard(jt) {
					@Override
					public boolean validateCommit() {
						try {
							Integer val = Integer.parseInt(textArea.getText());
							return val > 0 && val.compareTo(narukvicaStavka.getKolicina()) < 0;
						} catch (Exception e) {
							return false;
						}
					}
				};
				keyboard.addKeyboardListener(new KeyboardListener() {
					@Override
					public void onCommit(CommitEvent e) {
						Integer val = Integer
								.parseInt(keyboard.getTextArea().getText());
						NarukvicaArtikalStavka narukvicaStavka2 = NarukvicaArtikalStavka.create(narukvicaStavka);
						Integer kolicina = narukvicaStavka2.getKolicina();
						int comp = kolicina.compareTo(val);

						// If the typed value equals the quantity the whole item moves through
						// desno; if it exceeds it, nothing happens.
						if (comp < 1) {
							if (comp == 0) {
								desno(narukvicaStavka);
							}
							return;
						}

						// The left row is replaced by a copy holding the remainder. For example,
						// quantity 5 and value 2 leave 3 on the left and add 2 on the right.
						narukvicaStavka2.setKolicina(kolicina - val);
						tableModel.setValueAt(narukvicaStavka2, selectedRow);

						DynamicTableModel<NarukvicaArtikalStavka> rightTableModel = getTableModel(rightTable);
						// If the right table already has a row that getRow matches, its quantity
						// grows; otherwise a new copy carrying just the moved amount is added.
						int row = rightTableModel.getRow(narukvicaStavka);
						if (row > -1) {
							NarukvicaArtikalStavka narukvicaArtikalStavka = rightTableModel
									.getValueAt(row);
							narukvicaArtikalStavka
									.setKolicina(narukvicaArtikalStavka
											.getKolicina() + val);
							rightTableModel.fireTableDataChanged();
						} else {
							NarukvicaArtikalStavka narukvicaArtikalStavka3 = NarukvicaArtikalStavka.create(narukvicaStavka);
							narukvicaArtikalStavka3.setKolicina(val);
							rightTableModel
									.addRow(narukvicaArtikalStavka3);
						}
					}

					@Override
					public void onCancel(CancelEvent e) {

					}

				});
				KeyboardFactory.show(ErrorManager.getParentWindow(),
						keyboard);
			}
			
			@Override
			public void customAction() {
				if (leftTable.getSelectedRows().length != 1) {
					throw new IllegalStateException();
				}
				NarukvicaArtikalStavka selectedStavka = letfRight.getLeftSelectedObject();
				// moves the selected item one piece at a time, opening a new target after each
				for(int i = 0; i < selectedStavka.getKolicina(); i++) {
					// The row is read again on each pass because setValueAt in the previous pass
					// replaced the object in it.
					DynamicTableModel<NarukvicaArtikalStavka> tableModel = getTableModel(leftTable);
					int selectedRow = leftTable.getSelectedRow();
					NarukvicaArtikalStavka stavka = tableModel
							.getValueAt(selectedRow);

					Integer val = 1;
					NarukvicaArtikalStavka stavka2 = NarukvicaArtikalStavka.create(stavka);
					Integer kolicina = stavka2.getKolicina();
					int comp = kolicina.compareTo(val);

					if (comp < 1) {
						if (comp == 0) {
							desno(stavka);
						}
						return;
					}

					stavka2.setKolicina(kolicina - val);
					tableModel.setValueAt(stavka2, selectedRow);

					DynamicTableModel<NarukvicaArtikalStavka> rightTableModel = getTableModel(rightTable);
					int row = rightTableModel.getRow(stavka);
					if (row > -1) {
						NarukvicaArtikalStavka s = rightTableModel
								.getValueAt(row);
						s.setKolicina(s.getKolicina() + val);
						rightTableModel.fireTableDataChanged();
					} else {
						NarukvicaArtikalStavka stavka3 = NarukvicaArtikalStavka.create(stavka);
						stavka3.setKolicina(val);
						rightTableModel.addRow(stavka3);
					}

					NarukvicaStavkaSelectPanel.this.letfRight.getNewTargetButton().doClick();
				}
			}
			
			@Override
			protected void lijevo(Object o) {
				DynamicTableModel<NarukvicaArtikalStavka> tableModel = getTableModel(leftTable);
				int row = tableModel.getRow(o);
				if (row != -1) {
					NarukvicaArtikalStavka s = (NarukvicaArtikalStavka) o;
					NarukvicaArtikalStavka stavka = tableModel.getValueAt(row);
					stavka.setKolicina(stavka.getKolicina()
							+ s.getKolicina());
					tableModel.fireTableDataChanged();

					DynamicTableModel<NarukvicaArtikalStavka> rightTableModel = getTableModel(rightTable);
					rightTableModel.removeRow(rightTableModel.getRow(o));
				} else {
					super.lijevo(o);
				}
			}

			@Override
			protected void desno(Object o) {
				// A matching right row is merged into o: o takes the summed quantity and the old
				// row is removed before super.desno adds o. The right table therefore keeps one
				// row per matching item.
				DynamicTableModel<NarukvicaArtikalStavka> tableModel = getTableModel(rightTable);
				int row = tableModel.getRow(o);
				if (row != -1) {
					NarukvicaArtikalStavka s = (NarukvicaArtikalStavka) o;
					NarukvicaArtikalStavka stavka = tableModel.getValueAt(row);
					s.setKolicina(stavka.getKolicina() + s.getKolicina());
					tableModel.removeRow(row);
					tableModel.fireTableDataChanged();
				}
				super.desno(o);
			}

		};

		return letfRight;
	}
	
	public void setStavkaFactory(StavkaFactory stavkaFactory) {
		this.stavkaFactory = stavkaFactory;
	}
	
	public void setStavkaService(StavkaService stavkaService) {
		this.stavkaService = stavkaService;
	}

}
