/*
 * Feeds a list view with the user's own smart devices and binds each one to a row showing its type
 * name, its nickname or model, an avatar, and voice, video and SMS buttons. Data enters through
 * setSmartDevices, which replaces the backing list and redraws. getView then inflates or reuses
 * one of two row layouts, chosen by screen crowding, and passes the row to setupOnClickListener.
 * In multi-select mode, rows show a checkbox or an add icon instead, and choices go to
 * MpcSelectedRepo while the adapter keeps its own copies. The repo calls back onSelectionChanged,
 * which redraws rows so that checkbox states follow the repo.
 */
package com.huawei.hicontacts.meetime.profile

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.huawei.base.utils.AppUtils
import com.huawei.base.utils.NoDuplicateClickListener
import com.huawei.contacts.standardlib.log.Log
import com.huawei.contacts.standardlib.util.HiCarUtils
import com.huawei.hicontacts.utils.ActivityStartHelper
import com.huawei.hicontacts.R
import com.huawei.hicontacts.meetime.detail.DeviceDetailActivity
import com.huawei.hicontacts.meetime.model.SmartDevice
import com.huawei.hicontacts.mpc.MpcMemberPickAndPlaceCallFragment
import com.huawei.hicontacts.mpc.MpcSelectedItem
import com.huawei.hicontacts.mpc.MpcSelectedRepo
import com.huawei.hicontacts.mpc.MpcSharedDevice
import com.huawei.hicontacts.photo.ContactPhotoManager
import com.huawei.hicontacts.statistical.ReportMoreParameter
import com.huawei.hicontacts.utils.EmuiFeatureManager
import com.huawei.hicontacts.utils.HiCallUtils
import com.huawei.hicontacts.utils.MyDeviceInfo
import com.huawei.hicontacts.utils.ScreenUtils
import com.huawei.meetime.util.AppConfig
import com.huawei.meetime.util.SharedPreferencesUtils
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox
import java.util.Locale

/**
 * Implements ChipSelectionChangeListener so that selection edits made anywhere through
 * MpcSelectedRepo can refresh the checkboxes drawn here.
 */
class DeviceListAdapter(private val mContext: Context) : BaseAdapter(), MpcSelectedRepo.ChipSelectionChangeListener {
    /**
     * Only setSmartDevices changes this list; getView, getItem, getCount and
     * firstSharedDeviceIndex all read it.
     */
    private var mSmartDevices = ArrayList<SmartDevice>()

    // 多选  -- begin
    var isMultiSelectMode = false
        set(value) {
            // Only a true value registers with MpcSelectedRepo, and the false branch makes no repo
            // call. setupOnClickListener reads this flag on every bind, so rows drawn before a
            // change keep their old controls until they are redrawn.
            if (value) {
                MpcSelectedRepo.registerDataObserver(this)
            }
            field = value
        }
    /**
     * Holds the comIds of devices ticked through the checkbox. It changes together with
     * mySharedDevicesSet, and devices with a null comId are skipped.
     */
    private val selectedDevicesComId = HashSet<String>()

    /**
     * When true, multi-select rows show the add-icon container instead of the checkbox. Tapping
     * the icon only adds to the repo and has no removal path.
     */
    var isFormFa = false

    /**
     * The set and the list hold the same ticked devices. The set's add result guards the list, so
     * a device the set already treats as equal is not listed twice, and the list keeps tick order.
     */
    var mySharedDevicesSet = HashSet<MpcSharedDevice>()
        private set

    var mySharedDevicesList = ArrayList<MpcSharedDevice>()
        private set

    /**
     * Used for the crowding check in getItemViewType and as the source of the fragment manager
     * passed to call handling. It stays null until setFragment is called.
     */
    private var mUserProfileFragment: Fragment? = null

    fun setFragment(fragment: Fragment) {
        mUserProfileFragment = fragment
    }

    var selectionChangeListener: MpcMemberPickAndPlaceCallFragment.MultiSelectionOnChangeListener? = null

