/*
 * Loads recent calls from the system call log through a LoaderManager cursor loader, filtered to
 * the subscription components from CallLogDetailHelper and, when the feature is supported, to two
 * meetime_call_type values, sorted by the default order and capped at 200 rows. Each row is parsed
 * into a RecentCall with its ContactInfo, and rows sharing a merge key are folded into one entry
 * until 12 distinct entries exist. The result is pushed to a RecentCallAdapter once a RecyclerView
 * is attached through loadRecyclerView, and registered LoadListeners are told before a loader is
 * created and after data is handed to the view. Two observers registered in the constructor
 * restart the loader whenever the calls or contacts database changes, until destroy removes them.
 */
package com.huawei.hicontacts.meetime.recent;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.contacts.dialpadfeature.dialpad.format.FormatUtils;
import com.huawei.contacts.dialpadfeature.dialpad.numbermark.NumberMarkInfo;
import com.huawei.contacts.dialpadfeature.dialpad.util.MultiUsersUtils;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontactlib.utils.LanguageUtil;
import com.huawei.hicontacts.calllog.CallLogDetailHelper;
import com.huawei.hicontacts.calllog.CallLogQuery;
import com.huawei.hicontacts.calllog.ContactInfo;
import com.huawei.hicontacts.numbermark.NumberMarkUtil;
import com.huawei.hicontacts.utils.CaasUtils;
import com.huawei.hicontacts.utils.EmuiFeatureManager;
import com.huawei.hicontacts.utils.HiCallUtils;
import com.huawei.hicontacts.utils.UriUtils;
import com.huawei.meetime.platformapi.contact.observerproxy.BaseObserver;
import com.huawei.meetime.platformapi.contact.observerproxy.ObserverMgrProxyApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * load hiCall recent call log, hiCall call log observer
 */
