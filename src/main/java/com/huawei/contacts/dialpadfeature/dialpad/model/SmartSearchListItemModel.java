/*
 * Turns one row of a dialpad smart-search cursor into a typed result. fillDataByCursor reads the
 * lookup column and the features column, records one of three result types, and fills the
 * yellow-page, contact or call-log model for that type; callers then read it through the matching
 * getter. Phone numbers of every kind pass through getChinaFormatNumberIfPossible, which stores
 * formatted numbers in a static cache shared by all instances. Yellow-page rows may trigger a
 * second provider query that refines alias and lookup. Call-log rows resolve a geocoded location
 * with fallbacks.
 */
package com.huawei.contacts.dialpadfeature.dialpad.model;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.dialpadfeature.dialpad.cspcommon.util.SearchContract;
import com.huawei.contacts.dialpadfeature.dialpad.cspcommon.util.SmartDialType;
import com.huawei.contacts.dialpadfeature.dialpad.emergencycall.EmergencyCallGeoCodeHelper;
import com.huawei.contacts.dialpadfeature.dialpad.hwsearch.HwSearchCursor;
import com.huawei.contacts.dialpadfeature.dialpad.util.CaasUtils;
import com.huawei.hicontacts.utils.EmuiFeatureManager;
import com.huawei.hicontacts.utils.ExpirableCache;
import com.huawei.contacts.dialpadfeature.dialpad.util.NumberLocationCache;
import com.huawei.contacts.dialpadfeature.dialpad.util.PhoneCapabilityTester;
import com.huawei.contacts.dialpadfeature.dialpad.util.QueryUtil;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.hicall.YellowPageMeetimeUtil;
import com.huawei.hicontacts.utils.CloseUtils;
import com.huawei.contacts.standardlib.util.DbUtils;
import com.huawei.hicontactlib.utils.CommonContactsUtils;

public class SmartSearchListItemModel implements ISmartSearchListItemModel {
    /**
     * Up to 3000 raw numbers keep their formatted form. The cache is static, so every model,
     * including every call-log item built as a subclass, shares it.
     */
    private static final int CHINA_FORMAT_NUMBER_CACHE_SIZE = 3000;

    /**
     * Created lazily by the first constructor call, so any instance method can rely on it already
     * existing.
     */
    private static ExpirableCache<String, String> sChinaFormatNumberCache;

    /**
     * A single fillDataByCursor call fills only one of these three data fields. The others stay
     * null unless an earlier call on the same instance filled them.
     */
    private CallLogSmartSearchData  mCallLogData;
    private ContactsSmartSearchData mContactsData;
    private int                     mResultType;
    private YellowPageSmartSearchData mYellowpageData;

    public SmartSearchListItemModel() {
        this.mYellowpageData = null;
        this.mContactsData   = null;
        this.mCallLogData    = null;

        if (sChinaFormatNumberCache == null) {
            sChinaFormatNumberCache = ExpirableCache.create(CHINA_FORMAT_NUMBER_CACHE_SIZE);
        }
    }

