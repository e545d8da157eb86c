/*
 * Declares the red packet contract that callers get through create() rather than by naming an
 * implementation. Setters record call context: phone number, group id, thread id, in-call flag,
 * start Context and current page. Entry methods create and open red packets and show their detail
 * pages, and lookup methods resolve emoji paths and media. Results come back through the nested
 * callbacks: creation through CreateRedPktCallback, and lucky-count changes through a
 * RefreshLuckyListener that has its own set and remove methods.
 */
package com.huawei.meetime.platformapi.message.redpacket;

import android.content.Context;
import android.os.Bundle;

import com.huawei.meetime.platformapi.PlatformApiFactory;
import com.huawei.meetime.platformapi.message.redpacket.bean.CreateRedPacketReq;
import com.huawei.meetime.platformapi.message.redpacket.bean.CreateRedPktParam;
import com.huawei.meetime.platformapi.message.redpacket.bean.MediaInfo;
import com.huawei.meetime.platformapi.message.redpacket.bean.OpenRedPktParam;

import java.util.Optional;

/**
 * redPkt helper api
 */
public interface RedPktHelperApi {
    String MODULE_NAME = "RedPacket";

    /**
     * Delegates to PlatformApiFactory with the module key "RedPacket" and this interface type, so
     * what comes back depends on what that factory provides for the key.
     */
    static RedPktHelperApi create() {
        return PlatformApiFactory.create(MODULE_NAME, RedPktHelperApi.class);
    }

    void setCanPopUpFaPage(boolean canPopUpFaPage);

    /**
     * 获取此通话的已领取的红包数量
     */
    int getLuckyRedPktNum();

    void initRedPacketConfig();

    /**
     * set Calling PhoneNumber
     */
    void setCallingPhoneNumber(String callingNumber);

    /**
     * set Calling GroupId
     */
    void setCallingGroupId(String groupId);

    /**
     * set Calling ThreadId
     */
    void setCallingThreadId(long threadId);

    /**
     * 语音红包全部打开
     */
    void startRedPktForVideoOpenAll();

    /**
     * 将通话状态同步到FA
     */
    void setInCall(boolean isInCall);


    /**
     * 加载动作回调类
     */
    interface ControlLoadingCallback {
        /**
         * load开启 和load结束调用
         */
        void openCallback(OpenStatus openStatus);

        enum OpenStatus {
            OPEN_START,
            OPEN_FINISHED
        }
    }


    /**
     * Receives the outcome of createRedPkt: the isRegisterFaPage flag, the new packet id and the
     * CreateRedPacketReq it came from.
     */
    interface CreateRedPktCallback {
        void onRedPktCreated(boolean isRegisterFaPage, String redPktId, CreateRedPacketReq createRedPacketReq);
    }

    /**
     * 创建红包入口
     */
    void createRedPkt(Context context, CreateRedPktParam param, CreateRedPktCallback callback);

    /**
     * 红包详情页入口
     */
    void startDetailPage(Context context, Bundle bundle);

    /**
     * 打开三方红包
     */
    void openRedPkt(Context context, OpenRedPktParam param);

    /**
     * 语音红包存储使用
     */
    boolean getOpenStatus(long msgId);

    /**
     * 设置启动FA使用的Context
     */
    void setStartFaContext(Context context);

    /**
     * 关闭红包领取页面
     */
    void closeRedPktOpenPage(boolean isCloseOpenPktPage);

    String getCurrentPage();

    void setCurrentPage(String currentPage);

    /**
     * 清除已激活标记
     */
    void cleanActivated();

    interface RefreshLuckyListener {
        void refreshLuckyNum(int num, boolean isUpdate);
    }

    void setRefreshLuckyListener(RefreshLuckyListener listener);

    void removeRefreshLuckyListener();

    Optional<MediaInfo> getImageEmoji(String name);

    String copyFileIfNeeded(String filePath, String targetPath);

    String getImgEmojiPath(String imgEmoji);

    String getAudioEmojiPath(String audioEmojiName);

}
