package com.huawei.hmskit.utils;

import android.content.Context;
import android.util.Base64;

import com.huawei.hmskit.kitsupport.log.HMSLog;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.security.auth.x500.X500Principal;

/**
 * Checks that the HMS Core package is the maker's: its certificate chain (root first, signer
 * last) must lead from a trusted root certificate to a signer with the expected names, and the
 * signer must have signed the package name with its signing certificate's digest.
 */
public final class CertificateUtil {
    private static final String TAG = "CertificateUtil";

    /**
     * The asset folder that holds the trusted root certificates (DER or PEM, one a file).
     */
    private static final String ROOT_CERT_ASSETS = "hmskit_root_certs";

    private CertificateUtil() {
    }

    /**
     * The certificates of a chain given as a JSON array of base64 DER certificates; empty where it
     * cannot be read.
     */
    public static List<X509Certificate> parseCertChain(String rawCertChain) {
        List<X509Certificate> chain = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(rawCertChain);
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            for (int i = 0; i < array.length(); i++) {
                byte[] der = Base64.decode(array.getString(i), Base64.DEFAULT);
                chain.add((X509Certificate) factory.generateCertificate(new ByteArrayInputStream(der)));
            }
        } catch (JSONException | CertificateException | IllegalArgumentException e) {
            HMSLog.e(TAG, "parse cert chain failed");
            return Collections.emptyList();
        }
        return chain;
    }

    /**
     * The trusted root certificates that the app carries in its assets.
     */
    public static List<X509Certificate> getRootCertificates(Context context) {
        List<X509Certificate> roots = new ArrayList<>();
        try {
            String[] names = context.getAssets().list(ROOT_CERT_ASSETS);
            if (names == null) {
                return roots;
            }
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            for (String name : names) {
                try (InputStream input = context.getAssets().open(ROOT_CERT_ASSETS + "/" + name)) {
                    roots.add((X509Certificate) factory.generateCertificate(input));
                }
            }
        } catch (IOException | CertificateException e) {
            HMSLog.e(TAG, "read root certificates failed");
        }
        return roots;
    }

    /**
     * True where the chain's first certificate is a trusted root or signed by one, every next
     * certificate is signed by the one before, and all are valid now.
     */
    public static boolean verifyCertChain(List<X509Certificate> roots, List<X509Certificate> chain) {
        if (roots == null || roots.isEmpty() || chain == null || chain.isEmpty()) {
            return false;
        }
        try {
            X509Certificate first = chain.get(0);
            if (!issuedByAny(roots, first)) {
                return false;
            }
            for (int i = 0; i < chain.size(); i++) {
                X509Certificate cert = chain.get(i);
                cert.checkValidity();
                if (i > 0) {
                    if (chain.get(i - 1).getBasicConstraints() < 0) {
                        return false;
                    }
                    cert.verify(chain.get(i - 1).getPublicKey());
                }
            }
            return true;
        } catch (GeneralSecurityException e) {
            HMSLog.e(TAG, "verify cert chain failed");
            return false;
        }
    }

    public static boolean checkCommonName(X509Certificate cert, String commonName) {
        return commonName.equals(nameValue(cert, "CN"));
    }

    public static boolean checkOrganizationalUnit(X509Certificate cert, String unit) {
        return unit.equals(nameValue(cert, "OU"));
    }

    /**
     * True where rawSigner (base64) is the certificate's SHA256withRSA signature of the text.
     */
    public static boolean verifySignature(X509Certificate cert, String text, String rawSigner) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(cert.getPublicKey());
            signature.update(text.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(rawSigner, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            HMSLog.e(TAG, "verify signature failed");
            return false;
        }
    }

    private static boolean issuedByAny(List<X509Certificate> roots, X509Certificate cert) {
        for (X509Certificate root : roots) {
            if (root.equals(cert)) {
                return true;
            }
            try {
                cert.verify(root.getPublicKey());
                return true;
            } catch (GeneralSecurityException e) {
                // not this root
            }
        }
        return false;
    }

    /**
     * The value of the subject's attribute (RFC 2253 form: "CN=...,OU=...", commas in values
     * escaped), or null.
     */
    private static String nameValue(X509Certificate cert, String type) {
        String name = cert.getSubjectX500Principal().getName(X500Principal.RFC2253);
        for (String part : name.split("(?<!\\\\),")) {
            int equals = part.indexOf('=');
            if (equals > 0 && type.equalsIgnoreCase(part.substring(0, equals).trim())) {
                return part.substring(equals + 1).replace("\\", "");
            }
        }
        return null;
    }
}
