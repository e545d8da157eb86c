/*
 * Looks up remote device information for a list of phone numbers through the CaaS register
 * service, then either passes the results to a callback or writes them to the database. start()
 * first narrows the number list. If nothing is left, it reports an empty result and skips the
 * remote call; otherwise it hands the args to the base class. query() waits for the service with
 * delayed retries on a background thread shared by every instance. It then sends numbers in
 * batches of 50, and each batch's response arrives on its own IHwResponseCallback.
 */
package com.huawei.hicontacts.meetime.devicemanager

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.os.RemoteException
import com.huawei.contacts.standardlib.log.Log
import com.huawei.hicaas.CaasServicePoolAdapter
import com.huawei.hicaas.aidl.ICaasRegisterService
import com.huawei.hicaas.aidl.IHwResponseCallback
import com.huawei.hicaas.aidl.model.ParcelGetRemoteDevInfoEntityV3
import com.huawei.hicaas.aidl.model.ParcelRemoteDevInfoEntityV3
import com.huawei.hicontactlib.utils.PermissionsUtil
import com.huawei.hicontacts.HiContactsApp
import com.huawei.hicontacts.meetime.casskit.QueryTypeEnum
import com.huawei.hicontacts.utils.BundleHelper
import com.huawei.base.utils.MoreStrings
import com.huawei.meetime.contacts.PhoneNumberUtil
import java.util.Arrays

class RemoteDeviceQuerier : QueryBase {
    /**
     * Null or -1 means no contact; only a real id lets start() clear stale card data when no
     * number is left.
     */
    private val mContactId: Long?

    private var mQueryType: QueryTypeEnum? = QueryTypeEnum.PHONENUMBER

    /**
     * Replaced in place by constructPhoneNumberList(), so query() sees only the narrowed list.
     */
    private var mPhoneNumberList: List<String>

    /**
     * Matched to mPhoneNumberList by index; it is used only when both lists have the same size.
     */
    private var mCapabilityVersionList: MutableList<String>

    /**
     * Stored versions per number, filled batch by batch and cleared at the start of each query().
     * Because batches add to it, the database save for a later batch also sees entries from
     * earlier batches.
     */
    val mNumbersWithHiCallVersion = mutableMapOf<String, Int>()

    /**
     * 查询到远端数据后，写入数据库
     */
    val mDatabaseOperator = DatabaseOperator.getInstance(mContext)

    /**
     * When set, results go here and the success path skips the database write; when null, results
     * are saved instead.
     */
    var mQueryCallback: QueryCallback? = null

    /**
     * Turned off by cancelRefreshPhoto() and passed to each database save made after that.
     */
    private var mNeedRefreshPhoto: Boolean = true

    //重连次数
    private var mRetryCount: Int = 0

    /**
     * Every instance shares the companion's single thread, which is started on first use.
     */
    private val mHandlerThread: HandlerThread = sHandlerThread

    private val mBackgroundHandler: Handler

    constructor(context: Context, mContactId: Long?, phoneNumberList: List<String>)
        : super(context) {
        this.mContactId = mContactId
        mCapabilityVersionList = mutableListOf<String>()
        mPhoneNumberList = phoneNumberList
        // Locking the shared thread stops two instances built at once from both calling start(),
        // which throws on a thread that is already started.
        synchronized(mHandlerThread) {
            if (mHandlerThread.state == Thread.State.NEW) {
                mHandlerThread.start()
            }
        }
        mBackgroundHandler = MyHandler(mHandlerThread.looper)
    }

    /**
     * An empty bundle means query() reads the scenario as -1.
     */
    fun start() {
        val args = Bundle()
        start(args)
    }

    override fun start(args: Bundle) {
        constructPhoneNumberList()
        Log.info(TAG, "start,query phone, size = " + mPhoneNumberList.size)
        // The list is checked after narrowing, so a list made only of blank, duplicate or
        // already-current numbers also ends here.
        if (mPhoneNumberList.isEmpty()) {
            Log.info(TAG, "start,phoneNumberList is empty")
            if ((mContactId != null && mContactId != -1L) &&
                    PermissionsUtil.hasContactsPermissions(HiContactsApp.getContext())) {
                // 清除联系人名片数据
                mDatabaseOperator.cleanContactHicallData(mContactId!!)
            }
            if (mQueryCallback != null) {
                mQueryCallback!!.onQueryComplete(emptyList())
            }
            return
        }
        super.start(args)
    }

