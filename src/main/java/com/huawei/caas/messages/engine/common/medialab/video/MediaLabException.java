/*
 * A checked exception type, with a no-argument and a message-taking constructor.
 */
package com.huawei.caas.messages.engine.common.medialab.video;

/**
 * MediaLabException
 */
public class MediaLabException extends Exception {

    public MediaLabException(String message) {
    }

    public MediaLabException() {
    }
}
