// Stand-in for FingerprintCompat (fingerprint is a device: a plain stand-in over the platform's FingerprintManager,
// which Robolectric's ShadowFingerprintManager can drive). Written from this project's callers; not the library's code.
package com.codersun.fingerprintcompat;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.Fingerprint;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

/** Checks support and runs one fingerprint check in a dialog. */
public class FingerManager {
    public enum SupportResult {
        DEVICE_UNSUPPORTED, SUPPORT_WITHOUT_DATA, SUPPORT
    }

    private final Builder b;

    private FingerManager(Builder b) {
        this.b = b;
    }

    public static Builder build() {
        return new Builder();
    }

    public static SupportResult checkSupport(Context context) {
        FingerprintManager fm = context.getSystemService(FingerprintManager.class);
        if (fm == null || !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)
                || !fm.isHardwareDetected()) {
            return SupportResult.DEVICE_UNSUPPORTED;
        }
        return fm.hasEnrolledFingerprints() ? SupportResult.SUPPORT : SupportResult.SUPPORT_WITHOUT_DATA;
    }

    /** Remembers the enrolled fingerprints as the known ones. */
    public static void updateFingerData(Context context) {
        prefs(context).edit().putString("ids", fingerIds(context)).apply();
    }

    /** Shows the dialog and listens; a change of enrolled fingerprints is reported instead of checking. */
    public void startListener(Context context) {
        // The saved biometric ids are compared with the enrolled ones. With none saved yet, the
        // current ids are saved and the check goes on, so a first call never reports a change.
        String known = prefs(context).getString("ids", null);
        if (known == null) {
            updateFingerData(context);
        } else if (!known.equals(fingerIds(context))) {
            if (b.changeCallback != null) {
                b.changeCallback.onFingerDataChange();
            }
            return;
        }
        CancellationSignal signal = new CancellationSignal();
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(b.title)
                .setMessage(b.des)
                .setCancelable(false)
                .setNegativeButton(b.negativeText, (d, w) -> {
                    signal.cancel();
                    b.checkCallback.onCancel();
                })
                .show();
        context.getSystemService(FingerprintManager.class).authenticate(null, signal, 0,
                new FingerprintManager.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                        dialog.dismiss();
                        b.checkCallback.onSucceed();
                    }

                    // The platform keeps listening after a wrong finger; this stub ends the check
                    // on the first one.
                    @Override
                    public void onAuthenticationFailed() {
                        dialog.dismiss();
                        signal.cancel();
                        b.checkCallback.onError("指纹不匹配");
                    }

                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        // After signal.cancel(), from the negative button or a failed match, the
                        // platform still reports an error; skipping it keeps the callback from
                        // running twice.
                        if (signal.isCanceled()) {
                            return;
                        }
                        dialog.dismiss();
                        if (errorCode == FingerprintManager.FINGERPRINT_ERROR_USER_CANCELED) {
                            b.checkCallback.onCancel();
                        } else {
                            b.checkCallback.onError(String.valueOf(errString));
                        }
                    }
                }, null);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("finger_stand_in", Context.MODE_PRIVATE);
    }

    private static String fingerIds(Context context) {
        StringBuilder ids = new StringBuilder();
        for (Fingerprint f : context.getSystemService(FingerprintManager.class).getEnrolledFingerprints()) {
            ids.append(f.getBiometricId()).append(',');
        }
        return ids.toString();
    }

    public static class Builder {
        private String title;
        private String des;
        private String negativeText;
        private SimpleFingerCheckCallback checkCallback;
        private AonFingerChangeCallback changeCallback;

        /**
         * The application is ignored; each call uses the Context it is given.
         */
        public Builder setApplication(Application application) {
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDes(String des) {
            this.des = des;
            return this;
        }

        public Builder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder setFingerCheckCallback(SimpleFingerCheckCallback callback) {
            checkCallback = callback;
            return this;
        }

        public Builder setFingerChangeCallback(AonFingerChangeCallback callback) {
            changeCallback = callback;
            return this;
        }

        public FingerManager create() {
            return new FingerManager(this);
        }
    }
}
