/*
 * Builds the "me" screen: a header with the user's avatar and nickname over a colored background,
 * three action buttons (chat with self, account details, QR code), and rows for dynamics, payment
 * and settings. onCreate captures the host activity in mActivity and registers with EventBus.
 * onViewCreated then binds views, loads the profile, sizes the header from the screen width and
 * reopens the QR dialog if saved state says it was showing. The QR dialog encodes the nickname and
 * phone number, plus the avatar when one is stored, into a bitmap. A pool thread writes that
 * bitmap to a share file, and the Share button waits for that write off the main thread before
 * opening a chooser. The avatar and name reload in onStart and on RefreshAvatarAndNameEvent, and
 * configuration changes re-run the toolbar and header sizing.
 */
package com.huawei.moments.story.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.vcard.VCardBuilder;
import com.google.zxing.WriterException;
import com.huawei.base.commonutils.EventUtils;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LocationFeatureInstallUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.NumericUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.contacts.standardlib.statistical.HiAnalyticsHelper;
import com.huawei.contacts.standardlib.util.AppSplitScreenUtils;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.contacts.standardlib.util.QrCodeEncoder;
import com.huawei.haf.common.utils.SystemIntentUtils;
import com.huawei.hicontacts.HiContactsApp;
import com.huawei.hicontacts.photo.ContactPhotoManager;
import com.huawei.hicontacts.utils.BundleHelper;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hicontacts.utils.ContactsUtils;
import com.huawei.hicontacts.utils.FoldUtils;
import com.huawei.hicontacts.utils.ProfileUtils;
import com.huawei.himsg.contacts.avatar.BitmapUtil;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.model.User;
import com.huawei.himsg.qrcode.MsgScanHandler;
import com.huawei.himsg.story.receiver.StoryUserListDispatcher;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.himsg.utils.FileHelper;
import com.huawei.himsg.utils.GroupSettingAnimationHelper;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.FoldScreenUtil;
import com.huawei.hiuikit.utils.MorandiColorUtil;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.utils.RingUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.hms.HmsConstants;
import com.huawei.meetime.permission.MeetimePermissionManager;
import com.huawei.meetime.platformapi.message.redpacket.RedPktHelperApi;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.BaseCodeConstants;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.message.chat.ui.share.ShareQrCodeToChatActivity;
import com.huawei.moments.R;
import com.huawei.moments.story.utils.StoryCommonUtils;
import com.huawei.preview.event.RefreshAvatarAndNameEvent;
import com.huawei.user.avatar.AvatarLoader;
import com.huawei.utils.CaptureUtils;
import com.huawei.utils.CommonUtils;
import com.huawei.utils.FileUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * mActivity is set only in onCreate and most handlers read it. If it is null when onViewCreated
 * runs, initView binds nothing and the later Optional and null guards skip the unbound views.
 */
public class UserStoryFragment extends Fragment {
    private static final String TAG = UserStoryFragment.class.getSimpleName();

    /**
     * Header height is screen width times one of these ratios, which reduce to 1/3 (landscape) and
     * 9/16 (portrait). A 1152 px wide portrait screen gives 648 px, and a 2400 px wide landscape
     * screen gives 800 px.
     */
    private static final float LAND_RATE = UiUtils.getDivideValue(9f, 27.0f);
    private static final float PORTRAIT_RATE = UiUtils.getDivideValue(9f, 16.0f);

    /**
     * Bundle keys written by saveQrCodeState and read back by showQrCodeFromState.
     */
    private static final String SHOW_QRCODE_DIALOG = "show_qrcode_dialog";
    private static final String SAVED_USER_NAME = "user_name";
    /**
     * Target activities are named by string. The payment and settings targets go through
     * Intent.setClassName, and the share target goes through Class.forName in shareQrCodeView.
     */
    private static final String SHARE_QR_CODE_ACTIVITY_CLASS_NAME = "com.huawei.message.chat.ui.share.ShareQrCodeToChatActivity";
    private static final String INTENT_MENU_SETTING_ACTIVITY_CLASS_NAME = "com.huawei.meetime.login.HiMenuSettingsActivity";
    private static final String PAYMENT_SETTING_ACTIVITY_CLASS_NAME = "com.huawei.redpacket.payment.PaymentSettingActivity";

    /**
     * Thresholds for resetQrcodeHeight in magic-window mode. A font scale below 1.75 together with
     * a display density above 3.325 selects the larger QR width.
     */
    private static final float EXTRA_LARGE_FONT_SIZE = 1.75f;
    private static final float MAX_DISPLAYED_GEAR = 3.325f;
    /**
     * Request code that descMenuClickEvent passes to startActivityForResult when it opens the
     * account detail page.
     */
    private static final int HW_ACCOUNT_CHANNEL_REQUEST_CODE = 10005;

    private FrameLayout mSettingHeaderLayout;
    private View mBackgroundImg;
    private LinearLayout mGroupInfoLayout;
    private ImageView mUserProfilePhoto;
    private TextView mUserProfileNickName;
    private TextView mToolbarTitleView;
    private View mHeaderView;
    private View mRootView;
    private View mItemContainer;

