/*
 * An IOException subtype that adds no members of its own.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http;

import java.io.IOException;

@SuppressWarnings("unused")
public final class HttpIOException extends IOException {

}
