/*
 * Reasons local video stops; onDisableLocalVideo picks its scene replace cleanup from these.
 */
package com.huawei.hicaas.mediaeffect.model;

public enum LocalVideoDisableType {
    CALL_END,
    DOWN_TO_VOICE,
    PAUSE_VIDEO
}
