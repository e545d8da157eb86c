/*
 * Shows a group's announcement and lets the group chairman edit, clear and publish it.
 * extractFromBundle reads the announcement JSON and the chairman flag, and onCreate checks contact
 * permission and phone binding, binds the views, then opens either read mode (displayNotice) or
 * edit mode (editNotice), preferring edit text restored from saved state. In read mode the
 * publisher is looked up on a background thread and shown by updateGroupMembers. In edit mode the
 * text watcher enables the finish icon only for a real change, and confirming uploads the text off
 * the main thread behind a loading view until refreshWhenActionFinished either finishes with
 * RESULT_OK or reports the failure and returns to editing. The flags mIsEdit, mIsChairman and
 * mIsBindPhoneNumber are shared by these paths and decide the toolbar icon, what is saved on
 * recreation and whether touches reach the editor.
 */
package com.huawei.message.setting.group;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NameLengthFilter;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.msn.model.GroupAnnouncementEntity;
import com.huawei.emoticons.EmoticonsKeyboard;
import com.huawei.himsg.dialog.GeneralAlertDialogFragment;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.groupsetting.GroupSettingActionResponse;
import com.huawei.himsg.groupsetting.GroupSettingBaseActivity;
import com.huawei.himsg.inf.IMessageManager;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.utils.NetworkStatusUtil;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.utils.RingUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.common.utils.MainPageUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.vendor.api.widget.ActionBarApi;
import com.huawei.meetime.vendor.widget.MeeTimeEmoticonsEditText;
import com.huawei.message.R;
import com.huawei.pluginresources.LanguageInstallHelper;
import com.huawei.user.avatar.AvatarLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Group notice display, edit, and confirm page
 */
public class GroupNoticeSettingActivity extends GroupSettingBaseActivity {
    private static final String TAG = GroupNoticeSettingActivity.class.getSimpleName();

    /**
     * Length cap for the edit field, installed through NameLengthFilter in initNoticeView; how
     * characters are counted against it is up to that filter.
     */
    private static final int MAX_NOTICE_LENGTH = 4000;

    /**
     * Bundle key for unsent edit text; onCreate reopens edit mode with it when it is non-empty,
     * otherwise it shows the stored notice.
     */
    private static final String SAVED_NOTICE = "saved group notice";

    /**
     * For an upload failing with this status, refreshWhenActionFinished shows the generic failure
     * toast and disables the finish icon; the text watcher enables it again on the next qualifying
     * change.
     */
    private static final int GROUP_SETTING_FAIL_FOR_REPORT = 20603;

    /**
     * Default publish-time pattern, year first, minutes precision.
     */
    private static final String PUBLISH_TIME_FORMAT = "yyyy-MM-dd HH:mm";

    /**
     * Day-first pattern, chosen by formatNotice only when the default locale's language is
     * Portuguese.
     */
    private static final String PUBLISH_TIME_FORMAT_EUROPEAN = "dd-MM-yyyy HH:mm";

    private static final String LANGUAGE_PT = "pt";

    /**
     * Read from the bundle; in read mode only a chairman gets the edit icon, the "only owner can
     * edit" hint is hidden for a chairman, and unsent text survives recreation only when this is
     * true.
     */
    private boolean mIsChairman = false;

    private TextView mOnlyOwnerEdit;

    /**
     * On ACTION_UP while no phone number is bound, hides the keyboard, repeats the binding check
     * and returns true so the edit field's own touch handling does not run; every other case
     * returns false and the touch proceeds normally.
     */
    private View.OnTouchListener mOnEditTextTouchListener = (v, event) -> {
        int touchFlag = MotionEvent.ACTION_UP;
        if (Objects.equals(touchFlag, event.getAction()) && !this.mIsBindPhoneNumber) {
            KeyboardHelper.hideKeyboard(GroupNoticeSettingActivity.this);
            checkPhoneNumberBindAndTryLogin();
            return true;
        }
        return false;
    };

    /**
     * notice which are displayed when page is first open
     */
    private GroupAnnouncementEntity mGroupNotice;

    /**
     * group member who publish the notice
     */
    private Member mNoticeMember;

    private TextView mNoticePublishTime;

    private TextView mNoticePublisher;

    private ImageView mNoticeHead;

    private TextView mNoticeContent;

    /**
     * Wrapper around an inner EditText; all reads, writes, filters and listeners go through
     * getDelegateEditText().
     */
    private MeeTimeEmoticonsEditText mNoticeEditText;

