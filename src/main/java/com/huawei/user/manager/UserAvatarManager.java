/*
 * Fetches and caches account profile photos for contacts and for the signed-in user. Photo queries
 * are built from account ids plus the photo version already held by AvatarLoader, then sent
 * through HwUserManager. downloadHmsPhoto and downloadHmsPhotoByContacts take ContactsUser lists
 * and fill each user's ProfilePhotoRsp with local file paths and a media tag. Remote pictures are
 * saved under the userCache folder of the per-user root directory, with origin and thumb suffixes,
 * while users without a picture URL get their stored avatar, a default image copied from assets,
 * or empty paths. The self account is answered from shared preferences when that data is complete,
 * otherwise through HmsManager; one shared instance comes from getInstance.
 */
package com.huawei.user.manager;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.user.model.ContactUserReq;
import com.huawei.caas.messages.aidl.user.model.ContactsUser;
import com.huawei.caas.messages.aidl.user.model.ContactsUserInfoQuery;
import com.huawei.caas.messages.aidl.user.model.ProfilePhotoRsp;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.user.HwUserManager;
import com.huawei.contacts.standardlib.util.DbUtils;
import com.huawei.hicaas.messages.MsgRequestCallback;
import com.huawei.meetime.hms.HmsManager;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.constant.SfpPolicyManagerConstant;
import com.huawei.user.avatar.AvatarLoader;
import com.huawei.user.avatar.ISelfAccountCallBack;
import com.huawei.user.model.MemberAvatar;
import com.huawei.user.utils.AvatarConstants;
import com.huawei.utils.CommonUtils;

import avatar.photo.AvatarPhotoLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

public class UserAvatarManager {
    private static final String AVATAR_CACHE_DIR = "userCache";

    /**
     * Appended to the cached file name for the full-size download, so origin and thumb copies of
     * one picture never overwrite each other.
     */
    private static final String AVATAR_CACHE_ORIGIN_FILE_SUFFIX = "_origind";

    private static final String AVATAR_CACHE_THUMB_FILE_SUFFIX = "_thumbd";

    public static final String DEFAULT_AVATAR_PATH = "defaultavatar/default_avatar.jpg";

    /**
     * Query string appended to the picture URL when downloading the full-size image; the thumb
     * download uses the one below.
     */
    public static final String HMS_ACCOUNT_PHOTO_PARAM_ORIGIN = "?size=361";

    public static final String HMS_ACCOUNT_PHOTO_PARAM_THUMB = "?size=1";

    private static final String TAG = UserAvatarManager.class.getSimpleName();

    private static final String URI_CONTACTS_DATA = "content://com.android.contacts/data";

    /**
     * Image types sent as the query's image type and used by downloadByType to pick which
     * downloads to run.
     */
    public static final int USER_IMAGE_TYPE_ALL = 0;

    public static final int USER_IMAGE_TYPE_ORIGIN = 1;

    public static final int USER_IMAGE_TYPE_THUMB = 2;

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static UserAvatarManager sInstance;

    /**
     * Application context captured once at construction; buildQueryParam uses it to reach
     * AvatarLoader.
     */
    private Context mContext;

    private UserAvatarManager() {
        this.mContext = AppHolder.getInstance().getContext();
    }

    /**
     * On a null or empty list, returns a bare query with no device type, no requests, no image
     * type and no scenario. Null ids are dropped, and each remaining id carries the locally stored
     * photo version as a string, or "0" when AvatarLoader has no member for it. An invalid
     * scenario is replaced by QUERY_CONTACTS_UNKNOWN rather than rejected.
     */
    private ContactsUserInfoQuery buildQueryParam(List<String> accountIds, int scenario, int imageType) {
        ContactsUserInfoQuery query = new ContactsUserInfoQuery();
        if (accountIds == null || accountIds.size() == 0) {
            LogUtils.error(TAG, "account id list is null or empty");
            return query;
        }
        query.setDeviceType(HiSharedPreferencesUtils.getDeviceType());
        List<ContactUserReq> contactsList = accountIds.stream().filter(Objects::nonNull).map(accountId -> {
            ContactUserReq req = new ContactUserReq();
            req.setAccountId(accountId);
            req.setVersion(
                    String.valueOf(AvatarLoader.getInstance(mContext).getMember(accountId).map(MemberAvatar::getPhotoVersion).orElse(0L)));
            return req;
        }).collect(Collectors.toList());
        query.setContactsUserReqList(contactsList);
        query.setUserImageQueryType(imageType);
        if (AvatarConstants.isScenarioValid(scenario)) {
            query.setScenario(scenario);
        } else {
            query.setScenario(AvatarConstants.ScenarioEnum.QUERY_CONTACTS_UNKNOWN.value());
        }
        return query;
    }

