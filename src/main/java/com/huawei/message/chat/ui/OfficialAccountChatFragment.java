/*
 * Shows a chat with an official account on top of the single-chat screen: it swaps in an input bar
 * with an account menu, hides the voice and video buttons, and keeps the menu current. At chat
 * init the menu map comes from the menu manager's cache. An empty cache is filled from the
 * database on a background thread, or else fetched from the server. A cache older than five
 * minutes is also fetched again. A CountDownTimer created in onCreate and started in onResume
 * repeats the server request every five minutes. A successful request reaches refreshMenuBar on
 * the UI thread, which redraws the menu and stores the try time in shared preferences under the
 * peer account id.
 */
package com.huawei.message.chat.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountMenuInfoReq;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.manager.OfficialAccountData;
import com.huawei.himsg.manager.OfficialAccountDbManager;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.official.DeviceInfoEntity;
import com.huawei.himsg.official.OfficialAccountMenuInfoEntity;
import com.huawei.himsg.official.OfficialAccountMenuManager;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.util.TelephonyUtil;
import com.huawei.message.chat.ui.inputbar.InputBarWidgetHelper;
import com.huawei.message.chat.ui.inputbar.OfficialInputBarWidget;
import com.huawei.message.chat.utils.MessageChatHelper;
import com.huawei.message.chat.utils.MessageItemUtil;
import com.huawei.message.officialaccount.OfficialAccountChatHelper;
import com.huawei.message.officialaccount.OfficialAccountMenuCallback;

import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/**
 * 公众号会话界面Fragment
 *
 */
public class OfficialAccountChatFragment extends SingleChatFragment {
    private static final String TAG = OfficialAccountChatFragment.class.getSimpleName();

    /**
     * 公众号5分钟尝试更新一次菜单
     */
    private static final long TRY_REFRESH_MENU_TIME = 5 * 60 * 1000;

    /**
     * Assigned in createInputBarWidget; initView, updateMenu and showInputWidget dereference it
     * without a null check, so they depend on that call having run first.
     */
    private OfficialInputBarWidget mOfficialInputBarWidget;

    /**
     * 当前公众号菜单更新的时间，若公众号菜单信息更新，该值也会同步更新，本地保存即可
     */
    private long mCurrentUpdateTime;

    /**
     * 上次尝试更新的时间
     */
    private long mLastTryUpdateTime;

    /**
     * 公众号菜单信息
     */
    private Map<Integer, OfficialAccountMenuInfoEntity> mOfficialMenuInfos;

    /**
     * Created in onCreate, started in onResume, restarted by its own onFinish, and canceled and
     * set to null in onDestroy so that no further restart happens.
     */
    private CountDownTimer mCountDownTimer;

    /**
     * 公众号编辑状态提示语
     */
    private String mHint;

    /**
     * These static accessors let the anonymous timer and menu callback reach private state and
     * methods through an explicit fragment instance.
     */
    public static String getLogTag() {
        return TAG;
    }

    public static CountDownTimer getCountDownTimer(OfficialAccountChatFragment officialAccountChatFragment) {
        return officialAccountChatFragment.mCountDownTimer;
    }

    public static long getLastTryUpdateTime(OfficialAccountChatFragment officialAccountChatFragment) {
        return officialAccountChatFragment.mLastTryUpdateTime;
    }

    public static void refreshMenuBarOf(OfficialAccountChatFragment officialAccountChatFragment, boolean isFromMainFragment) {
        officialAccountChatFragment.refreshMenuBar(isFromMainFragment);
    }

    public static void updateOfficialMenuInfoOf(OfficialAccountChatFragment officialAccountChatFragment, String peerAccountId, boolean isFromMainFragment) {
        officialAccountChatFragment.updateOfficialMenuInfo(peerAccountId, isFromMainFragment);
    }

    @Override
    public InputBarWidgetHelper createInputBarWidget() {
        // Kept in a field so later code can call the official widget's menu, voice and text
        // switching directly instead of going through the generic helper type.
        mOfficialInputBarWidget = new OfficialInputBarWidget(getContext());
        return mOfficialInputBarWidget;
    }

