/*
 * A process-wide store of the contacts selected while editing the blacklist, plus the listeners
 * that follow that selection. Each add, remove or clear made through a host changes the shared
 * list and then calls onSelectionChanged on every registered listener except that host, so the
 * view making the change is not told about its own edit. clear() empties both the items and the
 * listeners without notifying anyone.
 */
package com.huawei.hicontacts.blacklist.edit

object BlackListEditSelectedRepo {

    /**
     * Kept in insertion order; addItem keeps out a second item with the same contactId, because
     * SelectedItem equality compares only that id.
     */
    private val SELECTED_ITEMS: ArrayList<SelectedItem> = ArrayList()

    private val registeredChangeObservers = HashSet<SelectionChangeListener>()

    fun removeItem(host: SelectionChangeListener, item: SelectedItem) {
        SELECTED_ITEMS.remove(item)
        notifySelectionChange(host)
    }

    fun addItem(host: SelectionChangeListener, item: SelectedItem) {
        if (SELECTED_ITEMS.contains(item)) {
            return
        }
        SELECTED_ITEMS.add(item)
        notifySelectionChange(host)
    }

    fun clearItem(host: SelectionChangeListener) {
        SELECTED_ITEMS.clear()
        notifySelectionChange(host)
    }

    fun clear() {
        SELECTED_ITEMS.clear()
        registeredChangeObservers.clear()
    }

    fun getSelectedItems(): ArrayList<SelectedItem> {
        // Returns the live backing list, so changes made directly on it notify no listener.
        return SELECTED_ITEMS
    }

    fun notifySelectedList(host: SelectionChangeListener) {
        notifySelectionChange(host)
    }

    /**
     * Notifies every registered listener except the one that caused the change.
     */
    private fun notifySelectionChange(changeObserver: SelectionChangeListener) {
        val listener: Iterator<SelectionChangeListener?> = registeredChangeObservers.iterator()
        while (listener.hasNext()) {
            val observer: SelectionChangeListener? = listener.next()
            if (observer != changeObserver) {
                observer!!.onSelectionChanged()
            }
        }
    }

    fun registerDataObserver(observer: SelectionChangeListener) {
        registeredChangeObservers.add(observer)
    }

    fun unregisterDataObserver(observer: SelectionChangeListener) {
        registeredChangeObservers.remove(observer)
    }

    interface ChipSelectionChangeListener: SelectionChangeListener

    interface ListSelectionChangeListener: SelectionChangeListener

    interface SelectionChangeListener {
        fun onSelectionChanged() {
        }
    }
}
