/*
 * Static helpers that send block-list additions and deletions to the cloud through
 * BlackListReqManager. Each change the cloud accepts is copied into the local database as "ADD" or
 * "DELETE", and the outcome is reported to a caller-supplied Handler as an empty message.
 * Additions parse the JSON "result" value of the success bundle into BlackListResultBean and store
 * only the mismatched accounts it lists. Deletions rebuild entities from the phone numbers the
 * caller passed. The owner account id is read from shared preferences before each request and
 * captured by the callback.
 */
package com.huawei.contacts.dialpadfeature.dialpad.blacklist;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.huawei.base.utils.BundleHelper;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.meetime.hiblacklist.BlackListReqManager;
import com.huawei.meetime.hiblacklist.BlackListUpdateCallback;
import com.huawei.meetime.model.BlackMemberEntity;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class BlackListNetWorkUtils {
    /**
     * Key under which the add callback's bundle carries its JSON result string.
     */
    private static final String BLACK_RESULT_KEY = "result";
    private static final String TAG = "BlackListNetWorkUtils";

    private BlackListNetWorkUtils() {

    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Adds the given members to the cloud block list and reports the outcome through the handler.
     */
    public static void addContactBlockList(final Context context,
                                           final List<BlackMemberEntity> blockList,
                                           final int count,
                                           final Handler mHandler) {
        StringBuilder sb = new StringBuilder();
        sb.append("addContactBlockList(),time: ").append(System.currentTimeMillis());
        Log.info(TAG, sb.toString());
        // Every outcome is reported through the handler, so without one no request is sent.
        if (mHandler == null) {
            Log.error(TAG, "addContactBlockList mHandler is null.");
            return;
        }
        String ownerAccountId = SharedPreferencesUtils.getHmsInfo(context);
        BlackListReqManager.getsInstance().
                addContactBlockListToCloud(blockList, count, new BlackListUpdateCallback() {
            @Override
            public void success(int result, String message, Bundle resultBundle) {
                Log.info(TAG, "addContactBlockListToCloud: result = "
                        + result + " message " + message);
                String resultStr = BundleHelper.getString(resultBundle, BLACK_RESULT_KEY, "");
                ArrayList<BlackMemberEntity> blackMemberEntityList
                        = getBlackMemberEntitiesFromResult(resultStr, ownerAccountId);
                // Example: an empty "result" string gives an empty list, and the method returns
                // here without writing to the database or sending any message to the handler.
                if (blackMemberEntityList.size() == 0) {
                    Log.info(TAG, "addContactBlockListToCloud "
                            + "blackMemberEntityList is null or size is 0");
                    return;
                }
                // The database write runs on the pool. The message 20 is sent only after the write
                // returns, so the receiver sees the stored rows.
                ContactsThreadPool.getInstance().execute(() -> {
                    BlackListReqManager.getsInstance().
                            updateUserOpBlockListToDb(blackMemberEntityList, "ADD");
                    mHandler.sendEmptyMessage(20);
                });
            }

            @Override
            public void error(int errorCode, String message) {
                Log.info(TAG, "addContactBlockListToCloud: result = "
                        + errorCode + " message " + message);
                // Error code 20202 maps to message 60, and every other error code maps to 30.
                if (errorCode == 20202) {
                    mHandler.sendEmptyMessage(60);
                } else {
                    mHandler.sendEmptyMessage(30);
                }
            }
        });
    }

    /**
     * Parses the JSON result and builds one entity per BlockInfo, with its number, its account id,
     * the owner id and relationship 0. A null or empty string returns an empty list without
     * parsing.
     */
    private static ArrayList<BlackMemberEntity> getBlackMemberEntities(
            String result, String ownerAccountId) {
        ArrayList<BlackMemberEntity> blackMemberEntityList = new ArrayList<>();
        if (TextUtils.isEmpty(result)) {
            Log.info(TAG, "getBlackMemberEntities result is empty");
            return blackMemberEntityList;
        }
        BlackListResultBean blackListResultBean = GsonUtils.parseObject(result,
                BlackListResultBean.class);
        List<BlackListResultBean.BlockInfo> blockList = blackListResultBean.getMismatchAccountInfoList();
        // A null or empty mismatch list yields an empty list, which the add callback treats as
        // nothing to store.
        if (blockList != null && blockList.size() > 0) {
            Log.info(TAG, "getBlackMemberEntities blockList = " + blockList.size());
            for (BlackListResultBean.BlockInfo blockInfo : blockList) {
                blackMemberEntityList.add(new BlackMemberEntity.Builder().
                        blockedNumber(blockInfo.getPhoneNumber())
                        .ownerAccountId(ownerAccountId)
                        .blockedAccountId(blockInfo.getAccountId()).relationShip(0).build());
            }
        } else {
            Log.info(TAG, "getBlackMemberEntities blockList is empty");
        }
        return blackMemberEntityList;
    }

    /**
     * Raw-typed public entry point; the list it returns holds BlackMemberEntity objects.
     */
    public static ArrayList getBlackMemberEntitiesFromResult(String result, String ownerAccountId) {
        return getBlackMemberEntities(result, ownerAccountId);
    }

    @NotNull
    private static ArrayList<BlackMemberEntity> getBlackMemberEntities(List<String> phoneNumberList,
            String ownerAccountId) {
        ArrayList<BlackMemberEntity> blackMemberEntityList = new ArrayList<>();
        for (String phoneNumber : phoneNumberList) {
            blackMemberEntityList.add(new BlackMemberEntity.Builder()
                    .blockedNumber(phoneNumber)
                    .ownerAccountId(ownerAccountId).relationShip(0).build());
        }
        return blackMemberEntityList;
    }

    /**
     * Raw-typed entry point whose list elements are iterated as String.
     */
    public static ArrayList getBlackMemberEntitiesFromNumbers(List phoneNumberList,
            String ownerAccountId) {
        return getBlackMemberEntities(phoneNumberList, ownerAccountId);
    }

    /**
     * Starts the manager's delete thread, then passes the numbers and the handler to
     * startDeleteBlack, which receives that handler.
     */
    public static void deleteBatchContactBlockList(List<String> phoneNumberList, Handler handler) {
        BlackListReqManager.getsInstance().startBlackDeleteThread();
        BlackListReqManager.getsInstance().startDeleteBlack(phoneNumberList, handler);
    }

    public static void deleteContactBlockList(final Context context,
            List<String> phoneNumberList, final Handler mHandler) {
        if (mHandler == null) {
            Log.error(TAG, "deleteContactBlockList mHandler is null.");
            return;
        }
        Log.info(TAG, "deleteContactBlockList(),time:  " + System.currentTimeMillis());
        String ownerAccountId = SharedPreferencesUtils.getHmsInfo(context);
        BlackListReqManager.getsInstance().
                deleteContactBlockListToCloud(phoneNumberList, new BlackListUpdateCallback() {
                    @Override
                    public void success(int result, String message, Bundle bundle) {
                        Log.info(TAG, "BlackListUpdateCallback: resultCode = "
                                + result + " message " + message);
                        // The success bundle is not read. The entities come from the caller's
                        // numbers, so the stored rows carry numbers and owner but no blocked
                        // account id.
                        ArrayList<BlackMemberEntity> blackMemberEntityList =
                                getBlackMemberEntitiesFromNumbers(phoneNumberList, ownerAccountId);

                        // Unlike the add path, the database write runs directly on the callback's
                        // thread before message 10 is sent.
                        BlackListReqManager.getsInstance().
                                updateUserOpBlockListToDb(blackMemberEntityList, "DELETE");
                        mHandler.sendEmptyMessage(10);
                    }

                    @Override
                    public void error(int resultCode, String message) {
                        Log.info(TAG, "BlackListUpdateCallback: resultCode = "
                                + resultCode + " message " + message);
                        // Every delete error maps to message 30, with no special error code.
                        mHandler.sendEmptyMessage(30);
                    }
                });
    }
}
