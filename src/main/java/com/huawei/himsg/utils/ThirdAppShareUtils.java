/*
 * Converts share data that another app sends in intent extras into ThirdAppShareInfo objects,
 * turns them into outgoing HwMessageData share messages, and offers helpers for the receiving
 * side. Each construct method reads fixed bundle keys, builds a combined link string through
 * getShareLinkUrlStr, and writes the result as JSON back into the same intent under
 * SDK_SHARE_INFO. buildSendMessageData then maps the share type to a message content type, and
 * updateAppShareItem attaches thumbnail and app-icon file entries. A static package list, changed
 * by the set, remove and clear methods, decides whether a deeplink segment is added, so it must be
 * filled before a construct call. File helpers encode images, create cache directories and read
 * stored long-video configs.
 */
package com.huawei.himsg.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RawRes;

import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SystemPropertiesUtil;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.im.model.ShareInfo;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.himsg.R;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.ThirdAppShareInfo;
import com.huawei.himsg.model.story.ShareLongVideoConfig;
import com.huawei.himsg.notification.model.MessageObj;
import com.huawei.utils.SpaceUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

/**
 * Static-only helper: the private constructor blocks instances, and the only shared state is the
 * static multi-window package list.
 */
public class ThirdAppShareUtils {
    private static final int LIST_DIMEN = 2;

    /**
     * full percent value
     */
    private static final int FULL_PERCENT = 100;

    /**
     * Message content types written to HwMessageData by buildSendMessageData; isSupportSharedType
     * accepts these four plus 30, the long-video content type.
     */
    public static final int SHARE_PRODUCT = 15;

    public static final int SHARE_QUICK_VIDEO = 16;

    public static final int SHARE_WEB = 17;

    public static final int SHARE_MUSIC = 18;

    public static final String CARD_CACHE_DIR = "cardCache";

    private static final String TAG = ThirdAppShareUtils.class.getSimpleName();

    private static final int BUFFER_LENGTH = 1024;

    /**
     * readFile returns an empty string once the text it has gathered grows past this many
     * characters.
     */
    private static final int LIMIT_LENGTH = 65536;

    /**
     * Each URL piece taken from the bundle must be shorter than this to appear in the link string;
     * for the ability segment the bundle name and ability name lengths are summed first.
     */
    private static final int URL_LIMIT_LENGTH = 10240;

    /**
     * getNotifyContent appends the share title only when it is shorter than this.
     */
    private static final int TITILE_MAX_LENGTH = 1024;

    /**
     * shareFileType values for message file entries: updateAppShareItem marks the thumbnail with
     * TYPE_IMAGE and the icon entry with TYPE_APPICON, and getShareAppName searches for
     * TYPE_APPICON.
     */
    private static final int TYPE_IMAGE = 1;

    private static final int TYPE_APPICON = 2;

    /**
     * Bundle key holding the calling app's package; it serves as the bundle name in the ability
     * segment and as the key for the multi-window check.
     */
    public static final String CALLING_APP_NAME = "callAppName";

    public static final String SHARE_TYPE = "ShareType";

    public static final int TYPE_SHARE_WEB = 1;

    public static final int TYPE_SHARE_PRODUCT = 2;

    public static final int TYPE_SHARE_MUSIC = 3;

    public static final int TYPE_SHARE_UNKOWN = 0;

    public static final String TITLE = "ShareTitle";

    public static final String DESCRIPTION = "ShareDescription";

    public static final String URL = "ShareUrl";

    public static final String URL_EXT = "ShareUrlExt";

    public static final String MULTI_WINDOW_URL = "ShareMultiUrl";

    /**
     * Prefixes of the segments built by getShareLinkUrlStr, each written as "Tag:value";
     * hasHarmonyAbility splits on ';' and looks for the AbilityUrl prefix.
     */
    public static final String ABILITY_URL_TAG = "AbilityUrl";

    public static final String DEEPLINK_URL_TAG = "DeepLinkUrl";

    public static final String WEBVIEW_URL_TAG = "WebViewUrl";

    public static final String APP_ICON = "ThirdAppIcon";

    public static final String APP_NAME = "ThirdAppName";

    public static final String THUMBDATA = "ShareData";

    public static final String ABILITY_NAME = "AbilityName";

    public static final String ABILITY_OPTION = "SharingFaExtraInfo";

    /**
     * Input type codes for buildSendMessageData, mapped to content types as 4 to 15, 7 to 16, 5 to
     * 17, 6 to 18 and 8 to 30; type 9 has no case there and yields an empty result.
     */
    public static final int SHARE_INFO_TYPE_WEB = 5;

    public static final int SHARE_INFO_TYPE_PRODUCT = 4;

    public static final int SHARE_INFO_TYPE_SHORT_VIDEO = 7;

    public static final int SHARE_INFO_TYPE_MUSIC = 6;

    public static final int SHARE_INFO_TYPE_LONG_VIDEO = 8;