    public String getHint() {
        return mHint;
    }

    @Override
    public void initChat() {
        super.initChat();
        initOfficialAccountInfo();
        // 禁用音频和视频按钮
        mToolbarVoiceBt.setVisibility(View.GONE);
        mToolbarVideoBt.setVisibility(View.GONE);
        // mHint is only assigned in refreshChatTitle; if that has not run yet, the hint set here
        // is null, and refreshChatTitle sets it again once the name is known.
        MessageChatHelper.setInputTextHint(mInputBarWidget, mHint);
    }

    @Override
    public void initDraftMessageInterface() {
        // Only logs; drafts for this screen are loaded by initDraftMessage in initInputBarWidget
        // instead.
        LogUtils.info(TAG, "initDraftMessageInterface");
    }

    @Override
    public void initInputBarWidget(View view, Bundle bundle) {
        LogUtils.info(TAG, "initInputBarWidget");
        super.initInputBarWidget(view, bundle);
        // Drafts are loaded after the base input bar is set up and before the official widget
        // builds its own views.
        initDraftMessage();
        mOfficialInputBarWidget.initView();
    }

    @Override
    public void initValues() {
        super.initValues();
    }

    @Override
    public boolean isNeedInitInputBarWidgetDelay() {
        LogUtils.info(TAG, "isNeedInitInputBarWidgetDelay");
        // Returning false makes the input bar build right away, which initInputBarWidget relies on
        // to initialise the official widget.
        return false;
    }

    @Override
    public void onClickSendMessageImpl(String text) {
        // Without a conversation id nothing is built or sent, and the typed text stays in the box.
        if (TextUtils.isEmpty(mComId)) {
            LogUtils.warn(TAG, "mComId is empty.");
            return;
        }

        MessageItem messageItem = createMessageObj(text);
        HwMessageData hwMessageData = MessageItemUtil.convertToMessageData(messageItem, false, false, true);
        mAnimateTextView.setText(text);
        MessageChatHelper.initAnimationParamsBeforeSend(
                mMessageRecyclerView, mInputBarWidget, getView());
        LogUtils.info(TAG, "Sending message: threadId is:" + hwMessageData.getThreadId()
                + ", recipientNumber:" + LogUtils.toLogSafePhoneNumber(hwMessageData.getRecipientPhoneNumber())
                + ", recipientId:" + LogUtils.toLogSafeId(hwMessageData.getRecipientAccountId())
                + ", sendAddress:" + LogUtils.toLogSafeId(hwMessageData.getSender())
                + ", sendPhoneNumber:" + LogUtils.toLogSafePhoneNumber(hwMessageData.getSenderPhoneNumber())
                + ", senderAccountId:" + LogUtils.toLogSafeId(hwMessageData.getSenderAccountId())
                + ", deviceType:" + mDeviceType);
        MessageChatHelper.sendHaInfo(String.valueOf(messageItem.getContentType()),
                mInputBarWidget, false);
        // The message is handed to HwMsgManager only when the login attempt succeeds; otherwise
        // only the keyboard is hidden. The input is cleared and the send flag set in both cases.
        HiMsgManagerFactory.getMessageInstance().ifPresent(messageManager -> {
            if (messageManager.tryLoginBeforeSendingMessage()) {
                HwMsgManager.sendMessage(hwMessageData);
            } else {
                KeyboardHelper.hideKeyboard(getActivity());
            }
        });
        mInputBarWidget.getContract().setEditTextContent("", true);
        setMsgSendFlag(true);
    }

