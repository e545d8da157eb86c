package com.huawei.kit.tts.constants;

/**
 * messageType
 *
 */
public class MessageType {
    /**
     * 播放下一段
     */
    public static final int MSG_PLAY_NEXT = 103;

    /**
     * 下载连接
     */
    public static final int MSG_DOWNLOAD_CONNECT = 201;

    /**
     * 下载出错
     */
    public static final int MSG_DOWNLOAD_ERROR = 202;

    /**
     * 解码就绪
     */
    public static final int MSG_DECODED_READY = 203;

    /**
     * 解码出新的缓冲数据
     */
    public static final int MSG_DECODED_NEW_BUFFER = 204;

    /**
     * 解码出错
     */
    public static final int MSG_DECODE_ERROR = 205;

    /**
     * 解码到流结尾
     */
    public static final int MSG_DECODE_END_OF_STREAM = 206;

    /**
     * 写入结束
     */
    public static final int MSG_WRITE_END = 207;

    /**
     * 仅合成模式合成结束
     */
    public static final int MSG_ONLY_SYNTHESIS_END = 208;

    /**
     * 仅音频音素合成模式合成结束
     */
    public static final int MSG_ONLY_PHONEME_SYNTHESIS_END = 209;

    /**
     * 令牌过期
     */
    public static final int MSG_TOKEN_EXPIRED = 210;

    /**
     * 文本转语音超时
     */
    public static final int MSG_TIMEOUT_TEXT_TO_VOICE = 300;

    /**
     * 获取令牌失败
     */
    public static final int MSG_GET_TOKEN_FAILED = 301;

    /**
     * 无网络
     */
    public static final int MSG_NO_NETWORK = 302;
}
