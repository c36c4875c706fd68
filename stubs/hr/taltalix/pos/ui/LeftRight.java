// Stand-in for the POS program that loads this plug-in (not the POS's own code): a two-list chooser that spreads objects from the left list over targets on the right.
package hr.taltalix.pos.ui;

import hr.taltalix.common.ui.PopUpList;
import hr.taltalix.common.ui.PosCommitCancelPanel;
import hr.taltalix.common.ui.table.DynamicTableModel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;

/**
 * The left table holds the objects still to place; the right side holds one or more targets
 * (e.g. one per wristband or new bill), each a list, and its table shows the target picked in the
 * target selector. Both sides keep the comparator's order. Buttons:
 * ">" (named "desno") moves the selected left rows to the shown target, "<" ("lijevo") moves the
 * selected right rows back, the transfer button ("transfer", shown when splitting is allowed)
 * runs customDesno for the one selected left row, the custom action button ("customAction",
 * hidden until a subclass shows it) runs customAction, "Nova" ("newTarget") adds an empty target
 * and shows it. OK and cancel are those of PosCommitCancelPanel; canCommit, canCancel, canAdd and
 * canAddNewTarget decide what is allowed, and the buttons follow every change in the tables.
 */
public abstract class LeftRight<T> extends PosCommitCancelPanel {

    protected final JTable leftTable = new JTable();
    protected final JTable rightTable = new JTable();

    private final DynamicTableModel.ObjectToRow<T> objectToRow;
    private final String[] columns;
    private final Comparator<T> comparator;
    private final TableCellRenderer cellRenderer;
    private final DynamicTableModel<T> leftModel;
    private final List<DynamicTableModel<T>> targets = new ArrayList<>();
    private final TableModelListener changeListener = e -> updateButtons();

    private final PopUpList targetSelector = new PopUpList();
    private final JButton desnoButton = new JButton(">");
    private final JButton lijevoButton = new JButton("<");
    private final JButton transferButton;
    private final JButton customActionButton = new JButton();
    private final JButton newTargetButton = new JButton("Nova");

    /**
     * @param objectToRow   the column values of an object
     * @param columns       the column titles, the same on both sides
     * @param objects       the objects put on the left at first
     * @param comparator    the order of the rows on both sides
     * @param cellRenderer  draws the cells of both tables (null for the default)
     * @param transferLabel the text of the transfer (split) button
     * @param allowSplit    whether the transfer button is shown
     * @param leftTitle     the title over the left table
     * @param rightTitle    the title over the right table
     */
    public LeftRight(DynamicTableModel.ObjectToRow<T> objectToRow, String[] columns, Collection<T> objects,
                     Comparator<T> comparator, TableCellRenderer cellRenderer, String transferLabel,
                     boolean allowSplit, String leftTitle, String rightTitle) {
        this.objectToRow = objectToRow;
        this.columns = columns.clone();
        this.comparator = comparator;
        this.cellRenderer = cellRenderer;
        this.transferButton = new JButton(transferLabel);

        leftModel = newModel();
        if (objects != null) {
            leftModel.setRows(sorted(objects));
        }
        leftModel.addTableModelListener(changeListener);
        setUpTable(leftTable, leftModel);
        leftTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        leftTable.getSelectionModel().addListSelectionListener(e -> updateButtons());

        DynamicTableModel<T> first = newModel();
        first.addTableModelListener(changeListener);
        targets.add(first);
        targetSelector.addItem("1");
        setUpTable(rightTable, first);
        rightTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        rightTable.getSelectionModel().addListSelectionListener(e -> updateButtons());

        desnoButton.setName("desno");
        lijevoButton.setName("lijevo");
        transferButton.setName("transfer");
        customActionButton.setName("customAction");
        newTargetButton.setName("newTarget");
        targetSelector.setName("targetSelector");
        transferButton.setVisible(allowSplit);
        customActionButton.setVisible(false);

        desnoButton.addActionListener(e -> moveSelectedRight());
        lijevoButton.addActionListener(e -> moveSelectedLeft());
        transferButton.addActionListener(e -> customDesno());
        customActionButton.addActionListener(e -> customAction());
        newTargetButton.addActionListener(e -> addNewTarget());
        targetSelector.addActionListener(e -> showTarget(targetSelector.getSelectedIndex()));

        layoutComponents(leftTitle, rightTitle);
    }