    /**
     * Last color computed by setMorandiBackground. A value of 0 means no color was derived, and
     * the resource default is used instead.
     */
    private int mBackgroundColor;
    private RelativeLayout myDynamics;
    private RelativeLayout myPayment;
    private RelativeLayout mySettings;
    private FragmentActivity mActivity;
    /**
     * Set to null each time a QR dialog is built, and filled in on the UI thread once that
     * dialog's share-file task has resolved.
     */
    private Uri mShareFileUri;
    /**
     * The dialog and the three view fields below are replaced on every showQrCodeDialog call, so
     * they always refer to the most recent dialog's layout. resetQrcodeHeight sizes mQRCodeImage.
     */
    private AlertDialog mQrCodeDialog;
    private View mQrCodeView;
    private ImageView mQRCodeImage;
    private TextView mQrCodeMeName;

    /**
     * Recomputes the background color on every resume, because it is derived from the stored
     * avatar path, which may have changed while the screen was hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        setMorandiBackground();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    /**
     * Order matters here. initUserProfiles binds the nickname view before updateUserInfo's
     * callback writes into it. showQrCodeFromState restores the saved name before it reopens the
     * dialog, and the dialog copies its name from that view.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRootView = view;
        initView(view);
        initUserProfiles(view);
        updateUserInfo(true);
        updateMorandiBgHeight();
        showQrCodeFromState(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // Curved-screen margins are applied to the freshly inflated view before it is returned.
        View view = inflater.inflate(R.layout.mt_fragment_me, container, false);
        adjustCurveScreen(view);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A null bundle returns before super is called, so nothing is saved.
        if (null == outState) {
            return;
        }
        super.onSaveInstanceState(outState);
        saveQrCodeState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loads only the locally stored account data. On first display this runs right after the
        // first-time load that onViewCreated started.
        updateUserInfo(false);
    }

    private void initUserProfiles(View view) {
        mUserProfilePhoto = view.findViewById(R.id.msg_group_setting_avatar);
        // Shows a default placeholder until AvatarLoader delivers the real avatar.
        mUserProfilePhoto.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_hu_default_member_avatar));
        mUserProfilePhoto.setContentDescription(getResources().getString(R.string.mt_setting_my_avatar_title));
        mUserProfilePhoto.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                // The photo path is read at click time, so the viewer opens whichever photo is
                // stored at that moment.
                String mtAccountPhoto = HiSharedPreferencesUtils.getMtAccountPhoto(getContext());
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                StoryCommonUtils.startUserPhotoView(activity, mUserProfilePhoto,
                    mtAccountPhoto, activity);
                // Passing 0 for both resources turns off the window transition for the photo
                // viewer.
                activity.overridePendingTransition(0, 0);
            }

            @Override
            public void onDuplicateClick() {
                // Do nothing
            }
        });
        mUserProfileNickName = view.findViewById(R.id.msg_group_name);
    }

    /**
     * Only the layout container fields are bound here. The avatar and name views are bound
     * separately in initUserProfiles, which runs even when mActivity is null.
     */
    private void initView(View view) {
        if (null == mActivity) {
            return;
        }
        mBackgroundImg = view.findViewById(R.id.setting_background_img);
        mSettingHeaderLayout = view.findViewById(R.id.group_settings_header_decoration);
        mGroupInfoLayout = view.findViewById(R.id.group_info_container);
        mItemContainer = view.findViewById(R.id.me_item_list_container);
        mHeaderView = view.findViewById(R.id.group_setting_header);
        StoryCommonUtils.setSystemUiColor(mActivity);

        // The action stub is inflated before the three menu setups, which look up action views by
        // id and dereference them without null checks.
        initActionLayout(view);
        initChatMenu(view);
        initEditMenu(view);
        initQrCodeMenu(view);
        initToolbar(view);
        initUserStoryData(view);
    }

    /**
     * Collects the name row and the four list rows so RingUtil can adjust their margins together.
     */
    private void adjustCurveScreen(View view) {
        List<View> curveViewList = new ArrayList<>();
        curveViewList.add(view.findViewById(R.id.group_name_container));
        curveViewList.add(view.findViewById(R.id.my_dynamics));
        curveViewList.add(view.findViewById(R.id.my_moments));
        curveViewList.add(view.findViewById(R.id.hw_pay));
        curveViewList.add(view.findViewById(R.id.my_settings));
        RingUtil.adjustMargin(getActivity(), curveViewList);
    }

    private void initActionLayout(View view) {
        ViewStub actionLayoutStub = view.findViewById(R.id.action_layout_stub);
        // A ViewStub removes itself from the hierarchy once inflated, so the lookup returns null
        // afterwards and the stub is never inflated twice.
        if (actionLayoutStub != null) {
            actionLayoutStub.inflate();
        }
    }

    /**
     * The three action buttons share the child ids action_icon and action_name and differ only in
     * icon, label and click handler.
     */
    private void initChatMenu(View view) {
        View menuAction = view.findViewById(R.id.im_chat_action);
        ImageView actionIcon = menuAction.findViewById(R.id.action_icon);
        actionIcon.setImageResource(R.drawable.ic_me_chat);
        TextView actionName = menuAction.findViewById(R.id.action_name);
        actionName.setText(getString(R.string.mt_setting_meetime_message));
        addOnLayoutChangeListener(actionName);
        menuAction.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View v) {
                // Without contacts permission the click only requests it, and
                // checkContactPermission's grant callback then starts the chat.
                if (!MeetimePermissionManager.hasContactsPermissions(AppHolder.getInstance().getContext())) {
                    checkContactPermission();
                } else {
                    startMessageChat();
                }
            }

