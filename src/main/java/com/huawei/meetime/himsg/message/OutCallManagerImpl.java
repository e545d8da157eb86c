/*
 * Builds a call intent from a map of device ids to com ids, using the handset device type, and
 * places the call through CallUtil. It can also ask the in-call presenter to bring up its screen
 * for multi-party calls.
 */
package com.huawei.meetime.himsg.message;

import android.content.Context;
import android.content.Intent;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.hicallmanager.InCallPresenter;
import com.huawei.hicontacts.utils.CallUtil;
import com.huawei.hicontacts.utils.HiCallUtils;
import com.huawei.himsg.inf.IOutCallManager;
import com.huawei.meetime.common.utils.DeviceTypeEnum;

import java.util.ArrayList;
import java.util.Map;

public class OutCallManagerImpl implements IOutCallManager {
    private static final String TAG = OutCallManagerImpl.class.getSimpleName();

    public static final int ZERO_VALUE = 0;

    @Override
    public void invokeOutgoingCall(Context context, Map<String, String> comidMap, boolean isCapabilityPstn,
        String outgoingNum) {
        // A null context or an empty map ends here with only a warning, and no intent is built.
        if (CollectionHelper.isEmpty(comidMap) || context == null) {
            LogUtils.warn(TAG, "comId map is empty");
            return;
        }
        // Com ids are taken from the map's values and device ids from its keys, and both go into
        // one DeviceParam.
        ArrayList<String> comIds = new ArrayList<>(comidMap.values());
        ArrayList<String> deviceIds = new ArrayList<>(comidMap.keySet());
        HiCallUtils.DeviceParam deviceParams =
            new HiCallUtils.DeviceParam(comIds, deviceIds, DeviceTypeEnum.HANDSET.value(), isCapabilityPstn);
        deviceParams.setOutgoingNum(outgoingNum);
        Intent hicallIntent = HiCallUtils.Companion.getHiCallIntent(-1L, deviceParams, context);
        CallUtil.makeCall(context, hicallIntent);
    }

    @Override
    public void showMultiPartyInCall() {
        InCallPresenter.getInstance().showInCall(false);
    }
}
