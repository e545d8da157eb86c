/*
 * Holds one profile's call and messaging capability flags, the string keys those flags can be
 * stored under, and bit masks for testing contactsAbility. As a data class, its equals, hashCode,
 * copy and toString cover only the constructor properties, so notSupportBeCalled and
 * supportMultiPartyCall are left out of comparisons and copies.
 */
package com.huawei.hicontacts.meetime.model

data class ProfileEntry(
    /** 是否支持音频通话 */
    var supportAudio: Boolean = false,
    /** 是否支持视频通话 */
    var supportVideo: Boolean = false,
    /** 是否支持接收消息 即是否可以被发送消息 */
    var supportRecvMessage: Boolean = false,
    /** 是否支持发送消息 即是否可以回复消息 */
    var supportSendMessage: Boolean = false,
    /** reserved field */
    var supportGroupMessage: Boolean = false,
    /** the h5 pc message link */
    var supportMultiTerminalMessage: Boolean = false,
    /**
     * 是否支持消息业务类型，Profile中的普通IM消息通过 Long 承载
     * 最低位为1，表示仅支持普通IM消息 2: 支持手表-call消息
     */
    var supportMessageService: Long = 0,
    /**
     * 是否支持同步联系人
     * default value is true
     */
    var supportSyncContacts: Boolean = true,
    /**
     * 用来表示设备提供的通讯录服务能力属性，例如是否支持新的通讯录同步流程，或者是否支持watch-call-message新的消息服务类型
     * default value is 3
     */
    var contactsAbility: Long = 3
) {

    /** 是否不支持被外呼 */
    var notSupportBeCalled: Boolean = false

    /** 是否支持多方通话 */
    var supportMultiPartyCall: Boolean = false

    companion object {
        const val KEY_PROFILE_AUDIO = "profile_support_audio"
        const val KEY_PROFILE_VIDEO = "profile_support_video"
        const val KEY_PROFILE_HIMESSAGE = "profile_support_himessage"
        const val KEY_PROFILE_RECV_MESSAGE = "profile_support_recv_message"
        const val KEY_PROFILE_SEND_MESSAGE = "profile_support_send_message"
        const val KEY_PROFILE_GROUP_MESSAGE = "profile_support_group_message"
        const val KEY_PROFILE_MULTI_PARTY_CALL = "profile_support_multi_party_call"
        const val KEY_PROFILE_MULTI_TERMINAL_MESSAGE =
            "profile_support_multi_terminal_message"
        const val KEY_PROFILE_SYNC_CONTACTS = "profile_support_sync_contacts"
        const val KEY_PROFILE_CONTACTS_ABILITY = "profile_support_contacts_ability"
        /**
         * Single-bit masks for contactsAbility: with the default 3 (binary 11), 3 and 1 gives 1
         * and 3 and 2 gives 2, so both abilities read as present; a value of 1 keeps only the new
         * flow bit.
         */
        const val PROFILE_MASK_CONTACTS_ABILITY_NEWFLOW: Long = 1L shl 0
        const val PROFILE_MASK_SUPPORT_KID_WATCH_HICALL_MESSAGE: Long = 1L shl 1
    }

    /**
     * Takes the seven older flags and fills supportSyncContacts with true and contactsAbility with
     * 3, the same values as the primary defaults; the two body flags stay false.
     */
    constructor(
        supportAudio: Boolean,
        supportVideo: Boolean,
        supportRecvMessage: Boolean,
        supportSendMessage: Boolean,
        supportGroupMessage: Boolean,
        supportMultiTerminalMessage: Boolean,
        supportMessageService: Long
    ) : this(
        supportAudio,
        supportVideo,
        supportRecvMessage,
        supportSendMessage,
        supportGroupMessage,
        supportMultiTerminalMessage,
        supportMessageService,
        true,
        3
    )
}
