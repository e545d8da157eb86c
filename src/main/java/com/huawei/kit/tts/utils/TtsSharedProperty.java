/*
 * Holds overrides that doInit reads from stored preferences through TFileUtil, kept as a lazily
 * created process-wide singleton. Until doInit runs, the getters return the field defaults: false,
 * -1 and "". Each setting is checked before use: a flag counts as on only when it equals 100, the
 * stream channel must appear in ConfigConstants.STREAM_TYPE_ARRAY, and the URL and domain only
 * take effect together. doInit overwrites the fields on each call, so calling it again reloads the
 * settings.
 */
package com.huawei.kit.tts.utils;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.kit.tts.constants.ConfigConstants;

/**
 * 音频保存管理类
 *
 */
public class TtsSharedProperty {
    private static final String PROP_CONNECT_DOMAIN = "prop_connect_domain";
    private static final String PROP_CONNECT_URL = "prop_connect_url";
    private static final String PROP_IS_OPEN_SECURITY_LOG = "prop_is_open_security_log";
    private static final String PROP_IS_SAVE_TTS_DATA = "prop_is_save_tts_data";
    private static final String PROP_STREAM_CHANNEL = "prop_stream_channel";
    /**
     * A flag is on only when its stored int is exactly 100; any other value, including the missing
     * default -1, leaves it off.
     */
    private static final int SET_PROP_TRUE = 100;
    private static final String TAG = "TtsSharedProperty";
    private static final String URL_PRE_FIX = "https://";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile TtsSharedProperty sProp = null;
    /**
     * 是否保存录音数据
     */
    private boolean mIsSaveAudioFiles = false;
    /**
     * 是否开启全部日志
     */
    private boolean mIsOpenAllLog = false;
    /**
     * 是否设置生效
     */
    private boolean mIsStreamChannelEffect = false;
    /**
     * url是否生效
     */
    private boolean mIsUrlEffect = false;
    /**
     * 设置流通道
     */
    private int mStreamChannel = -1;
    /**
     * 服务器请求url
     */
    private String mUrl = "";

    /**
     * 服务器域名
     */
    private String mDomain = "";

    private TtsSharedProperty() {
    }

    /**
     * 获取单例实例方法
     *
     * @return 实例对象
     */
    public static TtsSharedProperty getInstance() {
        if (sProp == null) {
            synchronized (TtsSharedProperty.class) {
                if (sProp == null) {
                    sProp = new TtsSharedProperty();
                }
            }
        }

        return sProp;
    }

    /**
     * With a null context, the saved-audio flag, log flag, channel, URL and domain are reset to
     * defaults and no preferences are read.
     */
    public void doInit(Context context) {
        TLog.i(TAG, "TtsSharedProperty doInit");
        if (context == null) {
            TLog.w(TAG, "TtsSharedProperty constructor context is null");
            mIsSaveAudioFiles = false;
            mIsOpenAllLog = false;
            mStreamChannel = -1;
            mUrl = "";
            mDomain = "";
            return;
        }

        if (TFileUtil.getIntPreference(context, PROP_IS_SAVE_TTS_DATA, -1) == SET_PROP_TRUE) {
            TLog.i(TAG, "prop_is_save_tts_data effect");
            mIsSaveAudioFiles = true;
        } else {
            mIsSaveAudioFiles = false;
        }

        if (TFileUtil.getIntPreference(context, PROP_IS_OPEN_SECURITY_LOG, -1) == SET_PROP_TRUE) {
            TLog.i(TAG, "prop_is_open_security_log effect");
            mIsOpenAllLog = true;
        } else {
            mIsOpenAllLog = false;
        }

        // The loop stops at the first match and sets the flag true; each non-matching entry sets
        // it false. So a stored value that is not in the array leaves it false, and the channel is
        // then forced to -1.
        mStreamChannel = TFileUtil.getIntPreference(context, PROP_STREAM_CHANNEL, -1);
        for (int i = 0; i < ConfigConstants.STREAM_TYPE_ARRAY.length; i++) {
            if (mStreamChannel == ConfigConstants.STREAM_TYPE_ARRAY[i]) {
                TLog.i(TAG, "prop_stream_channel effect");
                mIsStreamChannelEffect = true;
                break;
            } else {
                mIsStreamChannelEffect = false;
            }
        }
        if (!mIsStreamChannelEffect) {
            mStreamChannel = -1;
        }

        mUrl = TFileUtil.getPreference(context, PROP_CONNECT_URL, "");
        mDomain = TFileUtil.getPreference(context, PROP_CONNECT_DOMAIN, "");
        if (!TextUtils.isEmpty(mUrl) && mUrl.startsWith(URL_PRE_FIX) && !TextUtils.isEmpty(mDomain)
                && !TextUtils.isEmpty(mDomain.trim())) {
            TLog.i(TAG, "prop_connect_url effect");
            mIsUrlEffect = true;
        } else {
            mUrl = "";
            mDomain = "";
            mIsUrlEffect = false;
        }
    }

    public String getDomain() {
        return mDomain;
    }

    /**
     * @return boolean 获取是否开启全部日志
     */
    public boolean getIsOpenAllLog() {
        return mIsOpenAllLog;
    }

    /**
     * @return boolean 获取是否保存录音数据
     */
    public boolean getIsSaveAudioFiles() {
        return mIsSaveAudioFiles;
    }

    /**
     * Logs only when the stored URL passed the checks in doInit.
     */
    public boolean getIsUrlEffect() {
        if (mIsUrlEffect) {
            TLog.i(TAG, "url from share_prfs");
        }

        return mIsUrlEffect;
    }

    /**
     * Returns -1 whenever the stored channel was not found in the allowed stream types.
     */
    public int getStreamChannel() {
        if (mIsStreamChannelEffect) {
            TLog.i(TAG, "stream channel from share_prfs");
        }

        return mStreamChannel;
    }

    /**
     * @return String mUrl 获取服务器请求url
     */
    public String getUrl() {
        return mUrl;
    }


}
