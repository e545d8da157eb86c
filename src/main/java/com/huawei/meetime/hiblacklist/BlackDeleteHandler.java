/*
 * Deletes blocked numbers in batches on this handler's looper, first at the server and then
 * locally, and reports the outcome to a caller's handler. A MESSAGE_DELETE_START message carrying
 * a BlackListReq stores the reply handler, adds the numbers to a shared queue and sends the first
 * batch to the server. A successful reply comes back here as MESSAGE_DELETE_DB, which removes that
 * batch locally, notifies the request manager and schedules MESSAGE_DELETE_PROCESS for the next
 * batch. The loop ends when the queue is empty, which posts done, or when the server fails, which
 * posts an error.
 */
package com.huawei.meetime.hiblacklist;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.meetime.hiblacklist.model.SystemNoticeBlackListEntity;
import com.huawei.meetime.model.BlackMemberEntity;
import com.huawei.meetime.platformapi.blackprovider.BlacklistApi;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.jetbrains.annotations.NotNull;

/**
 * 删除黑名单处理类
 */
public class BlackDeleteHandler extends Handler {
    private static final String TAG = "BlackDeleteHandler";

    private static final int MESSAGE_DELETE_DB = 2;

    private static final int MESSAGE_DELETE_PROCESS = 4;

    /**
     * Posted to the reply handler, not to this one, when the server call fails; numbers not yet
     * sent stay in the queue and no further batch is scheduled.
     */
    private static final int MESSAGE_SEVER_ERROR = 30;

    public static final int MESSAGE_DELETE_START = 1;

    private static final int MESSAGE_SUCCESS_DELETE_DONE = 10;

    /**
     * Delay in milliseconds, as sendMessageDelayed expects, between finishing one batch's local
     * deletion and starting the next.
     */
    private static final long MESSAGE_DELAY = 2;

    /**
     * Numbers still waiting for a server request; filled on start and drained up to 90 at a time,
     * only from within handleMessage on this handler's looper.
     */
    private Queue<String> allPhoneNumberList = new LinkedList<>();

    public BlackDeleteHandler(Looper looper) {
        super(looper);
    }

    /**
     * Reply handler taken from the latest start request; null until the first one arrives, and
     * replaced by any later one.
     */
    private Handler handler;

    /**
     * 获取handler
     *
     * @param blackListHandler blackListHandler
     * @return Handler
     */
    public static Handler getHandler(BlackDeleteHandler blackListHandler) {
        return blackListHandler.handler;
    }

    private void deleteBlackDbAndManager(@NonNull Message msg) {
        // msg.obj is the BlackListUpdateResult built in the success callback, and its numbers are
        // that batch's numbers.
        BlackListUpdateResult updateResult = (BlackListUpdateResult) msg.obj;
        String hmsInfo = SharedPreferencesUtils.getHmsInfo(AppHolder.getInstance().getContext());
        List<String> blackNumbers = updateResult.getBlackNumbers();

        ArrayList<BlackMemberEntity> blackMemberEntities = getBlackMemberEntities(blackNumbers, hmsInfo);
        SystemNoticeBlackListEntity systemNoticeBlackListEntity = new SystemNoticeBlackListEntity();
        // Local deletion runs before the notice is built, because the loop below reads each
        // entity's delete flag after this call.
        BlacklistApi.deleteBatchBlackList(blackMemberEntities);
        List<SystemNoticeBlackListEntity.ContactInfo> contactInfoList = new ArrayList<>();
        systemNoticeBlackListEntity.setEventType("BLOCK_LIST_UPDATE");
        systemNoticeBlackListEntity.setOpType("DELETE");
        for (BlackMemberEntity blackMemberEntity : blackMemberEntities) {
            SystemNoticeBlackListEntity.ContactInfo contactInfo = new SystemNoticeBlackListEntity.ContactInfo();
            contactInfo.setPhoneNumber(blackMemberEntity.getBlockedNumber());
            // Each entity starts with the flag false, so only entries whose flag is true after the
            // batch delete are reported to the manager.
            if (blackMemberEntity.isDelete()) {
                contactInfoList.add(contactInfo);
            }
        }
        systemNoticeBlackListEntity.setAccountInfoList(contactInfoList);
        BlackListReqManager.getsInstance().delBlockListToManager(systemNoticeBlackListEntity);
    }

