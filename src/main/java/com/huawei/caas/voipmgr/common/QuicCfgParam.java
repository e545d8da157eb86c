/*
 * Holds the transport settings for connecting to a server: three switches for HiQuic, QUIC and
 * HTTP/2, plus a port and a server URL. The constructor fills all five fields at once, and each
 * setter can change one of them afterwards. None of these store any checks, so callers should run
 * isValid once the object is fully built. The port and URL are required only when HiQuic is
 * switched on.
 */
package com.huawei.caas.voipmgr.common;

import android.text.TextUtils;

/**
 * Quic class
 *
 */
public class QuicCfgParam {
    /**
     * The three switches are stored separately, and nothing here stops more than one from being
     * true at the same time.
     */
    private boolean isEnableHiQuic;
    private boolean isEnableQuic;
    private boolean isEnableHttp2;

    /**
     * The port and serverUrl are checked only when isEnableHiQuic is true. Otherwise they may hold
     * any value, including zero or null.
     */
    private int port;
    private String serverUrl;

    /**
     * Copies the arguments as given without checking them. For example, new QuicCfgParam(true,
     * false, false, 0, null) builds an object that isValid rejects.
     */
    public QuicCfgParam(boolean isEnableHiQuic, boolean isEnableQuic, boolean isEnableHttp2,
                        int port, String serverUrl) {
        this.isEnableHiQuic = isEnableHiQuic;
        this.isEnableQuic = isEnableQuic;
        this.isEnableHttp2 = isEnableHttp2;
        this.port = port;
        this.serverUrl = serverUrl;
    }

    /**
     * getPort
     *
     * @return int
     */
    public int getPort() {
        return port;
    }

    /**
     * getServerUrl
     *
     * @return String
     */
    public String getServerUrl() {
        return serverUrl;
    }

    /**
     * isEnableHiQuic
     *
     * @return boolean
     */
    public boolean isEnableHiQuic() {
        return isEnableHiQuic;
    }

    /**
     * isEnableHttp2
     *
     * @return boolean
     */
    public boolean isEnableHttp2() {
        return isEnableHttp2;
    }

    /**
     * isEnableQuic
     *
     * @return boolean
     */
    public boolean isEnableQuic() {
        return isEnableQuic;
    }

    /**
     * 参数合法性校验
     *
     * @return 合法：true 不合法：false
     */
    public boolean isValid() {
        // This fails only when HiQuic is on. With HiQuic on and port 0, the result is false. With
        // port 443 and serverUrl null or "", TextUtils.isEmpty makes the result false. With HiQuic
        // off, a port of -1 still passes.
        if (isEnableHiQuic && (port <= 0 || TextUtils.isEmpty(serverUrl))) {
            return false;
        }
        return true;
    }

    /**
     * setEnableHiQuic
     *
     * @param isEnableHiQuic 是否启用HiQuic
     */
    public void setEnableHiQuic(boolean isEnableHiQuic) {
        this.isEnableHiQuic = isEnableHiQuic;
    }

    /**
     * setEnableHttp2
     *
     * @param isEnableHttp2 是否启用Http2
     */
    public void setEnableHttp2(boolean isEnableHttp2) {
        this.isEnableHttp2 = isEnableHttp2;
    }

    /**
     * setEnableQuic
     *
     * @param isEnableQuic 是否启用Quic
     */
    public void setEnableQuic(boolean isEnableQuic) {
        this.isEnableQuic = isEnableQuic;
    }

    /**
     * setPort
     *
     * @param port 端口号
     */
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * setServerUrl
     *
     * @param serverUrl 服务器地址
     */
    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    @Override
    public String toString() {
        // Prints only the three switches, so port and serverUrl never appear in this string.
        return "QuicCfgParam{" +
                "isEnableHiQuic=" + isEnableHiQuic +
                ", isEnableQuic=" + isEnableQuic +
                ", isEnableHttp2=" + isEnableHttp2 + '}';
    }
}
