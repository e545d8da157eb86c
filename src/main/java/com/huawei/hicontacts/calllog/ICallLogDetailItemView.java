package com.huawei.hicontacts.calllog;

import android.graphics.Bitmap;

import com.huawei.contacts.dialpadfeature.dialpad.PhoneCallDetails;
import com.huawei.hicontacts.detail.ShareState;
import com.huawei.hicontacts.mpc.MpcCallLogEntity;

/**
 * View of one row of the call log details.
 */
public interface ICallLogDetailItemView {
    void addCopyTextMenu();

    void addDeleteCallLogMenu();

    void addEditBeforeCallMenu();

    void initViews(int position, PhoneCallDetails callData, ShareState shareState);

    void initViews(int position, MpcCallLogEntity callData);

    void playCallRecord(String[] fileName, String[] filePath);

    void bindPresenter(ICallLogDetailItemPresenter presenter);

    void setPictureImage(Bitmap bitmap);

    void setVoiceDuration(String msg);

    /**
     * Plays the one call record at the path in the sound recorder.
     */
    void startPlaybackRecord(String path);

    void setMenuHeader(String name);
}
