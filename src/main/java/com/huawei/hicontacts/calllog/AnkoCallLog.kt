/*
 * Builds and adjusts call-log views: the tab container, the fragment body and the list item rows.
 * Row builders first set the divider margins and then run the HiCar pass, which returns at once
 * unless the screen is a HiCar screen; there it doubles icon sizes, icon margins and text sizes.
 * In HiCar screens, clipping is turned off on the containers so children may draw outside their
 * parents' bounds. replaceViewSubWithView puts a ready-made view into a ViewStub's slot in its
 * parent.
 */
package com.huawei.hicontacts.calllog

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.huawei.base.utils.ViewCacheHelper
import com.huawei.contacts.standardlib.log.Log
import com.huawei.contacts.standardlib.util.HiCarUtils
import com.huawei.hicontacts.R

private const val TAG = "AnkoCallLog"
/**
 * create calllog tab
 */
fun createCallLogTabContainer(context: Context): View {
    // Inflated with no root, so layout_ attributes on the XML root take effect only once the
    // caller adds the view to a parent.
    val view = LayoutInflater.from(context).inflate(com.huawei.contacts.dialpadfeature.R.layout.calllog_tab_container, null, false)
    if (HiCarUtils.isInHiCarScreen(context)) {
        val callLogTabContainerRoot = view?.findViewById<RelativeLayout>(R.id.calllog_tab_container_root)
        callLogTabContainerRoot?.clipToPadding = false
        callLogTabContainerRoot?.clipChildren = false
        val callLogTabContainerFilter = view?.findViewById<RelativeLayout>(R.id.call_log_filter_container)
        callLogTabContainerFilter?.clipToPadding = false
        callLogTabContainerFilter?.clipChildren = false
    }
    return view
}

/**
 * call log list item child content for add view scene.
 */
fun getCallLogListItemChildContent(context: Context): View {
    val inflate = LayoutInflater.from(context).inflate(R.layout.calllog_multi_selection_view, null, false)
    // Applies the divider margins and, on HiCar screens, the doubled sizes.
    callLogListItemChildContent(context, inflate)
    return inflate
}

fun onCreateCallLogFragmentUi(view: View, context: Context, isLandscape: Boolean) {
    if (HiCarUtils.isInHiCarScreen(context)) {
        view.findViewById<LinearLayout>(R.id.calllog_fragment_ui_root)?.clipChildren = false
        view.findViewById<LinearLayout>(R.id.calllog_fragment_ui_root)?.clipToPadding = false
        view.findViewById<RelativeLayout>(R.id.call_log_list_layout)?.clipChildren = false
        view.findViewById<RelativeLayout>(R.id.call_log_list_layout)?.clipToPadding = false
    }
    // Landscape centres the list horizontally only; portrait uses CENTER, which centres on both
    // axes.
    view.findViewById<RelativeLayout>(R.id.call_log_list_layout)?.gravity = if (isLandscape) {
        Gravity.CENTER_HORIZONTAL
    } else {
        Gravity.CENTER
    }
}
/**
 * call log list item view, taken from the view cache or inflated.
 */
fun callLogListItemTimeAxis(context: Context): View {
    // Uses a pre-inflated view from the cache when there is one; when the Optional is empty it
    // logs a warning and inflates the layout here.
    val view = ViewCacheHelper.getInstance().obtainCacheView(context, R.layout.swipelayout_listview_item_wl).orElse(null)
        ?: run {
            Log.warn(TAG, "calllog Item not async inflate")
            LayoutInflater.from(context).inflate(R.layout.swipelayout_listview_item_wl, null, false)
        }
    callLogListItemChildContent(context, view)
    return view
}

