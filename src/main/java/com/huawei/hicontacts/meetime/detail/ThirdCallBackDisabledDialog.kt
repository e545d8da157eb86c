/*
 * Shows an alert dialog saying a third-party callback is unavailable, then closes the host
 * activity. onCreate reads the "isCallee" flag from the host intent before the dialog is built,
 * and onCreateDialog uses it to pick the callee or caller message. The single button and
 * cancelling both dismiss the dialog and finish the activity, so the dialog never outlives its
 * host. The static show is the entry point: it builds a fresh instance and adds it under the
 * class-name tag.
 */
package com.huawei.hicontacts.meetime.detail

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.app.FragmentManager
import android.content.DialogInterface
import android.os.Bundle

import com.huawei.contacts.standardlib.util.ActivityHelper
import com.huawei.contacts.standardlib.util.HelpUtils
import com.huawei.hicontacts.utils.IntentHelper

class ThirdCallBackDisabledDialog : DialogFragment() {
    /**
     * Set only in onCreate from the host intent; stays false when the extra is absent or no
     * activity is attached.
     */
    private var mIsCallee = false

    /**
     * Cancelling by back or an outside touch ends the flow the same way as the positive button, so
     * the host activity is never left open without its dialog.
     */
    public override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // The allowing-state-loss variant does not throw if the host has already saved its
        // instance state.
        dismissAllowingStateLoss()
        HelpUtils.finishActivitySafely(activity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before onCreateDialog runs, because DialogFragment builds the dialog after onCreate
        // and the message choice depends on this flag.
        mIsCallee = IntentHelper.getBooleanExtra(
            activity?.intent,
            "isCallee",
            false
        )
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // With no attached activity, the base dialog is returned, which has neither the message
        // nor the button.
        val activity: Activity = activity ?: return super.onCreateDialog(savedInstanceState)
        val builder = AlertDialog.Builder(activity)
        builder.setPositiveButton(
            com.huawei.hicontacts.R.string.contact_known_button_text
        ) { _, _ ->
            dismissAllowingStateLoss()
            HelpUtils.finishActivitySafely(activity)
        }.setMessage(if (mIsCallee)
            com.huawei.hicontacts.R.string.callee_third_callback_tip
        else com.huawei.hicontacts.R.string.caas_third_callback_tip
        )
        val dialog = builder.create()
        // The button colour is set on show because AlertDialog buttons are not available before
        // the dialog is shown; the activity check skips styling if the host is already gone.
        dialog.setOnShowListener {
            val currentActivity: Activity? = this@ThirdCallBackDisabledDialog.activity
            if (ActivityHelper.isActivityValid(currentActivity)) {
                currentActivity?.getResources()?.let {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setTextColor(it.getColor(com.huawei.hicontacts.R.color.cancel_text_color))
                }
            }
        }
        return dialog
    }

    companion object {
        private val TAG: String = ThirdCallBackDisabledDialog::class.java.simpleName
        private const val REQUEST_CODE_SHOW = 1

        fun show(fragmentManager: FragmentManager) {
            val fragment = ThirdCallBackDisabledDialog()
            fragment.setTargetFragment(null, REQUEST_CODE_SHOW)
            fragment.show(fragmentManager, TAG)
        }
    }
}