    private DynamicTableModel<T> newModel() {
        return new DynamicTableModel<>(new ArrayList<>(), columns, objectToRow);
    }

    private void setUpTable(JTable table, DynamicTableModel<T> model) {
        table.setModel(model);
        if (cellRenderer != null) {
            table.setDefaultRenderer(Object.class, cellRenderer);
        }
        table.setRowHeight(30);
    }

    private void layoutComponents(String leftTitle, String rightTitle) {
        JPanel left = new JPanel(new BorderLayout());
        left.setBorder(BorderFactory.createTitledBorder(leftTitle));
        left.add(new JScrollPane(leftTable), BorderLayout.CENTER);

        JPanel right = new JPanel(new BorderLayout());
        right.setBorder(BorderFactory.createTitledBorder(rightTitle));
        JPanel targetBar = new JPanel(new FlowLayout(FlowLayout.LEADING));
        targetBar.add(getTargetSelector());
        targetBar.add(newTargetButton);
        right.add(targetBar, BorderLayout.NORTH);
        right.add(new JScrollPane(rightTable), BorderLayout.CENTER);

        JPanel middle = new JPanel();
        middle.setLayout(new BoxLayout(middle, BoxLayout.Y_AXIS));
        middle.add(desnoButton);
        middle.add(lijevoButton);
        middle.add(transferButton);
        middle.add(customActionButton);

        JPanel lists = new JPanel(new GridLayout(1, 2, 5, 5));
        lists.add(left);
        lists.add(right);

        setLayout(new BorderLayout(5, 5));
        add(lists, BorderLayout.CENTER);
        add(middle, BorderLayout.EAST);
    }

    // ------------------------------------------------------------------ what subclasses decide

    /** Whether the object may move to a target. */
    protected boolean canAdd(Object object) {
        return true;
    }

    /** Whether another target may be added. */
    protected boolean canAddNewTarget() {
        return true;
    }

    /** The transfer button's work, e.g. moving part of the selected left row's quantity. */
    protected abstract void customDesno();

    /** The custom action button's work. */
    public abstract void customAction();

    // ------------------------------------------------------------------ moves

    /** Moves the object from the left list to the shown target, in order. */
    protected void desno(Object o) {
        int row = indexOf(leftModel, o);
        if (row < 0) {
            return;
        }
        T object = leftModel.getValueAt(row);
        leftModel.removeRow(row);
        insertSorted(currentTarget(), object);
    }

    /** Moves the object from the shown target back to the left list, in order. */
    protected void lijevo(Object o) {
        DynamicTableModel<T> target = currentTarget();
        int row = indexOf(target, o);
        if (row < 0) {
            return;
        }
        T object = target.getValueAt(row);
        target.removeRow(row);
        insertSorted(leftModel, object);
    }

    private void moveSelectedRight() {
        for (T object : selected(leftTable, leftModel)) {
            if (canAdd(object)) {
                desno(object);
            }
        }
    }

    private void moveSelectedLeft() {
        for (T object : selected(rightTable, currentTarget())) {
            lijevo(object);
        }
    }

    private List<T> selected(JTable table, DynamicTableModel<T> model) {
        List<T> result = new ArrayList<>();
        for (int row : table.getSelectedRows()) {
            result.add(model.getValueAt(row));
        }
        return result;
    }

