/*
 * Static helpers for search screens. They read Bundle values and resources with fallbacks instead
 * of exceptions, adjust window padding, the status bar, the search field's focus and the keyboard,
 * and build highlighted or contact-resolved display text. Two methods fill a ThreadItem and hand
 * it to ActivityStartUtils to open a chat. saveLastIsInMultiWindowMode writes the
 * "extra_is_multi_window_mode" flag into the saved state, and getLastIsInMultiWindowMode reads it
 * back when initSearchViewFocusInMultiWindowMode runs after a restore. The only mutable state is
 * the static toast and its last creation time, both used by showToastView.
 */
package com.huawei.search.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.common.DeviceTypeEnum;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.emoticons.EmoticonsKeyboard;
import com.huawei.hicontacts.utils.CommonNotchMethods;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hicontacts.utils.MeeTimeMessageUtils;
import com.huawei.hicontacts.utils.MultiWindowUtils;
import com.huawei.himsg.device.DeviceInfoCache;
import com.huawei.himsg.device.DeviceUtil;
import com.huawei.himsg.device.SmartDevice;
import com.huawei.himsg.device.SmartDeviceUtils;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.model.User;
import com.huawei.himsg.utils.AccountNameUtils;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.himsg.utils.ChatUtils;
import com.huawei.himsg.utils.HighLightTextUtil;
import com.huawei.himsg.view.HighlightEllipsizeTextView;
import com.huawei.hiuikit.utils.AppConfig;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.vendor.constant.Constants;
import com.huawei.meetime.vendor.widget.MeeTimeSearchView;
import com.huawei.search.R;
import com.huawei.search.base.BaseSearchActivity;
import com.huawei.search.data.model.MessageModel;
import com.huawei.search.data.model.SelectorGroupModel;
import com.huawei.search.data.model.ThreadModel;
import com.huawei.user.avatar.AvatarLoader;
import com.huawei.user.model.MemberAvatar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * utility class
 *
 */
public class SearchUtil {
    private static final String TAG = "SearchUtil";

    /**
     * the string type of dimens resource
     */
    private static final String DIMEN = "dimen";

    /**
     * the delay time of keyboard display
     */
    public static final long KEYBOARD_DISPLAY_DELAY_MILLIS = 100L;

    /**
     * highlight text color
     */
    public static final int MEETIME_HIGHLIGHT_COLOR = 0xFF64BB5C;

    /**
     * minimum screen width in dp for the large icon
     */
    private static final int MINIMUM_WIDTH = 600;

    /**
     * The icon is in 160 dp
     */
    private static final int LARGE_ICON_SIZE = 160;

    /**
     * The icon is in 120 dp
     */
    private static final int SMALL_ICON_SIZE = 120;

    /**
     * The timeout of 1 second
     */
    private static final int TIME_OUT_SECONDS = 1;

    /**
     * Support MeeTime message
     */
    private static final int FEATURES_SUPPORT_MEETIME_MESSAGE = 2;

    /**
     * minimum interval between two toasts
     */
    private static final long TOAST_DURATION = 2000L;

    /**
     * Guideline percent in portrait mode
     */
    private static final float GUIDELINE_PERCENT_PROTRAIT = 0.4f;

    /**
     *
     * Guideline percent in landscape mode
     */
    private static final float GUIDELINE_PERCENT_LAND = 0.5f;

    /**
     * MeeTime highlight text font family
     */
    private static final String HIGHLIGHT_FAMILY = "HwChinese-medium";

    /**
     * package that holds the multi-window drag bar dimension
     */
    private static final String DEFAULT_PACKAGE_NAME = Constants.DEFAULT_PACKAGE_NAME;

    /**
     * Name of a dimension resource looked up at runtime with getIdentifier in
     * DEFAULT_PACKAGE_NAME. If the lookup returns no id, the status bar height is used instead.
     */
    private static final String MULTI_WINDOW_HEIGHT_DRAG_BAR =
            "hw_multiwindow_height_of_drag_bar";

    /**
     * Wall-clock time, in milliseconds, of the last toast creation. Its starting value of 0 makes
     * the first showToastView call create a toast.
     */
    private static long lastShowTime = 0;
    /**
     * Last toast built by showToastView. It is shown again for calls within TOAST_DURATION, and
     * all callers in the process share it.
     */
    private static Toast toast;

    /**
     * The private constructor stops instantiation, since every member is static.
     */
    private SearchUtil() {
    }

