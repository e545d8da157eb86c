/*
 * Keeps up to three call parties for a video area and gives each one a Slot. Each add, remove or
 * swap rewrites the slots of the remaining members to suit the new count. It also keeps the list
 * ordered by container position, so index 0 always holds position 0. addVideoToDynamicArea places
 * a newcomer by its call ID, while addVideoToDynamicAreaIndex also follows a requested index
 * through addGetSlot. Members are matched by CallParty's own equals, and duplicates are rejected
 * before any slot changes.
 */
package com.huawei.hicallmanager.multipartycall.rankengine.data;

import android.text.TextUtils;

import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.multipartycall.data.CallParty;
import com.huawei.hicallmanager.multipartycall.utils.CallPartyUtils;

import java.util.ArrayList;
import java.util.Optional;

/**
 * 多方通话视频宫格model
 */
public class VideoSlotModel {
    private static final String TAG = "MultiPartyVideoSlot";
    /**
     * These are the index values a caller may pass to addVideoToDynamicAreaIndex: 1 asks for the
     * second position and 2 for the third.
     */
    private static final int VIDEO_DYNAMIC_ONE_INDEX = 1;
    private static final int VIDEO_DYNAMIC_TWO_INDEX = 2;
    /**
     * Holds the members in container-slot order, at most three; several methods recreate it if it
     * is found null.
     */
    private ArrayList<CallParty> mVideoDynamicMembersList = new ArrayList<>();

    /**
     * Places a newcomer when the list holds 0, 1 or 2 members and rewrites the others' slots. Call
     * ID "1000", or an index equal to the current size, puts it after the others; any other index
     * puts it first. Example with two members and index 1: the first member becomes TOP_THREE, the
     * newcomer is inserted at index 1 as LEFT_THREE, and the old second member moves to index 2 as
     * RIGHT_THREE.
     */
    private Optional<Slot> addGetSlot(CallParty callParty, int index) {
        if (mVideoDynamicMembersList.size() == 0) {
            callParty.setSlot(Slot.ONLY_ONE);
            mVideoDynamicMembersList.add(callParty);
            return Optional.of(Slot.ONLY_ONE);
        // 有1位,加第2位
        } else if (mVideoDynamicMembersList.size() == 1) {
            if (TextUtils.equals(callParty.getCallId(), "1000")
                    || index == VIDEO_DYNAMIC_ONE_INDEX) {
                mVideoDynamicMembersList.get(0).setSlot(Slot.UP_TWO);
                callParty.setSlot(Slot.DOWN_TWO);
                mVideoDynamicMembersList.add(callParty);
                return Optional.of(Slot.DOWN_TWO);
            }
            mVideoDynamicMembersList.get(0).setSlot(Slot.DOWN_TWO);
            callParty.setSlot(Slot.UP_TWO);
            mVideoDynamicMembersList.add(0, callParty);
            return Optional.of(Slot.UP_TWO);
        // 有2位,加第3位
        } else if (mVideoDynamicMembersList.size() == 2) {
            if (TextUtils.equals(callParty.getCallId(), "1000")
                    || index == VIDEO_DYNAMIC_TWO_INDEX) {
                mVideoDynamicMembersList.get(0).setSlot(Slot.TOP_THREE);
                mVideoDynamicMembersList.get(1).setSlot(Slot.LEFT_THREE);
                callParty.setSlot(Slot.RIGHT_THREE);
                mVideoDynamicMembersList.add(callParty);
                return Optional.of(Slot.RIGHT_THREE);
            } else if (index == VIDEO_DYNAMIC_ONE_INDEX) {
                mVideoDynamicMembersList.get(0).setSlot(Slot.TOP_THREE);
                mVideoDynamicMembersList.get(1).setSlot(Slot.RIGHT_THREE);
                callParty.setSlot(Slot.LEFT_THREE);
                mVideoDynamicMembersList.add(VIDEO_DYNAMIC_ONE_INDEX, callParty);
                return Optional.of(Slot.LEFT_THREE);
            }
            mVideoDynamicMembersList.get(0).setSlot(Slot.LEFT_THREE);
            mVideoDynamicMembersList.get(1).setSlot(Slot.RIGHT_THREE);
            callParty.setSlot(Slot.TOP_THREE);
            mVideoDynamicMembersList.add(0, callParty);
            return Optional.of(Slot.TOP_THREE);
        } else {
            // With three members nothing changes; the empty result tells the caller the area is
            // full.
            Log.error(TAG, "addVideoToDynamicAreaIndex err, VideoDynamicMembersList is three");
            return Optional.empty();
        }
    }

