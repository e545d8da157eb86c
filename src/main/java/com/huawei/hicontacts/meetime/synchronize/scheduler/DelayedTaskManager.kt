package com.huawei.hicontacts.meetime.synchronize.scheduler

import com.huawei.base.utils.AppHolder
import com.huawei.hicontacts.meetime.synchronize.common.getDelayedTaskMap
import com.huawei.hicontacts.meetime.synchronize.common.saveDelayedTaskMap

/**
 * schedule delayed tasks such as full upload
 */
class DelayedTaskManager {
    companion object {
        /**
         * Key used in the persisted priority-to-due-time map.
         */
        const val FULL_UPLOAD_TASK_ID = 1

        @JvmStatic
        fun getInstance() = ClassHolder.instance
    }

    /**
     * Holder object so the single instance is created on first access to getInstance.
     */
    object ClassHolder {
        val instance = DelayedTaskManager()
    }

    /**
     * get all delayed task map
     */
    fun getAllDelayedTask(): MutableMap<Int, Long> {
        val context = AppHolder.getInstance().context
        // Returns a mutable copy; edits to it are not persisted until saveDelayedTaskMap is
        // called.
        return getDelayedTaskMap(context).toMutableMap()
    }

    /**
     * set delayed time of certain task according to priority; delayedTime is given in days
     */
    fun setDelayedTask(priority: Int, delayedTime: Long) {
        val context = AppHolder.getInstance().context
        val dueTimeMap = getDelayedTaskMap(context).toMutableMap()
        // Zero or negative days store a due time of 0, meaning the task is due at once.
        if (delayedTime < 1) {
            dueTimeMap[priority] = 0
        } else {
            // 86400000 ms per day
            val randomTime = (0..delayedTime * 86400000).random()
            dueTimeMap[priority] = randomTime + System.currentTimeMillis()
        }
        saveDelayedTaskMap(context, dueTimeMap)
    }
}
