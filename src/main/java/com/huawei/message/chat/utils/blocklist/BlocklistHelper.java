/*
 * Checks and removes blocks between accounts by reading the owner's stored block list from
 * BlacklistApi. queryBlackListByBlock scans that list for the blocked account id and reports BLOCK
 * or NORMAL. removeFromBlocklistById checks its ids, collects every stored number tied to the
 * blocked account, and passes them to removeFromBlocklist. That method deletes them in the cloud
 * and only then from the local database. The caller learns the removal result only through the
 * RequestCallBack, never from a return value.
 */
package com.huawei.message.chat.utils.blocklist;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.hiblacklist.BlackListReqManager;
import com.huawei.meetime.hiblacklist.BlackListUpdateCallback;
import com.huawei.meetime.model.BlackMemberEntity;
import com.huawei.meetime.platformapi.blackprovider.BlacklistApi;
import com.huawei.message.chat.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class BlocklistHelper {
    private static final String TAG = BlocklistHelper.class.getSimpleName();

    public static String getTag() {
        return TAG;
    }

    /**
     * Gets its answer by a linear scan of the owner's list, matching blockedId against each stored
     * blocked account id. An empty list or no match gives NORMAL, and BEEN_BLOCKED or UNKONWN is
     * never returned. Example: stored ids [a, b] with blockedId b returns BLOCK at the second
     * entry.
     */
    public static BlockType queryBlackListByBlock(@NonNull String ownerId, @NonNull String blockedId) {
        LogUtils.info(TAG, "accountId: " + LogUtils.toLogSafeId(ownerId) + " blockedId" +
                LogUtils.toLogSafeId(blockedId));

        List<BlackMemberEntity> blockList = BlacklistApi.queryBlackListByRelation(ownerId, 0);
        if (CollectionHelper.isEmpty(blockList)) {
            LogUtils.info(TAG, "blockList is empty");
            return BlockType.NORMAL;
        }
        for (int i = 0; i < blockList.size(); i++) {
            BlackMemberEntity entity = blockList.get(i);
            String dbBlockID = entity.getBlockedAccountId();
            // Calling equals on the non-null blockedId means an entry with a null stored id simply
            // fails to match instead of throwing.
            if (blockedId.equals(dbBlockID)) {
                LogUtils.info(TAG, "equals database id: " +
                        LogUtils.toLogSafeId(dbBlockID));
                return BlockType.BLOCK;
            }
        }
        LogUtils.info(TAG, "not in blocklist");
        return BlockType.NORMAL;
    }

    /**
     * Deletes in the cloud first; only the success callback removes the entries from the local
     * database with the DELETE operation and reports onSuccess. A cloud error therefore leaves the
     * local rows untouched and reports onFailure.
     */
    private static void removeFromBlocklist(List<String> blockedNumbers, List<BlackMemberEntity> blackMembers,
                                            RequestCallBack requestCallBack) {
        BlackListReqManager.getsInstance().deleteContactBlockListToCloud(blockedNumbers, new BlackListUpdateCallback() {
            @Override
            public void success(int successCount, String blockedAccountId, Bundle bundle) {
                LogUtils.info(BlocklistHelper.getTag(), "deleteContactBlockListToCloud successed");
                BlackListReqManager.getsInstance().updateUserOpBlockListToDb(blackMembers, "DELETE");
                requestCallBack.onSuccess();
            }

            @Override
            public void error(int errorCode, String errorDesc) {
                requestCallBack.onFailure();
                LogUtils.info(BlocklistHelper.getTag(), "deleteContactBlockListToCloud error");
            }
        });
    }

    /**
     * Empty ownerId, empty blockedId or an empty stored list returns after calling
     * requestCallBack.onFailure, so a caller waiting on it always gets an outcome.
     */
    public static void removeFromBlocklistById(String ownerId, String blockedId, String blockedNumber,
                                               RequestCallBack requestCallBack) {
        LogUtils.info(TAG, "removeFromBlocklistById");
        if (TextUtils.isEmpty(ownerId)) {
            LogUtils.info(TAG, "ownerId is empty");
            requestCallBack.onFailure();
            return;
        }
        if (TextUtils.isEmpty(blockedId)) {
            LogUtils.info(TAG, "blockedId is empty");
            requestCallBack.onFailure();
            return;
        }
        // An owner with no stored blocks fails here, before any cloud request is made.
        List<BlackMemberEntity> blockList = BlacklistApi.queryBlackListByRelation(ownerId, 0);
        if (CollectionHelper.isEmpty(blockList)) {
            LogUtils.info(TAG, "blockList is empty");
            requestCallBack.onFailure();
            return;
        }
        // The caller's own entry always comes first in both lists, so its number is sent for
        // deletion even when no stored row matches it.
        BlackMemberEntity blackMember = new BlackMemberEntity.Builder().ownerAccountId(ownerId).
                blockedAccountId(blockedId).blockedNumber(blockedNumber).build();
        List<BlackMemberEntity> blackMemberEntities = new ArrayList<>();
        blackMemberEntities.add(blackMember);
        List<String> phoneNumbers = new ArrayList<>();
        phoneNumbers.add(blockedNumber);
        LogUtils.info(TAG, "blockedNumbers + " + LogUtils.toLogSafePhoneNumber(blockedNumber));
        // Adds the other stored numbers of the same blocked account so that all of them are
        // deleted together. Empty numbers and any number equal to blockedNumber are skipped, since
        // blockedNumber is already first. Example: stored rows (b, 111) and (b, 222) with
        // blockedNumber 111 give phoneNumbers [111, 222].
        for (int i = 0; i < blockList.size(); i++) {
            BlackMemberEntity entity = blockList.get(i);
            String dbBlockID = entity.getBlockedAccountId();
            if (blockedId.equals(dbBlockID)) {
                String blockNumber = entity.getBlockedNumber();
                if (!TextUtils.isEmpty(blockNumber) && !blockNumber.equals(blockedNumber)) {
                    blackMemberEntities.add(entity);
                    phoneNumbers.add(blockNumber);
                    LogUtils.info(TAG, "blockedNumbers + " +
                            LogUtils.toLogSafePhoneNumber(blockNumber));
                }
            }
        }
        removeFromBlocklist(phoneNumbers, blackMemberEntities, requestCallBack);
    }
}