public class RecentCallsLoader implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Also returned by getTag so the inner observer classes log under the same tag.
     */
    private static final String TAG = RecentCallsLoader.class.getSimpleName();

    private static final String CHINA_COUNTRY_ISO = "CN";

    /**
     * Position handleData rewinds the cursor to, so the next pass of moveToNext starts again at
     * the first row.
     */
    private static final int INVALID_POS = -1;

    /**
     * Appended as an SQL limit to the sort order, so the query never returns more than this many
     * rows.
     */
    private static final int MAX_RECENT_CALL_QUERY_LIMIT = 200;

    /**
     * Cap on merged entries, not on rows: rows that merge into an existing entry do not count
     * toward it.
     */
    private static final int MAX_RECENT_CALL_COUNTS = 12;

    private static final int DEFAULT_STRING_SIZE = 16;

    private static final int DEFAULT_SIZE = 8;

    private HiCallLogObserver mHiCallLogObserver;

    private HiContactsObserver mHiContactsObserver;

    private Handler mHandler;

    private RecentCallAdapter mRecentCallAdapter;

    private RecyclerView mRecyclerView;

    /**
     * Replaced wholesale by each non-null load; stays empty until the first load, so hasData is
     * false before then.
     */
    private List<RecentCall> mRecentCalls;

    private Context mContext;

    /**
     * Notified in insertion order; the same listener added twice is notified twice.
     */
    private ArrayList<LoadListener> mListeners;

    /**
     * Cleared by destroy, after which startLoading only logs an error.
     */
    private Fragment mFragment;

    /**
     * constructor
     *
     * @param fragment fromFragment
     * @param handler handler
     */
    public RecentCallsLoader(@NonNull Fragment fragment, Handler handler) {
        mListeners = new ArrayList<>(DEFAULT_SIZE);
        mRecentCalls = new ArrayList<>(DEFAULT_SIZE);
        // Fragment and context are set before registerObserver, because an observer callback
        // reloads through startLoading, which reads mFragment.
        mFragment = fragment;
        mContext = fragment.getContext();
        mHandler = handler;
        // Observers are live from construction onward, so each instance must be destroyed to
        // remove its listeners.
        registerObserver();
    }

    /**
     * Shared entry point for both observers; behaves the same as load.
     */
    public static void reload(RecentCallsLoader loader) {
        loader.startLoading();
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * verify if data exist
     *
     * @return boolean
     */
    public boolean hasData() {
        // True only after a non-null load produced at least one merged entry.
        return mRecentCalls.size() > 0;
    }

    /**
     * is RecyclerView loaded
     *
     * @return boolean
     */
    public boolean isRecyclerAdded() {
        // Both are set only by loadRecyclerView, so this is false until a view has been attached.
        return mRecentCallAdapter != null && mRecyclerView != null;
    }

    /**
     * attach the recycler view and show the loaded calls in it
     *
     * @param recyclerView recyclerView
     */
    public void loadRecyclerView(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
        // Creates a fresh adapter on every call, so attaching again replaces the previous adapter;
        // the calls already loaded are then shown at once instead of waiting for the next load.
        initRecycler();
        loadDataToView();
    }

    /**
     * start to load from db
     */
    public void load() {
        startLoading();
    }

    /**
     * unregister all observers and release references
     */
    public void destroy() {
        // Observers are removed first so no change notification can trigger a reload after the
        // references below are cleared.
        unregisterObserver();
        mFragment = null;
        mContext = null;
        mHandler = null;
    }

    /**
     * add listen event in loader
     *
     * @param listener listener
     */
    public void addListener(LoadListener listener) {
        // Null listeners are rejected so the notification loops in onCreateLoader and
        // loadDataToView need no null checks.
        if (listener != null) {
            mListeners.add(listener);
        } else {
            Log.error(TAG, "listener is null");
        }
    }

    /**
     * create the call log cursor loader
     *
     * @param id id
     * @param cursorLoaderLoader cursorLoaderLoader
     * @return CursorLoader
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle cursorLoaderLoader) {
        // The loader is fully configured before listeners hear beforeLoad; restartLoader calls
        // this for every load, so beforeLoad fires once per load.
        CursorLoader loader = new CursorLoader(mContext);
        configureLoader(loader);
        // before loading time
        int listenerSize = this.mListeners.size();
        for (int i = 0; i < listenerSize; i++) {
            this.mListeners.get(i).beforeLoad();
        }
        return loader;
    }

    /**
     * called when loading finished
     *
     * @param loader loader
     * @param data data
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        Log.debug(TAG, "onLoadFinished: load");
        handleData(data);
    }

    /**
     * loader reset callback
     *
     * @param loader loader
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // do nothing
    }

    /**
     * start the call log updater of the adapter
     */
    public void startCallLogUpdater() {
        // The adapter is null until loadRecyclerView runs, so calls made earlier do nothing.
        if (mRecentCallAdapter != null) {
            mRecentCallAdapter.startCallLogUpdater();
        }
    }

    /**
     * stop the call log updater of the adapter
     */
    public void stopCallLogUpdater() {
        if (mRecentCallAdapter != null) {
            mRecentCallAdapter.stopCallLogUpdater();
        }
    }

    private void configureLoader(CursorLoader loader) {
        configureUri(loader);
        configureProjection(loader);
        configureSelection(loader);
        configureSortOrder(loader);
    }

    private void configureProjection(CursorLoader loader) {
        loader.setProjection(CallLogQuery.getProjection(mContext));
    }

    private void configureSelection(CursorLoader loader) {
        // With the feature on, the result reads "(subscription_component_name in ...) AND
        // (meetime_call_type = 1 OR meetime_call_type = 2)"; Locale.ROOT keeps the digits ASCII
        // under any default locale.
        String selection = "(subscription_component_name in "
                + CallLogDetailHelper.getHicallComponents() + ")";
        if (EmuiFeatureManager.isSupportMeetimeCallTypeFeature(mContext)) {
            selection = selection + String.format(Locale.ROOT, " AND ("
                    + "meetime_call_type = %d"
                        + " OR "
                        + "meetime_call_type = %d" + ")",
                    1,
                    2);
        }
        loader.setSelection(selection);
    }

    private void configureSortOrder(CursorLoader loader) {
        StringBuilder orderSql = new StringBuilder(DEFAULT_STRING_SIZE);
        // The limit rides on the sort order string, giving for example the default order followed
        // by " limit 200", so the newest 200 rows are returned.
        orderSql.append(CallLog.Calls.DEFAULT_SORT_ORDER);
        orderSql.append(" limit ");
        orderSql.append(MAX_RECENT_CALL_QUERY_LIMIT);
        loader.setSortOrder(orderSql.toString());
    }

    private void configureUri(CursorLoader loader) {
        loader.setUri(CallLog.Calls.CONTENT_URI);
    }

    private ContactInfo getContactInfoFromCallLog(Cursor cursor,
            HiCallUtils.RecentCallParam param) {
        ContactInfo info = new ContactInfo();

        // Column indexes match the projection from CallLogQuery set in configureProjection;
        // changing that projection shifts every index read here and in parseCall.
        info.cachedLookUpUriString = cursor.getString(10);
        info.lookupUri = UriUtils.parseUriOrNull(info.cachedLookUpUriString);

        info.name = CursorHelperKt.getStringSafely(cursor, 7, "");
        info.type = CursorHelperKt.getIntSafely(cursor, 8, 2);
        info.label = cursor.getString(9);

        info.cachedMatchedNumber = cursor.getString(11);
        String postDialDigits = cursor.getString(CallLogQuery.POST_DIAL_DIGITS);
        // A cached matched number wins; otherwise the row number is joined with its post-dial
        // digits, e.g. "123" and ",45" give "123,45", and a null number leaves just the post-dial
        // digits.
        if (TextUtils.isEmpty(info.cachedMatchedNumber)) {
            String realNumber = param.getNumber();
            if (realNumber == null) {
                info.number = postDialDigits;
            } else {
                info.number = realNumber + postDialDigits;
            }
        } else {
            info.number = info.cachedMatchedNumber;
        }
        info.normalizedNumber = cursor.getString(12);
        info.photoId = CursorHelperKt.getLongSafely(cursor,
                13, -1L);
        info.photoUri = null; // We do not cache the photo URI.

        info.formattedNumber = cursor.getString(14);
        info.geoLocation = cursor.getString(6);
        // isNew is true when column 15 reads 0, which is also the default used when it cannot be
        // read.
        info.isNew = (CursorHelperKt.getIntSafely(cursor, 15, 0) == 0);

        // Looked up by name because the column may be absent from the projection; -1 means absent
        // and the device type stays null.
        int hicallDeviceTypeIndex = cursor.getColumnIndex("data4");
        String hicallDeviceType = null;
        if (hicallDeviceTypeIndex != -1) {
            hicallDeviceType = CursorHelperKt
                    .getStringSafely(cursor, hicallDeviceTypeIndex, "");
        }
        // A device entry is added only when the row has a non-empty com id; its type comes from
        // the feature value in column 19.
        if (!TextUtils.isEmpty(param.getComId())) {
            long callFeature = CursorHelperKt
                    .getLongSafely(cursor, 19, 0L);
            info.addHiCallDevice(null, hicallDeviceType, param.getComId(),
                    CaasUtils.getDeviceTypeByFeature(callFeature));
        }

        info.setData1(cursor.getString(CallLogQuery.getData1ColumnIndex()));
        info.setCallId(CursorHelperKt.getLongSafely(cursor,
                0, -1L));

        info.setOutgoingNum(getOutgoingNumFromCursor(cursor));

        info.setHwAccountId(getHwAccountIdFromCursor(cursor));
        return info;
    }

    private String getHwAccountIdFromCursor(Cursor cursor) {
        // Same optional-column pattern as the device type; an empty string is returned instead of
        // null so callers need no null check.
        int hwAccountIdIndex = cursor.getColumnIndex("hw_account_id");
        String hwMsisdn = "";
        if (hwAccountIdIndex != -1) {
            hwMsisdn = CursorHelperKt.getStringSafely(cursor, hwAccountIdIndex, "");
        }
        return hwMsisdn == null ? "" : hwMsisdn;
    }

    private String getMergeIdentifyString(RecentCall recentCall) {
        // Example: a non-private device with com id "abc" and feature 5 gives state 5 & 1 = 1 and
        // key "abc1"; a private device uses the lookup URI string when present, otherwise the com
        // id, plus the same state digit, so only calls with the same low feature bit merge.
        long callFeature = recentCall.getCallFeature();
        boolean isPrivateCall = HiCallUtils.Companion
                .isDevicePrivate(CaasUtils.getDeviceTypeByFeature(callFeature));
        long callState = callFeature & 1L;
        if (!isPrivateCall) {
            return recentCall.getDeviceComId() + callState;
        }
        String identify = recentCall.getDeviceComId();
        ContactInfo info = recentCall.getCallLogInfo();
        if (info != null && info.lookupUri != null) {
            identify = info.lookupUri.toString();
        }
        return identify + callState;
    }

    private String getNumberMark(final Cursor cursor, final String number) {
        // Number mark is only checked when the feature is enabled for the owner user.
        if (!EmuiFeatureManager.isNumberMarkFeatureEnabled()
                || !MultiUsersUtils.isCurrentUserOwner()) {
            return "";
        }

        // A stored value of 1 becomes the boolean flag passed last to NumberMarkInfo.
        int wasMarkType = CursorHelperKt
                .getIntSafely(cursor, CallLogQuery.getIsCloudMarkColumnIndex(), 0);
        NumberMarkInfo info = new NumberMarkInfo(number,
                cursor.getString(CallLogQuery.getMarkContentColumnIndex()),
                cursor.getString(CallLogQuery.getMarkTypeColumnIndex()),
                CursorHelperKt.getIntSafely(cursor, CallLogQuery.getMarkCountColumnIndex(), 0),
                wasMarkType == 1);

        // Only brand marks with a non-empty label are returned; any other mark yields "", so
        // parseCall goes on to the device-name fallback.
        String desc = NumberMarkUtil.getMarkLabel(mFragment.getContext(), info)
                .orElse(null);
        if (info.isBrandInfo() && !TextUtils.isEmpty(desc)) {
            return desc;
        }
        return "";
    }

    private String getOutgoingNumFromCursor(Cursor cursor) {
        // Absent or null column gives "", matching how parseCall fills the outgoing number.
        int outgoingNumIndex = cursor.getColumnIndex("meetime_default_number");
        String outgoingNum = "";
        if (outgoingNumIndex != -1) {
            outgoingNum = CursorHelperKt
                    .getStringSafely(cursor, outgoingNumIndex, "");
        }
        return outgoingNum == null ? "" : outgoingNum;
    }

    private void handleData(Cursor cursor) {
        // Maps each merge key to the first RecentCall seen; since rows arrive newest first, the
        // kept entry is the newest and later duplicates only add their com id and number to it.
        Map<String, RecentCall> recentCallMap = new HashMap<>(DEFAULT_SIZE);
        try {
            // A null cursor clears the adapter but leaves mRecentCalls untouched and notifies no
            // listener.
            if (cursor == null) {
                if (mRecentCallAdapter != null) {
                    mRecentCallAdapter.setData(null);
                }
            } else {
                List<RecentCall> recentCallList = new ArrayList<>(DEFAULT_SIZE);
                while (cursor.moveToNext()) {
                    RecentCall newRecentCall = parseCall(cursor);
                    // Merge calls with the same identify string.
                    String mergeIdentify = getMergeIdentifyString(newRecentCall);
                    RecentCall originalRecentCall = recentCallMap.get(mergeIdentify);
                    if (originalRecentCall != null) {
                        originalRecentCall.addDeviceComId(newRecentCall.getDeviceComId());
                        originalRecentCall.addPhoneNumber(newRecentCall.getNumber());
                    } else {
                        recentCallMap.put(mergeIdentify, newRecentCall);
                        recentCallList.add(newRecentCall);
                    }
                    // Checked after every row, so the loop stops as soon as the twelfth distinct
                    // entry is added and later rows that would merge into existing entries are
                    // never read.
                    if (recentCallList.size() >= MAX_RECENT_CALL_COUNTS) {
                        break;
                    }
                }
                // The list is swapped rather than mutated, so the adapter receives a new list on
                // each load.
                mRecentCalls = recentCallList;
                loadDataToView();
            }
        } finally {
            // Move to -1 position of cursor no matter where it returns.
            if (cursor != null) {
                // Rewinding here means a redelivered cursor is read from its first row; without it
                // the loop would start past the rows already read and parse nothing or only the
                // remainder.
                cursor.moveToPosition(INVALID_POS);
            }
        }
    }

    private void initRecycler() {
        mRecentCallAdapter = new RecentCallAdapter(mFragment);
        mRecyclerView.setAdapter(mRecentCallAdapter);
    }

    private void loadDataToView() {
        // When no view is attached, the error is logged but listeners are still told the current
        // count below.
        if (mRecentCallAdapter == null || mRecyclerView == null) {
            Log.error(TAG, "handleData: data is empty");
        } else {
            mRecentCallAdapter.setData(mRecentCalls);
            mRecentCallAdapter.notifyDataSetChanged();
        }
        // listeners after loading
        int size = mListeners.size();
        for (int i = 0; i < size; i++) {
            mListeners.get(i).afterLoad(mRecentCalls.size());
        }
    }

    private RecentCall parseCall(Cursor cursor) {
        // Column 7 is the cached name and column 1 the number; an empty name is first replaced by
        // a brand number mark label, which may itself be empty.
        String name = cursor.getString(7);
        String number = cursor.getString(1);
        if (TextUtils.isEmpty(name)) {
            name = getNumberMark(cursor, number);
        }
        String countryIso = CursorHelperKt.getStringSafely(cursor,
                5, "");
        String hicallDeviceComId = "";
        int hicallDeviceComIdIndex = cursor.getColumnIndex("hicall_device_com_id");
        if (hicallDeviceComIdIndex != -1) {
            hicallDeviceComId = cursor.getString(hicallDeviceComIdIndex);
        }
        // Read as an int and widened to long, then mapped to a device type that decides whether
        // the device is private.
        long callFeature = CursorHelperKt
                .getIntSafely(cursor, 19, 0);
        // if this device is private device, we do not use device name
        boolean isPrivateCall = HiCallUtils.Companion
                .isDevicePrivate(CaasUtils.getDeviceTypeByFeature(callFeature));
        // Only non-private devices fall back to a name built from the number; in RTL layouts the
        // number is forced left-to-right before it is embedded.
        if (!isPrivateCall && TextUtils.isEmpty(name)) {
            String displayNumber = number;
            if (LanguageUtil.isLayoutRTL()) {
                displayNumber = FormatUtils.forceLeftToRight(number);
            }
            name = HiCallUtils.Companion
                    .getContactsDeviceName(mContext, displayNumber,
                    CaasUtils.getDeviceTypeByFeature(callFeature));
        }

        HiCallUtils.RecentCallParam param;
        // The outgoing number is "" both when the column is absent and when it reads null.
        int outgoingIndex = cursor.getColumnIndex("meetime_default_number");
        if (outgoingIndex != -1) {
            String outgoingNumber = CursorHelperKt
                    .getStringSafely(cursor, outgoingIndex, "");
            if (outgoingNumber == null) {
                outgoingNumber = "";
            }
            param = new HiCallUtils.RecentCallParam(name,
                    number, countryIso, hicallDeviceComId, outgoingNumber);
        } else {
            param = new HiCallUtils.RecentCallParam(name, number, countryIso, hicallDeviceComId, "");
        }

        // Name, number and device come from param, and the ContactInfo is read from the same
        // cursor row.
        return new RecentCall(param, callFeature, getContactInfoFromCallLog(cursor, param));
    }

    private void registerObserver() {
        mHiCallLogObserver = new HiCallLogObserver();
        mHiContactsObserver = new HiContactsObserver();
        ObserverMgrProxyApi.create().addCallsDbChangeListener(mHiCallLogObserver);
        ObserverMgrProxyApi.create().addContactsDbChangeListener(mHiContactsObserver);
    }

    private void startLoading() {
        // restartLoader discards any running load for this id and starts a new one with this
        // object as callbacks; nothing happens while the fragment is detached or after destroy.
        if (mFragment != null && mFragment.isAdded()) {
            LoaderManager.getInstance(mFragment)
                    .restartLoader(10006, null, this);
        } else {
            Log.error(TAG, "startLoading: fragment is null or not added");
        }
    }

    private void unregisterObserver() {
        ObserverMgrProxyApi.create().removeCallsDbChangeListener(mHiCallLogObserver);
        ObserverMgrProxyApi.create().removeContactsDbChangeListener(mHiContactsObserver);
    }

    /**
     * Any calls database change, whatever selfChange says, triggers a full reload.
     */
    public class HiCallLogObserver implements BaseObserver {
        @Override
        public void onChange(boolean selfChange) {
            Log.debug(RecentCallsLoader.getTag(), "HiCallLogObserver Call log changed.");
            RecentCallsLoader.reload(RecentCallsLoader.this);
        }
    }

    /**
     * Contacts database changes likewise rerun the whole call log query.
     */
    public class HiContactsObserver implements BaseObserver {
        @Override
        public void onChange(boolean selfChange) {
            Log.debug(RecentCallsLoader.getTag(), "HiContactsObserver Call log changed.");
            RecentCallsLoader.reload(RecentCallsLoader.this);
        }
    }

    /**
     * beforeLoad is called from onCreateLoader; afterLoad receives the number of merged entries
     * each time loadDataToView runs.
     */
    public interface LoadListener {
        /**
         * use this to do something before loader thread is working
         */
        void beforeLoad();

        /**
         * use this to do something after loader thread finished
         *
         * @param count count
         */
        void afterLoad(int count);
    }
}