    /**
     * Removes a user's photo rows from the contacts data provider, selected by the photo mimetype
     * and hw_account_id, then asks AvatarPhotoLoader and AvatarLoader to drop their own entries
     * for the same account id.
     */
    private void delDefCachedAvatarPhoto(ContactsUser user) {
        AppHolder appHolder = AppHolder.getInstance();
        Context context = appHolder.getContext();
        ContentResolver cr = context.getContentResolver();
        String weLinkId = user.getAccountId();
        DbUtils.delete(TAG, "deletePhoto", cr, new DbUtils.DeleteParam(Uri.parse(URI_CONTACTS_DATA),
                "mimetype_id = (SELECT _id FROM mimetypes WHERE mimetype = 'vnd.android.cursor.item/photo') and hw_account_id = ?", new String[]{weLinkId}));
        LogUtils.info(TAG, "delDefCachedAvatarPhoto id," + LogUtils.toLogSafeId(weLinkId));

        AvatarPhotoLoader.getInstance().scheduleDeleteOne(weLinkId);

        AvatarLoader.getInstance(context).deleteDefAvatarByAccountId(weLinkId);
    }

    /**
     * ALL downloads both sizes into filePath and thumbFilePath; THUMB fills only thumbFilePath;
     * any other type leaves both empty. The media tag is 2 when both resulting paths are empty,
     * otherwise 1, so one successful download is enough for tag 1.
     */
    private void downloadByType(int imageType, String pictureUrl, ProfilePhotoRsp profilePhotoRsp) {
        String filePath = "";
        String thumbFilePath = "";
        if (imageType != USER_IMAGE_TYPE_ALL) {
            if (imageType != USER_IMAGE_TYPE_ORIGIN) {
                if (imageType == USER_IMAGE_TYPE_THUMB) {
                    thumbFilePath = downloadHmsThumbPhoto(pictureUrl);
                }
            } else {
                thumbFilePath = downloadHmsOriginPhoto(pictureUrl);
            }
        } else {
            filePath = downloadHmsOriginPhoto(pictureUrl);
            thumbFilePath = downloadHmsThumbPhoto(pictureUrl);
        }
        profilePhotoRsp.setFilePath(filePath);
        profilePhotoRsp.setThumbFilePath(thumbFilePath);
        if (TextUtils.isEmpty(filePath + thumbFilePath)) {
            profilePhotoRsp.setMediaTag(2);
        } else {
            profilePhotoRsp.setMediaTag(1);
        }
    }

    /**
     * The method lock and the inner class lock guard the same monitor, so the null check and
     * creation never race.
     */
    public static synchronized UserAvatarManager getInstance() {
        UserAvatarManager userAvatarManager;
        synchronized (UserAvatarManager.class) {
            if (sInstance == null) {
                sInstance = new UserAvatarManager();
            }
            userAvatarManager = sInstance;
        }
        return userAvatarManager;
    }

    /**
     * Runs only when pictureUrl is exactly the empty string; null or any other value logs and
     * returns, leaving the response unchanged.
     */
    private void handleDefaultPhoto(String pictureUrl, ProfilePhotoRsp profilePhotoRsp) {
        String defaultFileName = "meetime_account_photo.jpeg";
        if (!TextUtils.equals(pictureUrl, "")) {
            LogUtils.info(TAG, "handleDefaultPhoto pictureUrl error");
            return;
        }
        // Reuses the default image already in userCache if it is a valid image, otherwise copies
        // it from assets; saveDefaultAvatar returns "" on failure, which gives tag 2.
        String filePath = FileUtils.getRootDirWithUserId(AppHolder.getInstance().getContext()) + File.separator + "userCache" + File.separator + defaultFileName;
        if (!CommonUtils.isValidImg(filePath)) {
            filePath = saveDefaultAvatar(filePath);
        }
        profilePhotoRsp.setFilePath(filePath);
        profilePhotoRsp.setThumbFilePath(filePath);
        if (TextUtils.isEmpty(filePath)) {
            profilePhotoRsp.setMediaTag(2);
        } else {
            profilePhotoRsp.setMediaTag(1);
        }
    }