    private void fillContactsDataByCursor(Cursor cursor, int callFeature, Context context) {
        if (cursor == null || context == null) {
            return;
        }
        mContactsData = new ContactsSmartSearchData(callFeature);
        String name = cursor.getString(1);
        String number = cursor.getString(5);
        // An empty or null name shows the missing_name resource instead, so a filled contact item
        // always has a display name.
        mContactsData.setName(TextUtils.isEmpty(name) ? context.getResources().getString(R.string.missing_name) : name);
        mContactsData.setNumber(getChinaFormatNumberIfPossible(number));
        mContactsData.setPhoneNumberType(CursorHelperKt.getIntSafely(cursor, 6, 2));
        mContactsData.setPhoneNumberCustomLabel(cursor.getString(7));
        mContactsData.setPrimary(CursorHelperKt.getIntSafely(cursor, 15, 0));
        mContactsData.setCompany(cursor.getString(13));
        // Match type comes only from an HwSearchCursor on a provider that supports it. Otherwise
        // the model keeps 0.
        if (QueryUtil.isProviderSupportHwSeniorSearch() && (cursor instanceof HwSearchCursor)) {
            mContactsData.setMatchType(((HwSearchCursor) cursor).getMatchType());
        }
        mContactsData.setKey(cursor.getString(2));
        mContactsData.setContactId(cursor.getLong(10));
        mContactsData.setLookupKey(cursor.getString(11));
        mContactsData.setNormalizedNumebr(cursor.getString(14));
        mContactsData.setRecentTag(CursorHelperKt.getIntSafely(cursor, 16, 0));
        mContactsData.setIsSupportHiCall(CursorHelperKt.getIntSafely(cursor, 9, 0) == 1);
        mContactsData.setOutgoingNum(CursorHelperKt.getStringSafely(cursor,
                cursor.getColumnIndex("meetime_default_number"), ""));
        String deviceComId = cursor.getString(cursor.getColumnIndex("device_com_id"));
        mContactsData.setDeviceComId(deviceComId);
    }

    private void fillYellowPageDataByCursor(Cursor cursor, int callFeature) {
        if (cursor == null) {
            return;
        }
        mYellowpageData = new YellowPageSmartSearchData(callFeature);
        mYellowpageData.setName(cursor.getString(1));
        String number = cursor.getString(2);
        mYellowpageData.setNumber(getChinaFormatNumberIfPossible(number));
        mYellowpageData.setLookup(cursor.getString(10));
        if (QueryUtil.isProviderSupportHwSeniorSearch() && (cursor instanceof HwSearchCursor)) {
            mYellowpageData.setMatchType(((HwSearchCursor) cursor).getMatchType());
        }
        // Column 13 gives the device type, with 0 as the fallback. The same value drives the
        // follow-up emergency-call query.
        int deviceType = CursorHelperKt.getIntSafely(cursor, 13, 0);
        mYellowpageData.setDeviceType(deviceType);
        // Alias handling and the follow-up query run only when the alias_name column exists at an
        // index above 0. Android's getColumnIndex returns -1 for an absent column.
        if (cursor.getColumnIndex("alias_name") > 0) {
            mYellowpageData.setAliasName(CursorHelperKt.getStringSafely(cursor, 15, ""));
            // Must run after mYellowpageData is assigned above, because updateEmergencyCallInfo
            // writes alias and lookup into it. It receives the raw number, not the formatted one.
            updateEmergencyCallInfo(deviceType, number);
        }
    }

    private int getCallsFeaturesValue(Cursor cursor) {
        // A missing features column yields 0, so rows from sources without that column are treated
        // as having no feature bits set.
        int featuresIndex = cursor.getColumnIndex("features");
        return featuresIndex >= 0 ? CursorHelperKt.getIntSafely(cursor, featuresIndex, 0) : 0;
    }