    /**
     * adjust drag bar height
     * @param view padding view
     * @param activity activity
     */
    public static void adJustMultiWindowDragBar(View view, Activity activity) {
        // Outside split-window mode the view's padding is left as it is.
        if (!UiUtils.isInSplitWindowMode(activity)) {
            return;
        }
        // When the drag bar needs no adjustment, the top padding is set to 0 rather than left
        // unchanged, so any earlier top padding is overwritten.
        int adMultiDragBarHeight = 0;
        if (MultiWindowUtils.isMultiWindowAdjustDragBar(activity)) {
            adMultiDragBarHeight = getMultiWindowDragBarHeight(activity);
        }
        if (view != null) {
            // Only the top edge changes; start, end and bottom padding are read back and written
            // unchanged.
            view.setPaddingRelative(view.getPaddingStart(),
                    adMultiDragBarHeight, view.getPaddingEnd(), view.getPaddingBottom());
        }
    }

    /**
     * add curved slide padding
     * @param view view
     */
    public static void addCurvedSlidePadding(View view) {
        // Curved-side padding applies only when BaseSearchActivity reports a curved screen edge.
        if (!BaseSearchActivity.IS_CURVED_SIDE) {
            return;
        }
        if (view == null) {
            LogUtils.error(TAG, "view null");
            return;
        }
        // Returns 0 when the resource can't be resolved, and the padding then stays as it was.
        int addPadding = getDimensionPixelSize(view.getContext(), R.dimen.hisearch_margin_or_padding_8dp);
        int paddingStart = view.getPaddingStart();
        int paddingEnd = view.getPaddingEnd();
        int paddingTop = view.getPaddingTop();
        int paddingBottom = view.getPaddingBottom();
        // setPadding takes physical left and right, while getPaddingStart and getPaddingEnd are
        // relative, so in RTL the end value goes on the left. Example: start 16, end 0, extra 8 in
        // an RTL language gives left 8 and right 24, so the start edge (right) grows from 16 to
        // 24.
        if (isDeviceUsingRtlLanguage(view.getContext())) {
            view.setPadding(paddingEnd + addPadding, paddingTop, paddingStart + addPadding, paddingBottom);
        } else {
            view.setPadding(paddingStart + addPadding, paddingTop, paddingEnd + addPadding, paddingBottom);
        }
    }

