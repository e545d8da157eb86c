package com.huawei.contacts.standardlib

/**
 * This is the interface for creating instance of sub class of Activity through proxy class
 */
interface InstanceProxy {
    /**
     * Interface of ChooseSubActivity creator
     */
    interface ChooseSubActivityProxy : InstanceProxy

    /**
     * Interface of DialtactsActivity creator
     */
    interface DialtactsProxy : InstanceProxy

    /**
     * Interface of DialShortcuts creator
     */
    interface DialShortcutsProxy : InstanceProxy
}