    /**
     * Used for callback-driven queries. It delegates with contact id -1, so an empty list never
     * clears contact data.
     */
    constructor(
        context: Context,
        phoneNumberList: MutableList<String>,
        queryType: QueryTypeEnum,
        queryCallback: QueryCallback
    ) : this(context, -1, phoneNumberList) {
        mQueryCallback = queryCallback
        mQueryType = queryType
        mPhoneNumberList = phoneNumberList
    }

    /**
     * Used for pushed capability versions matched by index to the numbers.
     */
    constructor(context: Context, phoneNumberList: List<String>, capabilityVersionList: List<String>)
        : this(context, -1, phoneNumberList) {
        mCapabilityVersionList = capabilityVersionList as MutableList<String>
    }

    /**
     * Picks one of three narrowing modes: hashes, pushed versions, or plain numbers.
     */
    private fun constructPhoneNumberList() {
        // Hashes are only trimmed of blanks and duplicates and are never formatted as numbers.
        if (mQueryType == QueryTypeEnum.PHONEHASH) {
            mPhoneNumberList = mPhoneNumberList.filter { !it.isBlank() }.distinct()
            Log.info(TAG, "constructPhoneNumberList: phone hash, size = " + mPhoneNumberList.size)
        } else if (mCapabilityVersionList.isNotEmpty() && mCapabilityVersionList.size == mPhoneNumberList.size) {
            val numbersWithHiCallVersionInDatabase = mutableMapOf<String, Int>()
            numbersWithHiCallVersionInDatabase.putAll(mDatabaseOperator.getHiCallVersionForNumbers(mPhoneNumberList.toHashSet()))
            val queryPhoneNumberList = mutableListOf<String>()
            for (index in mPhoneNumberList.indices) {
                // An unparsable version stays 0, which forces the number into the query.
                var capabilityVersion: Int = 0
                try {
                    capabilityVersion = mCapabilityVersionList[index].toInt()
                } catch (e: NumberFormatException) {
                    Log.error(TAG, "constructPhoneNumberList capablity version is invalid")
                }
                val hiCallVersionInDatabase: Int? = numbersWithHiCallVersionInDatabase[mPhoneNumberList[index]]
                //若接收到的能力版本和数据库中的能力版本不一致，则将电话号码加入查询列表
                if (capabilityVersion == 0 || hiCallVersionInDatabase == null || capabilityVersion != hiCallVersionInDatabase) {
                    queryPhoneNumberList.add(mPhoneNumberList[index])
                }
            }
            mPhoneNumberList = queryPhoneNumberList
            Log.info(TAG, "constructPhoneNumberList: query for push, size = " + queryPhoneNumberList.size)
        } else {
            // Plain mode formats each number, then drops blanks and duplicates, so "+1 555" and
            // "1555" can collapse to one entry if they format the same.
            val formattedNumberList = mPhoneNumberList.map {
                PhoneNumberUtil.formatNumberCustom(mContext, it)
            }
            mPhoneNumberList = formattedNumberList.filter {
                !it!!.isBlank()
            }.distinct()
            Log.info(TAG, "constructPhoneNumberList: one contact or strange number query, size = "
                + mPhoneNumberList.size)
        }
    }

    /**
     * Handles one batch: it merges stored versions into the shared map, derives a version array
     * for the batch, logs masked numbers and sends the request.
     */
    private fun queryRemoteDeviceInfo(triggeredScenario: Short, numberList: List<String>) {
        // 找出每个电话号码在数据库中的hiCallVersion
        mNumbersWithHiCallVersion.putAll(mDatabaseOperator.getHiCallDefaultVersionForNumbers(numberList.toHashSet()))
        val comVersionList = mDatabaseOperator.getHiCallVersionByOrder(numberList, mNumbersWithHiCallVersion)
        for (phoneNumber in numberList) {
            Log.info(TAG, "queryRemoteDeviceInfo number:" + MoreStrings.maskPhoneNumber(phoneNumber))
        }
        // A null version list is sent as a null array.
        queryRemoteDeviceInfoInternal(numberList, comVersionList?.toIntArray(), triggeredScenario)
    }

