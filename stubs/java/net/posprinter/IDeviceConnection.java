// Stand-in for the POS printer SDK, written from this project's callers; not the library's code.
package net.posprinter;

/** A connection to one printer. */
public interface IDeviceConnection {
    void connect(String mac, IConnectListener listener);

    boolean isConnect();

    /** Writes bytes to the printer; a failed write throws (unchecked) and reports CONNECT_INTERRUPT. */
    void sendData(byte[] data);

    void close();
}
