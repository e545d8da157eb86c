/*
 * Keeps one shared object bound to a remote ISwitchNetworkService and forwards the audio switch
 * setting to it. init stores the context and binds. updateAudioSwitchStatus saves the status to
 * shared preferences first, then sends it. If no connection exists yet, the update is marked
 * pending in mRefresh and mIsCallScreen and a bind is started. onServiceConnected then rereads the
 * saved status and resends it. unbindSwitchNetworkService releases the binding and clears the
 * context, so later binds do nothing until init is called again.
 */
package com.huawei.meetime.util.linkturbo

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import com.huawei.base.utils.LogUtils
import com.huawei.hicaas.aidl.netopt.ISwitchNetworkService
import com.huawei.meetime.util.ApkChannelUtil
import com.huawei.meetime.util.SharedPreferencesUtils

class LinkTurboSwitchUtil {
    private val TAG = "LinkTurboSwitchUtil"

    private val PARAM_CLS = "com.huawei.hicaas.hicall.nativeadapter.netoptimizer.SwitchNetworkService"

    private val INTENT_ACTION = "com.huawei.hwvoipservice.ISwitchNetworkService"
    private var mContext: Context? = null
    private var mIsCallScreen  = false
    private var mSwitchNetworkService: ISwitchNetworkService? = null

    private var mRefresh = false

    fun init(context: Context) {
        mContext = context
        bindSwitchNetworkService()
    }

    private fun bindSwitchNetworkService() {
        // Which package hosts the service depends on the channel check, and both the package and
        // the component use the chosen name.
        val packageName: String = if (ApkChannelUtil.isMeeTimeCassEnable()) {
            "com.huawei.meetime"
        } else {
            "com.huawei.hwvoipservice"
        }

        val intent = Intent()
        intent.action = INTENT_ACTION
        intent.setPackage(packageName)
        intent.component = ComponentName(packageName, PARAM_CLS)
        // With a null context the safe call skips binding, and the logged result is null.
        val bindResult = mContext?.bindService(intent, myServiceConnection, Context.BIND_AUTO_CREATE)
        LogUtils.info(TAG, "bind voip service result " + bindResult + ", packageName is " + packageName)
    }

    private val myServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            mSwitchNetworkService = ISwitchNetworkService.Stub.asInterface(service)
            LogUtils.info("LinkTurbo Bind Success $mSwitchNetworkService")
            // Only the pending flag is stored, not the boolean from the deferred call. The value
            // is reread from preferences, where updateAudioSwitchStatus wrote it before sending,
            // and 1 there means STATUS_OPEN.
            if (mRefresh) {
                val audioStatus = SharedPreferencesUtils.getInt(
                    mContext,
                    KEY_HI_CALL_AUDIO_SWITCH
                )
                updateVoipServiceAudioStatus(audioStatus == 1, mIsCallScreen)
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // Clearing the reference makes the next update take the pending-and-rebind path.
            mSwitchNetworkService = null
        }
    }

    private fun updateVoipServiceAudioStatus(isAudioSwitch: Boolean, isCallScreen: Boolean) {
        LogUtils.info(TAG, "notify casskit  audio switch status $isAudioSwitch is call screen $isCallScreen")
        // While disconnected, the call-screen flag is kept for the resend after connection and a
        // new bind is requested.
        if (mSwitchNetworkService == null) {
            mRefresh = true
            mIsCallScreen = isCallScreen
            bindSwitchNetworkService()
            return
        }
        try {
            if (mSwitchNetworkService != null) {
                mSwitchNetworkService!!.setNetOptimizerOn(0, isAudioSwitch, isCallScreen)
            }
            // The pending flag clears only after a successful remote call. A RemoteException
            // leaves it unchanged, so a later connection resends the stored status.
            mRefresh = false
        } catch (e: RemoteException) {
            LogUtils.info(TAG, "notify casskit failed throw exception")
        }
    }

    fun unbindSwitchNetworkService() {
        if (mContext != null) {
            mContext!!.unbindService(myServiceConnection)
        }
        mContext = null
    }

    fun updateAudioSwitchStatus(context: Context, isChecked: Boolean, isCallScreen: Boolean) {
        // The status is stored before it is sent, because the reconnect path reads it back from
        // preferences.
        val status: Int = if (isChecked) STATUS_OPEN else STATUS_CLOSE
        SharedPreferencesUtils.put(context, KEY_HI_CALL_AUDIO_SWITCH, status)
        updateVoipServiceAudioStatus(isChecked, isCallScreen)
    }

    companion object {
        const val KEY_HI_CALL_AUDIO_SWITCH = "key_hi_call_audio_switch"
        const val STATUS_CLOSE = 0
        const val STATUS_OPEN = 1
        const val FLAG_AUDIO = 0

        /**
         * The instance comes from SingletonHolder, so getInstance returns the same object every
         * time and its binding state is shared process-wide.
         */
        private val instance: LinkTurboSwitchUtil = SingletonHolder.getInstance()
        fun getInstance(): LinkTurboSwitchUtil {
            return instance
        }
    }

    object SingletonHolder {
        private val instance = LinkTurboSwitchUtil()
        fun getInstance(): LinkTurboSwitchUtil {
            return instance
        }
    }
}