    private View mNoticePublisherContainer;

    private View mEditMarginTop;

    /**
     * True while the editor is shown; picks finish versus edit icon in refreshToolBarWhenNotice
     * and gates saving in onSaveInstanceState.
     */
    private boolean mIsEdit;

    /**
     * Stays false until checkPhoneNumberBindAndTryLogin gets true from the message manager; while
     * false, editor touches and the edit icon only retry the check.
     */
    private boolean mIsBindPhoneNumber;

    /**
     * Swapped with mMainModule by showLoadingLayout and dismissLoadingLayout so exactly one of
     * them is visible.
     */
    private View mLoadingLayout;

    private View mMainModule;

    public static String getLogTag() {
        return TAG;
    }

    /**
     * Lets the leave-edit dialog's anonymous listener reach the edit field.
     */
    private static MeeTimeEmoticonsEditText getNoticeEditText(GroupNoticeSettingActivity activity) {
        return activity.mNoticeEditText;
    }

    private static boolean isGroupNoticeEmptyOf(GroupNoticeSettingActivity activity) {
        return activity.isGroupNoticeEmpty();
    }

    private static GroupAnnouncementEntity getGroupNotice(GroupNoticeSettingActivity activity) {
        return activity.mGroupNotice;
    }

    /**
     * Called from the confirm dialog's onConfirm.
     */
    private static void triggerSaveNotice(GroupNoticeSettingActivity activity) {
        activity.saveNotice();
    }

    /**
     * Called from the finish icon's click listener.
     */
    private static void triggerConfirmNoticeDialog(GroupNoticeSettingActivity activity) {
        activity.showConfirmNoticeDialog();
    }

    /**
     * Applies curved-screen margins to the notice layout only.
     */
    private void adjustCurveScreen() {
        List<View> views = new ArrayList<>();
        views.add(findViewById(R.id.group_notice_layout));
        RingUtil.adjustMargin(this, views);
    }

    @Override
    public void refreshTitle() {
        // No action bar means there is nothing to title.
        if (mActionBar == null) {
            return;
        }
        mActionBar.setTitle(getString(R.string.im_group_chat_setting_group_notice_title));
    }

    @Override
    public int getContentView() {
        return R.layout.im_group_notice_setting_layout;
    }

    @Override
    public void extractFromBundle(Bundle bundle) {
        LogUtils.info(TAG, "extractFromBundle");
        // A missing key yields an empty string; the rest of the class treats a null mGroupNotice
        // or empty notes as "no notice" through isGroupNoticeEmpty.
        String groupNoticeString = BundleHelper.getString(bundle, "group announcement", "");
        mGroupNotice = JsonUtils.fromJson(groupNoticeString, GroupAnnouncementEntity.class);
        mIsChairman = BundleHelper.getBoolean(bundle, "group setting is chairman", false);
    }

