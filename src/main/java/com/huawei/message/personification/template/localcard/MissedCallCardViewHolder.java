/*
 * Shows a missed-call record as a text card with callback buttons. Binding extracts the call info
 * from the message and renders its content through the text card base. It then builds one or two
 * callback actions whose URL carries the caller's ids and device type. The info field must be set
 * before the actions are built, because the builder reads it.
 */
package com.huawei.message.personification.template.localcard;

import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.common.DeviceTypeEnum;
import com.huawei.himsg.device.bean.ActionMsg;
import com.huawei.himsg.device.bean.ContentMsg;
import com.huawei.himsg.model.MessageItem;
import com.huawei.message.R;
import com.huawei.message.personification.bean.MissedCallInfo;
import com.huawei.message.personification.utils.MissedCallUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MissedCallCardViewHolder extends TextCardViewHolder {
    private static final String TAG = "MissedCallCardViewHolder";
    private MissedCallInfo mMissedCallInfo;

    public MissedCallCardViewHolder(@NonNull View itemView, boolean isTunnelMessage, boolean isChattingWithDevice) {
        super(itemView, isTunnelMessage, isChattingWithDevice);
        LogUtils.info(TAG, "create MissedCallCardViewHolder");
    }

    /**
     * Speakers and watches get one voice entry whose URL adds type=voice. Other devices get a
     * video entry and a voice entry, both taking their URL from the same builder before any type
     * parameter is added. Labels are uppercased with Locale.ENGLISH so the result does not depend
     * on the device's default locale.
     */
    private List<ActionMsg> buildCallActionMsg() {
        Uri.Builder builder = Uri.fromParts("meeTime", "//", null).buildUpon();
        builder.authority("meeTimeCall");
        builder.appendQueryParameter("comId", mMissedCallInfo.getComId());
        builder.appendQueryParameter("phoneNumber", mMissedCallInfo.getPhoneNumber());

        builder.appendQueryParameter("devType", String.valueOf(mMissedCallInfo.getDeviceType()));
        ActionMsg optionMsg = new ActionMsg();
        optionMsg.setUrl(builder.build().toString());

        // 音箱和手表仅使用单语音按钮，其它设备使用视频和语音双按钮
        List<ActionMsg> actionList = new ArrayList<>(2);
        if (mMissedCallInfo.getDeviceType() == DeviceTypeEnum.SPEAKER.value()
            || mMissedCallInfo.getDeviceType() == DeviceTypeEnum.SMART_WATCH.value()) {
            builder.appendQueryParameter("type", "voice");
            optionMsg.setUrl(builder.build().toString());
            optionMsg.setActionName(
                mResources.getString(R.string.hicall_voice_callback).toUpperCase(Locale.ENGLISH));
            actionList.add(optionMsg);
        } else {
            optionMsg.setActionName(
                mResources.getString(R.string.hicall_video_callback).toUpperCase(Locale.ENGLISH));
            optionMsg.setUrl(builder.build().toString());
            actionList.add(optionMsg);

            ActionMsg callAction = new ActionMsg();
            callAction.setUrl(builder.build().toString());
            callAction.setActionName(
                mResources.getString(R.string.hicall_voice_callback).toUpperCase(Locale.ENGLISH));
            actionList.add(callAction);
        }
        return actionList;
    }

    @Override
    public void bindViewHolder(@NonNull MessageItem messageItem, int position, int alignMax) {
        // The base bind is not called. When no call info can be read, the method returns and the
        // row's views are left as they were.
        mPosition = position;
        mMissedCallInfo = MissedCallUtil.getMissedCallInfo(messageItem).orElse(null);
        if (mMissedCallInfo == null) {
            return;
        }

        ContentMsg contentMsg = MissedCallUtil.getContentMsg(mMissedCallInfo);
        showTextCard(contentMsg, alignMax);
        checkIfNeedToShowActionBtn(buildCallActionMsg());
    }
}
