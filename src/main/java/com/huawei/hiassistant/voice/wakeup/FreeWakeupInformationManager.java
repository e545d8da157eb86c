/*
 * Caches microphone audio around a free wakeup and, once a wakeup is confirmed, stores that audio
 * encrypted with a small JSON description in a per-wakeup directory. The public methods only post
 * work to the CacheFreeWakeupAudio thread, so every change to the buffer list runs on that one
 * thread in the order it was posted. A normal cycle is: start (new id, caching on), repeated
 * cacheAudio calls, end (the merged buffer is copied into audioData), then saveWakeupRecordAsync.
 * Each step except discard does nothing unless the system supports the policy and the user
 * experience plan flag is set.
 */
package com.huawei.hiassistant.voice.wakeup;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.adapter.emuiadapter.SystemProxyFactory;
import com.huawei.hiassistant.platform.base.util.AbilityConnectorThread;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.TimesUtil;
import com.huawei.hiassistant.voice.wakeup.common.WakeFileUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeWakeupInformationManager {
    private static final String TAG = "FreeWakeupInformationManager";

    /**
     * Set at each start of caching from the current time. It names the directory under freeWakeup/
     * and is also the time string passed to buildWakeupInfo.
     */
    private String wakeupId;

    /**
     * True from doStartCacheAudio until the next end, discard or save. While true,
     * mergeAudioBuffers keeps all audio instead of a bounded tail.
     */
    private AtomicBoolean cacheActive = new AtomicBoolean(false);

    /**
     * After each append this holds at most one entry, because a second entry is merged into the
     * first at once.
     */
    private List<byte[]> audioBuffers = new ArrayList<>(1);

    private boolean supportCacheAudio = false;

    /**
     * Snapshot made by doEndCacheAudio and written out by saveWakeupRecord. A one-byte array means
     * nothing was captured. The whole array is replaced rather than edited, and the field is
     * volatile, so readers on other threads see the latest array.
     */
    private volatile byte[] audioData = new byte[1];

    private FreeWakeupInformationManager() {
        // Read once, so support is fixed for the life of the single instance.
        supportCacheAudio = SystemProxyFactory.getProxy().isSupportSfpPolicy();
    }

    public static FreeWakeupInformationManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * 开始缓存唤醒音
     */
    public void startCacheAudio() {
        AbilityConnectorThread.CacheFreeWakeupAudio.THREAD.post(this::doStartCacheAudio);
    }

    /**
     * 结束唤醒音缓存
     */
    public void endCacheAudio() {
        AbilityConnectorThread.CacheFreeWakeupAudio.THREAD.post(this::doEndCacheAudio);
    }

    public boolean isCaching() {
        return cacheActive.get();
    }

    public void discardCacheAudio() {
        AbilityConnectorThread.CacheFreeWakeupAudio.THREAD.post(this::doDiscardCacheAudio);
    }

    /**
     * Buffers are cleared and caching stops before audioData is checked, so even a rejected save
     * ends the capture. A save needs audioData to pass isByteArrayLegal, to be at most 524288
     * bytes, and needs non-empty words.
     */
    private void saveWakeupRecord(String str, String type) {
        if (!supportCacheAudio) {
            KitLog.warn(TAG, "not support cache audio!");
            return;
        }
        KitLog.debug(TAG, "ensureFreeWakeup");
        if (!isExperiencePlanEnabled()) {
            KitLog.warn(TAG, "UserExperiencePlan off!");
            return;
        }
        audioBuffers.clear();
        cacheActive.set(false);
        if (!WakeFileUtil.isByteArrayLegal(audioData)) {
            KitLog.info(TAG, "buffer is legal");
            return;
        }

        if (audioData.length > 1024 * 512) {
            KitLog.info(TAG, "buffer too long");
            return;
        }

        if (TextUtils.isEmpty(str)) {
            audioBuffers.clear();
            return;
        }
        String wakeupPath = "freeWakeup/" + wakeupId;
        String sourceWakeupPath = WakeFileUtil.getRealDirPath(IAssistantConfig.getInstance().getAppContext(), wakeupPath, true);
        String wakeupInfo = buildWakeupInfo(wakeupId, str, type);
        if (TextUtils.isEmpty(wakeupInfo)) {
            audioBuffers.clear();
            return;
        }

        // The audio is appended to mic.pcm, then the file at the returned path is encrypted and
        // deleted whether or not encryption succeeded. The flag file and the JSON are written only
        // after that.
        String filePath = WakeFileUtil.appendBufferToFile(IAssistantConfig.getInstance()
                        .getAppContext(), wakeupPath, "mic.pcm",
                audioData, audioData.length);

        boolean isEncryptSuccess = WakeFileUtil.encryptFile(filePath);
        KitLog.info(TAG, "isEncryptSuccess:" + isEncryptSuccess);
        WakeFileUtil.deleteFile(filePath);

        WakeFileUtil.createAllWakeupFiles2CloudSavedFlagFile(sourceWakeupPath);

        WakeFileUtil.saveJsonToFile(IAssistantConfig.getInstance().getAppContext(), wakeupInfo, sourceWakeupPath);
        audioBuffers.clear();

        // Once the record is stored, the whole freeWakeup/ directory is handed over for pruning of
        // old wakeup directories.
        String freeWakeupDirPath = WakeFileUtil.getRealDirPath(
            IAssistantConfig.getInstance().getAppContext(),
            "freeWakeup/", false
        );
        WakeFileUtil.deleteUselessWakeupDirectories(freeWakeupDirPath);
    }

    /**
     * Keeps the running audio as one merged buffer. Example while caching: a held 1000-byte buffer
     * plus a new 640-byte chunk become a single 1640-byte entry. Once the held buffer exceeds
     * 524288 bytes it is dropped before the new chunk is added, so that chunk starts a fresh
     * buffer.
     */
    private void appendFreeWakeupBuffer(byte[] bytes) {
        if (!supportCacheAudio) {
            KitLog.warn(TAG, "not support cache audio!");
            return;
        }
        KitLog.debug(TAG, "onFreeWakeupBuffer");
        if (!isExperiencePlanEnabled()) {
            KitLog.warn(TAG, "UserExperiencePlan off!");
            return;
        }
        if (!WakeFileUtil.isValidBuff(bytes)) {
            KitLog.info(TAG, "buffer not valid ");
            return;
        }

        if (!audioBuffers.isEmpty() && audioBuffers.get(0).length > 1024 * 512) {
            KitLog.info(TAG, "buffer too long; clear ");
            audioBuffers.clear();
        }

        audioBuffers.add(bytes);
        if (audioBuffers.size() >= 2) {
            byte[] mergedBytes = mergeAudioBuffers(audioBuffers.get(0), audioBuffers.get(1));
            audioBuffers.clear();
            audioBuffers.add(mergedBytes);
        }
    }

    public void saveWakeupRecordAsync(String words, String type) {
        AbilityConnectorThread.CacheFreeWakeupAudio.THREAD.post(() -> saveWakeupRecord(words, type));
    }

    /**
     * wakeupTime receives wakeupId. If getStringDate yields nothing, the value of getDateFormat is
     * used instead. A JSON failure returns "", which makes saveWakeupRecord stop without writing.
     */
    private String buildWakeupInfo(String wakeupTime, String text,String type) {
        try {
            JSONObject tmp = new JSONObject();
            tmp.put("asrWakeupTime",
                    TimesUtil.getStringDate(wakeupTime).orElse(TimesUtil.getDateFormat()));
            tmp.put("type", type);
            tmp.put("asrWakeupWords", text);
            return tmp.toString();
        } catch (JSONException exception) {
            KitLog.error(TAG, "getWakeupInfo error");
        }
        return "";
    }

    public void cacheAudio(byte[] byteArray) {
        AbilityConnectorThread.CacheFreeWakeupAudio.THREAD.post(() -> appendFreeWakeupBuffer(byteArray));
    }

    /**
     * While caching, everything is kept. Otherwise the output is capped at 20480 bytes, and each
     * input of 20480 or more contributes only its last 19840 bytes. Example: inputs of 30000 and
     * 640 bytes give 19840 + 640 = 20480 bytes. If the parts sum to more, only the last 20480
     * bytes are kept.
     */
    private byte[] mergeAudioBuffers(byte[]... audioBuffers) {
        int size = 0;
        for (byte[] buffer : audioBuffers) {
            size += buffer.length;
        }
        byte[] byteArray = new byte[size];
        int index = 0;
        for (byte[] buffer : audioBuffers) {
            // Example outside caching: a 20480-byte buffer starts at offset 640, so its last 19840
            // bytes are copied.
            int start = (!isCaching() && buffer.length >= 20480)
                    ? buffer.length - 19840
                    : 0;
            System.arraycopy(buffer, start, byteArray, index, buffer.length - start);
            index += buffer.length - start;
        }
        // Outside an active cache only a bounded tail of the audio is kept
        if (!isCaching()) {
            return Arrays.copyOfRange(byteArray, Math.max(0, index - 20480), index);
        }
        return byteArray;
    }

    /**
     * Gives audioData its own array, separate from the one held in audioBuffers.
     */
    private byte[] copyBytes(byte[] array) {
        byte[] tempData = new byte[array.length];
        System.arraycopy(array, 0, tempData, 0, array.length);
        return tempData;
    }

    /**
     * A missing isExperiencePlan entry counts as disabled.
     */
    private boolean isExperiencePlanEnabled() {
        Optional<Boolean> isExperiencePlanOptional = VoiceKitSdkContext.getInstance()
                .get("isExperiencePlan",Boolean.class);
        return isExperiencePlanOptional.orElse(Boolean.FALSE);
    }

    /**
     * Runs without the support and plan checks that the other steps have, so a discard always
     * clears the buffers and stops caching.
     */
    private void doDiscardCacheAudio() {
        cacheActive.set(false);
        audioBuffers.clear();
    }

    /**
     * When nothing was buffered, audioData is reset to one byte, so an earlier capture is not
     * saved under the new wakeupId.
     */
    private void doEndCacheAudio() {
        if (!supportCacheAudio) {
            KitLog.warn(TAG, "not support cache audio!");
            return;
        }
        KitLog.debug(TAG, "endCacheFreeWakeupAudio");
        if (!isExperiencePlanEnabled()) {
            KitLog.warn(TAG, "UserExperiencePlan off!");
            return;
        }
        if (audioBuffers.size() >= 1) {
            audioData = copyBytes(audioBuffers.get(0));
        } else {
            KitLog.warn(TAG, "listBytes is empty");
            audioData = new byte[1];
        }
        cacheActive.set(false);
    }

    private void doStartCacheAudio() {
        if (!supportCacheAudio) {
            KitLog.warn(TAG, "not support cache audio!");
            return;
        }
        KitLog.debug(TAG, "startCacheFreeWakeupAudio");
        if (!isExperiencePlanEnabled()) {
            KitLog.warn(TAG, "UserExperiencePlan off!");
            return;
        }
        // Buffers are not cleared here, so audio appended before the start is kept and from now on
        // merged in full.
        wakeupId = TimesUtil.generateWakeupId(System.currentTimeMillis());
        cacheActive.set(true);
    }

    public static class InstanceHolder {
        private static final FreeWakeupInformationManager INSTANCE = new FreeWakeupInformationManager();

        public static FreeWakeupInformationManager getInstance() {
            return INSTANCE;
        }
    }
}