    /**
     * Re-queries the yellow-page provider for the number, filtered by the current emergency
     * geocode and the device type, and overwrites alias and lookup with what it finds. It returns
     * early when YellowPageMeetimeUtil rejects the number or the query returns no cursor.
     */
    private void updateEmergencyCallInfo(int deviceType, String number) {
        if (!YellowPageMeetimeUtil.isYellowPageMeetime(true, deviceType, number)) {
            return;
        }
        Uri contentUri = SearchContract.YellowPageSearch.CONTENT_FILTER_URI;
        Uri.Builder builder = Uri.withAppendedPath(contentUri, Uri.encode(number)).buildUpon();
        builder.appendQueryParameter("search_type", "search_yellowpage");
        String geocode = EmergencyCallGeoCodeHelper.getInstance().getGeoCode();
        builder.appendQueryParameter("pattern_type", "geocode");
        builder.appendQueryParameter("pattern", geocode);
        builder.appendQueryParameter("device_type", String.valueOf(deviceType));
        Context context = AppHolder.getInstance().getContext();
        // Copies the projection into a fresh array, so the query receives its own array rather
        // than the one returned by getSmartDialYellowpageProjection.
        int projectionLength = SmartDialType.getSmartDialYellowpageProjection(context).length;
        String[] projection = new String[projectionLength];
        System.arraycopy(SmartDialType.getSmartDialYellowpageProjection(context),
                0, projection, 0, projectionLength);
        DbUtils.QueryParam queryParam = new DbUtils.QueryParam(builder.build(), projection,
                null, null, "name COLLATE LOCALIZED");
        Cursor cursor = DbUtils.query("TAG", "loadYellowPages",
                context.getContentResolver(), queryParam).orElse(null);
        if (cursor == null) {
            return;
        }
        // Each row overwrites the previous values, so with several matches the last row in
        // localized name order wins. No matches leave the values set by
        // fillYellowPageDataByCursor.
        while (cursor.moveToNext()) {
            mYellowpageData.setAliasName(CursorHelperKt.getStringSafely(cursor, 15, ""));
            mYellowpageData.setLookup(cursor.getString(10));
        }
        CloseUtils.closeQuietly(cursor);
    }

    public void fillCallLogDataByCursor(Cursor cursor, int callFeature, Context context) {
        if (cursor == null) {
            return;
        }
        mCallLogData = new CallLogSmartSearchData(callFeature);
        mCallLogData.setName(cursor.getString(8));
        String number = cursor.getString(1);
        // The stored number is formatted, but the geocode lookup below still uses the raw number.
        mCallLogData.setNumber(getChinaFormatNumberIfPossible(number));
        mCallLogData.setNumPresention(CursorHelperKt.getIntSafely(cursor, 11, 1));
        mCallLogData.setNormalizedNumebr(cursor.getString(12));
        mCallLogData.setFormattedNumber(cursor.getString(9));
        // The current time and 0 are passed as fallbacks for date and duration, so on this path
        // the constructor's -1 values are replaced.
        mCallLogData.setDate(CursorHelperKt.getLongSafely(cursor, 2, System.currentTimeMillis()));
        mCallLogData.setDuration(CursorHelperKt.getLongSafely(cursor, 3, 0));
        mCallLogData.setCountryIso(cursor.getString(5));
        mCallLogData.setGeoCodedLocation(getGeoCodedLocation(cursor.getString(7), number, context));
        mCallLogData.setCallType(CursorHelperKt.getIntSafely(cursor, 4, 1));
        mCallLogData.setCallogId(cursor.getInt(0));
        // Mark columns are read only when the mark count column index lies within the cursor's
        // column count. Otherwise all four mark fields keep their defaults: null, null, false and
        // 0.
        if (SmartDialType.getMarkCountColumnIndex() < cursor.getColumnCount()) {
            mCallLogData.setMarkType(cursor.getString(SmartDialType.getMarkTypeColumnIndex()));
            mCallLogData.setMarkContent(cursor.getString(SmartDialType.getMarkContentColumnIndex()));
            int cloudMark = CursorHelperKt.getIntSafely(cursor, SmartDialType.getIsCloudMarkColumnIndex(), 0);
            mCallLogData.setCloudMark(cloudMark == 1);
            mCallLogData.setMarkCount(CursorHelperKt.getIntSafely(cursor, SmartDialType.getMarkCountColumnIndex(), 0));
        }
        int deviceType = CaasUtils.getDeviceTypeByFeature(callFeature);
        mCallLogData.setDeviceType(deviceType);
        // Bit 0x1000000 in the features value replaces the mapped device type with 15 and reads
        // the alias from column 14. For example, features 0x1000001 sets it and 0x1 does not.
        boolean isOtherDevice = (callFeature & 0x1000000) == 0x1000000;
        if (isOtherDevice) {
            mCallLogData.setDeviceType(15);
            String aliasName = cursor.getString(14);
            mCallLogData.setAliasName(aliasName);
        }
        mCallLogData.setDeviceComId(CursorHelperKt.getStringSafely(cursor,
                cursor.getColumnIndex("hicall_device_com_id"), ""));
        mCallLogData.setOutgoingNum(CursorHelperKt.getStringSafely(cursor,
                cursor.getColumnIndex("meetime_default_number"), ""));
    }

