/*
 * Keeps a chat screen's multi-select state alive across instance-state saves and restores, and
 * replays it into the message list afterwards. onSaveMultiSelectState writes the adapter's mode,
 * select-all flag, trajectory-map flag, selected message ids (as JSON) and audio-convert cache
 * into a Bundle. getSavedInstanceStateValue reads them back into the shared fields of the single
 * process-wide instance. configEvidenceMode and updateMultiSelectMode then read those fields, so
 * they only see the saved selection once the restore has run.
 */
package com.huawei.message.chat.ui.statusmanage;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.user.model.ReportMsgItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.ui.MessageCapabilityManager;
import com.huawei.message.chat.utils.MessageChatHelper;

import java.util.ArrayList;
import java.util.List;

public class SuspendedWindowStatusProcess {

    /**
     * 设置默认的无效参数值
     */
    private static final int INVALID_INDEX = -1;


    private static final String TAG = "SuspendedWindowStatusProcess";


    /**
     * Bundle keys shared by the save and restore methods; a key renamed on one side only would
     * make restore fall back to its defaults.
     */
    private static final String IS_IN_MULTI_SELECT_MODE = "is_in_multi_select_mode";
    private static final String IS_TRAJECTORY_MAP = "is_trajectory_map";
    private static final String IS_SELECT_ALL = "is_select_all";
    private static final String SELECT_ID_LIST = "select_id_list";
    private static final String AUDIO_CONVERT_CACHE_FLAG = "audio_convert_cache";
    /**
     * Restored selection state held between getSavedInstanceStateValue and the later calls that
     * apply it to the adapter and the capability manager.
     */
    private boolean isInMultiSelectMode = false;
    private boolean isTrajectoryMapMode = false;
    private boolean isSelectAll = false;
    /**
     * Holds message ids, not list positions. The restore path may replace this list object
     * entirely, so callers must not keep a reference to it.
     */
    private List<Long> mMsgIdList = new ArrayList<>();
    /**
     * 内部类，实现静态内部类单例模式
     */
    public static class SingletonHolder {
        /**
         * Created when the holder class is first loaded, so every caller shares this one instance
         * and its fields.
         */
        private static SuspendedWindowStatusProcess mInstance = new SuspendedWindowStatusProcess();

        private SingletonHolder() {
        }


        public static SuspendedWindowStatusProcess getInstance() {
            return mInstance;
        }

    }

    /**
     * Resets every restored field to its default. It is used when there is no saved Bundle, so the
     * previous screen's selection is not reapplied.
     */
    private void cleanData() {
        isInMultiSelectMode = false;
        isTrajectoryMapMode = false;
        isSelectAll = false;
        mMsgIdList.clear();
    }
    /**
     * 获得实例
     *
     * @return 实例
     */
    public static SuspendedWindowStatusProcess getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Hands the current restored id list and multi-select flag to the adapter, so it must run
     * after getSavedInstanceStateValue to see the saved selection.
     */
    public void configEvidenceMode(List<ReportMsgItem> reportMsgItemList, MessageListAdapter messageListAdapter) {
        // 刷新MessageListAdapter的状态
        messageListAdapter.enterCheckEvidenceMode(reportMsgItemList, mMsgIdList, isInMultiSelectMode);
    }

    /**
     * A null Bundle means a fresh start and wipes the state. Otherwise the audio-convert cache is
     * restored in every case, while the select-all flag, the trajectory flag and the ids are read
     * only when multi-select mode was saved.
     */
    public void getSavedInstanceStateValue(Bundle savedInstanceState, MessageListAdapter messageListAdapter) {
        if (savedInstanceState == null) {
            cleanData();
            return;
        }
        isInMultiSelectMode = BundleHelper.getBoolean(savedInstanceState, IS_IN_MULTI_SELECT_MODE, false);
        messageListAdapter.changeJsonToMap(BundleHelper.getString(savedInstanceState, AUDIO_CONVERT_CACHE_FLAG, ""));
        if (isInMultiSelectMode) {
            messageListAdapter.enterEditMode();
            isTrajectoryMapMode = BundleHelper.getBoolean(savedInstanceState, IS_TRAJECTORY_MAP, false);
            isSelectAll = BundleHelper.getBoolean(savedInstanceState, IS_SELECT_ALL, false);
            String selectedMsgIdList = BundleHelper.getString(savedInstanceState, SELECT_ID_LIST, "");
            if (!TextUtils.isEmpty(selectedMsgIdList)) {
                // Swaps in a new list parsed from JSON such as "[12,15]" rather than filling the
                // existing one. An empty or missing string clears the list instead.
                mMsgIdList = JsonUtils.fromJson(selectedMsgIdList, new TypeToken<List<Long>>() {
                }.getType());
            } else {
                mMsgIdList.clear();
            }
        } else {
            // Outside multi-select the two flags are forced off. The id list is left as it was.
            isTrajectoryMapMode = false;
            isSelectAll = false;
        }
        LogUtils.info(TAG, "=isInMultiSelectMode:" + isInMultiSelectMode + " isSelectAll:" + isSelectAll);
    }

