package com.huawei.agconnect.applinking;

import android.net.Uri;

/**
 * A short link made by the link service, with its test link.
 */
public interface ShortAppLinking {
    Uri getShortUrl();

    Uri getTestUrl();

    /**
     * How long the short link's path is.
     */
    enum LENGTH {
        SHORT,
        LONG
    }
}
