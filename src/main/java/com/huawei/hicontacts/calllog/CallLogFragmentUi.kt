/*
 * Builds the call log fragment's view tree in code with Anko: a vertical column holding a loading
 * panel with a spinning progress bar and caption, followed by a relative layout that includes the
 * call log list layout and a stub for the empty view. The loading panel and the stub both start
 * GONE and carry ids for lookup. The isLandscape flag is fixed at construction and only changes
 * the loading panel's top margin and the list container's gravity.
 */
package com.huawei.hicontacts.calllog

import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout

import com.huawei.hicontacts.R
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dimen
import org.jetbrains.anko.include
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.viewStub
import org.jetbrains.anko.wrapContent

class CallLogFragmentUi<T>(private val isLandscape: Boolean) : AnkoComponent<T> {

    override fun createView(ui: AnkoContext<T>): View = with(ui) {
        verticalLayout {
            //call log mLoadingViewContainer
            verticalLayout {
                id = R.id.call_log_loading_view
                gravity = Gravity.CENTER
                visibility = View.GONE

                ankoView({ HwProgressBar(it) }, theme = 0) {
                    isIndeterminate = true
                }.lparams(
                    dimen(R.dimen.progressbar_width_height),
                    dimen(R.dimen.progressbar_width_height)
                ) {
                    gravity = Gravity.CENTER
                }

                textView(R.string.contact_list_loading) {
                    // COMPLEX_UNIT_PX is used because getDimension already returns pixels, so an
                    // sp unit would scale the size a second time.
                    setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        resources.getDimension(R.dimen.emui_master_body_2)
                    )
                }.lparams {
                    gravity = Gravity.CENTER
                }
            }.lparams(matchParent, matchParent) {
                // Only portrait pushes the loading panel down by a top margin; in landscape it
                // stays flush with the top.
                if (!isLandscape) {
                    topMargin = dimen(R.dimen.contact_nocall_icon_top_margin)
                }
            }

            relativeLayout {
                id = R.id.call_log_list_layout

                include<RelativeLayout>(R.layout.call_log_list).lparams(matchParent, wrapContent)

                // empty view
                viewStub {
                    id = R.id.call_log_empty_viewstub
                    visibility = View.GONE
                }.lparams(matchParent, matchParent) {
                    gravity = Gravity.CENTER
                }
            }.lparams(matchParent, matchParent) {
                // Landscape centers the list container horizontally only, while portrait centers
                // it on both axes.
                gravity = if (isLandscape) Gravity.CENTER_HORIZONTAL else Gravity.CENTER
            }
        }
    }
}
