package com.huawei.caas.voipmgr.common;

import android.text.TextUtils;

import com.huawei.caas.common.utils.HwLogUtil;

import java.util.Objects;

/**
 * Profile实体
 *
 */
public class ProfileEntity {
    /**
     * Tag passed to HwLogUtil, so log lines from this class can be filtered by name.
     */
    private static final String TAG = "ProfileEntity";

    private boolean supportAudio;

    private boolean supportVideo;

    private boolean supportSendMessage;

    private boolean supportRecvMessage;

    private boolean supportGroupMessage;

    private boolean supportMultiTerminalMessage;

    private int screenResolutionX;

    private int screenResolutionY;

    private int fps;

    /**
     * Unlike the other flags, supportRtn, supportP2P and supportSwitch start as true, so a profile
     * that never sets them reports them as supported.
     */
    private boolean supportRtn = true;

    private boolean supportP2P = true;

    private boolean supportP2PRelay = false;

    private boolean supportSwitch = true;

    private boolean supportOnlyVersion_1 = false;

    private boolean supportSafeMode = false;

    /**
     * Boxed so that an unset value stays null, distinct from 0; equals and hashCode both handle
     * the null.
     */
    private Long productDefine;

    private long supportCallFeature;

    /**
     * Boxed like productDefine; null means the value was never set.
     */
    private Long supportMessageService;

    /**
     * Kept as a string but read and written as an int through getPubKeyVersion and
     * setPubKeyVersion; null stands for version 0.
     */
    private String ecdhPublicKeyVersion;

    private String ecdhPublicKey;

    private boolean supportSyncHiCallContacts = false;

    private String personificationId;

    private long contactsAbility;

    private long onlineFeature;

    /**
     * Null-tolerant comparison: two nulls are equal, and a null never equals a non-null value.
     */
    private <T> boolean isEquals(T object1, T object2) {
        if (object1 == null) {
            return object2 == null;
        }
        return object1.equals(object2);
    }

    /**
     * Compares every field, including the ones toString leaves out. Any field added later must
     * also go here and into hashCode, or equal objects could hash differently.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Uses getClass rather than instanceof, so a subclass instance never equals a
        // ProfileEntity.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ProfileEntity that = (ProfileEntity) obj;
        // contactsAbility and onlineFeature are primitive longs, so isEquals boxes them before
        // comparing. The result is the same as comparing them with !=.
        if (supportAudio != that.supportAudio
            || supportVideo != that.supportVideo
                || supportSendMessage != that.supportSendMessage
                || supportRecvMessage != that.supportRecvMessage
                || supportGroupMessage != that.supportGroupMessage
                || supportMultiTerminalMessage != that.supportMultiTerminalMessage
                || screenResolutionX != that.screenResolutionX
                || screenResolutionY != that.screenResolutionY
                || fps != that.fps
                || supportRtn != that.supportRtn
                || supportP2P != that.supportP2P
                || supportP2PRelay != that.supportP2PRelay
                || supportSwitch != that.supportSwitch
                || supportOnlyVersion_1 != that.supportOnlyVersion_1
                || supportSafeMode != that.supportSafeMode
                || !isEquals(productDefine, that.productDefine)
                || !isEquals(supportMessageService, that.supportMessageService)
                || !isEquals(ecdhPublicKeyVersion, that.ecdhPublicKeyVersion)
                || !isEquals(ecdhPublicKey, that.ecdhPublicKey)
                || supportCallFeature != that.supportCallFeature
                || !isEquals(personificationId, that.personificationId)
                || supportSyncHiCallContacts != that.supportSyncHiCallContacts
                || !isEquals(contactsAbility, that.contactsAbility)
                || !isEquals(onlineFeature, that.onlineFeature)) {
            return false;
        }
        return true;
    }

    /**
     * 获取联系人能力。Getter contact ability.
     *
     * @return 能力值。Ability.
     */
    public long getContactsAbility() {
        return contactsAbility;
    }

    /**
     * 获取fps。Getter video fps.
     *
     * @return fps
     */
    public int getFps() {
        return fps;
    }

