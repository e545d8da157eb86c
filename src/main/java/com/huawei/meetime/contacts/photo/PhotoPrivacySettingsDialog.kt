/*
 * Shows a single-choice dialog for the photo privacy setting and pushes the user's pick to the
 * photo service. When the dialog is built, it reads the current value from the contacts database
 * and preselects that item. A tap closes the dialog, sends the chosen index to
 * ContactsPhotoService in an intent, and passes the same index to the optional callback so the
 * caller can refresh its subtitle. Register the callback before the user chooses, or that
 * notification is skipped.
 */
package com.huawei.meetime.contacts.photo

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.huawei.base.utils.LogUtils
import com.huawei.base.utils.ServiceHelper
import com.huawei.hicontacts.meetime.dbhelper.HiCallContactsDbUtils
import com.huawei.hicontacts.meetime.photo.ContactsPhotoService
import com.huawei.meetime.R

@SuppressLint("ValidFragment")
class PhotoPrivacySettingsDialog : DialogFragment() {
    private var photoPrivacySettingsCallBack : PhotoPrivacySettingsCallback? = null

    private fun getPhotoPrivacySetting(context: Context): Int {
        Log.i(TAG, "getPhotoPrivacySetting")
        val mPhotoPrivacy : Int = HiCallContactsDbUtils.get(context).getPrivacyPolicyFromDb()
        // A stored -1 means nothing has been saved yet, so the dialog falls back to
        // PHOTO_PRIVACY_MY_CONTACTS. For example, a fresh database gives -1, and item 1 is
        // preselected.
        return if (mPhotoPrivacy == -1) PHOTO_PRIVACY_MY_CONTACTS else mPhotoPrivacy
    }

    private fun setPhotoPrivacy(selectItem: Int) {
        Log.i(TAG, "setPhotoPrivacy,selected item:$selectItem")
        val intent = Intent("upload_photo_privacy")
        // The fragment must still be attached here, because the non-null assertion on activity
        // throws otherwise.
        intent.setClass(activity!!, ContactsPhotoService::class.java)
        intent.putExtra("extra_photo_privacy", selectItem)
        if (!ServiceHelper.startService(activity, intent)) {
            LogUtils.warn(TAG, "setPhotoPrivacy service can not be started.")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity: FragmentActivity? = activity
        var dialog: AlertDialog? = null
        if (null != activity) {
            val selectedItem: Int = getPhotoPrivacySetting(activity)
            val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
            builder.setTitle(R.string.hicall_avatar_title)
            // The click index is zero-based in the string array and is used unchanged as the
            // privacy value sent to the service and the callback.
            builder.setSingleChoiceItems(R.array.hicall_photo_privacy, selectedItem) { di, which ->
                di.dismiss()
                setPhotoPrivacy(which)
                photoPrivacySettingsCallBack?.updateSubTitle(which)
            }
            builder.setNegativeButton(R.string.hicall_cancel, null)
            dialog = builder.create()
            // The negative button is only reachable once the dialog is shown, so its text colour
            // is set in the show listener rather than right after create.
            dialog.setOnShowListener {
                val pButton: TextView = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                pButton.setTextColor(ContextCompat.getColor(context!!, R.color.basic_theme_color))
            }
        }
        // An unattached fragment leaves dialog null, and creating the dialog then fails with this
        // exception.
        if (null != dialog) return dialog else throw IllegalStateException("Activity cannot be null")
    }

    fun setPhotoPrivacySettingsCallback(callBack: PhotoPrivacySettingsCallback?) {
        photoPrivacySettingsCallBack = callBack
    }

    interface PhotoPrivacySettingsCallback {
        fun updateSubTitle(selectItem: Int)
    }

    companion object {
        private const val TAG = "PhotoPrivacySettingsDialog"
        const val PHOTO_PRIVACY_MY_CONTACTS = 1
    }
}
