/*
 * Turns video-card JSON from personification messages into playback actions, and turns link markup
 * in command text into clickable spans. Local play runs from processLocalLink into
 * processStartActivity, which launches the deep link of the allSceneAction entry that matches the
 * phone device type. Remote play lists devices from PersonificationUtil in showDeviceSelectDialog
 * or showPlaySelectDialog and checks the choice through WeldeFenManager in
 * playVideoOnSelectDevice. It ends in shareVideoToRemoteDevice, which hands a
 * VideoShareContextInfo to the voice proxy. getCommandContent strips anchor markup and records
 * label offsets and href values, and getSpannableString then attaches spans that pass each href to
 * an ActionEventListener.
 */
package com.huawei.message.personification.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SystemPropertiesUtil;
import com.huawei.caas.messages.aidl.common.DeviceTypeEnum;
import com.huawei.hiassistant.platform.commonaction.payload.command.util.AppUtils;
import com.huawei.himsg.device.DeviceInfoCache;
import com.huawei.himsg.device.SmartDevice;
import com.huawei.himsg.device.weldefen.WeldeFenDbCache;
import com.huawei.himsg.device.utils.Constants;
import com.huawei.himsg.dialog.DeviceSelectDialog;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.vendor.api.app.ActivityManagerApi;
import com.huawei.meetime.vendor.api.content.IntentExApi;
import com.huawei.meetime.vendor.constant.ActivityManagerConstant;
import com.huawei.meetime.vendor.constant.BuildConstant;
import com.huawei.meetime.vendor.constant.IntentExConstant;
import com.huawei.message.R;
import com.huawei.message.chat.ui.MessageChatFragment;
import com.huawei.message.chat.utils.MessageShareCardHelper;
import com.huawei.message.personification.HiVoiceAdapter;
import com.huawei.message.personification.HiVoiceManager;
import com.huawei.message.personification.bean.VideoShareContextInfo;
import com.huawei.message.personification.weldefen.WeldeFenManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionUtil {
    /**
     * Call Type Voice Call
     */
    public static final String CALL_TYPE_VOICE = "voice";

    /**
     * Call Type Video Call
     */
    public static final String CALL_TYPE_VIDEO = "video";
    /**
     * defaultSSP
     */
    public static final String SSP_DEFAULT = "//";
    /**
     * EXTRA KEY: content
     */
    public static final String PARAM_KEY_CONTENT = "content";

    /**
     * EXTRA KEY: Dev Type
     */
    public static final String PARAM_KEY_DEV_TYPE = "devType";
    /**
     * inputCommand action
     */
    public static final String ACTION_INPUT_COMMAND = "inputCommand";
    /**
     * sendCommand action
     */
    public static final String ACTION_SEND_COMMAND = "sendCommand";
    /**
     * meeTimeCall action
     */
    public static final String ACTION_MEETIME_CALL = "meeTimeCall";
    /**
     * EXTRA KEY: Id for MeeTime call
     */
    public static final String PARAM_KEY_COM_ID = "comId";
    /**
     * EXTRA KEY: Type of MeeTime call. The input value can be voice or video.
     */
    public static final String PARAM_KEY_TYPE = "type";

    /**
     * EXTRA KEY: Hint
     */
    public static final String PARAM_KEY_HINT = "hint";

    /**
     * EXTRA KEY: Phone Number
     */
    public static final String PARAM_KEY_PHONE_NUMBER = "phoneNumber";
    /**
     * Key of the deep-link object inside each entry of the link and allSceneAction arrays.
     */
    private static final String KEY_DEEPLINK = "deepLink";
    /**
     * Key of the array scanned by getDeepLink; getDeepLinkOpt reads the same key as a single
     * object instead of an array.
     */
    private static final String KEY_LINK_ACTIONS = "link";
    /**
     * Key of the array that processLocalLink searches, through getAllSceneDeepLink, for a deep
     * link playable on the phone.
     */
    private static final String KEY_ALL_SCENE_ACTIONS = "allSceneAction";
    /**
     * Key of the device-type string that each lookup compares with the requested type.
     */
    private static final String KEY_DIST_DEVICE_TYPE = "distDeviceType";
    /**
     * Compared for exact string equality with an entry's distDeviceType, so an entry that lists
     * its types in another order or adds more types does not match.
     */
    private static final String DIST_DEVICE_TYPE_PHONE = "0|2";
    /**
     * getDeepLinkOpt looks for this as a substring of the video's distDeviceType, so any value
     * containing this character matches.
     */
    private static final String DIST_DEVICE_TYPE_TV = "3";
    private static final String TAG = ActionUtil.class.getSimpleName();
    /**
     * Markers parsed by getCommandContent: an anchor opens with this prefix, its tag ends at the
     * first '>' after it, and its label ends at the closing tag.
     */
    private static final String COMMAND_PREFIX = "<a ";
    private static final String COMMAND_SUFFIX = "</a>";
    /**
     * getCommand takes the href value from between the first two apostrophes after this marker, so
     * a double-quoted value yields an empty command.
     */
    private static final String COMMAND_HREF = "href=";
    private static final String APOSTROPHE = "'";
    private static final String ANGLE_BRACKET_END = ">";

    /**
     * The class holds only static members and cannot be instantiated.
     */
    private ActionUtil() {
    }

    /**
     * Returns the deepLink object of the first entry in the link array whose distDeviceType equals
     * distDevice exactly. A missing or non-array link key raises JSONException, which is logged
     * and gives an empty result. A matching entry without a deepLink object also ends the search
     * with an empty result, and later entries are not tried.
     */
    private static Optional<JSONObject> getDeepLink(JSONObject linkJson, String distDevice) {
        if (TextUtils.isEmpty(distDevice)) {
            LogUtils.info(TAG, "distDeviceType is empty");
            return Optional.empty();
        }
        try {
            JSONArray linkArray = linkJson.getJSONArray(KEY_LINK_ACTIONS);
            LogUtils.info(TAG, "linkAction length=" + linkArray.length());
            for (int i = 0; i < linkArray.length(); i++) {
                // Elements that are not objects are skipped, so they do not fail the scan.
                if (linkArray.get(i) instanceof JSONObject) {
                    JSONObject linkObject = (JSONObject) linkArray.get(i);
                    String dist = linkObject.optString(KEY_DIST_DEVICE_TYPE);
                    LogUtils.info(TAG, "distDeviceType=" + distDevice);
                    if (!TextUtils.isEmpty(distDevice) && distDevice.equals(dist)) {
                        JSONObject deepLink = linkObject.optJSONObject(KEY_DEEPLINK);
                        return Optional.ofNullable(deepLink);
                    }
                }
            }
        } catch (JSONException e) {
            LogUtils.error(TAG, "getDeepLink error:");
        }
        return Optional.empty();
    }

    /**
     * Same scan as getDeepLink, but over allSceneAction. processLocalLink calls it with the phone
     * type string.
     */
    private static Optional<JSONObject> getAllSceneDeepLink(JSONObject linkJson, String distDevice) {
        if (TextUtils.isEmpty(distDevice)) {
            LogUtils.info(TAG, "distDeviceType is empty");
            return Optional.empty();
        }
        try {
            JSONArray allSceneArray = linkJson.getJSONArray(KEY_ALL_SCENE_ACTIONS);
            LogUtils.info(TAG, "allSceneAction length=" + allSceneArray.length());
            for (int i = 0; i < allSceneArray.length(); i++) {
                if (allSceneArray.get(i) instanceof JSONObject) {
                    JSONObject allSceneObject = (JSONObject) allSceneArray.get(i);
                    String dist = allSceneObject.optString(KEY_DIST_DEVICE_TYPE);
                    LogUtils.info(TAG, "distDeviceType=" + distDevice);
                    if (!TextUtils.isEmpty(distDevice) && distDevice.equals(dist)) {
                        JSONObject deepLink = allSceneObject.optJSONObject(KEY_DEEPLINK);
                        return Optional.ofNullable(deepLink);
                    }
                }
            }
        } catch (JSONException e) {
            LogUtils.error(TAG, "getAllSceneDeepLink error:");
        }
        return Optional.empty();
    }

    /**
     * Unlike the two array scans, this reads one distDeviceType string from the top-level object
     * and matches by substring. With distDevice "3", both "3" and "0|3" match, and the result is
     * the deepLink object inside the link object. An empty result comes back when the type is
     * missing, does not match, or the link or deepLink object is absent.
     */
    private static Optional<JSONObject> getDeepLinkOpt(JSONObject linkJson, String distDevice) {
        if (TextUtils.isEmpty(distDevice)) {
            LogUtils.info(TAG, "distDeviceType is empty");
            return Optional.empty();
        }

        String videoSupportPlayDeviceType = linkJson.optString(KEY_DIST_DEVICE_TYPE);
        if (TextUtils.isEmpty(videoSupportPlayDeviceType)) {
            LogUtils.info(TAG, "videoSupportPlayDeviceType is empty");
            return Optional.empty();
        }
        if (videoSupportPlayDeviceType.contains(distDevice)) {
            JSONObject linkJsonObj = linkJson.optJSONObject("link");
            if (linkJsonObj != null && !linkJsonObj.isNull("deepLink")) {
                JSONObject deeplinkJson = linkJsonObj.optJSONObject("deepLink");
                return Optional.ofNullable(deeplinkJson);
            }
            return Optional.empty();
        }

        return Optional.empty();
    }

    /**
     * Returns true only when both the url and the package are non-empty; each failing check is
     * logged.
     */
    private static boolean isValidDeepLinkData(String url, String appPackage) {
        if (TextUtils.isEmpty(url)) {
            LogUtils.error(TAG, "isValidDeepLinkData url is error");
            return false;
        }
        if (TextUtils.isEmpty(appPackage)) {
            LogUtils.error(TAG, "isValidDeepLinkData appName is error");
            return false;
        }
        return true;
    }

    /**
     * Processes an action; currently does nothing.
     *
     * @param action PersonalityInfo action
     * @param packageName action uri
     */
    public static void processAction(@Nullable String action, @NonNull Uri packageName) {
        return;
    }

    /**
     * process Local Play for local app
     *
     * @param context Context
     * @param response message response
     */
    public static void processLocalLink(@NonNull Context context, @NonNull JSONObject response) {
        LogUtils.info(TAG, "processLocalLink called");
        // Only an allSceneAction entry tagged with the phone type string qualifies; when there is
        // none, the user sees a not-supported toast and nothing is launched.
        Optional<JSONObject> optional = getAllSceneDeepLink(response, DIST_DEVICE_TYPE_PHONE);
        if (!optional.isPresent()) {
            HiToast.makeHiText(context, context.getString(R.string.im_chat_not_support_local_play), 0).show();
            return;
        }
        JSONObject linkObject = optional.get();
        String url = linkObject.optString("url");
        String appName = linkObject.optString("appPackage");

        // An empty url, or one containing "himovietv", ends the call silently, with no toast.
        if (TextUtils.isEmpty(url) || url.contains("himovietv")) {
            return;
        }
        // Without a package name nothing is launched. The package is passed both as the name used
        // for the web-search fallback and as the target package of the intent.
        if (!TextUtils.isEmpty(appName)) {
            if (!isValidDeepLinkData(url, appName)) {
                LogUtils.error(TAG, "data is error");
            }
            processStartActivity(context, url, appName, appName);
        }
    }

    /**
     * Launches deepLink as an ACTION_VIEW intent limited to appPackage in a new task, then records
     * the outcome through PersonificationStubUtil.
     */
    private static void processStartActivity(@NonNull Context context, String deepLink, String appName,
            String appPackage) {
        if (TextUtils.isEmpty(deepLink)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(deepLink));
        intent.setPackage(appPackage);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // When the vendor SDK level reaches VERSION_CODES_EMUI_11_0 and multi-window is
            // supported, the app opens in a freeform window; otherwise ActivityHelper starts it
            // normally.
            if (BuildConstant.VERSION_EMUI_SDK_INT >= BuildConstant.VERSION_CODES_EMUI_11_0
                && MessageShareCardHelper.ifSupportMultWindow()) {
                if (SystemPropertiesUtil.isHwPhone()) {
                    IntentExApi.create()
                        .addHwFlags(intent, IntentExConstant.FLAG_HW_INTENT_TO_STRING_SAFELY);
                }
                ActivityManagerApi.create().startActivityOneStepWindow(context, intent,
                    ActivityManagerConstant.HW_MULTI_WINDOWING_MODE_FREEFORM);
            } else {
                ActivityHelper.startActivity(context, intent);
            }
            // The success stub is written only after the start call returns without throwing.
            PersonificationStubUtil.videoPlayStub("local", "PHONE", "success");
        } catch (ActivityNotFoundException e) {
            LogUtils.error(TAG, "activity is not found");
            PersonificationStubUtil.videoPlayStub("local", "PHONE", "fail(activity is not found)");
            AppUtils.searchAppFromWeb(appName);
        } catch (SecurityException e) {
            LogUtils.error(TAG, "not have the permission for the app");
            PersonificationStubUtil.videoPlayStub("local", "PHONE", "fail(not have the permission for the app)");
        }
    }

    /**
     * Stores the id as the last used device in the DeviceInfoCache singleton.
     */
    private static void recordLastDevice(String deviceId) {
        LogUtils.info(TAG, "recordLastDevice, call setRecentUsedDeviceId");
        DeviceInfoCache.getInstance().setLastUsedDeviceId(deviceId);
    }

    /**
     * Hicall to remote device
     *
     * @param url url
     * @param deviceId deviceId
     * @param appVideoName video name
     * @param comId hicalld
     */
    public static void shareVideoToRemoteDevice(String url, @NonNull String deviceId, String appVideoName, @NonNull String comId) {
        // Both the title and the deep link are required; if either is missing, nothing is looked
        // up or sent.
        if (TextUtils.isEmpty(appVideoName) || TextUtils.isEmpty(url)) {
            LogUtils.info(TAG, "shareVideoToRemoteDevice, videoName or deeplink is null");
            return;
        }
        // If WeldeFenDbCache has no device for this udid, the share is dropped without a log or
        // any user feedback.
        WeldeFenDbCache.getInstance().getWeldeFenDeviceByUdid(deviceId).ifPresent(udidDevice -> {
            VideoShareContextInfo videoShareContextInfo = new VideoShareContextInfo();
            videoShareContextInfo.setDestDevId(udidDevice.getDeviceId());
            videoShareContextInfo.setDeviceType(udidDevice.getDeviceType());
            // The destination id comes from the WeldeFen record, while the udid keeps the caller's
            // value.
            videoShareContextInfo.setDestUdid(deviceId);
            // App name and package are both set to VALUE_HIMOVIE_PACKAGE_NAME, whatever app the
            // url points to.
            videoShareContextInfo.setAppName(Constants.VALUE_HIMOVIE_PACKAGE_NAME);
            videoShareContextInfo.setUrl(url);
            videoShareContextInfo.setPackageName(Constants.VALUE_HIMOVIE_PACKAGE_NAME);
            videoShareContextInfo.setDirectiveType("deeplink");
            Context context = AppHolder.getInstance().getContext();
            videoShareContextInfo.setEventName(context.getString(R.string.personify_video_share_event_name));
            // The caller's comId is carried as the user name of the share.
            videoShareContextInfo.setUserName(comId);
            videoShareContextInfo.setShareTitle(appVideoName);
            // The recognized text is the localized play prefix followed by the video title.
            // HiVoiceAdapter.getVideoShareContext combines it with the context info for the voice
            // proxy.
            Intent videoShareNotExtension = new Intent();
            videoShareNotExtension.putExtra("text", context.getString(R.string.personify_video_share_play_prefix)
                    + appVideoName);
            HiVoiceManager.VOICE_PROXY.recognizeText(HiVoiceAdapter.getVideoShareContext(videoShareNotExtension,
                    videoShareContextInfo), false);
        });
    }

    /**
     * Hicall to remote device
     *
     * @param videoData videoData
     * @param deviceId deviceId
     * @param comId hicall
     */
    public static void shareVideoWithCardVideoDate(JSONObject videoData, String deviceId, String comId) {
        LogUtils.info(TAG, "shareVideoWithCardDate");
        // videoData must carry videoName, a distDeviceType string that contains the TV type, and
        // link.deepLink.url; if any of these is missing, no share happens.
        String videoName = videoData.optString("videoName");
        Optional<JSONObject> link = getDeepLinkOpt(videoData, DIST_DEVICE_TYPE_TV);
        link.ifPresent(deepLik -> {
            String deepLink = deepLik.optString("url");
            shareVideoToRemoteDevice(deepLink, deviceId, videoName, comId);
        });
    }

    /**
     * show Play Device Select Dialog
     *
     * @param jsonObject jsonObject
     * @param comId hicall
     * @param activity activity
     * @param fragment this
     */
    public static void showDeviceSelectDialog(JSONObject jsonObject, String comId, Activity activity,
        MessageChatFragment fragment) {
        // With zero devices the method only logs. With one device it plays without a dialog, and
        // with two or more it shows DeviceSelectDialog. jsonObject must already hold the url and
        // videoName keys that playVideoOnSelectDevice reads.
        List<SmartDevice> smartDevices = PersonificationUtil.getAllSupportPersonifyDevices();
        if (smartDevices.isEmpty()) {
            LogUtils.info(TAG, "doesn't have devices that support all scene!");
        } else if (smartDevices.size() == 1) {
            LogUtils.info(TAG, "only has one device support all scene, play directly!");
            playVideoOnSelectDevice(jsonObject, comId, activity, fragment, smartDevices.get(0));
        } else {
            // If no fragment manager can be resolved, null is passed on to DeviceSelectDialog.
            DeviceSelectDialog.showDialog(smartDevices,
                PersonificationUtil.getFragmentManager(activity, fragment).orElse(null),
                smartDevice -> {
                    // A null selection ends the callback without playing anything.
                    if (smartDevice == null) {
                        LogUtils.info(TAG, "onChooseComplete, smartDevice is null");
                        return;
                    }
                    playVideoOnSelectDevice(jsonObject, comId, activity, fragment, smartDevice);
                }, false);
        }
    }

    /**
     * show Play Select Dialog
     *
     * @param link link
     * @param comId hicalld
     * @param activity act
     * @param fragment mf
     */
    public static void showPlaySelectDialog(JSONObject link, String comId, Activity activity,
        MessageChatFragment fragment) {
        List<SmartDevice> smartDevices = PersonificationUtil.getAllSupportPersonifyDevices();
        // Unlike showDeviceSelectDialog, an empty device list falls back to local playback instead
        // of doing nothing.
        if (smartDevices.isEmpty()) {
            LogUtils.info(TAG, "doesn't have devices that support all scene! play on local");
            processLocalLink(AppHolder.getInstance().getContext(), link);
            return;
        }
        // this phone as a selectable device
        SmartDevice smartDevice = new SmartDevice();
        Context context = AppHolder.getInstance().getContext();
        smartDevice.setDeviceNickName(
                context.getString(R.string.choose_device_this_device, LoginUtils.getDeviceName(context)));
        // The added entry has only a nickname and the HANDSET type, with no device id; the
        // callback recognizes it by its type.
        smartDevice.setDeviceType(DeviceTypeEnum.HANDSET.value());
        smartDevices.add(smartDevice);
        DeviceSelectDialog.showDialog(smartDevices,
                PersonificationUtil.getFragmentManager(activity, fragment).orElse(null),
                smartDevice1 -> {
                    if (smartDevice1 == null) {
                        LogUtils.info(TAG, "onChooseComplete, smartDevice is null");
                        return;
                    }
                    // Any chosen device of HANDSET type plays locally, not only the added entry.
                    if (smartDevice1.getDeviceType() == DeviceTypeEnum.HANDSET.value()) {
                        processLocalLink(AppHolder.getInstance().getContext(), link);
                        return;
                    }
                    try {
                        // Repackages the link into the url and videoName keys that
                        // playVideoOnSelectDevice expects; without a TV deep link nothing happens.
                        JSONObject jsonObject = new JSONObject();
                        Optional<JSONObject> linkObject = getDeepLinkOpt(link, DIST_DEVICE_TYPE_TV);
                        if (linkObject.isPresent()) {
                            jsonObject.put("videoName", link.optString("videoName"));
                            jsonObject.put("url", linkObject.get().optString("url"));
                            playVideoOnSelectDevice(jsonObject, comId, activity, fragment, smartDevice1);
                        }
                    } catch (JSONException e) {
                        LogUtils.error(TAG, "JSONException");
                    }
                }, false);
    }

    /**
     * Confirms the device through WeldeFen first. If that fails, the user is prompted to register.
     * An unsupported product gets a toast, posted on the UI thread only if the activity is still
     * active.
     */
    private static void playVideoOnSelectDevice(JSONObject jsonObject, String comId, Activity activity,
        MessageChatFragment fragment, SmartDevice smartDevice) {
        String deviceId = smartDevice.getDeviceId();
        WeldeFenManager.getInstance().getWeldeFenDevice(activity, deviceId, (isSuccess, weldeFenDevice) -> {
            if (!isSuccess) {
                WeldeFenManager.showRegisterVelriTraCloudHint(activity, fragment,
                        smartDevice.getDeviceComId());
                return;
            }
            // weldeFenDevice is read only after isSuccess. Its product id, together with the
            // SmartDevice, decides whether remote play is supported.
            String selectProductId = weldeFenDevice.getProductId();
            LogUtils.info(TAG, "select ProductId: " + selectProductId);
            if (!PersonificationUtil.isDeviceSupportRemotePlay(smartDevice, selectProductId)) {
                if (ActivityHelper.isActivityActive(activity)) {
                    activity.runOnUiThread(() ->
                            HiToast.makeHiTextKeyboard(activity, AppHolder.getInstance()
                                    .getContext().getString(
                                            R.string.device_not_support_remote_play), 0).show());
                }
                return;
            }
            // The SmartDevice id is passed as the udid that shareVideoToRemoteDevice looks up in
            // WeldeFenDbCache.
            shareVideoToRemoteDevice(jsonObject.optString("url"), deviceId, jsonObject.optString("videoName"), comId);
        });
    }

    /**
     * getCommandContent
     *
     * @param commandContent commandContent
     * @param eventListener eventListener
     * @return CharSequence
     */
    @NonNull
    public static CharSequence getCommandContent(@NonNull String commandContent,
                                                 @Nullable ActionEventListener eventListener) {
        if (commandContent == null) {
            return "";
        }
        // Splitting on the closing tag leaves each segment with plain text followed by at most one
        // opening tag and its label. For example, "Tap <a href='call'>here</a> now" gives "Tap <a
        // href='call'>here" and " now".
        String[] commandArray = commandContent.split(COMMAND_SUFFIX);
        // Text without any closing tag is returned unchanged, markup included.
        if (commandArray.length == 1) {
            return commandContent;
        }
        StringBuilder stringBuilder = new StringBuilder();
        List<String> underlineList = new ArrayList<>();
        List<String> commandList = new ArrayList<>();
        // The three lists stay index-aligned: entry i holds the label's offset in the output, the
        // label itself and its href.
        List<Integer> underlineStartList = new ArrayList<>();
        for (String command: commandArray) {
            int startIndex = command.indexOf(COMMAND_PREFIX);
            // A segment without "<a " is appended verbatim.
            if (startIndex < 0) {
                stringBuilder.append(command);
                continue;
            }

            stringBuilder.append(command.substring(0, startIndex));
            // The tag ends at the first '>' after the prefix. If there is none, the rest of the
            // segment is kept as text, markup included, and no link is recorded.
            int firstAngleBracketEndIndex = command.indexOf(ANGLE_BRACKET_END, startIndex);

            if (firstAngleBracketEndIndex <= 0) {
                stringBuilder.append(command.substring(startIndex));
            } else {
                int startBracketEndIndex = firstAngleBracketEndIndex + 1;

                String underline = command.substring(startBracketEndIndex);
                // The offset is taken before the label is appended, so in the example "here"
                // starts at 4, right after "Tap ".
                underlineStartList.add(stringBuilder.length());
                stringBuilder.append(underline);
                underlineList.add(underline);

                // Only the tag text, from the prefix through '>', is searched, so in the example
                // getCommand returns "call".
                String commandVal = getCommand(command.substring(startIndex,
                        startBracketEndIndex));
                commandList.add(commandVal);
            }
        }
        // The example yields the text "Tap here now" with one span over offsets 4 to 8.
        return getSpannableString(stringBuilder.toString(), underlineStartList, underlineList, commandList,
                eventListener);
    }

    /**
     * Returns the text between the first two apostrophes after href=, or an empty string when any
     * of these markers is missing.
     */
    @NonNull
    private static String getCommand(@NonNull String command) {
        LogUtils.info(TAG, "getCommand, content length = " + command.length());
        int hrefIndex = command.indexOf(COMMAND_HREF);
        if (hrefIndex <= 0) {
            return "";
        }
        int firstIndex = command.indexOf(APOSTROPHE, hrefIndex + COMMAND_HREF.length());
        if (firstIndex <= 0) {
            return "";
        }
        int lastIndex = command.indexOf(APOSTROPHE, firstIndex + 1);
        if (lastIndex <= 0) {
            return "";
        }
        return command.substring(firstIndex + 1, lastIndex);
    }

    @NonNull
    private static SpannableString getSpannableString(@NonNull String contentString,
                                                      @NonNull List<Integer> underlineStartList,
                                                      @NonNull List<String> underlineList,
                                                      @NonNull List<String> commandList,
                                                      @Nullable ActionEventListener eventListener) {
        LogUtils.info(TAG, "getSpannableString, underlineSize = " + underlineList.size() + ", commandSize = " + commandList.size());
        SpannableString spannableString = new SpannableString(contentString);
        // With no listener or no labels, the method returns the stripped text without spans, so
        // the labels show as plain text.
        if (TextUtils.isEmpty(contentString) || CollectionHelper.isEmpty(underlineList) || eventListener == null) {
            LogUtils.info(TAG, "return origin full text.");
            return spannableString;
        }
        for (int i = 0; i < underlineList.size(); i++) {
            String underline = underlineList.get(i);
            // Each label is linked where it was appended, and an empty command leaves it plain.
            int startIndex = underlineStartList.get(i);
            if (startIndex >= 0 && !TextUtils.isEmpty(commandList.get(i))) {
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the link.
                spannableString.setSpan(getClickSpanForCommand(commandList.get(i), eventListener),
                        startIndex, startIndex + underline.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    @NonNull
    private static ClickableSpan getClickSpanForCommand(@NonNull String command, @Nullable ActionEventListener eventListener) {
        LogUtils.info(TAG, "getClickSpanForCommand, command length = " + command.length());
        // onClick hands the command to the listener captured when the span was built.
        return new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (eventListener != null) {
                    eventListener.processAction(command);
                }
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                Context context = AppHolder.getInstance().getContext();
                // Each redraw forces an underline and the file-name color from app resources,
                // replacing the link color that the superclass sets.
                ds.setUnderlineText(true);
                ds.setColor(context.getResources().getColor(R.color.im_chat_item_file_name_tv_color, null));
            }
        };
    }

    /**
     * ActionEventListener
     */
    public interface ActionEventListener {
        /**
         * processAction
         *
         * @param command command of the clicked link
         */
        void processAction(@NonNull String command);
    }
}