    /**
     * Clears both paths without touching the media tag; callers set the tag themselves.
     */
    private void handleDefaultPhotoByContacts(ProfilePhotoRsp profilePhotoRsp) {
        profilePhotoRsp.setFilePath("");
        profilePhotoRsp.setThumbFilePath("");
    }

    /**
     * Compares versions as strings, so a stored version 5 matches "5" but not "05". A user unknown
     * to AvatarLoader counts as version "0", and a null user is never latest.
     */
    public static boolean isLocalContactPhotoLatest(ContactsUser contactsUser) {
        if (contactsUser == null) {
            return false;
        }
        return TextUtils.equals(
                String.valueOf(AvatarLoader.getInstance(AppHolder.getInstance().getContext()).getMember(contactsUser.getAccountId()).map(MemberAvatar::getPhotoVersion).orElse(0L)),
                contactsUser.getVersion());
    }

    /**
     * Falls back to 0 on any unparsable value, including null: "12" gives 12, "v12" gives 0.
     */
    public static long parseUserPhotoVersion(String version) {
        try {
            return Long.parseLong(version);
        } catch (NumberFormatException e) {
            LogUtils.error(TAG, "getUserPhotoVersion version = " + version);
            return 0;
        }
    }

    /**
     * Copies the bundled default avatar asset to destPath and, on success, applies the S2
     * protection label to the new file. Returns destPath on success and "" for an empty path, a
     * failed copy or an IOException. Both streams are closed by try-with-resources.
     */
    public static String saveDefaultAvatar(String destPath) {
        if (TextUtils.isEmpty(destPath)) {
            return "";
        }
        Context context = AppHolder.getInstance().getContext();
        Resources res = context.getResources();
        File out = new File(destPath);
        try (InputStream defaultFaceIs = res.getAssets().open(DEFAULT_AVATAR_PATH);
             FileOutputStream outputStream = new FileOutputStream(out)) {
            boolean result = com.huawei.base.utils.FileUtils.copy(defaultFaceIs, outputStream);
            if (result) {
                com.huawei.base.utils.FileUtils.setSecurityLabel(
                        AppHolder.getInstance().getContext(), out, SfpPolicyManagerConstant.LABEL_VALUE_S2,
                        SfpPolicyManagerConstant.FLAG_FILE_PROTECTION_COMPLETE);
                return destPath;
            }
            return "";
        } catch (IOException e) {
            LogUtils.error(TAG, "create meetime account photo file failed ！");
            return "";
        }
    }

    /**
     * Leaves the response untouched when AvatarLoader has no member for the account.
     */
    private void setLocalContactPhoto(ContactsUser contactsUser, ProfilePhotoRsp profilePhotoRsp) {
        AppHolder appHolder = AppHolder.getInstance();
        Context context = appHolder.getContext();
        AvatarLoader.getInstance(context).getMember(contactsUser.getAccountId()).ifPresent(memberAvatar -> {
             profilePhotoRsp.setFilePath(memberAvatar.getPhotoUri());
             profilePhotoRsp.setThumbFilePath(memberAvatar.getPhotoThumbUri());
             profilePhotoRsp.setMediaTag(0);
        });
        LogUtils.info(TAG, "downloadHmsPhoto isLocalContactPhotoLatest");
        LogUtils.info(TAG, "downloadHmsPhoto id," + LogUtils.toLogSafeId(contactsUser.getAccountId()));
    }

    /**
     * Example: a URL ending in /p42 is saved as userCache/p42_origind, fetched with ?size=361
     * appended. Returns "" when the value is not a URL, otherwise whatever saveUriToLocalFile
     * returns.
     */
    public String downloadHmsOriginPhoto(String pictureUrl) {
        if (CommonUtils.isUrl(pictureUrl)) {
            String filePath = getDownloadHmsPhotoPath(pictureUrl) + AVATAR_CACHE_ORIGIN_FILE_SUFFIX;
            LogUtils.debug(TAG, "downloadHmsOriginPhoto");
            return com.huawei.base.utils.FileUtils.saveUriToLocalFile(AppHolder.getInstance().getContext(), pictureUrl + HMS_ACCOUNT_PHOTO_PARAM_ORIGIN, filePath);
        }
        return "";
    }