    @Override
    public void onBackPressed() {
        // The finish icon is visible and enabled only after a real change (see makeNoticeChange),
        // so back then asks whether to discard instead of leaving at once.
        if (mFinishItem != null && mFinishItem.getVisibility() == View.VISIBLE && mFinishItem.isEnabled()) {
            showLeaveEditNoticeDialog();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Refreshes language resources before the superclass handles the change.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info(TAG, "onCreate ");

        setActivityMode();
        // Without contact permissions, goes to the main chat tab and returns before any view is
        // bound, so nothing below runs.
        if (!PermissionManager.getInstance(this).checkRelationPermission(
            PermissionContactsUtil.CONTRACT_REQUEST_PERMISSIONS)) {
            LogUtils.info(TAG, "check permission is not grant, return to home page");
            MainPageUtils.goToMainChatTab(this, true);
            return;
        }
        // Done before the views are set up so the touch listener and edit icon see the current
        // binding state.
        checkPhoneNumberBindAndTryLogin();
        initNoticeView();
        // On first launch savedInstanceState carries no text, so the empty check sends this to
        // displayNotice.
        String settingNotice = BundleHelper.getString(savedInstanceState, SAVED_NOTICE, null);
        if (TextUtils.isEmpty(settingNotice)) {
            displayNotice();
        } else {
            editNotice(settingNotice);
        }
        adjustCurveScreen();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Only a chairman's open editor is preserved; a non-chairman shown the empty editor loses
        // its text on recreation.
        if (mIsEdit && mIsChairman && mNoticeEditText != null) {
            Editable editable = mNoticeEditText.getDelegateEditText().getText();
            if (editable != null) {
                outState.putString(SAVED_NOTICE, editable.toString());
            }
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * notice text watcher
     */
    private class GroupNoticeTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Also fires for the setText in editNotice, so the finish state is recomputed as soon as
         * edit mode opens.
         */
        @Override
        public void afterTextChanged(Editable editable) {
            if (editable == null) {
                return;
            }
            makeNoticeChange(editable.toString());
        }

        /**
         * Example with old notes "Hi": "Hi" disables finish, "Hi!" enables it, "   " disables it,
         * "" enables it (clearing). With no old notice: "" and "  " disable it, "a" enables it.
         */
        private void makeNoticeChange(String newNotice) {
            // mFinishItem only exists after refreshToolBarWhenNotice found the toolbar's end icon
            // view in edit mode.
            if (mFinishItem == null) {
                LogUtils.error(TAG, "makeNoticeChange, finish item is null");
                return;
            }
            /* if notice is empty, publish is enabled when input is not empty
             if notice is not empty, publish is enabled when the new notice is not the old notice */
            if (isGroupNoticeEmpty()) {
                if (TextUtils.isEmpty(newNotice)) {
                    mFinishItem.setEnabled(false);
                    return;
                }
            } else {
                // Safe to dereference because isGroupNoticeEmpty was false, so mGroupNotice and
                // its notes are non-empty.
                if (mGroupNotice.getNotes().equals(newNotice)) {
                    mFinishItem.setEnabled(false);
                    return;
                }
            }
            // Whitespace-only text cannot be published, but a fully empty field can, since it
            // clears the notice.
            if (!TextUtils.isEmpty(newNotice) && TextUtils.isEmpty(newNotice.trim())) {
                mFinishItem.setEnabled(false);
            } else {
                mFinishItem.setEnabled(true);
            }
        }
    }

    /**
     * init the notice view
     */
    private void initNoticeView() {
        mNoticePublisherContainer = findViewById(R.id.group_notice_publisher_container);
        mNoticeHead = findViewById(R.id.notice_publisher_head);
        mNoticePublisher = findViewById(R.id.notice_publisher_name);
        mNoticePublishTime = findViewById(R.id.notice_publish_time);
        mNoticeContent = findViewById(R.id.group_notice_content);
        mNoticeEditText = findViewById(R.id.group_notice_edit_text);
        // Editor views start visible; displayNotice hides them when there is a notice to show.
        mNoticeEditText.getDelegateEditText().setVisibility(View.VISIBLE);
        mNoticeEditText.setVisibility(View.VISIBLE);
        mEditMarginTop = findViewById(R.id.group_notice_edit_text_margin_top);
        mEditMarginTop.setVisibility(View.VISIBLE);
        // Replaces any existing input filters with the length filter alone.
        mNoticeEditText.getDelegateEditText().setFilters(
                new InputFilter[]{new NameLengthFilter(MAX_NOTICE_LENGTH)});
        GroupNoticeTextWatcher textWatcher = new GroupNoticeTextWatcher();
        mNoticeEditText.getDelegateEditText().addTextChangedListener(textWatcher);
        UiUtils.setEmoticonsEditTextStyle(mNoticeEditText, this);
        mOnlyOwnerEdit = findViewById(R.id.only_owner_edit_hint);
        mLoadingLayout = findViewById(com.huawei.himsg.R.id.msg_group_setting_loading_module);
        mMainModule = findViewById(R.id.group_notice_main_module);
        // Installed last so it applies to both read and edit modes.
        mNoticeEditText.getDelegateEditText().setOnTouchListener(mOnEditTextTouchListener);
    }

    /**
     * refresh the display notice publisher
     */
    private void showNoticePublisher() {
        // Default avatar is set first and stays if the loader is unavailable or finds no photo.
        mNoticeHead.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_im_contact_default_avatar));
        String displayName = "";
        if (mNoticeMember != null) {
            displayName = mNoticeMember.getName();
        }
        // An empty or absent member name clears the publisher text rather than keeping a stale
        // one.
        if (!TextUtils.isEmpty(displayName)) {
            mNoticePublisher.setText(displayName);
        } else {
            mNoticePublisher.setText("");
        }
        // Without a loader the default avatar and current name are kept.
        AvatarLoader avatarLoader = AvatarLoader.getInstance(this);
        if (avatarLoader == null) {
            return;
        }
        // Effectively final copy so the name listener below can read it.
        String finalDisplayName = displayName;
        // Reads the account id from mGroupNotice; the shown callers are displayNotice's non-empty
        // branch and updateGroupMembers.
        AvatarLoader.AvatarRequest avatarRequest = new AvatarLoader.AvatarRequest.Builder()
            .view(mNoticeHead)
            .accountId(mGroupNotice.getAccountId())
            .name(displayName)
            .nameListener(name -> {
                // The loader's name is used only when the member gave none, so a known member name
                // is never overwritten.
                if (!TextUtils.isEmpty(finalDisplayName)) {
                    return;
                }
                if (!TextUtils.isEmpty(name)) {
                    mNoticePublisher.setText(name);
                }
            }).build();
        avatarLoader.loadAccountPhoto(avatarRequest, TAG);
    }

