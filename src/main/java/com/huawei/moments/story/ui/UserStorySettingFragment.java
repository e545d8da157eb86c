/*
 * Shows the signed-in user's profile (avatar, nickname, gender and birthday) and lets the user
 * change one field at a time. Each row's click handler sets mState to the field being edited and
 * then opens a picker, a dialog or the inline nickname editor. When the user confirms,
 * updateUserInfo builds a request that carries only the field named by mState and sends it through
 * HwUserManager. On success, new values are written to shared preferences, the views are redrawn
 * and a RefreshAvatarAndNameEvent is posted. On failure or with no network, the fields are
 * reloaded from preferences, and refreshMainMenu returns to the main list and resets mState to
 * MAIN.
 */
package com.huawei.moments.story.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.huawei.android.os.BuildEx;
import com.huawei.android.view.ViewEx;
import com.huawei.android.view.WindowManagerEx;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.ContentUtils;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.NumericUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.user.model.ProfileData;
import com.huawei.caas.messages.aidl.user.model.UserProfileEntity;
import com.huawei.caas.messages.aidl.user.model.UserProfileResp;
import com.huawei.caas.messages.engine.user.HwUserManager;
import com.huawei.hicaas.messages.MsgRequestCallback;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.StatusBarUtils;
import com.huawei.hiuikit.utils.RingUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.meetime.common.utils.VendorUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.moments.R;
import com.huawei.preview.event.RefreshAvatarAndNameEvent;
import com.huawei.uikit.hwdatepicker.widget.HwDatePicker;
import com.huawei.uikit.hwdatepicker.widget.HwDatePickerDialog;
import com.huawei.uikit.hwedittext.widget.HwEditText;
import com.huawei.user.avatar.AvatarLoader;
import com.huawei.user.model.MemberAvatar;
import com.huawei.utils.CommonUtils;
import com.huawei.utils.SelectAvatarHelper;
import com.huawei.widget.MediaSelectDialog;

import huawei.android.widget.HwToolbar;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * 个人信息设置界面
 */
public class UserStorySettingFragment extends Fragment {
    static final String TAG = UserStorySettingFragment.class.getSimpleName();
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final int LARGE_PICTURE_MIN_SIZE = 240;
    /**
     * Delay in milliseconds between tapping a gender and closing the dialog to send the update.
     */
    private static final int SELECT_GENDER_DELAY = 100;
    /**
     * Appended to a birthday held in seconds to make its millisecond string, the reverse of
     * dividing by DATE_TRANS_PARAM; for example 946684800 becomes "946684800000".
     */
    private static final String DATE_TRANS_FORMAT_PARAM = "000";
    private static final int DATE_TRANS_PARAM = 1000;
    /**
     * Weighted length budget for the nickname filter. Each char counts 1 plus whatever
     * ContentUtils.getChineseCount reports for it.
     */
    private static final int MAX_GROUP_NAME_LENGTH = 32;
    private static final int FIXED_MAP_SIZE = 2;
    private static final int USER_INFO_FORBIDDEN = 20403;

    private enum State {
        MAIN, AVATAR, NICKNAME, GENDER, BIRTHDAY
    }

    /**
     * Field targeted by the current edit. buildUpdateParam, refreshTitle, the text watcher, the
     * back handler and the success and failure paths all branch on it. It must therefore be set
     * before a request is built and keep its value until a callback has run.
     */
    private State mState = State.MAIN;

    private FragmentActivity mActivity;

    /**
     * Alert dialog theme resolved by name at runtime; getIdentifier yields 0 when no such resource
     * exists.
     */
    private int mThemeId;

    private AlertDialog mGenderSelectAlertDialog = null;

    // 设置头像
    private ImageView mHeadPortrait;

    // 设置昵称
    private TextView mNickNameView;

    // 设置性别
    private TextView mGenderView;

    // 设置出生日期
    private TextView mBirthdayView;

    private HwToolbar mToolbar;

    // 个人信息首页
    private View mMainModule;

    // 加载中
    private View loadingLayout;

    // 新头像的临时路径
    private String tempHeadPortraitFilePath;

    private MenuItem mFinishItem;

    private MenuItem mEditItem;

    /**
     * Index into the mt_setting_gender array, or -1 when no gender is stored; every read checks it
     * against the array length before indexing.
     */
    private int mGender;

