/*
 * Lets whole-number item quantities move from the left list to right targets in parts, not only as
 * whole rows. customDesno asks for a count on a numeric keyboard, and customAction deals out one
 * unit per new target. Both replace the left row with a reduced factory copy, then either add to a
 * matching right row or add a new copy. lijevo and desno merge with a matching row already in the
 * destination table instead of duplicating it.
 */
package hr.taltalix.wellness_protrade.old;

import hr.taltalix.common.ErrorManager;
import hr.taltalix.common.ui.CancelEvent;
import hr.taltalix.common.ui.CommitEvent;
import hr.taltalix.common.ui.PopUpList;
import hr.taltalix.common.ui.table.DynamicTableModel;
import hr.taltalix.common.utilities.TextFormatter;
import hr.taltalix.plaf.touchscreen.Keyboard;
import hr.taltalix.plaf.touchscreen.NumericKeyboard;
import hr.taltalix.plaf.touchscreen.event.KeyboardListener;
import hr.taltalix.pos.data.Stavka;
import hr.taltalix.pos.ui.KeyboardFactory;
import hr.taltalix.pos.ui.LeftRight;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.table.TableCellRenderer;

class WellnessLeftRight extends LeftRight<Stavka> {

	/**
	 * Supplies the stavkaFactory used for split copies and the letfRight that customAction reads
	 * its selection and new-target button from.
	 */
	final WellnessNaplataPluginPanel panel;
	
	WellnessLeftRight(
			WellnessNaplataPluginPanel panel,
			DynamicTableModel.ObjectToRow objectToRow, String[] columns, 
			Collection objects, Comparator comparator, 
			TableCellRenderer cellRenderer, String transferLabel,
			boolean allowSplit, String leftTitle, String rightTitle) {
		super(objectToRow, columns, objects, comparator, cellRenderer, transferLabel,
				allowSplit, leftTitle, rightTitle);
		
		this.panel = panel;
	}
	
	protected PopUpList getTargetSelector() {
		return super.getTargetSelector();
	}

	/**
	 * Only whole-number quantities may go to a target, so fractional items stay on the left.
	 */
	protected boolean canAdd(Object object) {
		return ((Stavka) object).isKolicinaInteger();
	}

	/**
	 * Commit needs items still on the left and no empty target; each element of the right objects
	 * array is one target's list.
	 */
	protected boolean canCommit() {
		if (getLeftObjects().size() == 0) {
			return false;
		}
		for (Object o : getRightObjectsArray()) {
			List list = (List) o;
			if (list.size() == 0) {
				return false;
			}
		}
		return true;
	}

	protected boolean canCancel() {
		return true;
	}

	/**
	 * Throws IllegalStateException unless exactly one left row is selected; the row and item
	 * captured here are used when the keyboard commits.
	 */
	protected void customDesno() {
		if (leftTable.getSelectedRows().length != 1) {
			throw new IllegalStateException();
		}
		
		final DynamicTableModel<Stavka> tableModel = getTableModel(leftTable);
		final int selectedRow = leftTable.getSelectedRow();
		final Stavka stavka = tableModel.getValueAt(selectedRow);
		
		JTextField jt = new JTextField();
		final Keyboard keyboard = new NumericKeyboard(jt) {
			// Accepts only a whole number above zero and below the current quantity, and unreadable
			// input is refused. For example, with quantity 5, 4 passes but 0, 5 and 2.5 do not.
			public boolean validateCommit() {
				try {
					BigDecimal val = TextFormatter.currency2BigDecimal(textArea.getText());
					if ( val.signum() <= 0 || val.compareTo(stavka.getKolicina()) >= 0 ) {
						return false;
					} else {
						// provjeri da li ima decimala
						return val.equals(val.setScale(0, BigDecimal.ROUND_HALF_UP));
					}
				} catch (Exception e) {
					return false;
				}
			}
		};

		keyboard.addKeyboardListener(new KeyboardListener() {
			public void onCommit(CommitEvent e) {
				BigDecimal val = TextFormatter.currency2BigDecimal(keyboard.getTextArea().getText());
				// A factory copy replaces the left row, while the original item stays the key for
				// finding a matching right row.
				Stavka stavka2 = panel.stavkaFactory.create(stavka);
				BigDecimal kolicina = stavka2.getKolicina();
				int comp = kolicina.compareTo(val);
				// An equal quantity moves the whole item and a larger entry changes nothing. With
				// 5 on the left and 2 entered, the left row becomes 3 and the matching right row
				// gains 2, or a new right row of 2 is added.
				if (comp < 1) {
					if (comp == 0) {
						desno(stavka);
					}
				} else {
					stavka2.setKolicina(kolicina.subtract(val));
					tableModel.setValueAt(stavka2, selectedRow);

					DynamicTableModel rightTableModel = getTableModel(rightTable);
					int row = rightTableModel.getRow(stavka);
					if (row > -1) {
						Stavka s = (Stavka) rightTableModel.getValueAt(row);
						s.setKolicina(s.getKolicina().add(val));
						rightTableModel.fireTableDataChanged();
					} else {
						Stavka stavka3 = panel.stavkaFactory.create(stavka);
						stavka3.setKolicina(val);
						rightTableModel.addRow(stavka3);
					}
				}
			}

			public void onCancel(CancelEvent e) {}
		});

		KeyboardFactory.show(ErrorManager.getParentWindow(), keyboard);
	}
	
