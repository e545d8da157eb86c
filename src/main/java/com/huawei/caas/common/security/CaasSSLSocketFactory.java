/*
 * Wraps another SSLSocketFactory. It delegates socket creation to it and then configures each new
 * SSLSocket: it limits protocol versions, narrows the enabled cipher suites to a fixed allow-list,
 * and registers a handshake listener. An optional EventListener hears about each created socket
 * and, through one shared HandshakeCompletedListener, each completed handshake. Without an inner
 * factory, every createSocket returns null and the cipher-suite queries return empty arrays.
 */
package com.huawei.caas.common.security;

import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * SSLSocketFactory
 */
public class CaasSSLSocketFactory extends SSLSocketFactory {
    /**
     * onCreateSocket runs before the protocol and cipher settings are applied, so the listener
     * sees the socket as the inner factory produced it.
     */
    public interface EventListener {
        void onCreateSocket(Socket socket);

        void onHandshakeCompleted(HandshakeCompletedEvent event);
    }

    private static final String TAG = "CaasSSLSocketFactory";
    /**
     * Acts as a filter, not a list to enable. A suite is kept only if the socket already enables
     * it and it appears here, and the kept suites follow the socket's own order.
     */
    private static final List<String> CIPHER_SUITE_LIST =
            Collections.unmodifiableList(Arrays.asList("TLS_DHE_RSA_WITH_AES_128_GCM_SHA256",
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
                    "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256",
                    "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384",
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
    private SSLSocketFactory mInnerSocketFactory;
    private EventListener mEventListener;
    /**
     * One instance is registered on every socket this factory configures. It forwards to
     * mEventListener only when a listener was supplied.
     */
    private HandshakeCompletedListener mHandshakeCompletedListener =
            new HandshakeCompletedListener() {
                @Override
                public void handshakeCompleted(HandshakeCompletedEvent event) {
                    if (mEventListener != null) {
                        mEventListener.onHandshakeCompleted(event);
                    }
                }
            };

    /**
     * 构造方法
     *
     * @param innerSslSocketFactory 内部SSL套接字工厂
     */
    public CaasSSLSocketFactory(SSLSocketFactory innerSslSocketFactory) {
        // Creates a factory with no event listener, so sockets are still configured but nothing is
        // notified.
        this(innerSslSocketFactory, null);
    }

    /**
     * 构造方法
     *
     * @param innerSslSocketFactory 内部SSL套接字工厂
     * @param eventListener 事件侦听器
     */
    public CaasSSLSocketFactory(SSLSocketFactory innerSslSocketFactory,
            CaasSSLSocketFactory.EventListener eventListener) {
        mInnerSocketFactory = innerSslSocketFactory;
        mEventListener = eventListener;
    }

    /**
     *@param socket 套接字
     *@param host 主机
     *@param port 端口
     *@param autoClose 自动关闭
     *@return Socket Socket
     *@throws IOException IO异常
     */
    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an existing connected socket. The other createSocket overloads follow
        // the same pattern: delegate, configure, then return, or return null without an inner
        // factory.
        Socket ssl = null;
        if (mInnerSocketFactory != null) {
            ssl = mInnerSocketFactory.createSocket(socket, host, port, autoClose);
            onCreateSocketInternal(ssl);
        }
        return ssl;
    }

    /**
     * @param host 主机
     * @param port 端口
     * @return Socket Socket
     * @throws IOException IO异常
     */
    @Override
    public Socket createSocket(String host, int port) throws IOException {
        Socket ssl = null;
        if (mInnerSocketFactory != null) {
            ssl = mInnerSocketFactory.createSocket(host, port);
            onCreateSocketInternal(ssl);
        }
        return ssl;
    }

    /**
     * @param host 主机
     * @param port 端口
     * @param localHost local主机
     * @param localPort local端口
     * @return Socket Socket
     * @throws IOException IO异常
     */
    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        Socket ssl = null;
        if (mInnerSocketFactory != null) {
            ssl = mInnerSocketFactory.createSocket(host, port, localHost, localPort);
            onCreateSocketInternal(ssl);
        }
        return ssl;
    }

    /**
     * @param host 主机
     * @param port 端口
     * @return Socket Socket
     * @throws IOException IO异常
     */
    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket ssl = null;
        if (mInnerSocketFactory != null) {
            ssl = mInnerSocketFactory.createSocket(host, port);
            onCreateSocketInternal(ssl);
        }
        return ssl;
    }

    /**
     * @param host 主机
     * @param port 端口
     * @param localAddress 本地地址
     * @param localPort local端口
     * @return Socket Socket
     * @throws IOException IO异常
     */
    @Override
    public Socket createSocket(InetAddress host, int port, InetAddress localAddress, int localPort) throws IOException {
        Socket ssl = null;
        if (mInnerSocketFactory != null) {
            ssl = mInnerSocketFactory.createSocket(host, port, localAddress, localPort);
            onCreateSocketInternal(ssl);
        }
        return ssl;
    }

    /**
     * Applies only to SSLSocket results. Any other socket is returned unchanged apart from the
     * listener notification and an error log.
     */
    private void onCreateSocketInternal(Socket socket) {
        Log.d(TAG, "onCreateSocketInternal enter");
        // 触发外部通知
        if (mEventListener != null) {
            mEventListener.onCreateSocket(socket);
        }
        // 自定义配置
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            // 设置协议
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                sslSocket.setEnabledProtocols(new String[] {"TLSv1.3", "TLSv1.2"});
            } else {
                sslSocket.setEnabledProtocols(new String[] {"TLSv1.2"});
            }
            // 注册握手回调
            sslSocket.addHandshakeCompletedListener(mHandshakeCompletedListener);
            // 配置加密算法
            String[] allowCipherSuites = sslSocket.getEnabledCipherSuites();
            List<String> availableCipherSuites = new ArrayList<>();
            for (String cipherSuite : allowCipherSuites) {
                if (CIPHER_SUITE_LIST.contains(cipherSuite)) {
                    availableCipherSuites.add(cipherSuite);
                }
            }
            sslSocket.setEnabledCipherSuites(
                    availableCipherSuites.toArray(new String[availableCipherSuites.size()]));
        } else {
            Log.e(TAG, "onCreateSocketInternal not SSLSocket instance.");
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof CaasSSLSocketFactory)) {
            return false;
        }
        // Two wrappers are equal when their inner factories are equal; the event listener is
        // ignored.
        return ((CaasSSLSocketFactory) obj).mInnerSocketFactory.equals(this.mInnerSocketFactory);
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // Starts as an empty array so callers get no suites, not null, when there is no inner
        // factory.
        String[] sslCipherSuites = new String[0];
        if (mInnerSocketFactory != null) {
            sslCipherSuites = mInnerSocketFactory.getDefaultCipherSuites();
        }
        return sslCipherSuites;
    }

    @Override
    public String[] getSupportedCipherSuites() {
        String[] sslCipherSuites = new String[0];
        if (mInnerSocketFactory != null) {
            sslCipherSuites = mInnerSocketFactory.getSupportedCipherSuites();
        }
        return sslCipherSuites;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only the inner factory, with 0 when it is absent.
        return mInnerSocketFactory == null ? 0 : mInnerSocketFactory.hashCode();
    }
}
