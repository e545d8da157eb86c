package com.huawei.caas.messages.engine.common;

import android.content.ContentProviderResult;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.CommonUtils;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.im.model.DividedMessage;
import com.huawei.caas.messages.aidl.im.model.ForwardMessageInfo;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.engine.im.FragmentDbHandler;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.caas.messages.engine.im.MessageDataManager;
import com.huawei.caas.messages.engine.mts.common.MtsMessageFileContent;
import com.huawei.caas.messages.engine.provider.SqlUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Used to receive the fragment message
 */
public class FragmentReceiver {
    private static final String TAG = FragmentReceiver.class.getSimpleName();

    // Outdated Fragment data is automatically deleted (1 week)
    private static final long DELETE_FRAGMENTS_DELAY = 1000 * 3600 * 24 * 7L;

    // Used to store fragments' information
    private static Map<String, DividedMessage> slicedMsgMap = new ConcurrentHashMap<String, DividedMessage>();

    private static boolean isFirstMsg = true;

    private FragmentReceiver() {
    }

    /**
     * Correct the inner ForwardMessageInfo
     *
     * @param chatMsgInfo forward message information object
     * @param height node height
     * @return {@link List <ForwardMessageInfo>} the inner ForwardMessageInfo collection
     */
    public static List<ForwardMessageInfo> amendForwardMsgInfoList(List<ForwardMessageInfo> chatMsgInfo, int height)
        throws IllegalArgumentException {
        if (chatMsgInfo == null || chatMsgInfo.size() == 0) {
            // Null or empty input gives a new empty list, not null.
            return new ArrayList<>(0);
        }
        for (ForwardMessageInfo fwdMsgInfo : chatMsgInfo) {
            if (fwdMsgInfo == null) {
                Log.e(TAG, "amendForwardMsgInfoList fwdMsgInfo == null");
                continue;
            }
            int msgType = fwdMsgInfo.getMsgContentType();
            // 12: merge forward message
            if (msgType == 12) {
                // Only one level of nested merge-forward is accepted; a deeper one throws and
                // aborts the whole list.
                if (height > 1) {
                    throw new IllegalArgumentException("amendForwardMsgInfoList forward node height out of limit");
                }
                List<ForwardMessageInfo> fwdMsgInfoList =
                    amendForwardMsgInfoList(fwdMsgInfo.getForwardMessageInfoList(), height + 1);
                // The text content is rebuilt from the amended inner list, so it must be set after
                // the recursion returns.
                fwdMsgInfo.setTextContent(GsonUtils.parseJsonString(fwdMsgInfoList));
                fwdMsgInfo.setForwardMessageInfoList(fwdMsgInfoList);
            } else if (AdvancedCommonUtils.isSupportedByMergeForward(msgType)) {
                List<MessageFileContent> fileContentList = fwdMsgInfo.getFileContentList();
                if (fileContentList == null || fileContentList.isEmpty()) {
                    continue;
                }
                // Each file is replaced by a copy with its path and config cleared; the originals
                // are left unchanged.
                fileContentList = updateMtsFilePramForm(fileContentList);
                fwdMsgInfo.setFileContentList(fileContentList);
            } else {
                Log.e(TAG, "message type is not support in forward: " + msgType);
            }
        }
        // Returns the same list, with its elements changed in place.
        return chatMsgInfo;
    }
    /**
     * Non-fragment bundles pass through unchanged; a fragment returns normally only when its
     * message is complete.
     */
    public static void checkFragReceiveAll(Bundle data, Context context) throws IllegalArgumentException {
        if (data == null) {
            throw new IllegalArgumentException("checkFragReceiveAll data is null");
        }
        if (context == null) {
            throw new IllegalArgumentException("checkFragReceiveAll mContext is null");
        }
        if (CommonUtils.isFragment(data)) {
            //do fragment reassembly with one way
            if (isFirstMsg()) {
                Log.i(TAG, "checkFragReceiveAll, received the first message.");
                //the first messge
                reBuildFragmentInfo();
            }

            // An incomplete fragment is signalled by an exception, so callers must treat it as
            // "wait", not as a fault.
            if (!isAllFragmentsSpliced(context, data)) {
                throw new IllegalArgumentException("Not receive all msg fragment, wait");
            }
        }
    }