    /**
     * 获取在线特性。Getter online feature.
     *
     * @return 在线特性值。Online feature value.
     */
    public long getOnlineFeature() {
        return onlineFeature;
    }

    /**
     * 获取个性签名。Getter personification.
     *
     * @return 个性签名。Personification.
     */
    public String getPersonificationId() {
        return personificationId;
    }

    /**
     * 获取产品定义值。Getter product define.
     *
     * @return 产品定义值。Product define.
     */
    public Long getProductDefine() {
        return productDefine;
    }

    /**
     * 获取公钥。Getter public key.
     *
     * @return 公钥。Public key.
     */
    public String getPubKey() {
        return ecdhPublicKey;
    }

    /**
     * 获取公钥版本。Getter public key version.
     *
     * @return 公钥版本，无效时为0。Public key version, or 0 if absent or invalid.
     */
    public int getPubKeyVersion() {
        // Empty or null text gives 0, the same value setPubKeyVersion(0) uses to clear the field.
        if (TextUtils.isEmpty(ecdhPublicKeyVersion)) {
            return 0;
        }
        // Text that is not a whole number, such as "1.5", or a number beyond the int range, also
        // gives 0 instead of throwing. Only the failure is logged, never the value.
        try {
            return Integer.parseInt(ecdhPublicKeyVersion);
        } catch (NumberFormatException ex) {
            HwLogUtil.e(TAG, "getPubKeyVersion NumberFormatException");
            return 0;
        }
    }

    /**
     * 获取X轴分辨率。Getter screen resolution X.
     *
     * @return X轴分辨率。Screen resolution X.
     */
    public int getScreenResolutionX() {
        return screenResolutionX;
    }

    /**
     * 获取Y轴分辨率。Getter screen resolution Y.
     *
     * @return Y轴分辨率。Screen resolution Y.
     */
    public int getScreenResolutionY() {
        return screenResolutionY;
    }

    /**
     * 获取当前用户可以使用的服务（音频、视频、消息，在线特性等）。
     * Getter support call feature.
     *
     * @return 当前可用的服务。Call feature value.
     */
    public long getSupportCallFeature() {
        return supportCallFeature;
    }

    /**
     * 获取聊天服务支持能力开关。Getter support message service.
     *
     * @return 聊天服务支持能力开关。Support message service.
     */
    public Long getSupportMessageService() {
        return supportMessageService;
    }

    /**
     * Hashes the same fields that equals compares, so equal objects get equal hash codes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(supportAudio, supportVideo, supportSendMessage, supportRecvMessage
                , supportGroupMessage, supportMultiTerminalMessage, screenResolutionX, screenResolutionY
                , fps, supportRtn, supportP2P, supportP2PRelay, supportSwitch, supportOnlyVersion_1,
                productDefine, supportCallFeature, supportMessageService, ecdhPublicKeyVersion, ecdhPublicKey,
                supportSafeMode, personificationId, supportSyncHiCallContacts, contactsAbility, onlineFeature);
    }

    /**
     * 查询产品定义值是否支持。Check whether support call feature.
     *
     * @param featureValue 产品定义具体的某个值
     * @return true产品定义支持，false 不支持。Support is true, otherwise is false.
     */
    public boolean isSupport(long featureValue) {
        // 服务值与待查询的服务值的与运算值不为0，说明当前产品定义可支持。
        // The feature is supported if supportCallFeature AND featureValue is non-zero.
        return (supportCallFeature & featureValue) != 0;
    }

    /**
     * 查询是否支持音频语音的JC通话。Check whether support audio.
     *
     * @return 支持音频语音的JC通话为true，否则为false。Support is true, otherwise is false.
     */
    public boolean isSupportAudio() {
        return supportAudio;
    }

    /**
     * 查询是否支持群聊消息。Check whether support group message.
     *
     * @return 支持群聊消息为true，否则为false。Support is true, otherwise is false.
     */
    public boolean isSupportGroupMessage() {
        return supportGroupMessage;
    }

