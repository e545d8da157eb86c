/*
 * Starts a reply-receipt query: clears both recorded send times to 0, stores the current boot
 * time, prepares the shared SmcSendUtils (search state, context, reply callback), starts the
 * satellite service and requests a fresh location. The query is sent last, after the callback for
 * its reply is registered.
 */
package com.huawei.meetime.hismc.message.gugong.receiver;

import android.content.Context;

import com.huawei.meetime.hismc.framework.service.SmcServiceManager;
import com.huawei.meetime.hismc.message.location.LocationService;
import com.huawei.meetime.hismc.message.utils.SmcSendUtils;

/**
 * 查询是否有回执
 */
public class QueryReplySmcMessageUtils {

    /**
     * 查询回执
     *
     * @param context 上下文
     */
    public static void queryReplySmcMsg(Context context) {
        // 设置为0，表示没有进行获取
        LettersUtils.setSendReplyUtcTime(0L);
        LettersUtils.setSendReplyUtcTimeSeconds(0L);
        // 记录发起回执查询时的开机时间
        LettersUtils.setSendReplyElapsedTime(LettersUtils.getBootTime());

        SmcSendUtils smcSendUtils = SmcSendUtils.getInstance();
        smcSendUtils.initSearchSateManager(context);
        smcSendUtils.setContext(context);
        smcSendUtils.registerReplySmcCallBack();
        SmcServiceManager.getInstance().startSmcService();
        LocationService.getInstance().requestNewestLocation(context);
        smcSendUtils.sendSmcMsg4Reply(context);
    }
}
