// Stand-in for FingerprintCompat, written from this project's callers; not the library's code.
package com.codersun.fingerprintcompat;

/** Told when the enrolled fingerprints changed since FingerManager.updateFingerData. */
public abstract class AonFingerChangeCallback {
    protected abstract void onFingerDataChange();
}