    /**
     * Returns null and logs a warning instead of throwing. For example, position 3 with 3 devices
     * is out of range.
     */
    override fun getItem(position: Int): SmartDevice? {
        return if (position in 0 until count) {
            mSmartDevices.get(position)
        } else {
            Log.warn(TAG, "getItem invalid position: $position")
            null
        }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getViewTypeCount(): Int {
        return ITEM_TYPE_COUNT
    }

    /**
     * Every position gets the same type at a given moment, because the result depends only on
     * screen state. Declaring two types keeps the list from handing a large-layout row back as a
     * normal one.
     */
    override fun getItemViewType(position: Int): Int {
        return if (ScreenUtils.isSpaceCrowdedFoldScreen(mContext, mUserProfileFragment)) {
            ITEM_TYPE_LARGE_MODE
        } else {
            ITEM_TYPE_NORMAL_MODE
        }
    }

    /**
     * Returns the index of the first device that HiCallUtils does not treat as private, or -1 when
     * all are private or the list is empty. For example, types [private, private, shared] give 2.
     */
    val firstSharedDeviceIndex: Int
        get() {
            var index = -1
            for (i in mSmartDevices.indices) {
                val smartDevice = mSmartDevices.get(i)
                val deviceType = smartDevice.deviceType
                if (!HiCallUtils.isDevicePrivate(deviceType)) {
                    return i
                }
            }
            return index
        }

    /**
     * A reused row's holder comes from the view tag that ViewHolder's init set. Inflating with a
     * null parent means the root's layout params come from the list's defaults.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var convertView = convertView
        val viewHolder: DeviceListAdapter.ViewHolder
        val itemViewType = getItemViewType(position)
        if (ITEM_TYPE_LARGE_MODE == itemViewType) {
            if (convertView == null) {
                val inflater: LayoutInflater = LayoutInflater.from(mContext)
                convertView = inflater.inflate(R.layout.profile_device_list_item_large, null)
                viewHolder = DeviceListAdapter.ViewHolder(convertView)
            } else {
                viewHolder = convertView.tag as DeviceListAdapter.ViewHolder
            }
        } else {
            if (convertView == null) {
                val inflater: LayoutInflater = LayoutInflater.from(mContext)
                convertView = inflater.inflate(R.layout.profile_device_list_item, null)
                viewHolder = DeviceListAdapter.ViewHolder(convertView)
            } else {
                viewHolder = convertView.tag as DeviceListAdapter.ViewHolder
            }
        }
        Log.info(
                TAG,
                "convertView.height: " + convertView?.height)
        // Indexes the list directly, unlike getItem, so the position must be in 0 until count.
        val deviceInfo = mSmartDevices.get(position)
        // Registers the device's comId with MyDeviceInfo on every bind, so the same comId is
        // passed again each time the row is redrawn.
        MyDeviceInfo.getInstance().addDevice(deviceInfo.deviceComId)
        // A recycled row may still have buttons hidden from an earlier device, so all three are
        // shown here. setupOnClickListener then hides the ones this device or mode does not allow.
        viewHolder.mVoiceCall?.visibility = View.VISIBLE
        viewHolder.mVideoCall?.visibility = View.VISIBLE
        viewHolder.mSmsView?.visibility = View.VISIBLE
        viewHolder.mDeviceName?.text = HiCallUtils.getDeviceName(mContext, deviceInfo.deviceType)
        val defaultNickName: String = mContext.resources.getString(R.string.default_device_nickname)

        // fall back to the device model when the nickname is empty or the default one
        if (TextUtils.isEmpty(deviceInfo.nickName) || defaultNickName == deviceInfo.nickName) {
            viewHolder.mDevNickName?.setText(deviceInfo.deviceModel)
        } else {
            viewHolder.mDevNickName?.setText(deviceInfo.nickName)
        }
        // Builds the default-image request keyed on the converted comId and hands it to
        // bindDevicePhoto together with the device type.
        val defaultImageRequest: ContactPhotoManager.DefaultImageRequest =
                ContactPhotoManager.DefaultImageRequest(null,
                        ContactPhotoManager.convertDeviceComIdIdentifier(deviceInfo.deviceComId),
                        4, true, true)
        ContactPhotoManager.getInstance(mContext)
                .bindDevicePhoto(viewHolder.mDevicePhoto, false, deviceInfo.deviceType,
                        4, defaultImageRequest)

        // Only the last row hides its divider. For example, with 3 devices only position 2 does.
        if (position + 1 == count) {
            viewHolder.mDivider?.visibility = View.GONE
        } else {
            viewHolder.mDivider?.visibility = View.VISIBLE
        }
        setupOnClickListener(viewHolder, deviceInfo)
        return convertView
    }

    /**
     * Sets visibility and click handling for every control in the row from the device's
     * capabilities and the current mode. Listeners are set only on shown controls; hidden buttons
     * may keep a listener from an earlier bind, but as GONE views they cannot be tapped.
     */
    private fun setupOnClickListener(viewHolder: DeviceListAdapter.ViewHolder, deviceInfo: SmartDevice) {
        if (deviceInfo.profileEntry.supportAudio && !isMultiSelectMode) {
            viewHolder.mVoiceCall?.setOnClickListener(object : NoDuplicateClickListener() {
                public override fun onNormalClick(view: View) {
                    // Returns early on a tap that isFastClick flags within
                    // MINIMUM_CLICK_TIME_INTERVAL, in addition to the filtering
                    // NoDuplicateClickListener does.
                    if (AppUtils.isFastClick(DeviceListAdapter.MINIMUM_CLICK_TIME_INTERVAL)) {
                        return
                    }
                    ReportMoreParameter.reportCallTypeAndDeviceType(
                            6209, 1,
                            deviceInfo.deviceType)
                    // Passing false asks for a voice call; the video button passes true. The
                    // fragment manager is null when no fragment has been set.
                    HiCallUtils.setCallButtonOnClick(
                            mContext, deviceInfo, false, mUserProfileFragment?.fragmentManager)
                }

                public override fun onDuplicateClick() {}
            })
        } else {
            viewHolder.mVoiceCall?.visibility = View.GONE
        }

        if (deviceInfo.profileEntry.supportVideo && !isMultiSelectMode) {
            viewHolder.mVideoCall?.setOnClickListener(object : NoDuplicateClickListener() {
                public override fun onNormalClick(view: View) {
                    if (AppUtils.isFastClick(DeviceListAdapter.MINIMUM_CLICK_TIME_INTERVAL)) {
                        return
                    }
                    ReportMoreParameter.reportCallTypeAndDeviceType(
                            6209, 2,
                            deviceInfo.deviceType)
                    HiCallUtils.setCallButtonOnClick(
                            mContext, deviceInfo, true, mUserProfileFragment?.fragmentManager)
                }

                public override fun onDuplicateClick() {}
            })
        } else {
            viewHolder.mVideoCall?.visibility = View.GONE
        }
        // SMS stays visible only when all of these hold: normal mode, the message feature, the
        // message-switcher feature, receive support on the device, a device that is not private,
        // and isInHiCarScreen returning false. Failing any one hides the button.
        val smsEnable = AppConfig.getInstance().isSupportMessageFeature() && !HiCarUtils.isInHiCarScreen(mContext)
        val isPrivate = HiCallUtils.isDevicePrivate(deviceInfo.deviceType)
        // 支持短信发送能力
        if (isMultiSelectMode || !EmuiFeatureManager.isSupportMessageSwitcherFeature(mContext)
                || !deviceInfo.profileEntry.supportRecvMessage || !smsEnable || isPrivate) {
            viewHolder.mSmsView?.visibility = View.GONE
        } else {
            viewHolder.mSmsView?.setOnClickListener(object : NoDuplicateClickListener() {
                public override fun onNormalClick(view: View) {
                    if (AppUtils.isFastClick(DeviceListAdapter.MINIMUM_CLICK_TIME_INTERVAL)) {
                        return
                    }
                    HiCallUtils.setSmsButtonOnClick(mContext, deviceInfo, "")
                    ReportMoreParameter.reportSendSmsToDevice(
                            6213,
                            deviceInfo.deviceType, 1)
                }

                public override fun onDuplicateClick() {}
            })
        }

        //多选模式
        if (isMultiSelectMode) {
            // The label is the type name alone when the nickname view is empty, otherwise
            // "type(nickname)". For example, Phone and Work give Phone(Work). It reads the text
            // getView has just set, so getView must bind the text before calling this method.
            val deviceName = if (TextUtils.isEmpty(
                            viewHolder.mDevNickName?.text)) viewHolder.mDeviceName?.text?.toString() else String.format(
                    Locale.ROOT, "%s(%s)", viewHolder.mDeviceName?.text?.toString(),
                    viewHolder.mDevNickName?.text?.toString())
            // A new item is built on every bind, so the contains check below relies on
            // MpcSelectedItem's equality rather than on identity.
            val deviceDetail: MpcSelectedItem = MpcSelectedItem(
                    SharedPreferencesUtils.getHmsInfo(mContext), deviceName, deviceInfo.deviceType,
                    MpcSelectedItem.ItemType.MY_SHARED_DEVICE)
            deviceDetail.phoneNumber = deviceInfo.phoneNumber
            deviceDetail.comId = deviceInfo.deviceComId
            if (isFormFa) {
                viewHolder.mPickContactCheckBoxContainer?.visibility = View.GONE
                viewHolder.mPickContactCheckBox?.visibility = View.GONE
                viewHolder.mPickContactMeeTimeIconContainer?.visibility = View.VISIBLE
                // Profile and nickname are filled in only at tap time, just before the item goes
                // to the repo.
                viewHolder.mPickContactMeeTimeIconContainer?.setOnClickListener({ v ->
                    deviceDetail.deviceProfile = deviceInfo.profileEntry.supportVideo
                    deviceDetail.nickName = deviceInfo.nickName
                    MpcSelectedRepo.addItem(this@DeviceListAdapter, deviceDetail)
                })
            } else {
                viewHolder.mPickContactMeeTimeIconContainer?.visibility = View.GONE
                viewHolder.mPickContactCheckBoxContainer?.visibility = View.VISIBLE
                viewHolder.mPickContactCheckBox?.visibility = View.VISIBLE
                // Checked state comes from the repo, not from the adapter's sets, so redraws from
                // onSelectionChanged reflect removals made elsewhere.
                viewHolder.mPickContactCheckBox?.setChecked(
                        MpcSelectedRepo.selectedItems.contains(deviceDetail))
                viewHolder.mPickContactCheckBox?.setOnClickListener({ v ->
                    val mySharedDevice: MpcSharedDevice = MpcSharedDevice(
                            deviceInfo.phoneNumber, deviceInfo.deviceComId,
                            viewHolder.mDeviceName?.text?.toString())
                    // The checkbox has already toggled before its click listener runs, so
                    // isChecked is the new state.
                    if (v is HwCheckBox && v.isChecked) {
                        if (mySharedDevicesSet.add(mySharedDevice)) {
                            mySharedDevicesList.add(mySharedDevice)
                        }
                        deviceInfo.deviceComId?.let { selectedDevicesComId.add(it) }
                        MpcSelectedRepo.addItem(this@DeviceListAdapter, deviceDetail)
                    } else {
                        // Unchecking removes the device from the set, the list, the comId set and
                        // the repo, mirroring the add branch.
                        mySharedDevicesSet.remove(mySharedDevice)
                        mySharedDevicesList.remove(mySharedDevice)
                        deviceInfo.deviceComId?.let { selectedDevicesComId.remove(it) }
                        MpcSelectedRepo.removeItem(this@DeviceListAdapter, deviceDetail)
                    }
                    Log.info("jsmith", ": " + mySharedDevicesList.toTypedArray().contentToString())
                })
            }
        } else {
            viewHolder.mPickContactCheckBoxContainer?.visibility = View.GONE
            viewHolder.mPickContactCheckBox?.visibility = View.GONE
            viewHolder.mPickContactMeeTimeIconContainer?.visibility = View.GONE
        }

        //详情
        viewHolder.mPrimaryLayout?.setOnClickListener(object : NoDuplicateClickListener() {
            public override fun onNormalClick(view: View?) {
                if (isMultiSelectMode) {
                    if (!isFormFa) {
                        viewHolder.mPickContactCheckBox?.performClick()
                    } else {
                        viewHolder.mPickContactMeeTimeIconContainer?.performClick()
                    }
                } else {
                    val intent: Intent = Intent()
                    intent.setClass(mContext.applicationContext, DeviceDetailActivity::class.java)
                    intent.putExtra("extra_device_type", deviceInfo.deviceType)
                    // The comId goes under two extra keys, one of them the call-log number key.
                    intent.putExtra("EXTRA_CALL_LOG_NUMBER", deviceInfo.deviceComId)
                    intent.putExtra("extra_deviceComId", deviceInfo.deviceComId)
                    ActivityStartHelper.startActivity(mContext, intent)
                }
            }

            public override fun onDuplicateClick() {}
        })
    }

    override fun getCount(): Int {
        return mSmartDevices.size
    }

    /**
     * MpcSelectedRepo calls this after its selection changes. Redrawing re-runs setChecked from
     * the repo for every visible row.
     */
    override fun onSelectionChanged() {
        super<MpcSelectedRepo.ChipSelectionChangeListener>.onSelectionChanged()
        notifyDataSetChanged()
    }

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list do not
     * appear until this is called again.
     */
    fun setSmartDevices(smartDevices: List<SmartDevice>) {
        mSmartDevices.clear()
        mSmartDevices.addAll(smartDevices)
        notifyDataSetChanged()
    }

    /**
     * Looks each view up once and stores itself as the view tag, which getView reads back on
     * reuse. All fields are nullable, so a layout that lacks a view simply skips that control.
     */
    class ViewHolder(convertView: View?) {
        var mPrimaryLayout: ViewGroup? = convertView?.findViewById(R.id.device_info_layout)
        var mDeviceName // 设备名称
                : TextView? = convertView?.findViewById(R.id.name)
        var mDevNickName // 设备昵称
                : TextView? = convertView?.findViewById(R.id.policy)
        var mVoiceCall: ImageView? = convertView?.findViewById(R.id.voiceCall)
        var mVideoCall: ImageView? = convertView?.findViewById(R.id.videoCall)
        var mSmsView: ImageView? = convertView?.findViewById(R.id.smsSend)
        var mDivider: View? = convertView?.findViewById(R.id.call_detail_divider)
        var mDevicePhoto: android.widget.ImageView? = convertView?.findViewById(R.id.hicall_devices_avatar)
        var mPickContactCheckBox: com.huawei.uikit.hwcheckbox.widget.HwCheckBox? = convertView?.findViewById(R.id.pick_contact_checkbox)
        var mPickContactCheckBoxContainer: FrameLayout? = convertView?.findViewById(R.id.pick_contact_checkbox_container)
        var mPickContactMeeTimeIconContainer: LinearLayout?

        init {
            mPickContactMeeTimeIconContainer = convertView?.findViewById(R.id.pick_contact_meetime_icon_container)
            mPickContactMeeTimeIconContainer?.setSoundEffectsEnabled(false)
            convertView?.setTag(this)
        }
    }

    companion object {
        private const val TAG = "DeviceListAdapter"
        /**
         * This is the interval passed to AppUtils.isFastClick in every button handler.
         */
        private const val MINIMUM_CLICK_TIME_INTERVAL = 1000
        private const val ITEM_TYPE_NORMAL_MODE = 0
        private const val ITEM_TYPE_LARGE_MODE = 1
        /**
         * Must equal the number of distinct values getItemViewType can return, which is two.
         */
        private const val ITEM_TYPE_COUNT = 2

        /** 依据对比，找不到相同的设备     */
        private const val NOT_FOUND_SHARED_DEVICE = -1
    }
}
