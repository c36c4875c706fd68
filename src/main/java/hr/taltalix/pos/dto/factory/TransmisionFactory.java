/*
 * Wraps each GartRequest in a TransmissionWrapper, stamped with the current date, the time to the
 * minute and the next number from a counter. The counter lives in one lazily created instance from
 * getInstance, so every wrapper made through it draws from the same sequence.
 */
package hr.taltalix.pos.dto.factory;

import hr.taltalix.common.utilities.UtilitiesDate;
import hr.taltalix.pos.dto.GartRequest;
import hr.taltalix.pos.dto.GatWriter;
import hr.taltalix.pos.dto.TransmisionWrapperBuilder;
import hr.taltalix.pos.dto.TransmissionWrapper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TransmisionFactory {

    /**
     * Only createWrapper changes it, and it increments before use, so the first wrapper carries
     * "1".
     */
    private Long sequence = 0L;

    private static TransmisionFactory INSTANCE;

    public static TransmisionFactory getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new TransmisionFactory();
        }
        return INSTANCE;
    }

    private TransmisionFactory() {
    }

    public TransmissionWrapper createWrapper(GartRequest request) {
        GatWriter gatWriter = new GatWriter(request);
        // A single Date feeds both strings, so the date and the time describe the same instant.
        Date currentDate = new Date();
        String date = UtilitiesDate.format(currentDate, new SimpleDateFormat("yyyy-MM-dd"));
        String time = UtilitiesDate.format(currentDate, new SimpleDateFormat("HH:mm"));
        // The sequence is sent as a decimal string and counts up by one per request: "1", "2", ...
        String seq = String.valueOf(++sequence);
        return TransmisionWrapperBuilder
                .aBuilder()
                .withGatWriter(gatWriter)
                .withDate(date)
                .withTime(time)
                .withSequence(seq)
                .createTransmisionWrapper();

    }
}
