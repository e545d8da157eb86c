/*
 * Empty marker type with no fields, so only its class carries meaning.
 */
package com.huawei.user.videoringtone.event;

public class VideoRingtoneDeleteEvent {
}
