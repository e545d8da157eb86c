/*
 * Receives block-list system notices on a dedicated background thread and applies them to the
 * local block list. registerBlockListReceiver starts the thread and registers a handler with
 * CaasKitMsgDispatcher under the thread name; unRegisterBlockListReceiver removes both. Each
 * notice is parsed from JSON. Notices carrying this device's ID are skipped, and UPDATE notices
 * are merged into one full block-list upgrade five seconds after the last one. Other notices go to
 * updateBlockListToDb, where getBlackMemberEntityList turns them into member entries; entries for
 * ADD or DELETE are written through the request manager and BlacklistApi.
 */
package com.huawei.meetime.utils;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.notification.model.MessageObj;
import com.huawei.himsg.receiver.CaasKitMsgDispatcher;
import com.huawei.meetime.hiblacklist.BlackListReqManager;
import com.huawei.meetime.hiblacklist.model.SystemNoticeBlackListEntity;
import com.huawei.meetime.hiblacklist.utils.BlackListUpgrade;
import com.huawei.meetime.model.BlackMemberEntity;
import com.huawei.meetime.platformapi.blackprovider.BlacklistApi;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.util.TelephonyUtil;

import java.util.ArrayList;
import java.util.List;

public class BlockListHandlerUtils {
    private static final String TAG = BlockListHandlerUtils.class.getSimpleName();
    /**
     * Internal message code for the delayed full upgrade, kept apart from the 1030 system notice
     * code.
     */
    private static final int UPDATE_ALL_BLACKLIST = 1;
    private static final long UPDATE_ALL_BLACKLIST_DELAY = 5 * 1000;
    private static final String THREAD_NAME = "block_list_handler";

    /**
     * Double-checked locking with a volatile field, so the instance is built once and seen fully
     * constructed by other threads.
     */
    private static volatile BlockListHandlerUtils sInstance;
    private static final Object INSTANCE_LOCK = new Object();

    private HandlerThread mHandlerThread;
    private Handler mBlockListHandler;
    private SystemNoticeBlackListEntity blackListEntity;

    private BlockListHandlerUtils() {
    }