    /**
     * Writes only the mode flag. It does nothing if the Bundle is null.
     */
    public void onSaveMultiSelectMode(Bundle savedInstanceState, boolean isMultiSelectMode) {
        if (savedInstanceState == null) {
            return;
        }
        savedInstanceState.putBoolean(IS_IN_MULTI_SELECT_MODE, isMultiSelectMode);
    }

    /**
     * The mode flag is always written. Ids are written only when at least one is selected, so a
     * restore finds an empty string and clears the list.
     */
    public void onSaveMultiSelectState(@NonNull Bundle outState, MessageListAdapter messageListAdapter) {
        boolean isMultiSelectMode = MessageChatHelper.isInMultiSelectMode(messageListAdapter);
        outState.putBoolean(IS_IN_MULTI_SELECT_MODE, isMultiSelectMode);
        if (isMultiSelectMode && messageListAdapter != null) {
            outState.putBoolean(IS_SELECT_ALL, messageListAdapter.isSelectAll());
            outState.putBoolean(IS_TRAJECTORY_MAP, messageListAdapter.isInTrajectoryMapMode());
            List<Long> selectedList = messageListAdapter.getSelectedListId();
            if (!CollectionHelper.isEmpty(selectedList)) {
                outState.putString(SELECT_ID_LIST, JsonUtils.toJson(selectedList));
            }
        }
        // The audio-convert cache is written whenever the adapter exists, like the guarded block above.
        if (messageListAdapter != null && !TextUtils.isEmpty(messageListAdapter.getMapValueToJson())) {
            outState.putString(AUDIO_CONVERT_CACHE_FLAG, messageListAdapter.getMapValueToJson());
        }
    }

    /**
     * Applies the restored selection once. It returns at once unless multi-select was restored,
     * and it clears that flag at the end, so a second call does nothing.
     */
    public void updateMultiSelectMode(List<MessageItem> messageItems, MessageListAdapter messageListAdapter,
        MessageCapabilityManager manager) {
        if (!isInMultiSelectMode) {
            return;
        }
        // Select-all opens the mode at position 0 (INVALID_INDEX + 1) and then selects everything,
        // without consulting the id list.
        if (isSelectAll) {
            if (isTrajectoryMapMode) {
                manager.messageTrajectoryMap(INVALID_INDEX + 1);
            } else {
                manager.messageMultiple(INVALID_INDEX + 1);
            }
            manager.messageSelectAll();
        } else {
            // Keeps the items whose id is in the restored list, in the order of messageItems, and
            // skips null entries.
            List<MessageItem> selectedMessageItemList = new ArrayList<>();
            for (MessageItem messageItem : messageItems) {
                if (messageItem == null) {
                    continue;
                }
                if (mMsgIdList.contains(messageItem.getId())) {
                    selectedMessageItemList.add(messageItem);
                }
            }
            // If none of the saved ids is in the given items, the mode is still entered, but with
            // INVALID_INDEX (-1) as the position and no items marked.
            if (CollectionHelper.isEmpty(selectedMessageItemList)) {
                if (isTrajectoryMapMode) {
                    manager.messageTrajectoryMap(INVALID_INDEX);
                } else {
                    manager.messageMultiple(INVALID_INDEX);
                }
            } else {
                // The mode is opened at the adapter position of the first matched item, and then
                // all matched items are marked as selected.
                int positionByMessageId = messageListAdapter.getMessageItemPosition(selectedMessageItemList.get(0).getId());
                if (isTrajectoryMapMode) {
                    manager.messageTrajectoryMap(positionByMessageId);
                } else {
                    manager.messageMultiple(positionByMessageId);
                }
                messageListAdapter.setSelectItem(selectedMessageItemList);
            }
        }
        // Only the mode and trajectory flags are reset here. isSelectAll and mMsgIdList keep their
        // values until the next restore or cleanData.
        isTrajectoryMapMode = false;
        isInMultiSelectMode = false;
    }
}
