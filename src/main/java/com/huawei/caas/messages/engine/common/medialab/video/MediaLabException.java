package com.huawei.caas.messages.engine.common.medialab.video;

/**
 * MediaLabException
 */
public class MediaLabException extends Exception {

    public MediaLabException(String arg0) {
    }

    public MediaLabException() {
    }
}