    private fun queryRemoteDeviceInfoInternal(
        numberList: List<String>,
        comVersions: IntArray?,
        triggeredScenario: Short) {

        // Tries one rebind; if the service is still missing, the caller gets an empty list and no
        // request is sent.
        var caasRegisterService: ICaasRegisterService? = CaasServicePoolAdapter.getInstance().registerService
        // 服务为空时重新绑定服务
        if (caasRegisterService == null) {
            CaasServicePoolAdapter.getInstance().bindService()
            caasRegisterService = CaasServicePoolAdapter.getInstance().registerService
            if (caasRegisterService == null) {
                Log.error(TAG, "queryRemoteDeviceInfoInternal: getRemoteDeviceInfo " +
                    "fail for caasRegisterService is null")
                if (mQueryCallback != null) {
                    mQueryCallback!!.onQueryComplete(emptyList())
                }
                return
            }
        }
        val parcelGetRemoteDevInfoEntityV3 = ParcelGetRemoteDevInfoEntityV3()
        parcelGetRemoteDevInfoEntityV3.setPhoneNumbers(numberList)
        parcelGetRemoteDevInfoEntityV3.setComVersions(comVersions)
        parcelGetRemoteDevInfoEntityV3.setQueryType(mQueryType?.getName())
        parcelGetRemoteDevInfoEntityV3.setTriggeredScenario(triggeredScenario)
        Log.info(TAG, "queryRemoteDeviceInfoInternal, comVersions:" +
            Arrays.toString(parcelGetRemoteDevInfoEntityV3.getComVersions()) + ";")
        Log.info(TAG, "queryRemoteDeviceInfoInternal, queryType:" +
            parcelGetRemoteDevInfoEntityV3.getQueryType() + ";")

        // The service may deliver one request's results over several callbacks, so they are
        // collected here across calls.
        val receivedEntityList = mutableListOf<ParcelRemoteDevInfoEntityV3>()
        val callback: IHwResponseCallback.Stub = object : IHwResponseCallback.Stub() {
            override fun onRequestCallback(resultCode: Int, message: String?, extra: Bundle?) {
                if (resultCode == 0) {
                    if (extra != null) {
                        receivedEntityList.addAll(
                            BundleHelper.getParcelableArrayListFromRemote(extra, ParcelRemoteDevInfoEntityV3::class.java))
                    }

                    // If the total is 120 and the first callback brings 50, it returns and waits;
                    // the third callback, bringing the count to 120, goes on. A missing total
                    // reads as 0, so the first callback is treated as complete.
                    val totalNum = BundleHelper.getSafeInt(extra, PARCEL_TOTAL_NUM, 0)
                    if (totalNum != 0 && totalNum != receivedEntityList.size) {
                        return
                    }

                    if (totalNum != 0) {
                        Log.info(TAG, "id:${System.identityHashCode(extra)}" +
                            "resultCode:$resultCode" +
                            "dataReceived:${receivedEntityList.size}")
                    }
                    // For a completed total the whole collected list is passed; with total 0 every
                    // successful callback passes what has been collected so far.
                    onRequestSuccess(resultCode, message, receivedEntityList)
                } else {
                    onRequestFailure(resultCode)
                }
            }

            private fun onRequestSuccess(resultCode: Int, message: String?, remoteDevInfoList: List<ParcelRemoteDevInfoEntityV3>?) {
                val deviceInfoList = remoteDevInfoList ?: emptyList()
                if (mQueryCallback == null) {
                    // Saves this batch's numbers even when the list is empty, so saving can
                    // reflect that no device was found.
                    mDatabaseOperator.saveToDatabaseForSingleQuery(numberList, deviceInfoList, mNumbersWithHiCallVersion, mNeedRefreshPhoto)
                }
                if (mQueryCallback != null) {
                    mQueryCallback!!.onQueryComplete(deviceInfoList)
                }
            }

            // Any non-zero result code reports an empty list to the callback.
            private fun onRequestFailure(resultCode: Int) {
                // 远端查询后的结果返回空列表
                if (mQueryCallback != null) {
                    mQueryCallback!!.onQueryComplete(emptyList())
                }
                Log.error(TAG, "RemoteDeviceQueryCallback.onRequestFailure, resultCode:$resultCode")
            }
        }

        // A RemoteException is reported as an empty list, the same as a failed result.
        try {
            // 批量查询
            caasRegisterService!!.getRemoteDeviceInfo(parcelGetRemoteDevInfoEntityV3, callback)
        } catch (e: RemoteException) {
            Log.error(TAG, "queryRemoteDeviceInfoInternal getRemoteDeviceInfo fail for remote exception")
            // 远端查询后的结果返回空列表
            if (mQueryCallback != null) {
                mQueryCallback!!.onQueryComplete(emptyList())
            }
        }
    }

