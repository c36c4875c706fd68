package hr.taltalix.pos.old.impl;

import hr.taltalix.pos.communication.CommunicationException;
import hr.taltalix.pos.data.DetaljNaplate;
import hr.taltalix.pos.data.DetaljiNaplateEnum;
import hr.taltalix.pos.data.NarukvicaArtikalStavka;
import hr.taltalix.pos.data.WriteNarukvicaResult;
import hr.taltalix.pos.old.WellnessWriteListener;
import hr.taltalix.wellness_protrade.communication.GartWriterClient;
import hr.taltalix.wellness_protrade.communication.GatException;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BarcodeWriteListenerImpl implements WellnessWriteListener {

    private GartWriterClient gartWriterClient;

    @Override
    public WriteNarukvicaResult writeStavke(Integer rbr, List<NarukvicaArtikalStavka> artikalStavkaList, BigDecimal totalDebtIncreaseIznos) throws CommunicationException, GatException {

        // The key index is zero-based: rbr 1 gives the key suffix ".0". A null rbr fails on
        // unboxing.
        int barcode_index = rbr - 1;
        String cardNum = RandomEanUidGenerator.generate();

        // The write happens before the result is built. A CommunicationException or GatException
        // from it propagates, and no result is returned.
        gartWriterClient.writeArtikliList(cardNum, artikalStavkaList);

        DetaljNaplate detaljNaplate = new DetaljNaplate(DetaljiNaplateEnum.WELLNESS_BARCODE.getName() + "." + barcode_index, cardNum);
        return new WriteNarukvicaResult(cardNum, detaljNaplate);
    }

    public void setGartWriterClient(GartWriterClient gartWriterClient) {
        this.gartWriterClient = gartWriterClient;
    }

    private static class RandomEanUidGenerator {

        private static String lastUid;

        /**
         * Builds a 7-digit id from the current time of day, HHmmss and the tenth of a second; if
         * the id equals the last one, waits briefly and tries again.
         */
        public static synchronized String generate() {
            StringBuilder sb = new StringBuilder();
            Calendar instance = Calendar.getInstance();
            instance.setTime(new Date());
            sb.append(String.format("%02d%02d", instance.get(Calendar.HOUR_OF_DAY), instance.get(Calendar.MINUTE)));
            int second = instance.get(Calendar.SECOND);
            int miliseconds = instance.get(Calendar.MILLISECOND);
            if (second < 10) {
                sb.append("0" + second);
            } else {
                sb.append(second);
            }
            // Milliseconds are padded to three digits, so 7 gives "007" and 45 gives "045".
            sb.append(String.format("%03d", miliseconds));
            // At 14:30:45.123 the digits are "143045123" and the id is "1430451"; at 9:05:03.007
            // they are "090503007" and the id is "0905030". An id equal to the last one (a second
            // write in the same tenth of a second) is retried.
            String generatedUid = sb.toString().substring(0, 7);
            if (generatedUid.equals(lastUid)) {
                try {
                    Thread.sleep(14);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                // Each retry sleeps 14 ms, so it takes up to eight tries to reach the next tenth of
                // a second. An interrupt is only printed, and the retry still runs.
                generatedUid = generate();
            }
            lastUid = generatedUid;
            return generatedUid;
        }
    }
}
