// Stand-in for the POS program that loads this plug-in (not the POS's own code): a payment type (cash, card, a plug-in's payment).
package hr.taltalix.pos.data;

public class VrstaNaplate {
    private Long id;
    private String naziv;
    private int pluginTip;
    private int realPluginTip;
    private int verzija;

    public VrstaNaplate(Long id, String naziv, int pluginTip) {
        this.id = id;
        this.naziv = naziv;
        this.pluginTip = pluginTip;
        this.realPluginTip = pluginTip;
    }

    /**
     * A copy, as a fresh read of the same payment type.
     */
    public VrstaNaplate(VrstaNaplate other) {
        this.id = other.id;
        this.naziv = other.naziv;
        this.pluginTip = other.pluginTip;
        this.realPluginTip = other.realPluginTip;
        this.verzija = other.verzija;
    }

    public Long getId() {
        return id;
    }

    public String getNaziv() {
        return naziv;
    }

    public int getPluginTip() {
        return pluginTip;
    }

    public void setPluginTip(int pluginTip) {
        this.pluginTip = pluginTip;
    }

    public int getRealPluginTip() {
        return realPluginTip;
    }

    public void setRealPluginTip(int realPluginTip) {
        this.realPluginTip = realPluginTip;
    }

    public int getVerzija() {
        return verzija;
    }

    public void setVerzija(int verzija) {
        this.verzija = verzija;
    }

    @Override
    public String toString() {
        return naziv + " (plugin tip " + pluginTip + ", pravi " + realPluginTip + ", verzija " + verzija + ")";
    }
}