            @Override
            public void onDuplicateClick() {
                // do nothing
            }
        });
    }

    private void initEditMenu(View view) {
        View menuAction = view.findViewById(R.id.mt_edit_action);
        ImageView actionIcon = menuAction.findViewById(R.id.action_icon);
        actionIcon.setImageResource(R.drawable.ic_me_edit_image);
        TextView actionName = menuAction.findViewById(R.id.action_name);
        actionName.setText(getString(R.string.mt_hw_account_info));
        addOnLayoutChangeListener(actionName);
        menuAction.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View v) {
                descMenuClickEvent();
            }

            @Override
            public void onDuplicateClick() {
                // do nothing
            }
        });
    }

    private void initQrCodeMenu(View view) {
        View menuAction = view.findViewById(R.id.mt_qr_code_action);
        ImageView actionIcon = menuAction.findViewById(R.id.action_icon);
        actionIcon.setImageResource(R.drawable.ic_me_qrcode);
        TextView actionName = menuAction.findViewById(R.id.action_name);
        actionName.setText(getString(R.string.mt_setting_meetime_qrcode));
        addOnLayoutChangeListener(actionName);
        menuAction.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View v) {
                // Logs an analytics event before the dialog is shown.
                HaHelper.onEvent("1011");
                showQrCodeDialog();
            }

            @Override
            public void onDuplicateClick() {
                // do nothing.
            }
        });
    }

    /**
     * In full-window mode the toolbar's top margin equals the status bar height, and in
     * multi-window mode it is 0. onConfigurationChanged calls this again so the margin follows
     * window-mode changes. The margin is set only when the toolbar's params are
     * FrameLayout.LayoutParams.
     */
    private void initToolbar(View view) {
        View contactToolbar = view.findViewById(R.id.toolbar);
        ViewGroup.LayoutParams layoutParams = contactToolbar.getLayoutParams();
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
            if (mActivity.isInMultiWindowMode()) {
                params.topMargin = 0;
            } else {
                int height = AppUtils.getStatusBarHeight(mActivity);
                params.topMargin = height;
            }
            contactToolbar.setLayoutParams(layoutParams);
        }
        ActivityStartUtils.itemAdjustCurveScreen(mActivity, contactToolbar);

        View backView = view.findViewById(R.id.toolbar_back_header);
        backView.setContentDescription(getResources().getText(R.string.up_navigation));
        // Back closes the whole host activity without an exit animation.
        backView.setOnClickListener(v -> ActivityHelper.finishActivityNotAnimate(mActivity));

        mToolbarTitleView = view.findViewById(R.id.toolbar_title_header);
        mToolbarTitleView.setTextDirection(View.TEXT_DIRECTION_LTR);
    }

    /**
     * 监听按钮文本布局变化
     *
     */
    private void addOnLayoutChangeListener(TextView textView) {
        if (textView == null) {
            return;
        }
        // On every layout the listener switches auto-sizing off, which freezes the label's current
        // size. It then hands that size to setMenuTextSize so all three action labels can be
        // brought to one size.
        textView.addOnLayoutChangeListener(
            (view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                textView.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_NONE);
                setMenuTextSize(textView.getTextSize());
            });
    }

    /**
     * Takes the minimum of the given size and the three labels' current sizes, then applies it in
     * pixels to all three. For example, 42 px passed in against labels at 40, 36 and 42 px sets
     * every label to 36 px. Returns early before the root view is known.
     */
    private void setMenuTextSize(float textSize) {
        if (mRootView == null) {
            return;
        }
        View socialAction = mRootView.findViewById(R.id.im_chat_action);
        TextView chatActionName = socialAction.findViewById(R.id.action_name);
        TextView editActionName =
            mRootView.findViewById(R.id.mt_edit_action).findViewById(R.id.action_name);
        TextView qrCodeActionName =
            mRootView.findViewById(R.id.mt_qr_code_action).findViewById(R.id.action_name);
        if (textSize > editActionName.getTextSize()) {
            textSize = editActionName.getTextSize();
        }
        if (textSize > chatActionName.getTextSize()) {
            textSize = chatActionName.getTextSize();
        }
        if (textSize > qrCodeActionName.getTextSize()) {
            textSize = qrCodeActionName.getTextSize();
        }
        chatActionName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        editActionName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        qrCodeActionName.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Derives one header height from screen width times the chosen ratio and applies it to four
     * views. It becomes the header decoration's top padding and the base height of the background
     * image. It also becomes the item list's minimum height and the base of the info container's
     * top padding. Views that are still null are skipped.
     */
    private void updateMorandiBgHeight() {
        Resources resources = getResources();
        if (resources == null) {
            return;
        }
        int screenWidth = resources.getDisplayMetrics().widthPixels;
        float rate = AppUtils.isLandscape(getActivity()) ? LAND_RATE : PORTRAIT_RATE;
        // Certain window states force the shorter landscape ratio even in portrait orientation.
        if (isNeedToAdjustRate(getActivity())) {
            rate = LAND_RATE;
        }
        int bgViewHeight = NumericUtils.convertDoubleToInt(screenWidth * rate);
        LogUtils.debug(TAG, "screenWidth:" + screenWidth + " rate:" + rate);

        Optional.ofNullable(mSettingHeaderLayout).ifPresent(layout ->
                layout.setPadding(layout.getPaddingStart(), bgViewHeight, layout.getPaddingEnd(), layout.getPaddingBottom()));

        Optional.ofNullable(mBackgroundImg).ifPresent(view ->
                view.getLayoutParams().height = bgViewHeight + resources.getDimensionPixelSize(R.dimen.msg_top_corner_radius));

        Optional.ofNullable(mItemContainer).ifPresent(view -> view.setMinimumHeight(bgViewHeight));

        // Top padding is the header height minus half the photo size, so the avatar sits across
        // the header's lower edge. For example, a 648 px header and a 240 px photo give 528 px.
        Optional.ofNullable(mGroupInfoLayout).ifPresent(layout -> {
            int photoSize = resources.getDimensionPixelSize(R.dimen.mt_me_photo_size);
            int startPadding = bgViewHeight - photoSize / 2;
            layout.setPadding(layout.getPaddingStart(), startPadding, layout.getPaddingEnd(),
                    layout.getPaddingBottom());
        });
    }

    /**
     * Returns false for an inactive activity or a dual-display foldable. It returns true on a
     * tablet that is both in magic window and in freedom-window mode. Otherwise it returns true
     * only for an expanded foldable that is in neither magic window nor multi-window mode.
     */
    public static boolean isNeedToAdjustRate(Activity activity) {
        if (!ActivityHelper.isActivityActive(activity)) {
            return false;
        }
        if (FoldUtils.isDualDisplayFoldDevice()) {
            return false;
        }
        if (AppUtils.isPad() && KeyboardHelper.isInMagicWindow(activity)
            && AppSplitScreenUtils.isFreedomWindowMode(activity)) {
            return true;
        }
        return FoldScreenUtil.isExpandState() && !KeyboardHelper.isInMagicWindow(activity)
            && !activity.isInMultiWindowMode();
    }

    /**
     * The first call uses loadSelfAccount, and later calls use loadLocalSelfAccount. Both report
     * the resulting name to refreshHeadName. Nothing loads while the activity is inactive.
     */
    private void updateUserInfo(boolean isFirstTime) {
        if (!ActivityHelper.isActivityActive(mActivity)) {
            return;
        }
        if (isFirstTime) {
            AvatarLoader.getInstance(getContext()).loadSelfAccount(mUserProfilePhoto, this::refreshHeadName,
                null, true, true);
        } else {
            AvatarLoader.getInstance(getContext()).loadLocalSelfAccount(mUserProfilePhoto, this::refreshHeadName,
                    null, false);
        }
    }

    private void refreshHeadName(String userName) {
        // The callback can arrive after the fragment is gone or before the views are bound, so it
        // is dropped in either case.
        if (!ActivityHelper.isFragmentActive(this) || mUserProfileNickName == null || mToolbarTitleView == null) {
            return;
        }

        // The story user list is notified only when the new name differs from the text on screen.
        if (!mUserProfileNickName.getText().equals(userName)) {
            StoryUserListDispatcher.getInstance().notifyStoryUserList();
        }
        mUserProfileNickName.setText(userName);
        mToolbarTitleView.setText(userName);
        // The measurement is posted so it runs after the new name has been laid out, and the
        // animation helper then receives the header's updated measured height.
        Optional.ofNullable(mHeaderView).ifPresent(view ->
                view.post(() -> GroupSettingAnimationHelper.setHeaderMaxBottomY(view.getMeasuredHeight())));
    }

    /**
     * Deep dark mode always uses a fixed color. Otherwise a nonzero color derived from the avatar
     * path is used, and 0 falls back to the default background color.
     */
    private void setMorandiBackground() {
        Optional.ofNullable(mBackgroundImg).ifPresent(view -> {
            mBackgroundColor =
                MorandiColorUtil.getMorandiColor(mActivity,
                    HiSharedPreferencesUtils.getMtAccountPhoto(mActivity));
            if (CommonUtils.isDeepDarkMode() && mActivity != null) {
                view.setBackgroundColor(mActivity.getColor(R.color.msg_group_setting_image_backgroud_color));
            } else {
                if (mBackgroundColor != 0) {
                    view.setBackgroundColor(mBackgroundColor);
                } else {
                    view.setBackgroundColor(mActivity.getColor(R.color.mt_me_background_color));
                }
            }
        });
    }

    private void initUserStoryData(View view) {
        myDynamics = view.findViewById(R.id.my_dynamics);
        myPayment = view.findViewById(R.id.hw_pay);
        mySettings = view.findViewById(R.id.my_settings);
        // The dynamics row appears, and gets a click listener, only when stories are supported and
        // the screen is not a car display.
        if (AppConfig.getInstance().isSupportStoryFeature() && !HiCarUtils.isInHiCarScreen(mActivity)) {
            setMyDynamicsClick();
            myDynamics.setVisibility(View.VISIBLE);
        } else {
            myDynamics.setVisibility(View.GONE);
        }

        // Payment visibility follows configuration, but its click listener is attached in both
        // cases.
        if (AppConfig.getInstance().isSupportHwPay()) {
            myPayment.setVisibility(View.VISIBLE);
        } else {
            myPayment.setVisibility(View.GONE);
        }
        setMyPaymentClick();
        setMySettingsClick();
    }

    private void setMyDynamicsClick() {
        myDynamics.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View v) {
                // Without the relation permissions the click requests them, and a grant opens the
                // list. A denial is only logged.
                if (!PermissionManager.getInstance(AppHolder.getInstance().getContext())
                        .checkRelationPermission(PermissionContactsUtil.CONTRACT_REQUEST_PERMISSIONS)) {
                    checkPermission();
                } else {
                    startDynamicListActivity();
                }
            }

            @Override
            public void onDuplicateClick() {
                // Do nothing
            }

            private void startDynamicListActivity() {
                HaHelper.onEvent("1012");
                Optional.ofNullable(mActivity).ifPresent(activity -> {
                    Intent intent = new Intent(activity, UserSelfDynamicListActivity.class);
                    // The host intent's isMms=1 flag is forwarded to the dynamics list, and any
                    // other value is left out.
                    if (IntentHelper.getIntExtra(activity.getIntent(), "isMms", 0) == 1) {
                        intent.putExtra("isMms", 1);
                    }
                    ActivityHelper.startActivity(activity, intent);
                });
            }

            private void checkPermission() {
                PermissionManager.getInstance(AppHolder.getInstance().getContext())
                        .requestRelatedPermissions(PermissionContactsUtil.CONTRACT_REQUEST_PERMISSIONS, new CheckPermissionCallback() {
                    @Override
                    public void onGranted() {
                        startDynamicListActivity();
                    }

                    @Override
                    public void onDenied(List<String> list) {
                        LogUtils.info(TAG, "checkPermission. permission grant fail");
                    }
                });
            }
        });
    }

    private void setMyPaymentClick() {
        myPayment.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View v) {
                Optional.ofNullable(mActivity).ifPresent(activity -> {
                    Intent intent = new Intent();
                    intent.setClassName(activity, PAYMENT_SETTING_ACTIVITY_CLASS_NAME);
                    ActivityHelper.startActivity(activity, intent);
                });
            }

            @Override
            public void onDuplicateClick() {
                // Do nothing
            }
        });
    }

    private void setMySettingsClick() {
        mySettings.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View v) {
                HaHelper.onEvent("1015");
                Optional.ofNullable(mActivity).ifPresent(activity -> {
                    Intent intent = new Intent();
                    intent.setClassName(activity, INTENT_MENU_SETTING_ACTIVITY_CLASS_NAME);
                    ActivityHelper.startActivity(activity, intent);
                });
            }

            @Override
            public void onDuplicateClick() {
                // Do nothing
            }
        });
    }

    private void startMessageChat() {
        // Runs on a worker thread, so the current-user lookup and the database query stay off the
        // main thread. If there is no current user, nothing happens.
        ThreadExecutor.getInstance().execute(() -> Optional.ofNullable(HiMsgManagerFactory.getGroupInstance()
                .flatMap(IGroupManager::getCurrentUser).orElse(null)).ifPresent(user -> {
            ThreadItem openThreadItem = new ThreadItem();
            openThreadItem.setContactName(user.getName());
            openThreadItem.setAccountId(user.getId());
            openThreadItem.setPhoneNumber(user.getNormalNum());
            openThreadItem.setRecipientIds(user.getComId());
            openThreadItem.setEnterFromWhere(2);

            // An existing one-to-one thread is looked up by normal number, account id and com id
            // with thread type 0. When one exists, its id and recipient id replace the fresh
            // values so the existing conversation is opened.
            ThreadItem thread = MessageDbManager.getInstance().queryThreadByComIdThreadType(user.getNormalNum(), user.getId(),
                    user.getComId(), 0).orElse(null);
            if (thread != null) {
                LogUtils.info(TAG, "createSingleChat, thread exists");
                openThreadItem.setId(thread.getId());
                openThreadItem.setRecipientIds(thread.getRecipientId());
            }
            // The activity can be finished while the worker runs, so its state is checked again
            // before the UI-thread hop.
            if (!ActivityHelper.isActivityActive(mActivity)) {
                return;
            }
            mActivity.runOnUiThread(() -> ActivityStartUtils.startSelfMessageChatActivity(mActivity, openThreadItem));
        }));
    }

    private void checkContactPermission() {
        // 检查所需联系人权限，判断是否全部授权
        PermissionManager.getInstance(AppHolder.getInstance().getContext()).requestRelatedPermissions(PermissionContactsUtil.CONTACT_REQUEST_PERMISSIONS, new CheckPermissionCallback() {
            @Override
            public void onGranted() {
                startMessageChat();
            }

            @Override
            public void onDenied(List<String> perList) {
                LogUtils.info(TAG, "checkContactPermission. permission grant fail");
            }
        });
    }

    /**
     * Nothing happens on a fresh start. On restore the saved nickname is written first, because
     * the reopened dialog copies the name from that view.
     */
    private void showQrCodeFromState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            boolean shouldShowQRCodeDialog = BundleHelper.getSafeBoolean(savedInstanceState, SHOW_QRCODE_DIALOG, false);
            if (mUserProfileNickName != null) {
                mUserProfileNickName.setText(savedInstanceState.getString(SAVED_USER_NAME));
            }
            if (shouldShowQRCodeDialog) {
                showQrCodeDialog();
            }
        }
    }

    private void saveQrCodeState(Bundle outState) {
        // Saves false when no dialog has been created yet, so a restore never reopens one that was
        // never shown.
        outState.putBoolean(SHOW_QRCODE_DIALOG, mQrCodeDialog != null ? mQrCodeDialog.isShowing() : false);
        if (mUserProfileNickName != null && mUserProfileNickName.getText() != null) {
            outState.putString(SAVED_USER_NAME, mUserProfileNickName.getText().toString());
        }
    }

    private void showQrCodeDialog() {
        Activity activity = getActivity();
        // Both the current host activity and the captured mActivity must be active, because the
        // dialog inflates from one and themes and colors from the other.
        if (!ActivityHelper.isActivityActive(activity) || !ActivityHelper.isActivityActive(mActivity)) {
            LogUtils.error(TAG, "showQRcodeDialog, activity is null");
            return;
        }
        // Multi-window mode uses a QR layout from the contacts module, whose image and name views
        // have different ids from the normal layout.
        if (activity.isInMultiWindowMode()) {
            mQrCodeView = View.inflate(activity, com.huawei.hicontacts.R.layout.qrcode_dialog_multimode, null);
            mQRCodeImage = mQrCodeView.findViewById(R.id.two_dimensional_code);
            mQrCodeMeName = mQrCodeView.findViewById(R.id.qrcode_nickname_tv);
        } else {
            mQrCodeView = View.inflate(mActivity, R.layout.mt_fragment_me_qrcode_dialog, null);
            mQRCodeImage = mQrCodeView.findViewById(R.id.qr_code_image);
            mQrCodeMeName = mQrCodeView.findViewById(R.id.qr_code_me_name);
        }
        if (mQrCodeMeName != null && mUserProfileNickName != null) {
            mQrCodeMeName.setText(mUserProfileNickName.getText());
        }
        mQRCodeImage.setContentDescription(getResources().getString(R.string.mt_setting_meetime_qrcode));
        Bitmap bitmap = createQrCodeImageView(mQRCodeImage);
        // The alert dialog theme is looked up by resource name at runtime and wrapped around the
        // host activity.
        int id = getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        ContextThemeWrapper context = new ContextThemeWrapper(getActivity(), id);
        FutureTask<Uri> shareUriTask = null;
        if (bitmap != null) {
            // The share file is written on a pool thread. Share waits for this dialog's own task,
            // off the main thread, before it reads the uri. shareBusinessCard ignores a null uri.
            shareUriTask = new FutureTask<>(
                () -> ProfileUtils.getShareContactBitmapFileUri(getApplicationContext(), bitmap));
            ContactsThreadPool.getInstance().execute(shareUriTask);
        }
        // Cleared so a share from this dialog never reuses a previous dialog's file.
        mShareFileUri = null;
        // A final copy lets the button lambda capture this dialog's own task.
        final FutureTask<Uri> dialogShareUriTask = shareUriTask;
        mQrCodeDialog = new AlertDialog.Builder(context).setView(mQrCodeView).setPositiveButton(
            R.string.msg_qr_code_menu_share, (dialog, which) -> {
                // Without a task, which happens when the bitmap failed, the button passes the null
                // uri on, and shareBusinessCard only logs a warning. Otherwise a worker blocks on
                // the task and then shares on the UI thread if the activity is still active.
                mQrCodeDialog.dismiss();
                if (dialogShareUriTask == null) {
                    shareBusinessCard(mShareFileUri);
                    return;
                }
                ThreadExecutor.getInstance().execute(() -> {
                    Uri uri = getShareUri(dialogShareUriTask);
                    if (!ActivityHelper.isActivityActive(mActivity)) {
                        return;
                    }
                    mActivity.runOnUiThread(() -> {
                        mShareFileUri = uri;
                        shareBusinessCard(uri);
                    });
                });
            }).setNegativeButton(android.R.string.cancel, null).create();
        mQrCodeDialog.show();

        // The dialog's buttons exist only after show(), so they are recolored here, after the
        // call.
        if (mQrCodeDialog.getButton(AlertDialog.BUTTON_POSITIVE) != null) {
            mQrCodeDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                ContextCompat.getColor(mActivity, R.color.basic_theme_color));
        }
        if (mQrCodeDialog.getButton(AlertDialog.BUTTON_NEGATIVE) != null) {
            mQrCodeDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                ContextCompat.getColor(mActivity, R.color.basic_theme_color));
        }
        mQrCodeDialog.setCanceledOnTouchOutside(true);
        // The QR image is sized for the current window mode once the dialog is showing.
        resetQrcodeHeight(activity);
    }

    /**
     * Returns null for a null view or on OutOfMemoryError or WriterException. With a stored avatar
     * path, it rounds and scales the avatar, encodes a bundle of name and phone with that avatar,
     * then compresses the result to a square of the QR width and shows it. Without an avatar it
     * builds a vCard with the name and one mobile number and lets MsgScanHandler render it into
     * the view.
     */
    private Bitmap createQrCodeImageView(ImageView qrCodeImageview) {
        if (qrCodeImageview == null) {
            return null;
        }
        try {
            QrCodeEncoder qrCodeEncoder = new QrCodeEncoder();
            qrCodeEncoder.setIsQrCodeWithWhiteEdge(true);
            Bundle meInfoBundle = new Bundle();

            meInfoBundle.putString("name", HiSharedPreferencesUtils.getMtNickName(mActivity));
            meInfoBundle.putString("phone", SharedPreferencesUtils.getPhoneNumber(mActivity));
            String meetimeAvatarPath = HiSharedPreferencesUtils.getMtAccountPhoto(mActivity);
            if (!TextUtils.isEmpty(meetimeAvatarPath)) {
                Bitmap source = BitmapFactory.decodeFile(meetimeAvatarPath);
                Bitmap avatarPhoto = ContactPhotoManager
                    .createRoundPhotoWithScale(source, true, getResources().getDimensionPixelSize(R.dimen.mt_settings_photo_size))
                    .orElse(null);
                // The full-size decoded bitmap is released once the scaled round copy exists, and
                // the round copy is released after encoding, so only the compressed QR bitmap
                // stays alive.
                if (source != null && !source.isRecycled()) {
                    source.recycle();
                }
                Bitmap bitmap = qrCodeEncoder.encodeQrCodeContents(meInfoBundle, avatarPhoto);
                if (avatarPhoto != null && !avatarPhoto.isRecycled()) {
                    avatarPhoto.recycle();
                }
                Bitmap qrCodeBitmap = ContactsUtils.compressBitmap(bitmap,
                    getResources().getDimensionPixelSize(R.dimen.mt_settings_qrcode_width),
                    getResources().getDimensionPixelSize(R.dimen.mt_settings_qrcode_width));
                qrCodeImageview.setImageBitmap(qrCodeBitmap);
                return qrCodeBitmap;
            } else {
                VCardBuilder builder = new VCardBuilder(-1073741823, Charset.defaultCharset().name());
                builder.appendNameProperties(
                        Collections.singletonList(createNameRow(HiSharedPreferencesUtils.getMtNickName(mActivity))))
                    .appendPhones(Collections.singletonList(createPhoneRow(SharedPreferencesUtils.getPhoneNumber(mActivity))),
                        null);
                MsgScanHandler scanHandler = new MsgScanHandler();
                return scanHandler.getQrCode(builder.toString(),
                    getResources().getDimensionPixelSize(R.dimen.mt_settings_qrcode_width),
                    getResources().getDimensionPixelSize(R.dimen.mt_settings_qrcode_width), qrCodeImageview);
            }
        } catch (OutOfMemoryError | WriterException e) {
            LogUtils.error(TAG, "create qrcode view failed !");
        }
        return null;
    }

    /**
     * Blocks until the task finishes, so it must run off the main thread, as the dialog's worker
     * does. A failure in the task is logged and gives null. An interrupt restores the thread's
     * interrupt flag and also gives null.
     */
    private static Uri getShareUri(FutureTask<Uri> shareUriTask) {
        try {
            return shareUriTask.get();
        } catch (ExecutionException e) {
            LogUtils.error(TAG, "get share uri failed");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return null;
    }

    /**
     * One phone row of mobile type, the only phone put into the vCard.
     */
    private static ContentValues createPhoneRow(String registerPhoneNum) {
        ContentValues values = new ContentValues();
        values.put(Phone.NUMBER, registerPhoneNum);
        values.put(Phone.TYPE, Phone.TYPE_MOBILE);
        return values;
    }

    /**
     * Only the data1 column is filled, and no other name parts are set.
     */
    private static ContentValues createNameRow(String userName) {
        ContentValues values = new ContentValues();
        values.put("data1", userName);
        return values;
    }

    /**
     * The share-file task can run after the fragment detaches, so it falls back to the app-wide
     * context when there is no activity.
     */
    public Context getApplicationContext() {
        Context activity = getActivity();
        if (activity != null) {
            return activity.getApplicationContext();
        }
        return HiContactsApp.getContext();
    }

    /**
     * Does nothing but log when the activity or the uri is null. Otherwise it wraps an image share
     * intent in a chooser, grants the receiver read and write access to the uri, and reports the
     * share to analytics after starting it.
     */
    public void shareBusinessCard(Uri uri) {
        if (mActivity == null || uri == null) {
            LogUtils.warn(TAG, "shareBusinessCard fail.");
            return;
        }
        Intent shareIntent = SystemIntentUtils.getShareIntent();
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ActivityHelper.startActivityForResultNotAnimate(this,
            Intent.createChooser(shareIntent,
                mActivity.getString(com.huawei.hicontacts.R.string.profile_dialog_share_contacts)), 0);
        HiAnalyticsHelper.report(6016);
    }

    /**
     * Delivered on the main thread. It reloads only the locally stored avatar and name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshAvatar(RefreshAvatarAndNameEvent event) {
        updateUserInfo(false);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the toolbar margin and header height, and resizes the QR image only while its
        // dialog is visible.
        if (mRootView != null) {
            initToolbar(mRootView);
        }
        updateMorandiBgHeight();
        if (mQrCodeDialog != null && mQrCodeDialog.isShowing() && mQrCodeView != null) {
            LogUtils.info(TAG, "onConfigurationChanged");
            resetQrcodeHeight(getActivity());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mActivity is captured here, before onViewCreated reads it in initView.
        mActivity = getActivity();
        Optional.ofNullable(mActivity).ifPresent(activity -> {
            GroupSettingAnimationHelper.init(mActivity);
            GroupSettingAnimationHelper.setUserStoryFixedHeaderHeight(0);
        });
        // create() is called again for the init call, so the red-packet config is set up only when
        // the API returns an instance.
        if (RedPktHelperApi.create() != null) {
            RedPktHelperApi.create().initRedPacketConfig();
        }
        // The registration check avoids a second EventBus registration if onCreate runs again for
        // the same instance. onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventUtils.eventBusRegister(this);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A visible QR dialog is dismissed so it does not outlive the fragment.
        if (mQrCodeDialog != null && mQrCodeDialog.isShowing()) {
            mQrCodeDialog.dismiss();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Magic window uses the larger width when fontScale is below 1.75 and density is above 3.325,
     * otherwise the double width, with an extra-small margin. For example, density 3.5 at font
     * scale 1.0 takes the larger width, and density 3.0 takes the double width. Multi-window uses
     * the double width with no margin, and other modes use the contact-detail width with a small
     * margin. Width and height are always equal, so the code stays square.
     */
    private void resetQrcodeHeight(Context context) {
        if (mQRCodeImage == null || context == null) {
            return;
        }
        Activity activity = getActivity();
        if (!ActivityHelper.isActivityActive(activity)) {
            LogUtils.error(TAG, "resetQrcodeHeight, activity is null");
            return;
        }
        ViewGroup.LayoutParams layoutParams = mQRCodeImage.getLayoutParams();
        ViewGroup.MarginLayoutParams marginLayoutParams;
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            marginLayoutParams = ((ViewGroup.MarginLayoutParams) layoutParams);
        } else {
            marginLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams);
        }
        int qrcodeMargin;
        int qrcodeWidth;
        Configuration configuration = getResources().getConfiguration();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        if (CommonUtilMethods.isInMagicWindow(context)) {
            if (configuration.fontScale < EXTRA_LARGE_FONT_SIZE
                && displayMetrics.density > MAX_DISPLAYED_GEAR) {
                qrcodeWidth =
                    getResources().getDimensionPixelSize(R.dimen.mt_settings_qrcode_width_larger);
            } else {
                qrcodeWidth =
                    getResources().getDimensionPixelSize(com.huawei.hicontacts.R.dimen.profile_simple_qrcode_double);
            }
            qrcodeMargin = getResources().getDimensionPixelSize(com.huawei.hicontacts.R.dimen.padding_xs);
        } else if (activity.isInMultiWindowMode()) {
            qrcodeWidth =
                getResources().getDimensionPixelSize(com.huawei.hicontacts.R.dimen.profile_simple_qrcode_double);
            qrcodeMargin = 0;
        } else {
            qrcodeWidth =
                getResources().getDimensionPixelSize(com.huawei.hicontacts.R.dimen.contact_detail_qrcode_width2);
            qrcodeMargin = getResources().getDimensionPixelSize(com.huawei.hicontacts.R.dimen.padding_s);
        }
        marginLayoutParams.setMargins(qrcodeMargin, qrcodeMargin, qrcodeMargin, qrcodeMargin);
        layoutParams.width = qrcodeWidth;
        layoutParams.height = qrcodeWidth;
        mQRCodeImage.setLayoutParams(layoutParams);
    }

    /**
     * Dismisses the dialog and picks a jpg path, and stops if no path is produced. The path goes
     * to the share activity as the "extra data" extra. A worker captures the image view as a
     * bitmap, scales it to a square of the default QR width, and writes it to that path.
     */
    private void shareQrCodeView(DialogInterface dialog, Activity activity, ImageView imageView) {
        dialog.dismiss();
        String qrCodeImagePath =
            FileHelper.generateFilePath(activity, "qrCodeScreenShot_", ".jpg");
        if (TextUtils.isEmpty(qrCodeImagePath)) {
            LogUtils.error(TAG, "saveBitMap: qrCodeImagePath is null.");
            return;
        }
        ThreadExecutor.getInstance().execute(() -> {
            Optional<Bitmap> loadBitmapFromView = BitmapUtil.loadBitmapFromView(imageView);
            if (!loadBitmapFromView.isPresent()) {
                LogUtils.error(TAG, "loadBitmapFromView: bitmap is null.");
                return;
            }
            Context context = getContext();
            if (context == null || context.getResources() == null) {
                LogUtils.error(TAG, "context is null.");
                return;
            }
            int qrcodeWidth = context.getResources().getDimensionPixelOffset(R.dimen.qr_code_width_default);
            Bitmap bm = Bitmap.createScaledBitmap(loadBitmapFromView.get(), qrcodeWidth, qrcodeWidth, true);
            LogUtils.info(TAG, "bitmap width: " + qrcodeWidth);
            FileUtils.saveFile(qrCodeImagePath, CaptureUtils.getBytesFromBitmap(bm));
        });

        try {
            // The share activity is resolved by class name, and if it is absent an error is logged
            // and nothing starts.
            Class<?> shareActivity = Class.forName(SHARE_QR_CODE_ACTIVITY_CLASS_NAME);
            Intent startIntent = new Intent(activity, shareActivity);
            startIntent.putExtra("extra data", qrCodeImagePath);
            LocationFeatureInstallUtils.startActivity(activity, startIntent);
        } catch (ClassNotFoundException e) {
            LogUtils.error(TAG, "invalid activity");
        }
    }

    /**
     * Without a network it shows an error prompt and returns. Otherwise it logs an analytics event
     * and opens the account detail URI with ACTION_VIEW, tagged with
     * HW_ACCOUNT_CHANNEL_REQUEST_CODE.
     */
    private void descMenuClickEvent() {
        if (!NetworkStatusManager.getInstance().isNetworkAvailable()) {
            BaseCodeConstants.commontoastPrompt(TAG, 100005, "edit_menu_click");
            return;
        }
        HaHelper.onEvent("1307");
        Optional.ofNullable(mActivity).ifPresent(activity -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, HmsConstants.URI_ACCOUNT_DETAIL_HMS);
            intent.putExtra("clientId", "YOUR_CLIENT_ID");
            startActivityForResult(intent, HW_ACCOUNT_CHANNEL_REQUEST_CODE);
        });
    }

}
