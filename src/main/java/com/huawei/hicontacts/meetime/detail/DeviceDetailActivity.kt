/*
 * Hosts the detail screen for a smart device and decides whether it may be shown at all. onCreate
 * checks permissions and guidance state, parses optional JSON launch parameters into mFaParams,
 * and in that launch mode blocks touch until checkChildAndPipl passes. It then needs either a
 * SmartDevice extra or a device id, and finishes otherwise. The result of the check reaches the UI
 * through isCheckPipl, onResume, onPiplChecked and ActivityHandler, and onActivityResult finishes
 * the activity when the child or consent screen does not succeed. Finally one DeviceDetailFragment
 * is placed in frame_container under FRAG_TAG.
 */
package com.huawei.hicontacts.meetime.detail

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import com.huawei.base.appmgr.IAppContract
import com.huawei.base.utils.LogUtils
import com.huawei.contacts.dialpadfeature.dialpad.hwsdk.AnimUtilReflection
import com.huawei.contacts.standardlib.log.Log
import com.huawei.contacts.standardlib.util.ContactsThreadPool
import com.huawei.contacts.standardlib.util.HelpUtils
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity
import com.huawei.hicontacts.R
import com.huawei.hicontacts.activities.RequestPermissionsActivity
import com.huawei.hicontacts.base.BaseActivity
import com.huawei.hicontacts.faform.FaParameters
import com.huawei.hicontacts.meetime.model.SmartDevice
import com.huawei.hicontacts.utils.CommonMethods
import com.huawei.hicontacts.utils.CommonNotchMethods
import com.huawei.hicontacts.utils.CommonUtilMethods
import com.huawei.hicontacts.utils.Constants
import com.huawei.contacts.dialpadfeature.dialpad.util.ImmersionUtils
import com.huawei.hicontacts.utils.IntentHelper
import com.huawei.hicontacts.utils.PrivacyUtils
import com.huawei.meetime.common.utils.MainPageUtils
import com.huawei.meetime.hms.HmsManager
import com.huawei.meetime.login.LoginUtils
import com.huawei.meetime.util.CaasUtil
import com.huawei.meetime.util.SharedPreferencesUtils
import com.huawei.pluginresources.LanguageInstallHelper
import java.lang.ref.WeakReference
import org.json.JSONException
import org.json.JSONObject

/**
 * SmartDevice詳細界面Activity
 */
