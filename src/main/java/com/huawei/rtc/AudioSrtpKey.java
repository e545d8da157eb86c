package com.huawei.rtc;

import com.huawei.usp.SrtpKey;

/** @if English
 * audio Encrypt parameters.
 * @else
 * 加密参数配置
 * @endif
 */
public class AudioSrtpKey extends SrtpKey {
    /** @if English
     * rtp Security
     * @else
     * rtp加密
     * @endif
     */
    private int iRtpSecurity;

    /** @if English
     * rtcpSecurity
     * @else
     * rtcp加密
     * @endif
     */
    private int iRtcpSecurity;

    /** @if English
     * ucRtpAuthTagLen
     * @else
     * rtp加密长度
     * @endif
     */
    private int ucRtpAuthTagLen;

    /** @if English
     * ucRtcpAuthTagLen
     * @else
     * rtcp加密长度
     * @endif
     */
    private int ucRtcpAuthTagLen;

}
