package com.huawei.secure.android.common.ssl;

import android.content.Context;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

/**
 * Stands in for the maker's secure network library (com.huawei.secure.android.common.ssl): the platform's TLS with the system's trusted certificates.
 * Holds the one trust manager of the process.
 */
public final class SecureX509SingleInstance {
    private static volatile SecureX509TrustManager instance;

    private SecureX509SingleInstance() {
    }

    public static SecureX509TrustManager getInstance(Context context)
        throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, IllegalAccessException {
        if (instance == null) {
            synchronized (SecureX509SingleInstance.class) {
                if (instance == null) {
                    instance = new SecureX509TrustManager(context);
                }
            }
        }
        return instance;
    }
}
