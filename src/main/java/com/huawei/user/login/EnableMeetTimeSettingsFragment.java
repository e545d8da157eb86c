/*
 * Lets the user choose an avatar and enter a nickname, validates both, uploads them as a user
 * profile, and on success replaces itself with the privacy settings fragment. Each nickname edit
 * passes through two input filters, one of them a weighted length limit, and then a TextWatcher
 * that classifies the text into one of five input types kept in mCurrentInputType. That type,
 * together with isValidAvatar, decides the warning line, the Next button alpha and whether Next
 * uploads. The upload runs on a ThreadExecutor worker, and its callback and the immediate-failure
 * path post messages to a main-looper FragmentHandler, which runs the success or failure handler
 * on the UI thread. A global-layout listener tracks the soft keyboard height and moves or hides
 * parts of the layout so the edit area stays clear of the buttons.
 */
package com.huawei.user.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.ContentUtils;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.user.model.ProfileData;
import com.huawei.caas.messages.aidl.user.model.UserProfileEntity;
import com.huawei.caas.messages.aidl.user.model.UserProfileResp;
import com.huawei.caas.messages.engine.user.HwUserManager;
import com.huawei.hicaas.messages.MsgRequestCallback;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.hiuserlib.R;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.meetime.common.utils.VendorUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.util.AccountPhotoUtils;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwedittext.widget.HwEditText;
import com.huawei.user.avatar.AvatarLoader;
import com.huawei.user.model.MemberAvatar;
import com.huawei.user.utils.UserUtils;
import com.huawei.utils.CommonUtils;
import com.huawei.utils.SelectAvatarHelper;
import com.huawei.widget.MediaSelectDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class EnableMeetTimeSettingsFragment extends Fragment {
    private static final String TAG = "EnableMeetTimeSettingsFragment";
    private static final int ARRAY_SIZE = 2;
    private static final float NORMAL_BG_ALPHA = 1.0f;
    /**
     * Weighted limit for the length filter: each character costs one plus whatever
     * ContentUtils.getChineseCount returns for it, so the budget holds fewer than 32 characters
     * when getChineseCount counts some of them.
     */
    private static final int MAX_NICK_NAME_LENGTH = 32;

    /**
     * Codes stored in mCurrentInputType by the TextWatcher; only NORMAL_INPUT_TYPE, together with
     * a valid avatar, lets Next upload the profile.
     */
    private static final int SPECIAL_CHARACTER_INPUT_TYPE = 3;
    private static final int SPECIAL_AND_DIGITAL_INPUT_TYPE = 4;
    private static final int PURE_DIGITAL_INPUT_TYPE = 2;
    private static final int NORMAL_INPUT_TYPE = 1;
    private static final int EMPTY_INPUT_TYPE = 0;
    /**
     * Delay in milliseconds before the keyboard is requested for the nickname field.
     */
    private static final int DELAY_TIME = 300;

    /**
     * Keys for the saved instance state, written in onSaveInstanceState and read back in onCreate.
     */
    private static final String CURRENT_INPUT_TYPE_STRING = "currentinputtype";
    private static final String NICKNAME_STRING = "nickname";
    private static final String HEAD_PORTRAIT_FILE_PATH_STRING = "tempHeadPortraitFilePath";

    /**
     * Message.what codes posted to FragmentHandler; the failure message carries an error code in
     * arg1.
     */
    private static final int UPDATE_USER_INFO_AVATAR_DONE = 1000;
    private static final int UPDATE_USER_INFO_AVATAR_FAIL = 1001;
    private static final int MAP_SIZE = 1;

    private ImageView headPortraitView;

    private HwEditText nicknameView;

    private TextView introView;

    private HwButton mNextButton;

    private LinearLayout nicknameLayout;

    private TextView warningView;

    private LinearLayout buttonArea;

    private LinearLayout editAreaContainer;

    private RelativeLayout headPortraitContainer;

    /**
     * hide the setName pageView
     */
    private View settingLayout;

    /**
     * show the loading spin view
     */
    private View loadingLayout;

    /**
     * Starts as empty, so Next stays dimmed until valid text has been typed.
     */
    private int mCurrentInputType = EMPTY_INPUT_TYPE;

    /**
     * This is nick name
     */
    private String mNickname;

    /**
     * This is a version number of profile photo
     */
    private int mPictureVersion;

    /**
     * Birthday and gender are read from the arguments in extractArgs and are only forwarded in the
     * privacy fragment's arguments.
     */
    private String mBirthday;

    private int mGender = EnableMeetTimeSettingsPrivacyFragment.GenderStatus.UNSELECTED.gender;

    /**
     * Local path of the chosen avatar: restored from saved state, filled from the account photo or
     * a crop result, and sent as the profile media URL.
     */
    private String tempHeadPortraitFilePath;

    private Context mContext;

    /**
     * Arguments for the next fragment; filled only on success and only when a nickname exists.
     */
    private Bundle bundle = new Bundle();

    /**
     * Set to true when an avatar is loaded from the restored path, the account photo or a crop
     * result; no code here sets it back to false.
     */
    private boolean isValidAvatar = false;

    private FragmentHandler mHandler;

    /**
     * Last seen keyboard height, where zero means hidden; the layout listener acts only when the
     * height changes, and a tap on the nickname row opens the keyboard only while this is zero.
     */
    private int mSoftKeyboardHeight = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the nickname, input type and avatar path that onSaveInstanceState wrote;
        // initViews and initNicknameLayout later use them to redraw the avatar and refill the
        // field.
        if (savedInstanceState != null) {
            mNickname = BundleHelper.getString(savedInstanceState, NICKNAME_STRING, "");
            mCurrentInputType = BundleHelper.getInt(savedInstanceState, CURRENT_INPUT_TYPE_STRING, EMPTY_INPUT_TYPE);
            tempHeadPortraitFilePath = BundleHelper.getString(savedInstanceState, HEAD_PORTRAIT_FILE_PATH_STRING, "");
        }
        // The context captured here is the activity at creation time and is used for every toast.
        mContext = getActivity();
        // Created here so that both the worker thread and the upload callback can post results to
        // it.
        mHandler = new FragmentHandler(this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putString(HEAD_PORTRAIT_FILE_PATH_STRING, tempHeadPortraitFilePath);
        outState.putInt(CURRENT_INPUT_TYPE_STRING, mCurrentInputType);
        // Saves the trimmed text only when the field exists; otherwise the key is left out and
        // onCreate falls back to an empty nickname.
        Optional.ofNullable(nicknameView).map(EditText::getText)
            .map(Objects::toString).map(String::trim)
            .ifPresent(nickNameString -> outState.putString(NICKNAME_STRING, nickNameString));

        super.onSaveInstanceState(outState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // initViews must run first because the later init methods read the view fields it fills;
        // extractArgs only reads the arguments.
        View root = inflater.inflate(R.layout.hu_enable_meet_time_settings_fragment, container, false);
        initViews(root);
        initAppBar(root);
        initNicknameLayout();
        initHeadPortraitView();
        extractArgs();
        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result that carries data and request code 2003 is handled; every other
        // result is ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }

        if (requestCode == 2003) {
            handleCropResult(data);
        }
    }

    @Override
    public void onDestroy() {
        // Drops pending upload-result messages so that none is handled after the fragment is
        // destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void initViews(View view) {
        settingLayout = view.findViewById(R.id.setting_user_info_avatar_layout);
        loadingLayout = view.findViewById(R.id.setting_user_info_avatar_loading_layout);
        headPortraitView = view.findViewById(R.id.enable_meet_time_settings_head_portrait);
        nicknameView = view.findViewById(R.id.enable_meet_time_settings_nickname);
        warningView = view.findViewById(R.id.enable_meet_time_settings_nickname_warning);
        nicknameLayout = view.findViewById(R.id.edit_nickname_layout);
        introView = view.findViewById(R.id.enable_meet_time_settings_perfect_intro);
        headPortraitContainer = view.findViewById(R.id.header_content_container);
        editAreaContainer = view.findViewById(R.id.edit_area_layout);
        buttonArea = view.findViewById(R.id.bottom_item);

        // After a restore, redraws the saved avatar with a circular crop and marks it valid; on a
        // first creation the path is empty and initHeadPortraitView takes care of the avatar.
        if (!TextUtils.isEmpty(tempHeadPortraitFilePath) && headPortraitView != null) {
            Glide.with(this).load(tempHeadPortraitFilePath).apply(RequestOptions.bitmapTransform(new CircleCrop())).dontAnimate().into(headPortraitView);
            isValidAvatar = true;
        }
        // 监听键盘展开
        setOnSoftKeyBoardChangeListener(view);

        mNextButton = view.findViewById(R.id.enable_meet_time_settings_next_button);
        if (mNextButton != null) {
            // Every press logs an analytics event with operateType 1, then either uploads or
            // explains why it cannot; with an invalid nickname and no avatar, two toasts are shown
            // in turn.
            mNextButton.setOnClickListener(v -> {
                LinkedHashMap<String, String> map = new LinkedHashMap<>(MAP_SIZE);
                map.put("operateType", "1");
                HaHelper.onEvent("1006", map);
                if (mCurrentInputType == NORMAL_INPUT_TYPE && isValidAvatar) {
                    updateUserInfo();
                } else {
                    handleNickNameInputFailed();
                    if (!isValidAvatar) {
                        UserUtils.showToast(mContext, R.string.hicall_info_add_avatar, Toast.LENGTH_SHORT);
                    }
                }
            });
        }
    }

    /**
     * Picks the toast for the current invalid type; NORMAL_INPUT_TYPE falls to default and shows
     * nothing, which is the case when only the avatar is missing.
     */
    private void handleNickNameInputFailed() {
        switch (mCurrentInputType) {
            case EMPTY_INPUT_TYPE:
                UserUtils.showToast(mContext, R.string.hicall_user_info_input_nickname, Toast.LENGTH_SHORT);
                break;
            case PURE_DIGITAL_INPUT_TYPE:
                UserUtils.showToast(mContext, R.string.hicall_user_info_numeric_characters_limit, Toast.LENGTH_SHORT);
                break;
            case SPECIAL_CHARACTER_INPUT_TYPE:
                UserUtils.showToast(mContext, R.string.hillcall_user_info_special_characters_limit, Toast.LENGTH_SHORT);
                break;
            case SPECIAL_AND_DIGITAL_INPUT_TYPE:
                UserUtils.showToast(mContext, R.string.hicall_user_info_special_and_numeric_characters, Toast.LENGTH_SHORT);
                break;
            default:
                break;
        }
    }

    private void updateUserInfo() {
        // Hides the keyboard before the form is swapped for the loading view.
        Optional.ofNullable(getActivity()).ifPresent(activity -> KeyboardHelper.hideKeyboard(activity));
        Optional.ofNullable(getActivity()).ifPresent(activity -> {
            // Without connectivity only a toast appears and the form stays visible.
            if (!NetworkUtil.checkConnectivityStatus(activity)) {
                activity.runOnUiThread(() -> HiToast.makeText(activity, activity.getString(R.string.hi_network_disconnected), Toast.LENGTH_SHORT).show());
            } else {
                // The form is shown again only by handleUpdateAvatarFailed; on success the
                // fragment is replaced instead.
                settingLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                ThreadExecutor.getInstance().execute(() -> {
                    UserProfileEntity userProfileEntity = new UserProfileEntity();
                    userProfileEntity.setDeviceType(VendorUtils.LOCAL_DEVICE_TYPE);
                    // Media URL and image type 1 are set only when an avatar path exists.
                    if (!TextUtils.isEmpty(tempHeadPortraitFilePath)) {
                        userProfileEntity.setMediaUrl(tempHeadPortraitFilePath);
                        userProfileEntity.setImageType(1);
                    }

                    // Reads and trims the field on the worker thread and stores the result in
                    // mNickname, which handleUpdateAvatarSuccess later checks.
                    Optional.ofNullable(nicknameView).map(EditText::getText)
                        .map(Objects::toString).map(String::trim)
                        .ifPresent(nickNameString -> {
                            mNickname = nickNameString;
                            userProfileEntity.setNickName(mNickname);
                        });

                    // A return value of 1 is handled as an immediate failure with arg1 1, which
                    // leads to the generic failure toast; all other outcomes arrive later through
                    // UserImageUpdateCallback.
                    if (HwUserManager.updateUserProfile(userProfileEntity, new UserImageUpdateCallback()) == 1) {
                        mHandler.sendMessage(mHandler.obtainMessage(UPDATE_USER_INFO_AVATAR_FAIL, 1, 0));
                    }
                });
            }
        });
    }

    private void initAppBar(View view) {
        // Back logs operateType 0 and then hands back handling to the activity, if the fragment
        // still has one.
        LinearLayout backBtn = view.findViewById(R.id.back_button);
        backBtn.setOnClickListener(v -> {
            LinkedHashMap<String, String> map = new LinkedHashMap<>(MAP_SIZE);
            map.put("operateType", "0");
            // exposure or jump HA
            HaHelper.onEvent("1006", map);
            Optional.ofNullable(getActivity()).ifPresent(ComponentActivity::onBackPressed);
        });
    }

    private void initNicknameLayout() {
        if (nicknameLayout == null || nicknameView == null) {
            return;
        }

        // Tapping the row opens the keyboard only when mSoftKeyboardHeight says it is hidden.
        nicknameLayout.setOnClickListener(v -> {
            if (mSoftKeyboardHeight == 0) {
                Optional.ofNullable(getActivity()).ifPresent(activity -> KeyboardHelper.showKeyboard(activity, nicknameView));
            }
        });
        // The restored nickname is set before the TextWatcher is added, so this setText runs no
        // classification and mCurrentInputType keeps its restored value.
        if (!TextUtils.isEmpty(mNickname)) {
            nicknameView.setText(mNickname.trim());
        }
        nicknameView.setFocusable(true);
        nicknameView.setFocusableInTouchMode(true);
        // Requests the keyboard DELAY_TIME ms later; the activity is looked up again at that point
        // and the request is skipped if the fragment has no activity.
        nicknameView.postDelayed(
            () -> Optional.ofNullable(getActivity()).ifPresent(activity -> KeyboardHelper.showKeyboard(activity, nicknameView)),
            DELAY_TIME);
        addTextChangedListener();
        setNameLengthFilter();
    }

    private void addTextChangedListener() {
        if (nicknameView == null) {
            return;
        }
        nicknameView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The hint shows only while the field is empty.
                if ((editable == null || editable.length() == 0)) {
                    nicknameView.setHint(getResources().getString(R.string.hicall_user_info_nickname_hint));
                } else {
                    nicknameView.setHint("");
                }
                String text = editable == null ? "" : editable.toString();
                // The checks run in order and the first match wins: special characters before
                // numeric, numeric before special-and-numeric; only text that matches none is
                // NORMAL.
                if (TextUtils.isEmpty(text)) {
                    handleNicknameInput(EMPTY_INPUT_TYPE);
                } else if (ContentUtils.isSpecialChar(text)) {
                    handleNicknameInput(SPECIAL_CHARACTER_INPUT_TYPE);
                } else if (ContentUtils.isNumericChar(text)) {
                    handleNicknameInput(PURE_DIGITAL_INPUT_TYPE);
                } else if (ContentUtils.isSpecialAndNumericChar(text)) {
                    handleNicknameInput(SPECIAL_AND_DIGITAL_INPUT_TYPE);
                } else {
                    handleNicknameInput(NORMAL_INPUT_TYPE);
                }
                // The button alpha follows every reclassification.
                refreshNextButtonState();
            }
        });
    }

    private void setNameLengthFilter() {
        if (nicknameView == null) {
            return;
        }
        // Enter key events are reported as handled, so the default editor action does not run for
        // them; other actions, including those with a null event, keep the default handling.
        nicknameView.setOnEditorActionListener((v, actionId, event) -> event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);

        // The non-printing filter runs first, then the weighted length filter below sees its
        // output.
        nicknameView.setFilters(new InputFilter[] {
                ContentUtils.NON_PRINTING_INPUT_FILTER,
                (source, start, end, dest, dstart, dend) -> {
                    // Returning an empty string inserts nothing; for a deletion the source is
                    // already empty, so the span dstart..dend is still removed as requested.
                    if (dest == null || source == null || source.length() == 0 || dstart > dend || dend > dest.length()
                            || start > end || end > source.length()) {
                        return "";
                    }
                    // dest is the content that has been input, must deduct from source
                    int destLength = dstart + ContentUtils.getChineseCount(dest.subSequence(0, dstart));
                    // destLength is the weighted length of the text that stays: the prefix before
                    // dstart plus the tail after dend, each character counted once plus its
                    // getChineseCount weight. Example: appending to "ab" with dstart = dend = 2
                    // and a weight of 0 for both gives 2.
                    destLength += (dest.length() - dend) + ContentUtils.getChineseCount(dest.subSequence(dend, dest.length()));

                    // increase length for Chinese
                    int sourceLength = end - start + ContentUtils.getChineseCount(source.subSequence(start, end));
                    // Remaining budget for the insertion; for example, destLength 30 leaves 2,
                    // enough for one character weighted 2 or for two weighted 1.
                    int wouldBeLen = MAX_NICK_NAME_LENGTH - destLength;
                    // With no budget left the insertion is refused and the length-limit toast is
                    // shown.
                    if (wouldBeLen <= 0) {
                        UserUtils.showToast(mContext, R.string.hicall_user_info_characters_num_limit, Toast.LENGTH_SHORT);
                        return "";
                    }

                    // Returning null keeps the source as typed when it fits completely.
                    if (wouldBeLen >= sourceLength) {
                        return null;
                    }

                    // parse the source character by character
                    int i = start;
                    int eachCharCount = 0;
                    // Adds each character's weight until the budget is reached or passed; i stops
                    // one past the last character counted. Example: budget 2 and source "a" plus a
                    // character weighted 2 gives 1 and then 3, so i stops after the second
                    // character; since 3 > 2, upIndex steps back and only "a" is kept.
                    for (; i < end && eachCharCount < wouldBeLen; i++) {
                        eachCharCount++;
                        eachCharCount += ContentUtils.getChineseCount(source.subSequence(i, i + 1));
                    }
                    // record the up index the last character
                    int upIndex = eachCharCount > wouldBeLen ? i - 1 : i;

                    // handle the emoji
                    int emphasizePos = upIndex - 1;
                    // If the last kept character is a high surrogate, its low half has been cut
                    // off, so the end moves back one to drop the lone half of the pair.
                    return source.subSequence(start, start <= emphasizePos && Character.isHighSurrogate(source.charAt(emphasizePos)) ? upIndex - 1 : upIndex);
                }
        });
        refreshNextButtonState();
    }

    /**
     * Valid or empty text hides the warning and collapses its height; each invalid type shows its
     * own message in the error color with the error background.
     */
    private void handleNicknameInput(int inputType) {
        mCurrentInputType = inputType;
        switch (inputType) {
            case EMPTY_INPUT_TYPE:
            case NORMAL_INPUT_TYPE:
                nicknameView.setAlpha(UiUtils.getDimensionFloat(R.dimen.hwedittext_disable_alpha, getContext()));
                nicknameLayout.setBackground(
                    getResources().getDrawable(R.drawable.hwedittext_default_linear_actived_emui, null));
                warningView.setVisibility(View.INVISIBLE);
                setWarningViewHeight(View.INVISIBLE);
                break;
            case PURE_DIGITAL_INPUT_TYPE:
                String msg1 = getString(R.string.hicall_user_info_numeric_characters_limit);
                setWarningViewVisible(getResources().getColor(R.color.hwedittext_color_error, null), msg1);
                nicknameLayout.setBackground(getResources().getDrawable(R.drawable.hwedittext_linear_error, null));
                break;
            case SPECIAL_CHARACTER_INPUT_TYPE:
                String msg2 = getString(R.string.hillcall_user_info_special_characters_limit);
                setWarningViewVisible(getResources().getColor(R.color.hwedittext_color_error, null), msg2);
                nicknameLayout.setBackground(getResources().getDrawable(R.drawable.hwedittext_linear_error, null));
                break;
            case SPECIAL_AND_DIGITAL_INPUT_TYPE:
                String msg3 = getString(R.string.hicall_user_info_special_and_numeric_characters);
                setWarningViewVisible(getResources().getColor(R.color.hwedittext_color_error, null), msg3);
                nicknameLayout.setBackground(getResources().getDrawable(R.drawable.hwedittext_linear_error, null));
                break;
            default:
                break;
        }
    }

    /**
     * Showing the warning also gives it back its wrap_content height through setWarningViewHeight.
     */
    private void setWarningViewVisible(int color, String message) {
        if (warningView == null) {
            return;
        }
        warningView.setVisibility(View.VISIBLE);
        warningView.setText(message);
        warningView.setTextColor(color);
        setWarningViewHeight(View.VISIBLE);
    }

    private void setOnSoftKeyBoardChangeListener(View decorView) {
        if (decorView == null || nicknameView == null) {
            return;
        }

        // Runs on every global layout of the root view; the body only acts when the keyboard
        // height differs from the last stored value and the fragment is still reported active.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            FragmentActivity fragmentActivity = getActivity();
            if (!ActivityHelper.isFragmentActive(this)) {
                return;
            }
            int softKeyboardHeight = KeyboardHelper.getSoftKeyboardHeight(fragmentActivity);
            // 高度不变的情况
            if (mSoftKeyboardHeight == softKeyboardHeight) {
                return;
            }
            // 软键盘弹出，高度变化
            if (softKeyboardHeight > 0) {
                // 正常输入模式，非正常输入模式需要reLayout()
                if (mCurrentInputType == NORMAL_INPUT_TYPE || mCurrentInputType == EMPTY_INPUT_TYPE) {
                    nicknameView.setAlpha(UiUtils.getDimensionFloat(R.dimen.hwedittext_disable_alpha, getContext()));
                    nicknameLayout.setBackground(
                        getResources().getDrawable(R.drawable.hwedittext_default_linear_actived_emui, null));
                    warningView.setVisibility(View.INVISIBLE);
                    setWarningViewHeight(View.INVISIBLE);
                } else {
                    // With a warning showing, the taller edit area may come too close to the
                    // buttons, so reLayout checks the gap and tightens it.
                    reLayout();
                }
            } else {
                // layout复原
                nicknameView.clearFocus();
                // When the keyboard hides, valid or empty input goes back to the plain background
                // while invalid input keeps its error background; in both cases the edit area
                // returns to its default margin, and the intro and buttons that reLayout may have
                // hidden reappear.
                if (mCurrentInputType == NORMAL_INPUT_TYPE || mCurrentInputType == EMPTY_INPUT_TYPE) {
                    warningView.setVisibility(View.INVISIBLE);
                    setWarningViewHeight(View.INVISIBLE);
                    nicknameLayout.setBackground(getResources().getDrawable(R.drawable.hwedittext_linear, null));
                }
                setEditAreaLocation(getResources()
                        .getDimensionPixelSize(R.dimen.hu_registered_settings_nickname_margin_top));
                buttonArea.setVisibility(View.VISIBLE);
                introView.setVisibility(View.VISIBLE);
            }
            // Stored last, so the next layout pass treats this height as current.
            mSoftKeyboardHeight = softKeyboardHeight;
        });
    }

    /**
     * 屏幕布局整体收缩
     */
    private void reLayout() {
        // Moves the edit area up, or hides the intro and buttons, only when the gap between the
        // edit area and the buttons is smaller than the safe spacing.
        if (headPortraitContainer == null || buttonArea == null) {
            return;
        }

        // headPortraitContainer bottom
        int[] location1 = new int[2];
        headPortraitContainer.getLocationOnScreen(location1);
        int header1Y = location1[1] + headPortraitContainer.getHeight();

        // editArea bottom
        int[] location2 = new int[2];
        editAreaContainer.getLocationOnScreen(location2);
        int editAreaY = location2[1] + editAreaContainer.getHeight();

        // buttonArea top
        int[] location3 = new int[2];
        buttonArea.getLocationOnScreen(location3);

        // Gap in screen pixels between the bottom of the edit area and the top of the buttons;
        // nothing changes when it is at least the safe spacing.
        int heightClip = location3[1] - editAreaY;
        // the min height between editArea and buttonArea
        int buttonTopClip = getResources().getDimensionPixelSize(R.dimen.hu_registered_safe_spacing);
        if (heightClip >= buttonTopClip) {
            return;
        }

        // Top margin that would leave exactly the safe spacing above the buttons, measured from
        // the header's bottom. Example: buttons top 1500, spacing 40, edit height 300, header
        // bottom 1000 gives 1500 - 40 - 300 - 1000 = 160, which is used because 160 >= 40.
        int editAreaTop = (location3[1] - buttonTopClip) - editAreaContainer.getHeight() - header1Y;

        if (editAreaTop >= buttonTopClip) {
            setEditAreaLocation(editAreaTop);
        } else {
            // When even that margin would be below the spacing, a fixed limit margin is used and
            // the intro and the button area are hidden to make room.
            setEditAreaLocation(getResources().getDimensionPixelSize(
                    R.dimen.hu_registered_nickname_limit_margin_top));
            introView.setVisibility(View.GONE);
            buttonArea.setVisibility(View.GONE);
        }
    }

    /**
     * set warning view height for visible and invisible
     *
     * @param visibility visibility of the warning view
     */
    private void setWarningViewHeight(int visibility) {
        if (warningView == null) {
            return;
        }

        // An invisible warning is collapsed to zero height so it takes no space, and a visible one
        // gets wrap_content; other layout param types are left as they are.
        if (warningView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) warningView.getLayoutParams();
            if (visibility == View.INVISIBLE) {
                layoutParams.height = 0;
            } else {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            warningView.setLayoutParams(layoutParams);
        }

        // One-shot listener: after the next layout pass reflects the new warning height, reLayout
        // runs once and the listener removes itself.
        warningView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                reLayout();
                warningView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * set edit area location
     */
    private void setEditAreaLocation(int topMargin) {
        if (editAreaContainer == null) {
            return;
        }

        // Only margin-capable layout params can take the new top margin; other types are left
        // unchanged.
        if (editAreaContainer.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) editAreaContainer.getLayoutParams();
            params.topMargin = topMargin;
            editAreaContainer.setLayoutParams(params);
        }
    }

    private void initHeadPortraitView() {
        if (headPortraitView == null) {
            return;
        }

        String filePath = "";
        // Only when no avatar is known yet is the account photo tried; an invalid path leaves the
        // avatar unset and Next dimmed.
        if (TextUtils.isEmpty(tempHeadPortraitFilePath) && !isValidAvatar) {
            filePath = AccountPhotoUtils.getAccountPhotoPath(getContext());
            if (CommonUtils.isValidLocalPath(filePath)) {
                tempHeadPortraitFilePath = filePath;
                isValidAvatar = true;
                AccountPhotoUtils.loadAccountPhoto(headPortraitView, filePath, getContext(), true);
            }
        }

        // Tapping the avatar opens a two-choice dialog: index 0 opens the picker on the default
        // avatar set, any other index except -1 opens the gallery, and -1 does nothing. The picked
        // image comes back through onActivityResult.
        headPortraitView.setOnClickListener(view ->
            MediaSelectDialog.showDialog(new CharSequence[] { getString(R.string.hicall_user_info_select_default_avatar),
                getString(R.string.hicall_user_info_select_from_gallery) }, getFragmentManager(), which -> {
                    if (which == -1) {
                        return;
                    }
                    if (which == 0) {
                        SelectAvatarHelper.gotoPickPhoto(this, true, "defaultavatars", true,
                            com.huawei.mediaselector.R.string.ms_user_info_default_avatar);
                    } else {
                        SelectAvatarHelper.gotoPickPhoto(this, true);
                    }
                }));
        refreshNextButtonState();
    }

    private void refreshNextButtonState() {
        if (mNextButton == null) {
            return;
        }
        if (mCurrentInputType == NORMAL_INPUT_TYPE && isValidAvatar) {
            mNextButton.setAlpha(NORMAL_BG_ALPHA);
        } else {
            mNextButton.setAlpha(UiUtils.getDimensionFloat(R.dimen.emui_disabled_alpha, getContext()));
        }
    }

    private void handleCropResult(Intent data) {
        if (data == null) {
            return;
        }
        // Parses the JSON list stored under "selected media" and uses only the path of the first
        // entry.
        IntentHelper.getStringExtra(data, "selected media").ifPresent(mediaListJsonStr -> {
            List<MediaEntity> mediaList = JsonUtils.fromJsonArray(mediaListJsonStr, MediaEntity.class);
            if (mediaList == null || mediaList.size() <= 0) {
                return;
            }

            String srcPath = Optional.ofNullable(mediaList.get(0)).map(MediaEntity::getPath).orElse("");
            if (!CommonUtils.isValidLocalPath(srcPath)) {
                return;
            }

            Optional.ofNullable(getActivity()).ifPresent(activity -> {
                // Copies the pick to a fixed file name in the cache directory and deletes the
                // source only when the copy succeeds; if the copy fails, tempHeadPortraitFilePath
                // keeps its previous value.
                String destPath = activity.getCacheDir() + File.separator + "meetime_account_photo.jpeg";
                if (FileUtils.copyFile(new File(srcPath), new File(destPath))) {
                    // 存储crop好的头像
                    tempHeadPortraitFilePath = destPath;
                    // 删除原来的图片
                    FileUtils.deleteFile(srcPath);
                }
            });
            // Checks whichever path is now current, so after a failed copy a previously valid
            // avatar is loaded again.
            if (CommonUtils.isValidLocalPath(tempHeadPortraitFilePath)) {
                RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
                ActivityHelper.isP3Mode(mContext, options);
                // Every pick writes to the same destination path, so memory and disk caching are
                // turned off; otherwise an image cached under that path could be shown instead of
                // the new one.
                Glide.with(this).load(tempHeadPortraitFilePath).apply(options).skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().into(headPortraitView);
                isValidAvatar = true;
                refreshNextButtonState();
            }
        });
    }

    /**
     * extract args from bundle
     */
    private void extractArgs() {
        // Missing arguments give the unselected gender and an empty birthday.
        mGender = BundleHelper.getInt(getArguments(), "person info settings gender",
                EnableMeetTimeSettingsPrivacyFragment.GenderStatus.UNSELECTED.gender);
        mBirthday = BundleHelper.getString(getArguments(), "person info settings birthday", "");
    }

    /**
     * Runs on the main thread through FragmentHandler. With a nickname, it saves the nickname and
     * photo path to preferences and forwards gender and birthday; it then replaces itself with the
     * privacy fragment whenever an activity is present.
     */
    private void handleUpdateAvatarSuccess() {
        LogUtils.i(TAG, "Update Avatar Success ,notify user.");

        // 路由至权限页面
        Optional.ofNullable(getActivity()).ifPresent(activity -> {
            EnableMeetTimeSettingsPrivacyFragment fragment = new EnableMeetTimeSettingsPrivacyFragment();
            if (!TextUtils.isEmpty(mNickname)) {
                // save nickname to shared preference
                HiSharedPreferencesUtils.saveMtNickName(activity, mNickname);
                bundle.putInt("person info settings gender", mGender);
                bundle.putString("person info settings birthday", mBirthday);
                HiSharedPreferencesUtils.saveMtAccountPhoto(getContext(), tempHeadPortraitFilePath);

                // A non-zero photo version is saved with the member avatar on a worker thread and
                // stored in preferences.
                if (mPictureVersion != 0) {
                    ThreadExecutor.getInstance().execute(() -> {
                        MemberAvatar memberEntity = new MemberAvatar.Builder()
                            .accountId(SharedPreferencesUtils.getHmsInfo(activity))
                            .nickname(mNickname)
                            .photoUri(tempHeadPortraitFilePath)
                            .photoVersion(mPictureVersion)
                            .build();
                        AvatarLoader.getInstance(activity).saveMembers(Collections.singletonList(memberEntity));
                    });
                    // save user info version to shared preference
                    HiSharedPreferencesUtils.setUserImageVersion(activity, mPictureVersion);
                }
                fragment.setArguments(bundle);
            }
            // commitAllowingStateLoss lets the transaction commit even after the activity has
            // saved its state, since this runs after an asynchronous upload.
            Optional.ofNullable(getActivity()).map(FragmentActivity::getSupportFragmentManager)
                .map(FragmentManager::beginTransaction)
                .map(t -> t.replace(R.id.fragment_container, fragment, null))
                .map(t -> t.addToBackStack(null))
                .map(FragmentTransaction::commitAllowingStateLoss);
        });
    }

    /**
     * Shows the form again and hides the spinner; error code 20403 gets its own toast and every
     * other code gets the generic failure toast.
     */
    private void handleUpdateAvatarFailed(int errorCode) {
        if (!ActivityHelper.isFragmentActive(this)) {
            return;
        }
        settingLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        if (errorCode != 20403) {
            HiToast.makeText(mContext, R.string.hu_setting_operation_failed_warning, Toast.LENGTH_SHORT).show();
        } else {
            HiToast.makeText(mContext, R.string.hicall_user_info_forbidden, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Bound to the main looper, so results posted from worker or callback threads are handled on
     * the UI thread; it holds the fragment only weakly, so a queued message does not keep the
     * fragment alive.
     */
    private static class FragmentHandler extends Handler {

        private WeakReference<EnableMeetTimeSettingsFragment> fragmentWeakReference;

        FragmentHandler(EnableMeetTimeSettingsFragment fragment) {
            super(Looper.getMainLooper());
            fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // The fragment is looked up again for each message, because the weak reference may
            // have been cleared since the message was posted.
            EnableMeetTimeSettingsFragment fragment = fragmentWeakReference.get();
            switch (msg.what) {
                case UPDATE_USER_INFO_AVATAR_DONE:
                    fragment.handleUpdateAvatarSuccess();
                    break;

                case UPDATE_USER_INFO_AVATAR_FAIL:
                    fragment.handleUpdateAvatarFailed(msg.arg1);
                    break;

                default:
                    LogUtils.e(TAG, "Error handle message, msg.what = " + msg.what);
                    break;
            }
        }
    }

    /**
     * An inner class, so it writes mPictureVersion and posts to mHandler of the fragment that
     * created it.
     */
    private class UserImageUpdateCallback extends MsgRequestCallback<UserProfileResp> {
        @Override
        public void onSuccess(int respCode, UserProfileResp resp) {
            mPictureVersion = Optional.ofNullable(resp).map(UserProfileResp::getData)
                .map(ProfileData::getProfilePhotoVersion).orElse(0);
            // A response without a photo version counts as a failure, with respCode passed on as
            // the error code.
            if (mPictureVersion == 0) {
                mHandler.sendMessage(mHandler.obtainMessage(UPDATE_USER_INFO_AVATAR_FAIL, respCode, 0));
            } else {
                mHandler.sendMessage(mHandler.obtainMessage(UPDATE_USER_INFO_AVATAR_DONE));
            }
        }

        @Override
        public void onFailure(int respCode, String errorMsg) {
            // Passes respCode as arg1 so that handleUpdateAvatarFailed can choose the toast.
            LogUtils.i(TAG, "Update Avatar failed , respCode: " + respCode + " error msg: " + errorMsg);
            mHandler.sendMessage(mHandler.obtainMessage(UPDATE_USER_INFO_AVATAR_FAIL, respCode, 0));
        }
    }
}