    /**
     * Singleton instantiated BlockListHandlerUtils object
     *
     * @return BlockListHandlerUtils object
     */
    public static BlockListHandlerUtils getsInstance() {
        if (sInstance == null) {
            synchronized (INSTANCE_LOCK) {
                if (sInstance == null) {
                    sInstance = new BlockListHandlerUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * registe block list receiver.
     */
    public void registerBlockListReceiver() {
        mHandlerThread = new HandlerThread(THREAD_NAME);
        mHandlerThread.start();
        // The handler is bound to the new thread's looper, so handleMessage runs off the main
        // thread.
        mBlockListHandler = new BlockListHandler(mHandlerThread.getLooper());
        CaasKitMsgDispatcher.getInstance().registerReceiver(THREAD_NAME, mBlockListHandler);
    }

    /**
     * unregister block list receiver.
     */
    public void unRegisterBlockListReceiver() {
        // The receiver is removed before the thread quits, so no new notices are posted to a dead
        // looper. MainMenuActivity calls it on every destroy, also after an onCreate that returned
        // before registering.
        CaasKitMsgDispatcher.getInstance().unregisterReceiver(THREAD_NAME);
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }
        mBlockListHandler = null;
    }

    public class BlockListHandler extends Handler {
        public BlockListHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                // system notice message
                case 1030:
                    // Only MessageObj payloads are handled; other objects under this code are
                    // ignored.
                    if (msg.obj instanceof MessageObj) {
                        String msgBody = ((MessageObj) msg.obj).getBody();
                        // json 格式
                        blackListEntity = JsonUtils.fromJson(msgBody, SystemNoticeBlackListEntity.class);
                        LogUtils.info(TAG, "updateBlockListToDb, OP_TYPE = " + blackListEntity.getOpType());
                        String currentDeviceId = TelephonyUtil.getDeviceId();
                        // A notice whose device ID equals this device's ID is only logged.
                        if (TextUtils.equals(blackListEntity.getDeviceId(), currentDeviceId)) {
                            LogUtils.info(TAG, "The device IDs are the same.");
                        } else if (TextUtils.equals(blackListEntity.getOpType(), "UPDATE")) {
                            LogUtils.info(TAG, "BlockListHandler UPDATE.");
                            // Debounce: for example, UPDATE notices at 0 s, 2 s and 4 s each
                            // cancel the pending message, so a single upgrade runs at 9 s.
                            removeMessages(UPDATE_ALL_BLACKLIST);
                            sendEmptyMessageDelayed(UPDATE_ALL_BLACKLIST, UPDATE_ALL_BLACKLIST_DELAY);
                        } else {
                            // Any other operation type reaches updateBlockListToDb, which acts
                            // only on ADD and DELETE.
                            updateBlockListToDb(blackListEntity);
                        }
                    }
                    break;
                case UPDATE_ALL_BLACKLIST:
                    BlackListUpgrade.getInstance().blackListUpgradeRightNow();
                    break;
                default:
                    LogUtils.error(TAG, "BlockListHandler");

            }
        }

        /**
         * pull black list sys notify.
         *
         * @param entity SystemNoticeBlackListEntity
         */
        public void updateBlockListToDb(SystemNoticeBlackListEntity entity) {
            // The list is built before the operation check, so an unknown type still builds it and
            // then only logs.
            List<BlackMemberEntity> memberEntityList = getBlackMemberEntityList(entity);
            if (TextUtils.equals(entity.getOpType(), "ADD")) {
                // ADD passes the whole notice to the request manager, then adds or updates each
                // entry through BlacklistApi.
                BlackListReqManager.getsInstance().addBlockListToManager(entity);
                LogUtils.info(TAG, "add memberEntityList = " + memberEntityList.size());
                BlacklistApi.addOrUpdateBlackList(memberEntityList);
            } else if (TextUtils.equals(entity.getOpType(), "DELETE")) {
                BlackListReqManager.getsInstance().delBlockListToManager(entity);
                LogUtils.info(TAG, "del memberEntityList = " + memberEntityList.size());
                BlacklistApi.deleteBatchBlackList(memberEntityList);
            } else {
                LogUtils.info(TAG, "The op_type are the same.");
            }
        }
    }

    private List<BlackMemberEntity> getBlackMemberEntityList(SystemNoticeBlackListEntity entity) {
        Context context = AppHolder.getInstance().getContext();
        List<BlackMemberEntity> memberEntityList = new ArrayList<>();
        String account = SharedPreferencesUtils.getHmsInfo(context);
        // The event type selects the relation: block events produce one entry per listed contact,
        // and be-blocked events produce a single entry.
        if (TextUtils.equals(entity.getEventType(), "BLOCK_LIST_UPDATE")) {
            if (entity.getAccountInfoList() != null) {
                for (SystemNoticeBlackListEntity.ContactInfo contactInfo : entity.getAccountInfoList()) {
                    String blockedNumber = contactInfo.getPhoneNumber();
                    // A null or empty phone number is stored as "".
                    if (TextUtils.isEmpty(blockedNumber)) {
                        blockedNumber = "";
                    }
                    // relation 0: this account blocks the other one
                    memberEntityList.add(new BlackMemberEntity.Builder()
                            .ownerAccountId(account)
                            .relationShip(0)
                            .blockedAccountId(contactInfo.getAccountId())
                            .blockedNumber(blockedNumber)
                            .build());
                }
            } else {
                LogUtils.info(TAG, "sys notify blockList is null.");
            }
        } else if (TextUtils.equals(entity.getEventType(), "BE_BLOCKED_LIST_UPDATE")) {
            // relation 1: this account is blocked by the other one
            memberEntityList.add(new BlackMemberEntity.Builder()
                    .ownerAccountId(account)
                    .relationShip(1)
                    .blockedAccountId(entity.getAccount())
                    .blockedNumber("")
                    .build());
        } else {
            LogUtils.info(TAG, "unkown sys notify");
        }

        // An unknown event type, or a block event with no account list, returns an empty list,
        // which ADD and DELETE still pass on.
        return memberEntityList;
    }
}
