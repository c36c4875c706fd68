// Stand-in for the POS program that loads this plug-in (not the POS's own code): formats and parses amounts and times as the cashier sees them.
package hr.taltalix.common.utilities;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Amounts use the Croatian style: '.' groups thousands and ',' marks decimals, e.g. 1.234,50.
 */
public final class TextFormatter {

    private TextFormatter() {
    }

    /**
     * A new format with the given number of decimals, always shown (e.g. 3 gives 2,000).
     */
    public static DecimalFormat getCurrencyFormat(int decimals) {
        StringBuilder pattern = new StringBuilder("#,##0");
        if (decimals > 0) {
            pattern.append('.');
            for (int i = 0; i < decimals; i++) {
                pattern.append('0');
            }
        }
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator(',');
        symbols.setGroupingSeparator('.');
        symbols.setMinusSign('-');
        DecimalFormat format = new DecimalFormat(pattern.toString(), symbols);
        format.setParseBigDecimal(true);
        return format;
    }

    /** The amount with two decimals; null gives an empty text. */
    public static String getCurrency(BigDecimal amount) {
        return getCurrency(amount, 2);
    }

    /** The amount with the given decimals; null gives an empty text. */
    public static String getCurrency(BigDecimal amount, int decimals) {
        if (amount == null) {
            return "";
        }
        return getCurrencyFormat(decimals).format(amount);
    }

    /**
     * Reads an amount typed in the Croatian style ("2", "2,5", "1.234,50"). Text that is not
     * wholly such a number throws NumberFormatException.
     */
    public static BigDecimal currency2BigDecimal(String text) {
        if (text == null) {
            throw new NumberFormatException("null");
        }
        String trimmed = text.trim();
        ParsePosition position = new ParsePosition(0);
        Number number = getCurrencyFormat(2).parse(trimmed, position);
        if (number == null || trimmed.isEmpty() || position.getIndex() != trimmed.length()) {
            throw new NumberFormatException("Neispravan iznos: " + text);
        }
        return (BigDecimal) number;
    }

    /**
     * Reads a time with the SimpleDateFormat pattern (e.g. "yyyy-MM-dd HH:mm:ss"). Text that does
     * not fit throws IllegalArgumentException.
     */
    public static Date string2Time(String text, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Neispravno vrijeme '" + text + "' za uzorak " + pattern, e);
        }
    }
}
