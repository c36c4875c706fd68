package hr.taltalix.pos.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.math.BigDecimal;

import org.junit.Test;

public class NarukvicaArtikalStavkaTest {

    private static Stavka stavka(String kolicina, String cijena, int iskoristeno) {
        Stavka stavka = new Stavka();
        stavka.setKolicina(new BigDecimal(kolicina));
        stavka.setJedinicnaCijena(new BigDecimal(cijena));
        stavka.setIskoristenaKolicina(iskoristeno);
        return stavka;
    }

    /** The unused units split: 5 bought, 2 used, 2 taken leave 1; both parts keep the bill item. */
    @Test
    public void splitsTheUnusedUnits() {
        NarukvicaArtikalStavka ostatak = NarukvicaArtikalStavka.create(stavka("5", "15.00", 2), new Artikal("101", "Dnevna"));
        NarukvicaArtikalStavka dio = ostatak.getStavkaWithKolicina(2);

        assertEquals(Integer.valueOf(1), ostatak.getKolicina());
        assertEquals(Integer.valueOf(2), dio.getKolicina());
        assertSame(ostatak.getStavka(), dio.getStavka());
        assertEquals("101", dio.getSifraArtikla());
    }

    /** The amount goes out in lipa; a free item counts as one lipa, as the wellness system takes no 0.00. */
    @Test
    public void aFreeItemCostsOneLipa() {
        assertEquals(0, new BigDecimal("1250").compareTo(NarukvicaArtikalStavka.create(stavka("1", "12.50", 0)).getIznos()));
        assertEquals(0, BigDecimal.ONE.compareTo(NarukvicaArtikalStavka.create(stavka("1", "0.00", 0)).getIznos()));
    }
}
