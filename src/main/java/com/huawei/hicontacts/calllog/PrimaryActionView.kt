/*
 * Lays out one call log row. The phone call details view sits at the start edge, while a secondary
 * action view and an optional checkbox sit at the end edge; the sides are swapped in right-to-left
 * layouts. Every constructor runs init to read the dimension fields from resources. bindViews must
 * be called before the first measure or layout, because onMeasure and onLayout read the lateinit
 * views it sets. Touches inside the start margin, or over the end action area, are consumed
 * without effect.
 */
package com.huawei.hicontacts.calllog

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import com.huawei.contacts.dialpadfeature.dialpad.util.Constants
import com.huawei.hicontactlib.utils.LanguageUtil
import com.huawei.hicontacts.R

class PrimaryActionView : ViewGroup {
    /**
     * init sets this equal to the start padding.
     */
    private var mSecondaryActionViewPaddingEnd = 0
    /**
     * Reading this before bindViews throws UninitializedPropertyAccessException.
     */
    private lateinit var mCallLogListItemViews: CallLogListItemViews
    private lateinit var mPhoneCallDetailsView: View
    /**
     * Laid out only when a secondary action view also exists.
     */
    private var mCheckBox: CheckBox? = null

    /**
     * Written by onMeasure and returned by getViewMaxWidth. It stays 0 until the first measure.
     */
    private var mPhoneCallDetailsViewMaxWidth = 0

    /**
     * Distance in pixels form the start of the view where the margin starts. Will return -1
     * until [init] has been called.
     */
    private var mPrimaryViewMarginStart = sDefaultValue
    /**
     * The display width in pixels, refreshed on configuration change. The touch filters use it as
     * the row's far edge.
     */
    private var mScreenWidth = sDefaultValue
    private var mSecondaryActionViewWidth = 0

    /*  A lower preferred height will allow other widgets to determine the height of the row. */
    private var mPreferredHeight = 0

    /* The padding at the start of the secondary action view. */
    private var mSecondaryActionViewPaddingStart = 0

    private var mSecondaryActionViewMarginStart = 0

