/*
 * Shows the detail page for one contact, stranger, unknown caller or the user's own card. It
 * builds the header with photo, name, nickname, story ring, QR code and quick actions, and embeds
 * child fragments for the detail list, the call log and a discovery entrance. Data comes from an
 * IContactInfoPresenter that onCreate creates only when contacts permission is granted; the
 * presenter answers through the IContactInfoView methods, and updateHeaderView routes header
 * binding through ContactInfoHandler's LOAD_PHOTO message. ShareState mState holds the launch kind
 * and photo URI, drives most branches and survives recreation through the instance bundle.
 * initStates must run before anything reads mContext or mState, and listeners added in onCreate or
 * onStart are removed in onDestroy or onStop.
 */
package com.huawei.hicontacts.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.telecom.TelecomManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.base.appmgr.IAppContract;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.TraceLogUtils;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.story.model.ViewStoryByAccountIdEntity;
import com.huawei.caas.messages.aidl.user.model.NotifyPhoneNumberReq;
import com.huawei.caas.messages.engine.story.HwStoryManager;
import com.huawei.contacts.dialpadfeature.dialpad.hwsdk.AnimUtilReflection;
import com.huawei.contacts.dialpadfeature.dialpad.util.CallLogUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.DialpadUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.MultiUsersUtils;
import com.huawei.contacts.standardlib.hicall.YellowPageMeetimeUtil;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.statistical.HiAnalyticsHelper;
import com.huawei.contacts.standardlib.util.AppSplitScreenUtils;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.contacts.standardlib.util.HelpUtils;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.contacts.standardlib.util.ThemeUtils;
import com.huawei.hicontacts.utils.ActivityStartHelper;
import com.huawei.hicontactlib.utils.PermissionsUtil;
import com.huawei.hicontacts.ContactSaveService;
import com.huawei.hicontacts.HiCallOverSeaHelper;
import com.huawei.hicontacts.HiContactObserverUtils;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.base.BaseWindow;
import com.huawei.hicontacts.base.HwBaseFragment;
import com.huawei.hicontacts.base.IWindowContract;
import com.huawei.hicontacts.calllog.CallLogDetailFragment;
import com.huawei.hicontacts.calllog.ICallLogDetailView;
import com.huawei.hicontacts.detail.BubblePhotoUtils;
import com.huawei.hicontacts.detail.ContactDetailDisplayUtils;
import com.huawei.hicontacts.detail.ContactDetailEntry;
import com.huawei.hicontacts.detail.ContactDetailFastActionView;
import com.huawei.hicontacts.detail.ContactDetailFragment;
import com.huawei.hicontacts.detail.ContactDetailMainPresenter;
import com.huawei.hicontacts.detail.ContactInfoPresenter;
import com.huawei.hicontacts.detail.ContactWithItemViewContainer;
import com.huawei.hicontacts.detail.IContactDetailMainPresenter;
import com.huawei.hicontacts.detail.IContactDetailView;
import com.huawei.hicontacts.detail.IContactInfoPresenter;
import com.huawei.hicontacts.detail.IContactInfoView;
import com.huawei.hicontacts.detail.ShareState;
import com.huawei.hicontacts.discovery.ContactDiscoveryEntranceFragment;
import com.huawei.hicontacts.interactions.ContactDeletionInteraction;
import com.huawei.hicontacts.meetime.ContactDetailShieldDialog;
import com.huawei.hicontacts.meetime.ContactDetailShieldDialogHelper;
import com.huawei.hicontacts.meetime.newjoind.NewContactsRepository;
import com.huawei.hicontacts.meetime.story.ContactStoryEventDispatcher;
import com.huawei.hicontacts.model.Contact;
import com.huawei.hicontacts.numberidentity.NumberIdentityManager;
import com.huawei.hicontacts.numbermark.NumberMarkUtil;
import com.huawei.hicontacts.numbermark.YellowPageContactUtil;
import com.huawei.hicontacts.photo.ContactPhotoManager;
import com.huawei.hicontacts.sim.SimFactoryManager;
import com.huawei.hicontacts.statistical.MapHelper;
import com.huawei.hicontacts.stranger.model.ApplyConfigInfo;
import com.huawei.hicontacts.stranger.model.ApplyIdGenerator;
import com.huawei.hicontacts.stranger.request.SaveApprovedContactsService;
import com.huawei.contacts.dialpadfeature.dialpad.util.AsyncTaskExecutors;
import com.huawei.hicontacts.utils.BundleHelper;
import com.huawei.hicontacts.utils.ColorPickerUtil;
import com.huawei.hicontacts.utils.CommonMethods;
import com.huawei.hicontacts.utils.CommonNotchMethods;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hicontacts.utils.Constants;
import com.huawei.hicontacts.utils.ContactPhotoUtils;
import com.huawei.hicontacts.utils.ContactStoryUtils;
import com.huawei.hicontacts.utils.ContactsUtils;
import com.huawei.hicontacts.utils.DeepDarkUtil;
import com.huawei.hicontacts.utils.EmuiFeatureManager;
import com.huawei.hicontacts.utils.FragmentJumpHelper;
import com.huawei.contacts.dialpadfeature.dialpad.util.ImmersionUtils;
import com.huawei.hicontacts.utils.IntentHelper;
import com.huawei.hicontacts.utils.LocalReceiver;
import com.huawei.contacts.dialpadfeature.dialpad.util.MdmUtils;
import com.huawei.contacts.standardlib.MeetimeFeatureManager;
import com.huawei.hicontacts.utils.ProfileUtils;
import com.huawei.hicontacts.utils.SharePreferenceUtil;
import com.huawei.hicontacts.utils.SplitScreenSelectedHelper;
import com.huawei.hicontacts.utils.ViewUtil;
import com.huawei.hiuikit.widget.BubblePopupWindow;
import com.huawei.hicontacts.widget.HwColumnSystemUtil;
import com.huawei.hicontacts.widget.MultiShrinkScroller;
import com.huawei.hicontacts.widget.PagingScrollView;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.hiuikit.widget.RingView;
import com.huawei.meetime.contacts.story.ContactStoryModel;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.platformapi.blackprovider.BlacklistApi;
import com.huawei.meetime.story.NewContactsAddedEvent;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.api.content.IntentExApi;
import com.huawei.meetime.vendor.api.os.BuildApi;
import com.huawei.meetime.vendor.api.widget.ColumnSystemApi;
import com.huawei.meetime.vendor.resource.Resource;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwcommon.drawable.HwFocusedOutlineDrawable;
import com.huawei.uikit.hwcommon.drawable.HwOutlineDrawable;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView;
import com.huawei.user.avatar.AvatarLoader;
import com.huawei.user.utils.AvatarConstants;
import com.huawei.user.utils.AvatarUtils;
import com.huawei.user.utils.PhotoForceEntity;
import com.huawei.utils.CommonUtils;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import kotlin.Triple;
import org.greenrobot.eventbus.EventBus;

/**
 * Fragment that shows a contact's details: header, photo, name and action views.
 */
