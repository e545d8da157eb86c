/*
 * Holds process-wide static playback state for intercom voice messages: a caller-supplied list of
 * message view data, a derived list of unread entries and a stop flag. It drives sequential
 * playback by posting NotifyPlayNextVoiceAndUpdateDbEvent on the default EventBus rather than
 * playing audio itself. findNextAudioToPlay picks the next item by index, onUpdateAudioPlayState
 * announces a state change and marks the matching item played and read, and isNeedPlayLatestUnRead
 * decides whether unread messages should start playing on entry. The list must be set through
 * setIntercomMessageList before these methods do anything.
 */
package com.huawei.message.chat.ui.meetimeintercom.utils;

import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.message.chat.ui.meetimeintercom.bean.IntercomVoiceViewData;
import com.huawei.message.chat.ui.meetimeintercom.event.NotifyPlayNextVoiceAndUpdateDbEvent;
import com.huawei.message.chat.utils.PcmPlayer;

import java.util.List;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;

/**
 * audio play util
 */
public class AudioUtil {
    private static final String TAG = "AudioUtil";

    /**
     * Set by onStopFindNextAudio and exposed through getIsStopFindNext for callers to check.
     */
    private static boolean sIsStopFindNext = false;

    /**
     * Stored by reference, so clearing it or updating its entries here changes the caller's list
     * and items too; the code treats index 0 as the latest message.
     */
    private static List<IntercomVoiceViewData> sIntercomMessageList;

    /**
     * Recomputed by isNeedPlayLatestUnRead as the non-null unread entries of sIntercomMessageList,
     * or replaced directly through setNoPlayedMessageList.
     */
    private static List<IntercomVoiceViewData> sNoPlayedIntercomMessageList;

    /**
     * clear audio message list of play
     * */
    public static void clearAudioMessageList() {
        if (sIntercomMessageList == null) {
            return;
        }
        // Empties the shared list in place, which also empties the list object the caller passed
        // to setIntercomMessageList.
        sIntercomMessageList.clear();
    }

    /**
     * find next auidio to play
     *
     * @param curPlayingAudioIndex  Currently playing audio sequence
     *
     * */
    public static void findNextAudioToPlay(int curPlayingAudioIndex) {
        if (CollectionHelper.isEmpty(sIntercomMessageList)) {
            return;
        }

        LogUtils.info(TAG, "findNextAudioToPlay curPlayingAudioIndex : " + curPlayingAudioIndex);
        // Trace with 4 messages: current 3 gives next 4, which is past the end, so playback wraps
        // to index 0. Current 1 scans indexes 2 and 3 and posts the first unread one. If both are
        // read, the fall-through below posts index 2, the immediate next item, even though it was
        // already read.
        int nextAudioIndex = curPlayingAudioIndex + 1;
        if (nextAudioIndex >= sIntercomMessageList.size()) {
            LogUtils.info(TAG, "findNextAudioToPlay: message id is curIndex is max");
            // Wrapping posts index 0 whether or not it is read, and a missing entry becomes a
            // default-constructed item.
            IntercomVoiceViewData intercomVoiceViewData = CollectionHelper
                .getValueFromList(sIntercomMessageList, 0).orElse(new IntercomVoiceViewData());
            EventBus.getDefault().post(new NotifyPlayNextVoiceAndUpdateDbEvent(
                intercomVoiceViewData.getMsgId(),
                intercomVoiceViewData.getPlayState(),
                intercomVoiceViewData.getAudioUri(),
                0));
            return;
        } else {
            // Indexes at or below the current one are skipped, so the scan effectively starts at
            // nextAudioIndex.
            for (int i = 0; i < sIntercomMessageList.size(); i++) {
                if (i > curPlayingAudioIndex) {
                    IntercomVoiceViewData intercomVoiceViewData = CollectionHelper
                        .getValueFromList(sIntercomMessageList, i).orElse(new IntercomVoiceViewData());
                    if (!intercomVoiceViewData.isRead()) {
                        EventBus.getDefault().post(new NotifyPlayNextVoiceAndUpdateDbEvent(
                            intercomVoiceViewData.getMsgId(),
                            intercomVoiceViewData.getPlayState(),
                            intercomVoiceViewData.getAudioUri(),
                            i));
                        LogUtils.info(TAG, "findNextAudioToPlay: message id is curIndex is isContainUnRead index : " + i);
                        return;
                    }
                }
            }
        }

        LogUtils.info(TAG, "findNextAudioToPlay: message id is curIndex is no isContainUnRead");
        IntercomVoiceViewData intercomVoiceViewData = CollectionHelper
            .getValueFromList(sIntercomMessageList, nextAudioIndex).orElse(new IntercomVoiceViewData());
        EventBus.getDefault().post(new NotifyPlayNextVoiceAndUpdateDbEvent(
            intercomVoiceViewData.getMsgId(),
            intercomVoiceViewData.getPlayState(),
            intercomVoiceViewData.getAudioUri(),
            nextAudioIndex));
    }

