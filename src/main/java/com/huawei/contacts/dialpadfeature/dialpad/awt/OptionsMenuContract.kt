package com.huawei.contacts.dialpadfeature.dialpad.awt

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem

/**
 * Every callback has a no-op default, so implementers override only the events they handle.
 */
interface OptionsMenuContract {
    fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        // default implementation is empty.
    }

    fun onDestroyOptionsMenu() {
        // default implementation is empty.
    }

    fun onOptionsMenuClosed(menu: Menu?) {
        // default implementation is empty.
    }

    /**
     * Returns a new FALL_THROUGH state, so an unhandled selection is never reported as consumed.
     */
    fun onOptionsMenuItemSelected(item: MenuItem?): OptionsMenu.OptionItemConsumedState {
        // default implementation is empty, it will return the default none consumed state.
        return OptionsMenu.OptionItemConsumedState()
    }

    fun onPrepareOptionsMenu(menu: Menu?) {
        // default implementation is empty.
    }
}
