/*
 * Keeps the picker's shared state in a process-wide singleton: members already present, members in
 * the current call, the chosen people and own devices, all list items and a per-contact count map.
 * Screens add or remove picks through addItem, removeItem and their variants. The removal methods
 * also drop the matching existing member, and addItem, removeItem, removeGroupMemberItem and
 * clearItem then tell every registered observer except the caller to refresh. Observers receive
 * callbacks only after registerDataObserver, and the set keeps them until unregisterDataObserver
 * or clearAndSaveSelect.
 */
package com.huawei.hicontacts.mpc

import com.huawei.hicontacts.utils.HiCallUtils
import com.huawei.hicontacts.utils.MpcHiCallContactListItemParam

/**
 * 人员选择结果类
 */
object MpcSelectedRepo {

    /**
     * 已存在成员列表
     */
    val existItems = ArrayList<MpcExistItem>()

    /**
     * 当前呼叫列表
     */
    val inCallItems = ArrayList<MpcExistItem>()

    /**
     * 已选人员
     */
    val selectedItems = ArrayList<MpcSelectedItem>()

    /**
     * 已选我的设备列表
     */
    val selectedSelfItems = ArrayList<MpcSelectedItem>()

    /**
     * 全部列表项
     */
    val allMpcListItems = ArrayList<MpcHiCallContactListItemParam>()

    /**
     * 主界面展示的一级列表选中更新回调
     * 当前展示的容器中选中的在chip中变更或者chip变更，
     * 当前容器中的选中按钮需要刷新
     * 同时其他容器中的选中按钮需要刷新
     */
    private val registeredChangeObservers = HashSet<SelectionChangeListener>()

    val contactCountMap = HashMap<Long, Int>()

    /**
     * Finds the first existing member with the same accountId whose device type equals the pick's,
     * or differs when both are private. On that match a private pick is removed straight away,
     * while a non-private one is removed only if the comIds also match; otherwise the search
     * continues. A null deviceType is checked as 0.
     */
    private fun removeExistItemBySelectItem(item: MpcSelectedItem) {
        existItems.forEach {
            val isItemPrivate = HiCallUtils.isDevicePrivate(it.deviceType ?: 0)
            val isMemberPrivate = isItemPrivate && HiCallUtils.isDevicePrivate(item.deviceType ?: 0)
            if (it.accountId == item.accountId &&
                (it.deviceType == item.deviceType || (isItemPrivate && isMemberPrivate))) {
                if (HiCallUtils.isDevicePrivate(item.deviceType ?: 0)) {
                    // Returning right after the remove ends the loop, so the list is not iterated
                    // further once it has changed.
                    existItems.remove(it)
                    return
                } else {
                    if (it.comId == item.comId) {
                        existItems.remove(it)
                        return
                    }
                }
            }
        }
    }

    private fun removeGroupMemberExistItemBySelectItem(item: MpcSelectedItem) {
        existItems.forEach {
            if (it.accountId == item.accountId) {
                existItems.remove(it)
                return
            }
        }
    }

    fun addExistItems (items: ArrayList<MpcExistItem>) {
        this.existItems.addAll(items)
    }

    fun addInCallItems(existItems: ArrayList<MpcExistItem>) {
        this.inCallItems.addAll(existItems)
    }

    fun addItem(host: SelectionChangeListener, item: MpcSelectedItem) {
        // contains relies on MpcSelectedItem.equals, so a pick differing only in name or itemType
        // is not added again and no observer is notified.
        if (selectedItems.contains(item)) {
            return
        }
        selectedItems.add(item)
        notifySelectionChange(host)
    }

    fun addSelectedSelfItem(item: MpcSelectedItem) {
        if (selectedSelfItems.contains(item)) {
            return
        }
        selectedSelfItems.add(item)
    }

    fun clear() {
        existItems.clear()
        inCallItems.clear()
        selectedItems.clear()
        selectedSelfItems.clear()
        allMpcListItems.clear()
        contactCountMap.clear()
    }

    /**
     * Unlike clear, this keeps both selected lists but drops every registered observer.
     */
    fun clearAndSaveSelect() {
        existItems.clear()
        inCallItems.clear()
        allMpcListItems.clear()
        registeredChangeObservers.clear()
        contactCountMap.clear()
    }

    fun clearContactCountMap() {
        contactCountMap.clear()
    }

    fun clearItem(host: SelectionChangeListener) {
        selectedItems.clear()
        notifySelectionChange(host)
    }

    fun notifySelectedList(host: SelectionChangeListener) {
        notifySelectionChange(host)
    }

    fun notifySelectionChange(host: SelectionChangeListener?) {
        val changeObservers = registeredChangeObservers.iterator()
        while (changeObservers.hasNext()) {
            val observer = changeObservers.next()
            // The host made the change itself and is skipped; passing null notifies every
            // observer.
            if (observer != host) {
                observer.onSelectionChanged()
            }
        }
    }

    fun registerDataObserver(observer: SelectionChangeListener) {
        registeredChangeObservers.add(observer)
    }

    fun removeGroupMemberItem(host: SelectionChangeListener, item: MpcSelectedItem) {
        selectedItems.remove(item)
        removeGroupMemberExistItemBySelectItem(item)
        notifySelectionChange(host)
    }

    fun removeItem(host: SelectionChangeListener, item: MpcSelectedItem) {
        selectedItems.remove(item)
        removeExistItemBySelectItem(item)
        notifySelectionChange(host)
    }

    fun removeSelectedSelfItem(item: MpcSelectedItem) {
        selectedSelfItems.remove(item)
        removeExistItemBySelectItem(item)
    }

    fun unregisterDataObserver(observer: SelectionChangeListener) {
        registeredChangeObservers.remove(observer)
    }

    /**
     * 已选列表和chip选择回调的观察者
     */
    interface SelectionChangeListener {
        fun onSelectionChanged() {

        }
    }

    interface ListSelectionChangeListener : SelectionChangeListener

    interface ChipSelectionChangeListener : SelectionChangeListener
}