    /**
     * Intent extra key under which every construct method stores the JSON form of the info it
     * built.
     */
    public static final String SDK_SHARE_INFO = "sdk_share_info";

    public static final int SHARE_INFO_TYPE_HARMONY_ABILITY = 9;

    /**
     * For LongVideo
     */
    public static final String TV_URL = "LongVideoTVUrl";

    /**
     * Long-video bundle keys, read only by constructLongVideoAppShareInfo; the time, count and
     * index keys are read as ints with a default of 0.
     */
    public static final String VOD_ID = "LongVideoId";

    public static final String VOD_NAME = "LongVideoName";

    public static final String VOD_NUMBER = "LongVideoSum";

    public static final String CATEGORY_TYPE = "LongVideoType";

    public static final String TITLE_PICTURE_URL = "LongVideoPicUrl";

    public static final String TOTAL_TIME = "LongTotalTime";

    public static final String PLAY_TIME = "LongPlayTime";

    public static final String VIDEO_PKG = "LongVideoPlayPkgName";
    public static final String VOLUME_INDEX = "LongVideoIndex";

    public static final String MIME_TYPE_SHARE_LONGVIDEO = "share/longvideo";

    public static final String MIME_TYPE_SHARE_MUSIC = "share/music";

    public static final String MIME_TYPE_SHARE_WEB = "share/web";

    public static final String MIME_TYPE_SHARE_SHORT_VIDEO = "share/quickvideo";

    public static final String MIME_TYPE_SHARE_PRODUCT = "share/product";


    /**
     * System property read by hasHarmonyAbility; when it is absent the default false applies.
     */
    private static final String HARMONY_SWITCH = "hw_sc.build.os.enable";
    /**
     * Package names allowed to add a DeepLinkUrl segment; add does not check for duplicates and
     * remove drops one match, so a package added twice stays listed until it is removed twice.
     */
    private static List<String> sMultiWindoswAppList = new ArrayList<>();

    private ThirdAppShareUtils() {

    }

    /**
     * Builds up to three segments in a fixed order: ability, deeplink, webview. Example:
     * AbilityName "Main", callAppName "a.b", SharingFaExtraInfo "x", a registered appPkg with
     * ShareMultiUrl "d", and ShareUrl "w" give "AbilityUrl:a.b/Main/x;DeepLinkUrl:d;WebViewUrl:w".
     * Any segment whose inputs are empty or too long is left out, so the result is "" when none
     * qualify.
     */
    private static String getShareLinkUrlStr(@NonNull Bundle bundle, String appPkg) {
        StringBuilder shareLinkUrlBuilder = new StringBuilder(BUFFER_LENGTH);

        String pkgAbility = BundleHelper.getString(bundle, ABILITY_NAME, "");
        String faExtraInfo = BundleHelper.getString(bundle, ABILITY_OPTION, "");
        String bundleName = BundleHelper.getString(bundle, CALLING_APP_NAME, "");
        LogUtils.info(TAG, "getShareLinkUrlStr, abilityName: " + pkgAbility
                + ", bundleName: " + bundleName + ", startOption: " + faExtraInfo);
        // The ability segment needs both the ability name and the bundle name; the start option is
        // optional and is checked against the limit on its own length.
        if (!TextUtils.isEmpty(pkgAbility) && !TextUtils.isEmpty(bundleName)
                && pkgAbility.length() + bundleName.length() < URL_LIMIT_LENGTH) {
            shareLinkUrlBuilder.append(ABILITY_URL_TAG).append(":").append(bundleName).append("/")
                    .append(pkgAbility);
            if (!TextUtils.isEmpty(faExtraInfo) && faExtraInfo.length() < URL_LIMIT_LENGTH) {
                shareLinkUrlBuilder.append("/").append(faExtraInfo);
            }
            // The trailing ';' ends the segment so that a split on ';' in hasHarmonyAbility keeps
            // segments apart.
            shareLinkUrlBuilder.append(";");
        }

        // The deeplink is used only for packages registered through setMulitWindowPermission;
        // otherwise ShareMultiUrl is ignored even when present.
        if (hasMulitWindowPermission(appPkg)) {
            String deeplinkUrl = BundleHelper.getString(bundle, MULTI_WINDOW_URL, "");
            if (!TextUtils.isEmpty(deeplinkUrl) && deeplinkUrl.length() < URL_LIMIT_LENGTH) {
                shareLinkUrlBuilder.append(DEEPLINK_URL_TAG).append(":").append(deeplinkUrl).append(";");
            }
        }

        // The webview segment comes last and gets no trailing ';'.
        String webviewUrl = BundleHelper.getString(bundle, URL, "");
        if (!TextUtils.isEmpty(webviewUrl) && webviewUrl.length() < URL_LIMIT_LENGTH) {
            shareLinkUrlBuilder.append(WEBVIEW_URL_TAG).append(":").append(webviewUrl);
        }
        LogUtils.info(TAG, "getShareLinkUrlStr: " + shareLinkUrlBuilder.toString());
        return shareLinkUrlBuilder.toString();
    }

