/*
 * Records which features a device supports as six boolean flags, all false by default, and gives
 * one string key per flag in the companion. The hand-written `equals`, `hashCode` and `toString`
 * each use all six flags in the order they are declared.
 */
package com.huawei.contacts.standardlib.hicall.model

data class ProfileEntry(
    var supportAudio: Boolean = false,
    var supportVideo: Boolean = false,
    var supportRecvMessage: Boolean = false,
    var supportSendMessage: Boolean = false,
    var supportGroupMessage: Boolean = false,
    var supportMultiTerminalMessage: Boolean = false
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        // Uses `is` rather than an exact class match. A null argument fails this check, so
        // `equals(null)` returns false.
        if (other !is ProfileEntry) {
            return false
        }

        if (supportAudio != other.supportAudio) {
            return false
        }

        if (supportVideo != other.supportVideo) {
            return false
        }

        if (supportRecvMessage != other.supportRecvMessage) {
            return false
        }

        if (supportSendMessage != other.supportSendMessage) {
            return false
        }

        if (supportGroupMessage != other.supportGroupMessage) {
            return false
        }

        return supportMultiTerminalMessage == other.supportMultiTerminalMessage
    }

    override fun hashCode(): Int {
        // Folds the flags as 1 or 0, multiplying by 31 at each step, so the first flag ends up
        // times 31^5. For example, with only `supportAudio` true the hash is 28629151. With only
        // `supportMultiTerminalMessage` true it is 1. With every flag false it is 0.
        var result = if (supportAudio) 1 else 0
        result = 31 * result + (if (supportVideo) 1 else 0)
        result = 31 * result + (if (supportRecvMessage) 1 else 0)
        result = 31 * result + (if (supportSendMessage) 1 else 0)
        result = 31 * result + (if (supportGroupMessage) 1 else 0)
        result = 31 * result + (if (supportMultiTerminalMessage) 1 else 0)
        return result
    }

    override fun toString(): String {
        return ("ProfileEntry(supportAudio=" + supportAudio + ", " + "supportVideo=" + supportVideo + ", "
                + "supportRecvMessage=" + supportRecvMessage + ", " + "supportSendMessage=" + supportSendMessage
                + ", " + "supportGroupMessage=" + supportGroupMessage + ", " + "supportMultiTerminalMessage="
                + supportMultiTerminalMessage + ")")
    }

    /**
     * Each key is its field name in snake case with a `profile_` prefix. For example,
     * `supportRecvMessage` pairs with `profile_support_recv_message`.
     */
    companion object {
        // 值的类型为Boolean
        const val KEY_PROFILE_AUDIO = "profile_support_audio"

        // 值的类型为Boolean
        const val KEY_PROFILE_VIDEO = "profile_support_video"

        // 值的类型为Boolean
        const val KEY_PROFILE_RECV_MESSAGE = "profile_support_recv_message"

        // 值的类型为Boolean
        const val KEY_PROFILE_SEND_MESSAGE = "profile_support_send_message"

        // 值的类型为Boolean
        const val KEY_PROFILE_GROUP_MESSAGE = "profile_support_group_message"

        // 值的类型为Boolean
        const val KEY_PROFILE_MULTI_TERMINAL_MESSAGE = "profile_support_multi_terminal_message"
    }

}