    /**
     * 添加入小窗口
     */
    public Optional<Slot> addVideoToDynamicArea(CallParty callParty) {
        // Returns the newcomer's slot, or empty when the party is null, already present, or the
        // area already holds three members; in each empty case the list and all slots are left as
        // they were.
        if (callParty == null) {
            Log.error(TAG, "addVideoToDynamicArea err, callParty null");
            return Optional.empty();
        }
        if (mVideoDynamicMembersList == null) {
            mVideoDynamicMembersList = new ArrayList<>();
        }
        if (mVideoDynamicMembersList.contains(callParty)) {
            Log.error(TAG, "addVideoToDynamicArea err, mVideoDynamicMembersList "
                    + "has this call");
            return Optional.empty();
        }
        if (mVideoDynamicMembersList.size() == 0) {
            callParty.setSlot(Slot.ONLY_ONE);
            mVideoDynamicMembersList.add(callParty);
            return Optional.of(Slot.ONLY_ONE);
        // 有1位,加第2位
        } else if (mVideoDynamicMembersList.size() == 1) {
            // With one member, the newcomer always goes on top whatever its call ID, and the
            // existing member moves to DOWN_TWO.
            mVideoDynamicMembersList.get(0).setSlot(Slot.DOWN_TWO);
            callParty.setSlot(Slot.UP_TWO);
            mVideoDynamicMembersList.add(0, callParty);
            return Optional.of(Slot.UP_TWO);
        // 有2位,加第3位
        } else if (mVideoDynamicMembersList.size() == 2) {
            // Call ID "1000" only matters here when two members are already present. That party
            // takes RIGHT_THREE at the end; any other newcomer is inserted in the middle as
            // LEFT_THREE, and the first member becomes TOP_THREE either way.
            if (TextUtils.equals(callParty.getCallId(), "1000")) {
                mVideoDynamicMembersList.get(0).setSlot(Slot.TOP_THREE);
                mVideoDynamicMembersList.get(1).setSlot(Slot.LEFT_THREE);
                callParty.setSlot(Slot.RIGHT_THREE);
                mVideoDynamicMembersList.add(callParty);
                return Optional.of(Slot.RIGHT_THREE);
            }
            mVideoDynamicMembersList.get(0).setSlot(Slot.TOP_THREE);
            mVideoDynamicMembersList.get(1).setSlot(Slot.RIGHT_THREE);
            callParty.setSlot(Slot.LEFT_THREE);
            mVideoDynamicMembersList.add(VIDEO_DYNAMIC_ONE_INDEX, callParty);
            return Optional.of(Slot.LEFT_THREE);
        } else {
            Log.error(TAG, "addVideoToDynamicArea err, VideoDynamicMembersList is three");
            return Optional.empty();
        }
    }

    /**
     * 添加入小窗口
     */
    public Optional<Slot> addVideoToDynamicAreaIndex(CallParty callParty, int index) {
        // Runs the same checks as addVideoToDynamicArea; placement then depends on the index as
        // well as the call ID.
        if (callParty == null) {
            Log.error(TAG, "addVideoToDynamicAreaIndex err, callParty null");
            return Optional.empty();
        }
        if (mVideoDynamicMembersList == null) {
            mVideoDynamicMembersList = new ArrayList<>();
        }
        if (mVideoDynamicMembersList.contains(callParty)) {
            Log.error(TAG, "addVideoToDynamicAreaIndex err, mVideoDynamicMembersList"
                    + " has this call");
            return Optional.empty();
        }
        return addGetSlot(callParty, index);
    }

    /**
     * Empties the list but leaves the removed members' slots as they were, unlike
     * removeMemberFromVideo.
     */
    public void clear() {
        if (mVideoDynamicMembersList != null) {
            mVideoDynamicMembersList.clear();
        }
    }

    public boolean contains(CallParty callParty) {
        if (callParty == null 
            || mVideoDynamicMembersList == null
            || mVideoDynamicMembersList.size() < 1) {
            return false;
        }
        return mVideoDynamicMembersList.contains(callParty);
    }

