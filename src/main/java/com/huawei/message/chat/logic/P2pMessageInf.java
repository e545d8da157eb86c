package com.huawei.message.chat.logic;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.caas.messages.engine.im.HwMessageData;

import java.util.List;

/**
 * P2pMessageInf
 */
public interface P2pMessageInf {
    /**
     * show big file mobile dialog
     *
     * @param context           context
     * @param hwMessageDataList message list
     * @param fileViewAgent     file view agent
     * @param isSender         if sender
     */
    void showBigFileMobileDialog(Context context, List<HwMessageData> hwMessageDataList,
                                 MessageFileViewAgent fileViewAgent, boolean isSender);

    /**
     * show dialog to cancel p2p transport
     *
     * @param context context
     * @param adapter adapter
     * @param threadId thread id
     * @param cancelP2p cancelP2p
     */
    void showCancelP2pTransportDialog(Context context, RecyclerView.Adapter adapter, long threadId, boolean cancelP2p);
}
