// Stand-in for the POS program that loads this plug-in (not the POS's own code): a table model over a list of row objects.
package hr.taltalix.common.ui.table;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Each row is one object of type T; an ObjectToRow gives the value of each column. The model is
 * built over a source list and shows its rows from start() on. Rows can then be added, replaced
 * and removed; the model fires the matching table events.
 */
public class DynamicTableModel<T> extends AbstractTableModel {

    /**
     * Gives the value shown in column col for a row object.
     */
    @FunctionalInterface
    public interface ObjectToRow<T> {
        Object getValue(T rowObject, int col);
    }

    private final List<T> source;
    private final String[] columns;
    private final ObjectToRow<T> objectToRow;
    private final List<T> rows = new ArrayList<>();

    public DynamicTableModel(List<T> source, String[] columns, ObjectToRow<T> objectToRow) {
        this.source = source;
        this.columns = columns.clone();
        this.objectToRow = objectToRow;
    }

    /**
     * Loads the source list's rows into the model on the Swing event thread, waiting for it when
     * called from another thread.
     */
    public void start() throws InterruptedException {
        if (SwingUtilities.isEventDispatchThread()) {
            setRows(source);
            return;
        }
        try {
            SwingUtilities.invokeAndWait(() -> setRows(source));
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        }
    }

    /** Replaces all rows. */
    public void setRows(List<? extends T> newRows) {
        rows.clear();
        if (newRows != null) {
            rows.addAll(newRows);
        }
        fireTableDataChanged();
    }

    /** The rows now in the model, in order (read-only). */
    public List<T> getRows() {
        return Collections.unmodifiableList(rows);
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return columns.length;
    }

    @Override
    public String getColumnName(int column) {
        return columns[column];
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        return objectToRow.getValue(rows.get(rowIndex), columnIndex);
    }

    /** The object of a row. */
    public T getValueAt(int rowIndex) {
        return rows.get(rowIndex);
    }

    /** Replaces the object of a row; the table keeps its selection. */
    public void setValueAt(T rowObject, int rowIndex) {
        rows.set(rowIndex, rowObject);
        fireTableRowsUpdated(rowIndex, rowIndex);
    }

    /** The index of the first row equal to the object, or -1. */
    public int getRow(Object rowObject) {
        return rows.indexOf(rowObject);
    }

    public void addRow(T rowObject) {
        rows.add(rowObject);
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }

    public void insertRow(int rowIndex, T rowObject) {
        rows.add(rowIndex, rowObject);
        fireTableRowsInserted(rowIndex, rowIndex);
    }

    public void removeRow(int rowIndex) {
        rows.remove(rowIndex);
        fireTableRowsDeleted(rowIndex, rowIndex);
    }
}
