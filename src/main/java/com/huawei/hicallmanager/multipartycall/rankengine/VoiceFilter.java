/*
 * Turns each batch of reported volume frames into per-call voice flags for RankExecutor's
 * listener. filterVoiceList maps every non-null entry to a VolumeInfo whose voice icon is shown
 * when that entry carries at least one frame, and hands the whole list to the listener in one
 * call; a null or empty batch is only logged.
 */
package com.huawei.hicallmanager.multipartycall.rankengine;

import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.multipartycall.rankengine.data.VolumeInfo;
import com.huawei.hwvoipservice.mpc.ParcelVolumeFrameInfo;
import com.huawei.hwvoipservice.mpc.ParcelVolumeInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

class VoiceFilter {
    private static final String TAG = "Rank_VoiceFilter";

    /**
     * Only the presence of frames is checked; their strength values are not read, so a frame at
     * any level turns the icon on.
     */
    private Optional<VolumeInfo> filterVoice(ParcelVolumeInfo parcelVolumeInfo) {
        if (parcelVolumeInfo == null) {
            return Optional.empty();
        }

        VolumeInfo volumeInfo = new VolumeInfo();
        List<ParcelVolumeFrameInfo> parcelVolumeFrameInfoList
                = parcelVolumeInfo.getParcelVolumeFrameInfoList();

        boolean hasVoice = parcelVolumeFrameInfoList != null
                && !parcelVolumeFrameInfoList.isEmpty();
        volumeInfo.setCallId(parcelVolumeInfo.getCallId());
        volumeInfo.setShowVoiceIcon(hasVoice);
        return Optional.of(volumeInfo);
    }

    public void filterVoiceList(List<ParcelVolumeInfo> volumeInfoList,
                                RankExecutor.IVoiceInfoExecutorListener listener) {
        if (volumeInfoList == null || volumeInfoList.isEmpty()) {
            Log.error(TAG, "filterVoiceList null");
            return;
        }

        List<VolumeInfo> volumeInfoNewList = new ArrayList<>();
        for (ParcelVolumeInfo info : volumeInfoList) {
            Optional<VolumeInfo> volumeInfo = filterVoice(info);
            volumeInfo.ifPresent(volumeInfoNewList::add);
        }

        // RankExecutor.hasVoice calls this only when its listener is set.
        listener.onVoiceInfoListener(volumeInfoNewList);
    }
}
