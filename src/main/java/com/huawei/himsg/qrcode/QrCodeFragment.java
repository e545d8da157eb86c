/*
 * Shows a group's QR code screen. When the view is created it reads the group ids, the group name
 * and two restriction flags from the host activity's intent. It then fetches up to four members in
 * the background for the group avatar and requests a QR code for the string group id, unless a
 * restriction flag already blocks that. The result arrives through QrCodeApplyCallback off the UI
 * thread: success draws the code with the avatar and an expiry date, and failure shows either a
 * tappable retry layout or a restriction mask. The presenter is bound in onCreateView and unbound
 * in onDestroyView. Every view field is looked up there too, so the helpers that post UI work
 * assume the view exists.
 */
package com.huawei.himsg.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.msn.common.ApplyQrCodeEntity;
import com.huawei.caas.messages.aidl.msn.model.GroupQrCodeEntity;
import com.huawei.caas.messages.engine.msn.HwMsnManager;
import com.huawei.hicaas.messages.MsgRequestCallback;
import com.huawei.hicontacts.photo.ContactPhotoManager;
import com.huawei.himsg.contacts.avatar.BitmapUtil;
import com.huawei.himsg.contacts.avatar.GroupAvatarHelper;
import com.huawei.himsg.groupsetting.GroupSettingActionResponse;
import com.huawei.himsg.groupsetting.GroupSettingBaseView;
import com.huawei.himsg.groupsetting.GroupSettingContract;
import com.huawei.himsg.groupsetting.GroupSettingPresenter;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.User;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.himsg.utils.FileHelper;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.mediaselector.R;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.platformapi.message.GroupDbHelperApi;
import com.huawei.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;
import com.huawei.utils.CaptureUtils;
import com.huawei.utils.FileUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.stream.Collectors;

import events.ContactsRefreshEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the view bound to GroupSettingPresenter and as the click listener for the share button,
 * the save button and the failure layout. The presenter reports back through the
 * QrCodeContractView that getContract returns.
 */
@SuppressWarnings("AbbreviationAsWordInName")
public class QrCodeFragment extends Fragment implements GroupSettingBaseView, View.OnClickListener{
    private static final String TAG = QrCodeFragment.class.getSimpleName();

    /**
     * Debounce window in milliseconds: a click less than this long after the last accepted click
     * is dropped.
     */
    private static final long MAX_VALUE = 1000;

    /**
     * Lower bound of the debounce window, so an interval of exactly 0 ms is not a double click;
     * also the group id used when the intent lacks one.
     */
    private static final long DEFAULT_VALUE = 0;

    /**
     * Number of members fetched for the composite group avatar, both on start and on retry.
     */
    private static final int GROUP_AVATAR_LIMIT_NUM = 4;

    /**
     * Only inserted into the members-limited message; nothing in this class enforces it.
     */
    private static final int MAX_GROUP_LIMIT_NUM = 200;

    /**
     * Static, so the debounce is shared by every instance of this fragment in the process, not
     * kept per screen.
     */
    private static long sLastClickTime;

    private ImageView mQrCodeView;

    private GroupAvatarHelper mGroupAvatarHelper;

    /**
     * Members converted to User for GroupAvatarHelper; written only on the UI thread in
     * updateGroupMembers.
     */
    private List<User> mMembers;

    private GroupSettingPresenter mQrPresenter;

    private ImageView groupAvatarView;

    private TextView groupInvitationView;

    private TextView qrCodeDescView;

    /**
     * String group id sent with the QR request and used for avatar lookups, unlike the numeric
     * mGroupId passed to the member fetch.
     */
    private String mGlobalGroupId;

    private String mGroupName;

    private TextView expiryTimeView;

    private TextView mToolbarTitleView;

    private View mToolbar;

    private View mToolbarMoreBt;

    private View mToolBarBackBt;

    private PopupMenu mPopupMenu;

    private HwButton mShareBtn;

    private HwButton mSaveBtn;

    private RelativeLayout mQrCodeViewMaskLayout;

    private RelativeLayout mQrCodeViewFailLayout;

    private TextView mQrCodeFailTip;

    private HwColumnLinearLayout mQrCodeButtonLayout;

