/*
 * Wraps another SSLSocketFactory and narrows the enabled cipher suites of each socket it creates
 * to those also found in a fixed allow-list. Each createSocket overload delegates to the inner
 * factory and then passes the result through setEnableSafeCipherSuites. When no inner factory was
 * given, each overload returns null instead. The cipher-suite queries report the inner factory's
 * lists unfiltered, so the narrowing shows only on created sockets. Equality and hashing follow
 * the wrapped factory.
 */
package com.huawei.caas.messages.engine.urlhttp;

import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * SSLSocketFactory wrapper that limits the enabled cipher suites to a safe list.
 */
public class CaasSSLSocketFactory extends SSLSocketFactory {
    private static final String LOCAL_TAG = "CaasSSLSocketFactory";

    /**
     * Set once in the constructor and may be null. In that case every createSocket overload
     * returns null and both cipher-suite queries return empty arrays.
     */
    private SSLSocketFactory mInnerSocketFactory;
    /**
     * Used only as a membership list through contains in setEnableSafeCipherSuites. Its order does
     * not matter, because the socket's own order is kept. It is wrapped unmodifiable, so this
     * shared static list cannot be altered at run time.
     */
    private static final List<String> CIPHER_SUITE_LIST = Collections.unmodifiableList(Arrays.asList(
            "TLS_DHE_RSA_WITH_AES_128_GCM_SHA256",
            "TLS_DHE_RSA_WITH_AES_256_GCM_SHA384",
            "TLS_DHE_DSS_WITH_AES_128_GCM_SHA256",
            "TLS_DHE_DSS_WITH_AES_256_GCM_SHA384",
            "TLS_PSK_WITH_AES_128_GCM_SHA256",
            "TLS_PSK_WITH_AES_256_GCM_SHA384",
            "TLS_DHE_PSK_WITH_AES_128_GCM_SHA256",
            "TLS_DHE_PSK_WITH_AES_256_GCM_SHA384",
            "TLS_DHE_PSK_WITH_CHACHA20_POLY1305_SHA256",
            "TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256",
            "TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384",
            "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256", "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384",
            "TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256",
            "TLS_ECDHE_PSK_WITH_CHACHA20_POLY1305_SHA256",
            "TLS_ECDHE_PSK_WITH_AES_128_GCM_SHA256",
            "TLS_ECDHE_PSK_WITH_AES_256_GCM_SHA384",
            "TLS_ECDHE_PSK_WITH_AES_128_CCM_SHA256",
            "TLS_DHE_RSA_WITH_AES_128_CCM",
            "TLS_DHE_RSA_WITH_AES_256_CCM",
            "TLS_DHE_RSA_WITH_AES_128_CCM_8",
            "TLS_DHE_RSA_WITH_AES_256_CCM_8",
            "TLS_DHE_RSA_WITH_CHACHA20_POLY1305_SHA256",
            "TLS_PSK_WITH_AES_128_CCM",
            "TLS_PSK_WITH_AES_256_CCM",
            "TLS_DHE_PSK_WITH_AES_128_CCM",
            "TLS_DHE_PSK_WITH_AES_256_CCM",
            "TLS_PSK_WITH_AES_128_CCM_8",
            "TLS_PSK_WITH_AES_256_CCM_8",
            "TLS_PSK_DHE_WITH_AES_128_CCM_8",
            "TLS_PSK_DHE_WITH_AES_256_CCM_8",
            "TLS_ECDHE_ECDSA_WITH_AES_128_CCM",
            "TLS_ECDHE_ECDSA_WITH_AES_256_CCM",
            "TLS_ECDHE_ECDSA_WITH_AES_128_CCM_8",
            "TLS_ECDHE_ECDSA_WITH_AES_256_CCM_8",
            "TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256"));

    /**
     * Constructor.
     *
     * @param socketFactory socketFactory not null
     */
    public CaasSSLSocketFactory(SSLSocketFactory socketFactory) {
        mInnerSocketFactory = socketFactory;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // This overload layers over an existing socket; autoClose is passed through unchanged to
        // the inner factory.
        Socket socketAfter = null;
        if (mInnerSocketFactory != null) {
            socketAfter = mInnerSocketFactory.createSocket(socket, host, port, autoClose);
            setEnableSafeCipherSuites(socketAfter);
        }
        return socketAfter;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        Socket socket = null;
        if (mInnerSocketFactory != null) {
            socket = mInnerSocketFactory.createSocket(host, port);
            setEnableSafeCipherSuites(socket);
        }
        return socket;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        Socket socket = null;
        if (mInnerSocketFactory != null) {
            socket = mInnerSocketFactory.createSocket(host, port, localHost, localPort);
            setEnableSafeCipherSuites(socket);
        }
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket socket = null;
        if (mInnerSocketFactory != null) {
            socket = mInnerSocketFactory.createSocket(host, port);
            setEnableSafeCipherSuites(socket);
        }
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException {
        Socket socket = null;
        if (mInnerSocketFactory != null) {
            socket = mInnerSocketFactory.createSocket(address, port, localAddress, localPort);
            setEnableSafeCipherSuites(socket);
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // Returns the inner factory's defaults as they are, not intersected with
        // CIPHER_SUITE_LIST; a null inner factory yields an empty array.
        return (mInnerSocketFactory != null) ? mInnerSocketFactory.getDefaultCipherSuites() : new String[0];
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return (mInnerSocketFactory != null) ? mInnerSocketFactory.getSupportedCipherSuites() : new String[0];
    }

    @Override
    public boolean equals(Object obj) {
        // Two wrappers are equal when their inner factories are equal, whatever the identity of
        // the wrappers.
        if (obj == null) {
            return false;
        }

        if (!(obj instanceof CaasSSLSocketFactory)) {
            return false;
        }
        CaasSSLSocketFactory objT = (CaasSSLSocketFactory) obj;
        return objT.mInnerSocketFactory.equals(this.mInnerSocketFactory);
    }

    @Override
    public int hashCode() {
        // The hash follows the inner factory, matching equals.
        return (mInnerSocketFactory != null) ? mInnerSocketFactory.hashCode() : 0;
    }

    private void setEnableSafeCipherSuites(Socket socket) {
        Log.i(LOCAL_TAG, "setEnableSafeCipherSuites enter");
        // Plain sockets from the inner factory are left unchanged apart from an error log.
        if (socket instanceof SSLSocket) {
            // If the socket enables [A, X, B], where A and B are in the list and X is not, it ends
            // up with [A, B] in that order. Listed suites the socket did not already enable are
            // never added. If none match, an empty array is set and the socket has no cipher suite
            // enabled.
            String[] defaultSuites = ((SSLSocket) socket).getEnabledCipherSuites();
            List<String> enableSuitesList = new ArrayList<>();
            for (String str : defaultSuites) {
                if (CIPHER_SUITE_LIST.contains(str)) {
                    enableSuitesList.add(str);
                }
            }
            ((SSLSocket) socket).setEnabledCipherSuites(enableSuitesList.toArray(new String[enableSuitesList.size()]));
        } else {
            Log.e(LOCAL_TAG, "setEnableSafeCipherSuites not SSLSocket instance.");
        }
    }
}
