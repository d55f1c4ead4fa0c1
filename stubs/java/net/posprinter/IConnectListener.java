// Stand-in for the POS printer SDK, written from this project's callers; not the library's code.
package net.posprinter;

/** Connection news, on the main thread; code is one of POSConnect.CONNECT_*. */
public interface IConnectListener {
    void onStatus(int code, String connInfo, String msg);
}
