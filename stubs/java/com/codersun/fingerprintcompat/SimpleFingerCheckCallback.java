// Stand-in for FingerprintCompat, written from this project's callers; not the library's code.
package com.codersun.fingerprintcompat;

/** Outcome of one fingerprint check. */
public abstract class SimpleFingerCheckCallback {
    public abstract void onSucceed();

    public abstract void onError(String reason);

    public abstract void onCancel();
}
