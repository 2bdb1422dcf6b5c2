// Stand-in for the fingerprint library's lock (not served): create, start and stop listening,
// handing on to the framework's FingerprintManager. Written from its caller in
// in.zenmetro.lockscreen.LockScreenFragment2.
package com.fingerprint.auth;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

@SuppressWarnings("deprecation")
public class FingerprintLock {
    private final FingerprintManager manager;
    private final FingerprintCallback callback;
    private CancellationSignal cancellationSignal;

    private FingerprintLock(Context context, FingerprintCallback callback) {
        this.manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        this.callback = callback;
    }

    public static FingerprintLock create(Context context, FingerprintCallback callback) {
        return new FingerprintLock(context, callback);
    }

    public void start() {
        if (manager == null || !manager.isHardwareDetected() || !manager.hasEnrolledFingerprints()) {
            return;
        }
        stop();
        cancellationSignal = new CancellationSignal();
        manager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                callback.onSuccess(result.getCryptoObject());
            }

            @Override
            public void onAuthenticationFailed() {
                callback.onFailed();
            }

            @Override
            public void onAuthenticationError(int code, CharSequence error) {
                if (code == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                    callback.onLockout();
                } else {
                    callback.onError(code, String.valueOf(error));
                }
            }
        }, null);
    }

    public void stop() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}