    /**
     * delete all fragments with the source msg ID in database and memory
     *
     * @param sourceMsgId source message Id
     */
    public static void deleteAllFragmentsOfOneMsg(String sourceMsgId) {
        // Delete historical fragments
        int deletedCount = MessageDataManager.getInstance().deleteFragmentsBySourceId(sourceMsgId);
        DividedMessage foo = slicedMsgMap.get(sourceMsgId);
        if (foo != null) {
            // The entry is removed from the map only when the database deleted exactly as many
            // rows as were counted as saved; otherwise it stays.
            if (deletedCount == foo.getSavedInDbNum()) {
                slicedMsgMap.remove(sourceMsgId);
                Log.i(TAG, "deleteAllFragmentsOfOneMsg, Remove mapping object from the map. deleted count: "
                    + deletedCount + ", sourceMsgId : " + sourceMsgId);
            } else {
                Log.e(TAG, "deleteAllFragmentsOfOneMsg: delete the fragments from db error.");
                return;
            }
        } else {
            Log.i(TAG, "deleteAllFragmentsOfOneMsg, hava no object in the map. deleted count: "
                + deletedCount + ", sourceMsgId : " + sourceMsgId);
        }
    }

    /**
     * delete time out fragment
     * This function can only been called in 'slicedMsgMap.isEmpty() == false'.
     * Therefore, it should ensure isEmpty() judgment before invoking
     */
    private static void deleteTimeOutFragment() {
        // Age is measured on server time against the newest fragment timestamp, so a message
        // expires a week after its latest piece.
        long currentTime = HwMsgManager.getServerCurrentTime();
        for (Entry<String, DividedMessage> entry : slicedMsgMap.entrySet()) {
            DividedMessage value = entry.getValue();
            long interval = currentTime - value.getLastFragTimestamp();
            if (interval >= DELETE_FRAGMENTS_DELAY) {
                String sourceMsgId = value.getSourceMsgId();
                Log.i(TAG, "deleteTimeOutFragment, this fragment been over the limit time. source id: "
                    + sourceMsgId + ", received time : " + value.getLastFragTimestamp());
                // Deletion is posted to the fragment database handler as what 1 with the source
                // id; when the handler is null, the stale entry stays.
                Handler handler = FragmentDbHandler.getInstance();
                if (handler != null) {
                    Message msg = handler.obtainMessage(1, sourceMsgId);
                    msg.sendToTarget();
                }
            }
        }
    }

    /**
     * Return sliced message map
     *
     * @return the map of DividedMessage, whose key is sourceMsgId
     */
    public static Map<String, DividedMessage> getSlicedMsgMap() {
        return slicedMsgMap;
    }

    /**
     * insert fragment into database.
     *
     * @param context context
     * @param foo fragment message information object
     * @param bundle bundle
     */
    public static void insertFragmentIntoDbAndRecordNumber(Context context, DividedMessage foo, Bundle bundle) {
        // The count rises only after a successful insert, so it tracks rows in the database, not
        // fragments seen.
        if (insertOneFragmentIntoDb(context, bundle)) {
            foo.savedInDbNumIncrease();
        } else {
            Log.e(TAG, "insertFragmentIntoDbAndRecordNumber: insert fragment into db error.");
        }
    }

    private static boolean insertOneFragmentIntoDb(Context context, Bundle bundle) {
        List<Bundle> oneFragmentList = new ArrayList<Bundle>(1);
        oneFragmentList.add(bundle);

        ContentProviderResult[] results = MessageDataManager.getInstance().addFragmentToDb(context, oneFragmentList);
        // A null or empty result array counts as a failed insert.
        if (results == null || results.length == 0) {
            return false;
        }
        return true;
    }