public class ContactInfoFragment extends HwBaseFragment
        implements
        IContactInfoView,
        View.OnClickListener,
        ContactSaveService.Listener,
        PopupMenu.OnMenuItemClickListener,
        ContactStoryEventDispatcher.ContactStoryChangedListener {

    /**
     * Built during construction, so it uses the Looper of the thread that creates the fragment.
     * handleMessage reaches the fragment only through a weak reference and drops a message once
     * the fragment is gone or isFragmentValid is false. Runnables given to post or postDelayed
     * capture the fragment directly and do not get that check.
     */
    protected Handler mHandler = new ContactInfoHandler(this);
    /**
     * Created once in loadContactData, which onCreate calls only after the contacts permission
     * check passes. Without permission it stays null, so methods that call it without a null check
     * rely on mHasPermission having stopped the lifecycle path first.
     */
    public IContactInfoPresenter mIContactInfoPresenter;
    /**
     * Built in onCreate from the themed context and mState; in this class its only use is the null
     * check on getContactLoaderModel, which just logs a failure.
     */
    protected IContactDetailMainPresenter mIContactDetailMainPresenter;
    /**
     * Set when the full photo viewer started with request 16 returns RESULT_OK; onResume reads it
     * once, moves accessibility focus back to the big photo when TalkBack is on, and clears it.
     */
    private boolean mIsBigPhotoRequestFocus;
    /**
     * True when setPhotoFromCloud received a non-empty photo URI and false when it fell back to
     * the default avatar; sent to the discovery entrance as has_profile.
     */
    private boolean mHasProfile;

    /*
     * State of the contact.
     */
    protected ShareState mState;
    /**
     * Set at the end of onStop and cleared in onResume. While it is set, strangeHasBeenAccepted
     * skips its toast, and onStart reloads the own photo for profile-card launches coming back
     * from the background.
     */
    private boolean mIsPostOnStop;
    private ImageView mMenuIcon;
    /**
     * Created on the first showQrCodeDialog and then reused with show(); onDestroy dismisses it,
     * and onConfigurationChanged dismisses it when the main menu comes to the front without split
     * support.
     */
    private AlertDialog mQrCodeDialog = null;
    /**
     * Built on the first tap of the menu icon and then reused; its dismiss listener clears
     * mIsPopupState so the next tap prepares the menu again.
     */
    private PopupMenu mPopupMenu;

    /**
     * 联系人头像控件
     */
    private ImageView mBigPhoto;
    // all container for the contact info fragment.
    protected ViewGroup mContainer;

    /**
     * 联系人头像控件
     */
    private View mPhotoContainer;
    /**
     * The width that setNameContainerWidth gives this view's layout params is the limit
     * setNickNameContainerOrientation compares against when it picks a horizontal or vertical row.
     */
    private View mNameContainer;

    /**
     * Context
     */
    private Context mContext;
    // The views for the header fields
    private View mHeaderContainer;
    /**
     * Found only for pages opened from a stranger request, in initRequestMessageView; it is null
     * on every other page, and refreshReplyMessage returns early in that case.
     */
    private TextView mMsgTextView;
    /**
     * Written on a pool thread by prepareShareFileUri from the QR bitmap and read when the
     * dialog's share button is tapped; onRefreshQrCode resets it to null when no QR bitmap is
     * available.
     */
    private Uri mShareFileUri = null;
    /**
     * Third value of the reply-message query, stored from the worker thread; when non-empty it
     * replaces the intent's request_dmq extra in strangeGroupInBoxIntent.
     */
    private String mInviteBody;
    /**
     * Receiver for the updateheader action; registerLocalReceiver adds it in onCreate and
     * onDestroy removes it through the same manager instance.
     */
    private LocalReceiver mLocalReceiver;
    private LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Computed in initStates and recomputed on each configuration change; together with
     * split-screen and unfolded state it decides between the QR menu item and the QR header icon.
     */
    private boolean mIsLandscape = false;
    /**
     * Inflated content of the QR dialog, using the multi-window or normal layout; it is not the
     * AlertDialog itself, which is held in mQrCodeDialog and wraps this view.
     */
    private View mQRCodeDialog;
    private ImageView mQRCodeImage;
    private TextView mQRCodeNickname;
    /**
     * QR button in the header. initQrCodeIndicationer hides it unless mIsNeedShowCustomQrCode is
     * set, and onRefreshQrCode makes it invisible when there is no QR bitmap.
     */
    private View mQrcodeIndication;
    private ContactDetailFastActionView mContactDetailVideoView;
    private ContactDetailFastActionView mContactDetailVoiceView;
    private RelativeLayout mToolbarLayout;
    private ContactDetailFastActionView mContactDetailChatView;
    private ContactDetailFastActionView mContactDetailSettingView;
    private LinearLayout mNickNameContainer;
    /**
     * Created by a runnable that onCreate posts, so it is null until that runnable runs;
     * mOnDismissListener is attached to it when it is created.
     */
    private BubblePopupWindow mSwitchAccountBubblePopupWindow;
    /**
     * Tip bubble shown over the photo the first time a story ring appears;
     * closeRingBubblePopUpWindow dismisses it and nulls it in onStop and whenever the ring is
     * removed.
     */
    private BubblePopupWindow mRingBubblePopUpWindow;
    /**
     * QR item of the popup menu, looked up again each time the menu is prepared; the code hides it
     * in most layouts and shows the header icon instead.
     */
    private MenuItem mQrCode;
    /**
     * Both are found only for normal contacts in onPrepareMenu; menuStar is updated again when the
     * star item is tapped, before the save service confirms.
     */
    private MenuItem menuEdit;
    private MenuItem menuStar;

    /**
     * Stays 0 until the reply-message query resolves it. A value of 2 (APPLY_TYPE_MY_APPLY) makes
     * the add button send a group request, and 1 opens the inbox flow.
     */
    private int mApplyType = APPLY_TYPE_INIT;
    /**
     * Set by setQRCodeBitmap or restored from the saved bundle. onDetach recycles it, so
     * prepareShareFileUri checks isRecycled before it writes the share file.
     */
    private Bitmap mQrCodeBitmap;
    /**
     * True when the ui_mode saved in the bundle differs from the current one; onCreate then skips
     * recording the origin default account id.
     */
    private boolean mIsUiModeChange = false;
    private static final String QRCODE_BITMAP = "qrcode_bitmap";

    // 无共享设备时提示不支持HiCall的toast
    private Toast mNotSupportToast;
    /**
     * Unfolded folding screen or landscape full-expand, taken in initStates. While true, the
     * header QR icon is used instead of the menu item, and the action bar up arrow is not shown.
     */
    private boolean mIsUnfoldedState = false;
    /**
     * Number of automatic switch-account bubble displays. It is persisted under
     * key_switch_account_popup_show_times and read back in onActivityCreated, and the bubble shows
     * only while it is below 3.
     */
    private int mShowNickNameTimes = 0;
    /**
     * Allows the automatic switch-account bubble at most once per fragment instance. initStates
     * sets it to false when state is restored, so a recreated page does not show the bubble again.
     */
    private boolean mIsNeedShowSwitchAccountBubblePopup = true;
    /**
     * Set when the bubble has been shown automatically; showSwitchAccountPopupWindow dismisses
     * that bubble and clears the flag before it posts the next attempt.
     */
    private boolean mIsShowPopupWindow = false;
    /**
     * Set by mOnDismissListener and passed to the detail view as its scroll-stop status.
     */
    private boolean mIsSwitchAccountBubblePopupWindowDismiss = false;
    /**
     * Computed once in onCreate by processShowQrCodeIcon and read by initQrCodeIndicationer to
     * decide whether the header QR icon appears.
     */
    private boolean mIsNeedShowCustomQrCode = false;
    /**
     * Set in onCreate from the contacts permission check. When it is false the presenter is never
     * created, and each lifecycle callback that would touch the presenter returns early.
     */
    private boolean mHasPermission = false;
    private View mAddContactLayout;
    private HwButton mAddButton;
    private AlertDialog mStrangerSaveDialog;
    /**
     * Nickname loaded for a no-name stranger; getNameForStrangerNumber uses it ahead of plain mark
     * info.
     */
    private String mStrangerNickName;
    private View mReplyRequestLayout;
    private TextView mNameTextView;// if from cloud's profile picture
    /**
     * Set only when the header animation feature is enabled. When it is null, header-height
     * updates, QR dialog positioning and deletion from the menu are skipped.
     */
    private MultiShrinkScroller mScroller;
    private View mBlankLayout;
    private View mNameMarginBottomBlankLayout;
    private View mFastActionContainer;
    /**
     * Looked up from the root view by the same id as mFastActionContainer. Its visibility decides
     * whether its height counts toward the header height and whether the contact-with divider
     * shows.
     */
    private View mHiCallFastActionView;
    private View mSingleViewContainer;
    private View mDiscoveryEntranceView;
    private PagingScrollView mPagingScrollView;
    private RingView mStoryRing;
    /**
     * Key for the header background and default avatar: the last three characters of a number or
     * account id, the last path segment of the contact URI, or empty for a profile. It is also
     * sent to the discovery entrance.
     */
    private String mBackgroundIndex;
    /**
     * Default preferences, loaded in onCreate only when permission is granted; they store the
     * count of bubble displays.
     */
    private SharedPreferences mSharedPreferences;
    private static final String GLOBAL_SEARCH_DIAGLOG_STRING = "global_search_dialog_string";
    /**
     * Set in onResume when the intent carried is_from_global_search, after that extra has been
     * removed so the notice shows once. In landscape, onDestroy puts the extra back on the intent
     * so it is present again on the next read.
     */
    private boolean mIsFromGlobalSearch = false;
    /**
     * Set after the nickname layout listener starts the first automatic switch-account bubble, so
     * that listener starts the timer and bubble only once per instance.
     */
    private boolean flag = false;
    /**
     * Limits handleStorySync to one story query per instance; onDefaultMeetimeContactChange resets
     * it so the next story update queries again.
     */
    private boolean isContactStorySyncTriggered = false;
    /**
     * One-shot 3000 ms countdown whose tick interval equals its total, with an empty onTick.
     * onFinish dismisses the switch-account bubble if it still shows. It starts with the automatic
     * bubble, and a tap on the info icon cancels it.
     */
    private CountDownTimer timer = new CountDownTimer(POP_WINDOW_REMAIN_TIME,
            POP_WINDOW_REMAIN_TIME) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            if (mSwitchAccountBubblePopupWindow != null
                    && mSwitchAccountBubblePopupWindow.isShowing()) {
                mSwitchAccountBubblePopupWindow.dismiss();
            }
        }
    };
    /**
     * Runs on every dismissal of the switch-account bubble, whether by timer, tap or lifecycle. It
     * marks the bubble dismissed, passes that to the detail view as the scroll-stop status and
     * turns off the detail view's nickname tips.
     */
    private PopupWindow.OnDismissListener mOnDismissListener =
            new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setSwitchAccountBubblePopupWindowDismiss(ContactInfoFragment.this, true);
                    mIContactDetailView.setIsScrollStopStatus(mIsSwitchAccountBubblePopupWindowDismiss);
                    mIContactDetailView.setIsShowNickNameTips(false);
                }
            };
    /**
     * Static, so all instances share it: the uptime at the end of the latest onCreate.
     * updateHeaderView uses it to suppress automatic header expansion for 2000 ms after entry.
     */
    private static long enterContactInfoTime = 0;
    private static final long ENTER_FRAGMENT_INTERVAL = 2000;
    private View mHeaderContent;
    /**
     * Margin params of the four header parts, captured by initLayoutParams. The layout branches
     * change them in place, and resetHeaderContainerHeight writes them back to the views.
     */
    private ViewGroup.MarginLayoutParams mHeaderContentLayoutParams;
    private ViewGroup.MarginLayoutParams mNameContainerLayoutParams;
    private ViewGroup.MarginLayoutParams mPhotoContainerLayoutParams;
    private ViewGroup.MarginLayoutParams mFastActionContainerLayoutParams;
    private static final String DISCOVERY_FRAGMENT_TAG = "DiscoveryEntranceFragment";
    /**
     * Feature flags stored at each menu click in processOptionMenuItemClickWithStatus and passed
     * on to the shield and unshield dialogs.
     */
    private boolean mIsSupportMeeTime = false;
    private boolean mIsSupportMessage = false;
    private boolean mIsSupportStory = false;
    private boolean mIsSupportDiscovery = false;

    // 为true时不再设置actionbar的返回键
    private boolean isHideBackIcon = false;
    /**
     * Each flag marks a stop that is not the user leaving the page: opening the edit screen,
     * opening the report screen, or a configuration change. onStop clears all three and skips
     * finishing an activity started with mIsFromFa.
     */
    private boolean isToEditContact = false;
    private boolean isToReportContact = false;
    private boolean isConfigChange = false;
    /**
     * Parsed from the launch intent in onCreate. When set, a back press finishes the activity and
     * opens the main contact tab, and onStop finishes the activity unless one of the flags above
     * is set.
     */
    private boolean mIsFromFa = false;
    /**
     * Multi-window state taken in onActivityCreated. On a configuration change, if it was true and
     * split screen is no longer needed, the presenter hides its switch-contact dialog.
     */
    private boolean isFragmentInSplitScreen = false;
    /**
     * Read from intent_key_has_photo in onCreate and from each activity result. When it is set,
     * bindPhotoData clears it if the photo URI already points at the full photo, or otherwise asks
     * the presenter to reload the contact once.
     */
    private boolean hasPhotoChange;
    /**
     * Set once a stranger's header colour has been taken from a loaded bitmap drawable; sent to
     * discovery as is_avatar_from_cloud.
     */
    private boolean isFromCloud;
    /**
     * Whether the current header uses the profile background; set by setPhotoBackground and
     * setBackgroundForChatStrange and sent to discovery as is_profile.
     */
    private boolean isProfileBundle;

    /**
     * Set by the presenter through setIsHasSharedDevice. It decides the shield dialog path,
     * suppresses the not-supported toast, and counts as the shared-device flag for non-stranger
     * pages in updateContactWithItem.
     */
    private boolean mIsHasShareDevice = false;
    /**
     * True while the popup menu is showing, so a second tap on the icon dismisses it instead of
     * preparing it again.
     */
    private boolean mIsPopupState;
    /**
     * Last clicked menu item id, which processConfirmationMask replays after a confirmation
     * dialog. restoreShieldDialog sets it to the blacklist item.
     */
    private int mItemId;
    private ContactDetailShieldDialog mContactDetailShieldDialog;
    /**
     * Last header colour picked from a photo bitmap; it stays 0 until one is picked and is passed
     * to discovery as background_color.
     */
    private int backgroundColor;
    private View mContactWithContainerDivider;
    private ContactWithItemViewContainer mContactWithItemViewContainer;
    private NewContactsRepository.MessageListener mMessageListener;
    /**
     * Registered with SaveApprovedContactsService in onCreate only for chat strangers; onDestroy
     * removes it whenever permission was granted.
     */
    private final SaveApprovedContactsService.SaveCompletedListener mSaveCompletedListener;
    private MultiShrinkScroller.OnScrollStatusListener mOnScrollStatusListener;
    private View mHeaderBackground;
    private static final String TAG = "ContactInfoFragment";
    /**
     * Last value passed to setPhotoBackground; it tells discovery whether the header colour came
     * from a real photo.
     */
    private boolean isHasBigPhoto;
    private static final String CONTACT_DETAIL_FRAGMENT_TAG = "Contact_detail_fragment_tag";
    private static final String CALL_LOG_FRAGMENT_TAG = "Call_log_fragment_tag";
    private IContactDetailView mIContactDetailView;
    private ICallLogDetailView mICallLogDetailView;
    private static final int COLUMN_GUTTER_RATE = 2;
    private static final int DEVICE_TYPE_HANDSET = 2;
    private static final String ISINMULTIWINDOWMODE = "isInMultiWindowMode";
    private static final int TEXTVIEW_MAXLINES_TWO = 2;
    private static final int DISPALY_MULTIWINDOWMODE_FINISHED = 200;
    private static final float MAX_DISPLAYED_GEAR = 3.325f;
    private static final int LOCATION_ARRAY_SIZE = 2;
    private static final String SHARE_STATE = "share_state";
    private static final String SHOW_QRCODE_DIALOG = "show_qrcode_dialog";
    private static final String IS_FROM_GLOBAL_SEARCH = "is_from_global_search";
    private static final String STRANGE_GROUP_APPLY_ID = "strange_group_apply_id";
    private static final String KEY_UI_MODE = "ui_mode";
    private static final String KEY_SWITCH_ACCOUNT_POPUP_SHOW_TIMES = "key_switch_account_popup_show_times";
    private static final int MAX_COUNT_SHOW_SWITCH_ACCOUNT_POPUP_WINDOW = 3;
    /**
     * Used as both the total time and the tick interval of the bubble dismiss timer.
     */
    private static final int POP_WINDOW_REMAIN_TIME = 3000;
    private static final int MSG_REFRESH_QRCODE = 1;
    private static final int MSG_REFRESH_HEADER_VIEW = 2;
    private static final int MSG_REFRESH_REPLY_MESSAGE = 4;
    private static final int MSG_STRANGE_HAS_BEAN_ACCEPT = 6;
    private static final int MSG_HANDLE_STRANGE_INTENT = 7;
    private static final float EXTRA_LARGE_FONT_SIZE = 1.75f;
    private static final long REFRESH_REPLY_MESSAGE_DELAY = 1000;
    private static final long REFRESH_PHONE_BG_DELAY = 200L;
    private static final int SHOW_SWITCH_POPUP_DELAY_TIME = 200;
    private static final int MINIMUM_CLICK_TIME_INTERVAL = 1000;
    private static final int SHOW_BIT_PHOTO_REQUEST_CODE = 16;
    private static final int MSG_SHOW_NOT_SUPPORT_HICALL = 5;
    private static final int SYSTEM_COLUMN_COUNT_EIGHT = 8;
    private static final int SYSTEM_COLUMN_COUNT_FOUR = 4;
    private static final int SYSTEM_COLUMN_COUNT_THREE = 3;
    private static final int SYSTEM_COLUMN_COUNT_TWO = 2;

    /**
     * The listeners are built once as instance fields so the same objects can be registered and
     * later removed. The scroll listener forwards scroll-stop and scrolling to the detail view and
     * ignores them while that view is still null.
     */
    public ContactInfoFragment() {
        mMessageListener = this::scheduleReplyViewUpdate;
        mSaveCompletedListener = this::onApplyAccepted;
        mOnScrollStatusListener = new MultiShrinkScroller.OnScrollStatusListener() {
            @Override
            public void onScrollStop() {
                if (mIContactDetailView != null) {
                    mIContactDetailView.setIsScrollStopStatus(true);
                }
            }

            @Override
            public void onScrolling() {
                if (mIContactDetailView != null) {
                    mIContactDetailView.setIsScrollStopStatus(false);
                }
            }
        };
    }

    /**
     * Static forwarders used by the nested static classes and by anonymous listeners; each reads,
     * writes or calls the matching private member of the given instance and adds no logic.
     */
    public static void syncFragmentPhoto(ContactInfoFragment contactInfoFragment) {
        contactInfoFragment.syncUpdatedPhoto();
    }

    public static boolean getFlag(ContactInfoFragment contactInfoFragment) {
        return contactInfoFragment.flag;
    }

    public static String getBackgroundIndex(ContactInfoFragment contactInfoFragment) {
        return contactInfoFragment.mBackgroundIndex;
    }

    public static ImageView getBigPhoto(ContactInfoFragment contactInfoFragment) {
        return contactInfoFragment.mBigPhoto;
    }

    public static Context getFragmentContext(ContactInfoFragment contactInfoFragment) {
        return contactInfoFragment.mContext;
    }

    public static View getHeaderContainer(ContactInfoFragment contactInfoFragment) {
        return contactInfoFragment.mHeaderContainer;
    }

    public static IContactDetailView getContactDetailView(ContactInfoFragment contactInfoFragment) {
        return contactInfoFragment.mIContactDetailView;
    }

    public static boolean isSwitchAccountPopupDismissed(ContactInfoFragment contactInfoFragment) {
        return contactInfoFragment.mIsSwitchAccountBubblePopupWindowDismiss;
    }

    public static View getPhotoContainer(ContactInfoFragment contactInfoFragment) {
        return contactInfoFragment.mPhotoContainer;
    }

    public static BubblePopupWindow getRingBubblePopupWindow(ContactInfoFragment contactInfoFragment) {
        return contactInfoFragment.mRingBubblePopUpWindow;
    }

    public static BubblePopupWindow getSwitchAccountBubblePopupWindow(ContactInfoFragment contactInfoFragment) {
        return contactInfoFragment.mSwitchAccountBubblePopupWindow;
    }

    /**
     * Reuses child fragments that the child FragmentManager already holds under their tags, which
     * happens after recreation, and creates new ones otherwise. It only assigns the fields;
     * callers run the transactions.
     */
    private void addDetailAndCallFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        mIContactDetailView = (ContactDetailFragment) fragmentManager
                .findFragmentByTag(CONTACT_DETAIL_FRAGMENT_TAG);
        if (mIContactDetailView == null) {
            mIContactDetailView = new ContactDetailFragment();
        }
        mICallLogDetailView = (CallLogDetailFragment) fragmentManager
                .findFragmentByTag(CALL_LOG_FRAGMENT_TAG);
        if (mICallLogDetailView == null) {
            mICallLogDetailView = new CallLogDetailFragment();
        }
    }

    /**
     * add single fragment.
     */
    private void addSingleFragment(String fragmentType) {
        // Puts either the call log fragment or the detail fragment into the single
        // call_log_detail_container, tagged with the given string so later findFragmentByTag calls
        // find it. commitAllowingStateLoss lets this run after state has been saved. The container
        // is made visible even when no fragment was placed.
        Fragment singleFragment = null;
        if (CALL_LOG_FRAGMENT_TAG.equals(fragmentType)) {
            if (mICallLogDetailView instanceof Fragment) {
                singleFragment = (Fragment) mICallLogDetailView;
            }
        } else {
            if (mIContactDetailView instanceof Fragment) {
                singleFragment = (Fragment) mIContactDetailView;
            }
        }
        if (null != singleFragment) {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            setFragmentArguments(mContext, singleFragment);
            fragmentTransaction.replace(R.id.call_log_detail_container, singleFragment, fragmentType);
            fragmentTransaction.commitAllowingStateLoss();
        }
        mSingleViewContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the margins for the largest display class, with tablet values for the header and photo
     * tops, and limits the name to one line. It only changes the captured params;
     * resetHeaderContainerHeight applies them.
     */
    private void adjustMarginForExtraHugeDisplay() {
        if (Constants.IS_TABLET) {
            mHeaderContentLayoutParams
                    .setMargins(0, (int) getResources().getDimension(
                            R.dimen.contact_detail_header_content_init_margin_top_extra_pad),
                            0, 0);
            mPhotoContainerLayoutParams.setMargins(0,
                    (int) getResources().getDimension(
                            R.dimen.contact_detail_photo_init_margin_top_extra_pad), 0,
                    0);
        } else {
            mHeaderContentLayoutParams.setMargins(0, (int) getResources().getDimension(
                    R.dimen.contact_detail_header_content_init_margin_top_extra), 0, 0);
            mPhotoContainerLayoutParams.setMargins(0,
                    (int) getResources().getDimension(R.dimen.contact_detail_photo_init_margin_top_extra), 0,
                    0);
        }
        mNameContainerLayoutParams
                .setMargins(0, (int) getResources().getDimension(
                        R.dimen.contact_detail_name_margin_top_extra), 0, 0);
        mFastActionContainerLayoutParams
                .setMargins(0, (int) getResources().getDimension(R.dimen.margin_m_extra), 0,
                        0);

        mNameTextView.setMaxLines(1);
    }
    public static CountDownTimer getTimer(ContactInfoFragment contactInfoFragment) {
        return contactInfoFragment.timer;
    }

    /**
     * Pages with mIsFromFa set leave by finishing the activity, overriding the exit transition and
     * opening the main contact tab; every other launch uses the base onBackPressed.
     */
    private void backPressed() {
        if (mIsFromFa) {
            HelpUtils.finishActivitySafely(getActivity());
            new AnimUtilReflection(mContext).overrideTransition(2);
            HelpUtils.goToMainContactTab(getActivity(),
                    AppConfig.getInstance().isSupportMessageFeature(),
                    AppConfig.getInstance().isSupportStoryFeature(),
                    IAppContract.TabsType.CONTACT.getIndex());
        } else {
            onBackPressed();
        }
    }

    /**
     * Uses the photo_uri extra directly when it is present. With no intent, or with that extra
     * empty, it loads the photo through syncUpdatedPhoto instead.
     */
    private void bindAccountPhoto() {
        Intent intent = getLocalIntent();
        if (intent == null) {
            syncUpdatedPhoto();
        } else if (TextUtils.isEmpty(IntentHelper.getStringExtra(intent, "photo_uri"))) {
            syncUpdatedPhoto();
        } else {
            mState.mPhotoUri = IntentHelper.getStringExtra(intent, "photo_uri");
        }
    }

    /**
     * Draws the generated default avatar and the matching header background. getIdentifier gives
     * the background key; when the third flag is set, mBackgroundIndex may use the account's last
     * three characters and the background becomes the one for the user. Example: account name
     * 1234567 with a false last flag gives the key 567.
     */
    private void bindDefaultPhoto(String displayName, String accountName,
            boolean isNoNameContact, boolean isBlackContact) {
        String defaultPhotoId = getIdentifier(accountName, isBlackContact);
        mBackgroundIndex = isNoNameContact ? getIdentifierForNoNameProfile(defaultPhotoId) : defaultPhotoId;
        LogUtils.info(TAG, "bindDefaultPhoto mBackgroundIndex:"
                + mBackgroundIndex + " identifier:" + defaultPhotoId);
        mHeaderContainer.setBackground(isNoNameContact ?
                BubblePhotoUtils.getInstance(mContext).getBigBgForMe() :
                BubblePhotoUtils.getInstance(mContext).getBigBg(defaultPhotoId));
        ContactPhotoManager.DefaultImageRequest imageRequest =
                new ContactPhotoManager.DefaultImageRequest(displayName, mBackgroundIndex,
                        2, true, true);
        final Drawable drawable = ContactPhotoManager.
                getDefaultAvatarDrawableForContact(getResources(), imageRequest);
        mBigPhoto.setImageDrawable(drawable);
        mBigPhoto.setVisibility(View.VISIBLE);
    }

    /**
     * Binds name first, then photo; a null contact leaves the header as it is.
     */
    private void bindExistHeaderView(final Contact contact) {
        Log.debug("ContactInfoFragment", "bindHeaderData");
        if (null == contact) {
            return;
        }
        bindNameData(contact);
        bindPhotoData(contact);
    }

    /**
     * Decodes the stored photo bytes off the main thread. onPostExecute passes the same bytes to
     * Glide for the round avatar and uses the decoded bitmap only to pick the header colour.
     * Nothing happens if the big photo view is gone by then.
     */
    private void bindExistPhoto(final Contact contactData) {
        if (contactData == null) {
            return;
        }
        // Decode the photo off the main thread, then show it and update the header background.
        AsyncTaskExecutors.createAsyncTaskExecutor().submit(null, new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                return BitmapFactory.decodeByteArray(contactData.mPhotoBinaryData, 0,
                        contactData.mPhotoBinaryData.length);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (mBigPhoto != null) {
                    applyAvatarImage(ContactInfoFragment.this, mBigPhoto, contactData.mPhotoBinaryData);
                    mBigPhoto.setVisibility(View.VISIBLE);
                    forwardSetPhotoBackground(ContactInfoFragment.this, true, bitmap, contactData.getUri());
                }

            }

        }, new Void[0]);
    }

    /**
     * Header binding entry point, reached through the LOAD_PHOTO message. Order: name and photo,
     * photo click, stranger views, discovery visibility and data, then the story ring, which is
     * skipped once the activity is gone. The ring uses the contact's account id, or for a stranger
     * without a contact the presenter's account id.
     */
    private void bindHeaderView(final Contact contact) {
        if (mState.isNoNameContact()) {
            bindNoNameHeaderView();
        } else {
            bindExistHeaderView(contact);
        }
        if (!HiCarUtils.isInHiCarScreen(getActivity())) {
            setPhotoViewClickListener();
        }
        updateStrangerViewVisibility();
        checkAndUpdateDiscoveryVisibility();
        updateDiscoveryData();
        if (getActivity() == null) {
            return;
        }

        if (contact != null) {
            updateStoryView(contact.getHwAccountId());
        } else if (MeetimeFeatureManager.isSupportMessageFeature() && isContactStranger()) {
            updateStoryView(mIContactInfoPresenter.getAccountId());
        }
    }

    /**
     * Fills the name area, limited to the content column width. Profile-card launches replace the
     * name with the stored nickname when one exists. It then passes the name to the call log and
     * to the collapsed title.
     */
    private void bindNameData(final Contact contact) {
        int portraitWidth = HwColumnSystemUtil.getContentTypeSuggestWidth(mContext);
        ContactDetailDisplayUtils.handleNameContainerText(mContext, contact,
                mIContactInfoPresenter.isBlackContact(), portraitWidth, getView(), false);

        String contactNickName = HiSharedPreferencesUtils.getMtNickName(mContext);
        if (mState.launchFromProfileCard() && !TextUtils.isEmpty(contactNickName)) {
            ContactDetailDisplayUtils.setNoNameContactDisplayNameInfo(mContext, mNameTextView,
                    contactNickName, portraitWidth);
        }
        mIContactInfoPresenter.setNameForCallLog();
        if (null != mScroller) {
            mScroller.setTitleName();
        }
    }


    /**
     * Shows the current-account line with its info icon and switch link. The layout listener waits
     * for a measured width before choosing the orientation; on the first such pass, and once per
     * instance because of flag, it starts the 3 s dismiss timer and schedules the bubble, then
     * removes itself.
     */
    private void bindNickNameForMultiAccount() {
        final TextView nickNameView = getView().findViewById(R.id.nick_name_view);
        final ImageView nickNameAttention = getView().findViewById(R.id.nick_name_attention);
        mNickNameContainer.setVisibility(View.VISIBLE);
        nickNameAttention.setVisibility(View.VISIBLE);
        nickNameView.setVisibility(View.VISIBLE);
        final TextView changeAccount = getView().findViewById(R.id.change_account);
        changeAccount.setVisibility(View.VISIBLE);
        nickNameView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (nickNameView.getWidth() > 0) {
                    setNickNameContainerOrientation(nickNameView, changeAccount);
                    if (!ContactInfoFragment.getSwitchAccountBubblePopupWindow(ContactInfoFragment.this).isShowing()
                            && !ContactInfoFragment.getFlag(ContactInfoFragment.this)) {
                        ContactInfoFragment.getTimer(ContactInfoFragment.this).start();
                        ContactInfoFragment.forwardShowSwitchAccountPopupWindow(ContactInfoFragment.this, nickNameAttention);
                        ContactInfoFragment.setFlag(ContactInfoFragment.this, true);
                    }
                    nickNameView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        String nickName = mIContactInfoPresenter.getMeetimeNickName();
        // With no nickname, the first number, formatted, takes its place. Example: an empty
        // nickname with numbers [A, B] shows A formatted.
        boolean shouldShowPhoneNumber = TextUtils.isEmpty(nickName) && mIContactInfoPresenter.getMeetimePhoneNumbers().size() > 0;
        if (shouldShowPhoneNumber) {
            nickName = HiCallOverSeaHelper.getShowFormatNumber(mContext, mIContactInfoPresenter.getMeetimePhoneNumbers().get(0));
        }
        String nickNameMirror = CommonUtilMethods.getFormatStringForMirror(nickName);
        String nickNameDes = String.format(Locale.ROOT, mContext.getApplicationContext()
                .getResources().getString(R.string.hicontact_detail_current_account), nickNameMirror);
        nickNameView.setText(nickNameDes);

        // The account count is captured here and sent with the analytics report when the switch
        // link is tapped.
        int accNum = mIContactInfoPresenter.getHiCallDataMap().keySet().size();
        changeAccount.setOnClickListener(v -> {
            onSwitchMeetimeAccountClick(accNum, v);
        });

        nickNameAttention.setOnClickListener(v -> {
            showSwitchAccountBubble(nickNameAttention, v);
        });
    }

    /**
     * Hides the whole nickname row when the mirrored nickname is empty; otherwise it shows only
     * the text, without the info icon or switch link. A bubble left from an earlier multi-account
     * binding is dismissed.
     */
    private void bindNickNameForSingleAccount(String singleAccountnickName) {
        if (!isFragmentValid()) {
            return;
        }
        final TextView nickNameView = getView().findViewById(R.id.nick_name_view);
        final ImageView nickNameAttention = getView().findViewById(R.id.nick_name_attention);
        final TextView changeAccount = getView().findViewById(R.id.change_account);
        String nickNameMirror = CommonUtilMethods.getFormatStringForMirror(singleAccountnickName);
        if (TextUtils.isEmpty(nickNameMirror)) {
            mNickNameContainer.setVisibility(View.GONE);
        } else {
            mNickNameContainer.setVisibility(View.VISIBLE);
            nickNameView.setVisibility(View.VISIBLE);
            nickNameAttention.setVisibility(View.GONE);
            changeAccount.setVisibility(View.GONE);
            String nickNameDes = String.format(Locale.ROOT, mContext.getApplicationContext()
                    .getResources().getString(R.string.hicontact_detail_nick_name), nickNameMirror);
            nickNameView.setText(nickNameDes);
        }

        if (mSwitchAccountBubblePopupWindow != null && mSwitchAccountBubblePopupWindow.isShowing()) {
            mSwitchAccountBubblePopupWindow.dismiss();
        }
    }

    /**
     * Also keeps the nickname for getNameForStrangerNumber and re-measures the header, because the
     * nickname row may just have appeared.
     */
    private void bindNickNameForStranger(String nickName) {
        bindNickNameForSingleAccount(nickName);
        mStrangerNickName = nickName;
        updateHeaderContainerViewHeight();
    }

    /**
     * Bind the data which contact has no name.
     */
    private void bindNoNameData() {
        // Unknown callers get a fixed label chosen by presentation: restricted gives the
        // private-number text, payphone the payphone text, anything else the unknown text. The
        // company line and the space under the name are then cleared. Other no-name pages take
        // their name from setCompanyView.
        final TextView companyTextView = getView().findViewById(R.id.company);
        final TextView titleTextView = getView().findViewById(R.id.profession);
        titleTextView.setVisibility(View.GONE);
        if (isUnknownNumberCall()) {
            int unknownNumberPresentation = mState.getUnknownNumberCallPresentation();
            String displayName;
            if (unknownNumberPresentation == TelecomManager.PRESENTATION_RESTRICTED) {
                displayName = getString(R.string.private_num);
            } else if (unknownNumberPresentation == TelecomManager.PRESENTATION_PAYPHONE) {
                displayName = getString(R.string.payphone);
            } else {
                displayName = getString(R.string.unknown);
            }
            int maxWH =
                    HwColumnSystemUtil.getContentTypeSuggestWidth(mContext);
            ContactDetailDisplayUtils
                    .setNoNameContactDisplayNameInfo(mContext, mNameTextView, displayName,
                            maxWH);
            if (companyTextView != null) {
                ContactDetailDisplayUtils.setDataOrHideIfNone("", companyTextView);
            }
            if (mNameMarginBottomBlankLayout != null) {
                mNameMarginBottomBlankLayout.setVisibility(View.GONE);
            }
        } else {
            Log.info("ContactInfoFragment", "default case");
            setCompanyView(companyTextView);
        }
    }

    /**
     *  no Name 的headerview
     */
    private void bindNoNameHeaderView() {
        // Only when isHiContact is false does this draw the default avatar keyed by the primary
        // number; otherwise the avatar is left to other paths such as syncUpdatedPhoto.
        if (!isHiContact()) {
            bindDefaultPhoto(null, mIContactInfoPresenter.getPrimaryNumber(), false, false);
        }
        bindNoNameData();
        MultiShrinkScroller scroller = this.mScroller;
        if (scroller != null) {
            scroller.setTitleName();
        }
    }

    /**
     * 绑定头像背景
     *
     * @param contact contact data
     */
    private void bindPhotoData(Contact contact) {
        // Handles both a stored photo and the default avatar, and makes the header container
        // visible before binding.
        if (contact == null) {
            Log.warn("ContactInfoFragment", "[bindPhotoData] contact data is null");
            return;
        }

        mHeaderContainer.setVisibility(View.VISIBLE);

        // With stored photo bytes, handlePhotoUri records the URI and reports whether it already
        // points at the full photo. After an edit (hasPhotoChange), a URI that is not the full
        // photo makes the presenter reload the lookup URI at once.
        if (contact.mPhotoBinaryData != null) {
            boolean hasBigPhoto = handlePhotoUri(contact.getPhotoUri());
            Log.info("ContactInfoFragment",
                    "hasPhotoChange = " + hasPhotoChange + "; hasBigPhoto = " + hasBigPhoto);
            if (hasPhotoChange) {
                // the big photo is already valid, so the photo is not loaded again
                if (hasBigPhoto) {
                    hasPhotoChange = false;
                } else {
                    mIContactInfoPresenter.loadUriDelay(contact.getLookupUri(), 0);
                }
            }
            if (mScroller != null) {
                mScroller.setExistBigPhoto(true);
            }
            bindExistPhoto(contact);
        } else {
            // With no photo, the default avatar is keyed by the contact id (0 for the user
            // profile) and is not cut, because the flag passed on is true. Example: id 1234 gives
            // the key 1234. A negative id returns without binding.
            long contactId = 0;
            if (!contact.isUserProfile()) {
                contactId = contact.getId();
            }
            if (contactId < 0) {
                return;
            }
            boolean showPush = true;
            String displayName = null;
            Intent intent = getLocalIntent();
            String number = null;
            // yellow page: the call log number is used as identifier
            if (contact.isYellowPage() && intent != null) {
                number = IntentHelper.getStringExtra(intent, "EXTRA_CALL_LOG_NUMBER");
            } else {
                number = null;
            }
            if (!TextUtils.isEmpty(number) && contact.isYellowPage()) {
                showPush = false;
            } else {
                number = String.valueOf(contactId);
            }
            if (isProfile()) {
                displayName = HiSharedPreferencesUtils.getMtNickName(mContext);
            } else {
                displayName = contact.getDisplayName();
            }
            bindDefaultPhoto(displayName, number, contact.isUserProfile(), showPush);
            mState.mPhotoUri = null;
        }
    }

    /**
     * When a photo URI is already known, for example from restored state, this starts
     * LoadPhotoAsyncTask. A non-zero stored contact colour is painted as a placeholder meanwhile.
     */
    private void bindPhotoViewCaching() {
        if (mState.mPhotoUri != null) {
            AsyncTaskExecutors.createAsyncTaskExecutor().submit(null,
                    new LoadPhotoAsyncTask(this), new Void[0]);
        }
        if (mState.mContactsColor != 0) {
            mBigPhoto.setImageDrawable(new ColorDrawable(mState.mContactsColor));
        }
    }

    private void bindStrangerNameAndPhoto() {
        bindNoNameData();
        bindAccountPhoto();
    }

    public static void setFlag(ContactInfoFragment contactInfoFragment, boolean flag) {
        contactInfoFragment.flag = flag;
    }

    /**
     * Counts one display and persists it with apply(), so the limit of 3 holds across restarts of
     * the page.
     */
    private void calBubblePopUpWindowTimes() {
        mShowNickNameTimes++;
        if (mSharedPreferences != null) {
            mSharedPreferences.edit().putInt("key_switch_account_popup_show_times", mShowNickNameTimes).apply();
        }
    }


    /**
     * 删除HeaderView中新版本Heard部分的View，重新绘制
     */
    private void changeCallLogHeaderView() {
        // Rebuilds the call log header after a contact was created or merged; the contact info
        // header is added back only when the state says call-log contact info exists.
        mICallLogDetailView = (CallLogDetailFragment) getChildFragmentManager()
                .findFragmentByTag("Call_log_fragment_tag");
        if (mICallLogDetailView != null) {
            mICallLogDetailView.removeAllHeaderView();
            boolean isShowCallLogInfos = mState.hasCalllogConInfo();
            if (isShowCallLogInfos) {
                mICallLogDetailView.addCallLogHeaderView();
            }
        }
    }
    /**
     * To clear the action if the view is returning from edit view.
     */
    private void clearDialAction() {
        // Changes the action on the activity's own intent, so later reads of that intent see MAIN
        // instead of DIAL.
        Intent intent = null;
        Activity activity = getActivity();
        if (activity != null) {
            intent = activity.getIntent();
        }
        if (intent != null && Intent.ACTION_DIAL.equals(intent.getAction())) {
            intent.setAction(Intent.ACTION_MAIN);
        }
    }

    /**
     * Nulled after dismissal so getRingBubblePopupWindow does not return a closed window.
     */
    private void closeRingBubblePopUpWindow() {
        if (mRingBubblePopUpWindow != null) {
            mRingBubblePopUpWindow.dismiss();
            mRingBubblePopUpWindow = null;
        }
    }

    private void closeStrangerSaveDialog() {
        if (mStrangerSaveDialog != null && mStrangerSaveDialog.isShowing()) {
            mStrangerSaveDialog.dismiss();
        }
    }

    /**
     * Dismisses without nulling; the window is reused by later automatic or manual displays.
     */
    private void closeSwitchAccountWindow() {
        if (mSwitchAccountBubblePopupWindow != null) {
            mSwitchAccountBubblePopupWindow.dismiss();
        }
    }

    public static void setBackgroundIndex(ContactInfoFragment contactInfoFragment, String backgroundIndex) {
        contactInfoFragment.mBackgroundIndex = backgroundIndex;
    }

    private void dismissMenu() {
        if (mPopupMenu != null) {
            mPopupMenu.dismiss();
        }
    }

    public static void setSwitchAccountBubblePopupWindowDismiss(ContactInfoFragment contactInfoFragment,
            boolean isDismiss) {
        contactInfoFragment.mIsSwitchAccountBubblePopupWindowDismiss = isDismiss;
    }

    public static void setRingBubblePopUpWindow(ContactInfoFragment contactInfoFragment,
            BubblePopupWindow ringBubblePopUpWindow) {
        contactInfoFragment.mRingBubblePopUpWindow = ringBubblePopUpWindow;
    }

    public static void bindHeaderViewFor(ContactInfoFragment contactInfoFragment, Contact contact) {
        contactInfoFragment.bindHeaderView(contact);
    }

    /**
     * get discovery bundle
     *
     * @return bundle
     */
    private Bundle getBundleForDiscovery() {
        // Gathers what the discovery entrance needs and returns null without a presenter. The name
        // comes from the presenter for no-name contacts, from the intent for chat strangers, and
        // from the name view otherwise. For chat strangers, is_stranger_from_request is true
        // unless the page is a profile opened from chat.
        if (mIContactInfoPresenter == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString("account_id", mIContactInfoPresenter.getAccountId());
        String displayName;
        if (isStrangerContact()) {
            displayName = mIContactInfoPresenter.getDisplayNameForNoName();
        } else if (isStrangerContactFromChat()) {
            displayName = getNameForGroupContact();
            bundle.putBoolean("is_stranger_from_request", !isStrangerProfileFromChat());
        } else {
            displayName = mNameTextView.getText().toString();
        }
        bundle.putString("contact_display_name", displayName);

        // background color bundle
        bundle.putString("background_index", mBackgroundIndex);
        bundle.putBoolean("is_avatar_from_cloud", isFromCloud);
        bundle.putBoolean("is_has_big_photo", isHasBigPhoto);
        bundle.putBoolean("is_name_contact", mState.isNoNameContact());
        bundle.putInt("background_color", backgroundColor);

        // profile bundle
        bundle.putBoolean("is_profile", isProfileBundle);
        bundle.putBoolean("is_normal_contact", false);
        bundle.putBoolean("is_black", mIContactInfoPresenter.isBlackContact());
        bundle.putBoolean("has_profile", mHasProfile);
        return bundle;
    }

    /**
     * Returns an empty string without an intent, otherwise the group_name extra as read; an empty
     * value is only logged.
     */
    private String getGroupName() {
        Intent intent = getLocalIntent();
        if (intent == null) {
            return "";
        }
        String nameString = IntentHelper.getStringExtra(intent, "group_name");
        if (TextUtils.isEmpty(nameString)) {
            Log.info("ContactInfoFragment", "Group name is empty");
        }
        return nameString;
    }

    /**
     * Keeps the last three characters of the id when the flag is false and the id is longer than
     * three; a shorter id is returned as is, and null gives null. Example: 1234567 with false
     * gives 567; 123 gives 123; 1234567 with true gives 1234567.
     */
    private String getIdentifier(String accountId, boolean isProfile) {
        if (accountId == null) {
            return null;
        }
        if (!isProfile) {
            int length = accountId.length();
            if (length > 3) {
                try {
                    accountId = accountId.substring(length - 2 - 1);
                } catch (IndexOutOfBoundsException e) {
                    Log.error("ContactInfoFragment", "[bindDefaultPhoto] unknown contact gets error.");
                }
            }
        }
        return accountId;
    }
    /**
     * Only for a profile opened from chat: it returns the last three characters of the presenter's
     * account id. Example: acc98765 gives 765. An empty account id, a substring failure or any
     * other page returns str unchanged.
     */
    private String getIdentifierForNoNameProfile(String str) {
        if (isStrangerProfileFromChat()) {
            String id = mIContactInfoPresenter.getAccountId();
            if (TextUtils.isEmpty(id)) {
                return str;
            }
            int length = id.length();
            if (length > 3) {
                try {
                    id = id.substring(length - 3);
                } catch (IndexOutOfBoundsException e) {
                    Log.error("ContactInfoFragment", "Error while getting identifier for profile");
                    return str;
                }
            }
            return id;
        } else {
            return str;
        }
    }

    /**
     * In split screen mode the intent is built from the fragment arguments.
     *
     * @return Intent or null
     */
    private Intent getLocalIntent() {
        Intent localIntent = getIntent();
        // When split screen is needed and arguments exist, every call builds a fresh ACTION_VIEW
        // intent from the arguments, so extras put on the result are lost by the next call.
        // Otherwise the intent from getIntent is returned, and changes to it persist.
        if (DisplayShareUtils.isNeedSplitScreen(mContext)) {
            if (getArguments() == null) {
                return localIntent;
            } else {
                Bundle bundle = getArguments();
                String listToDetailUri = bundle.getString("EXTRA_LIST_TO_DETAIL_URI");
                localIntent = new Intent();
                localIntent.setAction(Intent.ACTION_VIEW);
                if (listToDetailUri != null) {
                    localIntent.setData(Uri.parse(listToDetailUri));
                }
                localIntent.putExtras(bundle);
            }
        }
        return localIntent;
    }

    /**
     * Reads contact_display_name from the local intent, or returns an empty string without one; an
     * empty value is only logged.
     */
    private String getNameForGroupContact() {
        Intent intent = getLocalIntent();
        if (intent == null) {
            return "";
        }
        String nameString = IntentHelper.getStringExtra(intent, "contact_display_name");
        if (TextUtils.isEmpty(nameString)) {
            Log.debug("ContactInfoFragment", "Group contact name is empty");
        }
        return nameString;
    }

    /**
     * Get the name for stranger call in NoName page
     * Now together with unknown number mark.
     *
     * @return The name
     */
    private String getNameForStrangerNumber() {
        // Name order: w3 mark info, then the emergency label when emergency display is on and the
        // number is an emergency number, then the loaded nickname, then any mark info, then empty.
        // Example: mark_type w3 with mark info X returns X even when a nickname was loaded.
        Context context = mContext;
        Intent intent = getLocalIntent();
        if (context == null || intent == null) {
            Log.info("ContactInfoFragment", "Context or intent is not valid");
            return "";
        }
        String nameString;
        String markType = IntentHelper.getStringExtra(intent, "mark_type");
        String phoneNumber = IntentHelper.getStringExtra(intent, "EXTRA_CALL_LOG_NUMBER");
        String markInfo = IntentHelper.getStringExtra(intent, "EXTRA_CALL_LOG_ORIGIN_MARK_INFO");
        if (TextUtils.equals(markType, "w3") && !TextUtils.isEmpty(markInfo)) {
            nameString = markInfo;
        } else if (ContactsUtils.displayEmergencyNumber(context)
                && CommonUtilMethods.isEmergencyNumber(phoneNumber, SimFactoryManager.isDualSim())) {
            nameString = context.getResources().getString(R.string.emergency_number);
        } else if (!TextUtils.isEmpty(mStrangerNickName)) {
            nameString = mStrangerNickName;
        } else if (!TextUtils.isEmpty(markInfo)) {
            nameString = markInfo;
        } else {
            Log.info("ContactInfoFragment", "Name is empty");
            nameString = "";
        }
        return nameString;
    }

    public static String getIdentifierFor(ContactInfoFragment contactInfoFragment, String accountId,
            boolean isProfile) {
        return contactInfoFragment.getIdentifier(accountId, isProfile);
    }

    /**
     * Picks the save flow. Group strangers, and request strangers with apply type 2, send a group
     * request; request strangers with type 1 open the inbox flow. All others, including a request
     * stranger still at type 0, use the normal-contact flow. It first stops if the activity is
     * inactive or the contact cannot be saved.
     */
    private void handleAddButtonClick() {
        if (!ActivityHelper.isActivityActive(getActivity())) {
            return;
        }
        if (handleUnableSaveContact()) {
            return;
        }
        if (mState.isStrangerFromGroup()
                || (mState.isStrangerFromRequest() && mApplyType == 2)) {
            strangeGroupSendRequest();
        } else if (mState.isStrangerFromRequest() && mApplyType == 1) {
            strangeGroupInBoxIntent();
        } else {
            normalContactIntent();
        }
    }

    /**
     * Shows the contact story tip bubble over the photo once.
     */
    private void handleContactDetailStoryTip() {
        // The listener checks the shown flag again because layout can come later than this call;
        // it removes itself after its first pass either way.
        if (!ContactStoryUtils.isContactDetailStoryTipShown(getContext()) && isFragmentValid()) {
            mPhotoContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (!ContactStoryUtils.isContactDetailStoryTipShown(getContext())) {
                        ContactInfoFragment.setRingBubblePopUpWindow(ContactInfoFragment.this,
                                new BubblePopupWindow(getContext()));
                        ContactInfoFragment.getRingBubblePopupWindow(ContactInfoFragment.this)
                                .showBySelfAdaption(ContactInfoFragment.getPhotoContainer(ContactInfoFragment.this),
                                Gravity.TOP, R.string.guide_tips_contact_story, false);
                        ContactStoryUtils.markContactDetailStoryTip(getContext());
                    }
                    ContactInfoFragment.getPhotoContainer(ContactInfoFragment.this).getViewTreeObserver()
                            .removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    /**
     * Chooses margins by display size class, testing the largest class first so a huge display
     * never takes the large branch. The default branch allows two name lines; the others allow
     * one.
     */
    private void handleLayoutParamsInMagicWindow() {
        if (CommonUtilMethods.isExtraHugeDisplay()) {
            adjustMarginForExtraHugeDisplay();
        } else if (CommonUtilMethods.isHugeOrMoreDisplay()) {
            mHeaderContentLayoutParams.setMargins(0, (int) getResources()
                    .getDimension(R.dimen.contact_detail_header_content_init_margin_top_huge), 0, 0);
            mPhotoContainerLayoutParams.setMargins(0, (int) getResources()
                    .getDimension(R.dimen.contact_detail_photo_init_margin_top_huge), 0, 0);
            mNameContainerLayoutParams.setMargins(0, (int) getResources()
                    .getDimension(R.dimen.contact_detail_name_margin_top_huge), 0, 0);
            mFastActionContainerLayoutParams.setMargins(0,
                    (int) getResources().getDimension(R.dimen.margin_m_huge), 0, 0);
            mNameTextView.setMaxLines(1);
        } else if (CommonUtilMethods.isLargeOrMoreDisplay()) {
            mHeaderContentLayoutParams.setMargins(0, (int) getResources()
                    .getDimension(R.dimen.contact_detail_header_content_init_margin_top_large), 0, 0);
            mPhotoContainerLayoutParams.setMargins(0, (int) getResources()
                    .getDimension(R.dimen.contact_detail_photo_init_margin_top_large), 0, 0);
            mNameContainerLayoutParams.setMargins(0, (int) getResources()
                    .getDimension(R.dimen.contact_detail_name_margin_top_large), 0, 0);
            mFastActionContainerLayoutParams.setMargins(0,
                    (int) getResources().getDimension(R.dimen.margin_m_large), 0, 0);
            mNameTextView.setMaxLines(1);
        } else {
            mHeaderContentLayoutParams.setMargins(0,
                    (int) getResources().getDimension(R.dimen.contact_detail_header_content_init_margin_top), 0, 0);
            mPhotoContainerLayoutParams.setMargins(0,
                    (int) getResources().getDimension(R.dimen.contact_detail_photo_init_margin_top), 0, 0);
            mNameContainerLayoutParams.setMargins(0,
                    (int) getResources().getDimension(R.dimen.contact_detail_name_margin_top), 0, 0);
            mFastActionContainerLayoutParams.setMargins(0,
                    (int) getResources().getDimension(R.dimen.margin_m), 0, 0);
                mNameTextView.setMaxLines(2);
        }
    }

    /**
     * Stores a non-null URI in mState and returns true when its last path segment is not photo.
     * Example: a URI ending in /contacts/5/photo gives false, one ending in
     * /contacts/5/display_photo gives true. A null URI gives false and leaves state unchanged.
     */
    private boolean handlePhotoUri(String photoUri) {
        if (photoUri != null) {
            Uri uri = Uri.parse(photoUri);
            if (uri != null) {
                boolean isFromLasrPath = !"photo"
                        .equals(uri.getLastPathSegment());
                mState.mPhotoUri = photoUri;
                return isFromLasrPath;
            }
        }
        return false;
   }

    /**
     * Asks the story service once per instance for the account's stories, with fixed device and
     * response types; the result goes to the presenter's StrangerStoryResponseCallback for this
     * account.
     */
    private void handleStorySync(String accountId) {
        if (isContactStorySyncTriggered) {
            return;
        }

        isContactStorySyncTriggered = true;

        ViewStoryByAccountIdEntity viewStoryEntity = new ViewStoryByAccountIdEntity();
        viewStoryEntity.setQueryAccountId(accountId);
        viewStoryEntity.setDeviceType(2);
        viewStoryEntity.setResponseType(1);

        HwStoryManager.viewStoryByAccountId(viewStoryEntity,
                new ContactInfoPresenter.StrangerStoryResponseCallback(this, accountId));
    }

    /**
     * Only for group or request strangers: a friend contact without a primary number cannot be
     * saved, so an earlier dialog is closed and the explanation shown, and true stops the add
     * flow.
     */
    private boolean handleUnableSaveContact() {
        if (!(mState.isStrangerFromGroup() || mState.isStrangerFromRequest())) {
            return false;
        }

        boolean isFriendContact = mIContactInfoPresenter.isFriendContact();
        if (isFriendContact && TextUtils.isEmpty(mIContactInfoPresenter.getPrimaryNumber())) {
            closeStrangerSaveDialog();
            showUnableToSaveDialog();
            return true;
        }

        return false;
    }

    /**
     * Builds extras for the stranger settings screen after a group apply; the phone number is
     * added only for a friend contact. startIntent then adds account and source extras and
     * launches with request 200.
     */
    private void handlerStrangeGroupIntent(String applyId) {
        Intent intent = new Intent();
        intent.putExtra("is_normal_contact", false);

        intent.putExtra("is_friend_contact", mIContactInfoPresenter.isFriendContact());
        if (mIContactInfoPresenter.isFriendContact()) {
            intent.putExtra("phone_number", mIContactInfoPresenter.getPrimaryNumber());
        }

        intent.putExtra("from_recommendation",
                isStrangerFromRecommendation());
        intent.putExtra("contact_display_name", getNameForGroupContact());
        intent.putExtra("group_name", getGroupName());
        intent.putExtra("where_is_from", 2);
        intent.putExtra("apply_id", applyId);
        intent.putExtra("nick_name_in_group",
                IntentHelper.getStringExtra(getLocalIntent(), "nick_name_in_group"));

        HiAnalyticsHelper.sendReport(6033,
                MapHelper.getValue(6033),
                2);
        startIntent(intent);
    }

    /**
     * On the first denied entry it opens the request-permission screen for the whole list and
     * returns false; it returns true only when every entry is granted. grantResult must be at
     * least as long as permissions.
     */
    private boolean hasPermission(String[] permissions, int[] grantResult) {
        for (int i = 0; i < permissions.length; i++) {
            if (grantResult[i] != PackageManager.PERMISSION_GRANTED) {
                Intent requestIntent = RequestPermissionsActivityBase
                        .createRequestPermissionIntent(permissions, getContext().getPackageName());
                ActivityStartHelper.startActivity(getContext(), requestIntent,
                        "ContactInfoFragment#hasPermission ActivityNotFoundException");
                return false;
            }
        }
        return true;
    }

    /**
     * ContactDetailLayoutCache also takes isHideBackIcon, so onCreateView must set that flag
     * before calling this.
     */
    private View inflateView() {
        int layoutId = !HiCarUtils.isInHiCarScreen(getActivity())
                ? R.layout.contact_detail_anim
                : R.layout.hicar_contact_detail_anim;
        return ContactDetailLayoutCache.getCachedDetailsView(mContext, layoutId, isHideBackIcon);
    }

    /**
     * Makes the inner image, not the action view, focusable for key navigation. It draws a round
     * focus outline with a radius of half the image width, for example 96 px gives 48, sets the
     * four focus neighbours, and turns DPAD-center presses on the image into clicks on the action
     * view. Clipping is turned off so the outline is not cut.
     */
    private void initActionViewForHiCar(ContactDetailFastActionView actionView,
                                        int upViewId, int downViewId, int leftViewId, int rightViewId) {
        if (actionView == null) {
            return;
        }

        actionView.setFocusableInTouchMode(false);
        actionView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        actionView.setBackgroundColor(mContext.getColor(R.color.emui_transparent));
        actionView.setClipToPadding(false);
        actionView.setClipChildren(false);

        ImageView actionImg = actionView.findViewById(R.id.action_img);
        if (actionImg != null) {
            actionImg.setFocusable(true);
            actionImg.setFocusableInTouchMode(false);
            actionImg.setBackgroundResource(R.drawable.hicar_contact_detail_action_icon_selector);
            ViewGroup.LayoutParams layoutParams = actionImg.getLayoutParams();
            HwOutlineDrawable drawable = new HwFocusedOutlineDrawable(mContext, null, actionImg, actionImg, true);
            drawable.setOutlineRadius(layoutParams.width / 2.0f);
            drawable.setOutlineColor(mContext.getColor(R.color.hicar_focus_stroke_color));
            actionImg.setForeground(drawable);
            actionImg.setNextFocusUpId(upViewId);
            actionImg.setNextFocusDownId(downViewId);
            actionImg.setNextFocusLeftId(leftViewId);
            actionImg.setNextFocusRightId(rightViewId);
            actionImg.setOnKeyListener((v, keyCode, event) -> performClickOnDpadCenter(actionView, v, keyCode, event));
        }

        ViewGroup actionLayout = actionView.findViewById(R.id.action_layout);
        if (actionLayout != null) {
            actionLayout.setClipToPadding(false);
            actionLayout.setClipChildren(false);
        }
    }

    /**
     * Video sits left of voice: video's right neighbour is the voice action and voice's left
     * neighbour is video. Both go up to the back container and down to the detail list.
     */
    private void initActionViewsForHiCar() {
        initActionViewForHiCar(
                mContactDetailVideoView,
                R.id.backImg_container, R.id.detail_list, R.id.backImg_container, R.id.voice_action_layout);
        initActionViewForHiCar(
                mContactDetailVoiceView,
                R.id.backImg_container, R.id.detail_list, R.id.video_action_layout, R.id.detail_list);
    }

    /**
     * Only on tablets in landscape: pushes the content down by the status bar height plus the
     * minimum split header height.
     */
    private void initContactDetailLayoutMargin() {
        boolean needSetMargin = Constants.IS_TABLET && mIsLandscape;
        if (needSetMargin) {
            FrameLayout frameLayout = getView().findViewById(R.id.detail_content_container);
            ViewGroup.LayoutParams vgParams = frameLayout.getLayoutParams();
            if (vgParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) vgParams;
                int statusHeight = CommonNotchMethods.getStatusBarHeight(mContext);
                mp.setMargins(0, statusHeight + getResources()
                        .getDimensionPixelSize(R.dimen.detail_header_min_split_height), 0, 0);
                frameLayout.setLayoutParams(mp);
            }
        }
    }

    /**
     * Tints the list background with the theme background colour, except under an online theme,
     * where the drawable keeps its own colours.
     */
    private void initContactDetailListBackground() {
        View view = getView().findViewById(R.id.detail_content_container);
        if (view != null) {
            Drawable background = getResources().getDrawable(
                    R.drawable.contact_detail_list_background, mContext.getTheme());
            if (background != null && !CommonUtilMethods.isOnlineTheme(getResources())) {
                background.setTint(getResources().getColor(R.color.emui_color_bg, mContext.getTheme()));
            }
            view.setBackground(background);
        }
    }

    /**
     * Finds the header views, then applies margins and header height, stranger views, the first
     * header background (with no bitmap), the cached photo, the name width and the dark-theme
     * background. setPhotoBackground needs the intent, and for no-name contacts the presenter.
     */
    private void initContainer() {
        mContainer = (ViewGroup) getView().findViewById(R.id.container);
        mToolbarLayout = (RelativeLayout) getView().findViewById(R.id.topbar);
        mSingleViewContainer = getView().findViewById(R.id.call_log_detail_container);
        mStoryRing = getView().findViewById(R.id.contact_story_boarder_imageview);
        mBigPhoto = getView().findViewById(R.id.big_photo);
        mHeaderContainer = getView().findViewById(R.id.detail_header_container);
        mNameContainer = getView().findViewById(R.id.name_container);
        mNickNameContainer = (LinearLayout) getView().findViewById(R.id.nick_name_container);

        mNameTextView = (TextView) getView().findViewById(R.id.name);
        mNameMarginBottomBlankLayout = getView().findViewById(R.id.blank_name_margin);
        mContactWithContainerDivider = getView().findViewById(R.id.contact_with_container_divider);

        mHeaderContent = mHeaderContainer.findViewById(R.id.header_content_container);
        mPhotoContainer = mHeaderContainer.findViewById(R.id.photo_container);
        mFastActionContainer = mHeaderContainer.findViewById(R.id.fast_action_container);
        mHeaderBackground = mHeaderContainer.findViewById(R.id.background);
        resetHeaderContainerHeight();
        initStrangerContactViews();
        setPhotoBackground(false, null, null);
        bindPhotoViewCaching();
        setNameContainerWidth();
        initHeaderBackground();
    }

    /**
     * Adds the discovery entrance only when isHiContact is true, messaging and story features are
     * on and isInHiCarScreen is false, and only if none exists under its tag, so repeated calls do
     * not stack fragments. Otherwise the entrance is hidden. Side padding is applied after the
     * next layout pass via post.
     */
    private void initDiscoveryFragment() {
        if (isHiContact() && AppConfig.getInstance().isSupportMessageFeature()
            && !HiCarUtils.isInHiCarScreen(getActivity())
            && AppConfig.getInstance().isSupportStoryFeature()) {
            mDiscoveryEntranceView = getView().findViewById(R.id.fragment_discovery_entrance);
            updateDiscoveryEntranceVisibility(false);

            if (getChildFragmentManager().findFragmentByTag("DiscoveryEntranceFragment") == null) {
                ContactDiscoveryEntranceFragment discoveryFragment =
                        ContactDiscoveryEntranceFragment.newInstance(getBundleForDiscovery());
                setFragmentArguments(mContext, discoveryFragment);

                if (mDiscoveryEntranceView instanceof LinearLayout) {
                    ((LinearLayout) mDiscoveryEntranceView).removeAllViews();
                }

                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_discovery_entrance,
                        discoveryFragment, "DiscoveryEntranceFragment");
                transaction.commitAllowingStateLoss();

                mDiscoveryEntranceView.post(() -> setDiscoveryEntranceSafePadding());
            }
        } else {
            updateDiscoveryEntranceVisibility(true);
        }
    }

    /**
     * Finds the quick action views and the blank spacer that replaces them when they are hidden.
     */
    private void initFastActionView() {
        mHiCallFastActionView = getView().findViewById(R.id.fast_action_container);
        mContactDetailChatView = getView().findViewById(R.id.chat_action_layout);
        mContactDetailVideoView = getView().findViewById(R.id.video_action_layout);
        mContactDetailVoiceView = getView().findViewById(R.id.voice_action_layout);
        mContactDetailSettingView = getView().findViewById(R.id.setting_action_layout);
        mBlankLayout = getView().findViewById(R.id.blank_layout);

        initHiCallFastView();
    }

    /**
     * A deep dark theme gets an opaque header colour; other themes get fully transparent colour.
     */
    private void initHeaderBackground() {
        if (mHeaderBackground == null) {
            return;
        }
        if (DeepDarkUtil.isDeepDarkTheme()) {
            mHeaderBackground.setBackgroundColor(Objects.requireNonNull(getActivity())
                    .getColor(R.color.color_detail_header_bg));
        } else {
            mHeaderBackground.setBackgroundColor(0x00000000);
        }
    }

    /**
     * On top of NoDuplicateClickListener, video and voice drop taps that isFastClick reports
     * within 1000 ms. The video action passes true to startHiCall and the voice action passes
     * false.
     */
    private void initHiCallFastView() {
        if (mContactDetailChatView != null) {
            mContactDetailChatView.setImageSrc(R.drawable.ic_public_sms);
            mContactDetailChatView.setActionText(getString(R.string.contacts_detail_meetime_chat_action));
        }

        if (mContactDetailVideoView != null) {
            mContactDetailVideoView.setImageSrc(R.drawable.contacts_hicall_video);
            mContactDetailVideoView.setActionText(getString(R.string.contacts_detail_meetime_video_action));
            mContactDetailVideoView.setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onNormalClick(View view) {
                    if (AppUtils.isFastClick(1000)) {
                        return;
                    }
                    mIContactInfoPresenter.startHiCall(true);
                }

                @Override
                public void onDuplicateClick() {
                }
            });
        }

        if (mContactDetailVoiceView != null) {
            mContactDetailVoiceView.setImageSrc(R.drawable.contacts_hicall_voice);
            mContactDetailVoiceView.setActionText(getString(R.string.contacts_detail_meetime_voice_action));
            mContactDetailVoiceView.setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onNormalClick(View view) {
                    if (AppUtils.isFastClick(1000)) {
                        return;
                    }
                    mIContactInfoPresenter.startHiCall(false);
                }

                @Override
                public void onDuplicateClick() {
                }
            });
        }

        if (HiCarUtils.isInHiCarScreen(getActivity())) {
            initActionViewsForHiCar();
        }
    }

    /**
     * Each field is captured only when the view has margin params; otherwise the field keeps its
     * previous value, which may be null.
     */
    private void initLayoutParams() {
        ViewGroup.LayoutParams headerContentLayoutParams = mHeaderContent != null
                ? mHeaderContent.getLayoutParams() : null;
        if (headerContentLayoutParams instanceof ViewGroup.MarginLayoutParams) {
            mHeaderContentLayoutParams = (ViewGroup.MarginLayoutParams) headerContentLayoutParams;
        }

        ViewGroup.LayoutParams photoContainerLayoutParams = mPhotoContainer != null
                ? mPhotoContainer.getLayoutParams() : null;
        if (photoContainerLayoutParams instanceof ViewGroup.MarginLayoutParams) {
            mPhotoContainerLayoutParams = (ViewGroup.MarginLayoutParams) photoContainerLayoutParams;
        }

        ViewGroup.LayoutParams nameContainerLayoutParams = mNameContainer != null
                ? mNameContainer.getLayoutParams() : null;
        if (nameContainerLayoutParams instanceof ViewGroup.MarginLayoutParams) {
            mNameContainerLayoutParams = (ViewGroup.MarginLayoutParams) nameContainerLayoutParams;
        }

        ViewGroup.LayoutParams fastActionContainerLayoutParams = mFastActionContainer != null
                ? mFastActionContainer.getLayoutParams() : null;
        if (fastActionContainerLayoutParams instanceof ViewGroup.MarginLayoutParams) {
            mFastActionContainerLayoutParams = (ViewGroup.MarginLayoutParams) fastActionContainerLayoutParams;
        }
    }

    /**
     * Unknown callers keep the icon's space but hide it (INVISIBLE); profile and chat-stranger
     * pages remove it (GONE); isInHiCarScreen hides it. setMenuVisiableInWifiOnlyDevice may then
     * remove it when neither blacklist nor mark applies.
     */
    private void initMenuIcon() {
        mMenuIcon = (ImageView) getView().findViewById(R.id.btn_menu_icon);
        if (mMenuIcon == null) {
            return;
        }

        if (isUnknownNumberCall()) {
            mMenuIcon.setVisibility(View.INVISIBLE);
            return;
        }

        if (!HiCarUtils.isInHiCarScreen(getActivity())) {
            mMenuIcon.setVisibility((isProfile() || isStrangerContactFromChat()) ? View.GONE : View.VISIBLE);
        } else {
            mMenuIcon.setVisibility(View.INVISIBLE);
        }

        setMenuVisiableInWifiOnlyDevice();

        mMenuIcon.setOnClickListener(v -> onMenuIconClick(v));
    }

    public static String resolveIdentifierForNoNameProfile(ContactInfoFragment fragment, String phoneNum) {
        return fragment.getIdentifierForNoNameProfile(phoneNum);
    }

    /**
     * Binds the scrollbar view to the paging scroll container so it follows its scrolling.
     */
    private void initPagingScrollView() {
        HwScrollbarView scrollbar = getView().findViewById(R.id.scrollbar);
        mPagingScrollView = getView().findViewById(R.id.detail_content_container);
        HwScrollbarHelper.bindScrollView(mPagingScrollView, scrollbar);
    }

    /**
     * The user's own card shows settings, and chat when messaging is supported, in place of video
     * and voice.
     */
    private void initProfileCallFastView() {
        if (mContactDetailVideoView != null) {
            mContactDetailVideoView.setVisibility(View.GONE);
        }
        if (mContactDetailVoiceView != null) {
            mContactDetailVoiceView.setVisibility(View.GONE);
        }
        if (mContactDetailSettingView != null) {
            mContactDetailSettingView.setVisibility(View.VISIBLE);
        }
        if (mContactDetailChatView != null && AppConfig.getInstance().isSupportMessageFeature()) {
            mContactDetailChatView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates the QR dialog content whenever an activity exists, even when the header icon stays
     * hidden, so mQRCodeImage and mQRCodeNickname exist for later use. On unfolded screens the
     * icon's end margin becomes the theme's default end padding for either layout type.
     */
    private void initQrCodeIndicationer() {
        Log.info("ContactInfoFragment", "enter initQrCodeIndicationer");
        Activity activity = getActivity();
        if (activity == null) {
            Log.info("ContactInfoFragment", "init QR code indicationer error, activity is null");
            return;
        }
        if (activity.isInMultiWindowMode()) {
            mQRCodeDialog = activity.getLayoutInflater()
                    .inflate(R.layout.qrcode_dialog_multimode, mContainer, false);
        } else {
            mQRCodeDialog = activity.getLayoutInflater()
                    .inflate(R.layout.qrcode_dialog, mContainer, false);
        }
        mQRCodeImage = mQRCodeDialog.findViewById(R.id.two_dimensional_code);
        mQRCodeNickname = mQRCodeDialog.findViewById(R.id.qrcode_nickname_tv);
        mQrcodeIndication = getView().findViewById(R.id.btnQRcode);
        if (!mIsNeedShowCustomQrCode) {
            Log.info("ContactInfoFragment", "mQrcodeIndication is null");
            mQrcodeIndication.setVisibility(View.GONE);
            return;
        }

        mQrcodeIndication.setVisibility(View.VISIBLE);
        boolean isUnfolded = CommonUtilMethods.isUnfoldedState(getContext());
        if (isUnfolded && mQrcodeIndication != null) {
            if (mQrcodeIndication.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) mQrcodeIndication.getLayoutParams();
                layoutParams.setMarginEnd(ThemeUtils.getDimensionPixelOffset(mContext.getResources(),
                        mContext.getTheme(), Resource.Attr.DEFAULT_PADDING_END));
                mQrcodeIndication.setLayoutParams(layoutParams);
            } else if (mQrcodeIndication.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams itemLayoutParam = (LinearLayout.LayoutParams)
                        mQrcodeIndication.getLayoutParams();
                itemLayoutParam.setMarginEnd(
                        ThemeUtils.getDimensionPixelOffset(mContext.getResources(),
                                mContext.getTheme(), Resource.Attr.DEFAULT_PADDING_END));
                mQrcodeIndication.setLayoutParams(itemLayoutParam);
            } else {
                Log.info("ContactInfoFragment", "default case for QR code margin update");
            }
        }

        ViewUtil.setStateListIcon(getApplicationContext(), mQrcodeIndication, false);
        if (mQrcodeIndication != null) {
            mQrcodeIndication.setOnClickListener(view -> onQrCodeIndicationClick(view));
        }
    }

    /**
     * This method is to update Reply Request layout for Stranger Contact
     */
    private void initRequestMessageView() {
        // Only for request strangers with a reply layout; it wires the reply button to onClick and
        // sets up the message text.
        if (mReplyRequestLayout == null || !mState.isStrangerFromRequest()) {
            return;
        }

        TextView replyButton = mReplyRequestLayout.findViewById(R.id.reply_button);
        replyButton.setOnClickListener(this);
        mMsgTextView = mReplyRequestLayout.findViewById(R.id.reply_text);
        mMsgTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mMsgTextView.setOnTouchListener((view, event) -> consumeTouch(view, event));
        // Message 4 is GET_REPLY_MESSAGE, so the reply text is queried after the current
        // main-thread work finishes.
        mHandler.sendMessage(mHandler.obtainMessage(4));
        // Remove the notification of this request.
        String applyId = IntentHelper.getStringExtra(getLocalIntent(), "apply_id");
        HiContactObserverUtils.removeNotificationByApplyId(mContext, applyId);
    }

    /**
     * Runs only with the header animation feature. A view of the wrong type under this id finishes
     * the activity; otherwise the scroller gets this fragment, the screen height, its initial
     * values, the scroll listener and the title.
     */
    private void initScroller() {
        if (!EmuiFeatureManager.isDetailHeaderAnimationFeatureEnable(getContext())) {
            return;
        }
        try {
            mScroller = getView().findViewById(R.id.multiscroller);
        } catch (ClassCastException exception) {
            Log.error("ContactInfoFragment", "bad R.id.multiscroller", exception);
            if (isAdded()) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        }
        if (mScroller != null) {
            mScroller.setFragment(this);
            mScroller.setScreenHeight(CommonUtilMethods.getScreenHeight(getActivity()));
            mScroller.initValue();
            mScroller.initView();
            mScroller.setOnScrollStatusListener(mOnScrollStatusListener);
            mScroller.setTitleName();
        }
    }

    /**
     * Must run first in onCreate. It restores mState or creates a new one, detects a UI mode
     * change, blocks the automatic bubble after a restore, and wraps the context in the theme that
     * later code reads as mContext.
     */
    private void initStates(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restore the previous state
            mState = BundleHelper.getSafeParcelable(savedInstanceState, "share_state");
            final int uiModeBefore = CommonUtilMethods.getCurrentUiMode(getActivity());
            if (uiModeBefore != BundleHelper.getSafeInt(savedInstanceState, "ui_mode")) {
                mIsUiModeChange = true;
            }
            mIsNeedShowSwitchAccountBubblePopup = false;
        }

        if (mState == null) {
            mState = new ShareState();
        }

        // Wrap the context with the EMUI theme
        int style = getResources().getIdentifier(Constants.THEME_EMUI, null, null);
        mContext = new ContextThemeWrapper(getContext(), style);
        mIsLandscape = getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;

        mIsUnfoldedState = CommonUtilMethods.isUnfoldedState(mContext) ||
                DisplayShareUtils.isLandsFullExpandState(mContext);
    }

    /**
     * The add button gets a column-based minimum width and duplicate-click protection; the
     * blacklist link is made clickable but starts hidden. Chat strangers also bind name and photo
     * and set up the request message.
     */
    private void initStrangerContactViews() {
        if (!isAdded() || (getView() == null)) {
            Log.info("ContactInfoFragment", "fragment not added or rootView is null.");
            return;
        }
        mReplyRequestLayout = getView().findViewById(R.id.reply_container);
        mAddContactLayout = getView().findViewById(R.id.btn_add_contact_layout);
        mAddButton = getView().findViewById(R.id.btn_add_contact);
        if (mAddButton != null) {
            resetAddButtonMinWidth();
            mAddButton.setVisibility(View.VISIBLE);
            mAddButton.setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onNormalClick(View view) {
                    handleAddButtonClick();
                }
                @Override
                public void onDuplicateClick() {
                }
            });
        }
        TextView contactToBlackList = getView().findViewById(R.id.contact_blacklist);
        if (contactToBlackList != null) {
            contactToBlackList.setVisibility(View.GONE);
            contactToBlackList.setMovementMethod(LinkMovementMethod.getInstance());
            String text = getString(R.string.stranger_request_add_blacklist);
            CharSequence clickableText = makeTextClickable(text, view -> onBlacklistTextClick(view));
            contactToBlackList.setText(clickableText);
        }
        if (isStrangerContactFromChat()) {
            bindStrangerNameAndPhoto();
            initRequestMessageView();
        }
    }

    /**
     * Order matters: containers and margins first, then actions, menu and QR icon, then layout
     * margin, scroller, back view, list background and the scroll container.
     */
    private void initViews() {
        TraceLogUtils.beginTrace("ContactInfoFragment_initViews");
        showSystemActionbar();
        initContainer();
        initFastActionView();
        initMenuIcon();
        showQrCode();
        initQrCodeIndicationer();
        initContactDetailLayoutMargin();
        initScroller();
        initBackView();
        initContactDetailListBackground();
        initPagingScrollView();
        TraceLogUtils.endTrace("ContactInfoFragment_initViews");
    }

    /**
     * Unknown callers are excluded first, so they never count as strangers even when the state
     * says no-name.
     */
    private boolean isContactStranger() {
        if (isUnknownNumberCall()) {
            return false;
        }
        return mState.isNoNameContact() || mState.isStrangerFromGroup() || mState.isStrangerFromRequest();
    }

    /**
     * Combines the yellow-page contact type with the device type, call-log number and feature bits
     * from the intent.
     */
    private boolean isFromYellowPageMeetime() {
        Intent intent = getLocalIntent();
        int deviceType = IntentHelper.getIntExtra(intent, "EXTRA_DEVICE_TYPE", 0);
        String padNumber = IntentHelper.getStringExtra(intent, "EXTRA_CALL_LOG_NUMBER");
        long features = IntentHelper.getLongExtra(intent, "EXTRA_CALLS_TYPE_FEATURES", 0);
        boolean isYellowPage = mIContactInfoPresenter.getContactType() == IContactInfoPresenter.ContactType.YELLOW_PAGE;
        return YellowPageMeetimeUtil.isYellowPageMeetime(isYellowPage, deviceType, padNumber)
                || YellowPageMeetimeUtil.isYellowPageMeetimeCallLog(features, padNumber);
    }

    /**
     * False without a presenter, so it is safe to call before onCreate loads data.
     */
    private boolean isHiContact() {
        if (mIContactInfoPresenter == null) {
            return false;
        } else {
            return mIContactInfoPresenter.isHiContact();
        }
    }

    /**
     * True for profile-card launches or when the intent data is a profile URI.
     */
    private boolean isProfile() {
        Intent intent = getLocalIntent();
        Uri uri = intent != null ? intent.getData() : null;
        boolean isprofileUri = ProfileUtils.isProfileUri(uri);
        return mState.launchFromProfileCard() || isprofileUri;
    }

    // is contact opened from a chat page.
    private boolean isStrangerContactFromChat() {
        // entered from the request list or the recommendation list
        boolean fromRequestOrRecommendation = mState.isStrangerFromRequest() || isStrangerFromRecommendation();
        // or a group stranger, or a stranger's profile opened from chat.
        return mState.isStrangerFromGroup() || fromRequestOrRecommendation || isStrangerProfileFromChat();
    }

    /**
     * Reads from_recommendation from the local intent; false without an intent.
     */
    private boolean isStrangerFromRecommendation() {
        Intent intent = getLocalIntent();
        if (intent == null) {
            return false;
        }
        return IntentHelper.getBooleanExtra(intent, "from_recommendation", false);
    }

    /**
     * A profile page that the intent also marks is_stranger.
     */
    private boolean isStrangerProfileFromChat() {
        return isProfile() && IntentHelper.getBooleanExtra(getLocalIntent(), "is_stranger", false);
    }

    /**
     * False without a presenter; otherwise the presenter decides.
     */
    private boolean isSupportDiscovery() {
        if (mIContactInfoPresenter == null) {
            return false;
        } else {
            return mIContactInfoPresenter.isSupportDiscovery();
        }
    }

    public static void callHandlerStrangeGroupIntent(ContactInfoFragment fragment, String extra) {
        fragment.handlerStrangeGroupIntent(extra);
    }

    public static boolean callIsProfile(ContactInfoFragment fragment) {
        return fragment.isProfile();
    }

    public static boolean callIsStrangerContactFromChat(ContactInfoFragment fragment) {
        return fragment.isStrangerContactFromChat();
    }

    /**
     * Reports the account count, then lets the presenter handle the switch.
     */
    private void onSwitchMeetimeAccountClick(int reportValue, View view) {
        HiAnalyticsHelper.sendReport(6038, MapHelper.getValue(6038), reportValue);
        mIContactInfoPresenter.clickSwitchMeetimeAccount();
    }

    /**
     * Manual display from the info icon: shows the bubble without the count limit and cancels the
     * dismiss timer, so it stays until dismissed by other means.
     */
    private void showSwitchAccountBubble(ImageView anchor, View view) {
        mSwitchAccountBubblePopupWindow.showBySelfAdaption(anchor, 80,
                R.string.detail_multi_account_switch_info, !Constants.IS_TABLET);
        timer.cancel();
    }

    // Clicks the action view when the DPAD center key goes down.
    private static boolean performClickOnDpadCenter(ContactDetailFastActionView actionView, View view, int keyCode,
            KeyEvent event) {
        // Only the key-down of DPAD center clicks; other keys fall through unhandled.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            actionView.performClick();
            return true;
        }
        return false;
    }

    /**
     * DPAD-center key-down on the back view acts like a click on the back icon.
     */
    private boolean onBackViewKey(ImageView backView, View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
            onClick(backView);
            return true;
        }
        return false;
    }

    /**
     * Applies side-region padding to the discovery entrance after it has been laid out.
     */
    private void setDiscoveryEntranceSafePadding() {
        BaseWindow.Companion.setSideRegionSafePadding(mDiscoveryEntranceView);
    }

    /**
     * Returning false removes it after one run when it is used as an idle handler.
     */
    private boolean updateStrangerViewVisibilityOnIdle() {
        updateStrangerViewVisibility();
        return false;
    }

    /**
     * Clears the showing flag whenever the popup menu closes.
     */
    private void onPopupMenuDismiss(PopupMenu menu) {
        mIsPopupState = false;
    }

    /**
     * Works as a toggle. A tap while the menu is up dismisses it; otherwise the menu is prepared,
     * and prepareMoreMenuItems shows it once the presenter has parsed the status.
     */
    private void onMenuIconClick(View view) {
        if (mPopupMenu == null) {
            mPopupMenu = new PopupMenu(getActivity(), view);
            mPopupMenu.setOnMenuItemClickListener(this);
            mPopupMenu.getMenuInflater().inflate(R.menu.contact_detail_option, mPopupMenu.getMenu());
            mPopupMenu.setOnDismissListener(menu -> onPopupMenuDismiss(menu));
        }
        if (mIsPopupState) {
            mPopupMenu.dismiss();
            mIsPopupState = false;
        } else if (ActivityHelper.isActivityActive(getActivity())) {
            onPrepareMenu(mPopupMenu.getMenu());
        }
    }

    /**
     * Opens the QR dialog only while the fragment is attached, then sends the report.
     */
    private void onQrCodeIndicationClick(View view) {
        if (!isAdded()) {
            return;
        }
        showQrCodeDialog();
        HiAnalyticsHelper.report(6018);
    }

    // Consumes every touch so the reply text only reacts to its links.
    private static boolean consumeTouch(View view, MotionEvent event) {
        return true;
    }

    /**
     * The blacklist link blocks the request through the presenter.
     */
    private void onBlacklistTextClick(View view) {
        mIContactInfoPresenter.blockReplyRequest();
    }

    private void onStrangerNickNameLoaded(String nickName) {
        bindNickNameForStranger(nickName);
    }

    /**
     * The first string is dropped; the fourth becomes the photo URI for setPhotoFromCloud.
     */
    private void onStrangerPhotoLoaded(String cloudInfo, String cloudExtra, String ignored, String photoUri) {
        setPhotoFromCloud(photoUri, cloudInfo, cloudExtra, false);
    }

    private void onSelfPhotoLoaded(String cloudInfo, String cloudExtra, String photoUri) {
        setPhotoFromCloud(photoUri, cloudInfo, cloudExtra, true);
    }

    /**
     * Debounces repository change notifications: a reply refresh (message 4) is queued 1000 ms out
     * only when none is pending, so a burst of changes causes one query.
     */
    private void scheduleReplyViewUpdate() {
        if (!mHandler.hasMessages(4)) {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(4), 1000L);
        }
    }

    /**
     * Runs when an approved-contact save completes. With an apply_id in the intent, a match
     * finishes the page at once; an empty incoming id is ignored.
     */
    private void onApplyAccepted(String acceptedApplyId) {
        if (TextUtils.isEmpty(acceptedApplyId)) {
            return;
        }
        String intentApplyId = IntentHelper.getStringExtra(getLocalIntent(), "apply_id");
        if (!TextUtils.isEmpty(intentApplyId)) {
            if (acceptedApplyId.equals(intentApplyId)) {
                strangeHasBeenAccepted();
            }
            return;
        }
        // No apply id in the intent: rebuild it from the account id.
        String hmsInfo = SharedPreferencesUtils.getHmsInfo(mContext);
        // Without an intent apply_id, the id is rebuilt from account_id and stored info, and a
        // match posts message 6 (STRANGER_HAS_BEEN_ACCEPTED) so the page finishes on the main
        // thread.
        String applyId = ApplyIdGenerator.getApplyId(IntentHelper.getStringExtra(getLocalIntent(), "account_id"),
                hmsInfo);
        if (!TextUtils.isEmpty(applyId) && acceptedApplyId.equals(applyId)) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(6);
            }
        }
    }

    private static Boolean isMainMenuActivity(FragmentActivity activity) {
        return CommonUtils.isMainMenuActivity(activity);
    }

    /**
     * Created from a posted runnable in onCreate; mOnDismissListener is attached at once.
     */
    private void initSwitchAccountBubblePopupWindow() {
        mSwitchAccountBubblePopupWindow = new BubblePopupWindow(getActivity());
        mSwitchAccountBubblePopupWindow.setOnDismissListener(mOnDismissListener);
    }

    /**
     * Registers a preference-change listener that onDestroy removes.
     */
    private void initContactWithItemViewContainer() {
        mContactWithItemViewContainer = new ContactWithItemViewContainer(this);
        mContactWithItemViewContainer.registerSpChangeListener(mContext);
    }

    /**
     * Returning false makes the idle handler run once.
     */
    private boolean initContactWithLayoutOnIdle(View view) {
        mContactWithItemViewContainer.initContactWithLayout(view, mIContactInfoPresenter, getActivity(), this);
        return false;
    }

    /**
     * Blacklist rules, applied in order with later ones winning: visible with the feature, owner
     * user and a number, titled by block state; group or request strangers always see it, enabled
     * only with a primary number; profile cards hide it; unknown no-name callers see it disabled.
     * The menu is shown here, once the status is available.
     */
    private void prepareMoreMenuItems(Menu menu, ContactInfoPresenter.InfoMenuStatus status) {
        boolean currentUserOwner = MultiUsersUtils.isCurrentUserOwner();
        MenuItem blacklistItem = menu.findItem(R.id.menu_detail_add_to_blacklist);
        blacklistItem.setVisible(false);
        if (EmuiFeatureManager.isBlackListFeatureEnabled(getContext()) && currentUserOwner && status.contactHasNumber) {
            blacklistItem.setVisible(true);
            blacklistItem.setTitle(status.blackContact ? R.string.hicontact_contact_detail_unshield
                    : R.string.hicontact_contact_detail_shield);
        }
        if (mState.isStrangerFromGroup() || mState.isStrangerFromRequest()) {
            blacklistItem.setVisible(true);
            blacklistItem.setEnabled(!TextUtils.isEmpty(mIContactInfoPresenter.getPrimaryNumber()));
        }
        if (mState.launchFromProfileCard()) {
            blacklistItem.setVisible(false);
        }
        if (mState.isNoNameContact() && isUnknownNumberCall()) {
            blacklistItem.setEnabled(false);
        }
        MenuItem markAsItem = menu.findItem(R.id.menu_mark_as);
        if (shouldBlockMarkNumberAsMenu(currentUserOwner)) {
            markAsItem.setVisible(false);
        }
        MenuItem goToContactItem = menu.findItem(R.id.menu_detail_go_to_contact);
        if (mState.isNoNameContact()) {
            goToContactItem.setVisible(false);
        }
        if (ActivityHelper.isActivityActive(getActivity())) {
            mPopupMenu.show();
            mIsPopupState = true;
        }
        MenuItem complaintsItem = menu.findItem(R.id.contact_menuitem_complaints);
        if (status.isSupportMeeTime && AppConfig.getInstance().isSupportMessageFeature()) {
            complaintsItem.setVisible(true);
        } else {
            complaintsItem.setVisible(false);
        }
    }

    /**
     * Stores the feature flags for the shield dialogs. Mark opens the marking screen with request
     * 100, blacklist goes through setShieldDialog, and anything else goes to the presenter.
     * Complaints also sets isToReportContact so onStop does not finish the activity.
     */
    private void processOptionMenuItemClickWithStatus(MenuItem item, ContactInfoPresenter.InfoMenuStatus status) {
        if (status == null) {
            Log.warn("ContactInfoFragment", "processOptionMenuItemClick infoMenuStatus null");
            return;
        }
        if (item.getItemId() == R.id.contact_menuitem_complaints) {
            isToReportContact = true;
        }
        mIsSupportMeeTime = status.isSupportMeeTime;
        mIsSupportMessage = AppConfig.getInstance().isSupportMessageFeature();
        mIsSupportStory = AppConfig.getInstance().isSupportStatusStoryFeature();
        mIsSupportDiscovery = AppConfig.getInstance().isSupportStoryFeature();
        if (item.getItemId() == R.id.menu_mark_as) {
            Intent intentForMark = NumberMarkUtil.getIntentForMark(getApplicationContext(),
                    mIContactInfoPresenter.getPrimaryNumber());
            HiAnalyticsHelper.report(6014);
            ActivityStartHelper.startActivityForResultWithToast(this, intentForMark, 100);
        } else {
            if (mIContactInfoPresenter == null) {
                return;
            }
            if (item.getItemId() == R.id.menu_detail_add_to_blacklist) {
                setShieldDialog(item, status.blackContact);
            } else {
                mIContactInfoPresenter.processOptionMenuItemClick(item.getItemId(), status.blackContact);
            }
        }
    }

    /**
     * Scrolls so the last lines show when the text is taller than the maximum. Example: 5 lines,
     * line height 40, font scale 1.0 and stroke 2 give 5 × 42 = 210; with a maximum of 150 it
     * scrolls to 60.
     */
    private void scrollReplyMessageToBottom() {
        if (isFragmentValid()) {
            Resources resources = getResources();
            int strokeWidth = resources.getDimensionPixelSize(R.dimen.sweep_stroke_width_for_detail);
            int maxHeight = resources.getDimensionPixelSize(R.dimen.stranger_request_message_max_height);
            float fontScale = resources.getConfiguration().fontScale;
            int textHeight = (int) (mMsgTextView.getLineCount()
                    * (mMsgTextView.getLineHeight() + fontScale * strokeWidth));
            if (textHeight > maxHeight) {
                mMsgTextView.scrollTo(0, textHeight - maxHeight);
            }
        }
    }

    private void rebindHeaderData() {
        bindHeaderData();
    }

    /**
     * runOnUiThread moves the header rebind onto the main thread.
     */
    private void refreshStoryOnUiThread(FragmentActivity activity) {
        activity.runOnUiThread(() -> rebindHeaderData());
    }

    /**
     * Replaces any pending message 1 so only one QR refresh runs; the handler turns message 1 into
     * onRefreshQrCode.
     */
    private static void sendQrCodePreworkMessage(Handler handler) {
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        handler.sendEmptyMessage(1);
    }

    /**
     * Runs on a pool thread. It writes the QR bitmap to a shareable file, then posts the QR
     * refresh. A recycled bitmap, found up front or surfacing as IllegalStateException, leaves
     * mShareFileUri unchanged and posts nothing.
     */
    private void prepareShareFileUri() {
        Bitmap qrCodeBitmap = mQrCodeBitmap;
        if (qrCodeBitmap != null && !qrCodeBitmap.isRecycled()) {
            try {
                mShareFileUri = ProfileUtils.getShareContactBitmapFileUri(getApplicationContext(), qrCodeBitmap);
            } catch (IllegalStateException e) {
                Log.warn("ContactInfoFragment", "mQrCodeBitmap has been recycled");
                return;
            }
            Optional.ofNullable(mHandler).ifPresent(handler -> sendQrCodePreworkMessage(handler));
        }
    }

    private static void showMenuItem(MenuItem item) {
        item.setVisible(true);
    }

    private void showQrCodeMenuItem(MenuItem item, MenuItem otherItem) {
        if (item instanceof Menu) {
            mQrCode = ((Menu) item).findItem(R.id.contact_menuitem_qrcode);
            if (!isContactStranger()) {
                Optional.ofNullable(mQrCode).ifPresent(qrCodeItem -> showMenuItem(qrCodeItem));
            }
        }
    }

    /**
     * Strangers keep the view in its current visibility.
     */
    private void showQrCodeIndication(View view) {
        if (!isContactStranger()) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dismisses the dialog and shares the file from prepareShareFileUri, which is still null if
     * that preparation has not finished.
     */
    private void onShareQrCodeClick(DialogInterface dialog, int which) {
        mQrCodeDialog.dismiss();
        mIContactInfoPresenter.shareBusinessCard(mShareFileUri);
    }

    /**
     * Positions the dialog a second time, 300 ms after showing, below the scroller's top bar.
     */
    private void locateQrCodeDialog(Activity activity) {
        Log.info("ContactInfoFragment", "showQrCodeDialog setFragment handler:");
        ViewUtil.setLocationDialog(activity, mQrCodeDialog, mScroller.getTopBarHeight());
    }

    private void showQrCodeDialogFromState() {
        showQrCodeDialog();
    }

    /**
     * Automatic display: it runs only while fewer than 3 displays are recorded and this instance
     * still allows one. It counts the display, tells the detail view a tip is showing and blocks
     * further automatic displays here.
     */
    private void showSwitchAccountBubble(ImageView view) {
        if (!isFragmentValid()) {
            Log.info("ContactInfoFragment", "showSwitchAccountPopupWindow: fragment is invalid.");
            return;
        }
        if (mShowNickNameTimes < 3 && mIsNeedShowSwitchAccountBubblePopup) {
            calBubblePopUpWindowTimes();
            mSwitchAccountBubblePopupWindow.showBySelfAdaption(view, 80,
                    R.string.detail_multi_account_switch_info, !Constants.IS_TABLET);
            mIsShowPopupWindow = true;
            mIContactDetailView.setIsShowNickNameTips(true);
            mIsNeedShowSwitchAccountBubblePopup = false;
        }
    }

    private static void dismissUnableToSaveDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Styles the positive button once the dialog exists; getButton returns the button only after
     * show.
     */
    private void onUnableToSaveDialogShow(DialogInterface dialog) {
        mStrangerSaveDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(getResources().getColor(R.color.cancel_text_color));
    }

    private static void dismissMeetimeDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Same button styling for the global-search notice dialog.
     */
    private void onUnheldMeetimeDialogShow(AlertDialog dialog, DialogInterface dialogInterface) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(getResources().getColor(R.color.basic_button_color));
    }

    /**
     * Runs on a pool thread, started by strangeGroupSendRequest. It builds the apply id from
     * account_id and stored info and hands it to the main thread as message 7, where
     * handlerStrangeGroupIntent opens the settings screen.
     */
    private void sendStrangeGroupApply() {
        String hmsSavedInfo = SharedPreferencesUtils.getHmsInfo(mContext);
        String id = ApplyIdGenerator.getApplyId(
                IntentHelper.getStringExtra(getLocalIntent(), "account_id"),
                hmsSavedInfo);
        if (mHandler != null) {
            Message message = Message.obtain();
            Bundle data = new Bundle();
            data.putString("strange_group_apply_id", id);
            message.setData(data);
            message.what = 7;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Posted from updateHeaderContainerViewHeight so the heights are measured after layout; a GONE
     * quick-action row counts as 0.
     */
    private void applyHeaderContainerHeight() {
        int height = mHeaderContainer.getHeight();
        int fastActionHeight = mHiCallFastActionView.getVisibility() == View.GONE
                ? 0 : mHiCallFastActionView.getHeight();
        mScroller.setHeaderContainerHeight(height, fastActionHeight);
    }

    /**
     * Creates the presenter once and passes the saved bundle so the presenter can restore its own
     * state before loading data.
     */
    private void loadContactData(Bundle bundle) {
        if (mIContactInfoPresenter == null) {
            mIContactInfoPresenter = new ContactInfoPresenter(this, mState);
            mIContactInfoPresenter.onCreate(bundle, getLocalIntent());
            if (mIContactInfoPresenter instanceof ContactInfoPresenter) {
                ((ContactInfoPresenter) mIContactInfoPresenter).loadData();
            }
        }
    }

    /**
     * With messaging support, the avatar loader fetches the account photo into the big photo;
     * no-name contacts also get a nickname callback. The second callback value becomes the photo
     * URI and the first is dropped. Without messaging, an empty URI sends setPhotoFromCloud to the
     * default avatar.
     */
    private void loadContactPhotoForStranger(@NonNull String name, @NonNull String phoneNumber) {
        if (AppConfig.getInstance().isSupportMessageFeature()) {
            String accountId = mIContactInfoPresenter.getAccountId();
            PhotoForceEntity entity = new PhotoForceEntity(accountId, getNameForGroupContact(),
                    AvatarConstants.ScenarioEnum.QUERY_CONTACTS_FOR_STRANGERS.value());
            AvatarLoader loader = AvatarLoader.getInstance(mContext);
            AvatarLoader.OnNameAvailableListener nameListener;
            if (mState.isNoNameContact()) {
                nameListener = availableName -> onStrangerNickNameLoaded(availableName);
            } else {
                nameListener = null;
            }
            loader.loadAccountPhotoForce(mBigPhoto, nameListener,
                    (avatarUri, avatarName) -> onStrangerPhotoLoaded(name, phoneNumber, avatarUri, avatarName),
                    entity, "ContactInfoFragment");
        } else {
            setPhotoFromCloud("", name, phoneNumber, false);
        }
    }

    /**
     * When the stored nickname differs from the shown name, it writes that nickname into the
     * intent, rebinds the name and title and reloads the profile QR code. Then it loads the own
     * avatar; the callback's first value arrives as the phone number and the second as the photo
     * URI.
     */
    private void loadSelfPhotoForStranger() {
        String mtNickName = HiSharedPreferencesUtils.getMtNickName(mContext);
        if (mNameTextView != null && !TextUtils.equals(mtNickName, mNameTextView.getText())) {
            Intent localIntent = getLocalIntent();
            if (localIntent != null) {
                localIntent.putExtra("contact_display_name", mtNickName);
            }
            bindNoNameData();
            if (mScroller != null) {
                mScroller.setTitleName();
            }
            if (mIContactInfoPresenter != null) {
                mIContactInfoPresenter.loadProfileQrCode();
            }
        }
        if (AppConfig.getInstance().isSupportMessageFeature()) {
            AvatarLoader.getInstance(mContext).loadSelfAccount(mBigPhoto, null,
                    (avatarUri, avatarName) -> onSelfPhotoLoaded(mtNickName, avatarUri, avatarName));
        } else {
            setPhotoFromCloud("", mtNickName, "", true);
        }
    }

    public static boolean checkStrangerFromRecommendation(ContactInfoFragment contactInfoFragment) {
        return contactInfoFragment.isStrangerFromRecommendation();
    }

    /**
     * The whole text becomes one clickable span drawn bold in the reply colour without underline,
     * and the click goes to the given listener.
     */
    private CharSequence makeTextClickable(final CharSequence text,
            final View.OnClickListener onClickListener) {
        SpannableString spanString = new SpannableString(text);
        ClickableSpan replyTextSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                onClickListener.onClick(view);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint textPaint) {
                super.updateDrawState(textPaint);
                if (textPaint != null) {
                    textPaint.setColor(ContactInfoFragment.this.getResources().getColor(
                            R.color.stranger_reply_text_color, null));
                    textPaint.setUnderlineText(false);
                }
            }
        };
        spanString.setSpan(replyTextSpan, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, spanString.length(), 0);
        return spanString;
    }

    public static void refreshQrCode(ContactInfoFragment contactInfoFragment) {
        contactInfoFragment.onRefreshQrCode();
    }

    /**
     * Stranger-number save: it sends a friend flag, the primary number, source 1 and the name from
     * getNameForStrangerNumber.
     */
    private void normalContactIntent() {
        Intent intent = new Intent();
        intent.putExtra("is_normal_contact", false);
        intent.putExtra("is_friend_contact", true);
        intent.putExtra("phone_number", mIContactInfoPresenter.getPrimaryNumber());
        intent.putExtra("where_is_from", 1);
        intent.putExtra("contact_display_name", getNameForStrangerNumber());

        HiAnalyticsHelper.sendReport(6033, MapHelper.getValue(6033), 1);

        startIntent(intent);
    }

    public static void runNormalClick(ContactInfoFragment contactInfoFragment) {
        contactInfoFragment.processNormalClick();
    }

    /**
     * Shows the option group for the contact type. For normal contacts, edit is hidden when the
     * contact is read-only and the star item follows the starred state. It then makes the
     * navigation bar immersive and hands the rest to prepareOptionMenuMore, which also shows the
     * menu.
     */
    private void onPrepareMenu(Menu menu) {
        LogUtils.info("ContactInfoFragment", "onPrepareMenu");
        if (!mHasPermission) {
            return;
        }

        switch (mIContactInfoPresenter.getContactType()) {
            case NO_NAME:
                menu.setGroupVisible(R.id.detail_noname_options, true);
                break;

            case REMOTE:
            case YELLOW_PAGE:
                processMenuForYellowPage(menu, false);
                break;
            case NOMARL_CONTACT:
                menu.setGroupVisible(R.id.detail_options, true);
                menuStar = menu.findItem(R.id.contact_menuitem_star);
                menuEdit = menu.findItem(R.id.contact_menuitem_edit);
                final MenuItem getToContactsItem = menu.findItem(R.id.menu_detail_go_to_contact);
                getToContactsItem.setVisible(true);
                if (mIContactInfoPresenter.isReadOnlyContact()) {
                    menuEdit.setVisible(false);
                }
                onRefreshMenuQrCode(menu);
                ContactDetailDisplayUtils.configureStarredMenuItem(menuStar, mIContactInfoPresenter.isContactStarred());

                break;

            case UNKNOWN:
                if (menu.findItem(R.id.contact_menuitem_menu) != null) {
                    menu.findItem(R.id.contact_menuitem_menu).setVisible(false);
                }
                break;
            case USER_PROFILE:
                menu.setGroupVisible(R.id.detail_profile, true);
                MenuItem shareQrEntry = menu.findItem(R.id.contact_menuitem_menu);
                if (shareQrEntry != null) {
                    shareQrEntry.setVisible(false);
                }
                MenuItem profileEdit = menu.findItem(R.id.profile_menuitem_edit);
                if (profileEdit != null) {
                    profileEdit.setEnabled(!isStrangerProfileFromChat());
                }
                break;
            default:
                break;
        }

        ImmersionUtils.makeNavBarImmersive(getActivity(), true);
        prepareOptionMenuMore(menu);
    }

    /**
     * The QR menu item ends hidden in both branches. Only in plain landscape that is not split,
     * not unfolded and not yellow-page is the header icon shown instead.
     */
    private void onRefreshMenuQrCode(Menu menu) {
        if (menu != null) {
            mQrCode = menu.findItem(R.id.contact_menuitem_qrcode);
        }

        if (!mIsLandscape || mState.isSplitScreenFragment()
                || mIsUnfoldedState || isFromYellowPageMeetime()) {
            if (mQrCode != null) {
                mQrCode.setVisible(false);
            }
        } else {
            if (mQrCode != null && mQrcodeIndication != null) {
                mQrCode.setVisible(false);
                mQrcodeIndication.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reached through message 1 once the share file is ready. With a bitmap it fills the dialog
     * image; without one it hides the entry (the menu item in plain landscape, else the header
     * icon) and clears the share URI. In plain landscape the options menu is rebuilt.
     */
    private void onRefreshQrCode() {
        LogUtils.d(
                "ContactInfoFragment", "onRefreshQrCode mQrCodeBitmap:" + (mQrCodeBitmap == null));
        if (mQrCodeBitmap != null) {
            mQRCodeImage.setImageBitmap(mQrCodeBitmap);
        } else {
            if (mIsLandscape && !mState.isSplitScreenFragment() && mQrCode != null) {
                mQrCode.setVisible(false);
            } else {
                if (mQrcodeIndication != null) {
                    mQrcodeIndication.setVisibility(View.INVISIBLE);
                }
            }
            mShareFileUri = null;
        }

        if (mIsLandscape && !mState.isSplitScreenFragment() && !mIsUnfoldedState) {
            invalidateOptionsMenu();
        }
    }

    public static void runQueryReplyMessage(ContactInfoFragment contactInfoFragment) {
        contactInfoFragment.queryReplyMessageAsyncTask();
    }

    /**
     * The flag decides whether the more item shows; onPrepareMenu passes false, so it shows.
     */
    private void processMenuForYellowPage(final Menu menu, boolean isRemoteNum) {
        MenuItem item_more = menu.findItem(R.id.contact_menuitem_menu);
        if (item_more != null) {
            item_more.setVisible(!isRemoteNum);
        }
        onRefreshMenuQrCode(menu);
    }

    /**
     * Group or request strangers for which isHiContact is true first go through phone binding and
     * a network check, then the presenter checks whether the number exists while the add button
     * shows loading. Every other page goes straight to handleAddButtonClick.
     */
    private void processNormalClick() {
        if (isStrangerFromRecommendation()) {
            HiAnalyticsHelper.report(6900);
        }
        if ((!mState.isStrangerFromGroup() && !mState.isStrangerFromRequest()) || !isHiContact()) {
            handleAddButtonClick();
        } else {
            if (CaasUtil.isStartBindPhoneNumber(mContext)) {
                CaasUtil.startBindPhoneNumber(mContext);
                return;
            }
            if (!NetworkStatusManager.getInstance().isNetworkAvailable()) {
                HiToast.makeHiText(mContext, R.string.add_voip_user_noconnection_warning, 0).show();
                return;
            }
            mIContactInfoPresenter.checkPhoneNumberExist();
            ContactDetailDisplayUtils.showLoadingForButton(getActivity(), mAddButton, true);
        }
    }

    /**
     * The header QR icon is needed in portrait, in split screen or when unfolded, when
     * isInHiCarScreen is false, and not for strangers, unknown or restricted callers, or
     * yellow-page pages.
     */
    private void processShowQrCodeIcon() {
        boolean isUnKnownNumCall =
                mState.getUnknownNumberCallPresentation() == TelecomManager.PRESENTATION_UNKNOWN
                        || mState.getUnknownNumberCallPresentation()
                        == TelecomManager.PRESENTATION_RESTRICTED;
        boolean needQrCode = !mIsLandscape || CommonUtilMethods.calcIfNeedSplitScreen(mContext)
                || mIsUnfoldedState;
        boolean isContactStranger = isContactStranger() || isUnKnownNumCall
                || isFromYellowPageMeetime();
        mIsNeedShowCustomQrCode = needQrCode && !HiCarUtils.isInHiCarScreen(mContext)
                && !isContactStranger;
    }

    public static void applyReplyMessage(ContactInfoFragment contactInfoFragment, String message) {
        contactInfoFragment.refreshReplyMessage(message);
    }

    /**
     * Only for request strangers. The apply id and the shown name are read here on the main thread
     * and passed to a pool thread.
     */
    private void queryReplyMessageAsyncTask() {
        if (mState.isStrangerFromRequest()) {
            String[] applyIdAndName = {IntentHelper.getStringExtra(getLocalIntent(), "apply_id"),
                    mNameTextView.getText().toString()};
            AsyncTaskExecutors.createThreadPoolExecutor()
                    .submit(null, new LoadReplyMessageAsyncTask(this), applyIdAndName);
        }
    }

    public static void applyApplyType(ContactInfoFragment contactInfoFragment, int applyType) {
        contactInfoFragment.setApplyType(applyType);
    }
    /**
     * Apply types from the reply query: 0 unresolved, 1 another account's request, 2 the user's
     * own request.
     */
    private static final int APPLY_TYPE_INIT = 0;
    private static final int APPLY_TYPE_MY_APPLY = 2;
    private static final int APPLY_TYPE_OTHER_APPLY = 1;
    /**
     * Also used as plain numbers: BELOW_SCOPE (3) and MAX_PINCH_FINGER_COUNT (2) as column
     * arguments in resetAddButtonMinWidth, and HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE (0) as
     * zero margins.
     */
    private static final int BELOW_SCOPE = 3;
    private static final float FONT_SCALE_MAX_PORTRAIT = 1.75f;
    private static final int HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE = 0;
    private static final int MAX_PINCH_FINGER_COUNT = 2;
    private static final float PROFILE_QRCODE_SMALL_PER_DISPLAY_RATE = 3.325f;
    private static final String QRCODE_DIALOG_BITMAP = "qrcode_bitmap";
    private static final String QRCODE_DIALOG_BITMAP_WINDOW_MORE = "isInMultiWindowMode";
    private static final String QRCODE_DIALOG_SHOW = "show_qrcode_dialog";

    /**
     * Stops at the first child that is not an action view, so only the leading run of action views
     * is resized.
     */
    private void refreshFastActionView() {
        if (mFastActionContainer == null) {
            Log.error(TAG, "refreshFastActionView: mFastActionContainer is null");
            return;
        }
        if (!(mFastActionContainer instanceof ViewGroup)) {
            Log.error(TAG, "refreshFastActionView: mFastActionContainer instanceof not ViewGroup");
            return;
        }
        ViewGroup fastActionContainer = (ViewGroup) mFastActionContainer;
        for (int i = 0; i < fastActionContainer.getChildCount(); ++i) {
            View child = fastActionContainer.getChildAt(i);
            if (!(child instanceof ContactDetailFastActionView)) {
                break;
            }
            ((ContactDetailFastActionView) child).updateFastActionLayoutWidth(getActivity());
        }
    }

    /**
     * Ignores empty text. After setting the text it re-measures the header and scrolls in a post,
     * once the line count is known.
     */
    private void refreshReplyMessage(String msg) {
        if (mMsgTextView == null || TextUtils.isEmpty(msg)) {
            return;
        }
        mMsgTextView.setText(msg);
        updateHeaderContainerViewHeight();
        mMsgTextView.post(() -> scrollReplyMessageToBottom());
    }

    /**
     * Listens for the updateheader action on the local broadcast manager; the same manager removes
     * it in onDestroy.
     */
    private void registerLocalReceiver() {
        mLocalReceiver = new LocalReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.huawei.hicontacts.activities.updateheader");
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        mLocalBroadcastManager.registerReceiver(mLocalReceiver, filter);
    }

    /**
     * Makes the photo fill its container again, undoing the shrink in updateStoryView.
     */
    private void removeStoryView() {
        mStoryRing.setVisibility(View.GONE);
        ViewGroup.LayoutParams layoutParams = mBigPhoto.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mBigPhoto.setLayoutParams(layoutParams);
        closeRingBubblePopUpWindow();
    }

    /**
     * Sets the add button minimum width from the column system. With 8 columns it uses
     * getColumnWidth with 3; in split screen, getColumnWidth with 2 plus two gutters. Above 8 it
     * uses getColumnWidth with 4, or in split screen getColumnWidth with 3 minus one gutter. Below
     * 8, getColumnWidth with 2 plus two gutters. Example: 200 and gutter 24 give 248.
     */
    private void resetAddButtonMinWidth() {
        if (mAddButton == null) {
            return;
        }
        boolean isInSplitScreen = DisplayShareUtils.isSupportSplitAndInFront(getActivity());
        LogUtils.info(TAG, "resetAddButtonMinWidth: isInSplitScreen " + isInSplitScreen);

        ColumnSystemApi columnSystemApi = ColumnSystemApi.create();
        int columnSystemType = columnSystemApi.getTotalColumnCount(mContext);
        LogUtils.info(TAG, "resetAddButtonMinWidth: totalColumnCount " + columnSystemType);

        int minWidth;
        if (columnSystemType >= 8) {
            if (columnSystemType == 8) {
                minWidth = columnSystemApi.getColumnWidth(mContext, BELOW_SCOPE);
                if (isInSplitScreen) {
                    int column1 = columnSystemApi.getColumnWidth(mContext, MAX_PINCH_FINGER_COUNT);
                    int gutterWidth = columnSystemApi.getGutterWidth(mContext);
                    minWidth = column1 + gutterWidth * MAX_PINCH_FINGER_COUNT;
                }
            } else {
                minWidth = columnSystemApi.getColumnWidth(mContext, APPLY_TYPE_OTHER_APPLY + BELOW_SCOPE);
                if (isInSplitScreen) {
                    int column3 = columnSystemApi.getColumnWidth(mContext, BELOW_SCOPE);
                    int gutterWidth = columnSystemApi.getGutterWidth(mContext);
                    minWidth = column3 - gutterWidth;
                }
            }
        } else {
            int column2 = columnSystemApi.getColumnWidth(mContext, MAX_PINCH_FINGER_COUNT);
            int gutterWidth = columnSystemApi.getGutterWidth(mContext);
            minWidth = column2 + gutterWidth * MAX_PINCH_FINGER_COUNT;
        }
        mAddButton.setMinimumWidth(minWidth);
    }

    /**
     * Default margins, used on triple-fold devices; side and bottom margins are all 0, and the
     * name gets two lines.
     */
    private void resetContainersLayoutParams() {
        if (mHeaderContentLayoutParams != null) {
            mHeaderContentLayoutParams.setMargins(0,
                (int) getResources().getDimension(
                    R.dimen.contact_detail_header_content_init_margin_top),
                HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE,
                HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE);
        }
        if (mPhotoContainerLayoutParams != null) {
            mPhotoContainerLayoutParams.setMargins(HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE,
                (int) getResources().getDimension(R.dimen.contact_detail_photo_init_margin_top),
                HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE,
                HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE);
        }
        if (mNameContainerLayoutParams != null) {
            mNameContainerLayoutParams.setMargins(HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE,
                (int) getResources().getDimension(R.dimen.contact_detail_name_margin_top),
                HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE,
                HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE);
        }
        if (mFastActionContainerLayoutParams != null) {
            mFastActionContainerLayoutParams.setMargins(HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE,
                (int) getResources().getDimension(R.dimen.margin_m),
                HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE,
                HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE);
        }
        if (mNameTextView != null) {
            mNameTextView.setMaxLines(2);
        }
    }

    /**
     * Here isLandscape is true for phones that are not fully expanded or are in landscape; tablets
     * never count. Split screen uses size-class margins, portrait without split or PC mode uses
     * pad-portrait margins (defaults in freedom window), triple fold uses defaults, and other
     * cases keep the captured params. The params are then written back and the header height
     * recomputed.
     */
    private void resetHeaderContainerHeight() {
        initLayoutParams();
        boolean isLandscape = !Constants.IS_TABLET &&
                (!DisplayShareUtils.isFullExpandState() || mIsLandscape);
        if (DisplayShareUtils.isNeedSplitScreen(mContext)) {
            handleLayoutParamsInMagicWindow();
        } else if (!DisplayShareUtils.isNeedSplitScreen(mContext) && !isLandscape
                && !CommonUtilMethods.isInPadPcMode(mContext)) {
            mHeaderContentLayoutParams.setMargins(0,
                (int) getResources().getDimension(
                    R.dimen.contact_detail_header_content_init_margin_top_pad_Portrait),
                HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE,
                HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE);
            mPhotoContainerLayoutParams.setMargins(HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE,
                (int) getResources().getDimension(
                    R.dimen.contact_detail_photo_init_margin_top_pad_Portrait),
                HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE,
                HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE);
            mNameContainerLayoutParams.setMargins(HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE,
                    (int) getResources().getDimension(R.dimen.contact_detail_name_margin_top),
                HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE,
                HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE);
            mFastActionContainerLayoutParams.setMargins(HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE,
                    (int) getResources().getDimension(R.dimen.margin_m),
                HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE,
                HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE);
            mNameTextView.setMaxLines(2);
            if (AppSplitScreenUtils.isFreedomWindowMode(this)) {
                mHeaderContentLayoutParams.setMargins(0,
                    (int) getResources().getDimension(
                        R.dimen.contact_detail_header_content_init_margin_top),
                    HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE,
                    HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE);
                mPhotoContainerLayoutParams.setMargins(HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE,
                    (int) getResources().getDimension(
                        R.dimen.contact_detail_photo_init_margin_top),
                    HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE,
                    HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE);
                mNameContainerLayoutParams.setMargins(HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE,
                    (int) getResources().getDimension(R.dimen.contact_detail_name_margin_top),
                    HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE,
                    HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE);
                mFastActionContainerLayoutParams.setMargins(HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE,
                    (int) getResources().getDimension(R.dimen.margin_m),
                    HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE,
                    HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE);
                mNameTextView.setMaxLines(2);
            }
        } else if (DisplayShareUtils.isTripleFoldDevice()) {
            resetContainersLayoutParams();
        } else {
            Log.info(TAG, "resetHeaderContainerHeight do nothing");
        }
        mPhotoContainer.setLayoutParams(mPhotoContainerLayoutParams);
        mHeaderContent.setLayoutParams(mHeaderContentLayoutParams);
        mNameContainer.setLayoutParams(mNameContainerLayoutParams);
        mFastActionContainer.setLayoutParams(mFastActionContainerLayoutParams);
        updateHeaderContainerViewHeight();
    }

    /**
     * Sizes the QR image as a square. In a magic window it uses the double size when font scale is
     * at least 1.75 or density at most 3.325, else the small size, with the QR margin.
     * Multi-window uses the double size with no margin; otherwise the standard size with margin.
     * Example: density 3.0 in a magic window gives the double size.
     */
    private void resetQrcodeHeight() {
        if (mQRCodeImage == null) {
            return;
        }
        ViewGroup.LayoutParams lp = mQRCodeImage.getLayoutParams();
        ViewGroup.MarginLayoutParams marginLayoutParams;
        if (!(lp instanceof ViewGroup.MarginLayoutParams)) {
            marginLayoutParams = new ViewGroup.MarginLayoutParams(lp);
        } else {
            marginLayoutParams = (ViewGroup.MarginLayoutParams) lp;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        int width;
        int margin;
        if (CommonUtilMethods.isInMagicWindow(mContext)) {
            Configuration configuration = getResources().getConfiguration();
            DisplayMetrics normalDipSize = getResources().getDisplayMetrics();
            if (configuration.fontScale >= FONT_SCALE_MAX_PORTRAIT
                || normalDipSize.density <= PROFILE_QRCODE_SMALL_PER_DISPLAY_RATE) {
                width = getResources()
                        .getDimensionPixelSize(R.dimen.profile_simple_qrcode_double);
            } else {
                width = getResources()
                        .getDimensionPixelSize(R.dimen.profile_simple_qrcode_small);
            }
            margin = mContext.getResources()
                    .getDimensionPixelSize(R.dimen.contact_detail_qrcode_margin);
        } else if (activity.isInMultiWindowMode()) {
            width = getResources()
                    .getDimensionPixelSize(R.dimen.profile_simple_qrcode_double);
            margin = HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE;
        } else {
            width = getResources()
                    .getDimensionPixelSize(R.dimen.contact_detail_qrcode_width2);
            margin = mContext.getResources()
                    .getDimensionPixelSize(R.dimen.contact_detail_qrcode_margin);
        }
        marginLayoutParams.setMargins(margin, margin, margin, margin);
        lp.width = width;
        lp.height = width;
        mQRCodeImage.setLayoutParams(lp);
    }

    /**
     * After recreation, a shield dialog still showing under its tag is given this fragment again,
     * and mItemId becomes the blacklist item so processConfirmationMask replays it.
     */
    private void restoreShieldDialog() {
        Fragment fragment = getParentFragmentManager()
                .findFragmentByTag("ContactDetailShieldDialog");
        if (!(fragment instanceof ContactDetailShieldDialog)) {
            return;
        }
        mContactDetailShieldDialog = (ContactDetailShieldDialog) fragment;
        if (mContactDetailShieldDialog.getShowsDialog()) {
            mContactDetailShieldDialog.setFragment(this);
            mItemId = R.id.menu_detail_add_to_blacklist;
        }
    }

    public static void applyAvatarImage(ContactInfoFragment contactInfoFragment, ImageView imageView, byte[] photoBytes) {
        contactInfoFragment.setAvatarImage(imageView, photoBytes);
    }

    /**
     * Saves whether the QR dialog was showing. When it was, a quarter-size bitmap is saved, for
     * example 800×800 becomes 200×200, along with the multi-window mode that sets the reopen
     * delay.
     */
    private void saveQrCodeState(Bundle outState) {
        boolean isQrCodeDialogShow = mQrCodeDialog != null && mQrCodeDialog.isShowing();
        outState.putBoolean(QRCODE_DIALOG_SHOW, isQrCodeDialogShow);
        if (isQrCodeDialogShow && mQrCodeBitmap != null) {
            Bitmap currentBitmap = ContactsUtils
                    .compressBitmap(mQrCodeBitmap, mQrCodeBitmap.getWidth() / 4,
                    mQrCodeBitmap.getHeight() / 4);
            outState.putParcelable(QRCODE_DIALOG_BITMAP, currentBitmap);
            outState.putBoolean(QRCODE_DIALOG_BITMAP_WINDOW_MORE,
                    getActivity().isInMultiWindowMode());
        }
    }

    /**
     * Called from the reply-query worker thread. A positive type is kept. Zero or less falls back
     * to parsing request_dmq: a matching apply account id gives 2, any other gives 1; data that
     * cannot be parsed leaves the value unchanged.
     */
    private void setApplyType(int applyType) {
        mApplyType = applyType;
        if (applyType <= 0) {
            String str = IntentHelper.getStringExtra(getLocalIntent(), "request_dmq");
            NotifyPhoneNumberReq req = GsonUtils.parseObject(str, NotifyPhoneNumberReq.class);
            if (req != null) {
                String config = req.getExtInfo().getApplyConfigInfo();
                ApplyConfigInfo applyConfigInfo = GsonUtils.parseObject(config, ApplyConfigInfo.class);
                if (applyConfigInfo != null) {
                    String hmsInfo = SharedPreferencesUtils.getHmsInfo(mContext);
                    mApplyType = hmsInfo.equals(applyConfigInfo.getApplyAccountId())
                            ? APPLY_TYPE_MY_APPLY : APPLY_TYPE_OTHER_APPLY;
                }
            }
        }
    }

    /**
     * Glide loads the bytes circle-cropped and tied to the activity's lifecycle; destroyed
     * activities are skipped because Glide refuses them.
     */
    private void setAvatarImage(ImageView bigPhoto, byte[] photoBytes) {
        Log.info(TAG, "set avatar");
        Activity activity = getActivity();
        if (activity == null || activity.isDestroyed()) {
            Log.warn(TAG, "setAvatarImage Activity isDestroyed");
            return;
        }
        Glide.with(activity)
            .load(photoBytes)
            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
            .into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource,
                                            @Nullable Transition<? super Drawable> transition) {
                    if (bigPhoto != null) {
                        bigPhoto.setImageDrawable(resource);
                    }
                }
            });
    }

    /**
     * With a real photo, the header colour comes from the bitmap. Otherwise it comes from the
     * account-id key: the last three characters for most pages, or the profile variant with the
     * background for the user.
     */
    private void setBackgroundForChatStrange(boolean isChatStrange, Bitmap avatarBitmap) {
        if (isChatStrange) {
            backgroundColor = ColorPickerUtil.getHslColor(mContext, avatarBitmap);
            mHeaderContainer.setBackgroundColor(backgroundColor);
        } else {
            String accountId = mIContactInfoPresenter.getAccountId();
            isProfileBundle = isProfile();
            mBackgroundIndex = isProfileBundle ? getIdentifierForNoNameProfile(accountId) : getIdentifier(accountId, false);
            LogUtils.info(TAG, "setBackgroundForChatStrange mBackgroundIndex:" + mBackgroundIndex);
            mHeaderContainer.setBackground(isProfileBundle
                    ? BubblePhotoUtils.getInstance(mContext).getBigBgForMe()
                    : BubblePhotoUtils.getInstance(mContext).getBigBg(mBackgroundIndex));
        }
    }

    /**
     * Name order: presenter name, then mark label, then w3 origin info (with the mark feature and
     * owner user), then the chat-stranger intent name. The blocked label wins over call-log mark
     * info for the company line. Enterprise number hiding runs before display, and the blank under
     * the name shows only with company text.
     */
    private void setCompanyView(TextView companyView) {
        String markNumberInfo = null;
        if (mIContactInfoPresenter.isBlackContact()) {
            markNumberInfo = getResources().getString(R.string.hicontact_detail_shield);
        }
        String name = mIContactInfoPresenter.getDisplayNameForNoName();
        Intent intent = getIntent();
        if (EmuiFeatureManager.isNumberMarkFeatureEnabled()
                && MultiUsersUtils.isCurrentUserOwner()) {
            String markName = IntentHelper.getStringExtra(intent, "EXTRA_CALL_LOG_MARKLABEL");
            if (markName != null) {
                name = markName;
            }
            String markType = IntentHelper.getStringExtra(intent, "mark_type");
            if (TextUtils.equals(markType, "w3")) {
                String markOriginInfo = IntentHelper.getStringExtra(intent, "EXTRA_CALL_LOG_ORIGIN_MARK_INFO");
                if (!TextUtils.isEmpty(markOriginInfo)) {
                    name = markOriginInfo;
                }
            }
            if (markNumberInfo == null) {
                markNumberInfo = IntentHelper.getStringExtra(intent, "EXTRA_CALL_LOG_MARKINFO");
            }
        }
        if (isStrangerContactFromChat()) {
            name = getNameForGroupContact();
        }
        name = MdmUtils.hideNumberForEnterprise(name);
        int areaWidth = HwColumnSystemUtil.getContentTypeSuggestWidth(mContext);
        ContactDetailDisplayUtils.setNoNameContactDisplayNameInfo(mContext,
            mNameTextView, name, areaWidth);
        if (companyView != null) {
            companyView.setGravity(Gravity.CENTER);
            if (markNumberInfo != null) {
                ContactDetailDisplayUtils.setDataOrHideIfNone(markNumberInfo, companyView);
            } else {
                ContactDetailDisplayUtils.setDataOrHideIfNone("", companyView);
            }
        }
        if (mNameMarginBottomBlankLayout != null) {
            if (TextUtils.isEmpty(markNumberInfo)) {
                mNameMarginBottomBlankLayout.setVisibility(View.GONE);
            } else {
                mNameMarginBottomBlankLayout.setVisibility(View.VISIBLE);
            }
        }
        mIContactInfoPresenter.setNameForCallLog();
    }

    /**
     * In split screen, child fragments get this fragment's arguments unless they already have
     * their own; the same Bundle object is shared.
     */
    private void setFragmentArguments(Context context, Fragment fragment) {
        if (context == null) {
            return;
        }
        if (DisplayShareUtils.isNeedSplitScreen(context)) {
            Bundle bundle = getArguments();
            if (bundle == null) {
                return;
            }
            if (fragment != null && fragment.getArguments() == null) {
                fragment.setArguments(bundle);
            }
        }
    }

    /**
     * Stored from the reply-query worker thread; read on the main thread when the inbox flow
     * starts.
     */
    private void setInviteBody(String inviteBody) {
        mInviteBody = inviteBody;
    }

    /**
     * For no-name and yellow-page contacts, removes the menu icon when neither the blacklist item
     * (feature, owner user, some number) nor the mark item would be available.
     */
    private void setMenuVisiableInWifiOnlyDevice() {
        if (mIContactInfoPresenter.getContactType() == IContactInfoPresenter.ContactType.NO_NAME
                || mIContactInfoPresenter.getContactType() == IContactInfoPresenter.ContactType.YELLOW_PAGE) {
            boolean isPrimaryUser = MultiUsersUtils.isCurrentUserOwner();
            ArrayList<String> numberList = mIContactInfoPresenter.getPhoneNumberList();
            boolean phoneNumberFlag =
                    mIContactInfoPresenter.getPrimaryNumber() != null || numberList.size() > 0;
            boolean blackListAddButtonVisible = EmuiFeatureManager.isBlackListFeatureEnabled(getContext())
                    && isPrimaryUser && phoneNumberFlag;
            boolean markibvisible = true;
            if (shouldBlockMarkNumberAsMenu(isPrimaryUser)) {
                markibvisible = false;
            }
            if (!blackListAddButtonVisible && !markibvisible) {
                mMenuIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Tag passed to the shield dialog when there is no connectivity.
     */
    private static final String DIALOG_PARAM_INPUT = "NetWorkDisableNormal";

    // 设置快捷名片联系人的背景
    private void setSelfStrangerBackground(String photoUri) {
        // Decodes the whole file on the calling thread only to pick the header colour; an empty
        // URI or a missing view returns first.
        if (mHeaderContainer == null || mBigPhoto == null || TextUtils.isEmpty(photoUri)) {
            Log.warn(TAG, "Header container is null or big photo view is null or big photo drawable is null "
                    + "or photoUri is empty or null");
            return;
        }

        Bitmap bitmap = BitmapFactory.decodeFile(photoUri);

        int hslColor = ColorPickerUtil.getHslColor(mContext, bitmap);
        mHeaderContainer.setBackgroundColor(hslColor);
    }

    /**
     * Split screen in front: full window width with the maximum side paddings. Otherwise: the
     * content column width.
     */
    private void setNameContainerWidth() {
        int width = 0;
        if (mNameContainer != null && mContext != null) {
            ViewGroup.LayoutParams layoutParams = mNameContainer.getLayoutParams();
            if (DisplayShareUtils.isSupportSplitAndInFront(mContext)) {
                width = DialpadUtils.getWidthPixels(mContext, mContext.getResources());
            } else {
                width = HwColumnSystemUtil.getContentTypeSuggestWidth(mContext);
            }
            layoutParams.width = width;
            mNameContainer.setLayoutParams(layoutParams);
        }

        if (DisplayShareUtils.isSupportSplitAndInFront(mContext) && mNameContainer != null) {
            Resources resources = AppHolder.getInstance().getContext().getResources();
            int paddingStart = (int) resources.getDimension(R.dimen.maxPaddingStart);
            int paddingEnd = (int) resources.getDimension(R.dimen.maxPaddingEnd);
            mNameContainer.setPadding(paddingStart, 0, paddingEnd, 0);
        }
    }

    // 设置昵称和真实名称布局方向
    // 如果昵称和真实名称一个方向显示放不下，就重新设定方向为垂直显示
    private void setNickNameContainerOrientation(TextView nickName, TextView realName) {
        if (mNickNameContainer == null || mContext == null) {
            return;
        }
        // Example: nickname 300 px, switch text 120 px and margins 16 + 24 + 8 give 468; with a
        // container 400 wide the row turns vertical. In split screen both maximum paddings are
        // added too.
        int width = ContactDetailDisplayUtils.getTextViewWidth(mContext, nickName)
                + ContactDetailDisplayUtils.getTextViewWidth(mContext, realName)
                + mContext.getResources().getDimensionPixelSize(R.dimen.hicall_change_nick_name_margin_end)
                + mContext.getResources().getDimensionPixelSize(R.dimen.hicall_nick_name_image_width)
                + mContext.getResources().getDimensionPixelSize(R.dimen.hicall_nick_name_image_margin_end);
        if (DisplayShareUtils.isSupportSplitAndInFront(mContext)) {
            int maxPaddStart = mContext.getResources().getDimensionPixelSize(R.dimen.maxPaddingStart);
            int maxPaddEnd = mContext.getResources().getDimensionPixelSize(R.dimen.maxPaddingEnd);
            width += maxPaddStart + maxPaddEnd;
        }

        if (width < mNameContainer.getLayoutParams().width) {
            mNickNameContainer.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            mNickNameContainer.setOrientation(LinearLayout.VERTICAL);
        }
        updateHeaderContainerViewHeight();
    }

    /**
     * A non-empty URI that differs from the current one, and does not end with the fixed file name
     * checked here, is drawn. Strangers get the round photo and, 200 ms later, the header colour;
     * the own card takes the colour from the file. An empty URI draws the default avatar.
     * Discovery data, photo clickability and the story ring are then refreshed.
     */
    private void setPhotoFromCloud(String photoUri, String displayName, String phoneNumber, boolean isSelf) {
        if (!isFragmentValid()) {
            return;
        }
        if (!TextUtils.isEmpty(photoUri)) {
            mHasProfile = true;
            if (!photoUri.endsWith("meetime_account_photo.jpeg") && !TextUtils.equals(photoUri, mState.mPhotoUri)) {
                if (!isSelf) {
                    AvatarUtils.setImageViewRoundPhoto(mBigPhoto, photoUri, phoneNumber, null);
                    mHandler.postDelayed(() -> setStrangerHeaderBackground(), 200L);
                } else {
                    setSelfStrangerBackground(photoUri);
                }
                mState.mPhotoUri = photoUri;
            }
        } else {
            Log.info(TAG, "setPhotoFromCloud : set default photo");
            mHasProfile = false;
            bindDefaultPhoto(displayName, phoneNumber, isSelf, false);
        }
        updateDiscoveryData();
        setPhotoClickable();
        updateStoryView(mIContactInfoPresenter.getAccountId());
    }

    /**
     * Opens the full viewer only when a photo URI exists; updateStoryView may later replace this
     * listener with the story launcher.
     */
    private void setPhotoViewClickListener() {
        setPhotoClickable();
        mBigPhoto.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                if (mState.mPhotoUri == null) {
                    Log.info(TAG, "photo view clicked,photo uri is null,return");
                    return;
                }
                ContactInfoFragment.forwardShowBitPhoto(ContactInfoFragment.this, view);
            }
        });
    }

    /**
     * Only a bitmap drawable gives a colour; other drawables leave the background and isFromCloud
     * unchanged.
     */
    private void setStrangerHeaderBackground() {
        if (mHeaderContainer == null || mBigPhoto == null || mBigPhoto.getDrawable() == null) {
            Log.warn(TAG, "Header container is null or big photo view is null or big photo drawable is null");
            return;
        }
        if (mBigPhoto.getDrawable() instanceof BitmapDrawable) {
            int hslColor = ColorPickerUtil.getHslColor(mContext,
                    ((BitmapDrawable) mBigPhoto.getDrawable()).getBitmap());
            backgroundColor = hslColor;
            mHeaderContainer.setBackgroundColor(backgroundColor);
            isFromCloud = true;
        }
    }

    /**
     * Background order: no-name gets the default avatar for the primary number; chat strangers use
     * setBackgroundForChatStrange; yellow-page URIs use the last three characters of the call-log
     * number; a real photo gives a picked colour; otherwise the URI's last path segment is the
     * key, or profiles get the background for the user. Example: a URI ending in /42 gives 42.
     */
    private void setPhotoBackground(boolean isHasBigPhoto, Bitmap bitmap, Uri uri) {
        Intent intent = getLocalIntent();
        if (intent == null) {
            return;
        }
        boolean haveBigPhoto = isHasBigPhoto;
        this.isHasBigPhoto = haveBigPhoto;

        if (mState.isNoNameContact()) {
            // 设置没有名称电话号码的默认头像和背景色
            isProfileBundle = false;
            bindDefaultPhoto(null, mIContactInfoPresenter.getPrimaryNumber(), isProfileBundle, false);
            return;
        }

        if (isStrangerContactFromChat()) {
            if (mHeaderContainer != null) {
                setBackgroundForChatStrange(haveBigPhoto, bitmap);
            }
            return;
        }

        Uri photoUri = uri;
        if (uri == null) {
            photoUri = intent.getData();
        }
        if (photoUri == null || mHeaderContainer == null) {
            return;
        }

        if (YellowPageContactUtil.isYellowPageUri(photoUri)) {
            mBackgroundIndex = getIdentifier(
                    IntentHelper.getStringExtra(intent, "EXTRA_CALL_LOG_NUMBER"), false);
            LogUtils.info(TAG, "setPhotoBackground mBackgroundIndex:" + mBackgroundIndex);
            mHeaderContainer.setBackground(BubblePhotoUtils.getInstance(mContext).getBigBg(mBackgroundIndex));
            return;
        }

        if (haveBigPhoto) {
            backgroundColor = ColorPickerUtil.getHslColor(mContext, bitmap);
            mHeaderContainer.setBackgroundColor(backgroundColor);
            return;
        }

        isProfileBundle = IntentHelper.getBooleanExtra(intent, "from_profile_card", false)
                || ProfileUtils.isProfileUri(photoUri);
        mBackgroundIndex = isProfileBundle ? "" : photoUri.getLastPathSegment();
        mHeaderContainer.setBackground(isProfileBundle
                ? BubblePhotoUtils.getInstance(mContext).getBigBgForMe() :
                BubblePhotoUtils.getInstance(mContext).getBigBg(mBackgroundIndex)
        );
    }

    /**
     * The photo is enabled only while a URI exists, so taps do nothing without one.
     */
    private void setPhotoClickable() {
        if (mBigPhoto != null) {
            mBigPhoto.setEnabled(mState.mPhotoUri != null);
        }
    }

    /**
     * Passes the photo's on-screen content rectangle, without padding, as photo_location_rect.
     * Example: a view at (100, 300), 200×200, padding 10 gives (110, 310, 290, 490). Request 16
     * brings focus back in onResume, and the transition is turned off.
     */
    private void showBitPhoto(View view) {
        Log.info(TAG, "showBitPhoto");
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Rect rect = new Rect();
        rect.left = location[0] + view.getPaddingLeft();
        rect.top = location[1] + view.getPaddingTop();
        rect.right = location[0] + view.getWidth() - view.getPaddingRight();
        rect.bottom = location[1] + view.getHeight() - view.getPaddingBottom();
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent();
            intent.setClass(activity, PhotoViewActivity.class);
            if (mState.mPhotoUri != null) {
                intent.setData(Uri.parse(mState.mPhotoUri));
                IntentExApi.create().addHwFlags(intent, IntentExApi.create().getFlagHwIntentToStringSafely());
            }
            intent.putExtra("photo_location_rect", rect);
            ActivityStartHelper.startActivityForResult(this, intent, 16);
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * The hint names the device from hicall_discovery_name; the toast is kept so it can be
     * cancelled.
     */
    private void showToastNotSupportHicall() {
        if (!isFragmentValid()) {
            return;
        }
        String name = IntentHelper.getStringExtra(getLocalIntent(), "hicall_discovery_name");
        String text = mContext.getString(R.string.not_supported_hicall_hint, name);
        mNotSupportToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
        mNotSupportToast.show();
    }

    /**
     * Without call-log permission nothing is added and mICallLogDetailView keeps its value.
     */
    private void setupCallLogDetailFragment() {
        if (getChildFragmentManager() != null && PermissionsUtil.hasCallLogPermissions(mContext)) {
            Fragment callLogDetailFragment = getChildFragmentManager().findFragmentByTag(
                    "Call_log_fragment_tag");
            if (callLogDetailFragment instanceof CallLogDetailFragment) {
                mICallLogDetailView = (CallLogDetailFragment) callLogDetailFragment;
            } else {
                mICallLogDetailView = new CallLogDetailFragment();
            }
            addSingleFragment("Call_log_fragment_tag");
        }
    }

    /**
     * Two separate transactions; the call log one runs only with permission. Used at start for
     * normal contacts and again after a stranger is saved or merged.
     */
    private void setupDetailAndCallLogFragment() {
        addDetailAndCallFragment();
        if (getView() == null) {
            return;
        }
        if (mIContactDetailView instanceof Fragment) {
            Fragment detailFragment = (Fragment) mIContactDetailView;
            setFragmentArguments(mContext, detailFragment);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.replace(R.id.contact_detail_container, detailFragment, "Contact_detail_fragment_tag");
            ft.commitAllowingStateLoss();
        }
        if (mICallLogDetailView instanceof Fragment && PermissionsUtil.hasCallLogPermissions(mContext)) {
            Fragment detailFragment = (Fragment) mICallLogDetailView;
            setFragmentArguments(mContext, detailFragment);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.replace(R.id.call_log_detail_container, detailFragment, "Call_log_fragment_tag");
            ft.commitAllowingStateLoss();
        }

    }

    /**
     * Plain landscape with an existing popup menu looks for the QR item inside the more item;
     * otherwise the header icon is shown for non-strangers. From initViews the menu is not built
     * yet, so the icon path runs.
     */
    private void showQrCode() {
        if (mIsLandscape && !mState.isSplitScreenFragment() && !mIsUnfoldedState && mPopupMenu != null) {
            MenuItem menuItem = mPopupMenu.getMenu().findItem(R.id.contact_menuitem_menu);
            Optional.ofNullable(menuItem).ifPresent(item -> showQrCodeMenuItem(menuItem, item));
            return;
        } else {
            mQrcodeIndication = getView().findViewById(R.id.btnQRcode);
            Optional.ofNullable(mQrcodeIndication).ifPresent(view -> showQrCodeIndication(view));
        }
    }

    /**
     * Needs a QR bitmap. It reuses a built dialog; otherwise it builds one with the inflated
     * content, positions it under the top bar now and again 300 ms later, disables sharing when
     * isSuperSaverMode is on and resizes the image.
     */
    private void showQrCodeDialog() {
        if (mQrCodeBitmap == null) {
            Log.error(TAG, "showQRcodeDialog, mQrCodeBitmap is null");
            return;
        }
        if (mQrCodeDialog != null) {
            mQrCodeDialog.show();
            return;
        }

        Activity activity = getActivity();
        if (activity == null) {
            Log.error(TAG, "showQRcodeDialog, activity is null");
            return;
        }

        DialogInterface.OnClickListener dialogListener = (dialog, which) -> onShareQrCodeClick(dialog, which);
        int resId = ViewUtil.getDialogStyle(activity);
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, resId)
                .setView(mQRCodeDialog)
                .setPositiveButton(R.string.profile_dialog_share_contacts, dialogListener)
                .setNegativeButton(android.R.string.cancel, null);

        mQrCodeDialog = dialogBuilder.create();
        if (mScroller != null) {
            ViewUtil.setLocationDialog(activity, mQrCodeDialog, mScroller.getTopBarHeight());
            new Handler().postDelayed(() -> locateQrCodeDialog(activity), 300L);
        }
        mQrCodeDialog.show();
        boolean mode = EmuiFeatureManager.isSuperSaverMode();
        mQrCodeDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(!mode);
        mQrCodeDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(
                R.color.cancel_text_color));
        mQrCodeDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(
                R.color.cancel_text_color));
        resetQrcodeHeight();
    }

    /**
     * Reopens a dialog that was showing when state was saved, using the saved quarter-size bitmap;
     * in multi-window it waits 200 ms first.
     */
    private void showQrCodeFromState() {
        Bundle bundle = mIContactInfoPresenter.getSavedState();
        if (bundle == null) {
            return;
        }

        if (BundleHelper.getSafeBoolean(bundle, "show_qrcode_dialog", false)) {
            mQrCodeBitmap = (Bitmap) BundleHelper.getSafeParcelable(bundle, "qrcode_bitmap");
            boolean isInMultiWindowMode = BundleHelper.getSafeBoolean(bundle, "isInMultiWindowMode");
            long delay = isInMultiWindowMode ? 200L : 0L;
            mContainer.postDelayed(() -> showQrCodeDialogFromState(), delay);
        }
    }

    /**
     * Kept in mStrangerSaveDialog so handleUnableSaveContact can close it before showing a new
     * one.
     */
    private void showUnableToSaveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.stranger_contact_cannot_save_contact_msg);
        builder.setPositiveButton(R.string.contact_known_button_text, (dialog, which) ->
                dismissUnableToSaveDialog(dialog, which));
        mStrangerSaveDialog = builder.create();
        mStrangerSaveDialog.setOnShowListener(dialog -> onUnableToSaveDialogShow(dialog));
        mStrangerSaveDialog.show();
    }

    /**
     * Common launcher for stranger settings. It adds from_group (default true) and account_id and
     * starts with request 200; a RESULT_OK for 200 finishes this activity unless split screen is
     * in front. It also clears the add button loading and the presenter's response flag.
     */
    private void startIntent(Intent intent) {
        Intent localIntent = intent;
        localIntent.putExtra("from_group", IntentHelper.getBooleanExtra(getLocalIntent(), "from_group",
                true));
        localIntent.putExtra("account_id", mIContactInfoPresenter.getAccountId());
        localIntent.setClassName(getActivity(),
                "com.huawei.hicontacts.stranger.settings.StrangerContactSettingsActivity");
        ActivityStartHelper.startActivityForResult(this, localIntent, 200);
        ContactDetailDisplayUtils.showLoadingForButton(getActivity(), mAddButton, false);
        mIContactInfoPresenter.resetResponseReceived();
    }

    /**
     * Blocks unless all hold: mark feature on, the flag true (callers pass the owner-user check),
     * a no-name contact, isNumberIdentityInstalled true, and a primary number that is not an
     * emergency number.
     */
    private boolean shouldBlockMarkNumberAsMenu(boolean isBlockedContact) {
        return !EmuiFeatureManager.isNumberMarkFeatureEnabled()
                || !isBlockedContact
                || !mState.isNoNameContact()
                || !NumberIdentityManager.Companion.isNumberIdentityInstalled()
                || CommonUtilMethods.isEmergencyNumber(mIContactInfoPresenter.getPrimaryNumber(),
                SimFactoryManager.isDualSim());
    }

    /**
     * The message text comes from the global_search_dialog_string extra.
     */
    private void showUnheldMeetimeDialog() {
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setMessage(IntentHelper.getStringExtra(getLocalIntent(),
                        "global_search_dialog_string"))
                .setPositiveButton(R.string.contact_known_button_text,
                        (d, which) -> dismissMeetimeDialog(d, which)).create();
        dialog.setOnShowListener(d -> onUnheldMeetimeDialogShow(dialog, d));
        dialog.show();
    }

    /**
     * No connectivity shows the network dialog. With mIsSupportMeeTime or a shared device, blocked
     * contacts get the unshield dialog and others the account dialogs. Otherwise the presenter
     * toggles directly.
     */
    private void setShieldDialog(MenuItem item, boolean isClearShieldNumber) {
        if (!CommonUtilMethods.checkConnectivityStatus()) {
            showDialog(item, DIALOG_PARAM_INPUT);
        } else if (mIsSupportMeeTime || mIsHasShareDevice) {
            if (isClearShieldNumber) {
                ContactDetailShieldDialogHelper
                        .showUnShieldDialog(item, this, mIsSupportDiscovery, mIsSupportStory, mIsSupportMessage);
            } else {
                showSupportMeeTimeDialog(item);
            }
        } else {
            mIContactInfoPresenter.processOptionMenuItemClick(item.getItemId(), isClearShieldNumber);
        }
    }

    /**
     * Closes an automatic bubble, waits 200 ms, then tries again through showSwitchAccountBubble,
     * which applies the count limit.
     */
    private void showSwitchAccountPopupWindow(ImageView swithImage) {
        if (mIsShowPopupWindow && mSwitchAccountBubblePopupWindow != null) {
            mSwitchAccountBubblePopupWindow.dismiss();
            mIsShowPopupWindow = false;
        }
        mHandler.postDelayed(() -> showSwitchAccountBubble(swithImage), 200L);
    }

    private void showSupportMeeTimeDialog(MenuItem shieldItem) {
        if (mIContactInfoPresenter.getHiCallDataMap().keySet().size() > 1) {
            // 当前设置了多个云空间帐号
            ContactDetailShieldDialogHelper.showMultiAccountDialog(shieldItem, this, mIsSupportDiscovery, mIsSupportMessage);
        } else {
            // 当前设置了一个云空间帐号 (不包含未设置云空间帐号）
            ContactDetailShieldDialogHelper.showSingleAccountDialog(shieldItem, this,
                    mIsSupportDiscovery, mIsSupportStory, mIsSupportMessage);
        }
    }

    /**
     * Sends the invite body from the reply query when one is known, else the intent's request_dmq.
     */
    private void strangeGroupInBoxIntent() {
        Intent intent = new Intent();
        intent.putExtra("is_normal_contact", false);
        intent.putExtra("request_dmq", TextUtils.isEmpty(mInviteBody)
                ? IntentHelper.getStringExtra(getLocalIntent(), "request_dmq") : mInviteBody);
        intent.putExtra("is_stranger_from_request", true);
        intent.putExtra("where_is_from", 3);
        HiAnalyticsHelper.sendReport(6033,
                MapHelper.getValue(6033), 3);
        startIntent(intent);
    }

    /**
     * With an apply_id already in the intent, the settings screen opens directly. Otherwise the id
     * is built on a pool thread and comes back as message 7.
     */
    private void strangeGroupSendRequest() {
        String applyId = IntentHelper.getStringExtra(getLocalIntent(),
                "apply_id");
        if (!TextUtils.isEmpty(applyId)) {
            handlerStrangeGroupIntent(applyId);
        } else {
            ContactsThreadPool.getInstance().execute(() -> {
                sendStrangeGroupApply();
            });
        }
    }

    /**
     * Finishes only while the activity is active; the toast is skipped after onStop.
     */
    private void strangeHasBeenAccepted() {
        LogUtils.info(TAG, "Activity finish when accepted by other party.");
        if (mContext != null && !mIsPostOnStop) {
            Toast.makeText(mContext, R.string.stranger_has_been_accepted_by_other_party,
                    Toast.LENGTH_SHORT).show();
        }
        if (ActivityHelper.isActivityActive(getActivity())) {
            getActivity().finish();
        }
    }

    /**
     * A profile from chat loads the own avatar. Group, request and recommendation strangers use
     * the account id; no-name contacts use the primary number; other pages pass empty values.
     */
    private void syncUpdatedPhoto() {
        if (!isFragmentValid()) {
            return;
        }
        if (isStrangerProfileFromChat()) {
            loadSelfPhotoForStranger();
        } else {
            final String displayName;
            final String phone;
            if (mState.isStrangerFromGroup() || mState.isStrangerFromRequest()
                    || isStrangerFromRecommendation()) {
                displayName = getNameForGroupContact();
                phone = mIContactInfoPresenter.getAccountId();
            } else if (mState.isNoNameContact()) {
                displayName = mIContactInfoPresenter.getDisplayNameForNoName();
                phone = mIContactInfoPresenter.getPrimaryNumber();
            } else {
                Log.info(TAG, "default case for sync photo");
                displayName = "";
                phone = "";
            }
            loadContactPhotoForStranger(displayName, phone);
        }
    }

    /**
     * Contacts need an update when an outgoing number, a message or a shared device is present;
     * the call header needs one when a shared device comes with a number, outgoing number or
     * message. Example: no shared device, a number and nothing else gives refreshHeaderView(true,
     * false, false).
     */
    private void updateContactWithItem(boolean hasSendMessage, boolean hasNumber) {
        boolean isOutgoingNumVisible = mContactWithItemViewContainer != null
                && mContactWithItemViewContainer.isOutgoingNumViewVisible();
        if (mICallLogDetailView != null) {
            // Strangers take the shared device state from the call log view.
            final boolean hasSharedDevice = isStrangerContact()
                    ? mICallLogDetailView.isHasSharedDevice() : mIsHasShareDevice;
            final boolean isContactsNeedUpdate = isOutgoingNumVisible
                    || hasSendMessage || hasSharedDevice;
            final boolean isHicallUpdate = hasSharedDevice
                    && (hasNumber || isOutgoingNumVisible || hasSendMessage);

            mICallLogDetailView.refreshHeaderView(!isContactsNeedUpdate && hasNumber,
                    isContactsNeedUpdate, isHicallUpdate);

            if (mIContactDetailView == null || !(mIContactDetailView instanceof ContactDetailFragment)) {
                return;
            }

            ((ContactDetailFragment) mIContactDetailView).setIsShowPhoneDividerSlender(
                    hasNumber && !isContactsNeedUpdate);
            ((ContactDetailFragment) mIContactDetailView).setIsShowContactDetailDivider(
                    isContactsNeedUpdate);

            if (isOutgoingNumVisible) {
                mIContactDetailView.invalidateViews();
            }
            ((ContactDetailFragment) mIContactDetailView).setIsShowHiCallDetailDividerSlender(
                    isHicallUpdate);
        }
    }

    /**
     * With quick actions showing, the back container moves down and right to the video action;
     * otherwise straight to the list.
     */
    private void updateHeaderFocusSequenceForHiCar(boolean isShowFavorites) {
        View backImageContainer = ((ViewGroup) getView().findViewById(R.id.backImg_container));
        if (backImageContainer == null) {
            return;
        }
        if (isShowFavorites) {
            backImageContainer.setNextFocusDownId(R.id.video_action_layout);
            backImageContainer.setNextFocusRightId(R.id.video_action_layout);
        } else {
            backImageContainer.setNextFocusDownId(R.id.detail_list);
            backImageContainer.setNextFocusRightId(R.id.detail_list);
        }
    }

    /**
     * No messaging or an empty id removes a visible ring. Otherwise it starts the one-time story
     * sync; when a cached story model exists it shrinks the photo, colours the ring by read
     * status, sends photo clicks to the story view and may show the tip.
     */
    private void updateStoryView(String storyId) {
        if (mStoryRing == null || mBigPhoto == null || mPhotoContainer == null) {
            return;
        }

        if (!MeetimeFeatureManager.isSupportMessageFeature() || TextUtils.isEmpty(storyId)) {
            if (mStoryRing.getVisibility() == View.VISIBLE) {
                removeStoryView();
            }
            return;
        }

        ContactStoryModel contactStoryModel = ContactStoryEventDispatcher
                .getInstance()
                .getContactStoryModelByUserId(storyId);
        handleStorySync(storyId);
        if (contactStoryModel == null) {
            removeStoryView();
            return;
        }

        // The ring shows round the photo while a story exists. The photo is shrunk to the story
        // size and the ring colour is chosen by read status, where 1 means read.
        mStoryRing.setVisibility(View.VISIBLE);
        // The photo shrinks to the story size so the ring fits around it. The colour follows the
        // read status, where 1 counts as read.
        ViewGroup.LayoutParams layoutParams = mBigPhoto.getLayoutParams();
        layoutParams.height = getContext().getResources().getDimensionPixelSize(
                R.dimen.contact_big_photo_size_with_story);
        layoutParams.width = getContext().getResources().getDimensionPixelSize(
                R.dimen.contact_big_photo_size_with_story);
        mBigPhoto.setLayoutParams(layoutParams);

        if (contactStoryModel.getReadStatus() == 1) {
            mStoryRing.setRingColor(R.color.st_create_border_read_color);
        } else {
            mStoryRing.setRingColor(R.color.st_create_border_unread_color);
        }
        mBigPhoto.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                ContactStoryEventDispatcher.launchStoryView(
                        ContactInfoFragment.this.getContext(), contactStoryModel,
                        "2");
            }

            @Override
            public void onDuplicateClick() {

            }
        });
        handleContactDetailStoryTip();
    }

    /**
     * The add row shows only for strangers who are not unknown callers or the user's own number.
     * If the presenter already has its response, the add flow runs again at once. The reply row
     * shows only for requests.
     */
    private void updateStrangerViewVisibility() {
        if (mAddContactLayout == null || mContext == null) {
            return;
        }
        boolean isStranger = mState.isNoNameContact() || mState.isStrangerFromGroup()
                || mState.isStrangerFromRequest();
        if (!isStranger || isUnknownNumberCall()
                || ContactsUtils.isMyNumberByCallDetails(mContext,
                mIContactInfoPresenter, mState)) {
            mAddContactLayout.setVisibility(View.GONE);
        } else {
            mAddContactLayout.setVisibility(View.VISIBLE);
            if (mState.isStrangerFromGroup() || mState.isStrangerFromRequest()) {
                if (mIContactInfoPresenter != null && mIContactInfoPresenter.isResponseReceived()) {
                    handleAddButtonClick();
                }
            }
        }
        if (mReplyRequestLayout != null) {
            mReplyRequestLayout.setVisibility(mState.isStrangerFromRequest()
                    ? View.VISIBLE : View.GONE);
        }
    }

    public static void forwardSetPhotoBackground(ContactInfoFragment instance,
                                                 boolean hasBigPhoto, Bitmap bitmapData, Uri bitmapPath) {
        instance.setPhotoBackground(hasBigPhoto, bitmapData, bitmapPath);
    }

    public static void forwardShowSwitchAccountPopupWindow(ContactInfoFragment instance, ImageView switchAccountIconView) {
        instance.showSwitchAccountPopupWindow(switchAccountIconView);
    }

    public static void forwardShowBitPhoto(ContactInfoFragment instance, View popupView) {
        instance.showBitPhoto(popupView);
    }

    public static void forwardSetInviteBody(ContactInfoFragment instance, String body) {
        instance.setInviteBody(body);
    }

    public static void forwardSetNickNameContainerOrientation(ContactInfoFragment instance,
                                                              TextView nickNameTextView,
                                                              TextView nickNameViewForPc) {
        instance.setNickNameContainerOrientation(nickNameTextView, nickNameViewForPc);
    }

    public static void forwardStrangeHasBeenAccepted(ContactInfoFragment instance) {
        instance.strangeHasBeenAccepted();
    }

    public static void forwardShowToastNotSupportHicall(ContactInfoFragment instance) {
        instance.showToastNotSupportHicall();
    }

    /**
     * Key shared with other views so they draw the same default background.
     */
    @Override
    public String getPhotoBackgroundIndexer() { return mBackgroundIndex; }

    @Override
    public ShareState getShareState() { return mState; }

    public void bindHeaderData() { mIContactInfoPresenter.updateHeaderData(); }

    /**
     * Skipped without a view, when isInHiCarScreen is true, or before the detail child fragment
     * exists under its tag. The account count picks the layout: several shows the switch UI, one
     * the plain nickname, none hides the row. The QR dialog's nickname line follows the same
     * nickname.
     */
    @Override
    public void bindNickName() {
        if (getView() == null || HiCarUtils.isInHiCarScreen(getActivity())
                || getView().findViewById(R.id.nick_name_view) == null) {
            return;
        }
        if (!(getChildFragmentManager().findFragmentByTag(
                "Contact_detail_fragment_tag") instanceof ContactDetailFragment)) {
            return;
        }
        if (mIContactInfoPresenter.getHiCallDataMap().keySet().size() > 1) {
            bindNickNameForMultiAccount();
        } else if (mIContactInfoPresenter.getHiCallDataMap().keySet().size() == 1) {
            bindNickNameForSingleAccount(mIContactInfoPresenter.getMeetimeNickName());
        } else {
            mNickNameContainer.setVisibility(View.GONE);
            if (mSwitchAccountBubblePopupWindow != null && mSwitchAccountBubblePopupWindow
                    .isShowing()) {
                mSwitchAccountBubblePopupWindow.dismiss();
            }
        }

        final String nickName = mIContactInfoPresenter.getMeetimeNickName();
        if (mQRCodeNickname != null) {
            if (TextUtils.isEmpty(nickName)) {
                mQRCodeNickname.setVisibility(View.GONE);
            } else {
                mQRCodeNickname.setVisibility(View.VISIBLE);
                mQRCodeNickname.setText(nickName);
            }
        }
    }

    /**
     * Hides the entrance when its view is missing, or when the page is neither a chat stranger nor
     * a chat profile and discovery is unsupported; && binds tighter than ||, so the test reads
     * view == null || (all three false).
     */
    @Override
    public void checkAndUpdateDiscoveryVisibility() {
        updateDiscoveryEntranceVisibility(mDiscoveryEntranceView == null
                || !isStrangerContactFromChat() && !isStrangerProfileFromChat() && !isSupportDiscovery());
    }

    /**
     * With the back icon hidden, the toolbar moves in by the left margin instead. When
     * isInHiCarScreen is true, the container takes focus, mirrors the pressed state on the button
     * for DPAD center, and clicks on key up.
     */
    public void initBackView() {
        ImageView backButton = (ImageView) getView().findViewById(R.id.backImg);
        if (backButton == null) {
            return;
        }
        int startMargin;
        if (isHideBackIcon) {
            backButton.setVisibility(View.GONE);
            startMargin = (int) mContext.getResources().getDimension(R.dimen.contact_left_margin);
        } else {
            backButton.setVisibility(View.VISIBLE);
            startMargin = 0;
        }
        ViewGroup.MarginLayoutParams layoutParams = null;
        if (mToolbarLayout.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            layoutParams = (FrameLayout.LayoutParams) mToolbarLayout.getLayoutParams();
        }
        if (layoutParams != null) {
            layoutParams.setMargins(startMargin, 0, 0, 0);
            mToolbarLayout.setLayoutParams(layoutParams);
        }
        backButton.setOnClickListener(this);
        if (HiCarUtils.isInHiCarScreen(getActivity())) {
            backButton.setFocusable(true);
            View backImageContainer = ((ViewGroup) getView().findViewById(R.id.backImg_container));
            if (backImageContainer == null) {
                return;
            }
            backImageContainer.setFocusable(true);
            backImageContainer.setFocusableInTouchMode(false);
            backImageContainer.setNextFocusDownId(R.id.detail_list);
            backImageContainer.setNextFocusRightId(R.id.detail_list);
            // The container takes the focus in HiCar, so it forwards the center key to the back button.
            backImageContainer.setOnKeyListener((backContainer, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        backButton.setClickable(true);
                        backButton.setPressed(true);
                    }
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        backButton.setClickable(false);
                        backButton.setPressed(false);
                        onClick(backButton);
                    }
                    return true;
                }
                return false;
            });
        }
    }

    /**
     * Child fragments depend on the page: no-name gets the call log only; a profile gets the call
     * log and the own-card actions; group or request strangers get discovery and no quick actions;
     * others get detail and call log. An idle handler then scrolls both scrollers to the top once.
     */
    @Override
    public void initFragment() {
        TraceLogUtils.beginTrace("ContactInfoFragment_initFragment");
        if (mState.isNoNameContact()) {
            setupCallLogDetailFragment();
        } else if (isProfile()) {
            setupCallLogDetailFragment();
            setHiCallFastViewVisibility(true);
            initProfileCallFastView();
        } else if (mState.isStrangerFromGroup() || mState.isStrangerFromRequest()) {
            initDiscoveryFragment();
            setHiCallFastViewVisibility(false);
        } else {
            setupDetailAndCallLogFragment();
        }

        Looper.myQueue().addIdleHandler(() -> {
            if (getScroller() != null) {
                getScroller().scrollTo(0, 0);
            }
            if (mPagingScrollView != null) {
                mPagingScrollView.scrollTo(0, 0);
            }
            return false;
        });

        if (mScroller != null && mICallLogDetailView != null) {
            mScroller.setDetailPositionListener(mICallLogDetailView.getDetailPositionListener());
        }
        TraceLogUtils.endTrace("ContactInfoFragment_initFragment");
    }

    @Override
    public MultiShrinkScroller getScroller() { return mScroller; }

    @Override
    public boolean isViewValid() { return isFragmentValid(); }

    @Override
    public void invalidateOptionsMenu() {
        if (isAdded()) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.invalidateOptionsMenu();
            }
        }
    }

    /**
     * True only for NO_NAME; false without a presenter.
     */
    public boolean isStrangerContact() {
        if (mIContactInfoPresenter == null) {
            return false;
        }
        return mIContactInfoPresenter.getContactType() == IContactInfoPresenter.ContactType.NO_NAME;
    }

    /**
     * Checks mHasPermission first because the presenter exists only with permission.
     */
    public boolean isUnknownNumberCall() {
        if (!mHasPermission) {
            return false;
        }
        return mIContactInfoPresenter.getContactType() == IContactInfoPresenter.ContactType.UNKNOWN;
    }

    @Override
    public FragmentManager getTheFragmentManager() { return getFragmentManager(); }

    @Override
    public PagingScrollView getPagingScrollView() { return mPagingScrollView; }

    public void collapseHeader() {
        if (mScroller != null) {
            mScroller.collapseHeader();
        }
    }

    public Uri getLookupUri() {
        return mIContactInfoPresenter.getLookupUri();
    }

    @Override
    public void initDetailView(ListView detailView) {
        if (mScroller != null) {
            mScroller.initDetailView(detailView);
        }
    }

    @Override
    public void initCallLogView(ListView callLogView) {
        if (mScroller != null) {
            mScroller.initCallLogView(callLogView);
        }
    }

    /**
     * With permission, the presenter restores its data, a QR dialog saved as showing is reopened,
     * and the stored bubble count is read.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        TraceLogUtils.beginTrace("ContactInfoFragment_onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        Log.debug(TAG, "contact info fragment onActivityCreated");
        if (mHasPermission) {
            mIContactInfoPresenter.onActivityCreated(savedInstanceState, getLocalIntent());
            showQrCodeFromState();
            if (mSharedPreferences != null) {
                mShowNickNameTimes = mSharedPreferences.getInt(
                        "key_switch_account_popup_show_times", 0);
            }
        }
        isFragmentInSplitScreen = Optional.ofNullable(getActivity())
                .map(activity -> activity.isInMultiWindowMode() ? Boolean.TRUE : Boolean.FALSE)
                .orElse(Boolean.FALSE);
        TraceLogUtils.endTrace("ContactInfoFragment_onActivityCreated");
    }

    /**
     * Request 200 with OK finishes the activity unless split screen is in front. With permission,
     * hasPhotoChange is refreshed from the result before the OK check, so a cancelled screen
     * clears it. Request 16 marks focus return; 100 rebinds the header and, on newer SDKs, applies
     * the mark.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 200 && resultCode == Activity.RESULT_OK &&
                !DisplayShareUtils.isSupportSplitAndInFront(getActivity())) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                Log.info(TAG, "onActivityResult finish");
                HelpUtils.finishActivitySafely(activity);
            }
            return;
        } else if (!mHasPermission) {
            return;
        }
        hasPhotoChange = false;
        if (null != data) {
            hasPhotoChange =
                    IntentHelper.getBooleanExtra(data, "intent_key_has_photo", false);
            Log.info(TAG, "hasPhotoChange = " + hasPhotoChange);
        }
        if (resultCode != Activity.RESULT_OK) {
            Log.error(TAG, "onActivityResult result not ok for resultCode:" + resultCode);
            return;
        }
        if (data != null) {
            mIContactInfoPresenter.onActivityResult(requestCode, resultCode, data);
        }
        switch (requestCode) {
            case 16:
                mIsBigPhotoRequestFocus = true;
                break;
            case 100:
                updateHeaderView(null, true, true);
                if (BuildApi.create().getVersionEmuiSdkInt()
                        >= BuildApi.create().getVersionCodesEmui101()) {
                    CallLogUtils.numberMark(data, mContext);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles the back icon and the reply button; the reply first puts the shown name into the
     * local intent, then builds the reply entity from it.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.backImg) {
            backPressed();
        } else if (view.getId() == R.id.reply_button) {
            if (CaasUtil.isStartBindPhoneNumber(getContext())) {
                CaasUtil.startBindPhoneNumber(getContext());
                return;
            }
            Intent replyIntent = getLocalIntent();
            replyIntent.putExtra("contact_display_name",
                    mNameTextView.getText().toString());
            mIContactInfoPresenter.doReplyForRequest(
                    NewContactsRepository.getReplyEntity(replyIntent));
        } else {
            Log.info(TAG, "view is not setListener.");
        }
    }

    /**
     * isConfigChange keeps onStop from finishing the activity during this change. In portrait the
     * QR menu item is hidden and the header icon shows only with a bitmap and not for yellow-page
     * pages. Layouts, header height and QR size are then recomputed.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.info("ContactInfoFragment", "onConfigurationChanged: isFragmentInSplitScreen " + isFragmentInSplitScreen);
        isConfigChange = true;
        // Hide switch contact dialog when split screen is disabled.
        if (isFragmentInSplitScreen && !DisplayShareUtils.isNeedSplitScreen(getActivity())) {
            if (mIContactInfoPresenter != null) {
                mIContactInfoPresenter.hideSwitchContactDialog();
            }
        }
        resetAddButtonMinWidth();
        refreshFastActionView();
        if (!mHasPermission) {
            return;
        }
        setNameContainerWidth();
        setNickNameContainerOrientation((TextView)getView().findViewById(R.id.nick_name_view),
                (TextView)getView().findViewById(R.id.change_account));

        mIsLandscape = (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation);
        if (Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) {
            if (mQrCode != null) {
                mQrCode.setVisible(false);
            }

            if (mQrcodeIndication != null) {
                int qrcodeIndicationVisibility =
                        (mQrCodeBitmap != null && !isFromYellowPageMeetime()) ? View.VISIBLE : View.INVISIBLE;
                mQrcodeIndication.setVisibility(qrcodeIndicationVisibility);
            }
        }

        // Dismiss qr code dialog when main menu is in front and split is not supported.
        if (DisplayShareUtils.isMainMenuInFront(mContext)
                && !DisplayShareUtils.isSupportSplitAndInFront(mContext)) {
            if (mQrCodeDialog != null) {
                mQrCodeDialog.dismiss();
            }
        }

        closeSwitchAccountWindow();
        resetHeaderContainerHeight();
        updateHeaderContainerViewHeight();
        resetQrcodeHeight();
        SplitScreenSelectedHelper.refreshContactDetail(getActivity(), 0);

        if (mScroller != null) {
            mScroller.updateToolbarPaddingTop();
        }

        dismissMenu();
    }

    /**
     * Ignores a notification whose count matches the cached model. Otherwise it adds the user to
     * the story sync list and posts NewContactsAddedEvent on the default EventBus.
     */
    @Override
    public void onContactStoryCountChange(String userId, int lastStoryCount) {
        ContactStoryModel contactStoryModel = ContactStoryEventDispatcher.getInstance()
                .getContactStoryModelByUserId(userId);
        if (contactStoryModel != null && contactStoryModel.getStoryCount() == lastStoryCount) {
            return;
        }
        SharedPreferencesUtils.addToStorySyncList(mContext, Collections.singletonList(userId));
        EventBus.getDefault().post(new NewContactsAddedEvent(Collections.singletonList(userId)));
    }

    /**
     * initStates runs first because all code below reads mContext and mState. Without contacts
     * permission it returns after the base onCreate, leaving the presenter null. The bubble window
     * and the contact-with container are created by posted runnables after onCreate returns.
     */
    @Override
    public void onCreate(Bundle savedState) {
        initStates(savedState);
        TraceLogUtils.beginTrace("ContactInfoFragment");
        // Initialize main presenter.
        mIContactDetailMainPresenter = new ContactDetailMainPresenter(mContext, mState);
        if (mIContactDetailMainPresenter.getContactLoaderModel() == null) {
            Log.error("ContactInfoFragment", "mIContactDetailMainPresenter init failed.");
        }
        mHandler.post(this::initContactWithItemViewContainer);
        super.onCreate(savedState);
        if (!PermissionsUtil.hasContactsPermissions(mContext)) {
            mHasPermission = false;
            Log.error("ContactInfoFragment", "No permission to read contacts or calllogs.");
            return;
        }
        BlacklistApi.createSingleContactCache();
        mHasPermission = true;
        mSharedPreferences = SharePreferenceUtil.getDefaultSpDev(getActivity());
        loadContactData(savedState);
        // Group or request strangers for which isHiContact is true query the bound phone number;
        // other pages record the launch account_id unless only the UI mode changed.
        if ((mState.isStrangerFromGroup() || mState.isStrangerFromRequest()) && isHiContact()) {
            LoginUtils.queryHiCallBindPhoneNumber(mContext);
        } else if (!mIsUiModeChange) {
            mIContactInfoPresenter.setOriginDefaultAccountId(
                    IntentHelper.getStringExtra(getLocalIntent(), "account_id"));
        } else {
            Log.debug("ContactInfoFragment", "uimode change do nothing");
        }
        processShowQrCodeIcon();

        hasPhotoChange =
                IntentHelper.getBooleanExtra(getLocalIntent(), "intent_key_has_photo",
                false);

        if (!HiCarUtils.isInHiCarScreen(getActivity())) {
            // An unknown contact type has no menu options to show.
            setHasOptionsMenu(mIContactInfoPresenter.getContactType()
                    != IContactInfoPresenter.ContactType.UNKNOWN);
        } else {
            // HiCar should hide the option menu.
            setHasOptionsMenu(false);
        }

        mIsFromFa = CommonMethods.isFromFaParseIntent(getLocalIntent());

        mHandler.post(this::initSwitchAccountBubblePopupWindow);
        if (isStrangerContactFromChat()) {
            SaveApprovedContactsService.addSaveCompletedListener(mSaveCompletedListener);
        }
        registerLocalReceiver();
        // Start of the 2000 ms window in which updateHeaderView does not expand the header
        // automatically.
        enterContactInfoTime = SystemClock.uptimeMillis();
        TraceLogUtils.endTrace("ContactInfoFragment");
    }

    /**
     * isHideBackIcon must be set before inflation because the cached layout depends on it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.debug("ContactInfoFragment", "onCreateView");
        isHideBackIcon = getLocalIntent().getBooleanExtra("IS_HIDE_BACK_ICON", false);
        return inflateView();
    }

    @Override
    public void onDefaultMeetimeContactChange() {
        isContactStorySyncTriggered = false;
    }

    /**
     * Without permission, only the blacklist cache is cleared before the base call.
     */
    @Override
    public void onDestroy() {
        Log.info("ContactInfoFragment", "onDestroy");
        BlacklistApi.clearSingleContactBlacklistCache();
        if (mIsLandscape && mIsFromGlobalSearch) {
            if (getLocalIntent() != null) {
                getLocalIntent().putExtra("is_from_global_search", true);
            }
            mIsFromGlobalSearch = false;
        }
        if (!mHasPermission) {
            super.onDestroy();
            return;
        }

        closeStrangerSaveDialog();

        if (mQrCodeDialog != null && mQrCodeDialog.isShowing()) {
            mQrCodeDialog.dismiss();
        }

        mIContactInfoPresenter.onDestroy();

        Optional.ofNullable(mContactWithItemViewContainer)
                .ifPresent(ContactWithItemViewContainer::unregisterSpChangeListener);
        if (mLocalBroadcastManager != null) {
            mLocalBroadcastManager.unregisterReceiver(mLocalReceiver);
        }
        SaveApprovedContactsService.removeSaveCompletedListener(mSaveCompletedListener);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Recycles the QR bitmap; prepareShareFileUri checks isRecycled before using it.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (mQrCodeBitmap != null) {
            mQrCodeBitmap.recycle();
        }
    }

    /**
     * Handles a click on a menu item.
     *
     * @param item the clicked menu item
     * @return false for an invalid item, else the result of the base handling
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Star flips the menu item at once, reports and queues the change with ContactSaveService.
        // Delete adds action=1 to the lookup URI and needs the scroller for positioning. Other
        // items go through processOptionMenuItemClick and its status parsing.
        if (item == null || item.getItemId() <= 0) {
            Log.info("ContactInfoFragment", "Invalid menu item clicked");
            return false;
        }

        // Skip the handling when the fragment is not attached.
        if (!isAdded()) {
            return super.onOptionsItemSelected(item);
        }

        int id = item.getItemId();
        mItemId = id;

        Intent intent;
        if (id == R.id.contact_menuitem_qrcode) {
            showQrCodeDialog();
            HiAnalyticsHelper.report(6018);
        } else if (id == R.id.contact_menuitem_edit || id == R.id.profile_menuitem_edit) {
            intent = mIContactInfoPresenter.getClickMenuIntent(R.id.contact_menuitem_edit);
            if (intent != null) {
                isToEditContact = true;
                ActivityStartHelper.startActivityForResult(this, intent, 102);
            }
            HiAnalyticsHelper.report(6012);
        } else if (id == R.id.contact_menuitem_star) {
            // toggle "starred" state
            boolean isCurrentStarred = mIContactInfoPresenter.isContactStarred();
            if (getArguments() != null) {
                SplitScreenSelectedHelper.setSelectEffect(
                        getArguments().getLong("EXTRA_URI_CONTACT_ID", -1),
                        "");
            }
            ContactDetailDisplayUtils.configureStarredMenuItem(menuStar, !isCurrentStarred);
            HiAnalyticsHelper.report(isCurrentStarred ? 6001 : 6000);
            intent = mIContactInfoPresenter.getClickMenuIntent(R.id.contact_menuitem_star);
            ContactSaveService
                    .enqueueWork(getContext(), intent);
        } else if (id == R.id.menu_delete) {
            Uri uri = getLookupUri() != null ?
                    getLookupUri().buildUpon()
                            .appendQueryParameter("action", "1")
                            .build()
                    : null;
            if (mScroller != null) {
                ContactDeletionInteraction
                        .start(getActivity(), uri, !DisplayShareUtils.isSupportSplitAndInFront(getActivity()),
                            true, mScroller.getTopBarHeight());
            }
        } else if (id == R.id.contact_menuitem_erase_calllog) {
            mIContactInfoPresenter.onClickDeleteAllCallLogsMenu();
        } else {
            processOptionMenuItemClick(item);
            HiAnalyticsHelper.report(6006);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Forwards to the presenter; without a presenter nothing happens.
     */
    public void onNewIntent(Intent intent) {
        if (mIContactInfoPresenter != null) {
            mIContactInfoPresenter.onNewIntent(intent);
        }
    }

    /**
     * With permission, the presenter pauses and the switch-account bubble closes.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mHasPermission) {
            mIContactInfoPresenter.onPause();
            closeSwitchAccountWindow();
        }
    }

    /**
     * A denied permission sends the user to the request screen and stops here; otherwise request
     * codes 5, 2 and 4 each resume their action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (!mHasPermission) {
            return;
        }
        if ((permissions != null) && (permissions.length > 0) &&
                !hasPermission(permissions, grantResults)) {
            return;
        }
        switch (requestCode) {
            case 5:
                mICallLogDetailView.notifyDataSetChanged();
                break;
            case 2:
                mIContactInfoPresenter.reSetSelectRingTone();
                break;
            case 4:
                mIContactInfoPresenter.sendSMS(mIContactInfoPresenter.getSMSnumber());
                break;
            default:
                break;
        }
    }

    /**
     * A global-search launch shows its notice once because the extra is removed. Discovery
     * visibility is rechecked in a post after the current frame. The photo gets focus back after
     * the viewer returns, when TalkBack is on.
     */
    @Override
    public void onResume() {
        Log.info("ContactInfoFragment", "onResume");
        TraceLogUtils.beginTrace("ContactInfoFragment_onresume");
        super.onResume();

        KeyboardHelper.hideKeyboard(getActivity());

        // Without a view, go back to the last detail page.
        if (getView() == null) {
            Log.error("ContactInfoFragment", "jumpToLastDetailPage");
            SplitScreenSelectedHelper.jumpToLastDetailPage(getActivity());
            return;
        }

        if (!mHasPermission) {
            // In split screen, fall back to the default view.
            if (DisplayShareUtils.isSupportSplitAndInFront(getActivity())) {
                FragmentJumpHelper.removeTopContactFragment(getActivity());
                FragmentJumpHelper.replaceContactToDefaultView(getActivity());
            }
            return;
        }

        if (IntentHelper.getBooleanExtra(getLocalIntent(),
                "is_from_global_search", false)) {
            getLocalIntent().removeExtra("is_from_global_search");
            mIsFromGlobalSearch = true;
            showUnheldMeetimeDialog();
        }

        mIContactInfoPresenter.onResume();
        BubblePhotoUtils.getInstance(mContext).initBgs(mContext);

        // Check whether to display the discovery section at onresume.
        mHandler.post(this::checkAndUpdateDiscoveryVisibility);
        mIsPostOnStop = false;

        dismissMenu();
        if (mIsBigPhotoRequestFocus) {
            if (CommonUtilMethods.isTalkBackEnabled(mContext)) {
                if (mBigPhoto != null) {
                    mBigPhoto.requestFocus();
                    mBigPhoto.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                }
            }
            mIsBigPhotoRequestFocus = false;
        }
        refreshFastActionView();
        clearDialAction();
        TraceLogUtils.endTrace("ContactInfoFragment_onresume");
    }

    /**
     * ui_mode lets initStates notice a theme switch when state is restored.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            super.onSaveInstanceState(outState);
            if (mHasPermission) {
                int uiMode = CommonUtilMethods.getCurrentUiMode(getActivity());
                outState.putInt("ui_mode", uiMode);
                outState.putParcelable("share_state", mState);
                mIContactInfoPresenter.onSaveInstanceState(outState);
                saveQrCodeState(outState);
            }
        }
    }

    /**
     * Treats the save service callback like a new intent to the presenter.
     */
    @Override
    public void onServiceCompleted(Intent callbackIntent) {
        onNewIntent(callbackIntent);
    }

    /**
     * Registers the save, message and story listeners that onStop removes, and reloads the own
     * photo for profile cards coming back from the background.
     */
    @Override
    public void onStart() {
        TraceLogUtils.beginTrace("ContactInfoFragment_onstart");
        Log.debug("ContactInfoFragment", "onStart");
        super.onStart();
        if (!mHasPermission) {
            return;
        }
        ContactSaveService.registerListener(this);

        if (mState.isStrangerFromRequest()) {
            NewContactsRepository.registerMessageListener(mMessageListener);
        }
        ContactStoryEventDispatcher.getInstance().setOnContactStoryChangedListener(this);

        if (mIsPostOnStop && mState.launchFromProfileCard()) {
            loadSelfPhotoForStranger();
        }
        TraceLogUtils.endTrace("ContactInfoFragment_onstart");
    }

    /**
     * Removes the listeners from onStart and marks the stop. A page with mIsFromFa set finishes
     * once hidden, unless the stop came from a configuration change, edit or report; those flags
     * are cleared for the next stop.
     */
    @Override
    public void onStop() {
        super.onStop();
        Log.info("ContactInfoFragment", "onStop");
        if (!mHasPermission) {
            return;
        }
        ContactSaveService.unregisterListener(this);
        mIContactInfoPresenter.onStop();
        if (mState.isStrangerFromRequest()) {
            NewContactsRepository.unregisterMessageListener(mMessageListener);
        }
        mIsPostOnStop = true;

        ContactStoryEventDispatcher.getInstance().removeStoryChangedListener(this);
        closeRingBubblePopUpWindow();

        if (!mIsFromFa || isConfigChange || isToEditContact || isToReportContact) {
            isConfigChange = false;
            isToEditContact = false;
            isToReportContact = false;
            return;
        }

        // Opened from an FA: finish the activity once it is stopped.
        HelpUtils.finishActivitySafely(getActivity());
    }

    /**
     * Order: views, then child fragments, which use the views, then an early header height pass;
     * the contact-with layout waits until the main thread is idle.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.debug("ContactInfoFragment", "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        if (!mHasPermission) {
            return;
        }
        TraceLogUtils.beginTrace("ContactInfoFragment_viewCreated");
        initViews();
        initFragment();
        // Update layout in advance.
        updateHeaderContainerViewHeight();
        Looper.myQueue().addIdleHandler(() -> initContactWithLayoutOnIdle(view));
        TraceLogUtils.endTrace("ContactInfoFragment_viewCreated");
    }

    /**
     * Passes the insets to both children and the scroller, then reattaches a shield dialog if one
     * is showing.
     */
    @Override
    public void onWindowInsetsChange(@Nullable Rect rect) {
        super.onWindowInsetsChange(rect);
        if (!isFragmentValid()) {
            return;
        }
        if (mIContactDetailView != null) {
            mIContactDetailView.onWindowInsetsChange(rect);
        }
        if (mICallLogDetailView != null) {
            mICallLogDetailView.onWindowInsetsChange(rect);
        }
        if (mScroller instanceof IWindowContract) {
            ((IWindowContract)mScroller).onWindowInsetsChange(rect);
        }
        restoreShieldDialog();
    }

    /**
     * Operations to be performed after the contact was added to an existing contact.
     */
    @Override
    public void operationAfterAddToExistContact() {
        // Replaces the no-name extra with the current state, then rebuilds the call log header and
        // the children now that a contact exists.
        final Intent intent = getLocalIntent();
        if (intent != null) {
            intent.removeExtra("EXTRA_CALL_LOG_NONAME_CALL");
            intent.putExtra("EXTRA_CALL_LOG_NONAME_CALL", mState.isNoNameContact());
        }
        changeCallLogHeaderView();
        setupDetailAndCallLogFragment();
    }

    /**
     * Operations to be performed after the new contact is created.
     */
    @Override
    public void operationAfterCreateContact() {
        // Rebuilds only while attached, since the child manager needs a host.
        final Intent intent = getLocalIntent();
        if (intent != null) {
            intent.putExtra("EXTRA_CALL_LOG_NONAME_CALL", mState.isNoNameContact());
        }
        if (isAdded()) {
            changeCallLogHeaderView();
            setupDetailAndCallLogFragment();
        }
    }

    /**
     * Applies the parsed menu status to the given menu.
     */
    public void prepareOptionMenuMore(Menu menu) {
        // The status arrives through a callback, so the menu items are set and shown when it
        // comes.
        mIContactInfoPresenter.parseMenuStatus(ship -> prepareMoreMenuItems(menu, ship));
    }

    /**
     * Processes the last clicked menu item after confirmation.
     */
    public void processConfirmationMask() {
        // Replays the stored item id with a null status.
        mIContactInfoPresenter.processOptionMenuItemClick(mItemId, null);
    }

    /**
     * Null items are ignored; the click completes once the presenter has parsed the status.
     */
    public void processOptionMenuItemClick(MenuItem item) {
        if (item == null) {
            return;
        }
        mIContactInfoPresenter.parseMenuStatus(ship -> processOptionMenuItemClickWithStatus(item, ship));
    }

    /**
     * Message codes handled by ContactInfoHandler; 1, 4, 6 and 7 are also sent as literal numbers
     * elsewhere in this class.
     */
    private static final int GET_REPLY_MESSAGE = 4;

    private static final int STRANGER_ADD_TO_OTHER_GROUP_INTENT = 7;

    private static final int STRANGER_HAS_BEEN_ACCEPTED = 6;

    private static final int MSG_TOAST_NOT_SUPPORT_HICALL = 5;

    private static final int LOAD_PHOTO = 2;

    private static final int MSG_RECREATE_QR_FOR_CHANGE_HEAD_IMG = 1;

    /**
     * Delay of LOAD_PHOTO while the header is scrolling.
     */
    private static final int SYNC_UPDATED_PHOTO_INTERVAL = 500;

    private static final String SHOW_NOT_SUPPORT_HICALL = "show_not_support_hicall";

    private static final String TAG_CONTACT_DETAIL_FRAGMENT = "Contact_detail_fragment_tag";

    // 滑入Detail页，如果Header处于截断状态，且停留小于这个时间，就不再自动展开了
    private static final int AUTO_EXPAND_ENTER_THRESHOLD_TIME = 2000;


    /**
     * 刷新详情页的号码列表
     */
    public void refreshPhoneNumberList() {
        // When the field is null, it looks the detail fragment up by tag; a new fragment that is
        // not added is the last resort.
        if (mIContactDetailView == null) {
            FragmentManager fragmentManager = getChildFragmentManager();
            if (fragmentManager != null) {
                if (fragmentManager.findFragmentByTag(TAG_CONTACT_DETAIL_FRAGMENT) != null) {
                    Fragment fragment = fragmentManager.findFragmentByTag(TAG_CONTACT_DETAIL_FRAGMENT);
                    if (fragment instanceof ContactDetailFragment) {
                        mIContactDetailView = (ContactDetailFragment) fragment;
                    }
                }
            }
            if (mIContactDetailView == null) {
                mIContactDetailView = new ContactDetailFragment();
            }
        }
        mIContactDetailView.invalidateViews();
    }

    /**
     * Uses runOnUiThread to rebind the header on the main thread, only while the fragment is
     * valid.
     */
    @Override
    public void refreshStory() {
        if (isFragmentValid()) {
            Optional.ofNullable(getActivity()).ifPresent(activity -> refreshStoryOnUiThread(activity));
        }
    }

    /**
     * When chat is supported, the chat action stays visible but dims when unavailable, and a tap
     * then reports and shows a toast. Discovery is added only when chat is available; otherwise it
     * is hidden.
     */
    @Override
    public void setChatActionViewStatus(boolean visibilityFlag) {
        boolean isSupportChat = AppConfig.getInstance().isSupportMessageFeature() && !HiCarUtils.isInHiCarScreen(getActivity());
        boolean isChatAvailable = visibilityFlag && isSupportChat;
        if (isSupportChat) {
            mContactDetailChatView.setVisibility(View.VISIBLE);
            mContactDetailChatView.setFastViewAlpha(visibilityFlag);
            mContactDetailChatView.setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onNormalClick(View view) {
                    if (visibilityFlag) {
                        mIContactInfoPresenter.startContactDetailChat();
                    } else {
                        HiAnalyticsHelper.report(6028);
                        Toast.makeText(getFragmentContext(ContactInfoFragment.this),
                                getString(R.string.detail_message_unsupported_toast), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onDuplicateClick() {
                }
            });
        } else {
            mContactDetailChatView.setVisibility(View.GONE);
        }
        if (isChatAvailable) {
            initDiscoveryFragment();
        } else {
            updateDiscoveryEntranceVisibility(true);
        }
    }

    /**
     * Passes the device lists to the presenter. For no-name contacts any device triggers a photo
     * refresh; discovery is considered only when a callable device exists.
     */
    public void setHiCallFastViewForNoName(List<ContactDetailEntry.DetailViewEntry> callables,
                                           List<ContactDetailEntry.DetailViewEntry> uncallables) {
        mIContactInfoPresenter.updateHiCallData(callables, uncallables);
        boolean hasCallable = callables != null && !callables.isEmpty();
        boolean hasUncallable = uncallables != null && !uncallables.isEmpty();
        Log.info(TAG, "Has Callable device : " + hasCallable
                + " Has Other device : " + hasUncallable);
        // 无名联系人查询到设备后同步刷新头像
        if (mState.isNoNameContact()) {
            if (hasCallable || hasUncallable) {
                syncUpdatedPhoto();
            }
        }
        if (hasCallable) {
            checkAndUpdateDiscoveryVisibility();
        } else {
            updateDiscoveryEntranceVisibility(true);
        }
    }

    /**
     * Showing cancels a pending or showing not-supported toast. Hiding shows the spacer and, once
     * per intent because the extra is reset, posts the toast 1000 ms later when no shared device
     * exists.
     */
    @Override
    public void setHiCallFastViewVisibility(boolean isShow) {
        Log.info(TAG, "setHiCallFastViewVisibility isShow = " + isShow);
        if (isShow) {
            if (mHiCallFastActionView != null && mHiCallFastActionView.getVisibility() != View.VISIBLE) {
                mHiCallFastActionView.setVisibility(View.VISIBLE);
            }
            if (mBlankLayout != null && mBlankLayout.getVisibility() != View.GONE) {
                mBlankLayout.setVisibility(View.GONE);
            }
            if (mHandler.hasMessages(MSG_TOAST_NOT_SUPPORT_HICALL)) {
                mHandler.removeMessages(MSG_TOAST_NOT_SUPPORT_HICALL);
            }
            if (mNotSupportToast != null) {
                mNotSupportToast.cancel();
            }
        } else {
            if (mHiCallFastActionView != null && mHiCallFastActionView.getVisibility() != View.GONE) {
                mHiCallFastActionView.setVisibility(View.GONE);
            }
            if (mBlankLayout != null && mBlankLayout.getVisibility() != View.VISIBLE) {
                mBlankLayout.setVisibility(View.VISIBLE);
            }
            Intent intent = getLocalIntent();
            if (!mIsHasShareDevice && intent != null && IntentHelper.getBooleanExtra(intent, SHOW_NOT_SUPPORT_HICALL,
                    false)) {
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_TOAST_NOT_SUPPORT_HICALL),
                        1000);
                intent.putExtra(SHOW_NOT_SUPPORT_HICALL, false);
            }
        }
        updateHeaderContainerViewHeight();
        if (HiCarUtils.isInHiCarScreen(getActivity())) {
            updateHeaderFocusSequenceForHiCar(isShow);
            if (mIContactDetailView != null && mIContactDetailView instanceof ContactDetailFragment) {
                ContactDetailFragment detailFragment = (ContactDetailFragment) mIContactDetailView;
                detailFragment.updateListFocusForHiCar(isShow);
            }
        }
    }

    @Override
    public void setIsHasSharedDevice(boolean isHasSharedDevice) {
        this.mIsHasShareDevice = isHasSharedDevice;
    }

    /**
     * The same bitmap is ignored; otherwise share preparation runs on a pool thread.
     */
    @Override
    public void setQRCodeBitmap(Bitmap bitmap) {
        if (bitmap == mQrCodeBitmap) {
            LogUtils.info(TAG, "bitmap == mQrCodeBitmap");
            return;
        }
        mQrCodeBitmap = bitmap;
        ContactsThreadPool.getInstance().execute(() -> prepareShareFileUri());
    }

    @Override
    public void setVideoActionViewStatus(boolean visibilityFlag) {
        if (mContactDetailVideoView != null) {
            mContactDetailVideoView.setVisibility(visibilityFlag ? View.VISIBLE : View.GONE);
        }
    }

    public void showDialog(MenuItem item, String dialogTag) {
        mContactDetailShieldDialog = ContactDetailShieldDialog.newInstance(dialogTag);
        mContactDetailShieldDialog.setFragment(this);
        CommonUtilMethods.showFragment(getFragmentManager(), mContactDetailShieldDialog, "ContactDetailShieldDialog");
    }

    @Override
    public void showSimNotReadyToast(String toastMsg) {
    }

    /**
     * Only for full-screen activities with an action bar. Landscape on a folded screen shows the
     * up arrow; otherwise up, title and custom views are all cleared.
     */
    public void showSystemActionbar() {
        if (mState.isSplitScreenFragment()) {
            return;
        }
        Activity activity = getActivity();
        if (activity != null && activity.getActionBar() != null) {
            if (DisplayShareUtils.isNeedSplitScreen(getContext())) {
                return;
            }
            if (isHideBackIcon) {
                return;
            }
            // 横屏且非展开状态时显示返回键
            if (mIsLandscape && !mIsUnfoldedState) {
                activity.getActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP,
                        ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
            } else {
                activity.getActionBar().setDisplayOptions(0, ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
            }
        }
    }

    /**
     * Guarded by mHasPermission because the presenter exists only with permission.
     */
    public void unJoinContacts() {
        if (mHasPermission) {
            mIContactInfoPresenter.unJoinContacts();
        }
    }

    /**
     * The middle argument passed on is true in every call from here.
     */
    public void updateDetailViewLayout(boolean adjustListViewSize, boolean needUpdateCachedViewList) {
        if (mIContactDetailView != null) {
            mIContactDetailView.updateDetailViewLayout(adjustListViewSize, true, needUpdateCachedViewList);
        }
    }

    /**
     * Updates an existing discovery entrance with a fresh bundle; no entrance means nothing to
     * update.
     */
    @Override
    public void updateDiscoveryData() {
        if (!isFragmentValid()) {
            Log.info(TAG, "updateDiscoveryData, fragment is invalid");
            return;
        }
        Fragment discoverFragment = getChildFragmentManager().findFragmentByTag("DiscoveryEntranceFragment");
        if (discoverFragment instanceof ContactDiscoveryEntranceFragment) {
            ((ContactDiscoveryEntranceFragment) discoverFragment).updateData(getBundleForDiscovery());
        }
    }

    /**
     * Visible only with messaging, when isInHiCarScreen is false, and when not shielded. Profile
     * pages stop there. Others pass discovery visibility and quick-action visibility to
     * updateContactWithItem and show the divider only with quick actions.
     */
    @Override
    public void updateDiscoveryEntranceVisibility(boolean isShielded) {
        boolean isDiscoveryVisible = AppConfig.getInstance().isSupportMessageFeature() && !HiCarUtils.isInHiCarScreen(getActivity()) && !isShielded;
        Log.info(TAG, "updateDiscoveryEntranceVisibility : " + isShielded);
        if (mDiscoveryEntranceView == null) {
            if (getView() == null) {
                return;
            }
            mDiscoveryEntranceView = getView().findViewById(R.id.fragment_discovery_entrance);
        }
        if (mDiscoveryEntranceView != null) {
            Log.info(TAG, "isDiscoveryVisible : " + isDiscoveryVisible);
            mDiscoveryEntranceView.setVisibility(isDiscoveryVisible ? View.VISIBLE : View.GONE);
        }

        boolean isDiscoveryViewVisible = mDiscoveryEntranceView != null
                && mDiscoveryEntranceView.getVisibility() == View.VISIBLE;
        if (isProfile()) {
            return;
        }
        boolean isHiCallVisible = mHiCallFastActionView != null && mHiCallFastActionView.getVisibility() == View.VISIBLE;
        updateContactWithItem(isDiscoveryViewVisible, isHiCallVisible);
        if (mContactWithContainerDivider == null) {
            if (getView() == null) {
                return;
            }
            mContactWithContainerDivider = getView().findViewById(R.id.contact_with_container_divider);
        }
        if (mContactWithContainerDivider != null) {
            mContactWithContainerDivider.setVisibility(isHiCallVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Needs the scroller, header and quick-action view; the measurement runs in a post after
     * layout.
     */
    @Override
    public void updateHeaderContainerViewHeight() {
        if (mScroller != null && mHeaderContainer != null && mHiCallFastActionView != null) {
            mHeaderContainer.post(() -> applyHeaderContainerHeight());
        }
    }

    /**
     * Merges pending header loads into one. While scrolling and expanded, the header may expand
     * when folded to the top and more than 2000 ms after entry, and the bind runs 500 ms later;
     * otherwise it runs next at the front of the queue. Example: at 1500 ms a folded header stays
     * folded.
     */
    @Override
    public void updateHeaderView(Contact contactData, boolean isExpanded, boolean isExpandedAndHeaderHidden) {
        if (mHandler.hasMessages(LOAD_PHOTO)) {
            mHandler.removeMessages(LOAD_PHOTO);
        }
        boolean isEnterContactInfoImmediately = SystemClock.uptimeMillis() - enterContactInfoTime < AUTO_EXPAND_ENTER_THRESHOLD_TIME;
        if (mScroller != null && mScroller.isLayoutScrolling() && isExpanded) {
            if (isExpandedAndHeaderHidden && mScroller.isLayoutFoldedTop() && !isEnterContactInfoImmediately) {
                mScroller.expandCollapseLayout();
            }
            mHandler.sendMessageDelayed(mHandler.obtainMessage(LOAD_PHOTO, contactData), SYNC_UPDATED_PHOTO_INTERVAL);
        } else {
            mHandler.sendMessageAtFrontOfQueue(mHandler.obtainMessage(LOAD_PHOTO, contactData));
        }
    }

    @Override
    public void updateIntentForActivity(Intent intent) {
        this.setIntent(intent);
    }

    /**
     * 更新外拨号码视图，非Hi联系人或在HiCar屏上时隐藏
     */
    public void updateOutgoingNumView(String number) {
        // Shows the outgoing number only when isHiContact is true, isInHiCarScreen is false and
        // the page is not a stranger, chat stranger or profile.
        if (isHiContact() && !HiCarUtils.isInHiCarScreen(getActivity())) {
            if (mContactWithItemViewContainer == null) {
                return;
            }
            boolean isOutgoingNumVisible = !isStrangerContact() && !isStrangerContactFromChat() && !isProfile();
            mContactWithItemViewContainer.updateOutgoingNumView(number, isOutgoingNumVisible, this);
        } else {
            mContactWithItemViewContainer.updateOutgoingNumViewVisibility(false);
            Log.info(TAG, "updateOutgoingNumView, not Hi Contact.");
        }
    }

    /**
     * 用于接收响应消息的Handler类
     */
    public static final class ContactInfoHandler extends Handler {
        /**
         * The weak reference lets the fragment be collected while messages are queued; messages
         * arriving after that are dropped.
         */
        private WeakReference<ContactInfoFragment> mFragmentRef;

        public ContactInfoHandler(ContactInfoFragment fragment) {
            mFragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ContactInfoFragment fragment = mFragmentRef.get();
            if (fragment == null || !fragment.isFragmentValid()) {
                Log.info(TAG, "Skipping ContactInfoHandler due to invalid state,msg_code:"
                        + msg.what + " fragment == null:" + (fragment == null));
                return;
            }

            int messageCode = msg.what;
            switch (messageCode) {
                case LOAD_PHOTO:
                    Object messageObject = msg.obj;
                    // A null object is accepted so a header rebind without new contact data still
                    // runs.
                    if (messageObject == null || messageObject instanceof Contact) {
                        Contact contactData = (Contact) messageObject;
                        bindHeaderViewFor(fragment, contactData);
                        fragment.updateHeaderContainerViewHeight();
                    }
                    break;

                case MSG_RECREATE_QR_FOR_CHANGE_HEAD_IMG:
                    LogUtils.info(TAG, "refresh QRcode");
                    refreshQrCode(fragment);
                    break;

                case GET_REPLY_MESSAGE:
                    runQueryReplyMessage(fragment);
                    break;

                case STRANGER_ADD_TO_OTHER_GROUP_INTENT:
                    String applyId = BundleHelper.getSafeString(msg.getData(), "strange_group_apply_id");
                    callHandlerStrangeGroupIntent(fragment, applyId);
                    break;

                case STRANGER_HAS_BEEN_ACCEPTED:
                    forwardStrangeHasBeenAccepted(fragment);
                    break;

                case MSG_TOAST_NOT_SUPPORT_HICALL:
                    forwardShowToastNotSupportHicall(fragment);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 异步查询头像的任务类
     */
    public static final class LoadPhotoAsyncTask extends AsyncTask<Void, Void, Bitmap> {
        /**
         * Holds the fragment weakly and returns null when it is gone or invalid, so a late task
         * leaves the fragment untouched.
         */
        private WeakReference<ContactInfoFragment> mFragmentRef;

        public LoadPhotoAsyncTask(ContactInfoFragment fragment) {
            mFragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public Bitmap doInBackground(Void... params) {
            ContactInfoFragment fragment = mFragmentRef.get();
            if (fragment == null || !fragment.isFragmentValid()) {
                return null;
            }
            Bitmap blurImage = null;
            try {
                // For chat strangers the URI is a file path that is decoded and rounded; for
                // others the content URI is read, blurred and rounded.
                if (callIsStrangerContactFromChat(fragment)) {
                    Bitmap origin = BitmapFactory.decodeFile(fragment.mState.mPhotoUri);
                    blurImage = ContactPhotoManager
                            .createRoundPhotoWithScale(origin, true, 96)
                            .orElse(null);
                } else if (fragment.mState.mPhotoUri != null) {
                    Bitmap originBackground = ContactPhotoUtils.getBitmapFromUri(fragment.getContext(),
                            Uri.parse(fragment.mState.mPhotoUri));
                    blurImage = ContactPhotoManager
                            .createRoundPhotoWithScale(ContactPhotoManager
                                    .blurImage(getFragmentContext(fragment), originBackground))
                            .orElse(null);
                }
            } catch (SecurityException e) {
                Log.warn(TAG, "Permission Denial: READ_CONTACTS is required.");
            } catch (FileNotFoundException e) {
                Log.warn(TAG, "Failed to get photo bitmap due to unable to retrieve file");
            }
            return blurImage;
        }

        @Override
        public void onPostExecute(Bitmap blurImage) {
            super.onPostExecute(blurImage);
            ContactInfoFragment fragment = mFragmentRef.get();
            if (fragment == null || !fragment.isFragmentValid()) {
                Log.info(TAG, "Skipping LoadPhotoAsyncTask.onPostExecute due to invalid fragment.");
                return;
            }

            if (getBigPhoto(fragment) == null || getHeaderContainer(fragment) == null) {
                return;
            }

            // Strangers take the header colour from the result and update the background key; with
            // no result, a chat stranger falls back to syncUpdatedPhoto.
            if (blurImage != null) {
                getBigPhoto(fragment).setImageBitmap(blurImage);
                // 陌生人的头像背景色取自头像图片
                if (fragment.mState.isStrangerFromGroup() || fragment.mState.isStrangerFromRequest()
                        || checkStrangerFromRecommendation(fragment)) {
                    String accountId = fragment.mIContactInfoPresenter.getAccountId();
                    String currentIdentifier = getIdentifierFor(fragment, accountId,
                            false);
                    setBackgroundIndex(fragment, callIsProfile(fragment)
                            ? resolveIdentifierForNoNameProfile(fragment, currentIdentifier)
                            : currentIdentifier);
                    LogUtils.info(TAG, "LoadPhotoAsyncTask mBackgroundIndex:"
                            + getBackgroundIndex(fragment) + " index:" + currentIdentifier);
                    getHeaderContainer(fragment).setBackgroundColor(
                            ColorPickerUtil
                                    .getHslColor(getFragmentContext(fragment), blurImage));
                }
            } else {
                Log.info(TAG, "Could not set Photo");
                if (callIsStrangerContactFromChat(fragment)) {
                    syncFragmentPhoto(fragment);
                }
            }
        }
    }

    /**
     * Asynchronous query NewContactsRepository to get the reply message.
     */
    public static final class LoadReplyMessageAsyncTask extends AsyncTask<String, Void, String> {
        /**
         * Expects two arguments, the apply id and the name. The triple gives the apply type,
         * message text and invite body; type and body are stored from this worker thread before
         * the text returns to the main thread.
         */
        private static final int MIN_PARAMS_SIZE = 2;

        private WeakReference<ContactInfoFragment> mFragmentRef;

        public LoadReplyMessageAsyncTask(ContactInfoFragment fragment) {
            mFragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public String doInBackground(String... strings) {
            if (strings == null || strings.length < MIN_PARAMS_SIZE) {
                return "";
            }
            ContactInfoFragment fragment = mFragmentRef.get();
            if (fragment == null || !fragment.isFragmentValid()) {
                return "";
            }
            Triple<Integer, String, String> result = NewContactsRepository.queryMessageByApplyId(
                    fragment.getContext(), strings[0], strings[1]);
            if (result != null) {
                applyApplyType(fragment, result.component1());
                String inviteBodyText = result.component2();
                forwardSetInviteBody(fragment, result.component3());
                return inviteBodyText;
            }
            return "";
        }

        @Override
        public void onPostExecute(String text) {
            super.onPostExecute(text);
            ContactInfoFragment fragment = mFragmentRef.get();
            if (fragment == null || !fragment.isFragmentValid()) {
                return;
            }
            applyReplyMessage(fragment, text);
        }
    }
}
