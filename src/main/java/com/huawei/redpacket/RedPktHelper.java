/*
 * Implements the red-packet platform API as a singleton that mostly forwards settings and queries
 * to the RedPktMgr, RedPktUtil, Activator and EmojiManager singletons, so any shared state lives
 * there and not here. Opening a packet first records the caller's context. A packet the current
 * account sent then goes to its detail page; any other packet passes an activation check and a
 * wallet presence and version check before a RedPktData is built and the open page is launched.
 * Creating a packet refreshes settings for the chat kind, copies the request into SendParams and
 * hands it to RedPktRequestMgr, reporting back to the caller only on success.
 */
package com.huawei.redpacket;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.meetime.platformapi.message.redpacket.RedPktHelperApi;
import com.huawei.meetime.platformapi.message.redpacket.bean.CreateRedPacketReq;
import com.huawei.meetime.platformapi.message.redpacket.bean.CreateRedPktParam;
import com.huawei.meetime.platformapi.message.redpacket.bean.MediaInfo;
import com.huawei.meetime.platformapi.message.redpacket.bean.OpenRedPktParam;
import com.huawei.redpacket.activator.Activator;
import com.huawei.redpacket.bean.RedPktData;
import com.huawei.redpacket.bean.SendParams;
import com.huawei.redpacket.hwwallet.HwWallet;
import com.huawei.redpacket.utils.RedPktUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Registered as a singleton implementation of RedPktHelperApi, so callers reach it through the API
 * type rather than constructing it.
 */
@Singleton
@ApiDefine(uri = RedPktHelperApi.class)
public class RedPktHelper implements RedPktHelperApi {

    private static final String TAG = RedPktHelper.class.getSimpleName();

    /**
     * Two paths: the sender's own packet is diverted by openSelfRedPkt, and anything else runs the
     * activation, wallet and open-page sequence inside the activation callback.
     */
    @Override
    public void openRedPkt(final Context context, OpenRedPktParam param) {
        // Recorded first, on every path, including the self-sent path that returns early.
        RedPktMgr.getInstance().setStartFaContext(context);
        if (openSelfRedPkt(context, param)) {
            return;
        }
        Activator.getInstance().checkActivated(context, (boolean result, int errorCode) -> {
            if (result) {
                // The wallet must both exist and pass the version check; failing either shows the
                // update dialog and nothing is opened.
                if (!HwWallet.getInstance().isWalletExist(context)
                        || !HwWallet.getInstance().checkWalletVersion(context)) {
                    HwWallet.getInstance().showUpdateWalletDialog(context);
                    return;
                }
                RedPktData redPktData = new RedPktData();
                redPktData.setMessageId(param.getMsgId());
                redPktData.setRpStatus(param.getRpStatus());
                // When no local message has this id, the data carries only the id, the status and
                // the fields set below.
                Optional<MessageItem> optional = RedPktUtil.getMessageItemForId(redPktData.getMessageId());
                if (optional.isPresent()) {
                    RedPktUtil.fillAndRequestRedPktInfo(redPktData, optional.get(), false);
                }
                // Status 0 marks a first open; any other status copies the amount and currency
                // straight from the param instead.
                if (param.getRpStatus() == 0) {
                    redPktData.setFirstOpen(true);
                } else {
                    redPktData.setAmount(param.getAmount());
                    redPktData.setCurrency(param.getCurrency());
                }
                startOpenPageForMsg(redPktData);
            } else {
                // Only error code -2 shows a tip dialog; every other failure code is just logged.
                if (errorCode == -2) {
                    RedPktUtil.showTipDialog(context, 90000);
                }
                LogUtils.error("take. checkActivated failed. " + errorCode);
            }
        });
    }

    /**
     * Returns true when the packet is handled here as one the caller may not open, which stops
     * openRedPkt. It returns true before the activation result is known, so an inactive account
     * sees no page and openRedPkt still goes no further.
     */
    private boolean openSelfRedPkt(Context context, OpenRedPktParam param) {
        if (!selfCanOpen(param.getRpSenderAccountId(), param.isGroup(), param.getRpType())) {
            Activator.getInstance().checkActivated(context, (boolean result, int errorCode) -> {
                if (result) {
                    LogUtils.info(TAG, "personal redPacket send by self");
                    Bundle bundle = new Bundle();
                    bundle.putString("redPacketId", param.getRpId());
                    bundle.putString("comeFrom", "msgList");
                    // The emoticon is shown exactly when the packet's extra info is non-empty.
                    bundle.putBoolean("showEmoticon",
                            !TextUtils.isEmpty(param.getRpExtInfo()));
                    RedPktUtil.startDetailPage(bundle);
                }
            });
            return true;
        }
        return false;
    }

    // Returns false when the packet was sent by the current account and must be shown as details instead.
    private boolean selfCanOpen(String senderAccountId, boolean isGroup, int rpType) {
        boolean isSelf = TextUtils.equals(senderAccountId,
                AccountUtils.getAccountId(AppHolder.getInstance().getContext()));
        if (!isSelf) {
            LogUtils.info(TAG, "This redPacket is not yours");
            return true;
        }
        // Example: for the caller's own group packet, rpType 2 returns true and rpType 1 returns
        // false; rpType 3, or any one-to-one packet, falls through to false.
        if (isGroup && rpType != 3) {
            LogUtils.info(TAG, "This redPacket is groups");
            return rpType == 2;
        }
        LogUtils.info(TAG, "This redPacket is yours/cant open ");
        return false;
    }

