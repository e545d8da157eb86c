/*
 * Plays a call-progress prompt tone chosen by tone type, taking the sound either from a customized
 * file or from a bundled resource. For each type startTone builds a path under a folder named
 * after the device language, plus a bundled resource name with a cn_ or en_ prefix picked by the
 * locale. The customized file is only considered when the language is neither Chinese nor English
 * or the bundled resource is missing. Only the call-waiting tone loops. mapResDesc turns a tone
 * type into a readable label for logs.
 */
package com.huawei.caas.calladapter;

import android.content.Context;
import android.content.res.Configuration;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.voipmgr.resource.ResourceFileUtil;

import java.io.File;
import java.io.IOException;

/**
 * 提示音播放类
 * Tone player
 *
 */
public class TonePlayer extends BasePlayer {
    /**
     * 已呼叫
     * called
     */
    public static final int PEER_IS_CALLING_TONE = 0;

    /**
     * 未接听
     * No response
     */
    public static final int NO_ANSWER_TONE = 1;

    /**
     * 手机不可达
     * Phone unreachable
     */
    public static final int UNREACH_ADBLE = 2;

    /**
     * 呼叫等待
     * Call waiting
     */
    public static final int CALL_WAITING = 3;

    /**
     * 对端停用华为呼叫
     * Hw Call disable
     */
    public static final int PEER_HICALL_DISABLE = 4;

    /**
     * 呼叫已接通
     * Call Activate
     */
    public static final int MPC_CALL_ACTIVE = 5;

    /**
     * 邀请成员加入会议
     * Invite user to conference
     */
    public static final int MPC_CALL_NEW_PARTY_ADDED = 6;

    /**
     * 设备处于关机、待机状态
     * The device is shutdown。
     */
    public static final int REMOTE_DEVICE_WORK_STATE = 7;

    /**
     * 设备开机，长时间未连接服务器
     * The device power on long time no connected.
     */
    public static final int DEVICE_OFFLINE_TOO_LONG = 8;

    private static final String CHINESE_LANGUAGE_CODE = "zh";

    private static final String ENGLISH_LANGUAGE_CODE = "en";

    private static final String TAG = TonePlayer.class.getSimpleName();

    // tone descriptions indexed by tone type
    private static final String[] TONE_DESC = new String[] {"Peer is calling", "No answer", "Unreachable",
        "Call waiting", "Peer disabled", "Mpc call active", "Mpc new party added", "Work state offline",
        "Offline too long"};

    public static String mapResDesc(int tone) {
        // Rejects out-of-range types, e.g. 8 gives "Offline too long" while 9 or -1 gives "invalid
        // tone".
        if ((tone >= TONE_DESC.length) || (tone < 0)) {
            return "invalid tone";
        } else {
            return TONE_DESC[tone];
        }
    }

    @Override
    public void startTone(Context context, int toneType, OnCompletionListener completionListener) throws IOException {
        if (context == null) {
            return;
        }
        Configuration configuration = context.getResources().getConfiguration();
        String language = configuration.locale.getLanguage();
        // Only "zh" picks the cn_ resources; every other language, supported or not, picks the en_
        // names.
        boolean isChinese = CHINESE_LANGUAGE_CODE.equals(language);
        boolean isEnglish = ENGLISH_LANGUAGE_CODE.equals(language);

        // 默认文件夹，如果存在语言定制后的资源文件，则加载定制文件，否则加载原始文件
        String resFilePathPre = "/HuaweiToneResource/" + language + "/";
        String resFilePath;
        int resId;
        // Only CALL_WAITING sets this, so every other tone plays once.
        boolean isLoop = false;
        switch (toneType) {
            case PEER_IS_CALLING_TONE:
                resFilePath = resFilePathPre + "0001_busy.ogg";
                resId = getResId(context, isChinese ? "cn_0001_busy" : "en_0001_busy");
                break;
            case NO_ANSWER_TONE:
                resFilePath = resFilePathPre + "0080_no_response.ogg";
                resId = getResId(context, isChinese ? "cn_0080_no_response" : "en_0080_no_response");
                break;
            case UNREACH_ADBLE:
                resFilePath = resFilePathPre + "0020_unreachable.ogg";
                resId = isChinese ? getResId(context, "cn_0020_unreachable") : getResId(context, "en_0020_unreachable");
                break;
            case CALL_WAITING:
                resFilePath = resFilePathPre + "3_waiting.ogg";
                resId = getResId(context, isChinese ? "cn_3_waiting" : "en_3_waiting");
                isLoop = true;
                break;
            case PEER_HICALL_DISABLE:
                resFilePath = resFilePathPre + "1_peer_hicall_disable.ogg";
                resId = isChinese
                    ? getResId(context, "cn_1_peer_hicall_disable")
                    : getResId(context, "en_1_peer_hicall_disable");
                break;
            case MPC_CALL_ACTIVE:
                resFilePath = resFilePathPre + "mpc_join.ogg";
                resId = getResId(context, "mpc_join");
                break;
            case MPC_CALL_NEW_PARTY_ADDED:
                // Both conference tones share the same file and resource, with no language prefix.
                resFilePath = resFilePathPre + "mpc_join.ogg";
                resId = getResId(context, "mpc_join");
                break;
            case REMOTE_DEVICE_WORK_STATE:
                resFilePath = resFilePathPre + "power_off.ogg";
                resId = getResId(context, isChinese ? "cn_power_off" : "en_power_off");
                break;
            case DEVICE_OFFLINE_TOO_LONG:
                resFilePath = resFilePathPre + "offline_too_long.ogg";
                resId = isChinese
                    ? getResId(context, "cn_offline_too_long")
                    : getResId(context, "en_offline_too_long");
                break;
            default:
                // Unknown tone types fall back to the unreachable tone and log an error.
                resFilePath = resFilePathPre + "0020_unreachable.ogg";
                resId = isChinese ? getResId(context, "cn_0020_unreachable") : getResId(context, "en_0020_unreachable");
                HwLogUtil.e(TAG, "You should not do it");
                break;
        }

        // Unsupported language or missing resource: prefer the customized resource file.
        if ((!isChinese && !isEnglish) || resId == 0) {
            // Is there a customized resource file?
            File resource = ResourceFileUtil.getOriginalResourceFile(context, resFilePath);
            // The file is looked up through ResourceFileUtil but played from the app files
            // directory plus the same path, e.g. language "fr" with CALL_WAITING tries
            // "/HuaweiToneResource/fr/3_waiting.ogg", then falls back to the en_3_waiting
            // resource; with neither, nothing plays.
            if (resource != null && resource.exists()) {
                // Use customized resource file.
                startTone(context.getFilesDir().getCanonicalPath() + resFilePath, completionListener, isLoop);
            } else if (resId != 0) {
                // Use default resource
                startTone(context, resId, completionListener, isLoop);
            }
        } else {
            // Supported language and a found resource: the bundled resource is played and any
            // customized file is ignored.
            startTone(context, resId, completionListener, isLoop);
        }
    }
}
