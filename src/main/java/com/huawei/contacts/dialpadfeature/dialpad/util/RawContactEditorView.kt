package com.huawei.contacts.dialpadfeature.dialpad.util

/**
 * The raw_contact_editor_view inflate optimization
 */
class RawContactEditorView {
    companion object {
        /**
         * The inflate optimization switch key
         */
        const val INFLATE_OPT_SWITCH = "ViewDelayedLoadingSwitch"
    }
}