    /**
     * Set from the intent or by onFailure on status 20508; once true, isValidApplyQrCode blocks
     * every later request, including retries.
     */
    private boolean isGroupNumLimited;

    /**
     * Set from the intent or by onFailure on status 20502, with the same blocking effect as
     * isGroupNumLimited.
     */
    private boolean isGroupInvitation;

    private View view;

    private MenuItem mSaveItem;

    private MenuItem mShareItem;

    private long mGroupId;

    /**
     * Presenter callbacks. Only the member refresh touches the UI; group refreshes are ignored.
     */
    public class QrCodeContractView implements GroupSettingContract.View {
        private QrCodeContractView() {
        }

        @Override
        public void refreshGroupMembers(@NonNull List<Member> members) {
            // The presenter may call this from a worker thread, so the update is posted to the UI
            // thread, and it is dropped if the fragment has no activity.
            Optional.ofNullable(getActivity()).ifPresent(activity -> activity.runOnUiThread(
                    () -> updateGroupMembers(members)));
        }

        @Override
        public void refreshGroup(@NonNull Group group) {
        }

        @Override
        public void updateWhenActionFinished(@NonNull GroupSettingActionResponse response) {
            // After any presenter action finishes, contact lists are asked to reload through the
            // EventBus.
            EventBus.getDefault().post(new ContactsRefreshEvent(false, true, false));
        }
    }

    /**
     * Receives the result of HwMsnManager.applyQrCode, possibly on a non-UI thread; both paths
     * post their UI work themselves.
     */
    public class QrCodeApplyCallback extends MsgRequestCallback<GroupQrCodeEntity> {
        private QrCodeApplyCallback() {
        }

        @Override
        public void onSuccess(int statusCode, GroupQrCodeEntity groupQrCodeEntity) {
            // A null entity counts as a failure with status 0, which shows the generic scan-fail
            // tip. The map returns a dummy value only so the Optional stays non-empty and
            // orElseGet is skipped on success.
            Optional.ofNullable(groupQrCodeEntity)
                    .map(entity -> {
                        handleQrCode(entity);
                        return 0;
                    }).orElseGet(() -> {
                        handleRequestFailure();
                        return 0;
                    });
            // Reported whenever onSuccess runs, even when the entity was null and the failure path
            // ran.
            HaHelper.onSuccessEvent("1820");
        }

        @Override
        public void onFailure(int statusCode, String statusStr) {
            LogUtils.info(TAG, "QrCodeApplyCallback statusCode " + statusCode + " statusStr " + statusStr);
            // Only 20502 and 20508 change state, each by raising a restriction flag; any other
            // code leaves the flags as they were.
            switch (statusCode) {
                case 20502:
                    isGroupInvitation = true;
                    break;
                case 20508:
                    isGroupNumLimited = true;
                    break;
                default:
                    break;
            }
            // isValidApplyQrCode returns true when a flag is set, and in that case it has already
            // queued the restriction mask. Otherwise the failure layout appears with a tip chosen
            // from statusCode.
            if (!isValidApplyQrCode()) {
                LogUtils.info(TAG, "Blank QR Code");
                handleRequestFailure(statusCode);
            }
            // Insertion order is kept, so errorCode is reported before reason.
            LinkedHashMap<String, String> ext = new LinkedHashMap<>();
            ext.put("errorCode", String.valueOf(statusCode));
            ext.put("reason", statusStr);
            HaHelper.onReportException("1437", ext);
        }
    }

    /**
     * Status 0 matches neither special code, so the generic scan-fail tip is shown.
     */
    private void handleRequestFailure() {
        handleRequestFailure(0);
    }

    /**
     * Runs on the UI thread. Codes 20501 and 20503 show the unavailable text and any other code
     * the scan-fail text. The button row and the expiry and description texts are hidden, and
     * tapping the failure layout retries through onClick.
     */
    private void handleRequestFailure(int statusCode) {
        Optional.ofNullable(getActivity()).ifPresent(activity -> activity.runOnUiThread(() -> {
            stopLoading();
            if (statusCode == 20501 || statusCode == 20503) {
                mQrCodeFailTip.setText(com.huawei.himsg.R.string.im_chat_function_is_unavailable);
            } else {
                mQrCodeFailTip.setText(com.huawei.himsg.R.string.msg_qr_code_scan_fail);
            }
            mQrCodeViewFailLayout.setVisibility(View.VISIBLE);
            mQrCodeButtonLayout.setVisibility(View.GONE);
            setVisible(false);
        }));
    }