    /**
     * 查询是否支持多终端消息。Check whether support multiple terminal message.
     *
     * @return 支持为true，否则为false。Support is true, otherwise is false.
     */
    public boolean isSupportMultiTerminalMessage() {
        return supportMultiTerminalMessage;
    }

    /**
     * 查询是否只支持RCS1.0版。Check whether to only support version 1.0.
     *
     * @return 只支持1.0版本为true，否则为false。Support is true, otherwise is false.
     */
    public boolean isSupportOnlyVersion_1() {
        return supportOnlyVersion_1;
    }

    /**
     * 查询是否支持P2P。Check whether support P2P.
     *
     * @return 支持P2P为true，否则为false。Support is true, otherwise is false.
     */
    public boolean isSupportP2P() {
        return supportP2P;
    }

    /**
     * 查询是否支持通过中继服务器实现P2P系列功能（音视频、屏幕共享）。
     * Check whether support P2P connect via relay server.
     *
     * @return 支持为true，否则为false。Support is true, otherwise is false.
     */
    public boolean isSupportP2PRelay() {
        return supportP2PRelay;
    }

    /**
     * 查询是否支持接收消息。Check whether support received message.
     *
     * @return 支持接收消息为true，否则为false。Support is true, otherwise is false.
     */
    public boolean isSupportRecvMessage() {
        return supportRecvMessage;
    }

    /**
     * 查询是否支持视频音频的JC通话。Check whether support rtn.
     *
     * @return 支持视频音频的JC通话为true，否则为false。Support is true, otherwise is false.
     */
    public boolean isSupportRtn() {
        return supportRtn;
    }

    /**
     * 查询是否支持安全模式、安全默认的翻译服务。
     * Check whether support safe mode and translate text only in safe default.
     *
     * @return 支持为true，否则为false。Support is true, otherwise is false.
     */
    public boolean isSupportSafeMode() {
        return supportSafeMode;
    }

    /**
     * 查询是否支持发送消息。Check whether support sending message.
     *
     * @return 支持发送消息为true，否则为false。Support is true, otherwise is false.
     */
    public boolean isSupportSendMessage() {
        return supportSendMessage;
    }

    /**
     * 查询是否支持APC POST开关。Check whether support POST switch.
     *
     * @return 支持开关为true，否则为false。Support is true, otherwise is false.
     */
    public boolean isSupportSwitch() {
        return supportSwitch;
    }

    /**
     * 查询是否支持多端同步CaaS联系人。
     *
     * @return 支持多端同步为true，否则为false。
     */
    public boolean isSupportSyncHiCallContacts() {
        return supportSyncHiCallContacts;
    }

    /**
     * 查询是否支持视频功能。Check whether support video.
     *
     * @return 支持视频返回true，否则为false。Support is true, otherwise is false.
     */
    public boolean isSupportVideo() {
        return supportVideo;
    }

    /**
     * 设置联系人能力。Setter contact ability.
     *
     * @param contactsAbility 设置的能力值。Ability value.
     */
    public void setContactsAbility(long contactsAbility) {
        this.contactsAbility = contactsAbility;
    }

    /**
     * 设置视频fps。Setter fps.
     *
     * @param fps 视频fps。Video fps.
     */
    public void setFps(int fps) {
        this.fps = fps;
    }

    /**
     * 设置在线特性。Setter online feature.
     *
     * @param onlineFeature 在线特性值。Online feature value.
     */
    public void setOnlineFeature(long onlineFeature) {
        this.onlineFeature = onlineFeature;
    }

    /**
     * 设置个性化签名。Setter personification.
     *
     * @param personificationId 个性化签名。personification.
     */
    public void setPersonificationId(String personificationId) {
        this.personificationId = personificationId;
    }

    /**
     * 设置产品定义信息。Setter product define.
     *
     * @param productDefine 产品定义值。Product define value.
     */
    public void setProductDefine(Long productDefine) {
        this.productDefine = productDefine;
    }

    /**
     * 设置公钥。Setter public key.
     *
     * @param pubKey 公钥。Public key.
     */
    public void setPubKey(String pubKey) {
        this.ecdhPublicKey = pubKey;
    }