    /**
     * Each non-null user takes one branch: a URL is downloaded by type; otherwise, if the local
     * version matches, the stored avatar paths are reused with tag 2; otherwise handleDefaultPhoto
     * runs. An existing ProfilePhotoRsp is reused and written back, so earlier fields survive when
     * a branch sets nothing.
     */
    public void downloadHmsPhoto(List<ContactsUser> userList, int imageType) {
        if (userList == null || userList.size() == 0) {
            return;
        }
        LogUtils.info(TAG, "downloadHmsPhoto downloadType " + imageType);
        for (ContactsUser contactsUser : userList) {
            if (contactsUser == null) {
                continue;
            } else {
                String pictureUrl = contactsUser.getPictureUrl();
                ProfilePhotoRsp profilePhotoRsp = Optional.ofNullable(contactsUser.getProfilePhotoRsp()).orElse(new ProfilePhotoRsp());
                if (CommonUtils.isUrl(pictureUrl)) {
                    downloadByType(imageType, pictureUrl, profilePhotoRsp);
                } else if (isLocalContactPhotoLatest(contactsUser)) {
                    AppHolder appHolder = AppHolder.getInstance();
                    Context context = appHolder.getContext();
                    AvatarLoader.getInstance(context).getMember(contactsUser.getAccountId()).ifPresent(memberAvatar -> {
                        profilePhotoRsp.setFilePath(memberAvatar.getPhotoUri());
                        profilePhotoRsp.setThumbFilePath(memberAvatar.getPhotoThumbUri());
                        profilePhotoRsp.setMediaTag(2);
                    });
                    LogUtils.info(TAG, "downloadHmsPhoto isLocalContactPhotoLatest");
                } else {
                    LogUtils.info(TAG, "downloadHmsPhoto getAccountId " + LogUtils.toLogSafeId(contactsUser.getAccountId()));
                    handleDefaultPhoto(pictureUrl, profilePhotoRsp);
                }
                contactsUser.setProfilePhotoRsp(profilePhotoRsp);
            }
        }
    }

    /**
     * The branches are checked in order, so every non-URL user with a non-empty account id has its
     * cached default photo deleted, gets empty paths and tag 1. The local-version branch and the
     * final empty-paths branch with tag 2 are reached only by users whose account id is null or
     * empty.
     */
    public void downloadHmsPhotoByContacts(List<ContactsUser> userList, int imageType) {
        if (userList == null || userList.size() == 0) {
            return;
        }
        LogUtils.info(TAG, "downloadHmsPhoto2 downloadType " + imageType);
        for (ContactsUser contactsUser : userList) {
            if (contactsUser == null) {
                continue;
            } else {
                String pictureUrl = contactsUser.getPictureUrl();
                ProfilePhotoRsp profilePhotoRsp = Optional.ofNullable(contactsUser.getProfilePhotoRsp()).orElse(new ProfilePhotoRsp());
                if (CommonUtils.isUrl(pictureUrl)) {
                    downloadByType(imageType, pictureUrl, profilePhotoRsp);
                } else if (!TextUtils.isEmpty(contactsUser.getAccountId())) {
                    delDefCachedAvatarPhoto(contactsUser);
                    handleDefaultPhotoByContacts(profilePhotoRsp);
                    profilePhotoRsp.setMediaTag(1);
                } else if (isLocalContactPhotoLatest(contactsUser)) {
                    setLocalContactPhoto(contactsUser, profilePhotoRsp);
                } else {
                    handleDefaultPhotoByContacts(profilePhotoRsp);
                    profilePhotoRsp.setMediaTag(2);
                }
                contactsUser.setProfilePhotoRsp(profilePhotoRsp);
            }
        }
    }

