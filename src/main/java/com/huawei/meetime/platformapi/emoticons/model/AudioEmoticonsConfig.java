/*
 * Carries the audio emoticon panel settings from a caller to the library: colors, texts, alphas,
 * sizes, column counts, flags, a UI mode and a download animation style. A caller builds it with
 * the no-arg constructor and chained setters that each return this, and reads it back through
 * getters. As a Parcelable it can cross a Parcel boundary. writeToParcel and the Parcel
 * constructor move all sixteen fields in one fixed order, and CREATOR rebuilds instances from that
 * stream.
 */
package com.huawei.meetime.platformapi.emoticons.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 动态音效表情库面板配置项
 */
public class AudioEmoticonsConfig implements Parcelable {
    /**
     * Log tag for the one message the no-arg constructor writes; the Parcel constructor does not
     * log.
     */
    private static final String TAG = "AudioEmoticonsConfig";

    /**
     * 动态音效表情库面板UI显示模式
     */
    @IntDef({UI_MODE_DARK, UI_MODE_LIGHT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface UiMode {
    }

    /**
     * 换肤色，达到与App一致的效果
     */
    public static final int FULL_IRRIGATE = 1;

    /**
     * 面板内换肤色，面板外部皮肤可能不一致
     */
    public static final int INNER_IRRIGATE = 2;

    /**
     * 黑色模式
     */
    public static final int UI_MODE_DARK = FULL_IRRIGATE;

    /**
     * 亮色模式
     */
    public static final int UI_MODE_LIGHT = INNER_IRRIGATE;

    /**
     * Every field keeps its Java default until a setter runs: false, 0, 0.0f or null. Example: a
     * fresh config reports isMute() as false and getPortEmojiPanelColumnCount() as 0.
     */
    private boolean mIsMute;

    private boolean mIsSendWhenFirstDownloaded;

    private boolean mIsResponseUiModeChanged;

    private boolean mIsShowBottomDivider;

    private boolean mIsShowTitle;

    /**
     * Both alphas are stored as given with no range check, so a value outside 0 to 1 passes
     * through unchanged.
     */
    private float mEmojiItemTextDefaultColorAlpha;

    private float mEmojiItemTextNormalColorAlpha;

    private int mStickerLayoutHeight;

    /**
     * The SOURCE-retained IntDef is only a lint check, so any int is stored here as is.
     */
    private int mDownloadAudioEmojiAnimation;

    /**
     * Color fields hold resource ids as the caller passed them, not resolved colors; 0 is the
     * unset default.
     */
    private int mEmojiItemTextColorResId;

    private int mBackgroundColorResId;

    /**
     * UI_MODE_DARK and UI_MODE_LIGHT reuse the values 1 and 2 of FULL_IRRIGATE and INNER_IRRIGATE,
     * so this field and mDownloadAudioEmojiAnimation share one number space; the default 0 is in
     * neither IntDef set.
     */
    private int mDefaultUiMode;

    private int mUpdateTextColorResId;

    /**
     * Portrait and landscape column counts are kept apart and both travel through the parcel as
     * plain ints.
     */
    private int mPortEmojiPanelColumnCount;

    private int mLandEmojiPanelColumnCount;

    /**
     * The only object field; Parcel writeString and readString carry null as null, so an unset
     * text survives a round trip.
     */
    private String mUpdateText;

    /**
     * 构造方法
     */
    public AudioEmoticonsConfig() {
        // Logs at info level once per instance built this way.
        Log.i(TAG, "AudioEmoticonsConfig init");
    }

    /**
     * 获取updateText字段值
     *
     * @return 表情盒子按钮文案
     */
    public String getUpdateText() {
        return mUpdateText;
    }

    /**
     * 获取BackgroundColorRes字段值
     *
     * @return 面板主背景色
     */
    public int getBackgroundColorResId() {
        return mBackgroundColorResId;
    }

    /**
     * 获取updateTextColorResId字段值
     *
     * @return 表情盒子按钮颜色
     */
    public int getUpdateTextColorResId() {
        return mUpdateTextColorResId;
    }

    /**
     * 获取mIsMute字段值
     *
     * @return 未下载表情点击事件（true：静态表情，false：触发下载）
     */
    public boolean isMute() {
        return mIsMute;
    }

    /**
     * 获取mIsSendWhenFirstDownloaded字段值
     *
     * @return 下载后立即发送
     */
    public boolean isSendWhenFirstDownloaded() {
        return mIsSendWhenFirstDownloaded;
    }

    /**
     * 获取mIsResponseUiModeChanged字段值
     *
     * @return 动态音效表情库面板UI自适应亮暗黑模式
     */
    public boolean isResponseUiModeChanged() {
        return mIsResponseUiModeChanged;
    }

    /**
     * 获取mDownloadAudioEmojiAnimation字段值
     *
     * @return 下载动画
     */
    public int getDownloadAudioEmojiAnimation() {
        return mDownloadAudioEmojiAnimation;
    }

    /**
     * 获取portEmojiPageColumnCount字段值
     *
     * @return 竖屏列数
     */
    public int getPortEmojiPanelColumnCount() {
        return mPortEmojiPanelColumnCount;
    }

    /**
     * 获取landEmojiPageColumnCount字段值
     *
     * @return 横屏列数
     */
    public int getLandEmojiPanelColumnCount() {
        return mLandEmojiPanelColumnCount;
    }

    /**
     * 获取mStickerLayoutHeight字段值
     *
     * @return 间隔区
     */
    public int getStickerLayoutHeight() {
        return mStickerLayoutHeight;
    }

    /**
     * 获取isShowBottomDivider字段值
     *
     * @return 底部分割线
     */
    public boolean isShowBottomDivider() {
        return mIsShowBottomDivider;
    }

    /**
     * 获取emojiItemTextColorResId字段值
     *
     * @return 表情下方文字颜色
     */
    public int getEmojiItemTextColorResId() {
        return mEmojiItemTextColorResId;
    }

    /**
     * 获取emojiItemTextNormalColorAlpha字段值
     *
     * @return 表情下方文字Normal透明度
     */
    public float getEmojiItemTextNormalColorAlpha() {
        return mEmojiItemTextNormalColorAlpha;
    }

    /**
     * 获取emojiItemTextDefaultColorAlpha字段值
     *
     * @return 表情下方文字默认透明度
     */
    public float getEmojiItemTextDefaultColorAlpha() {
        return mEmojiItemTextDefaultColorAlpha;
    }

    /**
     * 获取mIsShowTitle字段值
     *
     * @return 面板首部分隔线
     */
    public boolean isShowTitle() {
        return mIsShowTitle;
    }

    /**
     * 获取defaultUiMode字段值
     *
     * @return 面板UI模式
     */
    public int getDefaultUiMode() {
        return mDefaultUiMode;
    }

    /**
     * 设置出厂面板主背景色
     *
     * @param backgroundColorResId 出厂面板背景色值id
     * @return AudioEmoticonsConfig
     */
    public AudioEmoticonsConfig setBackgroundColorResId(int backgroundColorResId) {
        // Returns this so setters chain, for example new
        // AudioEmoticonsConfig().setBackgroundColorResId(id).setIsMute(true) yields one configured
        // object.
        mBackgroundColorResId = backgroundColorResId;
        return this;
    }

    /**
     * 设置表情盒子按钮文案
     *
     * @param updateText 表情盒子按钮文案
     * @return AudioEmoticonsConfig
     */
    public AudioEmoticonsConfig setUpdateText(String updateText) {
        mUpdateText = updateText;
        return this;
    }

    /**
     * 设置表情盒子按钮颜色
     *
     * @param updateTextColorResId 表情盒子按钮颜色值id
     * @return AudioEmoticonsConfig
     */
    public AudioEmoticonsConfig setUpdateTextColorResId(int updateTextColorResId) {
        mUpdateTextColorResId = updateTextColorResId;
        return this;
    }

    /**
     * 设置未下载表情点击事件（true：静态表情，false：触发下载）
     *
     * @param isMute true：静态表情，false：触发下载
     * @return AudioEmoticonsConfig
     */
    public AudioEmoticonsConfig setIsMute(boolean isMute) {
        mIsMute = isMute;
        return this;
    }

    /**
     * 设置下载后立即发送
     *
     * @param isSendWhenFirstDownloaded 是否开启下载后立即发送
     * @return AudioEmoticonsConfig
     */
    public AudioEmoticonsConfig setIsSendWhenFirstDownloaded(boolean isSendWhenFirstDownloaded) {
        mIsSendWhenFirstDownloaded = isSendWhenFirstDownloaded;
        return this;
    }

    /**
     * 设置动态音效表情库面板UI自适应亮暗黑模式
     *
     * @param responseUiModeChanged 亮暗黑模式是否开启自适应
     * @return AudioEmoticonsConfig
     */
    public AudioEmoticonsConfig setIsResponseUiModeChanged(boolean responseUiModeChanged) {
        mIsResponseUiModeChanged = responseUiModeChanged;
        return this;
    }

    /**
     * 设置下载动画显示样式
     *
     * @param downloadAudioEmojiAnimation 下载动画样式
     * @return AudioEmoticonsConfig
     */
    public AudioEmoticonsConfig setDownloadAudioEmojiAnimation(@DownloadAudioEmojiAnimation int downloadAudioEmojiAnimation) {
        // The @DownloadAudioEmojiAnimation hint is checked at build time only; at run time any int
        // is accepted.
        mDownloadAudioEmojiAnimation = downloadAudioEmojiAnimation;
        return this;
    }

    /**
     * 设置竖屏表情面板列数
     *
     * @param columnCount 列数
     * @return AudioEmoticonsConfig
     */
    public AudioEmoticonsConfig setPortEmojiPanelColumnCount(int columnCount) {
        mPortEmojiPanelColumnCount = columnCount;
        return this;
    }

    /**
     * 设置横屏表情面板列数
     *
     * @param columnCount 列数
     * @return AudioEmoticonsConfig
     */
    public AudioEmoticonsConfig setLandEmojiPanelColumnCount(int columnCount) {
        mLandEmojiPanelColumnCount = columnCount;
        return this;
    }

    /**
     * 设置间隔区域
     *
     * @param height 高度
     * @return AudioEmoticonsConfig
     */
    public AudioEmoticonsConfig setStickerLayoutHeight(int height) {
        mStickerLayoutHeight = height;
        return this;
    }

    /**
     * 设置底部分割线
     *
     * @param isShowBottomDivider 是否显示底部分隔线
     * @return AudioEmoticonsConfig
     */
    public AudioEmoticonsConfig setIsShowBottomDivider(boolean isShowBottomDivider) {
        mIsShowBottomDivider = isShowBottomDivider;
        return this;
    }

    /**
     * 设置表情下方文字颜色
     *
     * @param emojiItemTextColorResId 表情下方文字颜色值id
     * @return AudioEmoticonsConfig
     */
    public AudioEmoticonsConfig setEmojiItemTextColorResId(int emojiItemTextColorResId) {
        mEmojiItemTextColorResId = emojiItemTextColorResId;
        return this;
    }

    /**
     * 设置表情下方文字Normal色值透明度
     *
     * @param emojiItemTextNormalColorAlpha 表情下方文字Normal色值透明度
     * @return AudioEmoticonsConfig
     */
    public AudioEmoticonsConfig setEmojiItemTextNormalColorAlpha(float emojiItemTextNormalColorAlpha) {
        mEmojiItemTextNormalColorAlpha = emojiItemTextNormalColorAlpha;
        return this;
    }

    /**
     * 设置表情下方文字默认色值透明度
     *
     * @param emojiItemTextDefaultColorAlpha 表情下方文字默认色值透明度
     * @return AudioEmoticonsConfig
     */
    public AudioEmoticonsConfig setEmojiItemTextDefaultColorAlpha(float emojiItemTextDefaultColorAlpha) {
        mEmojiItemTextDefaultColorAlpha = emojiItemTextDefaultColorAlpha;
        return this;
    }

    /**
     * 设置首部分隔线
     *
     * @param isShowTitle 是否显示首部分隔线
     * @return AudioEmoticonsConfig
     */
    public AudioEmoticonsConfig setIsShowTitle(boolean isShowTitle) {
        mIsShowTitle = isShowTitle;
        return this;
    }

    /**
     * 设置面板UI模式
     *
     * @param defaultUiMode 亮暗黑模式
     * @return AudioEmoticonsConfig
     */
    public AudioEmoticonsConfig setDefaultUiMode(@UiMode int defaultUiMode) {
        // Under lint @UiMode allows UI_MODE_DARK (1) or UI_MODE_LIGHT (2); the value is stored
        // unchanged either way.
        mDefaultUiMode = defaultUiMode;
        return this;
    }

    /**
     * 下载动画样式
     */
    @IntDef({FULL_IRRIGATE, INNER_IRRIGATE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DownloadAudioEmojiAnimation {
    }

    /**
     * Parcelable - Creator
     */
    public static final Parcelable.Creator<AudioEmoticonsConfig> CREATOR = new Parcelable.Creator<AudioEmoticonsConfig>() {
        // Required by the Parcelable contract; it hands the parcel to the Parcel constructor.
        @Override
        public AudioEmoticonsConfig createFromParcel(Parcel in) {
            return new AudioEmoticonsConfig(in);
        }

        @Override
        public AudioEmoticonsConfig[] newArray(int size) {
            // Returns an array of nulls of the requested size, as Parcelable.Creator expects.
            return new AudioEmoticonsConfig[size];
        }
    };

    /**
     * Parcelable 反序列化 - 构造器
     *
     * @param in Parcel
     */
    public AudioEmoticonsConfig(Parcel in) {
        // Reads fields in exactly the order writeToParcel writes them; adding or swapping one on
        // only one side shifts every later read, for example reading the UI mode as the background
        // id.
        this.mBackgroundColorResId = in.readInt();
        this.mDefaultUiMode = in.readInt();
        // Booleans arrive as one byte each; any nonzero byte reads as true, matching the 1 or 0
        // written.
        this.mIsShowBottomDivider = in.readByte() != 0;
        this.mIsShowTitle = in.readByte() != 0;
        // The string read here may be null.
        this.mUpdateText = in.readString();
        this.mUpdateTextColorResId = in.readInt();
        this.mEmojiItemTextColorResId = in.readInt();
        // Default alpha is read before normal alpha, matching the write order.
        this.mEmojiItemTextDefaultColorAlpha = in.readFloat();
        this.mEmojiItemTextNormalColorAlpha = in.readFloat();
        this.mStickerLayoutHeight = in.readInt();
        this.mIsMute = in.readByte() != 0;
        this.mIsSendWhenFirstDownloaded = in.readByte() != 0;
        this.mIsResponseUiModeChanged = in.readByte() != 0;
        this.mPortEmojiPanelColumnCount = in.readInt();
        this.mLandEmojiPanelColumnCount = in.readInt();
        this.mDownloadAudioEmojiAnimation = in.readInt();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel format: ints, bytes, a string and floats in sequence; any
        // change here must be mirrored in the Parcel constructor.
        dest.writeInt(this.mBackgroundColorResId);
        dest.writeInt(this.mDefaultUiMode);
        // Each boolean becomes a single byte, 1 for true and 0 for false.
        dest.writeByte((byte) (this.mIsShowBottomDivider ? 1 : 0));
        dest.writeByte((byte) (this.mIsShowTitle ? 1 : 0));
        // writeString accepts null, so an unset update text is written without error.
        dest.writeString(this.mUpdateText);
        dest.writeInt(this.mUpdateTextColorResId);
        dest.writeInt(this.mEmojiItemTextColorResId);
        dest.writeFloat(this.mEmojiItemTextDefaultColorAlpha);
        dest.writeFloat(this.mEmojiItemTextNormalColorAlpha);
        dest.writeInt(this.mStickerLayoutHeight);
        dest.writeByte((byte) (this.mIsMute ? 1 : 0));
        dest.writeByte((byte) (this.mIsSendWhenFirstDownloaded ? 1 : 0));
        dest.writeByte((byte) (this.mIsResponseUiModeChanged ? 1 : 0));
        dest.writeInt(this.mPortEmojiPanelColumnCount);
        dest.writeInt(this.mLandEmojiPanelColumnCount);
        // Written last and read last by the Parcel constructor, which keeps the two sides aligned.
        dest.writeInt(this.mDownloadAudioEmojiAnimation);
    }
}
