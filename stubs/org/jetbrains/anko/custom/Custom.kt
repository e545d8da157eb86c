/*
 * Stand-in for the Anko layout DSL's custom view builder (org.jetbrains.anko.custom): builds any
 * view from a factory, runs its init block and adds it to the enclosing layout.
 */
package org.jetbrains.anko.custom

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewManager
import org.jetbrains.anko.addBuiltView
import org.jetbrains.anko.managerContext

/**
 * @param theme a theme to build the view with; 0 builds it with the layout's own context
 */
fun <T : View> ViewManager.ankoView(factory: (ctx: Context) -> T, theme: Int, init: T.() -> Unit): T {
    val context = if (theme == 0) managerContext else ContextThemeWrapper(managerContext, theme)
    val view = factory(context)
    view.init()
    return addBuiltView(view)
}
