/*
 * Decides whether HiCall capability is supported and caches the answer in companion state, binding
 * to an external VoIP service only when the answer is not already known. init either marks support
 * at once (lower EMUI SDK or China region) or reads a region value saved earlier in settings, and
 * refresh repeats the settings check before binding. Binding is posted to the main looper; on
 * connection the query runs on ContactsThreadPool, a positive answer is saved through
 * SettingsValueApi, the listener is called once, and the service is unbound. terminate unbinds and
 * clears the cache so a later refresh queries again.
 */
package com.huawei.contacts.standardlib.hicall

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.RemoteException
import android.provider.Settings

import com.huawei.contacts.standardlib.StandardAbilityManager
import com.huawei.contacts.standardlib.log.Log
import com.huawei.contacts.standardlib.util.ContactsThreadPool
import com.huawei.hwvoipservice.IHwVoipManager
import com.huawei.meetime.vendor.api.system.SettingsValueApi
import com.huawei.meetime.vendor.constant.BuildConstant

class HiCallCapabilityServiceUtils {

    companion object{
        const val ACTION_BIND_HWVOIP_HICALL_CAPABILITY_SERVICE = "com.huawei.hwvoipservice.IHwVoipManager"

        const val PACKAGE_NAME_HWVOIP_SERVICE = "com.huawei.hwvoipservice"

        const val CLASS_NAME_HWVOIP_HICALL_CAPABILITY_SERVICE = "com.huawei.hwvoipservice.HiCallService"
        private const val TAG = "HiCallCapabilityServiceUtils"

        /**
         * Value stored in settings to record a supported region; reads compare against it and
         * treat the default 0 as unsupported.
         */
        private const val WAS_HICALL_SUPPORTED_REGION_VALUE = 1

        private var mContext:Context? = null

        private var mHwVoipManager: IHwVoipManager? = null

        /**
         * Null means not yet determined; refresh skips work only when this is true, so a cached
         * false still lets it query again.
         */
        private var mHiCallSupportedStatusCache: Boolean? = null

        /**
         * Limits the listener callback to the first positive result after startup or after
         * terminate.
         */
        private var mHasRefreshed = false

        /**
         * Holds the return value of bindService and guards both rebinding and unbinding.
         */
        private var mIsBound = false

        private val mainHandlerLock = Any()

        private var mMainHandler: Handler? = null

        private var mListener: Listener? = null

        /**
         * The same Runnable instance is posted on every bind request.
         */
        private  var mRunnable = Runnable {  /* bind HiCallCapabilityService. */
            runBindService() }

        private val mHiCallCapabilityServiceConnection: ServiceConnection =
                object : ServiceConnection {
                    override fun onServiceConnected(className: ComponentName, service: IBinder) {
                        mHwVoipManager = IHwVoipManager.Stub.asInterface(service)// 获取服务对应的 AIDL
                        Log.info(TAG, "hiCallCapabilityServiceConnection connected.")
                        // The query is handed to the thread pool rather than run in this callback.
                        refreshCache()
                    }

                    override fun onServiceDisconnected(className: ComponentName) {
                        Log.info(TAG, "hiCallCapabilityServiceConnection disconnected.")
                        // Unbinding here clears mIsBound, so a later refresh binds again instead
                        // of reusing a dead connection.
                        unbindHiCallCapabilityService()
                    }
                }

        /**
         * mIsBound is set only when the posted runnable runs, not when the request is posted.
         */
        private fun bindHiCallCapabilityService() {
            if (mContext == null || mIsBound) {
                return
            }
            synchronized(mainHandlerLock) {
                if (mMainHandler == null) {
                    // Without a main looper the handler stays null, nothing is posted and no bind
                    // happens; the next call tries to create the handler again.
                    mMainHandler = if (mContext != null && mContext?.mainLooper != null) Handler(mContext!!.mainLooper) else null
                }
                mMainHandler?.post(mRunnable)
            }
        }
        private fun runBindService(){
            if(mContext == null) return
            Log.info(TAG, "bind service.")
            val intent = Intent(ACTION_BIND_HWVOIP_HICALL_CAPABILITY_SERVICE)
            intent.setPackage(PACKAGE_NAME_HWVOIP_SERVICE)
            try {
                if (mContext != null) {
                    // A false return, such as when no matching service resolves, leaves mIsBound
                    // false and the connection callbacks never run, so the cache stays unchanged.
                    mIsBound = mContext?.bindService(
                            intent, mHiCallCapabilityServiceConnection, Context.BIND_AUTO_CREATE) ?: false
                    Log.info(TAG, "bind service result:$mIsBound.")
                }
            } catch (e: IllegalArgumentException) {
                Log.error(TAG, "bind service fail, IllegalArgumentException.")
            } catch (e: IllegalStateException) {
                Log.error(TAG, "bind service fail, IllegalStateException.")
            } catch (e: SecurityException) {
                Log.error(TAG, "bind service fail, SecurityException.")
            }
        }

        /**
         * Returns false both when no service is connected and on RemoteException, so failures look
         * the same as an unsupported region.
         */
        private fun isInHiCallSupportedRegion(): Boolean {
            try {
                val manager = mHwVoipManager
                if (manager != null) {
                    return manager.isSupportHiCallCapability
                } else {
                    Log.warn(TAG, "HwVoipManager is null.")
                }
            } catch (e: RemoteException) {
                Log.error(TAG, "isSupportHiCallCapability RemoteException.")
            }
            return false
        }

        private fun refreshCache() {
            ContactsThreadPool.getInstance().execute(Runnable { refreshCacheOnPool() })
        }

        private fun refreshCacheOnPool() {
            if (isInHiCallSupportedRegion()) {
                // Saved so later init or refresh calls can answer from settings without binding;
                // the returned success is only logged.
                setHiCallSupportedRegion()
                mHiCallSupportedStatusCache = true
                if (!mHasRefreshed) {
                    mListener?.callBack()
                    mHasRefreshed = true
                }
            } else {
                mHiCallSupportedStatusCache = false
            }
            Log.info(TAG, "refreshCache mHiCallSupportedStatusCache:$mHiCallSupportedStatusCache")
            // Runs after every query, positive or not, so each refresh that misses the cache binds
            // anew.
            unbindHiCallCapabilityService()
        }

        private fun setHiCallSupportedRegion(): Boolean {
            val isSaveSupportRegionSuccess: Boolean = mContext?.let {
                SettingsValueApi.create()
                        .saveSupportRegion(
                                it,
                                WAS_HICALL_SUPPORTED_REGION_VALUE)
            } ?: false
            if (!isSaveSupportRegionSuccess) {
                Log.error(TAG, "set HiCall supported region fail!")
            }
            return isSaveSupportRegionSuccess
        }

        private fun unbindHiCallCapabilityService() {
            if (!mIsBound) {
                return
            }
            Log.info(TAG, "unbind service.")
            try {
                val context = mContext
                if (context != null) {
                    // The manager and bound flag are cleared only when unbindService does not
                    // throw; after an exception both keep their values.
                    context.unbindService(mHiCallCapabilityServiceConnection)
                    mHwVoipManager = null
                    mIsBound = false
                }
            } catch (e: IllegalArgumentException) {
                Log.error(TAG, "unbindService IllegalArgumentException.")
            } catch (e: RuntimeException) {
                Log.error(TAG, "unbindService RuntimeException.")
            }
        }

        /**
         * Returns false when no context is stored, because the run block is skipped, or when the
         * setting is missing or differs from 1.
         */
        private fun wasHiCallSupportedRegion(): Boolean {

            try {
                mContext?.run {
                    return SettingsValueApi.create()
                            .getSupportRegion(this, 0) == WAS_HICALL_SUPPORTED_REGION_VALUE
                }
            } catch (e: Settings.SettingNotFoundException) {
                Log.info(TAG, "HiCallSupportedStatus not found.")
            }
            return false
        }

        val hiCallSupportedStatusCache: Boolean?
            get() = mHiCallSupportedStatusCache

        /**
         * On SDK 23 or later outside China the context is stored and the cache is set only from
         * saved settings, otherwise left null; on other devices support is assumed and no context
         * is stored.
         */
        fun init(context: Context) {
            if (BuildConstant.VERSION_EMUI_SDK_INT >= 23
                    && !StandardAbilityManager.isChinaArea) {
                mContext = context

                /** The supported region may already have been saved in settings */
                if (wasHiCallSupportedRegion()) {
                    Log.info(TAG, "was HiCall supported region.")
                    mHiCallSupportedStatusCache = true
                }
            } else {
                mHiCallSupportedStatusCache = true
                Log.info(TAG, "init, HiCall supported.")
            }
        }

        /**
         * Order matters: a cached true ends at once, then a saved region ends without binding;
         * only then is the listener replaced and the query either reused over an existing binding
         * or started by binding.
         */
        fun refresh(context: Context, listener: Listener?) {
            if (mHiCallSupportedStatusCache == true) {
                Log.info(TAG, "HiCall supported status has been initialized.")
                return
            }

            /** The supported region may already have been saved in settings */
            if (wasHiCallSupportedRegion()) {
                Log.info(TAG, "refresh, was HiCall supported region.")
                mHiCallSupportedStatusCache = true
                return
            }

            // Keeps a context stored by init or an earlier refresh rather than replacing it.
            if (mContext == null) {
                mContext = context
            }
            mListener = listener
            if (mIsBound) {
                refreshCache()
            } else {
                bindHiCallCapabilityService()
            }
        }

        /**
         * When no context was ever stored, such as after init took the assumed-support branch,
         * this returns early and the cached true remains.
         */
        fun terminate() {
            if (mContext == null) {
                return
            }
            unbindHiCallCapabilityService()
            mHiCallSupportedStatusCache = null
            mHasRefreshed = false
        }
    }

    /**
     * Invoked from the thread pool, not the main thread, after the first positive query result.
     */
    interface Listener {
        fun callBack()
    }


}
