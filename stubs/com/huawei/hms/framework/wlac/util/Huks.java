package com.huawei.hms.framework.wlac.util;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.spec.ECGenParameterSpec;

/**
 * Stand-in for the WLAC SDK's key attestation helper over the Android key store: an EC key pair
 * under the given alias, its certificate chain, and that chain encoded for the request.
 */
public final class Huks {
    private static final String KEY_STORE = "AndroidKeyStore";
    private static final Huks INSTANCE = new Huks();

    private volatile String alias = "";

    private Huks() {
    }

    public static Huks getInstance() {
        return INSTANCE;
    }

    public void setmAlias(String alias) {
        this.alias = alias == null ? "" : alias;
    }

    /**
     * Reads the certificate chain of the key under the alias.
     *
     * @return the chain, or null when no key exists
     * @throws IOException when the key store cannot be read
     */
    public Certificate[] getCertificateChain() throws IOException {
        try {
            KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
            keyStore.load(null);
            return keyStore.getCertificateChain(alias);
        } catch (GeneralSecurityException e) {
            throw new IOException("key store not readable", e);
        }
    }

    /**
     * Generates an attested EC signing key under the alias.
     *
     * @param context the caller's context, whose package is the attestation challenge
     * @throws IOException when the key cannot be generated
     */
    public void generateKeyPair(Context context) throws IOException {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, KEY_STORE);
            generator.initialize(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256)
                    .setAttestationChallenge(context.getPackageName().getBytes("UTF-8"))
                    .build());
            generator.generateKeyPair();
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new IOException("key pair not generated", e);
        }
    }

    /**
     * Encodes one certificate in Base64 (no wrapping).
     *
     * @param certificate the certificate
     * @return the encoded certificate
     * @throws IOException when the certificate cannot be encoded
     */
    public String encodeToStringByBase64(Certificate certificate) throws IOException {
        try {
            return Base64.encodeToString(certificate.getEncoded(), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IOException("certificate not encodable", e);
        }
    }

    /**
     * Encodes a certificate chain as a JSON array of Base64 strings.
     *
     * @param certificates the chain
     * @return the JSON text
     * @throws IOException when a certificate cannot be encoded
     * @throws JSONException when the array cannot be built
     */
    public String encodeCertificateToString(Certificate[] certificates) throws IOException, JSONException {
        JSONArray array = new JSONArray();
        for (int i = 0; i < certificates.length; i++) {
            array.put(i, encodeToStringByBase64(certificates[i]));
        }
        return array.toString();
    }
}
