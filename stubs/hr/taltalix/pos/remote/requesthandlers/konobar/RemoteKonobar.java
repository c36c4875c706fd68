// Stand-in for the POS program that loads this plug-in (not the POS's own code): the waiter of a request from a remote terminal.
package hr.taltalix.pos.remote.requesthandlers.konobar;

public class RemoteKonobar {
}