	/**
	 * Moves one unit per pass and clicks the new-target button after each. With quantity 3, passes
	 * one and two leave 2 and then 1 on the left, each adding a right row of 1. On pass three the
	 * remaining 1 equals the step, so desno moves it and the method returns without another click.
	 */
	public void customAction() {
		if (leftTable.getSelectedRows().length != 1) {
			throw new IllegalStateException();
		}
		
		Stavka selectedStavka = panel.letfRight.getLeftSelectedObject();
		
		for (int i = 0; i < selectedStavka.getKolicina().intValue(); i++) {
			// Re-read on every pass, because the previous pass replaced this row with a reduced
			// copy.
			final DynamicTableModel<Stavka> tableModel = getTableModel(leftTable);
			final int selectedRow = leftTable.getSelectedRow();
			final Stavka stavka = tableModel.getValueAt(selectedRow);
			BigDecimal val = BigDecimal.ONE;
			Stavka stavka2 = panel.stavkaFactory.create(stavka);
			BigDecimal kolicina = stavka2.getKolicina();
			int comp = kolicina.compareTo(val);
			if (comp < 1) {
				if (comp == 0) {
					desno(stavka);
				}
				return;
			} else {
				stavka2.setKolicina(kolicina.subtract(val));
				tableModel.setValueAt(stavka2, selectedRow);

				DynamicTableModel rightTableModel = getTableModel(rightTable);
				int row = rightTableModel.getRow(stavka);
				if (row > -1) {
					Stavka s = (Stavka) rightTableModel
							.getValueAt(row);
					s.setKolicina(s.getKolicina().add(val));
					rightTableModel.fireTableDataChanged();
				} else {
					Stavka stavka3 = panel.stavkaFactory.create(stavka);
					stavka3.setKolicina(val);
					rightTableModel.addRow(stavka3);
				}
			}
			panel.letfRight.getNewTargetButton().doClick();
		}
	}

	/**
	 * A matching left row absorbs the returned quantity and the right row is removed; otherwise
	 * the default move runs.
	 */
	protected void lijevo(final Object o) {
		DynamicTableModel tableModel = getTableModel(leftTable);
		int row = tableModel.getRow(o);
		if (row != -1) {
			Stavka s = (Stavka) o;
			Stavka stavka = (Stavka) tableModel.getValueAt(row);
			stavka.setKolicina(stavka.getKolicina()
					.add(s.getKolicina()));
			tableModel.fireTableDataChanged();

			DynamicTableModel rightTableModel = getTableModel(rightTable);
			rightTableModel.removeRow(rightTableModel.getRow(o));

		} else {
			super.lijevo(o);
		}

	}

	/**
	 * A matching right row's quantity is folded into the moving object and that row removed before
	 * the default move, so the target keeps one row holding the sum.
	 */
	protected void desno(final Object o) {
		DynamicTableModel tableModel = getTableModel(rightTable);
		int row = tableModel.getRow(o);
		if (row != -1) {
			Stavka s = (Stavka) o;
			Stavka stavka = (Stavka) tableModel.getValueAt(row);
			s.setKolicina(stavka.getKolicina().add(s.getKolicina()));
			tableModel.removeRow(row);
			tableModel.fireTableDataChanged();
		}
		super.desno(o);
	}
}
