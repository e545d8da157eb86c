/*
 * A base options menu that holds a menu resource, a flag and four optional callbacks, and maps
 * each menu lifecycle call onto them. Creation inflates menuRes into the given menu, and a
 * resource that cannot be found is logged and swallowed. The other calls run their callback only
 * once it has been assigned. Item selection reports CONSUMED when the callback returns true and
 * FALL_THROUGH otherwise.
 */
package com.huawei.contacts.dialpadfeature.dialpad.awt

import android.content.res.Resources
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import com.huawei.contacts.standardlib.log.Log

/**
 * Base options menu widget driven by configurable actions.
 */
abstract class OptionsMenu : AbsWidget, OptionsMenuContract {

    companion object {
        const val TAG = "OptionsMenu"
        const val KEY_OPTIONS_MENU_RES_ID = "key_options_menu_res_id"
    }

    var menuRes = 0
    /**
     * The base methods here store hasMenu but never read it; subclasses such as DialpadOptionsMenu
     * use it to gate each callback.
     */
    var hasMenu = false

    /**
     * Each callback may never be assigned, so every call site first checks isInitialized. Calling
     * one unassigned would throw.
     */
    lateinit var prepareOptionAction: (Menu?) -> Unit
    lateinit var optionsItemSelectedAction: (MenuItem?) -> Boolean
    lateinit var closeOptionAction: (Menu?) -> Unit
    lateinit var destroyOptionAction: () -> Unit

    /**
     * Collects the same settings through chainable setters that assign its lateinit fields. It has
     * no build method of its own; DialpadOptionsMenu.Builder adds one.
     */
    open class Builder {
        open var menuRes = 0
        open var hasMenu = false

        lateinit var prepareOptionAction: (Menu?) -> Unit
        lateinit var optionsItemSelectedAction: (MenuItem?) -> Boolean
        lateinit var closeOptionAction: (Menu?) -> Unit
        lateinit var destroyOptionAction: () -> Unit

        open fun setOptionsItemSelected(action: (MenuItem?) -> Boolean): Builder {
            optionsItemSelectedAction = action
            return this
        }

        open fun setCloseOptionsAction(action: (Menu?) -> Unit): Builder {
            closeOptionAction = action
            return this
        }

        open fun setDestroyOptionsAction(action: () -> Unit): Builder {
            destroyOptionAction = action
            return this
        }

        open fun setPrepareOptionsAction(action: (Menu?) -> Unit): Builder {
            prepareOptionAction = action
            return this
        }
    }

    /**
     * Reads always return an empty string, and writes are discarded.
     */
    override var component: String
        get() = ""
        set(value) {}

    /**
     * If specific menu is required then override method and add code
     *
     */
    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        try {
            // With a null inflater the safe call skips inflation entirely.
            inflater?.inflate(menuRes, menu)
        } catch (e: Resources.NotFoundException) {
            Log.warn(TAG, "Failed to create options menu due to invalid menu res.")
        }
    }

    override fun onDestroyOptionsMenu() {
        if (::destroyOptionAction.isInitialized) {
            destroyOptionAction()
        }
    }

    override fun onOptionsMenuClosed(menu: Menu?) {
        if (::closeOptionAction.isInitialized) {
            closeOptionAction(menu)
        }
    }

    override fun onOptionsMenuItemSelected(item: MenuItem?): OptionItemConsumedState {
        val itemConsumedState = OptionItemConsumedState()
        // The && short-circuits, so the action runs only when it is assigned. Only a true result
        // marks the item consumed; false, or no action at all, leaves FALL_THROUGH.
        if (::optionsItemSelectedAction.isInitialized && optionsItemSelectedAction(item)) {
            itemConsumedState.state = OptionItemConsumedState.CONSUMED
        }
        return itemConsumedState
    }

    override fun onPrepareOptionsMenu(menu: Menu?) {
        if (::prepareOptionAction.isInitialized) {
            prepareOptionAction(menu)
        }
    }

    /**
     * The result object has a public getter and a module-internal setter, so callers outside the
     * module can read the state but cannot change it.
     */
    class OptionItemConsumedState {
        var state = FALL_THROUGH
            internal set

        companion object {
            const val CONSUMED = 0
            const val FALL_THROUGH = 1
        }
    }
}
