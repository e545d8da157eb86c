/*
 * Turns message-template data into user actions. It fills and lists {name} placeholders in
 * deep-link strings, and it picks a per-device deep link from a JSON allSceneAction array to open
 * a local app or pass to the TV playback paths. It also turns text marked up as <a
 * href='...'>label</a> into a SpannableString whose labels are underlined and clickable. Deep
 * links flow from processLocalLink or processPlayOnTv through getAllSceneDeepLink to
 * processStartActivity or the TV methods. Markup flows from getCommandContent, which builds plain
 * text plus parallel lists of label starts, labels and commands, through getSpannableString and
 * getClickSpanForCommand to an ActionEventListener.
 */
package com.huawei.message.officialaccount.common.template.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SystemPropertiesUtil;
import com.huawei.hiassistant.platform.commonaction.payload.command.util.AppUtils;
import com.huawei.himsg.device.DeviceInfoCache;
import com.huawei.meetime.vendor.api.app.ActivityManagerApi;
import com.huawei.meetime.vendor.api.content.IntentExApi;
import com.huawei.meetime.vendor.constant.ActivityManagerConstant;
import com.huawei.meetime.vendor.constant.BuildConstant;
import com.huawei.meetime.vendor.constant.IntentExConstant;
import com.huawei.message.R;
import com.huawei.message.chat.utils.MessageShareCardHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionUtil {
    public static final String ACTION_SEND_COMMAND = "sendCommand";

    public static final String ACTION_INPUT_COMMAND = "inputCommand";

    public static final String ACTION_MEETIME_CALL = "meeTimeCall";

    private static final int COMMAND_DEEP_LINK = 1;

    public static final String PARAM_KEY_TYPE = "type";

    public static final String PARAM_KEY_HINT = "hint";

    public static final String PARAM_KEY_CONTENT = "content";

    public static final String PARAM_KEY_PHONE_NUMBER = "phoneNumber";

    public static final String PARAM_KEY_COM_ID = "comId";

    public static final String PARAM_KEY_DEV_TYPE = "devType";

    public static final String CALL_TYPE_VIDEO = "video";

    public static final String CALL_TYPE_VOICE = "voice";

    public static final String PARAM_DEVICE_ID = "deviceId";

    private static final String TAG = com.huawei.message.personification.utils.ActionUtil.class.getSimpleName();

    /**
     * Compared with String.equals against the entry's distDeviceType, so only the exact text "0|2"
     * matches; it is not treated as a pattern or alternatives.
     */
    private static final String DIST_DEVICE_TYPE_PHONE = "0|2";

    private static final String DIST_DEVICE_TYPE_TV = "3";

    private static final String KEY_ALL_SCENE_ACTIONS = "allSceneAction";

    private static final String KEY_DEEPLINK = "deepLink";

    private static final String KEY_DIST_DEVICE_TYPE = "distDeviceType";

    private static final String KEY_VIDEO_NAME = "videoName";

    public static final String SSP_DEFAULT = "//";

    private static final String PARAM_PREFIX = "{";

    /**
     * Escaped form of PARAM_PREFIX, because String.split takes a regular expression and a bare
     * brace is a regex metacharacter.
     */
    private static final String REGEX_PARAM_PREFIX = "\\{";

    private static final String PARAM_SUFFIX = "}";

    /**
     * COMMAND_PREFIX through ANGLE_BRACKET_END are the pieces getCommandContent and getCommand
     * search for in markup such as <a href='x'>label</a>; the quotes around the href value must be
     * single quotes.
     */
    private static final String COMMAND_PREFIX = "<a ";

    private static final String COMMAND_SUFFIX = "</a>";

    private static final String COMMAND_HREF = "href=";

    private static final String APOSTROPHE = "'";

    private static final String ANGLE_BRACKET_END = ">";

    /**
     * Private so the class is used only through its static members.
     */
    private ActionUtil() {
    }

    public static void processAction(@Nullable String type, @NonNull Uri uri) {}

    /**
     * Returns data unchanged when any argument is empty; otherwise every literal occurrence of
     * {key} is replaced, e.g. data "v={id}&w={id}", key "id", value "7" gives "v=7&w=7".
     */
    public static String fillDeepLinkParam(String data, String key, String value) {
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            LogUtils.warn(TAG, "fillDeepLinkParam, param invalid.");
            return data;
        }
        // String.replace is literal, not regex, so braces need no escaping here.
        return data.replace(PARAM_PREFIX + key + PARAM_SUFFIX, value);
    }

    public static Optional<List<String>> parseDeepLinkParams(String data) {
        if (TextUtils.isEmpty(data)) {
            return Optional.empty();
        }
        // For "a?x={vid}&n={name}" the split gives ["a?x=", "vid}&n=", "name}"]; the first piece
        // is text before any brace, so the loop starts at 1 and yields [vid, name].
        String[] splitParams = data.split(REGEX_PARAM_PREFIX);
        List<String> paramList = new ArrayList<>();
        for (int index = 1; index < splitParams.length; index++) {
            int paramEnd = splitParams[index].indexOf(PARAM_SUFFIX);
            // Requiring paramEnd > 0 drops empty "{}" pairs and pieces with no closing brace.
            if (paramEnd > 0) {
                paramList.add(splitParams[index].substring(0, paramEnd));
            }
        }
        // An empty Optional, never an empty list, signals that no placeholder was found.
        return paramList.size() > 0 ? Optional.of(paramList) : Optional.empty();
    }

    public static void processLocalLink(@NonNull Context context, @NonNull JSONObject data) {
        LogUtils.info(TAG, "processLocalLink called");
        // Uses the deep link of the allSceneAction entry whose distDeviceType is exactly "0|2";
        // reads its "url" and "appPackage" fields.
        getAllSceneDeepLink(data, DIST_DEVICE_TYPE_PHONE).ifPresent(deepLinkJson -> {
            String appName = deepLinkJson.optString("url");
            String packageName = deepLinkJson.optString("appPackage");
            // Links whose url contains the excluded substring, or with no url or package, are not
            // opened.
            if (!TextUtils.isEmpty(appName) && !appName.contains("himovietv")
                && !TextUtils.isEmpty(packageName)) {
                if (!isValidDeepLinkData(appName, packageName)) {
                    LogUtils.error(TAG, "data is error");
                }
                // The package name is passed both as the web-search term and as the package the
                // intent is bound to.
                processStartActivity(context, appName, packageName, packageName);
            }
        });
    }

    /**
     * 本地链接跳转
     *
     */
    private static void processStartActivity(@NonNull Context context, String url, String callResult,
        String packageName) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Builds a VIEW intent for the url, limited to packageName; FLAG_ACTIVITY_NEW_TASK lets it
        // start from a non-Activity context.
        Intent intent = new Intent(Intent.ACTION_VIEW);

        Uri content = Uri.parse(url);
        intent.setData(content);
        intent.setPackage(packageName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            // On EMUI 11 or later with multi-window support, the target opens in a freeform
            // floating window; otherwise it starts normally through ActivityHelper.
            if (BuildConstant.VERSION_EMUI_SDK_INT >= BuildConstant.VERSION_CODES_EMUI_11_0
                && MessageShareCardHelper.ifSupportMultWindow()) {
                // The extra Huawei intent flag is added only on Huawei phones.
                if (SystemPropertiesUtil.isHwPhone()) {
                    IntentExApi.create().addHwFlags(intent,
                        IntentExConstant.FLAG_HW_INTENT_TO_STRING_SAFELY);
                }
                ActivityManagerApi.create().startActivityOneStepWindow(context, intent,
                    ActivityManagerConstant.HW_MULTI_WINDOWING_MODE_FREEFORM);
            } else {
                ActivityHelper.startActivity(context, intent);
            }
        } catch (ActivityNotFoundException exception) {
            LogUtils.error(TAG, "activity is not found");
            AppUtils.searchAppFromWeb(callResult);
        } catch (SecurityException exception) {
            LogUtils.error(TAG, "not have the permission for the app");
        }
    }

    public static void processPlayOnTv(JSONObject data, String content, boolean fromCommand,
        FragmentManager fragmentManager, String deviceId) {
        LogUtils.info(TAG, "PLAY ON TV");
        String videoName = data.optString(KEY_VIDEO_NAME);
        // Both branches use the deep link of the entry whose distDeviceType is "3"; without a
        // command a device-selection dialog is shown, with one the video is sent straight to the
        // given device.
        if (!fromCommand) {
            getAllSceneDeepLink(data, DIST_DEVICE_TYPE_TV).ifPresent(deepLinkJson ->
                showDeviceSelectDialog(deepLinkJson, videoName, fragmentManager, deviceId));
        } else {
            getAllSceneDeepLink(data, DIST_DEVICE_TYPE_TV).ifPresent(deepLinkJson ->
                shareVideoToRemoteDevice(deepLinkJson, content, videoName, deviceId));
        }
    }

    public static void shareVideoToRemoteDevice(@NonNull JSONObject deepLinkJson,
        @NonNull String videoName, @NonNull String remoteDeviceId, @NonNull String footerDeviceId) {
        // An empty remote device id ends the call at once.
        if (TextUtils.isEmpty(remoteDeviceId)) {
            return;
        }
    }

    public static void showDeviceSelectDialog(JSONObject deepLinkJson, String videoName,
        FragmentManager fragmentManager, String deviceId) {

    }

    private static void recordLastDevice(String deviceId) {
        LogUtils.info(TAG, "recordLastDevice, call setRecentUsedDeviceId");

        // Stores the id in the shared DeviceInfoCache singleton as the last used device.
        DeviceInfoCache.getInstance().setLastUsedDeviceId(deviceId);
    }

    /**
     * Scans the allSceneAction array in order and returns the deepLink object of the first entry
     * whose distDeviceType equals distDeviceType exactly.
     */
    private static Optional<JSONObject> getAllSceneDeepLink(JSONObject data,
        String distDeviceType) {
        if (TextUtils.isEmpty(distDeviceType)) {
            LogUtils.info(TAG, "distDeviceType is empty");
            return Optional.empty();
        }
        try {
            // getJSONArray throws JSONException when the key is absent or not an array; that is
            // caught below, so the result is then empty.
            JSONArray allSceneActionJsonArray = data.getJSONArray(KEY_ALL_SCENE_ACTIONS);
            LogUtils.info(TAG, "allSceneAction length=" + allSceneActionJsonArray.length());
            for (int index = 0; index < allSceneActionJsonArray.length(); index++) {
                // Entries that are not JSON objects are skipped.
                if (allSceneActionJsonArray.get(index) instanceof JSONObject) {
                    JSONObject deepLinkJson = (JSONObject) allSceneActionJsonArray.get(index);
                    LogUtils.info(TAG, "distDeviceType=" + distDeviceType);
                    if (!TextUtils.isEmpty(distDeviceType) && distDeviceType.equals(
                        deepLinkJson.optString(KEY_DIST_DEVICE_TYPE))) {
                        // ofNullable because optJSONObject yields null when the matching entry has
                        // no deepLink object; later entries are not searched in that case.
                        return Optional.ofNullable(deepLinkJson.optJSONObject(KEY_DEEPLINK));
                    }
                }
            }
        } catch (JSONException exception) {
            LogUtils.error(TAG, "getAllSceneDeepLink error:");
        }
        return Optional.empty();
    }

    private static boolean isValidDeepLinkData(String url, String appName) {
        if (TextUtils.isEmpty(url)) {
            LogUtils.error(TAG, "LinkData url is error");
            return false;
        }
        if (TextUtils.isEmpty(appName)) {
            LogUtils.error(TAG, "LinkData appName is error");
            return false;
        }
        return true;
    }

    /**
     * Worked example: "Hi <a href='x'>go</a> end" splits on "</a>" into "Hi <a href='x'>go" and "
     * end". The first gives fullText "Hi ", label "go" starting at 3, tag "<a href='x'>" and
     * command "x". The second appends " end", so the result "Hi go end" has a clickable span over
     * [3,5) that reports "x".
     */
    @NonNull
    public static CharSequence getCommandContent(@NonNull String textContent,
        @Nullable com.huawei.message.personification.utils.ActionUtil.ActionEventListener listener) {
        if (TextUtils.isEmpty(textContent)) {
            LogUtils.error(TAG, "getCommandContent, text is empty");
            return textContent;
        }
        String[] segments = textContent.split(COMMAND_SUFFIX);
        // One segment means the split on "</a>" produced nothing to parse, so the original text is
        // returned as is.
        if (segments.length == 1) {
            return textContent;
        }

        StringBuilder fullText = new StringBuilder();
        List<String> underlineList = new ArrayList<>();
        List<String> commandList = new ArrayList<>();
        List<Integer> underlineStartList = new ArrayList<>();
        for (String segment : segments) {
            int commandStart = segment.indexOf(COMMAND_PREFIX);
            if (commandStart < 0) {
                fullText.append(segment);
            } else {
                // 指令前面的字面量
                fullText.append(segment.substring(0, commandStart));

                // 指令
                int contentStart = segment.indexOf(ANGLE_BRACKET_END, commandStart);
                // No '>' after "<a " means the tag is unterminated; the raw remainder is kept as
                // literal text and no link is recorded.
                if (contentStart <= 0) {
                    fullText.append(segment.substring(commandStart));
                } else {
                    // 拿到下划线内容
                    String underlineContent = segment.substring(contentStart + 1);
                    // The start is taken before appending, so it is the label's offset in the
                    // final plain text; the three lists stay index-aligned for getSpannableString.
                    underlineStartList.add(fullText.length());
                    fullText.append(underlineContent);
                    underlineList.add(underlineContent);

                    String contentB = segment.substring(commandStart, contentStart + 1);
                    commandList.add(getCommand(contentB));
                }
            }
        }
        return getSpannableString(fullText.toString(), underlineStartList, underlineList, commandList, listener);
    }

    /**
     * 获取指令
     *
     */
    @NonNull
    private static String getCommand(@NonNull String commandText) {
        LogUtils.info(TAG, "getCommand, content length = " + commandText.length());
        // Returns an empty command when there is no href= or the value is not enclosed in two
        // single quotes; getSpannableString then leaves that label unclickable.
        int commandIndex = commandText.indexOf(COMMAND_HREF);
        if (commandIndex <= 0) {
            return "";
        }
        // Searches from just past "href=", so the value is the text between the next two
        // apostrophes, e.g. "<a href='x'>" gives "x".
        int firstSummer = commandText.indexOf(APOSTROPHE, commandIndex + COMMAND_HREF.length());
        if (firstSummer <= 0) {
            return "";
        }
        int lastSummer = commandText.indexOf(APOSTROPHE, firstSummer + 1);
        if (lastSummer <= 0) {
            return "";
        }
        return commandText.substring(firstSummer + 1, lastSummer);
    }

    @NonNull
    private static SpannableString getSpannableString(@NonNull String fullText,
        @NonNull List<Integer> underlineStartList, @NonNull List<String> underlineList,
        @NonNull List<String> commandList,
        @Nullable com.huawei.message.personification.utils.ActionUtil.ActionEventListener listener) {
        LogUtils.info(TAG, "getSpannableString, underlineSize = " + underlineList.size()
            + ", commandSize = " + commandList.size());
        SpannableString spannableString = new SpannableString(fullText);

        // With empty text, no labels or no listener, the text is returned without spans, since a
        // click would have nowhere to go.
        if (TextUtils.isEmpty(fullText)
            || CollectionHelper.isEmpty(underlineList)
            || listener == null) {
            LogUtils.info(TAG, "return origin full text.");
            return spannableString;
        }

        // The index i addresses the three parallel lists built by getCommandContent, so they must
        // have equal length and matching order.
        for (int i = 0; i < underlineList.size(); i++) {
            String underlineText = underlineList.get(i);
            int underlineStart = underlineStartList.get(i);

            String command = commandList.get(i);
            if (TextUtils.isEmpty(command)) {
                continue;
            }

            // 设置指令和点击事件
            spannableString.setSpan(getClickSpanForCommand(commandList.get(i), listener),
                underlineStart, underlineStart + underlineText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * 获取点击事件
     *
     */
    @NonNull
    private static ClickableSpan getClickSpanForCommand(@NonNull String command,
        @Nullable com.huawei.message.personification.utils.ActionUtil.ActionEventListener listener) {
        LogUtils.info(TAG, "getClickSpanForCommand, command length = " + command.length());
        // Each span captures its own command, so a tap reports the command of that label only.
        return new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (listener != null) {
                    listener.processAction(command);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);

                // The link color is resolved through the application context from AppHolder, not
                // the view's context; the null theme argument resolves the color without a theme.
                Context context = AppHolder.getInstance().getContext();
                ds.setUnderlineText(true);
                int colorId = R.color.im_chat_item_file_name_tv_color;
                ds.setColor(context.getResources().getColor(colorId, null));
            }
        };
    }

    /**
     * 消息内容点击监听
     */
    public interface ActionEventListener {
        /**
         * 处理action点击
         *
         */
        void processAction(@NonNull String command);
    }
}
