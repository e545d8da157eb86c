/*
 * Detects that the user has started speaking by counting consecutive positive volume samples. When
 * the count reaches a threshold, it calls the listener once and stops. start resets the counters
 * and reloads the threshold from the SDK context, which defaults to 15. startWithTimeout also arms
 * a countdown that stop cancels.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer;

import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.common.util.CountDown;

/**
 * 检测说话超时类
 *
 */
public class SpeechCheck{
    /**
     * Counts consecutive samples above zero; any sample at zero or below resets it.
     */
    private int volumeCount = 0;

    private volatile boolean isSpeaking = false;

    private int volumeThreshold = 15;

    private CountDown countDown = new CountDown();

    private volatile boolean isSpeechFinished = false;

    private SpeechListener listener;

    public interface SpeechListener {
        void onSpeaking();
    }

    public void setSpeechListener(SpeechListener listener) {
        this.listener = listener;
    }

    public void startWithTimeout(CountDown.CountDownFinishListener listener, long timeout){
        start();
        // start must run first, because its call to stop cancels the countdown; in the other order
        // the new countdown would be cancelled at once.
        countDown.startCountDown(listener, timeout);
    }

    public void start(){
        stop();
        isSpeechFinished = false;
        // 默认值
        int defaultVolumeThreshold = 15;
        // 阈值从VoiceKitSdkContext获取
        volumeThreshold = (int)VoiceKitSdkContext.getInstance().get("volumeCheckThreshold", Integer.class)
                .orElse(defaultVolumeThreshold);
        KitLog.debug("SpeechCheck", "start volumeCheckThreshold = " + volumeThreshold);
    }

    public void checkVolume(int volume) {
        // Before the first start, and after detection or stop, isSpeechFinished is true, so
        // samples are ignored until start runs again.
        if(isSpeaking || isSpeechFinished){
            return;
        }
        if(volume > 0){
            volumeCount++;
        }else{
            volumeCount = 0;
        }
        // With threshold 15, fourteen positive samples followed by a 0 reset the count, while
        // fifteen in a row trigger detection.
        if(volumeCount >= volumeThreshold){
            isSpeaking = true;
            // stop sets isSpeechFinished, so the listener fires only once per start.
            stop();
            if(this.listener != null) {
                listener.onSpeaking();
            }
        }
    }

    public void stop(){
        volumeCount = 0;
        isSpeaking = false;
        isSpeechFinished = true;
        countDown.cancel();
    }
}
