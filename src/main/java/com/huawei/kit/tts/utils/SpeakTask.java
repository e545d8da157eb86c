/*
 * Plays one utterance as an ordered queue of items: each String goes to
 * TTSCloudManager.doSpeakInner, and each AudioBean is fetched and played by a MediaPlayer.
 * parseSpeakTask builds a fresh task from plain text or SSML, and doSpeak takes one item from the
 * queue per call. When an audio clip completes, the completion handler calls doSpeak again, so
 * consecutive clips chain without outside help. A three-second Timer guards each clip's
 * preparation, and the prepared, error and timeout paths each cancel it. The queue, player and
 * flags are shared between the caller's thread, MediaPlayer callbacks and the timer thread.
 */
package com.huawei.kit.tts.utils;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.huawei.kit.tts.bean.AudioBean;
import com.huawei.kit.tts.interfaces.IHwTTsCallback;
import com.huawei.kit.tts.sdk.TTSCloudManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SpeakTask {
    private static final String ATTRIBUTE_SRC = "src";

    private static final String CHARSET_UTF8 = "utf-8";

    private static final String TAG = "SpeakTask";

    private static final String TAG_AUDIO = "audio";

    private static final String TAG_SPEAK = "speak";

    private SpeakTaskCallback mSpeakTaskCallback = null;

    private Timer mAudioTimer = null;

    private int mErrorCode = 0;

    /**
     * Set once a clip is prepared and started; doStop and doRelease call stop on the player only
     * while this is true.
     */
    private boolean mIsMediaPlaying = false;

    /**
     * Set on the first prepared clip so that onSpeechStart fires once per utterance; resetTask,
     * doStop and doRelease clear it.
     */
    private boolean mIsStarted = false;

    /**
     * Separates a deliberate stop from running out of items: when true, an empty doSpeak skips
     * onSpeechFinish.
     */
    private boolean mIsStopped = false;

    private IHwTTsCallback mOutCallback;

    private MediaPlayer mMediaPlayer;

    /**
     * Holds items in speaking order; doSpeak acts only on String and AudioBean, and any other type
     * is polled, logged and dropped.
     */
    private final Queue<Object> mSpeakDetail = new LinkedList<>();

    private int mStreamType;

    private TTSCloudManager mTtsCloudManager;

    public SpeakTask(IHwTTsCallback outCallback, TTSCloudManager ttsCloudManager) {
        this.mOutCallback = outCallback;
        this.mTtsCloudManager = ttsCloudManager;
    }

    /**
     * Releases the finished player instead of keeping it, so the next playAudio builds a new one,
     * then reports the end and moves on to the next queued item.
     */
    private void onCompletionMediaPlayer(String utteranceID) {
        mIsMediaPlaying = false;
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        setSpeakTaskEnd(true);
        doSpeak(utteranceID);
    }

    /**
     * Clears the rest of the queue, so nothing more is spoken after a failed clip, and the
     * utterance ends with onError rather than onSpeechFinish.
     */
    private void onErrorMediaPlayer(String utteranceID) {
        if (mAudioTimer != null) {
            mAudioTimer.cancel();
        }
        resetTask();
        setSpeakTaskEnd(true);
        if (mOutCallback != null) {
            mOutCallback.onError(utteranceID, "playAudio error verifyFailed");
        }
    }

    /**
     * Cancelling the timer here stops the three-second timeout from firing after a clip that
     * prepared in time.
     */
    private void onPreparedMediaPlayer(String utteranceID) {
        if (mAudioTimer != null) {
            mAudioTimer.cancel();
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
        mIsMediaPlaying = true;
        setSpeakTaskEnd(false);
        if (!mIsStarted) {
            mIsStarted = true;
            if (mOutCallback != null) {
                mOutCallback.onSpeechStart(utteranceID);
            }
        }
    }

    /**
     * Returns a new task and leaves this one untouched; parse failures are not thrown but recorded
     * as error code -211 on the returned task, readable through getSpeaktaskErrorCode.
     */
    private SpeakTask parseSSMLSpeakTask(String rawTxt, IHwTTsCallback outCallback, TTSCloudManager ttsCloudManager) {
        TLog.d(TAG, "parseSSMLSpeakTask");
        SpeakTask speakTask = new SpeakTask(outCallback, ttsCloudManager);
        try {
            InputStream inputStream = new ByteArrayInputStream(rawTxt.getBytes(StandardCharsets.UTF_8));
            try {
                XmlPullParser xml = XmlPullParserFactory.newInstance().newPullParser();
                xml.setInput(inputStream, CHARSET_UTF8);
                parseXml2SpeakTask(xml, speakTask, rawTxt);
                inputStream.close();
            } catch (Throwable th) {
                try {
                    inputStream.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
                throw th;
            }
        } catch (XmlPullParserException | IOException e) {
            TLog.w(TAG, "parseSSMLSpeakTask Exception: " + e.getMessage());
            speakTask.setSpeaktaskErrorCode(-211);
        }
        return speakTask;
    }

    /**
     * Walks the XmlPullParser events: 1 END_DOCUMENT, 2 START_TAG, 3 END_TAG and 4 TEXT. Text
     * chunks are queued as they appear, and audio tags queue one AudioBean per non-blank src. On
     * the closing speak tag with no audio tag seen, the queue is cleared and the whole raw SSML is
     * queued instead, so "<speak>Hi<break/>there</speak>" ends as that single string for the cloud
     * engine.
     */
    private void parseXml2SpeakTask(XmlPullParser xml, SpeakTask speakTask, String rawTxt) throws IOException, XmlPullParserException {
        boolean audioTag = false;
        boolean otherTag = false;
        for (int eventType = xml.getEventType(); eventType != 1; eventType = xml.next()) {
            if (eventType != 2) {
                if (eventType != 3) {
                    if (eventType == 4) {
                        String ttsText = xml.getText();
                        if (!TextUtils.isEmpty(ttsText)) {
                            speakTask.add(ttsText);
                        }
                    }
                } else if (TAG_SPEAK.equals(xml.getName()) && !audioTag && !TextUtils.isEmpty(rawTxt)) {
                    speakTask.resetTask();
                    speakTask.add(rawTxt);
                }
            } else {
                String tag = xml.getName();
                if (!TAG_SPEAK.equals(tag)) {
                    if (!TAG_AUDIO.equals(tag)) {
                        otherTag = true;
                    } else {
                        String url = xml.getAttributeValue(null, "src");
                        TLog.d(TAG, "parseXmlToSpeakTask src: " + url);
                        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(url.trim())) {
                            speakTask.add(new AudioBean(url.trim()));
                        }
                        audioTag = true;
                    }
                }
            }
            // Once an audio tag and any tag other than speak or audio have both been seen, this
            // clears the queue on every remaining event, so the task ends empty with code -211
            // whatever follows.
            if (audioTag && otherTag) {
                speakTask.resetTask();
                speakTask.setSpeaktaskErrorCode(-211);
                TLog.e(TAG, "The audio tag cannot coexist with other tags!");
            }
        }
    }

    /**
     * Reuses the player when one exists. The timeout timer starts before setDataSource, so a
     * failure during setup still has a pending timer; onErrorMediaPlayer cancels it.
     */
    private void playAudio(AudioBean audioBean, final String utteranceID) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        } else {
            mMediaPlayer.reset();
        }
        // setStreamType must run before doSpeak reaches an audio item; otherwise the int default
        // of 0 is used.
        mMediaPlayer.setAudioStreamType(mStreamType);
        try {
            setTimerSchedule(utteranceID);
            mMediaPlayer.setDataSource(audioBean.getUrl());
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override // android.media.MediaPlayer.OnPreparedListener
                public void onPrepared(MediaPlayer mp) {
                    TLog.d(SpeakTask.TAG, "onPrepared");
                    SpeakTask.this.onPreparedMediaPlayer(utteranceID);
                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override // android.media.MediaPlayer.OnCompletionListener
                public void onCompletion(MediaPlayer mp) {
                    TLog.d(SpeakTask.TAG, "onCompletion");
                    SpeakTask.this.onCompletionMediaPlayer(utteranceID);
                }
            });
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override // android.media.MediaPlayer.OnErrorListener
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    TLog.d(SpeakTask.TAG, "onError what: " + what + ", extra: " + extra);
                    SpeakTask.this.onErrorMediaPlayer(utteranceID);
                    return true;
                }
            });
            // Preparation is asynchronous, and its result arrives in one of the listeners above
            // or, failing that, in the timer task.
            mMediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            TLog.e(TAG, "playAudio IllegalArgumentException!");
            onErrorMediaPlayer(utteranceID);
        } catch (IllegalStateException e2) {
            TLog.e(TAG, "playAudio IllegalStateException!");
            onErrorMediaPlayer(utteranceID);
        } catch (IOException e3) {
            TLog.e(TAG, "playAudio IOException!");
            onErrorMediaPlayer(utteranceID);
        }
    }

    /**
     * Forwards only to a registered callback; with none set, the end state is not reported
     * anywhere.
     */
    private void setSpeakTaskEnd(boolean isEnd) {
        if (mSpeakTaskCallback != null) {
            mSpeakTaskCallback.setSpeakTaskEnd(isEnd);
        }
    }

    /**
     * Replaces any earlier timer rather than reusing it, because a cancelled Timer cannot accept
     * new tasks.
     */
    private void setTimerSchedule(final String utteranceID) {
        TLog.i(TAG, "setTimerSchedule");
        Timer timer = mAudioTimer;
        if (timer != null) {
            timer.cancel();
        }
        try {
            mAudioTimer = new Timer();
            // Fails the utterance if the audio is not prepared within 3 seconds
            mAudioTimer.schedule(new TimerTask() {
                @Override // java.util.TimerTask, java.lang.Runnable
                public void run() {
                    TLog.i(SpeakTask.TAG, "setTimerSchedule timeout");
                    // Runs on the timer thread; detaching the prepared listener keeps a late
                    // preparation from starting playback after the error has been reported.
                    if (mMediaPlayer != null) {
                        mMediaPlayer.setOnPreparedListener(null);
                    }
                    resetTask();
                    setSpeakTaskEnd(true);
                    if (mOutCallback != null) {
                        mOutCallback.onError(utteranceID, "playAudio error timeout verifyFailed");
                    }
                    if (mAudioTimer != null) {
                        mAudioTimer.cancel();
                    }
                }
            }, 3000);
        } catch (IllegalStateException e) {
            TLog.e(TAG, "setTimerSchedule IllegalStateExceptionn");
        }
    }

    /**
     * LinkedList accepts null, and a queued null would make doSpeak behave as if the queue were
     * empty.
     */
    public void add(Object inputObj) {
        try {
            mSpeakDetail.offer(inputObj);
        } catch (IllegalArgumentException e) {
            TLog.e(TAG, "add IllegalArgumentException!");
        }
    }

    /**
     * Unlike doStop, this releases the player, so the next clip creates a new one.
     */
    public void doRelease() {
        mIsStopped = true;
        mSpeakDetail.clear();
        Timer timer = mAudioTimer;
        if (timer != null) {
            timer.cancel();
        }
        if (mMediaPlayer != null) {
            if (mIsMediaPlaying) {
                mMediaPlayer.stop();
                mIsMediaPlaying = false;
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mIsStarted = false;
    }

    /**
     * Each call handles exactly one item. Polling an item clears mIsStopped, which re-arms
     * onSpeechFinish for this run after an earlier stop.
     */
    public void doSpeak(final String utteranceID) {
        final Object speakObj = mSpeakDetail.poll();
        if (speakObj != null) {
            mIsStopped = false;
            if (speakObj instanceof String) {
                TLog.d(TAG, "Speak text");
                mTtsCloudManager.doSpeakInner((String) speakObj, utteranceID);
            } else if (speakObj instanceof AudioBean) {
                TLog.d(TAG, "Speak audio");
                playAudio((AudioBean) speakObj, utteranceID);
            } else {
                TLog.w(TAG, "unsupported");
            }
        } else if (!mIsStopped) {
            TLog.w(TAG, "doSpeak speakTask is empty!");
            if (mOutCallback != null) {
                mOutCallback.onSpeechFinish(utteranceID);
            }
            resetTask();
        } else {
            TLog.w(TAG, "doSpeak speakTask is stoped!");
        }
    }

    /**
     * Keeps the player allocated for reuse by playAudio: a playing player is stopped, while one
     * still preparing only loses its prepared listener.
     */
    public void doStop() {
        mIsStopped = true;
        mSpeakDetail.clear();
        Timer timer = mAudioTimer;
        if (timer != null) {
            timer.cancel();
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnPreparedListener(null);
        }
        if (mMediaPlayer != null && mIsMediaPlaying) {
            mMediaPlayer.stop();
            mIsMediaPlaying = false;
        }
        mIsStarted = false;
    }

    public int getSpeaktaskErrorCode() {
        return this.mErrorCode;
    }

    /**
     * True both when every item has been taken and after resetTask, doStop or doRelease has
     * cleared the queue.
     */
    public boolean isFinish() {
        return mSpeakDetail.isEmpty();
    }

    public boolean isStarted() {
        return this.mIsStarted;
    }

    /**
     * Only the type "ssml" is parsed as markup; any other type, including null, queues rawTxt
     * unchanged as one text item. The current instance is not modified.
     */
    public SpeakTask parseSpeakTask(String rawTxt, String type, IHwTTsCallback outCallback, TTSCloudManager ttsCloudManager) {
        SpeakTask speakTask;
        TLog.d(TAG, "parseSpeakTask textType = " + type);
        if ("ssml".equals(type)) {
            speakTask = parseSSMLSpeakTask(rawTxt, outCallback, ttsCloudManager);
        } else {
            speakTask = new SpeakTask(outCallback, ttsCloudManager);
            speakTask.add(rawTxt);
        }
        return speakTask;
    }

    /**
     * Leaves the player, the timer and mIsStopped unchanged.
     */
    public void resetTask() {
        mSpeakDetail.clear();
        mIsMediaPlaying = false;
        mIsStarted = false;
    }

    public void setSpeakTaskCallback(SpeakTaskCallback speakTaskCallback) {
        this.mSpeakTaskCallback = speakTaskCallback;
    }

    public void setSpeaktaskErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }

    public void setStarted(boolean started) {
        this.mIsStarted = started;
    }

    public void setStreamType(int streamType) {
        this.mStreamType = streamType;
    }

    public interface SpeakTaskCallback {
        void setSpeakTaskEnd(boolean isEnd);
    }
}