    @Override
    public void fillDataByCursor(Cursor cursor, Context context) {
        if (cursor == null) {
            return;
        }
        // Column 10 decides the kind of row. Null means a call-log row, a value containing
        // com.android.contacts.app means a yellow-page row, and any other value means a contact.
        // For example, a null lookup sets type 3 and fills mCallLogData.
        String lookup = cursor.getString(10);
        int callFeature = getCallsFeaturesValue(cursor);
        if (lookup != null) {
            if (lookup.contains("com.android.contacts.app")) {
                setResultType(ISmartSearchListItemModel.RESULT_TYPE_YELLOWPAGE);
                fillYellowPageDataByCursor(cursor, callFeature);
            } else {
                setResultType(ISmartSearchListItemModel.RESULT_TYPE_CONTACTS);
                fillContactsDataByCursor(cursor, callFeature, context);
            }
        } else {
            setResultType(ISmartSearchListItemModel.RESULT_TYPE_CALLLOG);
            fillCallLogDataByCursor(cursor, callFeature, context);
        }
    }

    @Override
    public CallLogSmartSearchData getCallLogSmartSearchData() {
        return mCallLogData;
    }

    /**
     * Change number format to China format if possible.
     */
    public String getChinaFormatNumberIfPossible(String number) {
        // Outside the China area, or for null or empty input, the number comes back unchanged and
        // the cache is not touched.
        if (!EmuiFeatureManager.isChinaArea() || TextUtils.isEmpty(number)) {
            return number;
        }
        // Reads with getPossiblyExpired and formats and stores only when that returns null. A
        // formatter result of null is therefore recomputed on every call.
        String result = sChinaFormatNumberCache.getPossiblyExpired(number);
        if (result == null) {
            result = CommonContactsUtils.getChinaFormatNumber(number);
            sChinaFormatNumberCache.put(number, result);
        }
        return result;
    }

    @Override
    public ContactsSmartSearchData getContactsSmartSearchData() {
        return mContactsData;
    }

    public String getGeoCodedLocation(String geoDescription, String number, Context context) {
        // When geocoding is enabled and QueryUtil.checkGeoLocation rejects the cursor's
        // description, NumberLocationCache supplies one, with null turned into an empty string.
        if (PhoneCapabilityTester.isGeoCodeFeatureEnabled()) {
            if (!QueryUtil.checkGeoLocation(geoDescription, number)) {
                geoDescription = NumberLocationCache.getLocation(number);
                if (geoDescription == null) {
                    geoDescription = "";
                }
            }
        }

        // An empty result becomes the unknown-location string. With a null context the value is
        // returned as is, which can be null when geocoding is disabled and the description was
        // null. Example: feature enabled, description rejected, nothing cached gives the
        // unknown-location text.
        if (TextUtils.isEmpty(geoDescription) && context != null) {
            geoDescription = context.getResources().getString(
                    R.string.numberLocationUnknownLocation2);
        }

        return geoDescription;
    }

    @Override
    public int getResultType() {
        return mResultType;
    }

    @Override
    public YellowPageSmartSearchData getYellowPageSmartSearchData() {
        return mYellowpageData;
    }

    /**
     * fillDataByCursor sets this before filling the data. Calling it alone does not change which
     * data object the getters return.
     */
    public void setResultType(int resultType) {
        mResultType = resultType;
    }
}