    /**
     * Set by the AvatarLoader callback, by preferences or by the trimmed edit text just before a
     * nickname request.
     */
    private String mNickName;

    /**
     * Birthday in whole seconds since the epoch, the unit sent in the request; Long.MIN_VALUE
     * means none is stored.
     */
    private long mBirthday;

    /**
     * Latest date a birthday may have, fixed once in onCreate.
     */
    private Calendar mCurrentDate;

    // 昵称修改界面
    private View mNicknameModule;

    // 昵称编辑框
    private HwEditText mNicknameEditText;


    /**
     * Root view from onCreateView; the init methods look up their views through it, so they can
     * only run after it is assigned.
     */
    private View view;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.mt_me_setting_fragment, container, false);
        mActivity = getActivity();
        mMainModule = view.findViewById(R.id.mt_me_setting_main_module);

        mNicknameModule = view.findViewById(R.id.mt_me_setting_nickname_module);
        mNicknameEditText = (HwEditText) view.findViewById(R.id.nickname_edit_text);
        mNicknameEditText.addTextChangedListener(new MeSettingSetTextWatcher());

        loadingLayout = view.findViewById(R.id.mt_me_setting_loading_module);
        mThemeId = getResources().getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
        // Order matters: the filter needs mNicknameEditText from above, and initToolbar must run
        // before refreshTitle and any refreshMainMenu because both use mToolbar and mFinishItem.
        setNameLengthFilter();
        initToolbar();
        initPersonalInfo();
        userInfoHandler();
        refreshTitle();
        adjustCurveScreen();
        StatusBarUtils.adjustMagicWindow(getContext(), getActivity(), view);
        return view;
    }

    private void adjustCurveScreen() {
        List<View> allUnderMirror = new ArrayList<>();
        allUnderMirror.add(view.findViewById(R.id.me_setting_name_item));
        allUnderMirror.add(view.findViewById(R.id.me_setting_divider_name));
        allUnderMirror.add(view.findViewById(R.id.me_setting_gender_item));
        allUnderMirror.add(view.findViewById(R.id.me_setting_divider_gender));
        allUnderMirror.add(view.findViewById(R.id.me_setting_birthday_item));
        allUnderMirror.add(view.findViewById(R.id.mt_me_setting_nickname_module));
        RingUtil.adjustMargin(getActivity(), allUnderMirror);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long curServerTime = CaasUtil.getCurServerTime();
        mCurrentDate = Calendar.getInstance();
        // Server time is used when it is positive; zero or a negative value falls back to the
        // device clock.
        mCurrentDate.setTimeInMillis(curServerTime <= 0 ? System.currentTimeMillis() : curServerTime);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2003 is handled, and only with RESULT_OK and non-null data; any other
        // result leaves the screen unchanged.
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

    private void handleCropResult(Intent data) {
        // The loading view is shown only after the result is parsed into a valid path. If the
        // extra is missing, the list is empty or the path is invalid, the screen is left as is.
        IntentHelper.getStringExtra(data, "selected media").ifPresent(mediaJson -> {
            List<MediaEntity> selectedMedia = JsonUtils.fromJsonArray(mediaJson, MediaEntity.class);
            if (selectedMedia == null || selectedMedia.size() <= 0) {
                return;
            }
            String filePath = Optional.ofNullable(selectedMedia.get(0))
                    .map(MediaEntity::getPath)
                    .orElse("");
            if (!CommonUtils.isValidLocalPath(filePath)) {
                return;
            }
            tempHeadPortraitFilePath = filePath;
            showLoading();
            ThreadExecutor.getInstance().execute(() -> updateUserInfo());
        });
    }

    // 构造修改个人信息的请求参数
    private UserProfileEntity buildUpdateParam() {
        // Only one profile field besides the device type is filled, and mState chooses it; for
        // example GENDER sends only mGender. In MAIN the request carries only the device type, and
        // an error is logged.
        UserProfileEntity updateParam = new UserProfileEntity();
        updateParam.setDeviceType(VendorUtils.LOCAL_DEVICE_TYPE);
        switch (mState) {
            case AVATAR:
                updateParam.setMediaUrl(tempHeadPortraitFilePath);
                updateParam.setImageType(1);
                break;
            case NICKNAME:
                updateParam.setNickName(mNickName);
                break;
            case GENDER:
                updateParam.setGender(mGender);
                break;
            case BIRTHDAY:
                updateParam.setBirthday(mBirthday);
                break;
            default:
                LogUtils.e(TAG, "Invalid state");
                break;
        }
        return updateParam;
    }

    /**
     * Runs on a background thread after a crop result, but on the main thread after a gender,
     * birthday or nickname change. For that reason, UI work here and in both callbacks is posted
     * with runOnUiThread.
     */
    private void updateUserInfo() {
        Optional.ofNullable(mActivity).ifPresent(activity -> {
            if (NetworkUtil.checkConnectivityStatus(activity)) {
                // The callbacks hand off to updateUserInfoOnSuccess or updateUserInfoOnFailure,
                // which do their own thread switching.
                int result = HwUserManager.updateUserProfile(buildUpdateParam(),
                        new MsgRequestCallback<UserProfileResp>() {
                            @Override
                            public void onSuccess(int rCode, UserProfileResp resp) {
                                LogUtils.i(TAG, "onRequestSuccess:statusCode " + rCode);
                                updateUserInfoOnSuccess(resp);
                            }

                            @Override
                            public void onFailure(int rCode, String errorMsg) {
                                LogUtils.e(TAG, "onRequestFailure:statusCode " + rCode + " statusCode " + errorMsg);
                                updateUserInfoOnFailure(rCode, errorMsg);
                            }
                        });
                // A return value of 1 is treated as an immediate failure and goes through the same
                // reset path as a failed callback, with an empty message.
                if (result == 1) {
                    updateUserInfoOnFailure(1, "");
                }
            } else {
                // With no network, the temporary avatar file of an avatar change is deleted and the
                // fields are reset from stored preferences. This drops the unsent edits to
                // nickname, gender and birthday.
                if (mState == State.AVATAR) {
                    FileUtils.deleteFile(tempHeadPortraitFilePath);
                }
                if (ActivityHelper.isActivityActive(activity)) {
                    activity.runOnUiThread(() -> {
                        HiToast.makeText(activity, activity.getString(R.string.hi_network_disconnected), Toast.LENGTH_SHORT)
                                .show();
                        loadOriginUserInfo();
                        refreshMainMenu();
                    });
                }
            }
        });
    }

    /**
     * The file copy and member saving run on ThreadExecutor, off the callback's thread. The
     * analytics event at the end is sent at once, before that work finishes.
     */
    final void updateUserInfoOnSuccess(UserProfileResp resp) {
        ThreadExecutor.getInstance().execute(() -> Optional.ofNullable(mActivity).ifPresent(activity -> {
            MemberAvatar memberAvatar;
            if (mState == State.AVATAR && !TextUtils.isEmpty(tempHeadPortraitFilePath)) {
                // The new avatar is copied to one fixed cache file name, so each change overwrites
                // the last copy. If the copy fails, the temporary path is kept and used as the
                // photo URI and the saved preference.
                String newAvatarPath = activity.getCacheDir() + File.separator + "meetime_account_photo.jpeg";
                boolean success = FileUtils.copyFile(new File(tempHeadPortraitFilePath), new File(newAvatarPath));
                if (success) {
                    FileUtils.deleteFile(tempHeadPortraitFilePath);
                    tempHeadPortraitFilePath = newAvatarPath;
                }
                // Falls back to version 0 when the response or its data is null.
                int photoVersion = Optional.ofNullable(resp)
                        .map(UserProfileResp::getData)
                        .map(ProfileData::getProfilePhotoVersion)
                        .orElse(0);
                memberAvatar = new MemberAvatar.Builder().accountId(AccountUtils.getAccountId(activity))
                        .nickname(mNickName)
                        .photoUri(tempHeadPortraitFilePath)
                        .photoVersion(photoVersion)
                        .build();
                HiSharedPreferencesUtils.saveMtAccountPhoto(mActivity, tempHeadPortraitFilePath);
                if (ActivityHelper.isActivityActive(activity)) {
                    // Glide takes the signature into its cache key, so each photo version gets a
                    // fresh load although the file path stays the same.
                    activity.runOnUiThread(() -> Glide.with(activity)
                            .load(tempHeadPortraitFilePath)
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .signature(new ObjectKey(photoVersion))
                            .dontAnimate()
                            .into(mHeadPortrait));
                }
            } else if (TextUtils.isEmpty(mNickName)) {
                LogUtils.i(TAG, "update gender or birthday");
                memberAvatar = null;
            } else {
                memberAvatar = new MemberAvatar.Builder().accountId(AccountUtils.getAccountId(activity))
                        .nickname(mNickName)
                        .build();
            }
            if (memberAvatar != null) {
                AvatarLoader.getInstance(activity).saveMembers(Collections.singletonList(memberAvatar));
            }

            // 刷新界面并通知头像和昵称已更新
            activity.runOnUiThread(() -> {
                if (ActivityHelper.isFragmentActive(this)) {
                    refreshMainMenu();
                    refreshAllUserInfo();
                    EventBus.getDefault().post(new RefreshAvatarAndNameEvent());
                }
            });
        }));
        HaHelper.onSuccessEvent("1823");
    }

    final void updateUserInfoOnFailure(int rCode, String errorMsg) {
        // A pending temporary avatar file is removed when an avatar change fails. If no avatar
        // change was in progress, the path may be null or an old one, so it is kept.
        if (mState == State.AVATAR) {
            FileUtils.deleteFile(tempHeadPortraitFilePath);
        }
        // Values are reloaded even when the fragment is no longer active; the toast and the return
        // to the main list happen only while it is.
        Optional.ofNullable(mActivity).ifPresent(activity -> activity.runOnUiThread(() -> {
            loadOriginUserInfo();
            if (ActivityHelper.isFragmentActive(this)) {
                HiToast.makeText(activity, R.string.hu_setting_operation_failed_warning, Toast.LENGTH_SHORT).show();
                refreshMainMenu();
            }
        }));
        // Error code and message go to the exception report in insertion order; an empty message
        // is sent for the synchronous failure case.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("errorCode", String.valueOf(rCode));
        params.put("reason", errorMsg);
        HaHelper.onReportException("1450", params);
    }

    /**
     * Closes any edit and returns to the main list: it hides loading and the nickname editor,
     * hides Finish, sets MAIN and hides the keyboard. Success, failure and the offline path all
     * end here.
     */
    private void refreshMainMenu() {
        loadingLayout.setVisibility(View.GONE);
        mNicknameModule.setVisibility(View.GONE);
        mMainModule.setVisibility(View.VISIBLE);
        mToolbar.setVisibility(View.VISIBLE);
        mFinishItem.setVisible(false);
        mState = State.MAIN;
        refreshTitle();
        clearIm();
    }

    /**
     * Drops an unsent or rejected edit from the fields. The views are not redrawn here, and a
     * failed edit was never shown on them, so they keep the old text.
     */
    private void loadOriginUserInfo() {
        Optional.ofNullable(mActivity).ifPresent(activity -> {
            mNickName = HiSharedPreferencesUtils.getMtNickName(activity);
            mGender = HiSharedPreferencesUtils.getMtGender(activity);
            mBirthday = HiSharedPreferencesUtils.getMtBirthday(activity);
        });
    }

    /**
     * The toolbar is hidden too, and with the other views stays hidden until refreshMainMenu shows
     * them again.
     */
    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        mNicknameModule.setVisibility(View.GONE);
        mMainModule.setVisibility(View.GONE);
        mToolbar.setVisibility(View.GONE);
    }

    /**
     * Any earlier gender dialog is closed first. The stored gender starts checked, and -1 leaves
     * no item checked. The rows are drawn by CustomAdapter.
     */
    private void showGenderSelectDialog() {
        dismissDialog();
        ContextThemeWrapper themeContext = new ContextThemeWrapper(mActivity, mThemeId);
        AlertDialog.Builder builder = new AlertDialog.Builder(themeContext);
        builder.setTitle(getString(R.string.mt_setting_gender));
        String[] genderItems = getResources().getStringArray(R.array.mt_setting_gender);
        builder.setSingleChoiceItems(genderItems, mGender, null);
        builder.setAdapter(new CustomAdapter(themeContext, genderItems), null);
        mGenderSelectAlertDialog = builder.show();
        // This replaces the dialog's own item handling. mGender changes at once, and 100 ms later
        // on the main looper the dialog closes, loading shows and the update is sent. If it fails,
        // mGender is reloaded from preferences.
        mGenderSelectAlertDialog.getListView().setOnItemClickListener((parent, view, which, id) -> {
            mGender = which;
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                dismissDialog();
                showLoading();
                updateUserInfo();
            }, SELECT_GENDER_DELAY);
        });
    }

    @Override
    public void onDestroy() {
        // Closes the gender dialog so it does not outlive the fragment.
        dismissDialog();
        super.onDestroy();
    }

    /**
     * The reference is cleared only when the dialog is still showing; one already closed stays
     * referenced until the next show replaces it.
     */
    private void dismissDialog() {
        if (mGenderSelectAlertDialog != null && mGenderSelectAlertDialog.isShowing()) {
            mGenderSelectAlertDialog.dismiss();
            mGenderSelectAlertDialog = null;
        }
    }

    /**
     * Only the inline nickname editor is closed back to the main list; every other state, MAIN
     * included, finishes the host activity.
     */
    void processBackPressed() {
        switch (mState) {
            case NICKNAME:
                refreshMainMenu();
                refreshTitle();
                break;
            default:
                ActivityHelper.finishActivity(mActivity);
                break;
        }
    }

    /**
     * Both menu items start hidden; showNickName later shows Finish and binds it to saveNickname.
     */
    private void initToolbar() {
        mToolbar = (HwToolbar) view.findViewById(R.id.msg_hwtoolbar);
        UiUtils.initActionBar(getString(R.string.mt_setting_person_information), mToolbar, mActivity, true);
        mToolbar.inflateMenu(R.menu.mt_menu_me_setting);

        mFinishItem = mToolbar.getMenu().findItem(R.id.menu_finish);
        mFinishItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mFinishItem.setVisible(false);
        mFinishItem.setContentDescription(getString(R.string.hicall_user_info_done));

        mEditItem = mToolbar.getMenu().findItem(R.id.menu_edit);
        mEditItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mEditItem.setVisible(false);
    }

    /**
     * The default avatar drawable shows until AvatarLoader fills in the account photo. The
     * nickname arrives by callback and is ignored once the fragment is inactive, while gender and
     * birthday are read straight from preferences.
     */
    private void initPersonalInfo() {
        mHeadPortrait = (ImageView) view.findViewById(R.id.me_setting_head_portrait_content);
        mHeadPortrait.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_hu_default_member_avatar));
        mNickNameView = (TextView) view.findViewById(R.id.me_setting_name_content);
        mGenderView = (TextView) view.findViewById(R.id.me_setting_gender_content);
        mBirthdayView = (TextView) view.findViewById(R.id.me_setting_birthday_content);
        AvatarLoader.getInstance(mActivity).loadSelfAccount(mHeadPortrait, nickName -> {
            if (ActivityHelper.isFragmentActive(this)) {
                mNickName = nickName;
                mNickNameView.setText(nickName);
            }
        }, null, true);

        Optional.ofNullable(mActivity).ifPresent(activity -> {
            mGender = HiSharedPreferencesUtils.getMtGender(activity);
            if (mGender != -1) {
                String[] allGenderItems = getResources().getStringArray(R.array.mt_setting_gender);
                // Guards against a stored index beyond the gender array, which would otherwise
                // throw.
                if (allGenderItems.length > mGender) {
                    mGenderView.setText(allGenderItems[mGender]);
                }
            }

            mBirthday = HiSharedPreferencesUtils.getMtBirthday(activity);
            if (mBirthday != Long.MIN_VALUE) {
                String birthdayString = mBirthday + DATE_TRANS_FORMAT_PARAM;
                Date date = new Date(NumericUtils.parseLong(birthdayString, mBirthday));
                // Formatted with the device's short date format, so the text follows the user's
                // locale settings.
                String birthdayFormatString = DateFormat.getDateFormat(mActivity).format(date);
                mBirthdayView.setText(birthdayFormatString);
            }
        });
        // 点击头像
        mHeadPortrait.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            protected void onNormalClick(View view) {
                HaHelper.onEvent("1308");
                // mState stays AVATAR even if no photo is picked, until another row sets it or
                // refreshMainMenu resets it.
                mState = State.AVATAR;
                showSelectAvatarDialog();
            }

            @Override
            protected void onDuplicateClick() {
            }
        });
    }

    private void showSelectAvatarDialog() {
        CharSequence[] items = {getString(com.huawei.hiuserlib.R.string.hicall_user_info_select_default_avatar),
            getString(com.huawei.hiuserlib.R.string.hicall_user_info_select_from_gallery)};
        // Index 0 opens the default avatar set, any other index opens the gallery, and -1 means
        // the dialog closed with no choice.
        MediaSelectDialog.showDialog(items, getFragmentManager(), which -> {
            if (which == -1) {
                return;
            }
            if (which == 0) {
                SelectAvatarHelper.gotoPickPhoto(this, true, "defaultavatars", true,
                    com.huawei.mediaselector.R.string.ms_user_info_default_avatar);
            } else {
                SelectAvatarHelper.gotoPickPhoto(this, true);
            }
        });
    }

    // 修改个人信息
    private void userInfoHandler() {
        // The avatar click is wired in initPersonalInfo; these three cover the remaining rows.
        clickNickname();
        clickGender();
        clickBirthday();
    }

    // 显示昵称设置界面
    private void clickNickname() {
        view.findViewById(R.id.me_setting_name_item).setOnClickListener(new NoDuplicateClickListener() {
            @Override
            protected void onNormalClick(View view) {
                HaHelper.onEvent("1312");
                // State is set before showNickName so the text watcher, fired by setText there,
                // already sees NICKNAME.
                mState = State.NICKNAME;
                showNickName();
            }

            @Override
            protected void onDuplicateClick() {
            }
        });
    }

    // 显示性别选择
    private void clickGender() {
        view.findViewById(R.id.me_setting_gender_item).setOnClickListener(new NoDuplicateClickListener() {
            @Override
            protected void onNormalClick(View view) {
                HaHelper.onEvent("1313");
                mState = State.GENDER;
                showGenderSelectDialog();
            }

            @Override
            protected void onDuplicateClick() {
            }
        });
    }

    // 显示生日选择
    private void clickBirthday() {
        view.findViewById(R.id.me_setting_birthday_item).setOnClickListener(new NoDuplicateClickListener() {
            @Override
            protected void onNormalClick(View view) {
                HaHelper.onEvent("1314");
                updateBirthday();
            }

            @Override
            protected void onDuplicateClick() {
            }
        });
    }

    /**
     * Starts from the stored birthday when there is one, otherwise from today. The picked date is
     * checked against mCurrentDate, stored in seconds and then sent.
     */
    private void updateBirthday() {
        mState = State.BIRTHDAY;
        Calendar calendar = Calendar.getInstance();
        if (mBirthday != Long.MIN_VALUE) {
            String birthdayString = mBirthday + DATE_TRANS_FORMAT_PARAM;
            calendar.setTime(new Date(NumericUtils.parseLong(birthdayString, mBirthday)));
        }

        int themeId = getPickerDialogThemeId();
        // Only year, month and day seed the picker; the time of day is not passed.
        GregorianCalendar gregorianCalendar =
            new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        HwDatePickerDialog dialog = new HwDatePickerDialog(mActivity, themeId, new HwDatePickerDialog.OnButtonClickCallback() {
            @Override
            public void onPositiveButtonClick(HwDatePicker datePicker) {
                if (datePicker == null) {
                    return;
                }

                // Only the date fields change, so the time of day set above (now, or the stored
                // birthday's time) is kept in the stored seconds.
                calendar.set(Calendar.YEAR, datePicker.getYear());
                calendar.set(Calendar.MONTH, datePicker.getMonth());
                calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());

                // A future date shows a toast and sends nothing; mState stays BIRTHDAY and no
                // loading view appears.
                if (calendar.after(mCurrentDate)) {
                    showHiToast();
                    return;
                }

                showLoading();
                // Milliseconds to seconds, for example 946684800000 / 1000 = 946684800.
                mBirthday = calendar.getTime().getTime() / DATE_TRANS_PARAM;
                updateUserInfo();
            }

            @Override
            public void onNegativeButtonClick(HwDatePicker datePicker) {
            }
        }, gregorianCalendar);

        // 设置模糊背景
        if (BuildEx.VERSION.EMUI_SDK_INT <= 25 && WindowManagerEx.getBlurFeatureEnabled()) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                WindowManagerEx.LayoutParamsEx paramsEx = new WindowManagerEx.LayoutParamsEx(params);
                paramsEx.addHwFlags(33554432);
                paramsEx.setBlurStyle(2);
                window.setAttributes(params);
                ViewEx.setBlurEnabled(window.getDecorView(), true);
            }
        }

        // Shows the plain calendar only, with a limited year range.
        dialog.setLunarSwitch(false);
        dialog.setShowAllYears(false);
        dialog.setModuleColor(ContextCompat.getColor(mActivity, R.color.meetime_hwbotton_color));
        dialog.show();
    }

    private void showHiToast() {
        Optional.ofNullable(mActivity)
                .ifPresent(activity -> HiToast.makeText(activity, com.huawei.hiuserlib.R.string.hicall_user_info_invalid_date,
                        Toast.LENGTH_SHORT)
                        .show());
    }

    private int getPickerDialogThemeId() {
        if (BuildEx.VERSION.EMUI_SDK_INT <= 25) {
            return WindowManagerEx.getBlurFeatureEnabled() ? R.style.Widget_DatePickerDialogStyle
                    : R.style.Widget_Emui_HwDatePickerDialogStyle;
        } else {
            return R.style.Widget_Emui_HwDatePickerDialogStyle;
        }
    }

    /**
     * AVATAR has no case and yields an empty title.
     */
    private void refreshTitle() {
        String title = "";
        switch (mState) {
            case NICKNAME:
                title = getString(R.string.mt_setting_nickname);
                break;
            case GENDER:
                title = getString(R.string.mt_setting_gender);
                break;
            case BIRTHDAY:
                title = getString(R.string.mt_setting_birthday);
                break;
            case MAIN:
                title = getString(R.string.mt_setting_person_information);
                break;
            default:
                break;
        }
        mToolbar.setTitle(title);
    }

    private class MeSettingSetTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // A null Editable is ignored, and only the NICKNAME state reacts to edits.
            if (editable == null) {
                return;
            }
            final String editValue = editable.toString();
            switch (mState) {
                case NICKNAME:
                    makeValueChange(mNickName, editValue);
                    break;
                default:
                    break;
            }
        }

        /**
         * Finish is enabled only when the text is non-empty, differs from the original and fails
         * all three ContentUtils checks. For example, the setText(mNickName) in showNickName
         * matches the original, so Finish starts disabled until the user changes the text.
         */
        private void makeValueChange(final String originValue, final String editValue) {
            if (TextUtils.isEmpty(editValue)) {
                mFinishItem.setEnabled(false);
                return;
            }
            // With no known nickname, any non-empty text that passes the checks below enables
            // Finish.
            if (originValue != null && originValue.equals(editValue)) {
                mFinishItem.setEnabled(false);
                return;
            }

            if (ContentUtils.isNumericChar(editValue) || ContentUtils.isSpecialChar(editValue)
                    || ContentUtils.isSpecialAndNumericChar(editValue)) {
                mFinishItem.setEnabled(false);
            } else {
                mFinishItem.setEnabled(true);
            }
        }
    }

    private void showNickName() {
        mMainModule.setVisibility(View.GONE);
        mNicknameModule.setVisibility(View.VISIBLE);
        mFinishItem.setVisible(true);
        mFinishItem.setContentDescription(getResources().getString(R.string.tool_menu_save));
        // Rebound each time the editor opens; returning false leaves the click unconsumed for
        // other handlers.
        mFinishItem.setOnMenuItemClickListener(item -> {
            saveNickname();
            return false;
        });
        mNicknameEditText.setText(mNickName);
        showIm(mNicknameEditText);
        refreshTitle();
    }

    /**
     * The cursor is moved to the end of existing text before the keyboard opens.
     */
    private void showIm(EditText editText) {
        String str = editText.getText().toString();
        if (!TextUtils.isEmpty(str)) {
            editText.setSelection(str.length());
        }
        editText.requestFocus();
        KeyboardHelper.showKeyboard(mActivity, editText);
    }

    /**
     * Each view is skipped when null. An empty nickname, a gender of -1 or out of range, and a
     * missing birthday are neither shown nor saved, so preferences keep their previous values.
     */
    private void refreshAllUserInfo() {
        Optional.ofNullable(mActivity).ifPresent(activity -> {
            Optional.ofNullable(mNickNameView).ifPresent(view -> {
                if (!TextUtils.isEmpty(mNickName)) {
                    HiSharedPreferencesUtils.saveMtNickName(activity, mNickName);
                    view.setText(mNickName);
                }
            });
            Optional.ofNullable(mGenderView).ifPresent(view -> {
                if (mGender != -1
                        && mGender < getResources().getStringArray(R.array.mt_setting_gender).length) {
                    view.setText(getResources().getStringArray(R.array.mt_setting_gender)[mGender]);
                    HiSharedPreferencesUtils.saveMtGender(activity, mGender);
                }
            });
            Optional.ofNullable(mBirthdayView).ifPresent(view -> {
                if (mBirthday != Long.MIN_VALUE) {
                    Date date = new Date(NumericUtils.parseLong(mBirthday + DATE_TRANS_FORMAT_PARAM, mBirthday));
                    view.setText(DateFormat.getDateFormat(mActivity).format(date));
                    HiSharedPreferencesUtils.saveMtBirthday(activity, mBirthday);
                }
            });
        });
    }

    /**
     * The keyboard is hidden before loading shows. mNickName takes the trimmed text before the
     * request, and a failure restores it from preferences.
     */
    private void saveNickname() {
        clearIm();
        showLoading();
        Optional.ofNullable(mNicknameEditText)
                .map(EditText::getText)
                .map(Objects::toString)
                .map(String::trim)
                .ifPresent(name -> {
                    mNickName = name;
                    updateUserInfo();
                });
    }

    private void clearIm() {
        KeyboardHelper.hideKeyboard(mActivity);
    }

    private void setNameLengthFilter() {
        if (mNicknameEditText == null) {
            return;
        }
        // 添加输入框输入内容的过滤器，支持emoji输入，统计字符不超过32
        mNicknameEditText.setFilters(new InputFilter[] {(InputFilter) (source, start, end, dest, dstart, dend) -> {
            // Budget left after the chars kept on each side of the replaced range, each weighted
            // by getChineseCount. For example, with dest "abc" and the cursor at the end (dstart =
            // dend = 3), keep = 32 - 3 - 0 - 0 - 0 = 29 if no char there is counted.
            int keep = MAX_GROUP_NAME_LENGTH - dstart - ContentUtils.getChineseCount(dest.subSequence(0, dstart))
                    - (dest.length() - dend) - ContentUtils
                            .getChineseCount(dest.subSequence(dend, dest.length()));
            // Weighted size of the incoming text; a two-char source whose chars each get a count
            // of 1 needs 4.
            int needCount = end - start + ContentUtils.getChineseCount(source.subSequence(start, end));
            // Returning an empty string rejects the input; returning null accepts it unchanged.
            if (keep <= 0) {
                return "";
            } else if (keep >= needCount) {
                return null; // keep original
            } else {
                // Walks the source adding each char's weight and stops once the budget is reached.
                // With keep = 3 and weights 2, 2, 1: after index 0 count is 2, after index 1 it is
                // 4, and the loop stops at index 2.
                int count = 0;
                int index = start;
                for (; index < end; index++) {
                    if (count >= keep) {
                        break;
                    }
                    count += 1 + ContentUtils.getChineseCount(source.subSequence(index, index + 1));
                }
                // The last char overshot the budget, so it is dropped; in the example, count 4 > 3
                // moves index back to 1, and only the first char is kept.
                if (count > keep) {
                    index = index - 1;
                }
                // If the cut lands after a high surrogate, that half of the pair is dropped too,
                // so an emoji is never split in half. The check only runs when at least one char
                // would remain.
                if (start < index) {
                    char high = source.charAt(index - 1);
                    if (Character.isHighSurrogate(high)) {
                        index = index - 1;
                    }
                }
                return source.subSequence(start, index);
            }
        } });
    }


    /**
     * Single-choice rows for the gender dialog, with the check mark swapped for the app's radio
     * drawable whenever the row view is a CheckedTextView.
     */
    private static class CustomAdapter extends ArrayAdapter<String> {
        CustomAdapter(Context context, String[] genderItems) {
            super(context, android.R.layout.simple_list_item_single_choice, genderItems);
        }

        @NotNull
        @Override
        public View getView(int position, View convertView, @NotNull ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            if (view instanceof CheckedTextView) {
                ((CheckedTextView) view).setCheckMarkDrawable(R.drawable.hi_radio_btn_selector);
            }
            return view;
        }
    }

}