    /**
     * 设置公钥版本，0表示清除。Setter public key version, 0 clears it.
     *
     * @param versionNum  公钥版本。Public key version.
     */
    public void setPubKeyVersion(int versionNum) {
        // 0 is stored as null, so reading it back gives 0 again. For example, 3 is stored as "3"
        // and read back as 3.
        this.ecdhPublicKeyVersion = versionNum == 0 ? null : String.valueOf(versionNum);
    }

    /**
     * 设置Screen Resolution X。 Setter screen resolution X.
     *
     * @param screenResolutionX screen resolution X. Screen resolution X.
     */
    public void setScreenResolutionX(int screenResolutionX) {
        this.screenResolutionX = screenResolutionX;
    }

    /**
     * 设置Screen Resolution Y。 Setter screen resolution Y.
     *
     * @param screenResolutionY screen resolution Y. Screen resolution Y.
     */
    public void setScreenResolutionY(int screenResolutionY) {
        this.screenResolutionY = screenResolutionY;
    }

    /**
     * 设置是否支持音频语音的JC通话。Setter support audio feature. true support, otherwise is false.
     *
     * @param supportAudio 是否支持音频语音的JC通话。Support audio is true, otherwise is false.
     */
    public void setSupportAudio(boolean supportAudio) {
        this.supportAudio = supportAudio;
    }

    /**
     * 设置当前用户可以使用的服务（音频、视频、消息，在线特性等）。
     * Setter support call feature.
     * <p>
     * 多个服务值可通过或运算组合。
     * <p>
     * Several service values can be combined with a bitwise OR.
     * If you want to sure whether the service of product supported, you can use
     * {@link ProfileEntity#isSupport(long)}.
     *
     * @see ProfileEntity#isSupport(long)
     * @param serviceValue 服务值。Service value.
     */
    public void setSupportCallFeature(long serviceValue) {
        // The value is replaced whole, not merged. To add one feature, OR it into
        // getSupportCallFeature() and pass the result here.
        this.supportCallFeature = serviceValue;
    }

    /**
     * 设置是否支持群聊消息。 Setter support group message. Support is true, otherwise is false.
     *
     * @param supportGroupMessage 支持群聊消息为true，否则false。Support group message is true, otherwise is false.
     */
    public void setSupportGroupMessage(boolean supportGroupMessage) {
        this.supportGroupMessage = supportGroupMessage;
    }

    /**
     * 设置聊天服务支持能力。
     * Setter support message service.
     *
     * @param supportMessageService 聊天服务支持能力。Support of the message service.
     */
    public void setSupportMessageService(Long supportMessageService) {
        this.supportMessageService = supportMessageService;
    }

    /**
     * 设置是否支持多终端消息。Setter support multi terminal message.Support is true, otherwise is false.
     *
     * @param supportMultiTerminalMessage 支持多终端消息为true，否则false。Support multi terminal message is true,
     *                                    otherwise is false.
     */
    public void setSupportMultiTerminalMessage(boolean supportMultiTerminalMessage) {
        this.supportMultiTerminalMessage = supportMultiTerminalMessage;
    }

    /**
     * 设置是否支持只支持RCS1.0版。Setter support onlyVersion 1.0. Support is true, otherwise is false.
     *
     * @param supportOnlyVersion_1 只支持RCS1.0版为true，否则false。Support onlyVersion 1.0 is true,
     *                             otherwise is false.
     */
    public void setSupportOnlyVersion_1(boolean supportOnlyVersion_1) {
        this.supportOnlyVersion_1 = supportOnlyVersion_1;
    }

    /**
     * 设置是否支持P2P。Setter support P2P. Support is true, otherwise is false.
     *
     * @param supportP2P 支持P2P为true，否则false。Support P2P is true, otherwise is false.
     */
    public void setSupportP2P(boolean supportP2P) {
        this.supportP2P = supportP2P;
    }

    /**
     * 设置是否支持通过中继服务器实现P2P。Setter support P2P via relay server. Support is true, otherwise is false.
     *
     * @param supportP2PRelay 支持通过中继服务器P2P实现为true，否则false。
     *                        Support P2P connect via relay server is true, otherwise is false.
     */
    public void setSupportP2PRelay(boolean supportP2PRelay) {
        this.supportP2PRelay = supportP2PRelay;
    }

