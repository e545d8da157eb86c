/*
 * Final step of creating a red packet on the sending side. Once the wallet app is present and new
 * enough and the account uid checks out, it builds a create request from the FA parameters held by
 * the Sender. It hands that request to the Sender's network call under the SEND_P1_SET_DONE
 * scenario. The Sender supplies the context, FA parameters, target and uid, and is told of every
 * failure. Each failure tells the create page that creation is over and reports an unpaid result.
 */
package com.huawei.redpacket.sender;

import android.text.TextUtils;

import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.meetime.platformapi.message.redpacket.bean.CreateRedPacketReq;
import com.huawei.meetime.platformapi.message.redpacket.bean.RedPktExtInfo;
import com.huawei.meetime.util.TelephonyUtil;
import com.huawei.redpacket.bean.FaCreateRedPacketParam;
import com.huawei.redpacket.hwwallet.HwWallet;
import com.huawei.redpacket.utils.NetUtils;
import com.huawei.redpacket.utils.RedPktUtil;

import java.util.Calendar;

public class SenderStateSetDone extends SenderState {
    /**
     * 金额转化为分时系数为100
     */
    private static final int YUAN_TO_CENT = 100;

    /**
     * 类似BigDecimal.ROUND_HALF_UP 处理精度0.5
     */
    private static final float ACCURACY = 0.5f;

    private static final String CURRENT_PHASE = "SEND_P1_SET_DONE";

    private static final String TAG = "SenderStateSetDone";

    /**
     * Static relay that lets the anonymous uid callback in nextStep reach the private request
     * builder.
     */
    public static void runNetCreate(SenderStateSetDone senderStateSetDone, Sender sender) {
        senderStateSetDone.requestNetCreate(sender);
    }

    public static String getTag() {
        return TAG;
    }

    @Override
    public String getState() {
        return CURRENT_PHASE;
    }

    @Override
    public void nextStep(Sender sender) {
        if (sender == null) {
            LogUtils.error(TAG, "nextStop. return, because sender is null ");
            return;
        }
        LogUtils.info(TAG, "nextStep");

        if (sender.getFaParam() == null) {
            LogUtils.error(TAG, "nextStop. return, because FaParam is null ");
            return;
        }

        // When the wallet is missing or too old, the create page is told creation is over, the
        // sender gets onPayed(false), and the page is notified with 90020. The uid failure path
        // below does the same but ends with 90001.
        if (!HwWallet.getInstance().isWalletExist(sender.getContext()) || !HwWallet.getInstance()
            .checkWalletVersion(sender.getContext())) {
            RedPktUtil.sendRequestStrToFa("pages/create_pkt/create_pkt", "CreateOver", 117);
            sender.onPayed(false);
            RedPktUtil.notifyFa("pages/create_pkt/create_pkt", 1000, 90020);
            return;
        }

        // The request is built and sent only after the uid check answers, from inside its
        // callback. The request reads the uid from the Sender, not from this callback.
        NetUtils.checkUid(new NetUtils.UidCheck() {
            @Override
            public void onUidChecked(boolean ret, String uid) {
                if (ret) {
                    runNetCreate(SenderStateSetDone.this, sender);
                } else {
                    LogUtils.info(TAG, "onParamChecked failed. notifyFa(RedPktUtil.PAGE_RED_PKT_CREATE ");
                    RedPktUtil.sendRequestStrToFa("pages/create_pkt/create_pkt", "CreateOver", 117);
                    sender.onPayed(false);
                    RedPktUtil.notifyFa("pages/create_pkt/create_pkt", 1000, 90001);
                }
            }
        });
    }

    private void requestNetCreate(Sender sender) {
        FaCreateRedPacketParam faParam = sender.getFaParam();
        // Extra info stays null unless an emote icon is given. In that case the emote type and
        // icon are stored in it as JSON.
        String extra = null;
        if (!TextUtils.isEmpty(faParam.getEmoteIcon())) {
            RedPktExtInfo redPktExtInfo = new RedPktExtInfo();
            redPktExtInfo.setEmotType(faParam.getEmoteType());
            redPktExtInfo.setEmotContent(faParam.getEmoteIcon());
            extra = JsonUtils.toJson(redPktExtInfo);
        }

        // getOffset asks for the zone offset at the current time, so today's rules, including
        // daylight saving, are used.
        Long timeZoneOffset = (long) Calendar.getInstance()
            .getTimeZone()
            .getOffset(System.currentTimeMillis());

        CreateRedPacketReq createRedPacketReq = new CreateRedPacketReq();
        createRedPacketReq.setExtInfo(extra);
        // Only one target field is filled here: the group id for group chats, the peer account id
        // otherwise. The log below masks whichever id has a value and prints the text null for one
        // that has none.
        if (sender.isGroup()) {
            createRedPacketReq.setToGroupId(sender.getComId());
        } else {
            createRedPacketReq.setToAccountId(sender.getPeerAccountId());
        }
        String toGroupId = createRedPacketReq.getToGroupId() == null
                ? "null" : LogUtils.toLogSafeId(createRedPacketReq.getToGroupId());
        String toAccountId = createRedPacketReq.getToAccountId() == null
                ? "null" : LogUtils.toLogSafeId(createRedPacketReq.getToAccountId());
        LogUtils.info(TAG,
                "isGroup = " + sender.isGroup() + ", toGroupId = "
            + toGroupId + ", toAccountId= " + toAccountId);
        createRedPacketReq.setTimeZoneOffset(timeZoneOffset);
        createRedPacketReq.setAccountId(AccountUtils.getAccountId(sender.getContext()));
        createRedPacketReq.setUid(sender.getUid());
        createRedPacketReq.setDeviceId(TelephonyUtil.getDeviceId());
        createRedPacketReq.setDeviceType(AccountUtils.getDeviceType());
        createRedPacketReq.setScenario(CURRENT_PHASE);
        // Yuan become cents rounded half up by adding 0.5 before the truncating int cast, so
        // 12.345 gives 1234.5 + 0.5 = 1235. It also stops a product that lands just under a whole
        // number, such as 0.9999 for 0.01 yuan, from dropping to 0.
        createRedPacketReq.setAmount((int) (faParam.getTotalAmount() * YUAN_TO_CENT + ACCURACY));
        createRedPacketReq.setCurrency("CNY");
        createRedPacketReq.setRemark(faParam.getMessage());
        createRedPacketReq.setType(faParam.getType());
        createRedPacketReq.setNumber(faParam.getCount());
        // The request is stored on the Sender before it is serialised and sent.
        sender.setCreateRedPacketReq(createRedPacketReq);
        sender.netRequest("/dsc-rpms-service/v1/createRedPacket", JsonUtils.toJson(createRedPacketReq), CURRENT_PHASE);
    }
}
