/*
 * Declares one callback that receives a flag saying whether the video call button should be shown.
 */
package com.huawei.hicontacts.ims;

public interface VideoCallListener {
    public void updateVideoCallButton(boolean needShowVideoCall);
}