    /** The row holding this very object, else the first equal one, else -1. */
    private int indexOf(DynamicTableModel<T> model, Object o) {
        List<T> rows = model.getRows();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) == o) {
                return i;
            }
        }
        return model.getRow(o);
    }

    /** Inserts after every row that does not come after it, so equal rows keep their order. */
    private void insertSorted(DynamicTableModel<T> model, T object) {
        List<T> rows = model.getRows();
        int index = rows.size();
        if (comparator != null) {
            for (int i = 0; i < rows.size(); i++) {
                if (comparator.compare(object, rows.get(i)) < 0) {
                    index = i;
                    break;
                }
            }
        }
        model.insertRow(index, object);
    }

    private List<T> sorted(Collection<? extends T> objects) {
        DynamicTableModel<T> model = newModel();
        for (T object : objects) {
            insertSorted(model, object);
        }
        return new ArrayList<>(model.getRows());
    }

    // ------------------------------------------------------------------ targets

    private void addNewTarget() {
        if (!canAddNewTarget()) {
            return;
        }
        DynamicTableModel<T> target = newModel();
        target.addTableModelListener(changeListener);
        targets.add(target);
        targetSelector.addItem(String.valueOf(targets.size()));
        targetSelector.setSelectedIndex(targets.size() - 1);
        showTarget(targets.size() - 1);
    }

    private void showTarget(int index) {
        if (index < 0 || index >= targets.size() || rightTable.getModel() == targets.get(index)) {
            return;
        }
        rightTable.setModel(targets.get(index));
        updateButtons();
    }

    private DynamicTableModel<T> currentTarget() {
        return getTableModel(rightTable);
    }

    // ------------------------------------------------------------------ state

    /**
     * Puts left on the left side and right into a single target, dropping earlier targets.
     */
    public void setObjects(List<T> left, List<T> right) {
        leftModel.setRows(sorted(left));
        for (DynamicTableModel<T> target : targets) {
            target.removeTableModelListener(changeListener);
        }
        targets.clear();
        targetSelector.removeAllItems();
        DynamicTableModel<T> first = newModel();
        first.setRows(sorted(right));
        first.addTableModelListener(changeListener);
        targets.add(first);
        rightTable.setModel(first);
        targetSelector.addItem("1");
        updateButtons();
    }

    /** The objects still on the left, in order (a copy). */
    public Collection<T> getLeftObjects() {
        return new ArrayList<>(leftModel.getRows());
    }

    /** One list per target, in the order the targets were added (copies). */
    public Collection<Collection<T>> getRightObjectsArray() {
        List<Collection<T>> result = new ArrayList<>();
        for (DynamicTableModel<T> target : targets) {
            result.add(new ArrayList<>(target.getRows()));
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    protected DynamicTableModel<T> getTableModel(JTable table) {
        return (DynamicTableModel<T>) table.getModel();
    }

    /** The object of the first selected left row, or null. */
    public T getLeftSelectedObject() {
        int row = leftTable.getSelectedRow();
        return row < 0 ? null : leftModel.getValueAt(row);
    }

    public int getLeftSelectedRowsCount() {
        return leftTable.getSelectedRowCount();
    }

    public void addSelectionListenerToLeftTable(ListSelectionListener listener) {
        leftTable.getSelectionModel().addListSelectionListener(listener);
    }

    protected PopUpList getTargetSelector() {
        return targetSelector;
    }

    public JButton getNewTargetButton() {
        return newTargetButton;
    }

    public JButton getCustomActionButton() {
        return customActionButton;
    }

    /** Besides OK and cancel, enables the moves that make sense now. */
    @Override
    protected void updateButtons() {
        super.updateButtons();
        desnoButton.setEnabled(leftTable.getSelectedRowCount() > 0);
        lijevoButton.setEnabled(rightTable.getSelectedRowCount() > 0);
        transferButton.setEnabled(leftTable.getSelectedRowCount() == 1);
        newTargetButton.setEnabled(canAddNewTarget());
    }
}