    /**
     * control status bar color
     * @param window the relevant window
     */
    public static void controlStatusBarColor(Window window) {
        if (window == null) {
            LogUtils.error(TAG, "window null");
            return;
        }
        Context context = window.getContext();
        if (context == null) {
            LogUtils.error(TAG, "context null");
            return;
        }
        // setSystemUiVisibility replaces the whole visibility value, so in light mode this flag
        // becomes the only one set. In dark mode the flags are left untouched.
        if (!isDarkMode(context)) {
            LogUtils.info(TAG, "light");
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * filter for symbol
     * @param str str
     * @return sym
     */
    public static String filterSymbol(@NonNull String str) {
        // The character class removes common ASCII punctuation, full-width CJK punctuation and the
        // plain space. The ASCII hyphen is not listed. Example: "(010) 1234" becomes "0101234".
        // The pattern is recompiled on every call.
        String regEx = "[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。， 、？]";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(str);
        return matcher.replaceAll("");
    }

    /**
     * Highlights only the first occurrence of the keyword, with both the color span and the medium
     * typeface span. With ignoreCase, the match is found on English-locale lowercase copies, and
     * the resulting index is applied to the original string.
     */
    private static SpannableStringBuilder getColorSpannable(String origin, String keyword,
        ForegroundColorSpan span, boolean ignoreCase) {
        String newOrigin = origin;
        String newKeyWord = keyword;
        if (ignoreCase) {
            newOrigin = origin.toLowerCase(Locale.ENGLISH);
            newKeyWord = keyword.toLowerCase(Locale.ENGLISH);
        }
        int index = newOrigin.indexOf(newKeyWord);
        SpannableStringBuilder style = new SpannableStringBuilder(origin);
        // An empty keyword matches at index 0, so the length check is what keeps a zero-width span
        // from being added.
        if (index >= 0 && keyword.length() > 0) {
            style.setSpan(span, index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new TypefaceSpan(HIGHLIGHT_FAMILY),
                index, index + keyword.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return style;
    }

    /**
     * get dimension pixel size
     * @param context context
     * @param id id
     * @return dimension pixel size
     */
    public static int getDimensionPixelSize(Context context, int id) {
        // Each failure path returns 0 and logs it, so callers get a zero size instead of an
        // exception.
        if (context == null) {
            Log.e(TAG, "getDimensionPixelSize application null");
            return 0;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            Log.e(TAG, "getDimensionPixelSize resources null");
            return 0;
        }
        try {
            return resources.getDimensionPixelSize(id);
        } catch (Resources.NotFoundException e) {
            Log.e(TAG, "getDimensionPixelSize NotFoundException");
            return 0;
        }
    }

    /**
     * get last multi window model
     * @param bundle bundle
     * @return whether it was in multi-window mode
     */
    public static boolean getLastIsInMultiWindowMode(Bundle bundle) {
        // Reads the flag written by saveLastIsInMultiWindowMode and falls back to false when the
        // bundle or the key is missing.
        return BundleHelper.getBoolean(bundle, "extra_is_multi_window_mode", false);
    }

    /**
     * Starts from the status bar height. In split-window mode it switches to the platform drag-bar
     * dimension when that resource exists, because getIdentifier returns 0 when a resource is not
     * found.
     */
    private static int getMultiWindowDragBarHeight(Activity activity) {
        int dragBarHeight = CommonNotchMethods.getStatusBarHeight(activity);
        if (UiUtils.isInSplitWindowMode(activity)) {
            int resourceId = activity.getResources().getIdentifier(MULTI_WINDOW_HEIGHT_DRAG_BAR,
                    DIMEN, DEFAULT_PACKAGE_NAME);
            if (resourceId > 0) {
                dragBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return dragBarHeight;
    }

    /**
     * get parcel able array list
     * @param bundle give bundle
     * @param key give key
     * @return array list
     */
    public static List getParcelableArrayList(Bundle bundle, String key) {
        // A present bundle with no entry for the key returns what Bundle returns, which is null.
        // Only a null bundle or an unparcelling failure produces the empty list.
        if (bundle != null) {
            try {
                // Bundle unparcels its contents lazily on first access, so corrupted parcel data
                // shows up here as these exceptions.
                return bundle.getParcelableArrayList(key);
            } catch (IndexOutOfBoundsException e) {
                LogUtils.error(TAG, "getParcelableArrayList catchd IndexOutOfBoundsException");
            } catch (BadParcelableException e) {
                LogUtils.error(TAG, "getParcelableArrayList catchd BadParcelableException");
            }
        }
        return new ArrayList(0);
    }

    /**
     * get priority phone
     * @param highlighted highlighted
     * @param originPhones originPhones
     * @return priority phone
     */
    public static String getPriorityPhone(String highlighted, List<String> originPhones) {
        // Returns "" when there is nothing to match. Otherwise the result is an element of
        // originPhones.
        if (TextUtils.isEmpty(highlighted) || originPhones == null || originPhones.isEmpty()) {
            return "";
        }
        final String highlightedFilter = filterSymbol(highlighted);
        int minIndex = Integer.MAX_VALUE;
        int index;
        int indexFilter;
        // If no number contains either form of the text, the first number is returned.
        String originPhone = originPhones.get(0);

        for (String phone : originPhones) {
            // Matching tries both the raw highlighted text and its symbol-stripped form, so "138
            // 0000" can still match a number stored as "13800001111".
            index = phone.indexOf(highlighted);
            index = index < 0 ? Integer.MAX_VALUE : index;
            indexFilter = phone.indexOf(highlightedFilter);
            indexFilter = indexFilter < 0 ? Integer.MAX_VALUE : indexFilter;
            // A number is skipped only when both forms match no earlier than the best so far. An
            // index of -1, meaning no match, counts as larger than any position.
            if (index >= minIndex && indexFilter >= minIndex) {
                continue;
            }
            originPhone = phone;
            // Keeps the smaller of the two match positions as the new best. Example: highlighted
            // "138 0000", phones ["0138 0000", "13800001111"]. The first phone scores raw 1,
            // stripped none, so best is 1. The second scores raw none, stripped 0, so it wins with
            // best 0.
            if (index >= indexFilter) {
                index = indexFilter;
            }

            // Because only strictly smaller positions win, a later number tying the best position
            // never replaces an earlier one.
            minIndex = index;
        }
        return originPhone;
    }

    /**
     * get query
     * @param searchView search view
     * @return trimmed query text
     */
    public static String getQuery(MeeTimeSearchView searchView) {
        if (searchView != null) {
            // The text is read from the delegate search view that MeeTimeSearchView wraps, not
            // from the wrapper itself.
            CharSequence trimmed = searchView.getDelegateSearchView().getQuery();
            if (!TextUtils.isEmpty(trimmed)) {
                // Leading and trailing whitespace is trimmed. Inner spaces are kept; stringStrip
                // removes those.
                return trimmed.toString().trim();
            }
        }
        return "";
    }

    /**
     * get safe boolean
     * @param bundle give bundle
     * @param key give key
     * @return the value, or false
     */
    public static boolean getSafeBoolean(Bundle bundle, String key) {
        // Same as the three-argument form with a default of false.
        return getSafeBoolean(bundle, key, false);
    }

    /**
     * get safe boolean
     * @param bundle give bundle
     * @param key give key
     * @param defaultValue default value
     * @return the value, or defaultValue
     */
    public static boolean getSafeBoolean(Bundle bundle, String key, boolean defaultValue) {
        if (bundle != null) {
            try {
                // A BadParcelableException while the bundle unparcels is caught, and the default
                // is returned instead of crashing the caller.
                return bundle.getBoolean(key, defaultValue);
            } catch (BadParcelableException e) {
                LogUtils.error(TAG, "getSafeBoolean catch bad parcelable exception");
            }
        }
        return defaultValue;
    }

    /**
     * get safeString
     * @param bundle give bundle
     * @param key give key
     * @param defaultValue default value
     * @return model bundle string value
     */
    public static String getSafeString(Bundle bundle, String key, String defaultValue) {
        if (bundle != null) {
            try {
                // Bundle returns defaultValue both when the key is missing and when the stored
                // value is null.
                return bundle.getString(key, defaultValue);
            } catch (BadParcelableException e) {
                LogUtils.error(TAG, "getSafeString catch bad parcelable exception");
            }
        }
        return defaultValue;
    }

    /**
     * get string ID
     * @param context  give context
     * @param resID give resID
     * @return get string ID
     */
    public static String getStringById(Context context, int resID) {
        // Each failure path returns "" and logs it, so callers can show the result directly.
        if (context == null) {
            LogUtils.error(TAG, "getStringById context null");
            return "";
        }
        Resources resources = context.getResources();
        if (resources == null) {
            LogUtils.error(TAG, "getStringById resources null");
            return "";
        }
        try {
            return resources.getString(resID);
        } catch (Resources.NotFoundException e) {
            LogUtils.error(TAG, "getStringById NotFoundException");
            return "";
        }
    }

    /**
     * get watch device name
     * @param context  give context
     * @param accountId account id
     * @param phoneNumber phone number
     * @return devices name
     */
    public static String getWatchDeviceName(Context context, String accountId, String phoneNumber) {
        // All three inputs must be present, or no lookup is started.
        if (context == null || TextUtils.isEmpty(accountId) || TextUtils.isEmpty(phoneNumber)) {
            return "";
        }
        // The nickname lookup runs on the shared ThreadExecutor. An empty Optional means the task
        // was not accepted, and the method returns "".
        Optional<Future<String>> optional = ThreadExecutor.getInstance().submit(
                () -> AccountNameUtils.getNickName(context, accountId, "", true, phoneNumber));
        if (!optional.isPresent()) {
            return "";
        }
        Future<String> future = optional.get();
        try {
            // The calling thread blocks for up to TIME_OUT_SECONDS waiting for the name. A
            // timeout, interruption, cancellation or task failure falls through to return "".
            String name = future.get(TIME_OUT_SECONDS, TimeUnit.SECONDS);
            if (!TextUtils.isEmpty(name)) {
                // A non-empty nickname is wrapped in the child-watch device label. An empty
                // nickname gives "".
                return context.getResources().getString(R.string.hicall_device_type_child_watch, name);
            }
        } catch (ExecutionException | InterruptedException | TimeoutException | CancellationException e) {
            LogUtils.error(TAG, "getWatchDeviceName fail.");
        }
        return "";
    }

    /**
     * whether in Dark Mode
     *
     * @param context context
     * @return isDarkMode
     */
    public static boolean isDarkMode(Context context) {
        if (context == null) {
            return false;
        }
        // Reads the secure "ui_night_mode" setting with a default of 0 when unset, and counts only
        // the value 2 as dark.
        return Settings.Secure.getInt(context.getContentResolver(), "ui_night_mode", 0) == 2;
    }

    /**
     * Whether the current locale lays text out right to left.
     *
     * @return true for a right-to-left locale
     */
    public static boolean isRtl() {
        // Uses the JVM default locale, while isDeviceUsingRtlLanguage uses the language from the
        // context's resource configuration.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * to determine whether an RTL layout style is used based on languages
     *
     * @param context context
     * @return true if the style is RTL
     */
    public static boolean isDeviceUsingRtlLanguage(Context context) {
        if (context == null) {
            return false;
        }
        String language = context.getResources().getConfiguration().locale.getLanguage();
        // Only these five language codes count as RTL. Any other language, including other RTL
        // scripts, returns false.
        List<String> rtlLanguages = Arrays.asList("ar", "fa", "iw", "ur", "ug");
        if (rtlLanguages.contains(language)) {
            return true;
        }
        return false;
    }

    /**
     * init search view focus
     * @param activity activity
     * @param handler handler
     * @param searchView search view
     * @param savedInstanceState saved instance state
     */
    public static void initSearchViewFocus(Activity activity, Handler handler,
            MeeTimeSearchView searchView, Bundle savedInstanceState) {
        // Does nothing unless the handler, the search view, its inner text view and the activity
        // are all present.
        if (handler == null || searchView == null
                || searchView.getSearchSrcTextView() == null || activity == null) {
            return;
        }
        searchView.requestFocus();
        searchView.getSearchSrcTextView()
                .setOnFocusChangeListener((view, hasFocus) -> {
                    if (!hasFocus) {
                        handler.postDelayed(() -> {
                            if (searchView != null && searchView.getSearchSrcTextView() != null
                                    && ActivityHelper.isActivityActive(activity)) {
                                searchView.getSearchSrcTextView().requestFocus();
                            }
                        }, KEYBOARD_DISPLAY_DELAY_MILLIS);
                    }
                });
        // A null saved state means a fresh start, so the keyboard is shown at once. On a restore,
        // only multi-window mode gets further handling; restores in full-screen mode do nothing
        // more.
        if (Objects.isNull(savedInstanceState)) {
            KeyboardHelper.showKeyboard(activity, searchView);
        } else if (activity.isInMultiWindowMode()) {
            initSearchViewFocusInMultiWindowMode(activity, handler, searchView, savedInstanceState);
        }
    }

    /**
     * init search view focus in multiwindow mode
     * @param activity activity
     * @param handler handler
     * @param searchView search view
     * @param savedInstanceState saved instance state
     */
    public static void initSearchViewFocusInMultiWindowMode(Activity activity,
           Handler handler, MeeTimeSearchView searchView, Bundle savedInstanceState) {
        // Returns early when the saved state records that the activity was already in multi-window
        // mode. Focus is cleared only when the activity has entered multi-window mode since that
        // state was saved.
        if (handler == null || searchView == null || activity == null || getLastIsInMultiWindowMode(
                    savedInstanceState)) {
            return;
        }
        if (activity.isInMultiWindowMode()) {
            // The clear is delayed by the same interval as the keyboard and is skipped if the
            // activity is no longer active by then.
            handler.postDelayed(() -> {
                if (searchView != null && ActivityHelper.isActivityActive(activity)) {
                    searchView.clearFocus();
                }
            }, KEYBOARD_DISPLAY_DELAY_MILLIS);
        }
    }

    /**
     * judge whether space is crowded
     *
     * @param context given context
     * @return if crowded true otherwise false
     */
    public static boolean isSpaceCrowded(Context context) {
        // Tablets and unfolded foldables are never treated as crowded.
        if (context == null) {
            return false;
        }
        if (com.huawei.hicontacts.utils.Constants.IS_TABLET) {
            return false;
        }
        if (CommonUtilMethods.isFoldScreen(context) && CommonUtilMethods.isUnfoldedState(context)) {
            return false;
        }
        // Crowded means a font scale of 1.15 or more. Example: 1.15 returns true and 1.1 returns
        // false. A missing Resources or Configuration gives false.
        return context.getResources() != null && context.getResources().getConfiguration() != null
                && context.getResources().getConfiguration().fontScale >= 1.15f;
    }

    /**
     * judge whether message model is supported
     *
     * @param userId given userId
     * @return if user id is supported true otherwise false
     */
    public static boolean isSupportMessage(long userId) {
        Context context = AppHolder.getInstance().getContext();
        // When the message feature is off, messaging is allowed only on a HiCar screen and only
        // for users that MeeTimeMessageUtils supports. When the feature is on, that user check
        // alone decides.
        if (!AppConfig.getInstance().isSupportMessageFeature()) {
            if (HiCarUtils.isInHiCarScreen(context)) {
                if (MeeTimeMessageUtils.isSupportMeeTimeMessage(userId)) {
                    return true;
                }
            }
            return false;
        }
        return MeeTimeMessageUtils.isSupportMeeTimeMessage(userId);
    }

    /**
     * True only for the TV device type, when the cached device for this ID is the user's own
     * device and its message service supports both multimedia and personification messages. Any
     * missing piece gives false.
     */
    private static boolean isSupportMessageBoard(String thirdAccountId, int deviceType) {
        if (deviceType != DeviceTypeEnum.TV.value()) {
            return false;
        }
        // An unknown device ID gives null here, and the method then returns false.
        SmartDevice smartDevice = DeviceInfoCache.getInstance().getDeviceByComId(thirdAccountId).orElse(null);
        if (smartDevice != null && smartDevice.isMyDevice()) {
            boolean isSupportMultiMedia = SmartDeviceUtils.isSupportMultiMediaMessage(smartDevice.getDeviceMsgService());
            boolean isSupportPersonification = SmartDeviceUtils
                .isSupportPersonificationMessage(smartDevice.getDeviceMsgService());
            if (isSupportMultiMedia && isSupportPersonification) {
                return true;
            }
        }
        return false;
    }

    /**
     * save last multi window model
     *
     * @param activity give activity
     * @param outState give outState
     */
    public static void saveLastIsInMultiWindowMode(FragmentActivity activity, Bundle outState) {
        if (activity != null && outState != null) {
            // Written under the same key that getLastIsInMultiWindowMode reads after a restore.
            outState.putBoolean("extra_is_multi_window_mode", activity.isInMultiWindowMode());
        }
    }

    /**
     * set contact photo
     *
     * @param imageView imageView
     * @param groupModel group model
     * @param titleName titleName
     * @param context context
     */
    public static void setContactPhoto(Context context, SelectorGroupModel groupModel,
            String titleName, ImageView imageView) {
        // groupModel is dereferenced without a null check, so callers must pass a non-null model.
        int threadType = groupModel.getThreadType();
        String accountId = groupModel.getRecipientAccountId();
        String phoneNumber = groupModel.getRecipientNumber();
        String remarkName = titleName;
        // -1 stays as the contact ID when no device or user is found, and the generic avatar path
        // in ContactUtils receives it.
        long contactId = -1;
        // A non-zero model ID marks the recipient as a group member for the user lookup.
        boolean isGroupMember = groupModel.getId() != 0;
        // Thread types 50 and 70 are resolved as devices. The caller's own device is looked up
        // through AvatarLoader, and any other device through ChatUtils.
        if (threadType == 50 || threadType == 70) {
            if (DeviceUtil.isSelfDevice(accountId)) {
                Optional<MemberAvatar> deviceAvatar = AvatarLoader.getInstance(
                        AppHolder.getInstance().getContext()).getDeviceMember(phoneNumber);
                if (deviceAvatar.isPresent()) {
                    contactId = deviceAvatar.get().getContactId();
                }
            } else {
                Optional<Member> deviceMember = ChatUtils.getDevice(phoneNumber, false);
                if (deviceMember.isPresent()) {
                    contactId = deviceMember.get().getContactId();
                }
            }
        } else {
            Optional<User> userOptional = ChatUtils.getUser(accountId, phoneNumber, isGroupMember);
            if (userOptional.isPresent()) {
                contactId = userOptional.get().getContactId();
                // The display name is replaced only when a single-user lookup by the user's
                // normalized number finds a non-empty name; otherwise titleName is kept.
                Optional<User> singleUser = ChatUtils.getSingleUser(
                        userOptional.get().getNormalNum(), true);
                if (singleUser.isPresent() && !TextUtils.isEmpty(singleUser.get().getName())) {
                    remarkName = singleUser.get().getName();
                }
            }
        }
        ContactUtils.setContactPhoto(context, accountId, contactId, remarkName, imageView);
    }

    /**
     * set enter from mms
     * @param context context
     * @param model model
     */
    private static void setEnterFromMms(Context context, ThreadItem model) {
        // Only an Activity context has a launching intent to inspect. The flag is set when that
        // intent carries isMms equal to 1, so the chat screen knows where it was opened from.
        if (context instanceof Activity) {
            Intent mmsIntent = ((Activity) context).getIntent();
            if (IntentHelper.getIntExtra(mmsIntent, "isMms", 0) == 1) {
                model.setEnterFromWhere(51);
            }
        }
    }

    /**
     * set message text
     *
     * @param searchView searchView
     * @param message message
     * @param keyword keyword
     * @param ignoreCase ignoreCase
     */
    public static void setMessageText(HighlightEllipsizeTextView searchView, MessageModel message,
        String keyword, boolean ignoreCase) {
        if (searchView != null && message != null) {
            // The body is forced to left-to-right direction before highlighting, so the highlight
            // spans are computed on the text that is displayed.
            String forcedLTR = CaasUtil.forceLeftToRight(message.getBody());
            SpannableStringBuilder spanText = HighLightTextUtil.highlightText(forcedLTR, keyword, ignoreCase);
            // Emoticon formatting runs after highlighting, so it receives the already-spanned
            // text.
            searchView.setText(EmoticonsKeyboard.formatSpanableStrForSearch(AppHolder.getInstance()
                .getContext(), searchView, spanText));
        }
    }

    /**
     * show keyboard delayed
     * @param activity activity
     * @param handler handler
     * @param searchView search view
     */
    public static void showKeyboardDelayed(Activity activity, Handler handler,
            MeeTimeSearchView searchView) {
        if (handler == null || activity == null) {
            return;
        }
        // The null check on searchView is inside the delayed task, so a null view only skips
        // showing the keyboard.
        handler.postDelayed(() -> {
            if (searchView != null) {
                KeyboardHelper.showKeyboard(activity, searchView.getDelegateSearchView());
            }
        }, KEYBOARD_DISPLAY_DELAY_MILLIS);
    }

    /**
     * showToastView
     * @param activity  give activity
     * @return show toast view
     */
    public static Toast showToastView(Activity activity) {
        // For an inactive activity, the last toast is returned without being shown. Before any
        // toast has been created, that is null.
        if (!ActivityHelper.isActivityActive(activity)) {
            return toast;
        }
        long currentTime = System.currentTimeMillis();
        // A new toast is built only when more than TOAST_DURATION has passed since the last one.
        // Within that window, the same toast is shown again. Math.abs means a clock that jumped
        // backwards by more than the interval also causes a rebuild.
        if (Math.abs(currentTime - lastShowTime) > TOAST_DURATION) {
            toast = HiToast.makeMultiWindowsHiTextKeyboard(activity,
                    activity.getResources().getString(R.string.ms_toast_can_not_be_empty),
                    Toast.LENGTH_SHORT);
            lastShowTime = currentTime;
        }
        HiToast.setToastPrivateFlagShowForAllUsers(toast);
        if (toast != null) {
            toast.show();
        }
        return toast;
    }

    /**
     * start MessageChatActivity
     * @param context  give context
     * @param message give message
     */
    public static void startMessageChatActivity(Context context, MessageModel message) {
        // A message without a selector group model can't be mapped to a chat, so the call is
        // logged and ignored.
        if (context == null || message == null || message.getSelectorGroupModel() == null) {
            LogUtils.error(TAG, "context or model data is null");
            return;
        }
        SelectorGroupModel groupModel = message.getSelectorGroupModel();
        ThreadItem modelThreadItem = new ThreadItem();
        modelThreadItem.setId(message.getThreadId());
        modelThreadItem.setGroupId(groupModel.getId());
        modelThreadItem.setSearchTextMessageId(message.getId());
        // setLocalName receives whether the group name is empty, not a name.
        boolean localNameEmpty =  TextUtils.isEmpty(groupModel.getName());
        modelThreadItem.setLocalName(localNameEmpty);
        // Service type 7 opens a group chat keyed by the global group ID, named by the group name
        // or else its local name, with type 10. Every other service type is treated as a
        // one-to-one or device chat below.
        if (message.getServiceType() == 7) {
            modelThreadItem.setRecipientIds(groupModel.getGlobalGroupId());
            String contactName = TextUtils.isEmpty(groupModel.getName()) ?
                    groupModel.getLocalName() : groupModel.getName();
            modelThreadItem.setContactName(contactName);
            modelThreadItem.setType(10);
        } else {
            String contactName;
            // Thread type 50 is named through the device lookup, and chat type 1 is set only when
            // isSupportMessageBoard accepts the recipient and device type. Other thread types are
            // named through the account-name lookup.
            if (groupModel.getThreadType() == 50) {
                contactName = AccountNameUtils.getDeviceNameByComId(groupModel.getRecipientAccountId(),
                        groupModel.getRecipientNumber(), groupModel.getRecipientId(), message.getDeviceType());
                boolean isSupportMessageBoard = isSupportMessageBoard(groupModel.getRecipientId(),
                        message.getDeviceType());
                if (isSupportMessageBoard) {
                    modelThreadItem.setChatType(1);
                }
            } else {
                long groupId = groupModel.getId();
                contactName = AccountNameUtils.getNameByAccountId(context, groupModel.getRecipientAccountId(),
                        groupId, true, groupModel.getRecipientNumber());
            }
            modelThreadItem.setContactName(contactName);
            modelThreadItem.setType(groupModel.getThreadType());
            modelThreadItem.setRecipientIds(groupModel.getRecipientId());
            modelThreadItem.setAccountId(groupModel.getRecipientAccountId());
            modelThreadItem.setPhoneNumber(groupModel.getRecipientNumber());
            modelThreadItem.setDeviceType(message.getDeviceType());
            modelThreadItem.setGroupTag(groupModel.getThreadTag());
        }
        // Must run before the start call so the enter-from value travels with the item.
        setEnterFromMms(context, modelThreadItem);
        ActivityStartUtils.startMessageChatActivity(context, modelThreadItem, false, true);
    }

    /**
     * Start thread chat activity.
     * @param context given context
     * @param threadModel thread model
     */
    public static void startThreadChatActivity(Context context, ThreadModel threadModel) {
        if (context == null || threadModel == null) {
            LogUtils.error(TAG, "context or thread model data is null");
            return;
        }
        // getType is boxed and checked for null before each comparison. A thread with a null or
        // unlisted type keeps its existing contact name.
        boolean isTypeEqualsPrivate = (threadModel.getType() != null
                && threadModel.getType() == 0);
        if (isTypeEqualsPrivate) {
            String remarkName = threadModel.getRemarkName();
            String phoneNum = threadModel.getThreadName();
            // For type 0 the remark name is preferred, and the thread name is used when the remark
            // is empty.
            threadModel.setContactName(TextUtils.isEmpty(remarkName) ? phoneNum : remarkName);
        }
        boolean isServiceChat = threadModel.getType() != null
                && threadModel.getType() == 10;
        if (isServiceChat) {
            String serviceAccountName = threadModel.getThreadName();
            String memberName = threadModel.getThreadLocalName();
            // For type 10 the thread name is preferred, and the local name is used when the thread
            // name is empty.
            threadModel.setContactName(TextUtils.isEmpty(serviceAccountName)
                    ? memberName : serviceAccountName);
        }
        if (threadModel.getType() != null && threadModel.getType() == 50) {
            String staffNameLocal = threadModel.getThreadLocalName();
            String staffName = threadModel.getThreadName();
            // For type 50 the order is reversed: the local name is preferred over the thread name.
            // The passed-in model is changed in place.
            threadModel.setContactName(TextUtils.isEmpty(staffNameLocal) ? staffName : staffNameLocal);
        }
        setEnterFromMms(context, threadModel);
        ActivityStartUtils.startMessageChatActivity(context, threadModel, false, true);
    }

    /**
     * remove strip
     * @param keyword keyword
     * @return remove strip
     */
    public static String stringStrip(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return "";
        }
        // Removes only the ASCII space character, so tabs and other whitespace stay. Example: "a b
        // c" becomes "abc".
        return keyword.replaceAll(" ", "");
    }

    /**
     * update guideline percent
     * @param activity  give activity
     * @param guideLine  give guideLine
     */
    public static void updateGuidelinePercent(Activity activity, Guideline guideLine) {
        if (activity == null || guideLine == null) {
            return;
        }
        // The guideline sits at 40% of the parent in portrait and 50% in landscape.
        float persent = GUIDELINE_PERCENT_PROTRAIT;
        if (AppUtils.isLandscape(activity)) {
            persent = GUIDELINE_PERCENT_LAND;
        }
        LogUtils.debug(TAG, "updateGuidelinePercent persent:" + persent);
        guideLine.setGuidelinePercent(persent);
    }

    /**
     * update no found icon size
     * @param activity  give activity
     * @param view  give view
     */
    public static void updateNoFoundIconSize(Activity activity, ImageView view) {
        if (activity == null || view == null) {
            return;
        }
        int targetDp;
        final int screenWidth = UiUtils.getScreenWidth(activity, false);
        final int screenHeight = UiUtils.getScreenHeight(activity, false);
        // The shorter screen side decides the size, so the result is the same in portrait and
        // landscape.
        final int smallWidth = Math.min(screenWidth, screenHeight);
        final int dpWidth = DensityUtils.px2dp(activity, smallWidth);
        // Only widths strictly above 600dp get the large icon, so exactly 600dp gets the small
        // one. Example: 1080x2340 px at density 3 gives 360dp, so the icon is 120dp, which is 360
        // px.
        if (dpWidth > MINIMUM_WIDTH) {
            targetDp = LARGE_ICON_SIZE;
        } else {
            targetDp = SMALL_ICON_SIZE;
        }
        LogUtils.debug(TAG, "smallWidth:" + smallWidth + "iconSizeDp:" + targetDp);
        int iconSize = DensityUtils.dp2px(activity, targetDp);
        // The view must already have layout params, because they are changed in place and set
        // back.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = iconSize;
        lp.width = iconSize;
        view.setLayoutParams(lp);
    }
}