    @Override
    public void onConfigurationChanged(@NonNull final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The menu bar is laid out again for the new configuration, without the head refresh.
        updateMenu(false);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The interval equals the duration and onTick is empty, so only onFinish matters;
        // restarting in onFinish turns this into a repeating 300000 ms timer.
        mCountDownTimer = new CountDownTimer(TRY_REFRESH_MENU_TIME, TRY_REFRESH_MENU_TIME) {
            @Override
            public void onTick(long l) {
                //do nothing
            }

            @Override
            public void onFinish() {
                if (CaasUtil.getCurServerTime() > getLastTryUpdateTime(OfficialAccountChatFragment.this)) {
                    // The request runs off the UI thread with isFromMainFragment false, so
                    // refreshMenuBar redraws only if the manager's update time has moved forward.
                    ThreadExecutor.getInstance().execute(() -> {
                        updateOfficialMenuInfoOf(OfficialAccountChatFragment.this, mPeerAccountId, false);
                    });
                }
                // The null check keeps a timer that onDestroy has cleared from starting again.
                if (getCountDownTimer(OfficialAccountChatFragment.this) != null) {
                    getCountDownTimer(OfficialAccountChatFragment.this).start();
                }
            }
        };
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancel first, then null the field, so an onFinish already queued sees null and does not
        // restart.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        OfficialAccountChatHelper officialChatHelper = getOfficialChatHelper();
        if (officialChatHelper != null) {
            officialChatHelper.dismissSubmenuPopupWindow();
        }
    }

    @Override
    public void onResume() {
        LogUtils.info(TAG, "onResume");
        super.onResume();

        if (OfficialAccountMenuManager.getInstance() != null) {
            // The manager's stored update time becomes the baseline that refreshMenuBar compares
            // against.
            mCurrentUpdateTime = OfficialAccountMenuManager.getInstance().getOfficialMenuUpdateTime(mPeerAccountId);
        }

        LogUtils.info(TAG, "update menu time : " + mCurrentUpdateTime + ", last try update time : " + mLastTryUpdateTime);

        if (mCountDownTimer != null) {
            mCountDownTimer.start();
        }
        // The input mode and menu are restored on the UI thread only while the fragment is
        // attached to an activity.
        Optional.ofNullable(getActivity()).ifPresent(activity -> {
            activity.runOnUiThread(() -> {
                showInputWidget();
                updateMenu(false);
            });
        });

        HaHelper.onEvent("1390");
    }

    @Override
    public void refreshChatTitle() {
        if (mRecipientPhoneNumber != null) {
            // Official accounts show only a name, so the phone number row is hidden.
            mRecipientPhoneNumber.setVisibility(View.GONE);
        }
        if (mRecipientName != null) {
            // The title is left unchanged while messages are being multi-selected.
            if (mMessageListAdapter != null && mMessageListAdapter.isInMultiSelectMode()) {
                return;
            }
            // 先读参数，如果不存在，通过id查询公众号名称
            if (TextUtils.isEmpty(mContactName)) {
                // Name lookup order: the name already held, then the "recipient_name" argument,
                // then the account name from the database.
                mContactName = BundleHelper.getString(getArguments(), "recipient_name", "");
                if (TextUtils.isEmpty(mContactName)) {
                    Optional<OfficialAccountData> doData = OfficialAccountDbManager.queryOfficialAccountById(mPeerAccountId);
                    if (doData.isPresent()) {
                        mContactName = doData.get().getOfficialAccountName();
                    }
                }
            }
            LogUtils.info(TAG, "RecipientName content: " + mContactName);
            mRecipientName.setText(mContactName);
            // The input hint always matches the displayed account name.
            mHint = mContactName;
            MessageChatHelper.setInputTextHint(mInputBarWidget, mHint);
        }
    }

    @Override
    public void runOnResume() {
        LogUtils.info(TAG, "runOnResume");
        super.runOnResume();
        // The title is refreshed only once a thread exists, that is, when its id is non-zero.
        if (mThreadId != 0L) {
            refreshChatTitle();
        }
    }

    @Override
    public void saveDraftSendMessage(final String draftContent) {
        super.saveDraftSendMessage(draftContent);
        // 公众号类型草稿类型为8
        if (mDraftMessage == null || mDraftMessage.getThreadId() == 0L) {
            mDraftMessage = new MessageItem();
            mDraftMessage.setThreadId(mThreadId);
        }
        mDraftMessage.setServiceType(8);
        long id = mPresenter.getContract().insertDraftSendMsg(mDraftMessage);
        if (id > 0L) {
            mDraftMessage.setId(id);
        }
    }