    /**
     * fill thirdAppShareInfo with link url, quick url, app name, app icon and thumb data from the bundle
     *
     * @param info thirdAppShareInfo that will be assembled
     * @param bundle bundle from Intent
     * @param appPkg third app package name
     */
    private static void assemblyThirdAppShareInfo(ThirdAppShareInfo info, Bundle bundle, String appPkg) {
        // Unlike extractThirdAppShareInfo, this also copies URL_EXT into the quick URL; the music
        // and short-video builders use it.
        info.setShareUrl(getShareLinkUrlStr(bundle, appPkg));
        info.setShareQuickUrl(BundleHelper.getString(bundle, URL_EXT, ""));
        info.setShareAppName(BundleHelper.getString(bundle, APP_NAME, ""));
        info.setShareAppIcon(BundleHelper.getByteArray(bundle, APP_ICON));
        info.setShareThumbData(BundleHelper.getByteArray(bundle, THUMBDATA));
    }

    /**
     * build web thirdAppShareInfo from Intent and store it as json in the intent extras
     *
     * @param intent intent from third-party application
     * @return third app share info interaction class
     */
    public static ThirdAppShareInfo constructWebAppShareInfo(Intent intent) {
        // Title and description come straight from the bundle, and an empty description falls back
        // to the title. With no extras, an empty info is returned and nothing is written to the
        // intent.
        ThirdAppShareInfo info = new ThirdAppShareInfo();
        Optional<Bundle> bundle = IntentHelper.getExtras(intent);
        if (!bundle.isPresent()) {
            LogUtils.error(TAG, "bundle is null");
            return info;
        }
        Bundle webInfoBundle = bundle.get();

        String appPkg = BundleHelper.getString(webInfoBundle, CALLING_APP_NAME, "");
        String subject = BundleHelper.getString(webInfoBundle, TITLE, "");
        info.setShareTitle(subject);
        String content = BundleHelper.getString(webInfoBundle, DESCRIPTION, "");
        if (TextUtils.isEmpty(content)) {
            info.setShareDescription(subject);
        } else {
            info.setShareDescription(content);
        }

        // Uses extractThirdAppShareInfo, so a web share carries no quick URL.
        extractThirdAppShareInfo(info, webInfoBundle, appPkg);

        // The JSON copy lets later code that gets only this intent recover the built info from
        // SDK_SHARE_INFO.
        if (intent != null) {
            intent.putExtra(SDK_SHARE_INFO, JsonUtils.toJson(info));
        }
        return info;
    }

    /**
     * build product thirdAppShareInfo from Intent and store it as json in the intent extras
     *
     * @param intent that Intent From Caller
     * @return third app share info interaction class
     */
    public static ThirdAppShareInfo constructProductAppShareInfo(Intent intent) {
        // Same flow as the web builder, except an empty description stays empty instead of taking
        // the title.
        ThirdAppShareInfo info = new ThirdAppShareInfo();
        Optional<Bundle> bundle = IntentHelper.getExtras(intent);
        if (!bundle.isPresent()) {
            return info;
        }

        Bundle productShareBundle = bundle.get();
        String subject = BundleHelper.getString(productShareBundle, TITLE, "");
        String content = BundleHelper.getString(productShareBundle, DESCRIPTION, "");

        info.setShareTitle(subject);
        info.setShareDescription(content);
        String appPkg = BundleHelper.getString(productShareBundle, CALLING_APP_NAME, "");
        extractThirdAppShareInfo(info, productShareBundle, appPkg);
        if (intent != null) {
            intent.putExtra(SDK_SHARE_INFO, JsonUtils.toJson(info));
        }
        return info;
    }

    /**
     * build music thirdAppShareInfo from Intent and store it as json in the intent extras
     *
     * @param intent that Intent From Caller
     * @return third app share info interaction class
     */
    public static ThirdAppShareInfo constructMusicAppShareInfo(Intent intent) {
        // Music shares go through assemblyThirdAppShareInfo, so the URL_EXT value is kept as the
        // quick URL.
        ThirdAppShareInfo info = new ThirdAppShareInfo();
        Optional<Bundle> bundle = IntentHelper.getExtras(intent);
        if (!bundle.isPresent()) {
            return info;
        }

        Bundle musicInfoBundle = bundle.get();
        String appPkg = BundleHelper.getString(musicInfoBundle, CALLING_APP_NAME, "");
        String subject = BundleHelper.getString(musicInfoBundle, TITLE, "");
        String content = BundleHelper.getString(musicInfoBundle, DESCRIPTION, "");
        info.setShareTitle(subject);
        info.setShareDescription(content);

        assemblyThirdAppShareInfo(info, musicInfoBundle, appPkg);

        if (intent != null) {
            intent.putExtra(SDK_SHARE_INFO, JsonUtils.toJson(info));
        }
        return info;
    }

