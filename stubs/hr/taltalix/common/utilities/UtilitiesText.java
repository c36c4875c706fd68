// Stand-in for the POS program that loads this plug-in (not the POS's own code): text helpers and resource bundles.
package hr.taltalix.common.utilities;

import java.util.ResourceBundle;

public final class UtilitiesText {

    private UtilitiesText() {
    }

    /** The resource bundle bundles/NAME (e.g. "Plugin" reads bundles/Plugin). */
    public static ResourceBundle getResourceBundleForName(String name) {
        return ResourceBundle.getBundle("bundles/" + name);
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /**
     * Pads text with fill up to length characters: after the text when append is true, before it
     * when false (so fillChar("42", 6, '0', false) gives "000042" and fillChar("4", 2, '0', true)
     * gives "40"). Text already that long or longer comes back unchanged; null counts as empty.
     */
    public static String fillChar(String text, int length, char fill, boolean append) {
        String value = text == null ? "" : text;
        if (value.length() >= length) {
            return value;
        }
        StringBuilder padding = new StringBuilder();
        for (int i = value.length(); i < length; i++) {
            padding.append(fill);
        }
        return append ? value + padding : padding + value;
    }
}
