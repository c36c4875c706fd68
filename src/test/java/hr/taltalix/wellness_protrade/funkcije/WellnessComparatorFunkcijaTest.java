package hr.taltalix.wellness_protrade.funkcije;

import static org.junit.Assert.assertEquals;

import hr.taltalix.pos.PosTestBase;

import java.util.List;

import org.junit.Test;

/** Job 10: the comparator asks for the card and finds its newest valid bill (bill 30 of card 7371). */
public class WellnessComparatorFunkcijaTest extends PosTestBase {

    @Test
    public void findsTheBillOfTheBand() throws Exception {
        pos.answer(pos.yesWith("7371"));
        pos.run("WELLNESS_COMPARATOR");

        assertEquals(List.of("Stavite narukvicu na čitač i potvrdite."), pos.shown);
    }

    @Test
    public void aBandWithoutABillGetsTheControllersMessage() throws Exception {
        pos.answer(pos.yesWith("7372"));
        pos.run("WELLNESS_COMPARATOR");

        assertEquals(List.of("Stavite narukvicu na čitač i potvrdite.", "Ne postoji račun za karticu '7372'!"), pos.shown);
    }
}
