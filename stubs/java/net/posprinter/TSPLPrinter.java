// Stand-in for the POS printer SDK, written from this project's callers; not the library's code.
package net.posprinter;

import net.posprinter.posprinterface.IStatusCallback;

/** Sends TSPL data over a connection. */
public class TSPLPrinter {
    private final IDeviceConnection connection;

    public TSPLPrinter(IDeviceConnection connection) {
        this.connection = connection;
    }

    public void isConnect(IStatusCallback callback) {
        callback.receive(connection.isConnect() ? 1 : 0);
    }

    public void sendData(byte[] data) {
        connection.sendData(data);
    }
}
