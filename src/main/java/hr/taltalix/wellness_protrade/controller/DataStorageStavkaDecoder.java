/*
 * Decoder used for card storage text, inheriting all parsing from DefaultArtikalDecoder unchanged.
 */
package hr.taltalix.wellness_protrade.controller;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DataStorageStavkaDecoder extends DefaultArtikalDecoder {

    private static final Log LOG = LogFactory.getLog(DataStorageStavkaDecoder.class);
}