open class DeviceDetailActivity : BaseActivity() {
    /**
     * Created while the activity is being constructed on the main thread, so the no-argument
     * Handler binds to the main looper. Messages sent from a pool thread are therefore handled
     * there.
     */
    private val mHandler = ActivityHandler(this)
    private var mDevice: SmartDevice? = null
    private var mDeviceDetailFragment: DeviceDetailFragment? = null
    /**
     * True when either dialer extra is set. It is used only for the split-screen decision in
     * createDeviceDetailFragment.
     */
    private var mIsFromDialer = false
    private val mFaParams = FaParameters()
    /**
     * Copied from mFaParams in parseIntent. It selects the touch-blocking check, the source of the
     * device id in onCreate, the home navigation on back, and finishing in onStop.
     */
    private var mIsFromFa = false
    /**
     * Set by onActivityResult, checkChildAndPipl or onPiplChecked. onResume reads it to restore
     * touch.
     */
    private var isCheckPipl = false // 是否已校验pipl,校验后恢复触摸
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Because && binds tighter than ||, any result for CHILD_REQUEST_CODE finishes the
        // activity, while PIPL_REQUEST_CODE finishes it only on RESULT_CANCELED.
        if (requestCode == CHILD_REQUEST_CODE || requestCode == PIPL_REQUEST_CODE && resultCode == Activity.RESULT_CANCELED) {
            Log.info(TAG, "child account or pipl cancel, finish")
            finish()
        }
        // RESULT_OK only sets the flag here. Touch is cleared when onResume runs after the consent
        // screen returns.
        if (requestCode == PIPL_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            isCheckPipl = true
        }
    }

    override fun onBackPressed() {
        // The default back handling runs first. In the parameter launch mode the activity is then
        // finished explicitly and the home screen is opened.
        super.onBackPressed()
        if (mIsFromFa) {
            Log.info(TAG, "onBackPressed finish")
            HelpUtils.finishActivitySafely(this)
            CommonMethods.goToLaunchHome(this)
        }

        val animReflection = AnimUtilReflection(this)
        // Applies transition type 2 through AnimUtilReflection after every back press, in either
        // launch mode.
        animReflection.overrideTransition(2)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Refreshes plugin language resources before the base class handles the new configuration.
        LanguageInstallHelper.updateResources(this)
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When this returns true, the activity finishes before the intent is read or any layout is
        // set.
        if (RequestPermissionsActivity.startPermissionActivity(this, true)) {
            Log.info(TAG, "Finish current activity when denied.")
            HelpUtils.finishActivitySafely(this)
            return
        }

        /* 启动引导时不能使用当前功能，跳转主界面 */
        if (CaasUtil.isStartGuidance(this)) {
            Log.info(TAG, "The hiCall has not logged in.")
            MainPageUtils.goToMainActivity(this, IAppContract.TabsType.CALLS.index)
            HelpUtils.finishActivitySafely(this)
            return
        }

        // 解析Intent
        parseIntent(intent)

        // FA模式下校验儿童账号和pipl
        if (mIsFromFa) {
            // 校验完成前不响应触摸
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            // Touch stays blocked from here until the check passes and FLAG_NOT_TOUCHABLE is
            // cleared.
            checkChildAndPipl()
        }
        // 得到整个对象
        mDevice = IntentHelper.getParcelableExtra(intent,
            "extra_device_information",
            SmartDevice::class.java)
        // Without a SmartDevice extra, a device id must be found instead. With one, the id checks
        // are skipped entirely.
        if (mDevice == null) {
            // 得到设备ID
            var sn: String? = null
            if (mIsFromFa) {
                // 如果是FA模式，则通过mFaParams来取得设备ID
                sn = mFaParams.comId
            } else {
                // 通过intent获取设备ID
                sn = IntentHelper.getStringExtra(intent, "extra_deviceComId")
            }

            // FA模式下将设备ID放进intent中
            if (mIsFromFa && !sn.isNullOrEmpty()) {
                // Copies the parameter id into the intent under both extra keys. The non-parameter
                // path reads extra_deviceComId from the intent directly.
                intent.putExtra("extra_deviceComId", sn)
                intent.putExtra("EXTRA_CALL_LOG_NUMBER", sn)
            }
            // Example: a launch with neither a device extra nor a non-empty id finishes here,
            // before any layout is set.
            if (sn.isNullOrEmpty()) {
                Log.warn(TAG, "device is null")
                HelpUtils.finishActivitySafely(this)
                return
            }
        }
        // Read before setContentView. On an unfolded screen or a tablet the fullscreen flag is
        // left as it is.
        val isUnfoldedScreen = CommonUtilMethods.isUnfoldedState(this)
        setContentView(R.layout.device_detail_activity)
        // 平板模式下，全屏失效问题
        if (!isUnfoldedScreen && !Constants.IS_TABLET) {
            setActivityFullScreenIfNeeded(this)
        }

        // 设置全面屏
        CommonNotchMethods.setActivityUseNotchScreen(this)
        // 隐藏虚拟按键
        ImmersionUtils.makeNavBarImmersive(this, true)
        // 设置状态栏颜色
        CommonNotchMethods.change91Statusbar(
            this,
            CommonNotchMethods.isLightTheme(this),
            android.R.color.transparent)
        val fragmentManager = getSupportFragmentManager()
        val isFromDialpad = IntentHelper.getBooleanExtra(intent,
            "INTENT_FROM_DIALER",
            false)
        val isFromContactsDialpad =
            IntentHelper.getBooleanExtra(intent, INTENT_KEY_IS_FROM_DIALPAD, false)
        // Either the dialer extra or the contacts dialpad extra counts as coming from the dialer.
        mIsFromDialer = isFromDialpad || isFromContactsDialpad
        // After recreation the fragment manager restores the fragment under FRAG_TAG, so it is
        // looked up rather than added a second time. A missing or differently typed fragment is
        // created again.
        if (savedInstanceState == null) {
            // 创建显示的Fragment
            createDeviceDetailFragment(fragmentManager)
        } else {
            // Fragment已创建则直接复用，为空时重新创建
            val frag = fragmentManager.findFragmentByTag(FRAG_TAG)
            mDeviceDetailFragment = frag as? DeviceDetailFragment
            if (mDeviceDetailFragment == null) {
                createDeviceDetailFragment(fragmentManager)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A check that passed before this point re-enables touch here; a later asynchronous pass
        // re-enables it on the main thread itself.
        if (isCheckPipl) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }

    override fun onStop() {
        super.onStop()
        // In the parameter launch mode the screen does not outlive the foreground: any stop
        // finishes it.
        if (mIsFromFa) {
            HelpUtils.finishActivitySafely(this)
        }
    }

    /**
     * 创建Device Detail Fragment并显示
     */
    private fun createDeviceDetailFragment(fm: FragmentManager) {
        val currentOrientation = this.resources.configuration.orientation
        // True only when the screen is landscape, calcIfNeedSplitScreen agrees and the screen was
        // opened from the dialer. For example, portrait gives false regardless of the other two
        // conditions.
        var isSplitScreen = (currentOrientation == Configuration.ORIENTATION_LANDSCAPE)
            .takeIf {
                CommonUtilMethods.calcIfNeedSplitScreen(this) && it && mIsFromDialer
            } ?: false

        mDeviceDetailFragment = DeviceDetailFragment()
        if (isSplitScreen) {
            // In split screen the toolbar container is hidden. The ?.let skips this if the layout
            // has no such view.
            findViewById<View>(R.id.toolbar_container_layout)?.let {
                it.visibility = View.GONE
            }
        }
        val transaction = fm.beginTransaction()
        // replace, not add, so any fragment already in frame_container is removed first.
        transaction.replace(R.id.frame_container, mDeviceDetailFragment!!, FRAG_TAG)
        transaction.commit()
    }

    /**
     * 解析当前Intent
     * @param intent 需要解析的intent
     */
    private fun parseIntent(intent: Intent?) {
        // Without an intent or a non-empty params string, mFaParams keeps its defaults and
        // mIsFromFa stays false.
        intent ?: return
        val params = IntentHelper.getStringExtra(intent, FA_PARAMS)
        if (TextUtils.isEmpty(params)) {
            return
        }
        try {
            // Missing keys take the opt* defaults. The launch mode is turned on only when
            // fromWhere equals fromFa.
            val jsonParams = JSONObject(params)
            mFaParams.formId = jsonParams.optLong(FA_FORM_ID)
            mFaParams.contactId = jsonParams.optLong(FA_CONTACT_ID)
            mFaParams.comId = jsonParams.optString(FA_COM_ID)
            mFaParams.setIsFromFa(jsonParams.optString("fromWhere") == "fromFa")
            mIsFromFa = mFaParams.isFromFa
        } catch (e: JSONException) {
            // A malformed string is only logged. Fields assigned before the failure keep their new
            // values.
            LogUtils.error(TAG, "json exception, parse intent failed")
        } catch (e: NumberFormatException) {
            LogUtils.error(TAG, "json exception, parse intent failed")
        }
    }

    /**
     * Set full screen if needed
     *
     * @param activity current activity
     */
    private fun setActivityFullScreenIfNeeded(activity: Activity) {
        // Landscape adds FLAG_FULLSCREEN and portrait clears it, so the flag follows the
        // orientation at creation time.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    private fun checkChildAndPipl() {
        // Stored consent, or a region other than 1, passes at once. Touch is then restored by
        // onResume.
        var isPiplStatus = SharedPreferencesUtils.getPiplStatus(this)
        if (isPiplStatus || LoginUtils.getRegion() != 1) {
            isCheckPipl = true
            return
        }

        // A child account recorded in preferences goes to the child screen. Whatever that screen
        // returns, onActivityResult finishes this activity.
        if (SharedPreferencesUtils.isChildAccount(this)) {
            Log.info(TAG, "account is child")
            PrivacyUtils.startChildActivity(this, Intent(), CHILD_REQUEST_CODE)
            return
        }

        val activity = this
        // Error code 1 finishes the activity, and 4022 leads to the child screen as above. Any
        // other code re-reads the stored consent. From this callback the UI is touched only
        // through onPiplChecked or mHandler.
        HmsManager.getInstance().getHmsInfo { errorCode: Int, entity: ParcelHmsInfoEntity?, data: Intent? ->
            Log.info(TAG, "errorCode: $errorCode")
            if (errorCode == 1) {
                Log.warn(TAG, "Hms call back is failed")
                activity.finish()
                return@getHmsInfo
            }

            if (errorCode == 4022) {
                Log.info(TAG, "account is child")
                PrivacyUtils.startChildActivity(activity, Intent(), CHILD_REQUEST_CODE)
                return@getHmsInfo
            }
            isPiplStatus = SharedPreferencesUtils.getPiplStatus(activity)
            if (isPiplStatus) {
                activity.onPiplChecked()
            } else {
                // Without stored consent, the database is read on a pool thread. A refusal posts
                // MSG_PIPL_DISAGREED so the consent screen is started from the main thread.
                ContactsThreadPool.getInstance().execute(
                    Runnable {
                        val isPiplAgreedFromDb =
                            PrivacyUtils.getPiplAgreedFromDatabase(activity)
                        Log.info(TAG, "pipl agreed: $isPiplAgreedFromDb")
                        if (!isPiplAgreedFromDb) {
                            activity.mHandler.sendEmptyMessage(MSG_PIPL_DISAGREED)
                        } else {
                            activity.onPiplChecked()
                        }
                    })
            }
        }
    }

    private fun onPiplChecked() {
        // Posted to the UI thread because one caller runs on a pool thread, and window flags must
        // be changed on the UI thread.
        runOnUiThread {
            isCheckPipl = true
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }

    class ActivityHandler(activity: DeviceDetailActivity) : Handler() {
        /**
         * Holds the activity weakly so a pending message does not keep it alive. A message that
         * arrives after the activity is collected is dropped.
         */
        private val ref: WeakReference<DeviceDetailActivity> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = ref.get()
            if (activity != null) {
                when (msg.what) {
                    MSG_PIPL_DISAGREED -> {
                        // The consent screen's result comes back with PIPL_REQUEST_CODE in
                        // onActivityResult.
                        PrivacyUtils.startPiplActivity(activity, Intent(), PIPL_REQUEST_CODE)
                    }
                    else -> {}
                }
            }
        }
    }

    class TranslucentDeviceDetailActivity : DeviceDetailActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            // Requested before super.onCreate, which calls setContentView, because window features
            // must be requested before content is added.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            super.onCreate(savedInstanceState);
            // Runs after the base onCreate, even when that returned early and finished the
            // activity.
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    companion object {
        private const val TAG = "DeviceDetailActivity"

        /**
         * 当前Fragment的Tag
         */
        private const val FRAG_TAG = "ContactInfoFragment"

        /**
         * 是否从联系人拨号盘进入的标志字段
         */
        private const val INTENT_KEY_IS_FROM_DIALPAD = "intent_key_is_from_contacts_dialpad"

        /**
         * 默认的设备识别
         */
        private const val DEFAULT_IDENTITY = "1"
        /**
         * Request codes matched in onActivityResult to tell the consent and child screens apart.
         */
        private const val PIPL_REQUEST_CODE = 2
        private const val CHILD_REQUEST_CODE = 1

        /**
         * FA参数字段
         */
        private const val FA_PARAMS = "params"
        private const val FA_CONTACT_ID = "faContactId"
        private const val FA_COM_ID = "device_com_id"
        private const val FA_FORM_ID = "faFormId"
        private const val FA_FLAGS = "flag"
        private const val FA_URI = "uri"
        /**
         * Message code sent from the pool thread in checkChildAndPipl and handled by
         * ActivityHandler.
         */
        private const val MSG_PIPL_DISAGREED = 1000
    }
}