    /**
     * Check whether all fragment messages have been received or not.
     * If yes, the fragment messages are grouped into one message.
     *
     * @param context context
     * @param bundle bundle
     * @return whether all fragments have been received or not
     */
    public static boolean isAllFragmentsSpliced(Context context, Bundle bundle) {
        Log.i(TAG, "isAllFragmentsSpliced, msg is a fragment.");
        if (bundle == null) {
            return false;
        }
        String sourceMsgId = bundle.getString("fragment_source_msg_id");
        if (TextUtils.isEmpty(sourceMsgId)) {
            Log.e(TAG, "isAllFragmentsSpliced, sourceMsgId is null.");
            return false;
        }
        int total = bundle.getInt("fragment_file_size", -1);
        int frgOffset = bundle.getInt("fragment_offset", -1);
        // Rejects a missing offset and any offset outside 0..total-1; a missing total reads as -1,
        // so every offset fails when the size key is absent.
        if (frgOffset == -1 || frgOffset >= total) {
            Log.e(TAG, "isAllFragmentsSpliced, offset is incorrect.");
            return false;
        }
        if (slicedMsgMap.containsKey(sourceMsgId)) {
            DividedMessage foo = slicedMsgMap.get(sourceMsgId);
            Set<Integer> offsets = foo.getOffsets();
            // A repeated offset is dropped before it reaches the database, so savedInDbNum counts
            // distinct offsets only and the last-fragment test stays correct.
            if (offsets.contains(frgOffset)) {
                Log.e(TAG, "isAllFragmentsSpliced, offset is repeat. frgOffset : " + frgOffset
                    + " . abandon this fragment.");
                return false;
            }
            offsets.add(frgOffset);

            // The stored count excludes this fragment, so savedInDbNum == total - 1 means it is
            // the last one. With total 4 and three pieces saved, the fourth is spliced and never
            // written to the database.
            if (foo.getSavedInDbNum() == total - 1) {
                return onReceiveLastFragment(foo, bundle, sourceMsgId);
            } else {
                int savedBefore = foo.getSavedInDbNum();
                insertFragmentIntoDbAndRecordNumber(context, foo, bundle);
                if (foo.getSavedInDbNum() == savedBefore) {
                    offsets.remove(frgOffset);
                }
                return false;
            }
        } else if (total == 1) {
            Log.i(TAG, "isAllFragmentsSpliced only one piece sourceMsgId:" + sourceMsgId
                + ", globalMessageId: " + bundle.getString("global_message_id"));
            // A one-piece message skips the map and the database, but global_message_id is still
            // replaced by the source id, as in a multi-piece splice.
            bundle.putString("global_message_id", sourceMsgId);
            return true;
        } else {
            // First message
            DividedMessage foo = new DividedMessage();
            foo.setSourceMsgId(sourceMsgId);
            foo.getOffsets().add(frgOffset);

            slicedMsgMap.put(sourceMsgId, foo);
            insertFragmentIntoDbAndRecordNumber(context, foo, bundle);
            if (foo.getSavedInDbNum() == 0) {
                foo.getOffsets().remove(frgOffset);
            }
            return false;
        }
    }

    /**
     * return if is first msg in this process
     *
     * @return if is first msg in this process
     */
    public static boolean isFirstMsg() {
        return isFirstMsg;
    }

    /**
     * return if it has received the last frag
     *
     * @param foo fragment message information object
     * @param bundle bundle
     * @param sourceMsgId target message Id
     * @return has received the last frag
     */
    private static boolean onReceiveLastFragment(DividedMessage foo, Bundle bundle, String sourceMsgId) {
        Log.i(TAG, "onReceiveLastFragment() : has received the last frag.");
        // query the previous fragments from the database
        List<Bundle> oldFrgs = MessageDataManager.getInstance().queryFragmentBySourceMsgId(sourceMsgId);
        // The count must match the database exactly; a mismatch drops the in-memory entry and
        // returns false, and the message is not delivered.
        if (oldFrgs == null || oldFrgs.size() != foo.getSavedInDbNum()) {
            // Query fragment error, discard current message
            Log.e(TAG, "query fragments error.");
            slicedMsgMap.remove(sourceMsgId);
            return false;
        }
        foo.getFrgList().addAll(oldFrgs);
        /*
         * The last fragment is not stored in the database,
         * so add the current last fragment to foo manually
         */
        foo.getFrgList().add(bundle);
        // paste all message contents
        return pieceTogetherFragmentsAndFillInBundle(bundle, sourceMsgId);
    }