    /**
     * Same naming as the origin download but with the thumb suffix and ?size=1 appended.
     */
    public String downloadHmsThumbPhoto(String pictureUrl) {
        if (CommonUtils.isUrl(pictureUrl)) {
            String filePath = getDownloadHmsPhotoPath(pictureUrl) + AVATAR_CACHE_THUMB_FILE_SUFFIX;
            LogUtils.debug(TAG, "downloadHmsThumbPhoto");
            return com.huawei.base.utils.FileUtils.saveUriToLocalFile(AppHolder.getInstance().getContext(), pictureUrl + HMS_ACCOUNT_PHOTO_PARAM_THUMB, filePath);
        }
        return "";
    }

    /**
     * Returns 1 without querying for a null or empty list; otherwise returns HwUserManager's
     * result for a query asking for both image sizes.
     */
    public int getAccountPhotos(boolean isReloadCache, List<String> accountIds, int scenario, MsgRequestCallback callback, String traceId) {
        if (accountIds == null || accountIds.size() == 0) {
            LogUtils.error(TAG, "account id list is null or empty");
            return 1;
        }
        LogUtils.info(TAG, "getAccountPhotos scenario = " + scenario + ", size = " + accountIds.size() + " traceId:" + traceId);
        ContactsUserInfoQuery qr = buildQueryParam(accountIds, scenario, USER_IMAGE_TYPE_ALL);
        return HwUserManager.queryContactsUserInfo(isReloadCache, qr, callback);
    }

    public int getAccountThumbPhotos(boolean isReloadCache, List<String> accountIds, int scenario, MsgRequestCallback callback, String traceId) {
        if (accountIds == null || accountIds.size() == 0) {
            LogUtils.error(TAG, "account id list is null or empty");
            return 1;
        }
        LogUtils.info(TAG, "getAccountThumbPhotos scenario = " + scenario + ", size = " + accountIds.size() + " trace:" + traceId);
        // 2 is USER_IMAGE_TYPE_THUMB, so only thumbnails are requested.
        ContactsUserInfoQuery qr = buildQueryParam(accountIds, scenario, 2);
        return HwUserManager.queryContactsUserInfo(isReloadCache, qr, callback);
    }

    /**
     * Uses everything after the last slash as the file name, so two URLs with the same last
     * segment share one cache file. Returns "" when the value is not a URL.
     */
    public String getDownloadHmsPhotoPath(String pictureUrl) {
        if (CommonUtils.isUrl(pictureUrl)) {
            return FileUtils.getRootDirWithUserId(AppHolder.getInstance().getContext()) + File.separator + "userCache" + File.separator + pictureUrl.substring(pictureUrl.lastIndexOf("/") + 1);
        }
        return "";
    }

    /**
     * Example: with version 3, no stored photo URL and no valid image file, isDefaultPhoto is true
     * and the cached name is returned. A missing callback is simply not called on the local path.
     */
    public void getSelfAccount(boolean isForceQuery, ISelfAccountCallBack callBack, String traceId) {
        Context appContext = AppHolder.getInstance().getContext();
        String name = HiSharedPreferencesUtils.getMtNickName(appContext);
        String accountPhoto = HiSharedPreferencesUtils.getMtAccountPhoto(appContext);
        long version = HiSharedPreferencesUtils.getUserImageVersion(appContext);
        // A positive version with no photo URL is taken as a default photo, which counts as valid
        // even without an image file.
        boolean isDefaultPhoto = TextUtils.isEmpty(SharedPreferencesUtils.getAccountPhotoUrl(appContext)) && version > 0;
        boolean isPhotoValid = (CommonUtils.isValidImg(accountPhoto) || isDefaultPhoto) ? true : false;
        LogUtils.info(TAG, "_" + traceId + ":getSelfAccount isForceQuery = " + isForceQuery + ", isPhotoValid = " + isPhotoValid + ", version = " + version);
        // Any forced query, invalid photo or version 0 or below goes to HmsManager with the same
        // callback.
        if (!isForceQuery && isPhotoValid && version > 0) {
            if (callBack != null) {
                callBack.onQuerySuccess(name, accountPhoto, version);
            }
            LogUtils.info(TAG, "getSelfAccount result local info, isDefaultPhoto = " + isDefaultPhoto);
            return;
        }
        HmsManager.getInstance().getSelfAccount(callBack);
    }
}