    /* A value of true indicates that a touch in the end section of the view will cause a no-op */
    private var mEndTouchProtectionEnabled = true
    /**
     * Used both to inset the action view in onLayout and to size the protected end zone in
     * filterOutEndTouch.
     */
    private var mSecondaryActionViewMarginEnd = 0

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context, attrs,
        defStyle
    ) {
        init()
    }

    /**
     * In LTR with width 1080, margin end 24 and action width 96, any x above 960 is swallowed. In
     * RTL, any x below 120 is swallowed.
     */
    private fun filterOutEndTouch(event: MotionEvent, layoutRTL: Boolean): Boolean {
        if (!mEndTouchProtectionEnabled) {
            return false
        }
        if (layoutRTL) {
            if (event.x < mSecondaryActionViewMarginEnd + mSecondaryActionViewWidth) {
                return true
            }
        } else {
            if (event.x > mScreenWidth - mSecondaryActionViewMarginEnd - mSecondaryActionViewWidth) {
                return true
            }
        }
        return false
    }

    /**
     * Unlike the end filter, this one has no enable flag. With a start margin of 72 in LTR, x
     * below 72 is swallowed; in RTL with width 1080, x above 1008 is swallowed.
     */
    private fun filterOutStartTouch(event: MotionEvent, layoutRTL: Boolean): Boolean {
        if (layoutRTL) {
            if (event.x > mScreenWidth - mPrimaryViewMarginStart) {
                return true
            }
        } else {
            if (event.x < mPrimaryViewMarginStart) {
                return true
            }
        }
        return false
    }

    /**
     * The -1 checks fill only the fields still at their default. The end margin uses
     * getDimensionPixelOffset, which truncates, whereas the others use getDimensionPixelSize,
     * which rounds.
     */
    private fun init() {
        if (mPrimaryViewMarginStart == sDefaultValue) {
            mPrimaryViewMarginStart = context.resources.getDimensionPixelSize(
                R.dimen.call_log_divider_margin_start
            )
        }
        if (mScreenWidth == sDefaultValue) {
            mScreenWidth = context.resources.displayMetrics.widthPixels
        }
        mPreferredHeight = context.resources
            .getDimensionPixelSize(R.dimen.call_log_list_item_time_axis_default_height)
        mSecondaryActionViewPaddingStart = context.resources.getDimensionPixelSize(
            R.dimen.call_log_list_item_secondary_action_icon_padding
        )
        mSecondaryActionViewWidth = context.resources
            .getDimensionPixelSize(R.dimen.call_log_secondaryaction_icon_width)
        mSecondaryActionViewPaddingEnd = mSecondaryActionViewPaddingStart
        mSecondaryActionViewMarginStart = context.resources.getDimensionPixelSize(
            R.dimen.action_icon_margin_start_new
        )
        mSecondaryActionViewMarginEnd = context.resources
            .getDimensionPixelOffset(R.dimen.emui_dimens_default_end)
    }

    /**
     * Layout direction is read on every event, so a direction change applies without rebuilding
     * the view.
     */
    private fun preventAccidentalTouch(event: MotionEvent): Boolean {
        val layoutRTL = LanguageUtil.isLayoutRTL()
        return filterOutStartTouch(event, layoutRTL) || filterOutEndTouch(event, layoutRTL)
    }

    /**
     * pivotX is the distance from the child's left edge to this row's centre, so the child scales
     * around the row's centre. For example, measuredWidth 1000 and child left 40 give a pivotX of
     * 460, using integer division.
     */
    private fun setViewPivot(childView: View?) {
        if (childView != null) {
            childView.pivotX = measuredWidth / 2 - childView.left.toFloat()
            childView.pivotY = rotationY
        }
    }

    /**
     * Must run before the first measure, because onMeasure dereferences the details view and the
     * list item views.
     */
    fun bindViews(
        aCallLogListItemViews: CallLogListItemViews,
        phoneCallDetailsView: View,
        checkBox: CheckBox?
    ) {
        mCallLogListItemViews = aCallLogListItemViews
        mPhoneCallDetailsView = phoneCallDetailsView
        mCheckBox = checkBox
    }

    /**
     * Affects only the end-zone filter; the start filter stays active.
     */
    fun enableEndTouchProtection(enable: Boolean) {
        mEndTouchProtectionEnabled = enable
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        mScreenWidth = context.resources.displayMetrics.widthPixels
    }

    /**
     * The details view is centred vertically at the start edge. The action view fills the full
     * height at the end edge, inset by the end margin.
     */
    override fun onLayout(isChanged: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val layoutRTL = LanguageUtil.isLayoutRTL()
        val height = bottom - top
        val startBound: Int
        val endBound: Int
        var childTop: Int
        startBound = paddingLeft
        endBound = right - left - paddingRight
        var childLeft: Int
        var childRight: Int
        val phoneCallDetailsView = mPhoneCallDetailsView
        if (layoutRTL) {
            childLeft = endBound - phoneCallDetailsView.measuredWidth
            childRight = endBound
        } else {
            childLeft = startBound
            childRight = startBound + phoneCallDetailsView.measuredWidth
        }
        childTop = (height - phoneCallDetailsView.measuredHeight) / 2
        phoneCallDetailsView.layout(
            childLeft, childTop, childRight,
            childTop + phoneCallDetailsView.measuredHeight
        )
        setViewPivot(phoneCallDetailsView)
        val actionView: View? = mCallLogListItemViews.secondaryActionViewLayout
        if (actionView != null) {
            if (layoutRTL) {
                childLeft = startBound + mSecondaryActionViewMarginEnd
                childRight = childLeft + actionView.measuredWidth
            } else {
                childRight = endBound - mSecondaryActionViewMarginEnd
                childLeft = childRight - actionView.measuredWidth
            }
            childTop = (height - actionView.measuredHeight) / 2
            actionView.layout(childLeft, 0, childRight, height)
            // With aged font scaling, the action view is moved next to date_right and its top is
            // aligned with date_and_duration plus its own top padding.
            if (Constants.isFontScaleAged()) {
                val dateAndDuration =
                    mPhoneCallDetailsView.findViewById<View>(R.id.date_and_duration)
                val dateRight = dateAndDuration.findViewById<View>(R.id.date_right)
                if (layoutRTL) {
                    childLeft = dateRight.left
                    childRight = childLeft + actionView.measuredWidth
                } else {
                    childLeft = dateRight.right
                    childRight = childLeft + actionView.measuredWidth
                }
                actionView.layout(
                    childLeft, dateAndDuration.top + actionView.paddingTop,
                    childRight, height
                )
            }
            setViewPivot(actionView)
        }
        // The checkbox takes the action view's horizontal slot and width, shifted outward by the
        // start margin minus the end margin. In LTR with end bound 1000, start margin 16 and end
        // margin 24, its right edge is at 992 and its left edge at 896.
        if (mCheckBox != null && actionView != null) {
            childTop = (height - mCheckBox!!.measuredHeight) / 2
            if (layoutRTL) {
                childLeft = startBound - mSecondaryActionViewMarginStart +
                        mSecondaryActionViewMarginEnd
                childRight = childLeft + actionView.measuredWidth
            } else {
                childRight = endBound + mSecondaryActionViewMarginStart -
                        mSecondaryActionViewMarginEnd
                childLeft = childRight - actionView.measuredWidth
            }
            mCheckBox!!.layout(
                childLeft, childTop, childRight,
                childTop + mCheckBox!!.measuredHeight
            )
            setViewPivot(mCheckBox)
        }
    }

    /**
     * The height starts as the preferred height and grows only if the details view is taller. For
     * example, width 1080, action width 96, paddings of 12 each, end margin 24 and start margin 16
     * leave 920 for the details view.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec
        heightMeasureSpec = mPreferredHeight
        mPhoneCallDetailsViewMaxWidth = (MeasureSpec.getSize(widthMeasureSpec) - mSecondaryActionViewWidth -
                mSecondaryActionViewPaddingStart - mSecondaryActionViewPaddingEnd -
                mSecondaryActionViewMarginEnd - mSecondaryActionViewMarginStart)
        mPhoneCallDetailsView.measure(
            MeasureSpec.makeMeasureSpec(
                mPhoneCallDetailsViewMaxWidth,
                MeasureSpec.EXACTLY
            ),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        val childHeight: Int = mPhoneCallDetailsView.measuredHeight
        if (childHeight > heightMeasureSpec) {
            heightMeasureSpec = childHeight
        }
        val actionView: View? = mCallLogListItemViews.secondaryActionViewLayout
        // Covers the action width, both paddings and the start margin, but not the end margin.
        // With the numbers above, it is 136.
        val horizontalOffset = (mSecondaryActionViewWidth +
                mSecondaryActionViewPaddingStart +
                mSecondaryActionViewPaddingEnd + mSecondaryActionViewMarginStart)
        if (actionView != null) {
            actionView.measure(
                MeasureSpec.makeMeasureSpec(
                    horizontalOffset,
                    MeasureSpec.EXACTLY
                ),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
        }
        // The checkbox is measured unconstrained and keeps its natural size.
        if (mCheckBox != null) {
            mCheckBox!!.measure(
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
        }
        setMeasuredDimension(
            widthMeasureSpec,
            heightMeasureSpec
        )
    }

    /**
     * Returning true consumes the event, so the row gets no press or click from the protected
     * zones.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (preventAccidentalTouch(event)) {
            return true
        }
        return super.onTouchEvent(event)
    }

    /**
     * Scales each child and never calls super, so this group's own scale stays unchanged. Combined
     * with the pivots from setViewPivot, the children shrink or grow about the row centre.
     */
    override fun setScaleX(scaleX: Float) {
        val childCount = childCount
        for (i in 0..<childCount) {
            val v = getChildAt(i)
            v?.scaleX = scaleX
        }
    }

    override fun setScaleY(scaleY: Float) {
        val childCount = childCount
        for (i in 0..<childCount) {
            val v = getChildAt(i)
            v?.scaleY = scaleY
        }
    }

    /**
     * Returns the value from the most recent onMeasure.
     */
    fun getViewMaxWidth(): Int {
        return mPhoneCallDetailsViewMaxWidth
    }

    companion object {
        private const val TAG = "PrimaryActionView"

        /**
         * Sentinel marking dimension fields that init has not yet read.
         */
        private const val sDefaultValue = -1
    }
}
