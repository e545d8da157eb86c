/*
 * Keeps one contact-details entry and one set of listeners per call id, both held in maps on a
 * single shared instance. findInfo builds a first entry from a CallerInfo returned at once, and
 * when the CallerInfo query answers through FindInfoCallback, the entry is rebuilt and photo and
 * call-log lookups start. Those lookups, and the caas profile, contact2 and video-ringtone
 * lookups, come back through the listener methods, which find the stored entry by call id, update
 * it and notify listeners. If an entry is missing when a result arrives, for example after
 * clearCache, the result is dropped.
 */
package com.huawei.hicallmanager;

import android.Manifest.permission;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.MoreStrings;
import com.huawei.hicallmanager.compat.CompatUtils;
import com.huawei.hicontacts.photo.ContactListPhotoUtils;
import com.huawei.hicontacts.photo.ContactPhotoManager;
import com.huawei.meetime.util.HiSharedPreferencesUtils;

import java.util.HashMap;
import java.util.Set;

/**
 * Maintains the cache of information about the Call objects in the call list, such as contact
 * name, number and photo.
 */
public class ContactInfoCache implements ContactsAsyncHelper.OnImageLoadCompleteListener,
    ContactsAsyncHelper.OnCallLogLoadCompleteListener, ContactsAsyncHelper.OnCallProfileLoadCompleteListener,
    ContactsAsyncHelper.OnCallContact2LoadCompleteListener, ContactsAsyncHelper.OnVideoRingtoneQueryListener {
    private static final String TAG = ContactInfoCache.class.getSimpleName();

    private static final int TOKEN_UPDATE_PHOTO_FOR_CALL_STATE = 0;
    private static final int TOKEN_UPDATE_CALLLOG_FOR_CALL_STATE = 1;
    private static final int TOKEN_UPDATE_CAAS_PROFILE_INFO = 3;
    private static final int TOKEN_UPDATE_CAAS_CONTACT2_INFO = 4;
    public static final int TOKEN_UPDATE_PHOTO_FROM_CLOUD = 5;
    public static final int TOKEN_UPDATE_VIDEO_RINGTONE_INFO = 6;

    /**
     * Created lazily by the synchronized getInstance; findInfo checks that it is called on the
     * main thread.
     */
    private static ContactInfoCache sCache = null;

    private final Context mContext;
    /**
     * One entry per call id. findInfoQueryComplete replaces it with a fresh entry, while the
     * listener methods change the stored entry in place.
     */
    private final HashMap<String, ContactCacheEntry> mInfoMap = Maps.newHashMap();
    /**
     * Listeners per call id. findInfo reads a present set as a lookup still running and adds new
     * callers to it instead of starting another query; findVideoRingtone also creates or extends
     * this set.
     */
    private final HashMap<String, Set<ContactInfoCacheCallback>> mCallBacks = Maps.newHashMap();

    private ContactInfoCache(Context context) {
        mContext = context;
    }

    public synchronized static ContactInfoCache getInstance() {
        if (sCache == null) {
            sCache = new ContactInfoCache(InCallApp.getContext());
        }
        return sCache;
    }

    /**
     * Callback interface for the async lookup.
     */
    public interface ContactInfoCacheCallback {
        /**
         * Called each time contact details are built or updated for the call, and once for a
         * caller that hits the cache in findInfo, so it can fire more than once per call.
         */
        void onContactInfoComplete(String callId, ContactCacheEntry entry);

        /**
         * Called after onImageLoadComplete has set or kept the entry's photo.
         */
        void onImageLoadComplete(String callId, ContactCacheEntry entry);

        /**
         * Called at once when the video-ringtone state is already final, or later when a query
         * result or timeout arrives.
         */
        void onVideoRingtoneLoad(String callId, ContactCacheEntry entry);
    }

    /**
     * CallerInfo query callback for the findInfo method
     */
    public class FindInfoCallback implements CallerInfoAsyncQuery.OnQueryCompleteListener {
        @Override
        public void onQueryComplete(int token, Object cookie, CallerInfo info) {
            // Results whose cookie is not a Call are ignored; otherwise the result goes back with
            // receiveFrom true, which marks the entry as queried and starts the follow-up lookups.
            if (cookie instanceof Call) {
                notifyInfoQueryComplete(ContactInfoCache.this, (Call) cookie, info, true);
            }

        }
    }

    /**
     * Static route into the private findInfoQueryComplete for the given cache instance.
     */
    public static void notifyInfoQueryComplete(ContactInfoCache cache, Call call, CallerInfo info,
            boolean receiveFrom) {
        cache.findInfoQueryComplete(call, info, receiveFrom);

    }

    /**
     * Contact information cache entry.
     */
    public static class ContactCacheEntry {
        public String name;
        public String number;
        public String organization;
        public Drawable contactPhoto;
        public Uri displayPhotoUri;
        public Uri lookupUri; // may be null
        public long contactId;
        /**
         * Stays 1 unless populateCacheEntry finds an existing contact and sets it to 2.
         */
        public int contactLookupResult = 1;
        public boolean contactExists;
        public boolean isEmergencyNumber;
        public boolean isPredefinedNumber;
        /**
         * isPhoneNumberChanged resets this to false when the call's number changes, so the state
         * is queried again.
         */
        public boolean hasQueriedPreDefinedNumber = false;
        /**
         * Set only once the CallerInfo query has answered, not when the entry was built from the
         * first result in findInfo.
         */
        public boolean hasQueriedInfo;
        public String notes;
        public int voipType;
        /**
         * Filled by onCallLogLoadComplete, which is only requested for incoming calls from unknown
         * contacts.
         */
        public boolean hasCallLog = false;
        public boolean isMyDevice = false;
        public String deviceNickName;
        public String deviceNoteName;
        public String myDeviceSerialNumber; // SN of my mobile phone
        public String deviceSerialNumber; // SN of remote phone
        /**
         * Set by onCallProfileLoadComplete; together with isQueriedContact2 it lets findCaasInfo
         * answer from the cache.
         */
        public boolean isQueriedProifle;
        public boolean isQueriedContact2;
        public int numberPresentation;
        public String accountId;
        public String aliasName;
        /**
         * Private, with static accessors that buildEntry uses to carry the path and state over to
         * a replacement entry.
         */
        private String videoRingtonePath;
        private VideoRingtoneState videoRingtoneState = VideoRingtoneState.NOT_QUERY;

        public static String videoRingtonePathOf(ContactCacheEntry cacheEntry) {
            return cacheEntry.videoRingtonePath;
        }

        public static VideoRingtoneState videoRingtoneStateOf(ContactCacheEntry cacheEntry) {
            return cacheEntry.videoRingtoneState;
        }

        public static void setVideoRingtonePath(ContactCacheEntry cacheEntry, String videoRingtonePath) {
            cacheEntry.videoRingtonePath = videoRingtonePath;
        }

        public static void setVideoRingtoneState(ContactCacheEntry cacheEntry, VideoRingtoneState state) {
            cacheEntry.videoRingtoneState = state;
        }

        public String getVideoRingtonePath() {
            return videoRingtonePath;
        }

        public VideoRingtoneState getVideoRingtoneState() {
            return videoRingtoneState;
        }

        /**
         * Starts as NOT_QUERY; findVideoRingtone moves it to QUERYING, then onVideoRingtoneQuery
         * sets EXIST or NOT_EXIST, or onVideoRingtoneQueryTimeOut sets TIMEOUT. After TIMEOUT, a
         * late result is ignored.
         */
        public enum VideoRingtoneState {
            NOT_QUERY, QUERYING, NOT_EXIST, EXIST, TIMEOUT
        }

        @Override
        @NonNull
        public String toString() {
            // Names, numbers and serials pass through MoreStrings.toSafeString; the photo, URIs,
            // flags and the ringtone path are added unchanged.
            return MoreObjects.toStringHelper(this).add("name", MoreStrings.toSafeString(name))
                    .add("number", MoreStrings.toSafeString(number))
                    .add("contactPhoto", contactPhoto).add("displayPhotoUri", displayPhotoUri)
                    .add("contactLookupResult", contactLookupResult)
                    .add("contactExists", contactExists)
                    .add("isEmergencyNumber", isEmergencyNumber)
                    .add("isPredefinedNumber", isPredefinedNumber)
                    .add("hasQueriedPreDefinedNumber", hasQueriedPreDefinedNumber)
                    .add("organization", MoreStrings.toSafeString(organization))
                    .add("hasQueriedInfo", hasQueriedInfo).add("isMyDevice", isMyDevice)
                    .add("deviceNickName", MoreStrings.toSafeString(deviceNickName))
                    .add("deviceNoteName", MoreStrings.toSafeString(deviceNoteName))
                    .add("myDeviceSerialNumber", MoreStrings.toSafeString(myDeviceSerialNumber))
                    .add("deviceSerialNumber", MoreStrings.toSafeString(deviceSerialNumber))
                    .add("isQueriedProifle", isQueriedProifle)
                    .add("isQueriedContact2", isQueriedContact2)
                    .add("aliasName", MoreStrings.toSafeString(aliasName))
                    .add("videoRingtoneState", videoRingtoneState)
                    .add("videoRingtonePath", videoRingtonePath).toString();
        }

    }

    /**
     * Implemented to store the cache entry when the image lookup is complete.
     */
    @Override
    public void onImageLoadComplete(Drawable contactPhoto, Bitmap photoIcon, Object cookie) {
        Log.info(TAG, "onImageLoadComplete.");
        // The cookie is the call id that findInfoQueryComplete passes to startObtainPhotoAsync or
        // startObtainPhotoFromCloud.
        if (!(cookie instanceof String)) {
            Log.info(TAG, "onImageLoadComplete: cookie instanceof String is fail");
            return;
        }

        String callId = (String) cookie;
        ContactCacheEntry entry = mInfoMap.get(callId);

        // The entry may be gone after clearCache, in which case the photo is dropped and no one is
        // told.
        if (entry == null) {
            Log.error(TAG, "Image Load received for empty search entry.");
            return;
        }

        // For the user's own device, set by onCallProfileLoadComplete, the loaded photo is
        // discarded and the account photo file path from shared preferences is decoded instead.
        if (mContext != null && entry.isMyDevice) {
            String photoPath = HiSharedPreferencesUtils.getMtAccountPhoto(mContext);
            entry.contactPhoto = new BitmapDrawable(mContext.getResources(), photoPath);
            sendImageNotifications(callId, entry);
            return;
        }

        // Order of preference: a ready drawable, then a bitmap icon wrapped as a drawable, then a
        // generated default image.
        if (contactPhoto != null) {
            Log.debug(TAG, "direct drawable: ", contactPhoto);
            entry.contactPhoto = contactPhoto;

        } else if (photoIcon != null) {
            Log.debug(TAG, "photo icon: ", photoIcon);
            BitmapDrawable tempDrawable = new BitmapDrawable(mContext.getResources(), photoIcon);
            // If the wrapper holds no bitmap, the entry keeps its earlier photo, which may have
            // been carried over by buildEntry, and listeners are still notified.
            if (tempDrawable.getBitmap() != null) {
                entry.contactPhoto = tempDrawable;
            } else {
                Log.debug(TAG, "tempDrawable.getBitmap() is null");
            }
        } else {
            Log.info(TAG, "unknown photo, set default photo");
            // The default image is built from the display name and the contact id converted by
            // convertContactIdToLocal, and is drawn circular.
            ContactPhotoManager.DefaultImageRequest request =
                new ContactPhotoManager.DefaultImageRequest();
            request.displayName = entry.name;
            request.identifier = ContactPhotoManager
                .convertContactIdToLocal(entry.contactId);
            request.isCircular = true;
            entry.contactPhoto = ContactListPhotoUtils.getDefaultImageForContact(
                    mContext.getResources(), request);
        }

        sendImageNotifications(callId, entry);
    }

    /**
     * Looks up contact information for the call, answering from the cache while the number is unchanged.
     */
    public void findInfo(Call call, ContactInfoCacheCallback callback) {
        // Must run on the main thread, since both maps are read and written here without
        // synchronization.
        Preconditions.checkState(Looper.getMainLooper().getThread() == Thread.currentThread());
        Preconditions.checkNotNull(callback);
        if (call == null) {
            return;
        }
        final String callId = call.getId();
        ContactCacheEntry cachedInfo = mInfoMap.get(callId);
        Set<ContactInfoCacheCallback> callBacks = mCallBacks.get(callId);

        // With the number unchanged, a cached entry answers the caller at once. If a listener set
        // also exists, the caller joins it so it hears the queried result too. For example, a
        // cached entry with a set fires now and is added; a cached entry without a set fires and
        // returns; no cached entry falls through to a new lookup.
        if (!isPhoneNumberChanged(call)) {
            if (cachedInfo != null) {
                callback.onContactInfoComplete(callId, cachedInfo);
                Log.info(TAG, "Contact lookup. In memory cache hit; lookup "
                    + (callBacks == null ? "complete" : "still running"));
                // A missing listener set is read as no lookup pending, so the cached answer is
                // final.
                if (callBacks == null) {
                    return;
                }
            }
            if (callBacks != null && cachedInfo != null) {
                callBacks.add(callback);
                return;
            }
        }

        // Reached when there is no cached entry or the number changed.
        Log.info(TAG, "Contact lookup. In memory cache miss; searching provider.");
        // New lookup

        callBacks = Sets.newHashSet();
        callBacks.add(callback);
        mCallBacks.put(callId, callBacks);
        // getCallerInfoForCall returns a first CallerInfo, which is applied right away with
        // receiveFrom false to build the entry and notify the new caller. The FindInfoCallback
        // passed along delivers the queried result through onQueryComplete with receiveFrom true.
        findInfoQueryComplete(call, CallerInfoUtils.getCallerInfoForCall(mContext, call, new FindInfoCallback()),
                false);
    }

    public void findVideoRingtone(Call call, ContactInfoCacheCallback callback) {
        Log.info(TAG, "findVideoRingtone");
        if (call == null || callback == null) {
            Log.error(TAG, "call is null or callback is null");
            return;
        }

        final String callId = call.getId();
        ContactCacheEntry cacheEntry = mInfoMap.get(callId);
        // With no entry yet, no query starts and the callback is only registered below.
        if (cacheEntry != null) {
            switch (ContactCacheEntry.videoRingtoneStateOf(cacheEntry)) {
                // The query starts once per entry; QUERYING falls to the default case, so another
                // caller only waits in the listener set.
                case NOT_QUERY:
                    ContactsAsyncHelper.startQueryVideoRingtone(call.getNumber(), callId, call.isAutoPlayVideoRingtone());
                    ContactCacheEntry.setVideoRingtoneState(cacheEntry,
                            ContactCacheEntry.VideoRingtoneState.QUERYING);
                    break;
                // Final states answer at once from the entry.
                case TIMEOUT:
                case NOT_EXIST:
                case EXIST:
                    callback.onVideoRingtoneLoad(callId, cacheEntry);
                    break;
                default:
                    Log.debug(TAG, "just add call back.");
                    break;
            }
        }

        // The callback is registered in every case so it receives later onVideoRingtoneQuery or
        // timeout results; this also creates the set that findInfo reads as a pending lookup.
        Set<ContactInfoCacheCallback> callbacks = mCallBacks.get(callId);
        if (callbacks == null) {
            callbacks = Sets.newHashSet();
            callbacks.add(callback);
            mCallBacks.put(callId, callbacks);
        } else {
            callbacks.add(callback);
        }

    }

    public void findCaasInfo(Call call, ContactInfoCacheCallback callback) {
        if ((call == null) || (callback == null)) {
            Log.warn(TAG, "call is null or callback is null");
            return;
        }
        final String callId = call.getId();
        ContactCacheEntry cacheEntry = mInfoMap.get(callId);
        // Private devices skip the contact2 query, so for them a queried profile alone is enough
        // to answer from the cache.
        boolean isPrivateDevice = CallUtils.isDevicePrivate(call.getVoipDeviceType());
        if (cacheEntry != null && cacheEntry.isQueriedProifle
                && (isPrivateDevice || cacheEntry.isQueriedContact2)) {
            Log.info(TAG, "cacheEntry already queried caas information");
            callback.onContactInfoComplete(callId, cacheEntry);
            return;
        }

        // Without READ_CONTACTS nothing is queried and the callback is never called.
        if (mContext != null && mContext
                .checkSelfPermission(permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            // The caller's callback travels with each query, and onCallProfileLoadComplete and
            // onCallContact2LoadComplete call it directly rather than the listener set, so each
            // result reaches it separately.
            ContactsAsyncHelper.startObtainCaasProfileInfoAsync(TOKEN_UPDATE_CAAS_PROFILE_INFO,
                    mContext, call.getRemoteDeviceIdList(), this, callback, callId);
            if (!isPrivateDevice) {
                ContactsAsyncHelper.startObtainCaasContact2InfoAsync(TOKEN_UPDATE_CAAS_CONTACT2_INFO, mContext,
                        call.getRemoteDeviceIdList(), this, callback, callId);
            }
        }
    }

    @Override
    public void onVideoRingtoneQuery(String callId, boolean isExist, String videoRingtonePath) {
        Log.info(TAG, "onVideoRingtoneQuery callId:" + callId + ", isExist:" + isExist
            + ", videoRingtonePath:" + videoRingtonePath);

        ContactCacheEntry contactCacheEntry = mInfoMap.get(callId);
        Set<ContactInfoCacheCallback> callBacks = mCallBacks.get(callId);
        // Without a listener set the result is dropped and the state stays QUERYING.
        if (contactCacheEntry == null || callBacks == null) {
            Log.error(TAG, "contact cache entry or callbacks is null");
            return;
        }

        ContactCacheEntry.VideoRingtoneState state = ContactCacheEntry.videoRingtoneStateOf(contactCacheEntry);
        // A timeout already reported to listeners wins over a late result.
        if (state == ContactCacheEntry.VideoRingtoneState.TIMEOUT) {
            Log.info(TAG, "onVideoRingtoneQuery query time out");
            return;
        }

        state = isExist ? ContactCacheEntry.VideoRingtoneState.EXIST : ContactCacheEntry.VideoRingtoneState.NOT_EXIST;
        ContactCacheEntry.setVideoRingtoneState(contactCacheEntry, state);
        // An empty path keeps any earlier path, such as one carried over by buildEntry, while the
        // state still changes.
        if (!TextUtils.isEmpty(videoRingtonePath)) {
            ContactCacheEntry.setVideoRingtonePath(contactCacheEntry, videoRingtonePath);
        }

        for (ContactInfoCacheCallback contactInfoCachecallback : callBacks) {
            if (contactInfoCachecallback != null) {
                contactInfoCachecallback.onVideoRingtoneLoad(callId, contactCacheEntry);
            }
        }
    }

    @Override
    public void onVideoRingtoneQueryTimeOut(String callId) {
        Log.info(TAG, "onVideoRingtoneQueryTimeOut callId:" + callId);

        ContactCacheEntry contactCacheEntry = mInfoMap.get(callId);
        Set<ContactInfoCacheCallback> callBacks = mCallBacks.get(callId);
        if (contactCacheEntry == null || callBacks == null) {
            Log.error(TAG, "contact cache entry or callbacks is null");
            return;
        }

        // TIMEOUT is set even if a result was stored earlier, and every listener is told again
        // with that state.
        ContactCacheEntry.setVideoRingtoneState(contactCacheEntry, ContactCacheEntry.VideoRingtoneState.TIMEOUT);
        for (ContactInfoCacheCallback contactInfoCachecallback : callBacks) {
            if (contactInfoCachecallback != null) {
                contactInfoCachecallback.onVideoRingtoneLoad(callId, contactCacheEntry);
            }
        }
    }

    private void findInfoQueryComplete(Call call, CallerInfo callerInfo, boolean receiveFrom) {
        Log.info(TAG, "findInfoQueryComplete , isDidLocalLookup = " + receiveFrom);
        String callId = call.getId();
        final int presentation;
        // Known contacts and emergency numbers are always treated as presentation allowed (1)

        if (callerInfo.contactExists || callerInfo.isEmergencyNumber()) {
            presentation = 1;
        } else {
            presentation = call.getNumberPresentation();
        }

        // An existing named entry for an emergency number keeps its name and only takes the new
        // number.
        ContactCacheEntry entry = mInfoMap.get(callId);
        if (entry != null && !TextUtils.isEmpty(entry.name) && callerInfo.isEmergencyNumber()
                && callerInfo.phoneNumber != null && !callerInfo.phoneNumber.equals(entry.number)) {
            entry.number = callerInfo.phoneNumber;
        }
        // The entry is rebuilt when none exists, when it has no name yet, or when the contact
        // exists; otherwise a named entry stays. buildEntry copies the photo, caas fields and
        // ringtone state from the old entry.
        if (entry == null || TextUtils.isEmpty(entry.name) || callerInfo.contactExists) {
            entry = buildEntry(mContext, callerInfo, presentation, entry);
            mInfoMap.put(callId, entry);
        }

        // Only the queried result (true) marks the entry and starts the follow-up lookups below;
        // the first pass from findInfo only notifies.
        if (receiveFrom) {
            entry.hasQueriedInfo = true;
        }

        // Send information state update.
        sendInfoNotifications(callId, entry);

        if (receiveFrom) {
            // A contact display-photo URI means a local photo load; otherwise
            // startObtainPhotoFromCloud looks the photo up by number. Both answer in
            // onImageLoadComplete with the call id as cookie.
            boolean isLocalPhotoExist = entry.displayPhotoUri != null;
            Log.info(TAG, "isLocalPhotoExist = " + isLocalPhotoExist);
            if (isLocalPhotoExist) {
                ContactsAsyncHelper.startObtainPhotoAsync(TOKEN_UPDATE_PHOTO_FOR_CALL_STATE,
                        mContext, entry.displayPhotoUri, this, callId);
            } else {
                ContactsAsyncHelper.startObtainPhotoFromCloud(TOKEN_UPDATE_PHOTO_FROM_CLOUD, mContext,
                        call.getNumber(), this, callId);
            }

            // Call history is only looked up with READ_CALL_LOG granted, for incoming calls whose
            // entry CallUtils.isUnknownContact accepts.
            if (mContext != null && mContext
                    .checkSelfPermission(permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED
                    && call.isIncoming() && CallUtils.isUnknownContact(entry)) {
                ContactsAsyncHelper.startObtainCallLogAsync(TOKEN_UPDATE_CALLLOG_FOR_CALL_STATE,
                        mContext, call.getNumber(), this, callId);
            }
        }
    }

    /**
     * Implemented for ContactsAsyncHelper.OnCallLogLoadCompleteListener
     */
    @Override
    public void onCallLogLoadComplete(boolean hasCallLog, Object cookie) {
        Log.debug(TAG, "call log load complete with context: ", mContext);
        // The cookie is the call id that findInfoQueryComplete passes to startObtainCallLogAsync.
        String callId = (String) cookie;
        ContactCacheEntry entry = mInfoMap.get(callId);

        if (entry == null) {
            Log.error(TAG, "call log Load received for empty search entry.");
            return;
        }
        Log.debug(TAG, "setting call log times for entry: ", entry);

        // Only the flag is stored; no listener is notified, so callers see it on their next read
        // of the entry.
        entry.hasCallLog = hasCallLog;
    }

    @Override
    public void onCallContact2LoadComplete(String deviceNoteName, String deviceSerialNumber,
            ContactInfoCacheCallback callback, Object cookie, String accountId) {
        if (!(cookie instanceof String)) {
            Log.info(TAG, "onCallContact2LoadComplete():cookie instanceof String is fail");
            return;
        }
        String callId = (String) cookie;
        ContactCacheEntry entry = mInfoMap.get(callId);
        if (entry == null || callback == null) {
            Log.error(TAG, "caas call contact2 Load received for empty search entry or callback");
            return;
        }
        // Written in place, so a later buildEntry carries these values over; only the callback
        // from findCaasInfo is told.
        entry.deviceNoteName = deviceNoteName;
        entry.deviceSerialNumber = deviceSerialNumber;
        entry.isQueriedContact2 = true;
        entry.accountId = accountId;
        Log.debug(TAG, "onCallContact2LoadComplete");
        callback.onContactInfoComplete(callId, entry);

    }

    /**
     * Implemented for ContactsAsyncHelper.OnCallProfileLoadCompleteListener
     * update caas profile information after queried caas server
     */
    @Override
    public void onCallProfileLoadComplete(boolean isMyDevice, int voipType, String deviceNickName,
            String myDeviceSerialNumber, ContactInfoCacheCallback callback, Object cookie) {
        if (!(cookie instanceof String)) {
            Log.info(TAG, "onCallProfileLoadComplete():cookie instanceof String is fail");
            return;
        }
        String callId = (String) cookie;
        ContactCacheEntry entry = mInfoMap.get(callId);
        if (entry == null || callback == null) {
            Log.warn(TAG, "caas call profile Load received for empty search entry or callback");
            return;
        }
        // isMyDevice set here makes a later onImageLoadComplete use the account photo for this
        // call.
        entry.isMyDevice = isMyDevice;
        entry.voipType = voipType;
        entry.deviceNickName = deviceNickName;
        entry.myDeviceSerialNumber = myDeviceSerialNumber;
        entry.isQueriedProifle = true;

        Log.info(TAG,
            "CallProfileLoadComplete isMyDevice" + entry.isMyDevice + ", deviceType " + voipType);
        callback.onContactInfoComplete(callId, entry);
    }

    private static String getPresentationString(Context context) {
        // Shown in place of a name when nothing is known or presentation is not allowed.
        return context.getString(R.string.unknown);
    }

    private static void populateCacheEntry(Context context, CallerInfo info,
        ContactCacheEntry cce, int presentation) {
        // If any argument is null, the entry keeps its defaults.
        if (info != null && cce != null && context != null) {
            String displayName = null;
            String displayNumber = null;
            displayNumber = info.phoneNumber;

            // Cases: with no name and no number, the unknown string is shown with no number. With
            // only a number and presentation 1, the number is shown, plus cnapName as the name if
            // present, which is also written back into info.name. With any other presentation, the
            // number is hidden behind the unknown string. With a name and presentation 1, both
            // name and number are shown.
            if (TextUtils.isEmpty(info.name)) {
                if (TextUtils.isEmpty(displayNumber)) {
                    // neither name nor number available, display NumberPresentation
                    displayName = getPresentationString(context);
                    displayNumber = null; // this will also be set to null when presentation not allow
                    Log.info(TAG, "no name or number! displayName:" + LogUtils.toLogSafeName(displayName));
                } else {
                    if (presentation == 1) {
                        if (!TextUtils.isEmpty(info.cnapName)) {
                            // cnap_name is available
                            displayName = info.cnapName;
                            info.name = displayName;
                            Log.info(TAG, "cnapName available, displayName:" + LogUtils.toLogSafeName(displayName)
                                + "', displayNumber '" + LogUtils.toLogSafePhoneNumber(displayNumber));
                        }
                    } else {
                        displayName = getPresentationString(context);
                        displayNumber = null; // this will also be set to null when presentation not allow
                        Log.info(TAG, "presentation not allowed! displayName:" + LogUtils.toLogSafeName(displayName));
                    }
                }
            } else {
                if (presentation == 1) {
                    displayName = info.name;
                    Log.info(TAG, "name is present in CallerInfo, displayName:" + LogUtils.toLogSafeName(displayName)
                        + ", displayNumber:" + LogUtils.toLogSafePhoneNumber(displayNumber));
                } else {
                    displayName = getPresentationString(context);
                    displayNumber = null; // this will also be set to null when presentation not allow
                    Log.info(TAG, "valid name, but presentation not allowed! displayName:"
                        + LogUtils.toLogSafeName(displayName));
                }
            }

            // The name can stay null here, for example with a number only, presentation 1 and no
            // cnapName.
            cce.name = displayName;
            cce.number = displayNumber;

            if (info.contactExists) {
                cce.contactLookupResult = 2;
            }
            cce.contactExists = info.contactExists;
            cce.organization = info.organization;
            cce.notes = info.notes;
            cce.voipType = info.voipType;
            cce.isEmergencyNumber = info.isEmergencyNumber();
            cce.numberPresentation = info.numberPresentation;
        }
    }

    private ContactCacheEntry buildEntry(Context context, CallerInfo caller,
        int presentation, ContactCacheEntry oldEntry) {
        // Always a new object; the old entry is only read for carried-over fields.
        ContactCacheEntry newEntry = new ContactCacheEntry();
        populateCacheEntry(context, caller, newEntry, presentation);
        newEntry.displayPhotoUri = caller.contactDisplayPhotoUri;
        // No lookup URI is made without a lookup key, or with contact id 0 when
        // CompatUtils.FLAG_N_FEATURE is false.
        if (caller.lookupKeyOrNull == null
                || (!CompatUtils.FLAG_N_FEATURE && caller.contactIdOrZero == 0)) {
            Log.info(TAG, "lookup key is null or contact ID is 0 on M. Don't create a lookup uri.");

            newEntry.lookupUri = null;
        } else {
            Log.info(TAG, "create a lookup uri.");
            newEntry.lookupUri = ContactsContract.Contacts.getLookupUri(
                    caller.contactIdOrZero, caller.lookupKeyOrNull);
        }
        // Taken from caller.contactId, not the contactIdOrZero used for the URI.
        newEntry.contactId = caller.contactId;

        // Carry over values already known for the previous entry, including queried caas profile data
        if (oldEntry != null) {
            newEntry.isPredefinedNumber = oldEntry.isPredefinedNumber;
            newEntry.hasQueriedPreDefinedNumber = oldEntry.hasQueriedPreDefinedNumber;
            newEntry.contactPhoto = oldEntry.contactPhoto;

            newEntry.isMyDevice = oldEntry.isMyDevice;
            newEntry.deviceNickName = oldEntry.deviceNickName;
            newEntry.deviceNoteName = oldEntry.deviceNoteName;
            newEntry.myDeviceSerialNumber = oldEntry.myDeviceSerialNumber;
            newEntry.deviceSerialNumber = oldEntry.deviceSerialNumber;
            newEntry.isQueriedProifle = oldEntry.isQueriedProifle;
            newEntry.isQueriedContact2 = oldEntry.isQueriedContact2;
            newEntry.accountId = oldEntry.accountId;
            // The ringtone state and path carry over too, so a running or finished video-ringtone
            // query is not started again for the new entry.
            ContactCacheEntry.setVideoRingtoneState(newEntry, ContactCacheEntry.videoRingtoneStateOf(oldEntry));
            ContactCacheEntry.setVideoRingtonePath(newEntry, ContactCacheEntry.videoRingtonePathOf(oldEntry));
        }
        return newEntry;
    }

    /**
     * Builds a standalone entry that is not stored in the cache; with a null call or context it
     * returns an entry with only default values.
     */
    public static ContactCacheEntry buildCacheEntryFromCall(Context context, Call call) {
        ContactCacheEntry entry = new ContactCacheEntry();
        if (call != null && context != null) {
            CallerInfo callerInfo = CallerInfoUtils.buildCallerInfo(context, call);
            int presentation = call.getNumberPresentation();
            populateCacheEntry(context, callerInfo, entry, presentation);
        }

        return entry;
    }

    private void sendImageNotifications(String callId, ContactCacheEntry entry) {
        Log.info(TAG, "to sendImageNotifications");
        // With no listener set nobody is told, but the entry keeps its new photo.
        Set<ContactInfoCacheCallback> callbacks = mCallBacks.get(callId);
        if (callbacks != null) {
            for (ContactInfoCacheCallback callback : callbacks) {
                callback.onImageLoadComplete(callId, entry);
            }
        }
    }

    private void sendInfoNotifications(String callId, ContactCacheEntry entry) {
        Log.info(TAG, "to sendInfoNotifications");
        // Every listener, including one that already got a cached answer in findInfo, receives the
        // entry again.
        Set<ContactInfoCacheCallback> callbacks = mCallBacks.get(callId);
        if (callbacks != null) {
            for (ContactInfoCacheCallback callback : callbacks) {
                callback.onContactInfoComplete(callId, entry);
            }
        }
    }

    public void clearCache() {
        for (ContactCacheEntry entry : mInfoMap.values()) {
            // Bitmap photos are recycled before the entries are dropped, so anyone still holding
            // an entry must not draw its photo afterwards.
            if (entry.contactPhoto instanceof BitmapDrawable) {
                final Bitmap bitmap = ((BitmapDrawable) entry.contactPhoto).getBitmap();
                if (bitmap == null) {
                    continue;
                }
                bitmap.recycle();
            }
        }
        mInfoMap.clear();
        // Listeners are cleared too, and later async results for these calls fail the entry checks
        // in the listener methods and are dropped.
        mCallBacks.clear();
    }

    public ContactCacheEntry getInfo(String callId) {
        // Returns null for an unknown call id or after clearCache.
        return mInfoMap.get(callId);
    }

    public boolean isPhoneNumberChanged(Call call) {
        if (call != null) {
            String callId = call.getId();
            ContactCacheEntry info = mInfoMap.get(callId);
            String callNumber = call.getNumber();

            // Emergency entries never count as changed.
            if (info != null && info.isEmergencyNumber) {
                return false;
            }

            // Both comparisons must differ. First, the call's raw number is checked against the
            // cached number with separators stripped. Then the number from a freshly built
            // CallerInfo is stripped and checked against the same cached value. For example, a
            // cached 555-0100 against a call number of 5550100 strips to equal and counts as
            // unchanged.
            if (!TextUtils.isEmpty(callNumber) && info != null
                && !callNumber.equals(PhoneNumberUtils.stripSeparators(info.number))) {
                CallerInfo callerInfo = CallerInfoUtils.buildCallerInfo(mContext, call);
                String strippedCallerNumber = PhoneNumberUtils.stripSeparators(callerInfo.phoneNumber);
                if (!TextUtils.isEmpty(strippedCallerNumber)
                    && !strippedCallerNumber.equals(PhoneNumberUtils.stripSeparators(info.number))) {
                    // Clear predefined-number state so it is queried again
                    info.hasQueriedPreDefinedNumber = false;
                    return true;
                }
            }
        }

        // No call, no cached entry, or an empty number counts as unchanged.
        return false;
    }
}
