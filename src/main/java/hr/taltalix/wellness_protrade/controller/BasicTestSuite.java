/*
 * Builds small one-element lists for tests. One holds an Artikal with code 00009 and a zero price,
 * and the other holds the Stavka made by getStavka.
 */
package hr.taltalix.wellness_protrade.controller;

import hr.taltalix.pos.data.Artikal;
import hr.taltalix.pos.data.PoreznaGrupa;
import hr.taltalix.pos.data.Stavka;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

public class BasicTestSuite {

    protected List<Stavka> generateStavke() {
        List articleList = new LinkedList();
        articleList.add(new Artikal(1L, "00009", "Artikal 09", "Art. 09", new PoreznaGrupa(), false, 0L, null, BigDecimal.ZERO, -1));

        return articleList;
    }

    protected List<Stavka> generateStavka() {
        List articleList = new LinkedList();
        articleList.add(getStavka());
        return articleList;
    }

    /**
     * Only the id is set to 1; every other field keeps whatever Stavka's no-argument constructor
     * gives it.
     */
    public Stavka getStavka() {

        Stavka stavka = new Stavka();
        stavka.setId(1L);

        return stavka;
    }
}
