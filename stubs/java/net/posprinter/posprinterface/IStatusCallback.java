// Stand-in for the POS printer SDK, written from this project's callers; not the library's code.
package net.posprinter.posprinterface;

/** Printer status: 1 = connected, 0 = not. */
public interface IStatusCallback {
    void receive(int status);
}