    @NonNull
    @Override
    public GroupSettingContract.View getContract() {
        // Returns a new stateless instance on every call.
        return new QrCodeContractView();
    }

    @Override
    public void bindPresenter() {
        // A new presenter is made on each call, which happens every time onCreateView recreates
        // the view.
        mQrPresenter = new GroupSettingPresenter();
        mQrPresenter.bindView(this);
    }

    @Override
    public void unbindPresenter() {
        // Skips the call when bindPresenter never ran.
        if (mQrPresenter == null) {
            return;
        }
        mQrPresenter.unBindView();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.info(TAG, "QrCode Fragment onCreateView");
        view = inflater.inflate(com.huawei.himsg.R.layout.msg_group_qr_code_fragment, container, false);
        mQrCodeView = view.findViewById(com.huawei.himsg.R.id.qr_code_image);
        // The presenter must exist before extractFromIntent, whose background task calls
        // mQrPresenter.getContract().
        bindPresenter();
        extractFromIntent();
        initToolbar();
        // Runs last because it shows mGroupName and sends the request with mGlobalGroupId, both
        // set by extractFromIntent.
        initQrCodeView();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unbinds before the view hierarchy is torn down by super.
        unbindPresenter();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // All three click targets share this debounce; the popup menu items do not use it.
        if (isFastDoubleClick()) {
            LogUtils.info(TAG, "double click , ignore");
            return;
        }
        int viewId = v.getId();
        if (viewId == com.huawei.himsg.R.id.qrcode_share) {
            shareQrCode();
        } else if (viewId == com.huawei.himsg.R.id.qrcode_save) {
            // If the permission is already held, the image is saved at once; otherwise it is
            // requested and saved in onGranted.
            Optional.ofNullable(getActivity()).ifPresent(activity -> {
                if (!PermissionManager.getInstance(getActivity())
                        .checkRelationPermission(PermissionContactsUtil.PREVIEW_REQUEST_PERMISSIONS)) {
                    checkPermission((activity));
                } else {
                    saveMedia(activity);
                }
            });
        } else if (viewId == com.huawei.himsg.R.id.qr_code_image_fail_layout) {
            // Retry: hides the failure layout, shows the buttons again, refetches the avatar
            // members and asks for a new code.
            Optional.ofNullable(getActivity()).ifPresent(activity -> {
                mQrCodeViewFailLayout.setVisibility(View.GONE);
                mQrCodeButtonLayout.setVisibility(View.VISIBLE);
                // refresh group member list
                ThreadExecutor.getInstance()
                        .execute(() -> mQrPresenter.getContract()
                                .fetchGroupMemberByLimit(mGroupId, GROUP_AVATAR_LIMIT_NUM));
                applyQrCodeHandler(mGlobalGroupId);
            });
        } else {
            LogUtils.error(TAG, "onClick fail.");
        }
    }

    /**
     * Returns early when isValidApplyQrCode reports a restriction, because that method has already
     * shown the mask. Otherwise it shows the spinner and sends the request on a worker thread.
     */
    private void applyQrCodeHandler(String globalGroupId) {
        if (isValidApplyQrCode()) {
            setVisible(false);
            LogUtils.info(TAG, "QrCode is invalid, notify user");
            return;
        }
        showLoading();
        ThreadExecutor.getInstance().execute(() -> {
            ApplyQrCodeEntity applyQrCodeEntity = new ApplyQrCodeEntity();
            applyQrCodeEntity.setGroupId(globalGroupId);
            applyQrCodeEntity.setDeviceType(AccountUtils.getDeviceType());
            // Phone number and device type come from the app-wide context, so this does not depend
            // on the fragment still being attached.
            applyQrCodeEntity.setPhoneNumber(AccountUtils
                    .getPhoneNumber(AppHolder.getInstance().getContext()));
            int result = HwMsnManager.applyQrCode(applyQrCodeEntity, new QrCodeApplyCallback());
            // A return value of 1 is handled at once as a generic failure; any other value leaves
            // the outcome to QrCodeApplyCallback.
            if (result == 1) {
                handleRequestFailure();
            }
        });
    }