    /**
     * Decodes in two passes: the first reads only the dimensions, and the second decodes with a
     * sample size of outWidth / reqWidth, at least 1. Example: a 4000-pixel-wide image with
     * reqWidth 1000 gives sample size 4, so the result is about 1000 wide; a narrower image gives
     * 0, which is raised to 1. The decoder rounds the sample size down to a power of two, so 3
     * acts as 2. An empty path, a non-positive width or an undecodable file gives empty.
     */
    public static Optional<byte[]> bitmap2Bytes(String filePath, int reqWidth) {
        if (TextUtils.isEmpty(filePath) || reqWidth <= 0) {
            return Optional.empty();
        }
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, op);
        op.inSampleSize = Math.max(1, op.outWidth / reqWidth);
        op.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, op);
        if (bitmap == null) {
            return Optional.empty();
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 100; the bitmap is recycled only after its bytes are copied out, because
        // it can't be used after recycling.
        bitmap.compress(Bitmap.CompressFormat.JPEG, FULL_PERCENT, baos);
        byte[] result = baos.toByteArray();
        bitmap.recycle();
        return Optional.of(result);
    }

    /**
     * Encodes a resource image as PNG, which is lossless, so the quality argument has no effect;
     * empty is returned when the resource can't be decoded as a bitmap.
     */
    public static Optional<byte[]> drawable2Bytes(@NonNull Resources resources, @RawRes int rid) {
        Bitmap bitmap = BitmapFactory.decodeResource(resources, rid);
        if (bitmap == null) {
            LogUtils.info(TAG, "null bitmap.");
            return Optional.empty();
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, FULL_PERCENT, baos);
        byte[] result = baos.toByteArray();
        bitmap.recycle();
        return Optional.of(result);
    }

    /**
     * Copies the thread, addressing, account, option and device fields from msgItem, then sets the
     * content type from type. Returns empty when either input is null or type has no mapping.
     */
    public static Optional<HwMessageData> buildSendMessageData(MessageItem msgItem,
            ThirdAppShareInfo appSharedInfo, int type, int serviceType) {
        if (msgItem == null || appSharedInfo == null) {
            LogUtils.error(TAG, "buildSendMessageData input is null");
            return Optional.empty();
        }
        HwMessageData bean = new HwMessageData();
        bean.setThreadId(msgItem.getThreadId());
        bean.setRecipient(msgItem.getAddress());
        bean.setMsgServiceType(serviceType);
        bean.setRecipientPhoneNumber(msgItem.getRecipientPhoneNum());
        bean.setSenderPhoneNumber(msgItem.getSenderPhoneNum());
        bean.setSenderAccountId(msgItem.getSenderAccountId());
        bean.setRecipientAccountId(msgItem.getRecipientAccountId());
        bean.setSender(msgItem.getLocalAddress());
        bean.setMsgOptionType(msgItem.getMsgOpt());
        bean.setRecipientDevType(msgItem.getDeviceType());
        // For every service type except 7, a delivery report is requested, and a display report
        // only when MessageDeliveryHelper reports it enabled.
        if (serviceType != 7) {
            if (MessageDeliveryHelper.getInstance().isDisplayEnable()) {
                bean.setDisplayEnable(1);
            }
            bean.setDeliveryEnable(1);
        }

        // An empty title leaves the text content unset rather than setting "".
        if (!TextUtils.isEmpty(appSharedInfo.getShareTitle())) {
            bean.setTextContent(appSharedInfo.getShareTitle());
        }
        // Any type without a case, including SHARE_INFO_TYPE_HARMONY_ABILITY, hits default and
        // returns empty before the file list is built.
        switch (type) {
            case SHARE_INFO_TYPE_PRODUCT:
                bean.setMsgContentType(SHARE_PRODUCT);
                break;
            case SHARE_INFO_TYPE_SHORT_VIDEO:
                bean.setMsgContentType(SHARE_QUICK_VIDEO);
                break;
            case SHARE_INFO_TYPE_WEB:
                bean.setMsgContentType(SHARE_WEB);
                break;
            case SHARE_INFO_TYPE_MUSIC:
                bean.setMsgContentType(SHARE_MUSIC);
                break;
            case SHARE_INFO_TYPE_LONG_VIDEO:
                // content type of a long video share
                bean.setMsgContentType(30);
                break;
            default:
                LogUtils.error(TAG, "wrong type: " + type);
                return Optional.empty();
        }
        // Runs last so that the file entries and ShareInfo are attached only to a message whose
        // content type was accepted.
        updateAppShareItem(bean, appSharedInfo);
        return Optional.of(bean);
    }

    /**
     * Sets the link string, app name, icon and thumbnail, but not the quick URL; the web and
     * product builders use it.
     */
    private static void extractThirdAppShareInfo(ThirdAppShareInfo info, Bundle shareInfo, String appPkg) {
        info.setShareUrl(getShareLinkUrlStr(shareInfo, appPkg));
        info.setShareAppName(BundleHelper.getString(shareInfo, APP_NAME, ""));
        info.setShareAppIcon(BundleHelper.getByteArray(shareInfo, APP_ICON));
        info.setShareThumbData(BundleHelper.getByteArray(shareInfo, THUMBDATA));
    }

    /**
     * build short video thirdAppShareInfo from Intent and store it as json in the intent extras
     *
     * @param intent intent from third-party application
     * @return third app share info interaction class
     */
    public static ThirdAppShareInfo constructShortVideoShareInfo(Intent intent) {
        // Reads no description, so the short-video info keeps its default description and only the
        // title is set from the bundle.
        ThirdAppShareInfo info = new ThirdAppShareInfo();
        Optional<Bundle> bundle = IntentHelper.getExtras(intent);
        if (!bundle.isPresent()) {
            return info;
        }

        Bundle shortVideoInfoBundle = bundle.get();
        String appPkg = BundleHelper.getString(shortVideoInfoBundle, CALLING_APP_NAME, "");
        String subject = BundleHelper.getString(shortVideoInfoBundle, TITLE, "");
        info.setShareTitle(subject);
        assemblyThirdAppShareInfo(info, shortVideoInfoBundle, appPkg);
        if (intent != null) {
            intent.putExtra(SDK_SHARE_INFO, JsonUtils.toJson(info));
        }
        return info;
    }

    /**
     * Reads the "ThumbData" parcelable; a value that is not a Bitmap is ignored with nothing
     * logged. The bitmap is stored as JPEG at quality 100, and the IOException can only come from
     * closing the stream.
     */
    private static void setThumbDataToShareInfo(ThirdAppShareInfo thirdAppShareInfo, Intent intent) {
        IntentHelper.getParcelableExtra(intent, "ThumbData").ifPresent(obj -> {
            if (obj instanceof Bitmap) {
                Bitmap bitmap = (Bitmap) obj;
                try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, FULL_PERCENT, bos);
                    thirdAppShareInfo.setShareThumbData(bos.toByteArray());
                } catch (IOException ex) {
                    LogUtils.error(TAG, "Catch ioexception for ThumbData");
                }
            }
        });
    }

    /**
     * Same as the thumbnail helper but reads "AppIcon" and fills the share app icon, also as JPEG.
     */
    private static void setAppIconDataToShareInfo(ThirdAppShareInfo thirdAppShareInfo, Intent intent) {
        IntentHelper.getParcelableExtra(intent, "AppIcon").ifPresent(obj -> {
            if (obj instanceof Bitmap) {
                Bitmap bitmap = (Bitmap) obj;
                try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, FULL_PERCENT, bos);
                    thirdAppShareInfo.setShareAppIcon(bos.toByteArray());
                } catch (IOException ex) {
                    LogUtils.error(TAG, "Catch ioexception for IconData");
                }
            }
        });
    }

    /**
     * Builds info from drag-and-drop extras, which use different keys from the bundle builders.
     * The link is stored as given, with no tag segments, and no JSON is written back to the
     * intent.
     */
    public static ThirdAppShareInfo get3rdAppShareInfoFromDrag(Intent intent) {
        ThirdAppShareInfo info = new ThirdAppShareInfo();
        String shareTitle = IntentHelper.getStringExtra(intent, "Title").orElse("");
        String shareDescription = IntentHelper.getStringExtra(intent, "Description").orElse("");
        // Title and description fill each other: "T" with no description gives both "T", and only
        // a description "D" gives both "D"; when both are empty, both stay empty.
        if (TextUtils.isEmpty(shareTitle) && !TextUtils.isEmpty(shareDescription)) {
            shareTitle = shareDescription;
        }
        if (TextUtils.isEmpty(shareDescription) && !TextUtils.isEmpty(shareTitle)) {
            shareDescription = shareTitle;
        }
        info.setShareTitle(shareTitle);
        info.setShareDescription(shareDescription);
        IntentHelper.getStringExtra(intent, "LinkUrl").ifPresent(info::setShareUrl);
        IntentHelper.getStringExtra(intent, "AppName").ifPresent(info::setShareAppName);

        setThumbDataToShareInfo(info, intent);
        setAppIconDataToShareInfo(info, intent);
        return info;
    }

    /**
     * On Android Q and later the base is the app's external files directory, or the download cache
     * directory when that is unavailable; on older versions it is the external storage root. The
     * named subdirectory is added and created if needed. Returns "" for null arguments, a failed
     * creation or an IOException from resolving the canonical path.
     */
    public static String getFileDir(Context context, String fileDirName) {
        if (null == context || fileDirName == null) {
            LogUtils.error(TAG, "getFileDir params error.");
            return "";
        }

        String fileDir = "";
        try {
            if (Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT) {
                File tmpFileDir = context.getExternalFilesDir(null);
                if (null == tmpFileDir) {
                    tmpFileDir = Environment.getDownloadCacheDirectory();
                }
                fileDir = tmpFileDir.getCanonicalPath();
            } else {
                fileDir = Environment.getExternalStorageDirectory().getCanonicalPath();
            }

            String subDirName = "";
            // An empty name returns the base directory itself with no extra separator.
            if (!"".equals(fileDirName)) {
                subDirName = "/" + fileDirName;
            }
            fileDir = fileDir + subDirName;

            File file = new File(fileDir);
            // An existing path is accepted as is; mkdir creates only the last level, so the base
            // directory must already exist.
            if (!file.exists() && !file.mkdir()) {
                return "";
            }
        } catch (IOException e) {
            LogUtils.error(TAG, "getFileDir fail");
            return "";
        }

        return fileDir;
    }

    /**
     * writeFile
     *
     * @param context context
     * @param path file path
     * @param filename filename
     * @param data byte data stream
     * @return absolute path of the written file, or empty string on failure
     */
    public static String writeFile(Context context, String path, String filename, byte[] data) {
        // Joins path and filename with '/' and writes data, truncating any existing file. Returns
        // "" for an empty path or a write error, and otherwise returns the joined path.
        if (path.isEmpty()) {
            return "";
        }
        String absPath = path + "/" + filename;

        try (FileOutputStream out = new FileOutputStream(absPath)) {
            out.write(data);
        } catch (IOException e) {
            LogUtils.error(TAG, "writeBinaryFile error:" + e.toString());
            return "";
        }
        return absPath;
    }

    /**
     * Read TXT file content
     *
     * @param absPath file path
     * @return file content
     */
    public static String readFile(String absPath) {
        // Reads UTF-8 text in chunks of 1024 characters. If an IOException occurs, the text read
        // so far is returned, which is "" when the file can't be opened.
        if (TextUtils.isEmpty(absPath)) {
            return "";
        }
        StringBuilder textBuild = new StringBuilder(BUFFER_LENGTH);
        try (
                InputStreamReader reader = new InputStreamReader(
                        new FileInputStream(absPath), StandardCharsets.UTF_8);
                BufferedReader bReader = new BufferedReader(reader)) {
            char[] data = new char[BUFFER_LENGTH];
            int result = bReader.read(data, 0, BUFFER_LENGTH);
            while (result > 0) {
                textBuild.append(data, 0, result);
                // The check runs after each append, so a file of up to 65536 characters passes;
                // 65537 characters gives "".
                if (textBuild.length() > LIMIT_LENGTH) {
                    LogUtils.error(TAG, "Input too long");
                    return "";
                }
                result = bReader.read(data, 0, BUFFER_LENGTH);
            }
        } catch (IOException e) {
            LogUtils.error(TAG, "readFile error:" + e.getLocalizedMessage());
        }
        return textBuild.toString();
    }

    /**
     * Notify Content
     *
     * @param msgObj mms message item
     * @return notify content
     */
    public static String getNotifyContent(Context context, MessageObj msgObj) {
        // Starts with the msg_chat_link string and appends the newest share title stored for the
        // thread, when one exists and is shorter than 1024 characters; otherwise only the prefix
        // is returned.
        if (context == null || msgObj == null) {
            return "";
        }
        Optional<String> newestShareTitle = MessageDbManager.getInstance().getNewestMessageShareTitle(
                msgObj.getThreadId());
        String product = null;
        if (newestShareTitle.isPresent()) {
            product = newestShareTitle.get();
        }
        StringBuilder result = new StringBuilder(context.getString(R.string.msg_chat_link));
        if (!TextUtils.isEmpty(product) && product.length() < TITILE_MAX_LENGTH) {
            result.append(product);
        }
        return result.toString();
    }

    /**
     * get share app name when receive share message
     *
     * @param msgItem message item
     */
    public static String getShareAppName(MessageItem msgItem) {
        // For long-video messages, content type 30, the app name comes from the JSON config file
        // of the first file item. For other messages it is the note of the first TYPE_APPICON
        // entry, which updateAppShareItem fills with the share app name. A null file list gives ""
        // for both kinds.
        if (null == msgItem) {
            LogUtils.error(TAG, "getShareAppName params error.");
            return "";
        }
        List<MessageFileItem> fileItems = msgItem.getMessageFileItems();
        if (fileItems == null) {
            return "";
        }
        // content type of a long video share
        if (msgItem.getContentType() == 30) {
            Optional<ShareLongVideoConfig> videoConfig = getShareLongVideoConfig(msgItem);
            if (!videoConfig.isPresent()) {
                return "";
            }
            return videoConfig.get().getAppName();
        }
        for (MessageFileItem fileItem : fileItems) {
            if (null == fileItem || fileItem.getShareFileType() != TYPE_APPICON) {
                continue;
            }
            return fileItem.getFileNote();
        }
        return "";
    }

    /**
     * update SharedItem with thirdAppShareInfo
     *
     * @param msgItem message item
     * @param info thirdAppShareInfo
     */
    private static void updateAppShareItem(HwMessageData msgItem, ThirdAppShareInfo info) {
        // Builds the file list: a thumbnail entry at index 0 only when the thumbnail bytes are
        // present and non-empty, then an icon entry that is always added. Example: with a
        // thumbnail the list is thumbnail at 0 and icon at 1; without one it is just the icon at
        // 0.
        if (msgItem == null || info == null) {
            LogUtils.error(TAG, "updateAppProductShareItem input is null");
            return;
        }
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setShareTitle(info.getShareTitle());
        shareInfo.setShareUrl(info.getShareUrl());
        shareInfo.setQuickPlayUrl(info.getShareQuickUrl());
        List<MessageFileContent> filelist = new ArrayList<>();
        int index = 0;

        Optional<byte[]> shareThumbData = info.getShareThumbData();
        if (shareThumbData.isPresent() && shareThumbData.get().length > 0) {
            final MessageFileContent fileContent = new MessageFileContent();
            // The thumbnail entry carries the share description as its note, and the icon entry
            // carries the app name.
            fileContent.setFileNote(info.getShareDescription());
            fileContent.setShareFileType(TYPE_IMAGE);
            fileContent.setShareFile(shareThumbData.get());
            // The post-increment leaves index at 1, so the icon entry that follows comes after the
            // thumbnail.
            fileContent.setFileDisplayIndex(index++);
            filelist.add(fileContent);
            LogUtils.info(TAG, "add thumb item");
        }

        MessageFileContent fileContent = new MessageFileContent();
        fileContent.setFileNote(info.getShareAppName());
        fileContent.setShareFileType(TYPE_APPICON);
        Optional<byte[]> shareAppIcon = info.getShareAppIcon();
        // The icon entry is kept even without icon bytes, so the app name still reaches
        // getShareAppName on the receiving side.
        if (shareAppIcon.isPresent()) {
            fileContent.setShareFile(shareAppIcon.get());
        }
        fileContent.setFileDisplayIndex(index);
        filelist.add(fileContent);

        msgItem.setFileContentList(filelist);
        msgItem.setShareInfo(shareInfo);
    }

    /**
     * construct share info for LongVideo Card
     *
     * @param intent intent from third-party application
     * @return ThirdAppShareInfo
     */
    public static ThirdAppShareInfo constructLongVideoAppShareInfo(Intent intent) {
        // Fills a ShareLongVideoConfig from the long-video keys. Content and video name fall back
        // to the title when empty, and the config's app name comes from the LongVideoPlayPkgName
        // key rather than ThirdAppName. The same link string goes on both the config and the info
        // before the info is written to the intent as JSON.
        ThirdAppShareInfo info = new ThirdAppShareInfo();
        Optional<Bundle> bundle = IntentHelper.getExtras(intent);
        if (!bundle.isPresent()) {
            return info;
        }

        Bundle shareLongVideo = bundle.get();
        ShareLongVideoConfig videoConfig = new ShareLongVideoConfig();
        String subject = BundleHelper.getString(shareLongVideo, TITLE, "");
        videoConfig.setTitle(subject);
        String url = getShareLinkUrlStr(shareLongVideo, BundleHelper.getString(shareLongVideo,
                CALLING_APP_NAME, ""));
        videoConfig.setUrl(url);
        String content = BundleHelper.getString(shareLongVideo, DESCRIPTION, "");
        if (TextUtils.isEmpty(content)) {
            videoConfig.setContent(subject);
        } else {
            videoConfig.setContent(content);
        }

        videoConfig.setTvLinkUrl(BundleHelper.getString(shareLongVideo, TV_URL, ""));
        videoConfig.setAppName(BundleHelper.getString(shareLongVideo, VIDEO_PKG, ""));
        videoConfig.setVideoId(BundleHelper.getString(shareLongVideo, VOD_ID, ""));
        String value = BundleHelper.getString(shareLongVideo, VOD_NAME, "");
        if (TextUtils.isEmpty(value)) {
            videoConfig.setVideoName(subject);
        } else {
            videoConfig.setVideoName(value);
        }
        videoConfig.setVideoType(BundleHelper.getString(shareLongVideo, CATEGORY_TYPE, ""));
        videoConfig.setVideoNumber(BundleHelper.getInt(shareLongVideo, VOD_NUMBER, 0));
        videoConfig.setVideoIndex(BundleHelper.getInt(shareLongVideo, VOLUME_INDEX, 0));
        videoConfig.setTitlePictureUrl(BundleHelper.getString(shareLongVideo, TITLE_PICTURE_URL, ""));
        videoConfig.setVideoTotlalTime(BundleHelper.getInt(shareLongVideo, TOTAL_TIME, 0));
        videoConfig.setVideoPlayTime(BundleHelper.getInt(shareLongVideo, PLAY_TIME, 0));
        videoConfig.setShareAppIcon(BundleHelper.getByteArray(shareLongVideo, APP_ICON));
        info.setLongVideoConfig(videoConfig);

        info.setShareUrl(url);
        info.setShareTitle(subject);

        intent.putExtra(SDK_SHARE_INFO, JsonUtils.toJson(info));

        // Cached share image bytes are cleared on the calling thread.
        // SpaceUtils.setShareImageBytes then gets the title picture URL on a ThreadExecutor
        // thread, so this method returns before that work finishes.
        SpaceUtils.cleanShareImageBytes();
        ThreadExecutor.getInstance().execute(() -> {
            SpaceUtils.setShareImageBytes(videoConfig.getTitlePictureUrl());
        });

        return info;
    }

    /**
     * get share long video config when receive share message
     *
     * @param msgItem message item
     */
    private static Optional<ShareLongVideoConfig> getShareLongVideoConfig(MessageItem msgItem) {
        // The local file of the first file item holds the config as JSON; this reads it with
        // readFile and parses it. A missing item or path, or a null parse result, gives empty.
        MessageFileItem fileItem = msgItem.getFirstMessageFileItem();
        if (fileItem == null) {
            LogUtils.error(TAG, "showLongVideoSharedCard fileItem null");
            return Optional.empty();
        }
        String filePath = fileItem.getFileLocalPath();
        if (filePath == null) {
            LogUtils.warn(TAG, "filePath is null");
            return Optional.empty();
        }
        String fileContent = readFile(filePath);
        ShareLongVideoConfig shareLongVideoConfig = JsonUtils.fromJson(fileContent,
                ShareLongVideoConfig.class);
        return Optional.ofNullable(shareLongVideoConfig);
    }

    /**
     * add application's name to sMultiWindoswAppList
     *
     * @param appPkg application pkg
     */
    public static void setMulitWindowPermission(String appPkg) {
        // Appends without a duplicate check; empty or null names are rejected with a log entry.
        if (TextUtils.isEmpty(appPkg)) {
            LogUtils.error(TAG, "setMulitWindowPermission with null");
            return;
        }

        sMultiWindoswAppList.add(appPkg);
    }

    /**
     * if the application exists in sMultiWindoswAppList
     *
     * @param appPkg application pkg
     * @return return true if it has permission
     */
    public static boolean hasMulitWindowPermission(String appPkg) {
        // Checks list membership with equals; empty or null names always give false.
        if (TextUtils.isEmpty(appPkg)) {
            LogUtils.error(TAG, "hasMulitWindowPermission with null");
            return false;
        }

        if (sMultiWindoswAppList.contains(appPkg)) {
            LogUtils.info(TAG, "hasMulitWindowPermission true for " + appPkg);
            return true;
        }

        LogUtils.info(TAG, "hasMulitWindowPermission false for " + appPkg);
        return false;
    }

    /**
     * remove application's name from sMultiWindoswAppList
     *
     * @param appPkg application pkg
     */
    public static void removeMulitWindowPermission(String appPkg) {
        // Removes at most one matching entry because of the break, so duplicates added earlier
        // remain.
        if (TextUtils.isEmpty(appPkg)) {
            LogUtils.error(TAG, "removeMulitWindowPermission with null");
            return;
        }

        for (Iterator<String> iterator = sMultiWindoswAppList.iterator(); iterator.hasNext(); ) {
            Object element = iterator.next();
            if (element instanceof String && ((String) element).equals(appPkg)) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Empties the list, so later getShareLinkUrlStr calls add no deeplink segment for any package.
     */
    public static void clearMulitWindowAppList() {
        sMultiWindoswAppList.clear();
    }

    /**
     * if message type is supported
     *
     * @param sharedType message sharedType
     * @return return true if it is supported
     */
    public static boolean isSupportSharedType(int sharedType) {
        // 30 is the content type of a long video share
        if (sharedType == SHARE_QUICK_VIDEO || sharedType
                == SHARE_WEB || sharedType == SHARE_PRODUCT
                || sharedType == SHARE_MUSIC
                || sharedType == 30) {
            // Reached for exactly the content types that buildSendMessageData can set: 15, 16, 17,
            // 18 and 30.
            return true;
        }
        return false;
    }

    /**
     * True only when the HARMONY_SWITCH property is true and the message's share URL has a segment
     * starting with AbilityUrl, as written by getShareLinkUrlStr.
     */
    public static boolean hasHarmonyAbility(MessageItem msgItem) {
        if (msgItem == null) {
            return false;
        }
        if (!SystemPropertiesUtil.getBoolean(HARMONY_SWITCH, false)) {
            LogUtils.info(TAG, "Not harmony os");
            return false;
        }
        String urlInfo = msgItem.getShareUrl();
        if (TextUtils.isEmpty(urlInfo)) {
            return false;
        }
        // Example: "AbilityUrl:a.b/Main;WebViewUrl:w" splits into two segments, and the first one
        // matches.
        String[] urls = urlInfo.split(";");
        for (String url : urls) {
            if (url.startsWith(ABILITY_URL_TAG)) {
                return true;
            }
        }
        return false;
    }
}