    @Override
    public void showKeyBoardView() {
        // A request for the keyboard switches the widget from menu mode to text mode.
        if (mOfficialInputBarWidget != null) {
            mOfficialInputBarWidget.switchMenuToText();
        }
    }

    /**
     * Reads the last try time stored under the peer account id and returns true once more than
     * 300000 ms have passed by server time. For example, a last try at 1,000,000 and a current
     * time of 1,400,000 give 400,000, so it returns true. Calling it also overwrites
     * mLastTryUpdateTime.
     */
    private boolean checkUpdateTime() {
        mLastTryUpdateTime = SharedPreferencesUtils.getLong(mContext, mPeerAccountId);
        if (CaasUtil.getCurServerTime() - mLastTryUpdateTime > TRY_REFRESH_MENU_TIME) {
            LogUtils.info(TAG, "retry update menu info and refresh menu bar");
            return true;
        }
        return false;
    }

    /**
     * When the cached map is empty, a background thread rebuilds the cache from the database. If
     * that succeeds, the menu is redrawn with the head refresh; if it fails, the menu is fetched
     * from the server. A null map skips this step.
     */
    private void initOfficialAccountInfo() {
        if (OfficialAccountDbManager.getInstance() != null) {
            mOfficialMenuInfos = OfficialAccountMenuManager.getInstance().getOfficialMenuMap(mPeerAccountId);
            if (mOfficialMenuInfos != null && mOfficialMenuInfos.size() == 0) {
                // 本地无官方帐号信息时由于需要访问数据库线程池处理
                ThreadExecutor.getInstance().execute(() -> {
                    if (queryOfficialAndRefreshMenuCache(mPeerAccountId)) {
                        ActivityHelper.runOnUiThread(getActivity(), () -> {
                            updateMenu(true);
                        });
                    } else {
                        updateOfficialMenuInfo(mPeerAccountId, true);
                    }
                });
            }
        }
        // checkUpdateTime is evaluated first, so mLastTryUpdateTime is reloaded even when no
        // request follows. A non-empty cache older than five minutes is fetched again in the
        // background.
        if (checkUpdateTime() && mOfficialMenuInfos != null && mOfficialMenuInfos.size() != 0) {
            ThreadExecutor.getInstance().execute(() -> {
                updateOfficialMenuInfo(mPeerAccountId, true);
            });
        }
    }

    /**
     * Returns false when the account is not in the database; otherwise it returns the result of
     * the cache refresh.
     */
    private boolean queryOfficialAndRefreshMenuCache(String pOfficialAccountId) {
        Optional<OfficialAccountData> doData = OfficialAccountDbManager.queryOfficialAccountById(pOfficialAccountId);
        if (doData.isPresent()) {
            return OfficialAccountMenuManager.getInstance().refreshOfficialMenuInfoCache(doData.get());
        }
        return false;
    }

    /**
     * For example, a manager time of 2000 against a mCurrentUpdateTime of 1000 redraws the menu.
     * Equal times with isFromMainFragment false change nothing, and no try time is saved.
     */
    private void refreshMenuBar(boolean isFromMainFragment) {
        // 菜单需要更新：1，更新时间大于用户拉取的公众号菜单时间；2，需要强制更新的场景
        if (OfficialAccountMenuManager.getInstance().getOfficialMenuUpdateTime(mPeerAccountId) > mCurrentUpdateTime
                || isFromMainFragment) {
            Optional.ofNullable(getActivity()).ifPresent(activity -> {
                activity.runOnUiThread(() -> updateMenu(isFromMainFragment));
            });
            // The new baseline and the try time are saved together; the value in preferences makes
            // checkUpdateTime skip the request for the next five minutes.
            mCurrentUpdateTime = OfficialAccountMenuManager.getInstance().getOfficialMenuUpdateTime(mPeerAccountId);
            mLastTryUpdateTime = CaasUtil.getCurServerTime();
            SharedPreferencesUtils.put(mContext, mPeerAccountId, mLastTryUpdateTime);
        }
    }