    /**
     * 设置是否支持接收消息。Setter support receive message. Support is true, otherwise is false.
     *
     * @param supportRecvMessage 支持接收消息为true，否则false。Support receive message is true, otherwise is false.
     */
    public void setSupportRecvMessage(boolean supportRecvMessage) {
        this.supportRecvMessage = supportRecvMessage;
    }

    /**
     * 设置是否支持音视频的JC通话。Setter support rtn. Support is true, otherwise is false.
     *
     * @param supportRtn 支持音视频的JC通话为true，否则false。
     *                  Support audio and video to implement the JC call is true, otherwise is false.
     */
    public void setSupportRtn(boolean supportRtn) {
        this.supportRtn = supportRtn;
    }

    /**
     * 设置是否支持安全模式、安全默认的翻译服务。
     * Setter support safe mode and translate text only in safe default.
     * Support is true, otherwise is false.
     *
     * @param supportSafeMode 设置是否支持安全模式、安全默认的翻译服务。
     *                        Support is true, otherwise is false.
     */
    public void setSupportSafeMode(boolean supportSafeMode) {
        this.supportSafeMode = supportSafeMode;
    }

    /**
     * 设置是否支持发送消息。Setter support send message. Support is true, otherwise is false.
     *
     * @param supportSendMessage 支持发送消息为true，否则false。
     *                           Support sending the message is true, otherwise is false.
     */
    public void setSupportSendMessage(boolean supportSendMessage) {
        this.supportSendMessage = supportSendMessage;
    }

    /**
     * 设置是否支持APC POST开关。Setter support POST switch. Support is true, otherwise is false.
     *
     * @param supportSwitch 支持开关。Support is true, otherwise is false.
     */
    public void setSupportSwitch(boolean supportSwitch) {
        this.supportSwitch = supportSwitch;
    }

    /**
     * 设置是否支持多端同步CaaS联系人。
     *
     * @param supportSyncHiCallContacts 是否支持多端同步为true，否则false。
     */
    public void setSupportSyncHiCallContacts(boolean supportSyncHiCallContacts) {
        this.supportSyncHiCallContacts = supportSyncHiCallContacts;
    }

    /**
     * 设置是否支持视频音频的JC通话。Setter support video feature. true support, otherwise is false.
     *
     * @param supportVideo 是否支持视频音频的JC通话。Support video is true, otherwise is false.
     */
    public void setSupportVideo(boolean supportVideo) {
        this.supportVideo = supportVideo;
    }

    /**
     * Leaves out ecdhPublicKey, personificationId and supportSyncHiCallContacts, so the key and id
     * never reach the logs through this method.
     */
    @Override
    public String toString() {
        return "ProfileEntity{" +
                "supportAudio = " + supportAudio +
                ", supportVideo = " + supportVideo +
                ", supportSendMessage = " + supportSendMessage +
                ", supportRecvMessage = " + supportRecvMessage +
                ", supportGroupMessage = " + supportGroupMessage +
                ", supportMultiTerminalMessage = " + supportMultiTerminalMessage +
                ", screenResolutionX = " + screenResolutionX +
                ", screenResolutionY = " + screenResolutionY +
                ", fps = " + fps +
                ", supportRtn = " + supportRtn +
                ", supportP2P = " + supportP2P +
                ", supportP2PRelay = " + supportP2PRelay +
                ", supportSwitch = " + supportSwitch +
                ", productDefine = " + productDefine +
                ", supportOnlyVersion_1 = " + supportOnlyVersion_1 +
                ", supportCallFeature = " + supportCallFeature +
                ", supportMessageService = " + supportMessageService +
                ", supportSafeMode = " + supportSafeMode +
                ", ecdhPublicKeyVersion = " + ecdhPublicKeyVersion +
                ", contactsAbility = " + contactsAbility +
                ", onlineFeature = " + onlineFeature +
                '}';
    }
}
