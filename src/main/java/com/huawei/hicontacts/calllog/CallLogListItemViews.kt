package com.huawei.hicontacts.calllog

import android.telecom.PhoneAccountHandle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.huawei.contacts.dialpadfeature.dialpad.cspcommon.util.CustomStateListDrawable
import com.huawei.hicontacts.R
import com.huawei.hicontacts.utils.ViewUtil

/**
 * Wrapper object for the item views
 */
class CallLogListItemViews private constructor(val rootView: View, interView: View) {
    /**
     * Left null here; set only by callers that show selection.
     */
    var checkBox: CheckBox? = null

    /**
     * The primary action view of the list item.
     */
    val primaryActionView: View = rootView.findViewById(R.id.primary_action_view)

    /**
     * The secondary action icon.
     */
    val secondaryActionView: ImageView = rootView.findViewById(R.id.secondary_action_icon)

    val secondaryActionViewLayout: LinearLayout = rootView.findViewById(R.id.secondary_action_icon_layout)

    val meetimeRecommendVideoView: ImageView = rootView.findViewById(R.id.recommend_video_action)

    val meetimeRecommendVoiceView: ImageView = rootView.findViewById(R.id.recommend_voice_action)

    val meetimeRecommendContainer: LinearLayout = rootView.findViewById(R.id.meetime_recommend_container)

    val phoneCallDetailsViews: PhoneCallDetailsViews

    /**
     * Rows can reassign this view, so it is var unlike the other views.
     */
    var mDivider: View = rootView.findViewById(R.id.call_log_divider)

    /**
     * The text of the transcription.
     */
    var transcription: String? = null

    /**
     * The call type of the entry.
     */
    var callType: Int = 0

    var mNumPresentation: Int = 0

    var mOriginMarkInfo: String? = null

    /**
     * The row id of the call log entry.
     */
    var rowId: Long = 0

    /**
     * The post-dial digits of the number.
     */
    var mPostDialDigits: String? = null

    /**
     * The phone number.
     */
    var number: String? = null

    /**
     * The matched number of the entry.
     */
    var matchedNumber: String? = null

    /**
     * The date text view of the entry.
     */
    val dateTextView: TextView = interView.findViewById(R.id.date_right)

    /**
     * The adapter position that this class represents.
     */
    var adapterPosition: Int = 0

    /**
     * The phone account handle of the call.
     */
    var accountHandle: PhoneAccountHandle? = null

    init {
        // Only swap in the default info icon when the view does not already hold a
        // CustomStateListDrawable, so a state-list drawable set in the layout is kept.
        if (secondaryActionView.drawable !is CustomStateListDrawable) {
            secondaryActionView.setImageResource(R.drawable.ic_information_normal)
            // Runs after setImageResource so the state-list styling applies to the default icon
            // just assigned.
            ViewUtil.setStateListIcon(secondaryActionView.context, secondaryActionView, false)
        }
        // phoneCallDetailsViews is declared non-null, so a missing details view here fails during
        // construction rather than later.
        phoneCallDetailsViews = PhoneCallDetailsViews.fromView(rootView, interView).orElse(null)
    }

    companion object {
        private const val TAG = "CallLogListItemViews"

        /**
         * The constructor is private, so this is the only way to build the wrapper; interView must
         * hold date_right and the details views.
         */
        fun create(view: View, interView: View): CallLogListItemViews {
            return CallLogListItemViews(view, interView)
        }
    }
}
