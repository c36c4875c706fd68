// Stand-in for the POS program that loads this plug-in (not the POS's own code): sizes table columns.
package hr.taltalix.common.ui.table;

import java.awt.FontMetrics;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

public final class TableUtil {

    private static final int MARGIN = 12;

    private TableUtil() {
    }

    /**
     * Fixes the width of column index to what the template text needs in the table's font, plus
     * a small margin; the header text counts too when it is wider.
     */
    public static void adjustColumnWidth(JTable table, int index, String template) {
        FontMetrics metrics = table.getFontMetrics(table.getFont());
        int width = metrics.stringWidth(template);
        TableColumn column = table.getColumnModel().getColumn(index);
        Object header = column.getHeaderValue();
        if (header != null && table.getTableHeader() != null) {
            FontMetrics headerMetrics = table.getTableHeader().getFontMetrics(table.getTableHeader().getFont());
            width = Math.max(width, headerMetrics.stringWidth(header.toString()));
        }
        width += MARGIN;
        column.setMinWidth(width);
        column.setPreferredWidth(width);
        column.setMaxWidth(width);
    }
}