fun callLogListItemTimeAxisChildContent(context: Context, view: View) {
    val resources: Resources = context.resources
    if (!HiCarUtils.isInHiCarScreen(context)) {
        return
    }
    // Each base dimension is doubled and used as the top margin and end margin of the
    // work-profile, card-type, encrypt and HD icons; a 4px base gives 8px.
    val imm_view_marginTopAndEnd = resources.getDimensionPixelOffset(R.dimen.call_log_list_item_axis_child_marginTop) * 2
    val imm_view_dateMarginEnd = resources.getDimensionPixelOffset(R.dimen.call_log_second_line_item_distance) * 2
    val outroing_call: ImageView? = view.findViewById(R.id.outgoing_call)
    // The same doubled value is used for both width and height, making the icon square, and FIT_XY
    // stretches the image to fill it.
    val outroing_callRight = resources.getDimensionPixelOffset(R.dimen.call_log_first_line_outgoingicon_width) * 2
    outroing_call?.apply {
        scaleType = ImageView.ScaleType.FIT_XY
    }
    outroing_call?.layoutParams?.apply {
        height = outroing_callRight
    }
    outroing_call?.layoutParams?.apply {
        width = outroing_callRight
    }
    var call_log_first_line_name_view = view.findViewById<LinearLayout>(R.id.call_log_first_line_name_view)
    val layoutParamsName = call_log_first_line_name_view?.layoutParams
    if (layoutParamsName is MarginLayoutParams) {
        // Start margin is the icon-to-text distance plus one undoubled outgoing-icon width.
        layoutParamsName.marginStart = (resources.getDimensionPixelOffset(R.dimen.call_log_first_line_icon_text_distance) + resources.getDimensionPixelOffset(R.dimen.call_log_first_line_outgoingicon_width))
    }
    val work_profile_icon: ImageView? = view.findViewById(R.id.work_profile_icon)
    var layoutParamswork_profile_iconRight = resources.getDimensionPixelSize(R.dimen.emui_dimens_default_start) * 2
    work_profile_icon?.layoutParams?.apply {
        width = layoutParamswork_profile_iconRight
    }
    work_profile_icon?.layoutParams?.apply {
        height = layoutParamswork_profile_iconRight
    }
    val layoutParamswork_profile_icon = work_profile_icon?.layoutParams
    if (layoutParamswork_profile_icon is MarginLayoutParams) {
        layoutParamswork_profile_icon.topMargin = imm_view_marginTopAndEnd
        layoutParamswork_profile_icon.marginEnd = imm_view_dateMarginEnd
    }
    var card_type: ImageView? = view.findViewById(R.id.card_type)
    // Only the width of the card-type icon is doubled; its height keeps the layout value.
    val cardType = resources.getDimensionPixelSize(R.dimen.call_log_second_line_cardtype_width) * 2
    card_type?.layoutParams?.apply {
        width = cardType
    }
    val layoutParamscard_type = card_type?.layoutParams
    if (layoutParamscard_type is MarginLayoutParams) {
        layoutParamscard_type.topMargin = imm_view_marginTopAndEnd
        layoutParamscard_type.marginEnd = imm_view_dateMarginEnd
    }
    var layoutParamsencrypt_call: ImageView? = view.findViewById(R.id.encrypt_call)
    val encryptCallRight = resources.getDimensionPixelSize(R.dimen.call_log_encrypt_call_mark_width) * 2
    layoutParamsencrypt_call?.layoutParams?.apply {
        width = encryptCallRight
    }
    layoutParamsencrypt_call?.layoutParams?.apply {
        height = encryptCallRight
    }
    val layoutParamsencrypt_call1 = layoutParamsencrypt_call?.layoutParams
    if (layoutParamsencrypt_call1 is MarginLayoutParams) {
        layoutParamsencrypt_call1.topMargin = imm_view_marginTopAndEnd
        layoutParamsencrypt_call1.marginEnd = imm_view_dateMarginEnd
    }
    // The same variable and the same doubled size and margins are reused for the HD icon.
    layoutParamsencrypt_call = view.findViewById(R.id.call_log_hd_icon)
    layoutParamsencrypt_call?.layoutParams?.apply {
        width = encryptCallRight
    }
    layoutParamsencrypt_call?.layoutParams?.apply {
        height = encryptCallRight
    }
    val layoutParamscall_log_hd_icon = layoutParamsencrypt_call?.layoutParams
    if (layoutParamscall_log_hd_icon is MarginLayoutParams) {
        layoutParamscall_log_hd_icon.topMargin = imm_view_marginTopAndEnd
        layoutParamscall_log_hd_icon.marginEnd = imm_view_dateMarginEnd
    }
    view.findViewById<TextView>(R.id.espace_call)?.apply {
        // getDimension already returns pixels, so the size is passed as COMPLEX_UNIT_PX; a body2
        // size of 42px becomes 84px.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.emui_text_size_body2) * 2)
    }
    view.findViewById<TextView>(R.id.number)?.apply {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.emui_text_size_body2) * 2)
    }
    view.findViewById<TextView>(R.id.location)?.apply {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.emui_text_size_body2) * 2)
    }
    view.findViewById<TextView>(R.id.date_right)?.apply {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.emui_text_size_body2) * 2)
    }
    // The name-view variable is reused for the call-type view, which is looked up as a
    // LinearLayout.
    call_log_first_line_name_view = view.findViewById<LinearLayout>(R.id.call_type)
    val layoutParamscall_type = call_log_first_line_name_view?.layoutParams
    if (layoutParamscall_type is MarginLayoutParams) {
        // Start margin is the second-line padding offset plus one outgoing-icon width.
        layoutParamscall_type.marginStart = (resources.getDimensionPixelOffset(R.dimen.call_log_item_padding_start_offset_second) + resources.getDimensionPixelOffset(R.dimen.call_log_first_line_outgoingicon_width))
    }
}