    /**
     * Affects only saves that happen after this call.
     */
    fun cancelRefreshPhoto() {
        mNeedRefreshPhoto = false;
    }

    /**
     * Runs on the shared thread and retries query() when the service was not ready.
     */
    @SuppressLint("HandlerLeak")
    internal inner class MyHandler(looper: Looper) : Handler(looper) {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MSG_RETRY_INIT_VOIP -> {
                    // Trace: the first query plus three retries each find no service, and the
                    // fourth delayed message (about 2000 ms in) sends null. The count is reset so
                    // a later query starts fresh.
                    if (mRetryCount >= MAX_RETRY_COUNT) {
                        // 重试次数达到最大重试次数，发送null
                        Log.info(TAG, "retry failed, send null to client")
                        if (mQueryCallback != null) {
                            mQueryCallback!!.onQueryComplete(null)
                        }
                        // 重置初始重连次数
                        mRetryCount = 0
                        return
                    }
                    mRetryCount++
                    Log.info(TAG, "caas service init retry count " + mRetryCount)
                    // The bundle given to the failed query(), so the retry keeps the same
                    // scenario.
                    var args = msg.obj
                    if (args is Bundle) {
                        query(args)
                    }
                }
                else -> {
                }
            }
        }
    }

    override fun query(args: Bundle) {
        Log.info(TAG, "queryRemoteDevice")
        val caasRegisterService = CaasServicePoolAdapter.getInstance().registerService
        // 查询前判断服务是否初始化完成,未完成,500毫秒后重试
        if (caasRegisterService == null) {
            Log.info(TAG, "caas service not ready, will retry after ${DELAY_TIME} ms")
            // 只保留一条延时消息
            if (mBackgroundHandler.hasMessages(MSG_RETRY_INIT_VOIP)) {
                mBackgroundHandler.removeMessages(MSG_RETRY_INIT_VOIP)
            }
            val msg = Message()
            msg.what = MSG_RETRY_INIT_VOIP
            msg.obj = args
            mBackgroundHandler.sendMessageDelayed(msg, DELAY_TIME)
            return
        }
        // 初始化成功
        mRetryCount = 0

        // -1 when the bundle has no scenario.
        val triggeredScenario: Short = BundleHelper.getShortSafely(args, "extra_query_scenario", (-1).toShort())
        mNumbersWithHiCallVersion.clear()
        // 每次最多查询50个号码
        var needQueryNumberList = mPhoneNumberList
        // Example: 120 numbers go as batches of 50, 50 and then 20; the batches are subList views
        // of the narrowed list.
        while (needQueryNumberList.size > 50) {
            val numberListIn = needQueryNumberList.subList(0, 50)
            needQueryNumberList = needQueryNumberList.subList(
                50, needQueryNumberList.size)
            queryRemoteDeviceInfo(triggeredScenario, numberListIn)
        }
        if (needQueryNumberList.isNotEmpty()) {
            queryRemoteDeviceInfo(triggeredScenario, needQueryNumberList)
        }
    }

    /**
     * Null means the service never became ready after retries; an empty list means failure or no
     * result.
     */
    interface QueryCallback {
        fun onQueryComplete(deviceInfoList: List<ParcelRemoteDevInfoEntityV3>?)
    }

    companion object {
        private const val TAG = "RemoteDeviceQuerier"

        private val sHandlerThread: HandlerThread = HandlerThread("RemoteDeviceQuery")

        /**
         * Bundle key for how many entities a response will deliver in total.
         */
        private const val PARCEL_TOTAL_NUM = "parcel_total_num"

        private const val MSG_RETRY_INIT_VOIP = 0

        /**
         * Counts retries after the first attempt.
         */
        private const val MAX_RETRY_COUNT = 3

        /**
         * Delay in milliseconds before each retry.
         */
        private const val DELAY_TIME = 500L
    }
}
