/*
 * Builds call-log tab views from layout resources and swaps a ViewStub for an already built view.
 * replaceViewSubWithView checks that the stub has a ViewGroup parent and copies its inflatedId.
 * replaceWithView then puts the view where the stub was.
 */
@file:JvmName("AnkoCallLogKt")

package com.huawei.contacts.dialpadfeature.dialpad.util


import com.huawei.hicontacts.utils.CommonUtilMethods
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import com.huawei.contacts.dialpadfeature.R

/**
 * kotlin constructor for view
 *
 * @param context the context
 * @return the view
 */
fun createCallLogTabContainer(context: Context): View {
    // Nothing is attached to a root here; the caller must add the returned view itself.
    return LayoutInflater.from(context).inflate(R.layout.calllog_tab_container, null, false)
}

fun inflateCallLogTab(context: Context): View {
    // Ultra-lite products get the spinner layout, and every other product gets the sub-tab layout.
    return if (CommonUtilMethods.isUltraLiteProduct()) {
        LayoutInflater.from(context).inflate(R.layout.calllog_tab_type_spinner, null, false)
    } else {
        LayoutInflater.from(context).inflate(R.layout.contacts_calllog_subtab, null, false)
    }
}

/**
 * connect two views
 *
 * @param viewStub the viewStub
 * @param view the view
 */
fun replaceViewSubWithView(viewStub: ViewStub, view: View) {
    val otherParent = viewStub.parent ?: throw IllegalStateException("ViewStub must have a non-null ViewGroup viewParent")
    if (otherParent !is ViewGroup) {
        throw IllegalStateException("ViewStub must have a non-null ViewGroup viewParent")
    }
    // The id is copied only when it is set, so with NO_ID the view keeps its own id.
    if (viewStub.inflatedId != ViewStub.NO_ID) {
        view.id = viewStub.inflatedId
    }
    replaceWithView(viewStub, view, otherParent)
}

private fun replaceWithView(viewStub: ViewStub, view: View, parent: ViewGroup) {
    // Read the index before removal, because afterwards indexOfChild returns -1 and the view would
    // go to the end.
    val index = parent.indexOfChild(viewStub)
    parent.removeView(viewStub)
    val layoutParams = viewStub.layoutParams
    // If the stub has layout params, the view reuses them; otherwise the parent's default params
    // apply.
    if (layoutParams != null) {
        parent.addView(view, index, layoutParams)
    } else {
        parent.addView(view, index)
    }
}
