/*
 * Encoder for card storage text, inheriting DefaultArtikalEncoder's behaviour without changes.
 */
package hr.taltalix.wellness_protrade.controller;

public class DataStorageStavkaEncoder extends DefaultArtikalEncoder {

}