    /**
     * Asks for the preview permissions. Denial shows a save-failed toast, and a grant runs
     * saveMedia, which checks the activity again.
     */
    private void checkPermission(Activity activity) {
        if (!ActivityHelper.isActivityActive(activity)) {
            LogUtils.error(TAG, "invalid activity");
            return;
        }
        PermissionManager.getInstance(activity).requestRelatedPermissions(
                PermissionContactsUtil.PREVIEW_REQUEST_PERMISSIONS,
                new CheckPermissionCallback() {
                    @Override
                    public void onDenied(List<String> permission) {
                        LogUtils.error(TAG, "permission grant fail, toast fail");
                        // The text is read before posting so the UI task only toasts, and only
                        // while the activity is still active.
                        String errorInfo = activity.getResources().getString(R.string.ms_toast_save_failed);
                        activity.runOnUiThread(() -> {
                            if (ActivityHelper.isActivityActive(activity)) {
                                HiToast.makeHiText(activity, errorInfo, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onGranted() {
                        saveMedia(activity);
                    }
        });
    }

    /**
     * Reads the screen's arguments from the host activity's intent, not from fragment arguments.
     */
    private void extractFromIntent() {
        if (getActivity() == null) {
            return;
        }
        Intent intent = getActivity().getIntent();
        if (intent == null) {
            LogUtils.info("intent is null");
            return;
        }

        Optional<Bundle> optional = IntentHelper.getExtras(intent);
        // Without extras the member fetch is skipped and every field keeps its default.
        if (!optional.isPresent()) {
            return;
        }
        Bundle bundle = optional.get();
        // A present but null bundle closes the whole host activity.
        if (bundle == null) {
            getActivity().finish();
            return;
        }
        // Missing keys fall back to 0, empty strings and false.
        mGroupId = BundleHelper.getLong(bundle, "group setting group ID", DEFAULT_VALUE);
        mGlobalGroupId = BundleHelper.getString(bundle, "group setting global group ID", "");
        mGroupName = BundleHelper.getString(bundle, "group name", "");
        isGroupInvitation = BundleHelper.getBoolean(bundle, "join group by invitation", false);
        isGroupNumLimited = BundleHelper.getBoolean(bundle, "join group by members limited", false);
        // The fetch runs off the UI thread; its members come back through
        // QrCodeContractView.refreshGroupMembers.
        ThreadExecutor.getInstance().execute(() ->
                mQrPresenter.getContract().fetchGroupMemberByLimit(mGroupId, GROUP_AVATAR_LIMIT_NUM));
    }

    /**
     * Called from the request callback; all work is posted to the UI thread.
     */
    private void handleQrCode(GroupQrCodeEntity entity) {
        MsgScanHandler handler = new MsgScanHandler();
        Optional.ofNullable(getActivity()).ifPresent(activity -> activity.runOnUiThread(() -> {
            stopLoading();
            Optional.ofNullable(entity).ifPresent(groupQrCodeEntity -> {
                // The fragment may have been detached while the request was pending, so nothing is
                // drawn then.
                if (!ActivityHelper.isFragmentActive(this)) {
                    return;
                }
                //获取二维码内容信息
                String qrCodeUrl = handler.buildFakeQrCodeUrl(groupQrCodeEntity.getQrCode(),
                        MsgScanHandler.GROUP_QR_CODE_URL);
                // The stored avatar file is decoded and rounded; the avatar is null when it cannot
                // be produced, and it is passed with the URL to getQrCode.
                Bitmap avatarBitmap = ContactPhotoManager.createRoundPhotoWithScale(BitmapFactory.decodeFile(GroupDbHelperApi
                        .create().queryGroupAvatar(mGlobalGroupId,  0))).orElse(null);
                handler.getQrCode(qrCodeUrl, 440, 440, mQrCodeView, avatarBitmap);
                // The expiry is read as epoch milliseconds, as java.util.Date(long) expects.
                Date originalDate = new Date(groupQrCodeEntity.getQrExpireTime());
                String pattern = "";
                // Locale.CHINA's language is zh, so any zh locale uses the month and day suffix
                // strings. Other locales use MM-dd, so an expiry on March 5 shows as 03-05.
                if (Locale.getDefault().getLanguage().equals(Locale.CHINA.getLanguage())) {
                    pattern = "M" + getString(com.huawei.hicontacts.R.string.chinese_month) + "d"
                            + getString(com.huawei.hicontacts.R.string.chinese_day);
                } else {
                    pattern = "MM-dd";
                }

                final DateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
                String expiryTime = getString(com.huawei.himsg.R.string.msg_group_qr_code_valid_time,
                        dateFormat.format(originalDate));
                expiryTimeView.setText(expiryTime);
                // The expiry and description appear only after a successful code.
                setVisible(true);
            });
        }));
    }

    /**
     * Finds the views, wires the three click targets and then sends the first QR request; it needs
     * the inflated view and the values from extractFromIntent.
     */
    private void initQrCodeView() {
        final TextView groupName = view.findViewById(com.huawei.himsg.R.id.group_name);
        mQrCodeViewMaskLayout = view.findViewById(com.huawei.himsg.R.id.qr_code_image_mask_layout);
        mQrCodeViewFailLayout = view.findViewById(com.huawei.himsg.R.id.qr_code_image_fail_layout);
        mQrCodeFailTip = view.findViewById(com.huawei.himsg.R.id.qr_code_fail_tip);
        mQrCodeButtonLayout = view.findViewById(com.huawei.himsg.R.id.qr_code_button_layout);
        groupName.setText(mGroupName);
        groupAvatarView = view.findViewById(com.huawei.himsg.R.id.group_member_pic);
        expiryTimeView = view.findViewById(com.huawei.himsg.R.id.qrcode_notice_expiry_time);
        qrCodeDescView = view.findViewById(com.huawei.himsg.R.id.qr_code_desc);
        groupInvitationView = view.findViewById(com.huawei.himsg.R.id.group_invitation);
        mGroupAvatarHelper = GroupAvatarHelper.getInstance();
        mShareBtn = view.findViewById(com.huawei.himsg.R.id.qrcode_share);
        mSaveBtn = view.findViewById(com.huawei.himsg.R.id.qrcode_save);
        mShareBtn.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        mQrCodeViewFailLayout.setOnClickListener(this);
        applyQrCodeHandler(mGlobalGroupId);
    }

    /**
     * Resolved by name with Class.forName when sharing; if the class is absent, sharing only logs
     * an error.
     */
    private static final String SHARE_QR_CODE_ACTIVITY_CLASS_NAME =
            "com.huawei.message.chat.ui.share.ShareQrCodeToChatActivity";

    /**
     * Sets up the title and back button. The more button starts hidden, and its listener builds a
     * new PopupMenu on every tap.
     */
    private void initToolbar() {
        mToolbar = view.findViewById(com.huawei.himsg.R.id.msg_group_qr_code_toolbar);
        Optional.ofNullable(getActivity()).ifPresent(activity -> ActivityStartUtils.itemAdjustCurveScreen(activity, mToolbar));
        mToolbarTitleView = view.findViewById(com.huawei.himsg.R.id.msg_top_title);
        String toolbarTitle = getString(com.huawei.himsg.R.string.msg_group_qr_code);
        mToolbarTitleView.setText(toolbarTitle);
        mToolbarMoreBt = view.findViewById(com.huawei.himsg.R.id.msg_top_more_bt);
        mToolbarMoreBt.setVisibility(View.GONE);
        mToolbarMoreBt.setOnClickListener(v -> Optional.ofNullable(getActivity()).ifPresent(activity -> {
            mPopupMenu = new PopupMenu(activity, mToolbarMoreBt);
            MenuInflater menuInflater = mPopupMenu.getMenuInflater();
            menuInflater.inflate(com.huawei.himsg.R.menu.msg_qr_code_menu, mPopupMenu.getMenu());
            mPopupMenu.show();
            mSaveItem = mPopupMenu.getMenu().findItem(com.huawei.himsg.R.id.menu_save);
            // Same permission-then-save flow as the save button. Returning false leaves the menu's
            // default item handling in place.
            mSaveItem.setOnMenuItemClickListener(item -> {
                if (!PermissionManager.getInstance(activity)
                        .checkRelationPermission(PermissionContactsUtil.PREVIEW_REQUEST_PERMISSIONS)) {
                    checkPermission((activity));
                } else {
                    saveMedia(activity);
                }
                return false;
            });
            mShareItem = mPopupMenu.getMenu().findItem(com.huawei.himsg.R.id.menu_share);
            // Capture-and-share steps like shareQrCode, built here for the menu item; this path
            // does not go through the click debounce.
            mShareItem.setOnMenuItemClickListener(item -> {
                View view = this.view.findViewById(com.huawei.himsg.R.id.group_qr_code_bg_pic);
                String path = FileHelper.generateFilePath(activity, "qrCodeScreenShot_", ".jpg");
                if (TextUtils.isEmpty(path)) {
                    LogUtils.error(TAG, "saveBitMap: qrCodePath is null.");
                    return false;
                }
                ThreadExecutor.getInstance().execute(() ->
                        BitmapUtil.loadBitmapFromView(view)
                                .map(CaptureUtils::getBytesFromBitmap)
                                .ifPresent(bytes -> FileUtils.saveFile(path, bytes)));
                try {
                    Class<?> aClass = Class.forName(SHARE_QR_CODE_ACTIVITY_CLASS_NAME);
                    Intent intent = new Intent(activity, aClass);
                    intent.putExtra("extra data", path);
                    ActivityHelper.startActivity(activity, intent);
                } catch (ClassNotFoundException e) {
                    LogUtils.error(TAG, "invalid activity");
                }
                HaHelper.onEvent("1149");
                return false;
            });
        }));
        mToolBarBackBt = view.findViewById(com.huawei.himsg.R.id.msg_top_back_bt);
        // Back finishes the host activity rather than popping the fragment.
        mToolBarBackBt.setOnClickListener(view -> ActivityHelper.finishActivity(getActivity()));
    }

    /**
     * With the last accepted click at 10000 ms, a click at 10400 gives 400, which is inside (0,
     * 1000), so it is dropped and sLastClickTime stays 10000. A click at 11000 gives exactly 1000
     * and is accepted. A zero or negative interval, for example after the clock moves back, is
     * also accepted.
     */
    private boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeInterval = time - sLastClickTime;
        if (DEFAULT_VALUE < timeInterval && timeInterval < MAX_VALUE) {
            return true;
        }
        sLastClickTime = time;
        return false;
    }

    /**
     * Returns true when a restriction flag is set and the fragment is added, and then posts the
     * mask. If both flags are set, the members-limited message wins because it is assigned last.
     * When the fragment is not added, the flags are ignored and false is returned.
     */
    private boolean isValidApplyQrCode() {
        MsgScanHandler handler = new MsgScanHandler();
        String message = "";
        boolean isInvalid = false;
        if (isGroupInvitation && isAdded()) {
            isInvalid = true;
            message = getString(com.huawei.himsg.R.string.msg_group_invitation_valid);
        }
        if (isGroupNumLimited && isAdded()) {
            isInvalid = true;
            // Locale.ROOT keeps the inserted 200 in ASCII digits whatever the device locale.
            message = String.format(Locale.ROOT, getString(com.huawei.himsg.R.string.msg_group_num_limited_valid),
                    MAX_GROUP_LIMIT_NUM);
        }
        if (!isInvalid) {
            return false;
        }
        String finalMessage = message;
        Optional.ofNullable(getActivity()).ifPresent(activity -> {
            // The mask is skipped for an inactive activity, but true is still returned, so the
            // caller sends no request.
            if (!ActivityHelper.isActivityActive(activity)) {
                return;
            }
            activity.runOnUiThread(() -> {
                stopLoading();
                Bitmap avatarBitmap = ContactPhotoManager.createRoundPhotoWithScale(BitmapFactory.decodeFile(GroupDbHelperApi
                        .create().queryGroupAvatar(mGlobalGroupId,  0))).orElse(null);
                // The drawn code encodes the restriction message itself rather than a group link.
                handler.getQrCode(finalMessage, 440, 440, mQrCodeView, avatarBitmap);
                groupInvitationView.setText(finalMessage);
                mQrCodeViewMaskLayout.setVisibility(View.VISIBLE);
            });
        });
        return true;
    }

    /**
     * Captures the QR background view into the gallery folder. The toast shows the saved path only
     * when the first returned entity has a positive size, and otherwise shows the failure text.
     * The analytics event fires right after scheduling, before the result is known.
     */
    private void saveMedia(Activity activity) {
        if (!ActivityHelper.isActivityActive((activity))) {
            LogUtils.error(TAG, "invalid activity");
            return;
        }
        View imageView = view.findViewById(com.huawei.himsg.R.id.group_qr_code_bg_pic);
        BitmapUtil.saveImgFromView(imageView, mediaEntities -> {
            activity.runOnUiThread(() -> {
                String info = activity.getResources().getString(R.string.ms_toast_save_failed);
                if (!CollectionHelper.isEmpty(mediaEntities)
                        && Optional.ofNullable(mediaEntities.get(0)).map(MediaEntity::getSize).orElse(0L) > 0) {
                    info = FileUtils.getSavedGalleryPath(activity, FileHelper.MEDIA_SAVE_RELATIVE_PATH);
                }
                HiToast.makeHiText(activity, info, Toast.LENGTH_SHORT).show();
            });
        }, FileHelper.MEDIA_SAVE_RELATIVE_PATH, true);
        HaHelper.onEvent("1148");
    }

    private void setVisible(boolean flag) {
        // INVISIBLE keeps the texts' layout space, so the screen does not shift between loading,
        // failure and success.
        expiryTimeView.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
        qrCodeDescView.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The screenshot is written on a worker thread, and the share activity is started with the
     * path on the UI thread once the write has finished. If no path can be generated, nothing is
     * shared.
     */
    private void shareQrCode() {
        Optional.ofNullable(getActivity()).ifPresent(activity -> {
            View view = this.view.findViewById(com.huawei.himsg.R.id.group_qr_code_bg_pic);
            String path = FileHelper.generateFilePath(activity, "qrCodeScreenShot_", ".jpg");
            if (TextUtils.isEmpty(path)) {
                LogUtils.error(TAG, "saveBitMap: qrCodeImagePath is null.");
                return;
            }
            // If the view cannot be captured, nothing is written, but the share activity is still
            // started with the path.
            ThreadExecutor.getInstance().execute(() -> {
                BitmapUtil.loadBitmapFromView(view)
                        .map(CaptureUtils::getBytesFromBitmap)
                        .ifPresent(bytes -> FileUtils.saveFile(path, bytes));
                activity.runOnUiThread(() -> {
                    try {
                        Class<?> aClass = Class.forName(SHARE_QR_CODE_ACTIVITY_CLASS_NAME);
                        Intent intent = new Intent(activity, aClass);
                        intent.putExtra("extra data", path);
                        ActivityHelper.startActivity(activity, intent);
                    } catch (ClassNotFoundException e) {
                        LogUtils.error(TAG, "invalid activity");
                    }
                });
            });
            // Logged as soon as the capture is queued, not when sharing completes.
            HaHelper.onEvent("1149");
        });
    }

    /**
     * Looks up the spinner on each call; callers invoke it on the UI thread.
     */
    private void showLoading() {
        HwProgressBar progressBar = view.findViewById(com.huawei.himsg.R.id.qrcode_image_loading);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Always reached through a UI-thread post from the callback paths.
     */
    private void stopLoading() {
        HwProgressBar progressBar = view.findViewById(com.huawei.himsg.R.id.qrcode_image_loading);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Skips detached fragments and empty lists, so the previous avatar stays in place; otherwise
     * it converts the members to User and composes the group avatar from them.
     */
    private void updateGroupMembers(List<Member> members) {
        if (!ActivityHelper.isFragmentActive(this)) {
            return;
        }
        if (members == null || members.isEmpty()) {
            return;
        }

        mMembers = members.stream().map(User::member2User).collect(Collectors.toList());
        mGroupAvatarHelper.setGroupAvatar(groupAvatarView, mMembers, mGlobalGroupId, true);
    }
}