/**
 * call log list item child content for add view scene.
 */
private fun callLogListItemChildContent(context: Context, view: View) {
    val resources: Resources = context.resources
    val divider: View? = view.findViewById(R.id.call_log_divider)
    // The divider's start is the default start plus the second-line margin offset; if these are
    // 16px and 56px, start is 72px, and HiCar screens add the outgoing-icon width to it.
    val widthPixelOffset = resources.getDimensionPixelOffset(R.dimen.emui_dimens_default_start) +
        resources.getDimensionPixelOffset(R.dimen.call_log_item_margin_start_offset_second)
    val start = if (HiCarUtils.isInHiCarScreen(context)) {
        val call_log_item_padding_end_offset_second =
            resources.getDimensionPixelOffset(R.dimen.call_log_first_line_outgoingicon_width)
        widthPixelOffset + call_log_item_padding_end_offset_second
    } else {
        widthPixelOffset
    }
    val layoutParams = divider?.layoutParams
    if (layoutParams is MarginLayoutParams) {
        layoutParams.marginStart = start
        layoutParams.marginEnd =
            resources.getDimensionPixelOffset(R.dimen.emui_dimens_max_end)
    }
    // Runs after the divider margins are set, so on HiCar screens the row's icons and text get
    // their doubled sizes as well.
    callLogListItemTimeAxisChildContent(context, view)
}

/**
 * replace view sub with view
 */
fun replaceViewSubWithView(viewStub: ViewStub, view: View) {
    // Throws when the stub has no parent, for example after it has already been replaced, or when
    // its parent is not a ViewGroup.
    val parent = viewStub.parent as? ViewGroup ?: throw IllegalStateException(
        "ViewStub must have a non-null ViewGroup viewParent"
    )
    // With an inflatedId set, the replacement takes that id so lookups by it find the new view;
    // otherwise the view keeps its own id.
    if (viewStub.inflatedId != ViewStub.NO_ID) {
        view.id = viewStub.inflatedId
    }
    replaceWithView(viewStub, view, parent)
}

private fun replaceWithView(viewStub: ViewStub, view: View, parent: ViewGroup) {
    // The index is read before the stub is removed so the new view takes exactly the stub's slot.
    val index = parent.indexOfChild(viewStub)
    parent.removeView(viewStub)
    // The stub's layout params carry the size and margins declared on it; when there are none,
    // addView falls back to the parent's default params.
    val layoutParams = viewStub.layoutParams
    if (layoutParams != null) {
        parent.addView(view, index, layoutParams)
    } else {
        parent.addView(view, index)
    }
}
