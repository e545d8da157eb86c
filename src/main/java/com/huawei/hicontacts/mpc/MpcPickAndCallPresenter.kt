/*
 * This presenter reads the host activity's intent in onCreate to choose contact or group mode and
 * a selection mode, then seeds MpcSelectedRepo with participants already in the call. For a
 * retrieve-members action it clears the repo, parses four JSON extras into the exist lists, and
 * registers each list as both exist and in-call items. For a redial action it either asks an
 * MpcParticipantModel to query a participant table, with refreshParticipantList sorting the
 * delivered participants into the same lists, or parses the extras and registers them as exist
 * items only. In both paths, contact-mode strangers are also added as selected items through
 * addItemForStrangers. onDestroy releases the model if one was created.
 */
package com.huawei.hicontacts.mpc

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.huawei.base.utils.AppHolder
import com.huawei.contacts.dialpadfeature.dialpad.hicall.HiCallUtils
import com.huawei.contacts.standardlib.log.Log
import com.huawei.hicontacts.meetime.casskit.DeviceTypeEnum
import com.huawei.hicontacts.mpc.model.MpcParticipantModel
import com.huawei.hicontacts.utils.IntentHelper
import com.huawei.meetime.util.SharedPreferencesUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * MPC Presenter
 *
 */
class MpcPickAndCallPresenter(private val hostFragment: MpcMemberPickAndPlaceCallFragment) :
    MpcParticipantContract.ParticipantPresenter, MpcSelectedRepo.ChipSelectionChangeListener {
    /**
     * Set in onCreate from whether key_group_id is empty. It decides which JSON fields
     * addExistMember requires and whether addItemForStrangers does anything.
     */
    var mpcMode = MpcMode.CONTACT_MPC
        private set

    enum class MpcMode {
        CONTACT_MPC, GROUP_MPC
    }

    enum class SelectionMode {
        SELECT_AND_CALL, SELECT_AND_REDIAL, RETRIEVE_MEMBERS
    }

    /**
     * Set from the intent action in onCreate; any unrecognised or missing action falls back to
     * SELECT_AND_CALL.
     */
    var selectionMode = SelectionMode.SELECT_AND_CALL
        private set

    /**
     * Group id taken from the intent; a non-empty value switches mpcMode to GROUP_MPC.
     */
    var mGroupId: String? = null

    /**
     * Created only for a redial intent with a non-empty calls_id, so it stays null in every other
     * case.
     */
    var mModel: MpcParticipantModel? = null

    /**
     * The four exist lists are replaced by parsed results in onCreate or appended to by
     * refreshParticipantList, then handed to MpcSelectedRepo.
     */
    var existMembers = ArrayList<MpcExistItem>()
        private set
    var existStrangers = ArrayList<MpcExistItem>()
        private set
    var existMySharedDevices = ArrayList<MpcExistItem>()
        private set
    var existOthersSharedDevices = ArrayList<MpcExistItem>()
        private set

    /**
     * Validates one JSON member and appends it, skipping the local account (accountId equal to
     * hmsInfo). Contact mode needs a non-empty accountId and phoneNumber and a deviceType of 0 or
     * more; group mode needs only accountId and stores an account-only item. For example,
     * {"accountId":"a1","phoneNumber":"","deviceType":0} is dropped in contact mode but kept as
     * MpcExistItem("a1") in group mode. A missing key makes getString or getInt throw
     * JSONException to the caller.
     */
    private fun addExistMember(
        existMembers: ArrayList<MpcExistItem>,
        existMemberInfo: JSONObject
    ) {
        val hmsInfo = SharedPreferencesUtils.getHmsInfo(AppHolder.getInstance().context)
        when (mpcMode) {
            MpcMode.CONTACT_MPC -> {
                if (null == existMemberInfo.getString("accountId")
                    || existMemberInfo.getString("accountId").isEmpty()) {
                    return
                }
                if (null == existMemberInfo.getString("phoneNumber")
                    || existMemberInfo.getString("phoneNumber").isEmpty()) {
                    return
                }
                if (existMemberInfo.getInt("deviceType") < 0) {
                    return
                }

                if (existMemberInfo.getString("accountId") == hmsInfo) {
                    return
                }

                existMembers.add(
                    MpcExistItem(
                        existMemberInfo.getString(
                            "accountId"
                        ),
                        existMemberInfo.getString("phoneNumber"),
                        existMemberInfo.getInt("deviceType")
                    )
                )
            }
            MpcMode.GROUP_MPC -> {
                if (null == existMemberInfo.getString("accountId")
                    || existMemberInfo.getString("accountId").isEmpty()) {
                    return
                }

                if (existMemberInfo.getString("accountId") == hmsInfo) {
                    return
                }

                existMembers.add(
                    MpcExistItem(
                        existMemberInfo.getString(
                            "accountId"
                        )
                    )
                )
            }
            else -> Log.warn(TAG, "addExistMember enter else")
        }
    }

    /**
     * Contact mode only: each stranger not equal to the local account becomes a
     * STRANGER_PRIVATE_DEVICE selected item. Its device type is always HANDSET, whatever the
     * stored device type is, and its phoneNumber and comId are copied over.
     */
    private fun addItemForStrangers() {
        if (mpcMode == MpcMode.GROUP_MPC) {
            return
        }
        for (mEntry in existStrangers) {
            val hmsInfo = SharedPreferencesUtils.getHmsInfo(AppHolder.getInstance().context)
            if (hmsInfo != mEntry.accountId) {
                val item = MpcSelectedItem(
                    mEntry.accountId,
                    mEntry.phoneNumber,
                    DeviceTypeEnum.HANDSET.value(),
                    MpcSelectedItem.ItemType.STRANGER_PRIVATE_DEVICE
                )
                item.phoneNumber = mEntry.phoneNumber
                item.comId = mEntry.comId
                MpcSelectedRepo.addItem(this, item)
            }
        }
    }

    /**
     * Returns an empty list when the extra is absent or empty. An entry is kept only if accountId,
     * phoneNumber and comId are non-empty and deviceType is 0 or more. Unlike addExistMember, it
     * does not filter out the local account.
     */
    private fun parseExistDevices(extraKey: String): ArrayList<MpcExistItem> {
        val result = ArrayList<MpcExistItem>()

        val extra = IntentHelper.getStringExtra(hostFragment.activity?.intent, extraKey)
        if (extra.isNullOrEmpty()) {
            return result
        }

        try {
            val sharedDeviceInfos = JSONArray(extra)
            for (i in 0 until sharedDeviceInfos.length()) {
                val sharedDeviceInfo = sharedDeviceInfos.getJSONObject(i) ?: continue
                if (null == sharedDeviceInfo.getString("accountId")
                    || sharedDeviceInfo.getString("accountId")
                        .isEmpty()) {
                    continue
                }
                if (null == sharedDeviceInfo.getString("phoneNumber")
                    || sharedDeviceInfo.getString("phoneNumber")
                        .isEmpty()) {
                    continue
                }
                if (null == sharedDeviceInfo.getString("comId")
                    || sharedDeviceInfo.getString("comId").isEmpty()) {
                    continue
                }

                if (sharedDeviceInfo.getInt("deviceType") < 0) {
                    continue
                }

                result.add(
                    MpcExistItem(
                        sharedDeviceInfo.getString("accountId"),
                        sharedDeviceInfo.getString("phoneNumber"),
                        sharedDeviceInfo.getInt("deviceType"),
                        sharedDeviceInfo.getString("comId")
                    )
                )
            }
        } catch (e: JSONException) {
            // A missing key or malformed JSON stops the loop here; entries parsed before the
            // failure are still returned.
            Log.info(TAG, "Failed to parse $extraKey")
        }

        return result
    }

    /**
     * Gives an empty list for a missing extra. If JSON parsing fails partway, it returns the items
     * added before the failure, because result is filled in place.
     */
    private fun parseExistMembers(extraKey: String): ArrayList<MpcExistItem> {
        val result = ArrayList<MpcExistItem>()

        val extra = IntentHelper.getStringExtra(hostFragment.activity?.intent, extraKey)
        if (extra.isNullOrEmpty()) {
            return result
        }

        try {
            processExistMembers(extra, result)
        } catch (exception: JSONException) {
            Log.warn(TAG, "Failed to parse exist members.")
        }

        return result
    }

    private fun processExistMembers(
        existMembers: String,
        result: ArrayList<MpcExistItem>
    ) {
        val members = JSONArray(existMembers)
        for (i in 0 until members.length()) {
            val member = members.getJSONObject(i) ?: continue
            addExistMember(result, member)
        }
    }

    /**
     * mpcMode must be set before any parsing, because addExistMember and addItemForStrangers
     * branch on it.
     */
    fun onCreate(savedInstanceState: Bundle?) {
        mGroupId = IntentHelper.getStringExtra(hostFragment.activity?.intent, "key_group_id")

        mpcMode = if (TextUtils.isEmpty(mGroupId)) {
            MpcMode.CONTACT_MPC
        } else {
            MpcMode.GROUP_MPC
        }
        when (IntentHelper.getAction(hostFragment.activity?.intent)) {
            "com.huawei.meetime.action.mpc.MPC_SELECT_AND_CALL" -> {
                selectionMode = SelectionMode.SELECT_AND_CALL
            }
            "com.huawei.meetime.action.mpc.MPC_RETRIEVE_MEMBERS" -> {
                // The repo is cleared first so that it holds only the members of this call before
                // the exist and in-call items are added.
                MpcSelectedRepo.clear()
                selectionMode = SelectionMode.RETRIEVE_MEMBERS

                existMembers = parseExistMembers("key_exist_members")
                MpcSelectedRepo.addExistItems(existMembers)
                // In retrieve mode every list is registered as in-call too; the redial branch
                // registers exist items only.
                MpcSelectedRepo.addInCallItems(existMembers)

                existStrangers = parseExistMembers("key_exist_strangers")
                MpcSelectedRepo.addExistItems(existStrangers)
                MpcSelectedRepo.addInCallItems(existStrangers)
                addItemForStrangers()

                existMySharedDevices = parseExistDevices("key_my_exist_shared_devices")
                MpcSelectedRepo.addExistItems(existMySharedDevices)
                MpcSelectedRepo.addInCallItems(existMySharedDevices)

                existOthersSharedDevices = parseExistDevices("key_others_exist_shared_devices")
                MpcSelectedRepo.addExistItems(existOthersSharedDevices)
                MpcSelectedRepo.addInCallItems(existOthersSharedDevices)
            }
            "com.huawei.meetime.action.mpc.MPC_SELECT_AND_REDIAL" -> {
                selectionMode = SelectionMode.SELECT_AND_REDIAL

                val callsId = IntentHelper.getStringExtra(hostFragment.activity?.intent, "calls_id")
                if (!callsId.isNullOrEmpty()){
                    mModel = MpcParticipantModel(this)
                    // Here the exist lists stay empty; refreshParticipantList fills them from the
                    // query's participants.
                    mModel?.queryParticipantTable(hostFragment.activity, callsId, null, false)
                } else {
                    existMembers = parseExistMembers("key_exist_members")
                    MpcSelectedRepo.addExistItems(existMembers)
                    existStrangers = parseExistMembers("key_exist_strangers")
                    MpcSelectedRepo.addExistItems(existStrangers)
                    addItemForStrangers()
                    existMySharedDevices = parseExistDevices("key_my_exist_shared_devices")
                    MpcSelectedRepo.addExistItems(existMySharedDevices)
                    existOthersSharedDevices = parseExistDevices("key_others_exist_shared_devices")
                    MpcSelectedRepo.addExistItems(existOthersSharedDevices)
                }
            }
            else -> selectionMode = SelectionMode.SELECT_AND_CALL
        }
    }

    override fun onDestroy() {
        mModel?.onDestroy()
    }

    override fun queryParticipantTable(
        context: Context?,
        callsId: String?,
        globalGroupId: String?,
        isFromMpcDetail: Boolean
    ) {
    }

    /**
     * participantList must be non-null. Private devices go to existStrangers when lookupUri is
     * empty and to existMembers otherwise, and the local account's private device is skipped.
     * Non-private devices go to existMySharedDevices when the account matches hmsInfo and to
     * existOthersSharedDevices otherwise. For example, a shared device under the local account
     * lands in existMySharedDevices.
     */
    override fun refreshParticipantList(participantList: MutableList<MpcParticipantEntity>?) {
        val hmsInfo = SharedPreferencesUtils.getHmsInfo(AppHolder.getInstance().context)
        for (entity in participantList!!) {
            if (HiCallUtils.isDevicePrivate(entity.deviceType)) {
                if (hmsInfo == entity.accountId) {
                    continue
                }

                if (TextUtils.isEmpty(entity.lookupUri)) {
                    existStrangers.add(MpcExistItem(entity.accountId,
                        entity.number, entity.deviceType, entity.comId))
                    continue
                }

                existMembers.add(MpcExistItem(entity.accountId,
                    entity.number, entity.deviceType, entity.comId))
                continue
            }

            if (hmsInfo == entity.accountId) {
                existMySharedDevices.add(MpcExistItem(entity.accountId,
                    entity.number, entity.deviceType, entity.comId))
                continue
            }

            existOthersSharedDevices.add(MpcExistItem(entity.accountId,
                entity.number, entity.deviceType, entity.comId))
        }

        // This follows the same registration order as the redial branch of onCreate, with
        // strangers added as selected items after being registered as exist items.
        MpcSelectedRepo.addExistItems(existMembers)
        MpcSelectedRepo.addExistItems(existStrangers)
        addItemForStrangers()
        MpcSelectedRepo.addExistItems(existMySharedDevices)
        MpcSelectedRepo.addExistItems(existOthersSharedDevices)
    }

    override fun onSelectionChanged() {
        super.onSelectionChanged()
    }

    companion object {
        private const val TAG = "MpcPickAndCallPresenter"
    }
}