    /**
     * check if the group notice is empty
     *
     * @return the result
     */
    private boolean isGroupNoticeEmpty() {
        if (mGroupNotice == null) {
            return true;
        }
        return TextUtils.isEmpty(mGroupNotice.getNotes());
    }

    /**
     * Edit mode gets the finish icon, read mode gets the edit icon only for a chairman, and a
     * non-chairman in read mode gets no end icon from this method.
     */
    private void refreshToolBarWhenNotice() {
        if (mActionBar == null) {
            return;
        }
        if (mIsEdit) {
            Resources resources = getResources();
            Drawable finishIcon =
                ResourcesCompat.getDrawable(resources, R.drawable.msg_finish_menu_item_selector, null);
            ActionBarApi.create().setEndIcon(mActionBar, mToolbar, true, finishIcon, null);
            // Both branches look up the same framework id, so the one end-icon slot serves as the
            // finish item or the edit item depending on mode.
            int finish = mToolbar.getContext().getResources().getIdentifier("android:id/icon2", null, null);
            mFinishItem = mToolbar.findViewById(finish);
            if (mFinishItem != null) {
                // Clicking finish opens a confirmation dialog instead of uploading directly.
                mFinishItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogUtils.info(getLogTag(), "finishItem onClick");
                        triggerConfirmNoticeDialog(GroupNoticeSettingActivity.this);
                    }
                });
                mFinishItem.setVisibility(View.VISIBLE);
            }
        } else if (mIsChairman) {
            Resources resources = getResources();
            Drawable editIcon = ResourcesCompat.getDrawable(resources, R.drawable.ic_msg_toolbar_edit, null);
            ActionBarApi.create().setEndIcon(mActionBar, mToolbar, true, editIcon, null);
            int edit = mToolbar.getContext().getResources().getIdentifier("android:id/icon2", null, null);
            mEditItem = mToolbar.findViewById(edit);
            if (mEditItem != null) {
                mEditItem.setVisibility(View.VISIBLE);
                mEditItem.setOnClickListener(view -> {
                    LogUtils.info(TAG, "editItem onClick");
                    // An unbound user only retries login here; the editor opens on a later click
                    // once the flag is true.
                    if (!mIsBindPhoneNumber) {
                        checkPhoneNumberBindAndTryLogin();
                    } else {
                        // The editor starts from the current notes, so the watcher keeps finish
                        // disabled until they change.
                        editNotice(mGroupNotice.getNotes());
                    }
                });
            }
        }
        mActionBar.setTitle(getString(R.string.im_group_chat_setting_group_notice_title));
    }

    private void checkPhoneNumberBindAndTryLogin() {
        // With no message manager the flag keeps its previous value.
        IMessageManager imMsgManager = HiMsgManagerFactory.getMessageInstance().orElse(null);
        if (imMsgManager != null) {
            mIsBindPhoneNumber = imMsgManager.tryLoginBeforeSendingMessage();
        }
        LogUtils.info(TAG, "isBindPhoneNumber " + mIsBindPhoneNumber);
    }

    /**
     * display the unedit situation
     */
    private void displayNotice() {
        // An empty notice goes straight to the editor, also for a non-chairman; the hint below
        // still shows for them.
        if (isGroupNoticeEmpty()) {
            editNotice("");
        } else {
            mIsEdit = false;
            refreshToolBarWhenNotice();

            // Without an account id no member lookup is queued and the publisher shows the default
            // avatar with an empty name unless the loader supplies one.
            if (TextUtils.isEmpty(mGroupNotice.getAccountId())) {
                LogUtils.error(TAG, "displayNotice, account id is null");
            } else {
                // Queued on the executor; updateGroupMembers takes the first member of a delivered
                // list as the publisher.
                ThreadExecutor.getInstance().execute(() -> mPresenter.getContract()
                        .fetchGroupMemberById(mGroupId, Collections.singletonList(mGroupNotice.getAccountId())));
            }
            mNoticeEditText.getDelegateEditText().setVisibility(View.GONE);
            mNoticeEditText.setVisibility(View.GONE);
            mEditMarginTop.setVisibility(View.GONE);
            mNoticePublisherContainer.setVisibility(View.VISIBLE);
            mNoticePublishTime.setText(formatNotice(mGroupNotice.getCreateTime()));
            mNoticeContent.setText(
                EmoticonsKeyboard.formatSpanableStr(GroupNoticeSettingActivity.this, mNoticeContent,
                    mGroupNotice.getNotes()));
            mNoticeContent.setVisibility(View.VISIBLE);
            // Runs now with mNoticeMember possibly still null, and again from updateGroupMembers
            // once the member arrives.
            showNoticePublisher();
        }
        mOnlyOwnerEdit.setVisibility(mIsChairman ? View.GONE : View.VISIBLE);
    }

    /**
     * A null time gives an empty label; otherwise the time is read in the default time zone and
     * formatted with the default pattern, or the day-first one when the locale language is "pt".
     */
    private String formatNotice(Long publishMillis) {
        if (publishMillis == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(publishMillis);
        Date noticeDate = calendar.getTime();
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat(PUBLISH_TIME_FORMAT, Locale.getDefault());
        if (LANGUAGE_PT.equals(Locale.getDefault().getLanguage())) {
            simpleDateFormat = new SimpleDateFormat(PUBLISH_TIME_FORMAT_EUROPEAN, Locale.getDefault());
        }
        return simpleDateFormat.format(noticeDate);
    }

    /**
     * display the edit page, it may be edit or empty textview, depending on whether the group notice is empty
     *
     * @param initNotice notice which will display as the default text
     */
    private void editNotice(String initNotice) {
        // Set before the toolbar refresh so the finish icon, not the edit icon, is installed.
        mIsEdit = true;
        refreshToolBarWhenNotice();
        mNoticePublisherContainer.setVisibility(View.GONE);
        mNoticeContent.setVisibility(View.GONE);
        mNoticeEditText.getDelegateEditText().setVisibility(View.VISIBLE);
        mNoticeEditText.setVisibility(View.VISIBLE);
        // This setText runs the text watcher, so restored modified text leaves finish enabled
        // while unchanged notes leave it disabled.
        mNoticeEditText.getDelegateEditText().setText(
                EmoticonsKeyboard.formatSpanableStr(GroupNoticeSettingActivity.this,
                        mNoticeEditText.getDelegateEditText(), initNotice));

        // show the im
        showIm(mNoticeEditText.getDelegateEditText());
    }

    /**
     * save the edited notice
     */
    private void saveNotice() {
        // When the network check fails nothing is logged or uploaded.
        if (!NetworkStatusUtil.checkNetworkStatusWithConfirm(GroupNoticeSettingActivity.this)) {
            return;
        }
        HaHelper.onEvent("1151");
        Editable noticeText = mNoticeEditText.getDelegateEditText().getText();
        if (noticeText == null) {
            return;
        }
        String noticeContent = noticeText.toString();
        // The entity carries only the notes text; an empty string is sent as is, which the confirm
        // dialog labels as clearing.
        GroupAnnouncementEntity groupAnnouncementEntity = new GroupAnnouncementEntity();
        groupAnnouncementEntity.setNotes(noticeContent);
        // Uploads with mGlobalGroupId, whereas the member lookup in displayNotice uses mGroupId.
        ThreadExecutor.getInstance().execute(
                () -> mPresenter.getContract().uploadGroupNotice(groupAnnouncementEntity, mGlobalGroupId));
        // Loading stays up until refreshWhenActionFinished finishes the page or dismisses it.
        showLoadingLayout();
    }

    /**
     * when the finish item is clicked, show the confirm dialog
     */
    private void showConfirmNoticeDialog() {
        // Keyboard is closed before the dialog so it does not cover it.
        clearIm();
        Editable noticeText = mNoticeEditText.getDelegateEditText().getText();
        if (noticeText == null) {
            return;
        }
        // Empty text gets the "clear notice" wording, anything else the "confirm" wording.
        String showText = TextUtils.isEmpty(noticeText.toString())
                ? getResources().getString(R.string.im_group_chat_setting_group_notice_clear)
                : getResources().getString(R.string.im_group_chat_setting_group_notice_confirm);
        // No title, then the message, then the OK and Cancel labels.
        String[] dialogContents = {null, showText,
                getString(android.R.string.ok), getString(android.R.string.cancel)};
        GeneralAlertDialogFragment.Listener confirmNoticeListener = new GeneralAlertDialogFragment.Listener() {
            @Override
            public void onConfirm() {
                LogUtils.info(getLogTag(), "showConfirmNoticeDialog onConfirm");
                triggerSaveNotice(GroupNoticeSettingActivity.this);
            }

            @Override
            public void onCancel() {
                LogUtils.info(getLogTag(), "showConfirmNoticeDialog onCancel");
            }
        };
        GeneralAlertDialogFragment.showDialog(dialogContents, getSupportFragmentManager(), confirmNoticeListener);
    }

    /**
     * Confirm here means keep editing and reopens the keyboard; cancel leaves through exitSetting.
     */
    private void showLeaveEditNoticeDialog() {
        clearIm();
        String[] dialogContents =
                {null, getString(R.string.msg_discard_change),
                        getString(R.string.msg_discard_change_continue),
                        getString(R.string.msg_discard_change_exit)};
        GeneralAlertDialogFragment.Listener chatContentListener = new GeneralAlertDialogFragment.Listener() {
            @Override
            public void onConfirm() {
                showIm(getNoticeEditText(GroupNoticeSettingActivity.this).getDelegateEditText());
            }

            @Override
            public void onCancel() {
                exitSetting();
            }
        };
        GeneralAlertDialogFragment.showDialog(dialogContents, getSupportFragmentManager(), chatContentListener);
    }

    /**
     * refresh the ui when modify of the notice
     */
    @Override
    public void refreshWhenActionFinished(@NonNull GroupSettingActionResponse response) {
        LogUtils.info(TAG, "refreshWhenActionFinished:" + response.isSucceed());
        // On success the caller gets RESULT_OK and the page closes, leaving the loading view up.
        if (response.isSucceed()) {
            setResult(Activity.RESULT_OK);
            ActivityHelper.finishActivity(this);
        } else {
            if (response.getStatusCode() == GROUP_SETTING_FAIL_FOR_REPORT) {
                int timeShort = Toast.LENGTH_SHORT;
                HiToast.makeHiText(getApplicationContext(), com.huawei.himsg.R.string.rc_operate_fail, timeShort)
                        .show();
                mFinishItem.setEnabled(false);
            } else if (response.getStatusCode() == 20501
                    || response.getStatusCode() == 20503) {
                HiToast.makeHiText(this, getString(R.string.im_chat_function_is_unavailable),
                        Toast.LENGTH_SHORT).show();
            } else {
                HiToast.makeHiText(this, getString(R.string.hi_operation_fail_hint), Toast.LENGTH_SHORT).show();
            }
            // Every failure path restores the main view and keyboard so the user can retry.
            dismissLoadingLayout();
            showIm(mNoticeEditText.getDelegateEditText());
        }
    }

    @Override
    public void setActivityMode() {
        UiUtils.setActivityUseNotchScreen(this, true);
        UiUtils.configFullScreen(this, false, getColor(R.color.emui_color_subbg), getColor(R.color.emui_color_bg));
    }

    /**
     * refresh the group notice publisher
     */
    @Override
    public void updateGroupMembers(@NonNull List<Member> members) {
        // An empty list leaves the current publisher; only the first member is used since a single
        // account id was requested.
        if (members.size() == 0) {
            return;
        }
        mNoticeMember = members.get(0);
        showNoticePublisher();
    }

    /**
     * show the loading layout and hide the notice view module
     */
    private void showLoadingLayout() {
        // Closes the keyboard so it does not stay over the loading view.
        clearIm();
        mLoadingLayout.setVisibility(View.VISIBLE);
        mMainModule.setVisibility(View.GONE);
    }

    /**
     * dismiss the loading layout and show the notice view module
     */
    private void dismissLoadingLayout() {
        mLoadingLayout.setVisibility(View.GONE);
        mMainModule.setVisibility(View.VISIBLE);
    }
}