    @NotNull
    private ArrayList<BlackMemberEntity> getBlackMemberEntities(List<String> blockMember, String hmsInfo) {
        ArrayList<BlackMemberEntity> blackMemberEntities = new ArrayList<>();
        for (String encryptNumber : blockMember) {
            BlackMemberEntity member = new BlackMemberEntity.Builder().blockedNumber(encryptNumber)
                    .ownerAccountId(hmsInfo)
                    .relationShip(0)
                    .build();
            member.setDelete(false);
            blackMemberEntities.add(member);
        }
        return blackMemberEntities;
    }

    private void sendContinueDeleteMsg() {
        BlackListReq blackListReq = new BlackListReq();
        Message message = new Message();
        message.what = MESSAGE_DELETE_PROCESS;
        message.obj = blackListReq;
        sendMessageDelayed(message, MESSAGE_DELAY);
    }

    private void startDeleteBlackList() {
        if (allPhoneNumberList.isEmpty()) {
            // Reached once the last batch has been deleted, or when the start request carried no
            // numbers; here a null reply handler throws.
            handler.sendEmptyMessage(MESSAGE_SUCCESS_DELETE_DONE);
            Log.info(TAG, "startDeleteBlackList done " + System.currentTimeMillis());
            return;
        }
        Log.info(TAG, "startDeleteBlackList,time:  " + System.currentTimeMillis());
        List<String> phoneNumberList = new ArrayList<>();
        int count = 0;
        // Takes at most 90 numbers per server request. Done is posted only once the queue is found
        // empty after the last batch's server call has succeeded.
        while (count < 90) {
            if (allPhoneNumberList.size() > 0) {
                String poll = allPhoneNumberList.poll();
                phoneNumberList.add(poll);
                count++;
            } else {
                break;
            }
        }

        // On success the result is posted to this handler as MESSAGE_DELETE_DB rather than
        // processed in the callback, so database work and queue access happen in handleMessage.
        BlackListReqManager.getsInstance().deleteContactBlockList(phoneNumberList, new BlackListUpdateCallback() {
            @Override
            public void error(int errorCode, String errorMsg) {
                // Errors go straight to the reply handler; nothing is posted to this handler, so
                // the batch chain ends here.
                if (getHandler(BlackDeleteHandler.this) != null) {
                    getHandler(BlackDeleteHandler.this).sendEmptyMessage(MESSAGE_SEVER_ERROR);
                }
            }

            @Override
            public void success(int code, String message, Bundle bundle) {
                BlackListUpdateResult blackListUpdateResult = new BlackListUpdateResult();
                blackListUpdateResult.setExtra(bundle);
                blackListUpdateResult.setMessage(message);
                blackListUpdateResult.setResultCode(code);
                blackListUpdateResult.setBlackNumbers(phoneNumberList);
                Message msg = new Message();
                msg.obj = blackListUpdateResult;
                msg.what = MESSAGE_DELETE_DB;
                BlackDeleteHandler.this.sendMessage(msg);
            }
        });
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case MESSAGE_DELETE_START:
                Log.info(TAG, "startDeleteBlackList MESSAGE_DELETE_START");
                BlackListReq blackListReq = (BlackListReq) msg.obj;
                List<String> blackLists = blackListReq.getBlackLists();
                // A second start message adds to the same queue, replaces the reply handler and
                // starts another server request straight away.
                handler = blackListReq.getHandler();
                allPhoneNumberList.addAll(blackLists);
                startDeleteBlackList();
                break;
            case MESSAGE_DELETE_DB:
                Log.info(TAG, "startDeleteBlackList MESSAGE_DELETE_DB");
                deleteBlackDbAndManager(msg);
                // Scheduled after local deletion so the next batch starts only once this one has
                // been removed locally; an empty queue then posts done.
                sendContinueDeleteMsg();
                break;
            case MESSAGE_DELETE_PROCESS:
                Log.info(TAG, "startDeleteBlackList MESSAGE_DELETE_PROCESS");
                startDeleteBlackList();
                break;
            default:
                Log.info(TAG, "startDeleteBlackList default");
                break;
        }
    }
}
