// Stand-in for the fingerprint library's callback (not served), as the lock screen implements it.
package com.fingerprint.auth;

import android.hardware.fingerprint.FingerprintManager;

public interface FingerprintCallback {
    void onSuccess(FingerprintManager.CryptoObject cryptoObject);

    void onFailed();

    void onReset();

    void onLockout();

    void onError(int code, String error);
}
