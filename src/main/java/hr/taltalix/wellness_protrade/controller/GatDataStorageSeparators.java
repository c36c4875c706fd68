/*
 * Holds the two separators of stored item text: '!' between code and quantity, and '#' after each
 * row.
 */
package hr.taltalix.wellness_protrade.controller;

public enum GatDataStorageSeparators {

    VALUE_SEPARATOR("!"),
    LINE_SEPARATOR("#");

    private String separator;

    private GatDataStorageSeparators(String separator) {
        this.separator = separator;

    }

    public String getSeparator() {
        return separator;
    }

}
