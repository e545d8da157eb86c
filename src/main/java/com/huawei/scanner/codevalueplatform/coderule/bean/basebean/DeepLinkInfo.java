package com.huawei.scanner.codevalueplatform.coderule.bean.basebean;

import android.text.TextUtils;

/**
 * A deep link read from a code rule: scheme, host, optional port and path.
 */
public class DeepLinkInfo {
    private String mSchema = "";

    private String mHost = "";

    private String mPort = "";

    private String mPath = "";

    public void setSchema(String schema) {
        mSchema = schema == null ? "" : schema;
    }

    public void setHost(String host) {
        mHost = host == null ? "" : host;
    }

    public void setPort(String port) {
        mPort = port == null ? "" : port;
    }

    public void setPath(String path) {
        mPath = path == null ? "" : path;
    }

    /** A link needs a scheme and a host. */
    public boolean isValid() {
        return !TextUtils.isEmpty(mSchema) && !TextUtils.isEmpty(mHost);
    }

    /** The link as "scheme://host[:port]path". */
    public String getUrl() {
        StringBuilder builder = new StringBuilder(mSchema).append("://").append(mHost);
        if (!TextUtils.isEmpty(mPort)) {
            builder.append(':').append(mPort);
        }
        return builder.append(mPath).toString();
    }
}
