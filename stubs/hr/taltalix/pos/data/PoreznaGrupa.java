// Stand-in for the POS program that loads this plug-in (not the POS's own code): an article's tax group.
package hr.taltalix.pos.data;

/**
 * The plug-in only creates one with its no-argument constructor, as a part of an Artikal.
 */
public class PoreznaGrupa {

    public PoreznaGrupa() {
    }
}
