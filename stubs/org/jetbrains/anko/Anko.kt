/*
 * Stand-in for the Anko layout DSL (org.jetbrains.anko), which no registry serves: the few builders
 * the app's Kotlin layouts call, each creating the plain Android view, running its init block and
 * adding it to the enclosing layout (or making it the root of an AnkoContext).
 */
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

const val matchParent: Int = ViewGroup.LayoutParams.MATCH_PARENT
const val wrapContent: Int = ViewGroup.LayoutParams.WRAP_CONTENT

/** Builds a view tree for an owner. */
interface AnkoComponent<in T> {
    fun createView(ui: AnkoContext<T>): View
}

/** The place a built view tree goes: its root becomes [view]. */
interface AnkoContext<out T> : ViewManager {
    val ctx: Context
    val owner: T
    val view: View

    companion object {
        fun <T> create(ctx: Context, owner: T, setContentView: Boolean = false): AnkoContext<T> =
            AnkoContextImpl(ctx, owner, setContentView)
    }
}

open class AnkoContextImpl<T>(
    override val ctx: Context,
    override val owner: T,
    private val setContentView: Boolean
) : AnkoContext<T> {
    private var myView: View? = null

    override val view: View
        get() = myView ?: throw IllegalStateException("View was not set previously")

    override fun addView(view: View?, params: ViewGroup.LayoutParams?) {
        if (view == null) {
            return
        }
        check(myView == null) { "View is already set" }
        myView = view
        if (setContentView) {
            (ctx as? Activity)?.setContentView(view)
        }
    }

    override fun updateViewLayout(view: View?, params: ViewGroup.LayoutParams?) {
        throw UnsupportedOperationException()
    }

    override fun removeView(view: View?) {
        throw UnsupportedOperationException()
    }
}

/** The context a builder creates its view with. */
val ViewManager.managerContext: Context
    get() = when (this) {
        is ViewGroup -> context
        is AnkoContext<*> -> ctx
        else -> throw IllegalStateException("$this is not a ViewGroup or an AnkoContext")
    }

/** Adds the view to the enclosing layout, or makes it the context's root. */
fun <T : View> ViewManager.addBuiltView(view: T): T {
    when (this) {
        is ViewGroup -> addView(view)
        is AnkoContext<*> -> addView(view, null)
        else -> throw IllegalStateException("$this is not a ViewGroup or an AnkoContext")
    }
    return view
}

/** A vertical LinearLayout whose children take LinearLayout parameters. */
open class _LinearLayout(ctx: Context) : LinearLayout(ctx) {
    fun <T : View> T.lparams(
        width: Int = wrapContent,
        height: Int = wrapContent,
        init: LinearLayout.LayoutParams.() -> Unit = {}
    ): T {
        val params = LinearLayout.LayoutParams(width, height)
        params.init()
        layoutParams = params
        return this
    }
}

/** A RelativeLayout whose children take RelativeLayout parameters. */
open class _RelativeLayout(ctx: Context) : RelativeLayout(ctx) {
    fun <T : View> T.lparams(
        width: Int = wrapContent,
        height: Int = wrapContent,
        init: RelativeLayout.LayoutParams.() -> Unit = {}
    ): T {
        val params = RelativeLayout.LayoutParams(width, height)
        params.init()
        layoutParams = params
        return this
    }
}

fun ViewManager.verticalLayout(init: _LinearLayout.() -> Unit): LinearLayout {
    val layout = _LinearLayout(managerContext)
    layout.orientation = LinearLayout.VERTICAL
    layout.init()
    return addBuiltView(layout)
}

fun ViewManager.relativeLayout(init: _RelativeLayout.() -> Unit): RelativeLayout {
    val layout = _RelativeLayout(managerContext)
    layout.init()
    return addBuiltView(layout)
}

fun ViewManager.textView(text: Int, init: TextView.() -> Unit): TextView {
    val view = TextView(managerContext)
    view.setText(text)
    view.init()
    return addBuiltView(view)
}

fun ViewManager.viewStub(init: ViewStub.() -> Unit): ViewStub {
    val view = ViewStub(managerContext)
    view.init()
    return addBuiltView(view)
}

/** Inflates the layout and adds it. */
@Suppress("UNCHECKED_CAST")
fun <T : View> ViewManager.include(layoutId: Int, init: T.() -> Unit = {}): T {
    val view = LayoutInflater.from(managerContext).inflate(layoutId, null) as T
    view.init()
    return addBuiltView(view)
}

/** A dimension resource in pixels. */
fun View.dimen(resource: Int): Int = context.resources.getDimensionPixelSize(resource)
