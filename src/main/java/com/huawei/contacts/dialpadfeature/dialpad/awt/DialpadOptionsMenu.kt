/*
 * A concrete options menu whose builder collects a menu flag, a menu resource and up to four
 * optional callbacks, then copies them into a new menu instance. Each lifecycle override returns
 * early when hasMenu is false; otherwise it defers to the base class, which inflates the resource
 * or runs the copied callback if one was set.
 */
package com.huawei.contacts.dialpadfeature.dialpad.awt

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem

class DialpadOptionsMenu : OptionsMenu() {

    /**
     * The overridden setters store into this builder's own nullable fields, not the inherited
     * lateinit ones. They are declared to return this nested Builder type, so a chain such as
     * setPrepareOptionsAction(a).build() compiles without a cast.
     */
    class Builder(var hasMenuFlag: Boolean = false, var menuResource: Int = 0) : OptionsMenu.Builder() {
        private var dialpadPrepareOptionAction: ((Menu?) -> Unit)? = null
        private var dialpadOptionsItemSelectedAction: ((MenuItem?) -> Boolean)? = null
        private var dialpadCloseOptionAction: ((Menu?) -> Unit)? = null
        private var dialpadDestroyOptionAction: (() -> Unit)? = null

        override fun setOptionsItemSelected(action: (MenuItem?) -> Boolean): Builder {
            dialpadOptionsItemSelectedAction = action
            return this
        }

        override fun setCloseOptionsAction(action: (Menu?) -> Unit): Builder {
            dialpadCloseOptionAction = action
            return this
        }

        override fun setDestroyOptionsAction(action: () -> Unit): Builder {
            dialpadDestroyOptionAction = action
            return this
        }

        override fun setPrepareOptionsAction(action: (Menu?) -> Unit): Builder {
            dialpadPrepareOptionAction = action
            return this
        }

        /**
         * Only non-null actions are copied. The menu's properties are lateinit with non-null
         * function types, so an action never set here stays uninitialized there, and the base
         * class's isInitialized checks skip it.
         */
        fun build(): DialpadOptionsMenu {
            // set values and return object
            val dialpadOptionsMenu = DialpadOptionsMenu()
            with(dialpadOptionsMenu) {
                // This flag gates every lifecycle callback below, so with the default false the
                // menu inflates nothing and runs no action, even when actions were supplied.
                hasMenu = hasMenuFlag
                menuRes = menuResource

                dialpadPrepareOptionAction?.let {
                    prepareOptionAction = it
                }
                dialpadOptionsItemSelectedAction?.let {
                    optionsItemSelectedAction = it
                }
                dialpadCloseOptionAction?.let {
                    closeOptionAction = it
                }
                dialpadDestroyOptionAction?.let {
                    destroyOptionAction = it
                }
            }
            return dialpadOptionsMenu
        }
    }

    /**
     * With hasMenu false, no resource is inflated into the menu.
     */
    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        if (!hasMenu) {
            return
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onDestroyOptionsMenu() {
        if (!hasMenu) {
            return
        }
        super.onDestroyOptionsMenu()
    }

    override fun onOptionsMenuClosed(menu: Menu?) {
        if (!hasMenu) {
            return
        }
        super.onOptionsMenuClosed(menu)
    }

    /**
     * A fresh state defaults to FALL_THROUGH, which matches the base result when no selection
     * action is registered.
     */
    override fun onOptionsMenuItemSelected(item: MenuItem?): OptionItemConsumedState {
        if (!hasMenu) {
            return OptionItemConsumedState()
        }
        return super.onOptionsMenuItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu?) {
        if (!hasMenu) {
            return
        }
        super.onPrepareOptionsMenu(menu)
    }
}
