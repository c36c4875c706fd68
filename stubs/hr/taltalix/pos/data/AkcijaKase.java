// Stand-in for the POS program that loads this plug-in (not the POS's own code): a till action that a waiter may be allowed to do.
package hr.taltalix.pos.data;

public class AkcijaKase {
    private final String name;

    public AkcijaKase(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
