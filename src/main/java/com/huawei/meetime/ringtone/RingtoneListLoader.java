/*
 * Background loader that builds the picker's ringtone list from RingtoneManager's cursor.
 * loadInBackground first resolves the default ring URI into mDefaultRingUri and then builds the
 * list, and setRingtoneList reads that field, so the order matters. The cursor row matching the
 * default moves to the front with a "(default)" suffix taken from resources. If the default
 * resolved only to the file-URI fallback and no row matched, a made-up entry titled "Bounce" is
 * put in front instead. The constructor points the activity's volume keys at the ring stream.
 */
package com.huawei.meetime.ringtone;

import android.app.Activity;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.R;

import java.util.ArrayList;
import java.util.List;

/**
 * RingtoneListLoader class
 *
 */
public class RingtoneListLoader extends AsyncLoader<List<RingInfo>> {

    private static final String TAG = RingtoneListLoader.class.getSimpleName();
    /**
     * Initial capacity for the StringBuilder that builds the default title.
     */
    private static final int DEFAULT_SIZE = 128;

    /**
     * Set in loadInBackground before the list is built; when it is null, no entry is marked as
     * default.
     */
    private Uri mDefaultRingUri;

    /**
     * Constructor load ringtone list
     *
     * @param activity ringtone activity
     * @param args extra params
     */
    public RingtoneListLoader(@NonNull Activity activity, Bundle args) {
        super(activity, args);
        if (activity != null) {
            // While this activity is in the foreground, volume keys adjust the ring volume.
            activity.setVolumeControlStream(AudioManager.STREAM_RING);
        }
    }

    @Override
    public List<RingInfo> loadInBackground() {
        mDefaultRingUri = RingtoneHelper.getDefaultRingUri(getContext()).orElse(null);
        return loadRingtoneDatas();
    }

    @Override
    public void onReleaseResources(List<RingInfo> ringtoneList) {
        // no op
    }

    private List<RingInfo> loadRingtoneDatas() {
        // The size is only a capacity hint; the list grows as rows are added.
        List<RingInfo> ringtoneList = new ArrayList<>(RingtoneHelper.ARRAY_DEFAULT_SIZE);
        RingtoneManager manager = new RingtoneManager(getContext());
        Cursor cursor = null;
        try {
            cursor = manager.getCursor();
            // A null or closed cursor gives an empty list.
            if (cursor == null || cursor.isClosed()) {
                LogUtils.error(TAG, "loadRingtoneDatas cursor null or closed");
                return ringtoneList;
            }
            LogUtils.info(TAG, "loadRingtoneDatas cursor size:" + cursor.getCount());
            setRingtoneList(cursor, ringtoneList);
        } catch (IllegalArgumentException exception) {
            LogUtils.error(TAG, "loadRingtoneDatas IllegalArgumentException");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ringtoneList;
    }

    private void setDefaultRingInfo(RingInfo defaultRingInfo, String defaultTitle, boolean isRingInfoUri) {
        if (defaultRingInfo == null || defaultTitle == null) {
            LogUtils.error(TAG, "setDefaultRingInfo error, ringInfo or defaultTitle null");
            return;
        }
        if (getContext() == null || getContext().getResources() == null) {
            LogUtils.error(TAG, "setDefaultRingInfo error, getContext or getResources null");
            return;
        }
        // For example, "Bounce" with a resource reading "Default" gives "Bounce (Default)".
        String defaultRingTitle = new StringBuilder(DEFAULT_SIZE)
            .append(defaultTitle)
            .append(" (")
            .append(getContext().getResources()
                .getString(R.string.default_ringtone))
            .append(")")
            .toString();
        defaultRingInfo.setRingInfoTitle(defaultRingTitle);

        // Only the made-up entry needs the URI set; a cursor entry already carries its own.
        if (isRingInfoUri) {
            defaultRingInfo.setRingInfoUri(mDefaultRingUri);
        }
    }

    private void setRingtoneList(Cursor cursor, List<RingInfo> ringtoneList) {
        if (cursor == null || ringtoneList == null) {
            LogUtils.error(TAG, "setRingtoneList cursor or ringtoneList is null");
            return;
        }
        boolean isDefaultRingtone = false;
        while (cursor.moveToNext()) {
            RingInfo ringInfo = new RingInfo(cursor);
            // A match is inserted at index 0, so if several rows match, the last one read ends up
            // first.
            if (mDefaultRingUri != null && mDefaultRingUri.equals(ringInfo.getRingInfoUri())) {
                RingInfo foundDefaultRingInfo = ringInfo;
                setDefaultRingInfo(foundDefaultRingInfo, foundDefaultRingInfo.getRingInfoTitle(), false);
                ringtoneList.add(0, foundDefaultRingInfo);
                isDefaultRingtone = true;
            } else {
                ringtoneList.add(ringInfo);
            }
        }
        // The made-up entry is added only for the file-URI fallback. A MediaStore default that is
        // missing from the cursor gets no entry.
        if (!isDefaultRingtone && mDefaultRingUri != null && mDefaultRingUri
            .equals(RingtoneHelper.getDefaultUri().orElse(null))) {
            RingInfo defaultRingInfo = new RingInfo();
            setDefaultRingInfo(defaultRingInfo, RingtoneHelper.DEFAULT_RINGTONE_TITLE, true);
            ringtoneList.add(0, defaultRingInfo);
        }
    }
}