    /**
     * get is stop find next audio
     *
     * @return isStopFindNext
     * */
    public static boolean getIsStopFindNext() {
        return sIsStopFindNext;
    }

    /**
     * is need play latest message when enter to window
     *
     * @param meetimeActivityFirstVisibleItemPosition first visible item position
     *
     * @return is need play
     * */
    public static boolean isNeedPlayLatestUnRead(int meetimeActivityFirstVisibleItemPosition) {
        if (CollectionHelper.isEmpty(sIntercomMessageList)) {
            return false;
        }
        // Side effect: overwrites the shared unread list on each call, dropping null entries.
        sNoPlayedIntercomMessageList = sIntercomMessageList
            .stream()
            .filter(intercomVoiceViewData -> intercomVoiceViewData != null
                && !intercomVoiceViewData.isRead())
            .collect(Collectors.toList());
        final IntercomVoiceViewData latestVoiceViewData = CollectionHelper
            .getValueFromList(sIntercomMessageList, 0).orElse(new IntercomVoiceViewData());

        // True only when some message is unread, the newest one at index 0 is read, the list is
        // scrolled to the top, not every message is unread, and the player is neither playing nor
        // paused. Example: with 5 messages where index 0 is read and indexes 3 and 4 are unread, a
        // first visible position of 0 and an idle player give true; scrolling away or an unread
        // index 0 gives false.
        return !CollectionHelper.isEmpty(sNoPlayedIntercomMessageList)
            && latestVoiceViewData != null
            && latestVoiceViewData.isRead()
            && meetimeActivityFirstVisibleItemPosition == 0
            && sNoPlayedIntercomMessageList.size() < sIntercomMessageList.size()
            && !PcmPlayer.getInstance().isPlaying()
            && !PcmPlayer.getInstance().isPausing();
    }

    /**
     * is support earpiece
     *
     * @return result
     * */
    public static boolean isSupportEarpiece() {
        // Non-tablet devices are assumed to have an earpiece without querying. Tablets report
        // support only if an output device of type TYPE_BUILTIN_EARPIECE is present, and return
        // false when the audio service or the device list is unavailable.
        if (!DisplayShareUtils.isTablet()) {
            return true;
        }
        AudioManager audioManager =
                AppHolder.getInstance().getContext().getSystemService(AudioManager.class);
        if (audioManager == null) {
            LogUtils.w(TAG, "get audio manager error");
            return false;
        }
        AudioDeviceInfo[] devices =
                audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        if (devices == null || devices.length == 0) {
            return false;
        }

        for (AudioDeviceInfo device : devices) {
            if (device.getType() == AudioDeviceInfo.TYPE_BUILTIN_EARPIECE) {
                return true;
            }
        }
        return false;
    }

    /**
     * set stop find audio
     *
     * @param isStopFindNext whether to stop finding the next audio
     * */
    public static void onStopFindNextAudio(boolean isStopFindNext) {
        LogUtils.info(TAG, "onStopFindNextAudio " + isStopFindNext);
        sIsStopFindNext = isStopFindNext;
    }

    /**
     * view voice play status，when play audio change
     *
     * @param intercomVoiceViewData the voice data whose play state changed
     * */
    public static void onUpdateAudioPlayState(IntercomVoiceViewData intercomVoiceViewData) {
        if (intercomVoiceViewData == null) {
            return;
        }
        // This event carries an empty URI and index -1, unlike the ones from findNextAudioToPlay,
        // which carry the audio URI and a list index. The local list is updated only after the
        // event is posted.
        EventBus.getDefault().post(new NotifyPlayNextVoiceAndUpdateDbEvent(
            intercomVoiceViewData.getMsgId(),
            intercomVoiceViewData.getPlayState(), "", -1));
        updateMediaPlayState(intercomVoiceViewData.getMsgId());
    }

    public static void setIntercomMessageList(List<IntercomVoiceViewData> messageList) {
        sIntercomMessageList = messageList;
    }

    public static void setNoPlayedMessageList(List<IntercomVoiceViewData> messageList) {
        sNoPlayedIntercomMessageList = messageList;
    }

    /**
     * Updates only the first entry whose message id matches. Entries are changed in place, so
     * later calls to findNextAudioToPlay or isNeedPlayLatestUnRead see that item as read and pass
     * over it when looking for unread audio.
     */
    private static void updateMediaPlayState(long id) {
        LogUtils.info(TAG, "updateMediaPlayState");
        if (CollectionHelper.isEmpty(sIntercomMessageList)) {
            return;
        }
        for (IntercomVoiceViewData intercomVoiceViewData : sIntercomMessageList) {
            if (intercomVoiceViewData != null && intercomVoiceViewData.getMsgId() == id) {
                // mark the message as played to the end
                intercomVoiceViewData.setPlayState(3);
                intercomVoiceViewData.setRead(true);
                break;
            }
        }
    }
}