    public Optional<CallParty> getCallPartyFromList(String callId) {
        if (TextUtils.isEmpty(callId) || mVideoDynamicMembersList == null 
                || mVideoDynamicMembersList.size() < 1) {
            return Optional.empty();
        }
        return CallPartyUtils.getCallPartyFromList(mVideoDynamicMembersList, callId);
    }

    /**
     * Returns the live list itself, so changes the caller makes alter this model's members and
     * order.
     */
    public ArrayList<CallParty> getDataList() {
        if (mVideoDynamicMembersList == null) {
            mVideoDynamicMembersList = new ArrayList<CallParty>();
        }
        return mVideoDynamicMembersList;
    }

    /**
     * Reads the lock flag from the stored element equal to partyTop; returns false when partyTop
     * is null or not a member.
     */
    public boolean isLocked(CallParty partyTop) {
        if (partyTop == null) {
            return false;
        }
        int index = mVideoDynamicMembersList.indexOf(partyTop);
        if (index >= 0) {
            return mVideoDynamicMembersList.get(index).isLocked();
        }
        return false;
    }

    /**
     * 从VideoDynamicMembersList移除小窗口数据
     */
    public boolean removeMemberFromVideo(CallParty callParty) {
        // Returns false without touching any slot when the list is empty or does not contain the
        // party.
        if (mVideoDynamicMembersList == null || mVideoDynamicMembersList.size() < 1) {
            Log.error(TAG, "mVideoDynamicMembersList null");
            return false;
        }
        if (!mVideoDynamicMembersList.contains(callParty)) {
            Log.error(TAG, "mVideoDynamicMembersList not contains");
            return false;
        }
        // The removed party's slot is cleared before the remaining members are laid out again.
        callParty.setSlot(Slot.NULL);
        if (mVideoDynamicMembersList.size() == 1) {
            return mVideoDynamicMembersList.remove(callParty);
        } else if (mVideoDynamicMembersList.size() == 2) {
            // When two members drop to one, the survivor takes the single full tile.
            boolean remove = mVideoDynamicMembersList.remove(callParty);
            mVideoDynamicMembersList.get(0).setSlot(Slot.ONLY_ONE);
            return remove;
        } else {
            // When three members drop to two, the survivors keep their relative order and become
            // UP_TWO and DOWN_TWO. For example, removing the LEFT_THREE member makes the TOP_THREE
            // party UP_TWO and the RIGHT_THREE party DOWN_TWO.
            boolean remove = mVideoDynamicMembersList.remove(callParty);
            // Call ID "1000" should not end up on top. If it does, this is logged and the slots are
            // still reassigned in list order, as the remaining tiles stay in that order.
            if (TextUtils.equals(mVideoDynamicMembersList.get(0).getCallId(), "1000")) {
                Log.error(TAG, "MY_CALL_ID should not in first");
            }
            mVideoDynamicMembersList.get(0).setSlot(Slot.UP_TWO);
            mVideoDynamicMembersList.get(1).setSlot(Slot.DOWN_TWO);
            return remove;
        }
    }

    public int size() {
        return mVideoDynamicMembersList != null ? mVideoDynamicMembersList.size() : 0;
    }

    /**
     * Exchanges the two parties' slots, re-adds both and sorts by container slot, so the list
     * order matches the new slots. For example, swapping TOP_THREE party A with RIGHT_THREE party
     * C gives C position 0 and A position 2, so after sorting C is first and A is last.
     */
    public void swapVideoDynamicMembersList(CallParty valueCallParty, CallParty curChoosedCallParty) {
        // If either party is null, nothing changes.
        if (valueCallParty == null || curChoosedCallParty == null) {
            return;
        }
        Slot valueSlot = valueCallParty.getSlot();
        // 交换Slot
        valueCallParty.setSlot(curChoosedCallParty.getSlot());
        curChoosedCallParty.setSlot(valueSlot);
        // 交换数据
        mVideoDynamicMembersList.remove(valueCallParty);
        mVideoDynamicMembersList.remove(curChoosedCallParty);
        mVideoDynamicMembersList.add(valueCallParty);
        mVideoDynamicMembersList.add(curChoosedCallParty);
        // 根据Slot排序
        mVideoDynamicMembersList.sort((o1, o2) -> {
            return o1.getSlot().getContainerSlot() - o2.getSlot().getContainerSlot();
        });
    }
}