    /**
     * Wraps the single packet in a one-element list, serializes it to JSON under "paJson" and
     * marks it with redPacketType 0 before launching the open page.
     */
    private void startOpenPageForMsg(RedPktData redPktData) {
        Bundle bundle = new Bundle();
        List<RedPktData> redPktDataList = new ArrayList<>();
        redPktDataList.add(redPktData);
        String paJson = GsonUtils.parseJsonString(redPktDataList);
        bundle.putString("paJson", paJson);
        bundle.putInt("redPacketType", 0);

        RedPktUtil.startRedPktOpenPage(bundle, false);
    }

    @Override
    public void setStartFaContext(Context context) {
        RedPktMgr.getInstance().setStartFaContext(context);
    }

    @Override
    public void startRedPktForVideoOpenAll() {
        RedPktUtil.startRedPktForVideoOpenAll();
    }

    /**
     * The context argument is ignored; only the bundle is passed on.
     */
    @Override
    public void startDetailPage(Context context, Bundle bundle) {
        RedPktUtil.startDetailPage(bundle);
    }

    @Override
    public void closeRedPktOpenPage(boolean isSingleToGroup) {
        RedPktUtil.closeRedPktOpenPage(isSingleToGroup);
    }

    @Override
    public void setCallingPhoneNumber(String phoneNumber) {
        RedPktMgr.getInstance().setCallingPhoneNumber(phoneNumber);

    }

    @Override
    public void setCallingGroupId(String groupId) {
        RedPktMgr.getInstance().setGroupId(groupId);
    }

    /**
     * Only logs; the thread id is not stored anywhere.
     */
    @Override
    public void setCallingThreadId(long threadId) {
        LogUtils.info("setCallingThreadId. ");
    }

    @Override
    public void setInCall(boolean isInCall) {
        RedPktMgr.getInstance().setInCall(isInCall);
    }

    @Override
    public void setCanPopUpFaPage(boolean isCanPopUpFaPage) {
        RedPktMgr.getInstance().setCanPopUpFaPage(isCanPopUpFaPage);
    }

    @Override
    public String getCurrentPage() {
        return RedPktMgr.getInstance().getCurrentFaPageName();
    }

    @Override
    public void setCurrentPage(String pageName) {
        RedPktMgr.getInstance().setCurrentFaPageName(pageName);
    }

    @Override
    public int getLuckyRedPktNum() {
        return RedPktMgr.getInstance().getLuckyRedPktNum();
    }

    @Override
    public void initRedPacketConfig() {
        RedPktMgr.getInstance().initRedPacketConfig();
    }

    /**
     * Looks up the open status kept by RedPktMgr for the given thread id.
     */
    @Override
    public boolean getOpenStatus(long currentThreadId) {
        return RedPktMgr.getInstance().getOpenStatue(currentThreadId);
    }

    @Override
    public void setRefreshLuckyListener(RefreshLuckyListener refreshLuckyListener) {
        RedPktMgr.getInstance().setRefreshLuckyListener(refreshLuckyListener);
    }

    @Override
    public void removeRefreshLuckyListener() {
        RedPktMgr.getInstance().removeRefreshLuckyListener();
    }

    @Override
    public void cleanActivated() {
        Activator.getInstance().cleanActivated();
    }

    @Override
    public String getImgEmojiPath(String eqpId) {
        return EmojiManager.getInstance().getImgEmojiPath(eqpId);
    }

    @Override
    public String getAudioEmojiPath(String eqpId) {
        return EmojiManager.getInstance().getAudioEmojiPath(eqpId);
    }

    /**
     * Copies only the media id and path into the API's MediaInfo; a missing emoji gives an empty
     * Optional.
     */
    @Override
    public Optional<MediaInfo> getImageEmoji(String eqpName) {
        Optional<MediaEntity> op = EmojiManager.getInstance().getImageEmoji(eqpName);
        if (op.isPresent()) {
            MediaEntity entity = op.get();
            MediaInfo mediaInfo = new MediaInfo();
            mediaInfo.setMediaId(entity.getMediaId());
            mediaInfo.setPath(entity.getPath());
            return Optional.of(mediaInfo);
        } else {
            return Optional.empty();
        }
    }

    @Override
    public void createRedPkt(Context context, CreateRedPktParam sendParams,
            final CreateRedPktCallback callback) {
        // A null context returns at once, and the callback is never invoked.
        if (context == null) {
            return;
        }
        // Settings are refreshed for group or one-to-one before the request is built.
        RedPktMgr.getInstance().updateRedPktSettingIfNeeded(sendParams.isGroup());
        final SendParams params = new SendParams();
        params.setComId(sendParams.getComId());
        params.setContext(context);
        params.setIsGroup(sendParams.isGroup());
        params.setMemberCount(sendParams.getMemberCount());
        params.setPeerAccountId(sendParams.getPeerAccountId());

        // The callback fires only on success and only when it is non-null; a failure is logged and
        // the caller hears nothing.
        RedPktRequestMgr.startCreate(params, (boolean result, String resultMsg, CreateRedPacketReq req) -> {
            if (result) {
                if (callback != null) {
                    callback.onRedPktCreated(result, resultMsg, req);
                }
            } else {
                LogUtils.error(TAG, "onClickRedPacket, failed!");
            }
        });
    }

    @Override
    public String copyFileIfNeeded(String srcPath, String dstPath) {
        return RedPktUtil.copyFileIfNeeded(srcPath, dstPath);
    }
}