    private void requestAndUpdateMenuInfo(boolean isFromMainFragment, OfficialAccountData officialData) {
        // 请求服务器更新公众号菜单栏
        OfficialAccountMenuInfoReq requestData = new OfficialAccountMenuInfoReq();
        requestData.setDeviceType(AccountUtils.getDeviceType());
        requestData.setOfficialAccountId(officialData.getOfficialAccountId());
        // A default locale of zh_CN gives "zh_cn"; a locale with no country gives "zh_".
        String language = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry().toLowerCase();
        requestData.setLanguage(language);
        LogUtils.info(TAG, "request menu info with languange : " + language);
        // The request's update time is the current server time, not the last menu time.
        requestData.setUpdateTime(CaasUtil.getCurServerTime());
        DeviceInfoEntity deviceInfoEntity = new DeviceInfoEntity();
        deviceInfoEntity.setPhoneType(TelephonyUtil.getSystemModel());
        String appVersion =  CaasUtil.getAppVersion(AppHolder.getInstance().getContext());
        deviceInfoEntity.setPrdVer(appVersion);
        // The phone model and app version are sent as one JSON string.
        requestData.setDeviceInfo(JsonUtils.toJson(deviceInfoEntity));
        mPresenter.getContract().requestOfficialAccountMenuInfo(requestData, new OfficialAccountMenuCallback() {
            @Override
            public void onSuccess() {
                // Success moves to the UI thread, where refreshMenuBar decides whether to redraw.
                ActivityHelper.runOnUiThread(OfficialAccountChatFragment.this.getActivity(),
                        () -> refreshMenuBarOf(OfficialAccountChatFragment.this, isFromMainFragment));
            }

            @Override
            public void onFailure() {
                // A failure is only logged; the next timer round tries again.
                LogUtils.error(getLogTag(), "faile request official menu info");
            }
        });
    }

    private void showInputWidget() {
        // The thread's saved input state picks menu mode or voice mode; voice mode also switches
        // the menu to text.
        if (mThreadInputState.contains("MENU_STATE")) {
            mOfficialInputBarWidget.refreshMenuModel(true);
        } else if (mThreadInputState.contains("VOICE_STATE")) {
            mOfficialInputBarWidget.refreshVoiceModel(true);
            mOfficialInputBarWidget.switchMenuToText();
        } else {
            LogUtils.info(TAG, "not menu or voice mode");
        }
        // Editing an addressed member forces text mode unless voice mode is active.
        if (mIsAddressedMemberEdit && !mThreadInputState.contains("VOICE_STATE")) {
            LogUtils.info(TAG, "isAddressedMemberEdit.");
            mOfficialInputBarWidget.switchMenuToText();
        }
    }

    private void updateMenu(boolean isNeedRefreshHead) {
        // The head is refreshed only when the caller asks for it, the edit box is empty and the
        // widget is in menu mode.
        boolean isEditTextEmpty = TextUtils.isEmpty(mOfficialInputBarWidget.getContract().getEditTextContent());
        boolean isInMenuMode = mOfficialInputBarWidget.getContract().isInMenuMode();
        mOfficialInputBarWidget.refreshOfficialMenuBar(mContext, isNeedRefreshHead && isEditTextEmpty && isInMenuMode);
        OfficialAccountChatHelper officialChatHelper = getOfficialChatHelper();
        if (officialChatHelper != null) {
            // An open submenu popup from the chat helper is rebuilt as well.
            officialChatHelper.refreshOfficialMenu(mContext);
        }
    }

    private void updateOfficialMenuInfo(String officialId, boolean isFromMainFragment) {
        Optional<OfficialAccountData> doData = OfficialAccountDbManager.queryOfficialAccountById(officialId);
        // Nothing is requested when the account is not in the local database.
        doData.ifPresent(officialAccountData -> requestAndUpdateMenuInfo(isFromMainFragment, officialAccountData));
    }
}