    /**
     * Piece together the message content
     *
     * @param bundle bundle
     * @param sourceMsgId target message Id
     * @return whether the message content is pieced together
     */
    private static boolean pieceTogetherFragmentsAndFillInBundle(Bundle bundle, String sourceMsgId) {
        Log.i(TAG, "pieceTogetherFragmentsAndFillInBundle");
        if (bundle == null) {
            return false;
        }
        if (TextUtils.isEmpty(sourceMsgId)) {
            return false;
        }
        StringBuilder finalContent = new StringBuilder();
        // The frgList holds the database rows plus the current bundle, so total equals the
        // expected fragment count when the counts matched.
        List<Bundle> frgList = slicedMsgMap.get(sourceMsgId).getFrgList();
        int total = frgList.size();
        String[] frgContentList = new String[total];
        // Sort the content by the offset
        for (int i = 0; i < total; i++) {
            Bundle frgBundle = frgList.get(i);
            if (frgBundle == null) {
                continue;
            }
            int offset = frgBundle.getInt("fragment_offset", -1);
            // Offsets index frgContentList directly, so each must lie in 0..total-1. Any
            // out-of-range value drops the whole message rather than skipping the one fragment.
            if (offset >= total || offset == -1) {
                Log.e(TAG, "pieceTogetherFragmentsAndFillInBundle : offset out of bounds :" + offset);
                slicedMsgMap.remove(sourceMsgId);
                return false;
            }
            frgContentList[offset] = frgBundle.getString("message_content");
        }
        // A slot left null by a null bundle or a missing offset is appended as the text "null".
        for (int i = 0; i < total; i++) {
            finalContent.append(frgContentList[i]);
        }
        // All fragments have been received
        Log.i(TAG, "piece together message: success. sourceMsgId: " + sourceMsgId);
        // The incoming bundle is reused as the assembled message, and its content is replaced by
        // the joined text.
        bundle.putString("message_content", finalContent.toString());
        bundle.putString("global_message_id", sourceMsgId);
        return true;
    }

    /**
     * Restore fragment information in memory
     */
    public static synchronized void reBuildFragmentInfo() {
        Log.i(TAG, "reBuildFragmentInfo");
        // should not be invoked if the cache has exist.
        if (!isFirstMsg()) {
            return;
        }

        Cursor cursor = MessageDataManager.getInstance().queryAllFragments();
        // A failed query still clears the first-message flag, so later calls never retry the
        // rebuild.
        if (cursor == null) {
            Log.e(TAG, "reBuildFragmentInfo, query fragment list fail.");
            setIsFirstMsg(false);
            return;
        }
        try {
            if (cursor.getCount() == 0 || !cursor.moveToFirst()) {
                Log.i(TAG, "reBuildFragmentInfo, have no fragment in db.");
                setIsFirstMsg(false);
                return;
            }
            do {
                String sourceMsgId = cursor.getString(cursor.getColumnIndex("source_msg_id"));
                int offset = cursor.getInt(cursor.getColumnIndex("frg_offset"));
                long timeStamp = cursor.getLong(cursor.getColumnIndex("frg_timestamp"));
                if (slicedMsgMap.containsKey(sourceMsgId)) {
                    DividedMessage foo = slicedMsgMap.get(sourceMsgId);
                    foo.getOffsets().add(offset);
                    // Each database row adds one to the saved count. This keeps the rebuilt map
                    // consistent with isAllFragmentsSpliced and deleteAllFragmentsOfOneMsg.
                    foo.savedInDbNumIncrease();
                    // The timestamp is overwritten row by row, so the last row read for a source
                    // id is used, whatever the row order.
                    foo.setLastFragTimestamp(timeStamp);
                } else {
                    DividedMessage foo = new DividedMessage();
                    foo.setSourceMsgId(sourceMsgId);
                    foo.getOffsets().add(offset);
                    foo.savedInDbNumIncrease();
                    foo.setLastFragTimestamp(timeStamp);
                    slicedMsgMap.put(sourceMsgId, foo);
                }
            } while (cursor.moveToNext());
            Log.i(TAG, "reBuildFragmentInfo, fragments in data base : " + cursor.getCount()
                + ", restored message number : " + slicedMsgMap.size());
        } finally {
            SqlUtil.closeQuietly(cursor);
        }
        // deleteTimeOutFragment requires a non-empty map, so this check must stay in front of the
        // call.
        if (!slicedMsgMap.isEmpty()) {
            deleteTimeOutFragment();
        }
        setIsFirstMsg(false);
    }

    /**
     * set boolean of whether is first msg
     *
     * @param value boolean of whether is first msg
     */
    public static void setIsFirstMsg(boolean value) {
        isFirstMsg = value;
    }

    private static List<MessageFileContent> updateMtsFilePramForm(List<MessageFileContent> fileContentList) {
        List<MessageFileContent> newFileList = new ArrayList<>(1);
        for (MessageFileContent file : fileContentList) {
            MessageFileContent mtsFile = new MtsMessageFileContent(file);
            mtsFile.setFilePath(null);
            mtsFile.setFileConfig(null);
            newFileList.add(mtsFile);
        }
        return newFileList;
    }
}
