/*
 * Runs a one-conversation message screen. It reads the target device and thread from the launching
 * intent and loads that thread's messages with an asynchronous content query. It lets the user
 * type text or emoji, send it through a WorkingMessage, or place a voice or video call.
 * Send-status callbacks and network changes are posted to the main looper before they touch views.
 * Long-pressing a row opens a floating menu for copy, delete, rescind or multi-select, and
 * multi-select switches the toolbar and options menu into an edit mode that acts on the list's
 * checked positions. Deletes go through the same query handler, and each change the adapter
 * reports re-runs the list query.
 */
package com.huawei.hiim.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.telecom.TelecomManager;
import android.telecom.VideoProfile;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.caas.message.engine.HwMessageEngine;
import com.huawei.hiim.HiImApp;
import com.huawei.hiim.R;
import com.huawei.hiim.ui.attachment.SmileyListAdapter;
import com.huawei.hiim.ui.attachment.SmileyPanel;
import com.huawei.hiim.ui.attachment.SmileyParser;
import com.huawei.hiim.ui.data.ContactList;
import com.huawei.hiim.ui.data.Conversation;
import com.huawei.hiim.ui.data.DevicesNameCache;
import com.huawei.hiim.ui.data.MessageItem;
import com.huawei.hiim.ui.data.WorkingMessage;
import com.huawei.hiim.ui.util.CommonUtils;
import com.huawei.hiim.ui.util.HiCallUtils;
import com.huawei.hiim.ui.util.MenuUtils;
import com.huawei.hiim.ui.util.RoamingUtils;
import com.huawei.hiim.ui.util.SafeInsetsUtils;
import com.huawei.hiim.ui.util.StatisticalUtils;
import com.huawei.hiim.ui.util.SystemBarColorUtils;
import com.huawei.hiim.ui.view.InterceptableLinearLayout;
import com.huawei.hiim.ui.view.MessageListItem;
import com.huawei.hiim.ui.view.NetworkRemindBar;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.common.hwsdk.IntentExProxy;
import com.huawei.meetime.common.utils.DeviceTypeEnum;

import huawei.android.widget.HwToolbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Set;

public class ComposeMessageFragment extends Fragment implements View.OnClickListener,
    MessageListAdapter.OnMessageListChangedListener {
    /**
     * Initial capacity for the StringBuilders and id lists below; they grow past it as needed.
     */
    private static final int CAPACITY = 10;
    /**
     * The only audio panel status used in the shown code; onBackPressed treats any other value as
     * an open audio panel.
     */
    private static final int AUDIO_PANEL_STATUS_HIDE = 3;

    /**
     * Delay in milliseconds before unlockContentHeight gives the list its layout weight back, so
     * the smiley panel or keyboard has time to settle first.
     */
    private static final int UNLOCK_CONTENT_HEIGHT_DELAY_TIME = 200;
    private static final String TAG = "ComposeMessageFragment";

    /**
     * Token for the message list query; startMessageListQuery cancels any pending query with this
     * token before starting a new one, and onQueryComplete dispatches on it.
     */
    private static final int QUERY_TOKEN_MESSAGE_LIST = 1;

    /**
     * Token for the batch delete; onDeleteComplete uses it to leave edit mode.
     */
    private static final int DELETE_TOKEN_MESSAGE = 2;
    /**
     * The MSG_ codes are the what values that mMessageStatusListener posts to MessageHandler; they
     * must stay distinct from each other.
     */
    private static final int MSG_PREMESSAGESENT = 0;
    private static final int MSG_MESSAGESENT = 1;
    private static final int MSG_MESSAGESENDFAILED = 2;
    /**
     * Exclusive bounds, in pixels, for a measured keyboard height to be accepted and saved by
     * checkKeyboardHeight.
     */
    private static final int CHECK_KEYBOARDHEIGHT_MAX_VALUE = 1500;
    private static final int CHECK_KEYBOARDHEIGHT_MIN_VALUE = 300;
    private static final int MSG_PRE_AUDIO_SENT = 5;
    /**
     * Compared against AUDIO_PANEL_STATUS_HIDE in onBackPressed; while it differs, back presses
     * are swallowed.
     */
    private int mCurrentAudioPanelStatus = AUDIO_PANEL_STATUS_HIDE;
    private MessageListView mMessageListView;

    private Activity mActivity;
    private Menu mMenu;

    private String mPhoneNumber;

    private String mConmmunicationId;

    private Conversation mConversation;

    /**
     * Defaults to the handset ordinal when the intent carries no device type; it is passed on to
     * the conversation's single contact and to outgoing call intents.
     */
    private int mDeviceType = DeviceTypeEnum.HANDSET.ordinal();

    private String mDeviceName;
    private MessageQueryHandler mMessageQueryHandler;

    /**
     * Starts from the saved value in onCreateView and is replaced by checkKeyboardHeight whenever
     * a new measurement falls inside the accepted range.
     */
    private int mKeyboardHeight;
    private TextView mTextCounterTips;

    private NetworkStatusManager mNetworkStatusManager;

    private EditText mMessageEditText;
    /**
     * Hard cap on message length, enforced on the editor by a LengthFilter; the counter is shown
     * only once the length reaches TEXT_MSG_LIMIT_SHOW_COUNT_LEN.
     */
    private static final int TEXT_MSG_LIMIT = 96;

    private static final int TEXT_MSG_LIMIT_SHOW_COUNT_LEN = 86;
    private static final int MESSASGE_LIST_VIEW_MODE_NORMAL = 0;
    private static final int MESSASGE_LIST_VIEW_MODE_EDIT = 1;
    /**
     * Positions of the copy, delete and choose items in the menu inflated from hi_im_compose_menu;
     * updateEditModeMenu reads items by these indexes, so they must match that menu's item order.
     */
    private static final int EDIT_MODE_MENU_INDEX_COPY = 0;
    private static final int EDIT_MODE_MENU_INDEX_DELETE = 1;
    private static final int EDIT_MODE_MENU_INDEX_CHOOSE = 2;

    private ImageView mAddEmojiImg;
    /**
     * The bottom wrapper holds the input row and is hidden in edit mode; the smiley panel is built
     * in onCreateView with mHolderImpl as its holder.
     */
    private LinearLayout mBottomViewWrapper; private SmileyPanel mSmileyPanel;
    /**
     * The recipients editor is inflated lazily from this stub; both fields stay null until
     * initRecipientEditor runs the first time.
     */
    private ViewStub mRecipientsEditorStub = null;
    private EditText mRecipientsEditText = null;

    private LinearLayout mSendTextBottomView;

    private ImageView mSendTextButton;

    private InterceptableLinearLayout mToolBarWrapper;

    private MessagListViewListener mListViewListener;

    private View mNoMessageView;

    private MessageListAdapter mMessageListAdapter;

    private AlertDialog mDeleteAlertDialog;
    private AlertDialog mRescindDialog;

    /**
     * The floating action mode of the long-pressed row, or null when none is shown; hideFloatMenu
     * and onActionItemClicked reset it to null after finishing it.
     */
    private ActionMode mListItemFloatMenu;
    /**
     * Runs send-status callbacks on the main looper, because MessageHandler binds to it.
     */
    private Handler mHandler = new MessageHandler();
    /**
     * All network-state updates are posted here so the flag and the remind bar change on the main
     * thread.
     */
    private final Handler mNetHandler = new Handler(Looper.getMainLooper());
    /**
     * Last known connectivity, written only on the main looper inside mNetworkListener and read
     * again in the same posted runnable.
     */
    private volatile boolean isNetworkAvailable;

    /**
     * Turns each send event into a message on mHandler. Events are dropped once the fragment is
     * detached, so no view work is queued for a fragment that has left its activity.
     */
    private final WorkingMessage.MessageStatusListener mMessageStatusListener
            = new WorkingMessage.MessageStatusListener() {
        @Override
        public void onPreMessageSent() {
            if (!isDetached()) {
                mHandler.obtainMessage(MSG_PREMESSAGESENT).sendToTarget();
            }
        }

        @Override
        public void onMessageSent() {
            if (!isDetached()) {
                mHandler.obtainMessage(MSG_MESSAGESENT).sendToTarget();
            }
        }

        @Override
        public void onMessageSendFailed(String errorMsg) {
            if (!isDetached()) {
                mHandler.obtainMessage(MSG_MESSAGESENDFAILED, errorMsg).sendToTarget();
            }
        }

        @Override
        public void onPreAudioMessageSent() {
            if (!isDetached()) {
                mHandler.obtainMessage(MSG_PRE_AUDIO_SENT).sendToTarget();
            }
        }
    };

    /**
     * Treats the IME Done action as "close the keyboard" and consumes it, so Done never inserts or
     * sends anything.
     */
    private final TextView.OnEditorActionListener mMessageEditorListener
            = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                hideKeyboard();

                return true;
            }

            return false;
        }
    };

    /**
     * Keeps the counter, the working message text and the send button state in step with the
     * editor on every edit.
     */
    private final TextWatcher mMessageEditorWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Returns early on a null sequence, so the counter is not refreshed for that change.
            if (charSequence == null) {
                return;
            }

            String text = charSequence.toString();

            updateTextCount(text.length());
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The working message exists only after init has run; edits made before that update
            // only the send button.
            if (mWorkingMessage != null) {
                mWorkingMessage.setText(mMessageEditText.getText());
            }
            showSendTextOrAudioButton();
        }
    };

    /**
     * Copies the typed recipient string into the working message with every space removed; for
     * example "138 0000 1111" becomes "13800001111".
     */
    private final TextWatcher mRecipientsWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (mWorkingMessage == null || editable == null) {
                return;
            }

            String recipients = editable.toString().replace(" ", "");
            mWorkingMessage.setWorkingRecipient(recipients);
        }
    };

    private LinearLayout mMenuViewWrapper;

    private HwToolbar mToolbar;

    private HolderImpl mHolderImpl;

    /**
     * Set in onPause so that onResume refreshes the adapter only when returning from a pause, not
     * on the first resume.
     */
    private boolean mIsFormPause = false;
    private WorkingMessage mWorkingMessage;

    /**
     * The callback is posted to mNetHandler rather than handled in place, so the flag, the
     * lifecycle callback and the remind bar all change on the main looper.
     */
    private final NetworkStatusManager.NetworkStatusListener mNetworkListener
            = new NetworkStatusManager.NetworkStatusListener() {
        @Override
        public void onAvailableChange(boolean available) {
            LogUtils.i(TAG, "onAvailableChange:" + available);
            mNetHandler.post(() -> {
                // The flag changes only on a real transition; a repeated report with the same
                // value takes the else branch but still refreshes the callback and the bar below.
                if (available && !isNetworkAvailable) {
                    LogUtils.i(TAG, "onAvailableChange : is available.");
                    ComposeMessageFragment.this.isNetworkAvailable = true;
                } else if (!available && isNetworkAvailable) {
                    LogUtils.i(TAG, "onAvailableChange : is not available.");
                    ComposeMessageFragment.this.isNetworkAvailable = false;
                } else {
                    LogUtils.i(TAG, "onAvailableChange else branch");
                }
                HiImApp.ActivityLifecycleCallback lifecycleCallback = ComposeMessageActivity
                        .getActivityLifecycleCallback();
                if (lifecycleCallback != null) {
                    lifecycleCallback.onNetworkStateChanged(isNetworkAvailable);
                }
                if (mNetworkRemindBar != null) {
                    mNetworkRemindBar.refreshVisibale(isNetworkAvailable);
                }
            });
        }

        @Override
        public void onNetworkTypeChange(int networkType) {
        }
    };

    private NetworkRemindBar mNetworkRemindBar;

    /**
     * Appends the old message body to whatever is already typed instead of replacing it, puts the
     * cursor at the end, and brings the keyboard up in place of the smiley panel.
     */
    private void reeditTextMsg(MessageItem msgItem) {
        if (mSmileyPanel != null) {
            mSmileyPanel.hidePanel();
        }

        if (mMessageEditText == null) {
            return;
        }
        // Text that would push the editor past TEXT_MSG_LIMIT is cut by the editor's LengthFilter.
        mMessageEditText.setText(mMessageEditText.getText() + msgItem.getBody());
        mMessageEditText.setSelection(mMessageEditText.getText().length());
        switchToText();
        mMessageEditText.requestFocus();
        showKeyboard(mMessageEditText);
    }

    /**
     * Enables the send button only when the editor holds at least one character; an empty editor
     * disables it.
     */
    private void showSendTextOrAudioButton() {
        if (mMessageEditText != null) {
            boolean isEidtTextContailText = mMessageEditText.getText().length() > 0;
            mSendTextButton.setEnabled(isEidtTextContailText);
        }
    }

    /**
     * Hides the counter below 86 characters and shows it from 86 up to the 96-character cap; for
     * example, 90 typed characters makes the counter visible with the text from
     * formatTextCount(90, 96).
     */
    private void updateTextCount(int textCount) {
        if (textCount < TEXT_MSG_LIMIT_SHOW_COUNT_LEN) {
            mTextCounterTips.setVisibility(View.GONE);
        } else {

            String countMsg = CommonUtils.formatTextCount(textCount, TEXT_MSG_LIMIT);

            mTextCounterTips.setVisibility(View.VISIBLE);
            mTextCounterTips.setText(countMsg);
        }
    }

    public static ComposeMessageFragment newInstance() {
        return new ComposeMessageFragment();
    }

    /**
     * Registers the network listener for the fragment's whole life; onDestroy removes it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mNetworkStatusManager = NetworkStatusManager.getInstance();
        mNetworkStatusManager.addNetworkStatusListener(mNetworkListener);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Binds the views and wires listeners. The toolbar, menu wrapper and toolbar wrapper
        // belong to the host activity's layout, not to this fragment's view, so they must exist
        // there before this runs.
        View view = inflater.inflate(R.layout.hi_im_compose_message_fragment,
                container, false);
        mMessageEditText = view.findViewById(R.id.embedded_text_editor);
        mAddEmojiImg = view.findViewById(R.id.add_emoji);

        mMessageListView = view.findViewById(R.id.history);
        SafeInsetsUtils.addWindowInsetsMonitorView(mMessageListView);
        mBottomViewWrapper = view.findViewById(R.id.bottom_wrapper);
        SafeInsetsUtils.addWindowInsetsMonitorView(mBottomViewWrapper);

        mSendTextBottomView = view.findViewById(R.id.send_text_bottom_view);
        mSendTextButton = view.findViewById(R.id.send_message);
        mNetworkRemindBar = view.findViewById(R.id.network_remind_view);
        SafeInsetsUtils.addWindowInsetsMonitorView(mNetworkRemindBar);

        mToolbar = getActivity().findViewById(R.id.tool_bar);
        mMenuViewWrapper = getActivity().findViewById(R.id.action_menu_wrapper);
        mToolBarWrapper = getActivity().findViewById(R.id.tool_bar_wrapper);
        SafeInsetsUtils.addWindowInsetsMonitorView(mToolBarWrapper);
        // Shows the remind bar from the current connectivity at once, before any listener callback
        // arrives.
        boolean isNetworkAvaliable = NetworkUtil.checkConnectivityStatus(getContext());

        mNetworkRemindBar.refreshVisibale(isNetworkAvaliable);

        mMessageEditText.setOnEditorActionListener(mMessageEditorListener);
        mMessageEditText.addTextChangedListener(mMessageEditorWatcher);

        mMessageEditText.setOnClickListener(this);

        // Enforces the 96-character cap at input time; the counter logic relies on the length
        // never passing it.
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(TEXT_MSG_LIMIT)};
        mMessageEditText.setFilters(filters);

        mAddEmojiImg.setOnClickListener(this);
        mSendTextButton.setOnClickListener(this);

        mHolderImpl = new HolderImpl();

        // Both calls need their views bound above; mTextCounterTips is bound afterwards, which is
        // fine because no text change has fired yet.
        showSendTextOrAudioButton();
        updateEmojiAddView();
        mTextCounterTips = view.findViewById(R.id.text_counter);
        mSmileyPanel = new SmileyPanel(mHolderImpl);
        // Seeds the smiley panel with the saved keyboard height; onClickAddEmoji may replace it
        // with a fresh measurement.
        mKeyboardHeight = CommonUtils.getSoftKeyboardHeight(getContext());
        mSmileyPanel.setSoftKeyboardHeight(mKeyboardHeight);
        return view;
    }

    /**
     * The stub is inflated once; later calls only make the editor visible again. The watcher is
     * added on every call, so each call has to be paired with hideRecipientEditor, which removes
     * it.
     */
    private void initRecipientEditor() {
        if (mRecipientsEditorStub == null) {
            mRecipientsEditorStub = (ViewStub) getView().findViewById(R.id.recipients_editor_stub);
            View editor = mRecipientsEditorStub.inflate();
            mRecipientsEditText = editor.findViewById(R.id.recipients_editor);
            View editorWrapper = editor.findViewById(R.id.recipients_editor_layout);
            SafeInsetsUtils.addWindowInsetsMonitorView(editorWrapper);
        }

        mRecipientsEditorStub.setVisibility(View.VISIBLE);
        mRecipientsEditText.setVisibility(View.VISIBLE);
        mRecipientsEditText.addTextChangedListener(mRecipientsWatcher);
    }

    /**
     * Does nothing unless the recipients editor is inflated and visible. Otherwise it detaches the
     * watcher, hides the editor, builds contacts from what was typed and uses them for the title.
     */
    private void hideRecipientEditor() {
        if (mRecipientsEditorStub == null) {
            return;
        }
        if (mRecipientsEditText == null || mRecipientsEditText.getVisibility() != View.VISIBLE) {
            return;
        }
        mRecipientsEditText.removeTextChangedListener(mRecipientsWatcher);
        mRecipientsEditText.setVisibility(View.GONE);
        mRecipientsEditorStub.setVisibility(View.GONE);

        // mWorkingMessage must be set by now; init creates it before updateRecipientEditor can
        // reach this line.
        Optional<ContactList> contactList = mWorkingMessage.constructContactsFromInput();

        updateTitle(contactList.orElse(null));
    }

    private boolean isRecipientEditorVisible() {
        return mRecipientsEditText != null && (mRecipientsEditText.getVisibility()
                == View.VISIBLE);
    }

    /**
     * An existing thread (id above 0) keeps the editor hidden. A new conversation gets it shown,
     * with a hide first so the watcher is never added twice.
     */
    private void updateRecipientEditor() {
        long threadId = mConversation.getThreadId();
        if (threadId > 0) {

            hideRecipientEditor();
        } else {
            hideRecipientEditor();
            initRecipientEditor();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    /**
     * Falls back to an empty intent before attach, so the extras readers below get their defaults
     * instead of failing.
     */
    private Intent getIntent() {
        if (mActivity == null) {
            return new Intent();
        }
        return mActivity.getIntent();
    }

    /**
     * The query handler is created here because startMessageListQuery in init uses it, and init
     * needs the views bound in onCreateView.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mMessageQueryHandler = new MessageQueryHandler(getContext().getContentResolver());
        init();
        SystemBarColorUtils.setNavAndStatusBarIconColor(getActivity());
        HiImApp.ActivityLifecycleCallback lifecycleCallback = ComposeMessageActivity
                .getActivityLifecycleCallback();
        if (lifecycleCallback != null) {
            lifecycleCallback.onActivityOpened();
        }
    }

    /**
     * The order matters. Device info comes first because initConversation reads mConmmunicationId
     * and mDeviceType. The list adapter must exist before the query result arrives. The working
     * message must exist before updateRecipientEditor, whose hide path calls it, and before
     * updateToolbar reads the conversation title.
     */
    private void init() {
        initDeviceInfo();

        initConversation();

        initMessageList();

        mWorkingMessage = WorkingMessage.createEmpty(getContext(), mMessageStatusListener);
        mWorkingMessage.setConversation(mConversation);

        loadMessageContent();

        updateRecipientEditor();
        getActivity().setActionBar(mToolbar);

        updateToolbar(MESSASGE_LIST_VIEW_MODE_NORMAL);

        mToolbar.setBackgroundColor(CommonUtils.getToolBarColor(getContext()));
        mMenuViewWrapper.setBackgroundColor(CommonUtils.getToolBarColor(getContext()));
    }

    /**
     * Missing extras become empty strings or the handset type; the display name is cached under
     * the communication id even when either one is empty.
     */
    private void initDeviceInfo() {
        Intent intent = getIntent();
        if (intent != null) {
            mPhoneNumber = IntentHelper.getStringExtra(intent, "extra_phone_numbers")
                    .orElse("");
            mConmmunicationId = IntentHelper.getStringExtra(intent,
                    "extra_deviceComId").orElse("");
            mDeviceType = IntentHelper.getIntExtra(intent, "extra_device_type",
                    DeviceTypeEnum.HANDSET.ordinal());
            mDeviceName =  IntentHelper
                    .getStringExtra(intent, "extra_display_name").orElse("");
            DevicesNameCache.cacheNickName(mConmmunicationId, mDeviceName);
        }
    }

    /**
     * Normal mode shows back navigation, the recipient title, a fixed subtitle and the call
     * buttons. Edit mode shows a cancel icon that leaves edit mode and a count-based title; any
     * other mode value changes nothing.
     */
    private void updateToolbar(int viewMode) {
        switch (viewMode) {
            case MESSASGE_LIST_VIEW_MODE_NORMAL:
                mToolbar.setNavigationIcon(R.drawable.ic_im_public_back);
                mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getActivity().onBackPressed();
                    }
                });
                mToolbar.setNavigationContentDescription(R.string.hiim_back);
                updateTitle(mConversation.getRecipients());
                mToolbar.setSubtitle(R.string.hiim_message_board);

                addMenuInToolbar();
                break;
            case MESSASGE_LIST_VIEW_MODE_EDIT:
                mToolbar.setNavigationIcon(R.drawable.ic_im_public_cancel);
                mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mMessageListView.exitEditMode();
                    }
                });
                updateTitleInEditMode(mMessageListView.getCheckedItemCount());
                break;
            default:
        }
    }

    /**
     * If either menu item cannot be created, the method returns before clearing the wrapper, so
     * any buttons already there stay. On success the video button is added before the voice
     * button.
     */
    private void addMenuInToolbar() {
        ImageView callMenuItem = MenuUtils.createImageMenuItem(getContext(),
                R.drawable.ic_im_public_call, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickCallMenu(false);
                    }
                });
        if (callMenuItem == null) {
            return;
        }
        callMenuItem.setContentDescription(getResources().getString(R.string.menu_call));

        ImageView videoCallMenuItem = MenuUtils.createImageMenuItem(getContext(),
                R.drawable.ic_im_public_video, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickCallMenu(true);
                    }
                });
        if (videoCallMenuItem == null) {
            return;
        }
        videoCallMenuItem.setContentDescription(getResources().getString(R.string.video_call));
        mMenuViewWrapper.removeAllViews();
        mMenuViewWrapper.addView(videoCallMenuItem);
        mMenuViewWrapper.addView(callMenuItem);
    }

    /**
     * Builds a call intent for the single peer number and device id and hands it to
     * HiCallUtils.makeCall. A video request sets both transmit and receive video states; otherwise
     * the state is audio-only.
     */
    private void onClickCallMenu(boolean videoType) {
        if (mPhoneNumber == null) {
            Log.e(TAG, "onClickCallMenu mPhoneNumber is null");
            return;
        }
        Intent intent = new Intent();
        // Returns without calling when HiCallUtils yields no URI for the number.
        Optional uriOption = HiCallUtils.getCallUri(mPhoneNumber);
        Uri uri = (Uri) uriOption.orElse(null);
        if (uri == null) {
            Log.e(TAG, "onClickCallMenu uri is null");
            return;
        }
        intent.setData(uri);
        intent.putExtra("extra_is_hicall", true);
        intent.putExtra("extra_device_type", mDeviceType);
        intent.putExtra(TelecomManager.EXTRA_START_CALL_WITH_VIDEO_STATE,
                videoType ? VideoProfile.STATE_TX_ENABLED | VideoProfile.STATE_RX_ENABLED
                : VideoProfile.STATE_AUDIO_ONLY);
        intent.putStringArrayListExtra("extra_phone_numbers",
                new ArrayList<>(Arrays.asList(mPhoneNumber)));

        intent.putStringArrayListExtra("extra_deviceComId",
                new ArrayList<>(Arrays.asList(mConmmunicationId)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The numeric flag is passed as is to IntentExProxy.addHwFlags.
        IntentExProxy.addHwFlags(intent, 0x10);
        HiCallUtils.makeCall(getContext(), intent);

        StatisticalUtils.reportMakeCall(mDeviceType, videoType);
    }

    /**
     * With nothing checked, the title reads the "unselected" string; otherwise the plural string
     * formats the count, for example 3 checked gives the "3 selected" form.
     */
    private void updateTitleInEditMode(int count) {
        mToolbar.setSubtitle(null);
        if (count == 0) {
            mToolbar.setTitle(R.string.hiim_multi_choice_unselected);
        } else {
            mToolbar.setTitle(getResources().
                    getQuantityString(R.plurals.hiim_multi_choice_selected, count, count));
        }
    }

    /**
     * Uses the intent's thread id when it is above 0. When the id is 0 but a communication id is
     * known, the thread is looked up or created for that one destination. Otherwise a new, empty
     * conversation is created.
     */
    private void initConversation() {
        Intent intent = getIntent();
        long threadId = IntentHelper.getLongExtra(intent == null ? new Intent() : intent,
                "thread_id", 0);
        LogUtils.i(TAG, "Messagestateob initConversation threadId = " + threadId);
        if (threadId == 0 && !TextUtils.isEmpty(mConmmunicationId)) {
            List<String> dest = Arrays.asList(mConmmunicationId);
            threadId = Conversation.getOrCreateThreadId(getContext(), dest);
        }
        LogUtils.i(TAG, "initConversation threadId = " + threadId
                + ", comId:" + LogUtils.toLogSafeId(mConmmunicationId));
        Conversation conversation;
        if (threadId > 0) {

            conversation = Conversation.get(getContext(), threadId, false);

        } else {
            conversation = Conversation.createNew(getContext());
        }
        // Only a one-recipient conversation gets the intent's device type on its contact.
        ContactList contactList = conversation.getRecipients();
        if (contactList != null && contactList.size() == 1) {
            contactList.get(0).setDevType(mDeviceType);
        }

        mConversation = conversation;
    }

    private void setTitle(int resId) {
        getActivity().setTitle(resId);
    }

    private void setTitle(CharSequence title) {
        getActivity().setTitle(title);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        mMenu = menu;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Copy leaves edit mode at once because it needs no confirmation. Delete stays in edit mode
     * until onDeleteComplete, and choose only toggles the selection.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.option_copy:
                onCopyMenuClick();
                mMessageListView.exitEditMode();
                return true;
            case R.id.option_delete:
                onDeleteMenuClick();
                return true;
            case R.id.option_choose:
                onChooseMenuClick();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Returns true as soon as one checked position has an empty body, which makes copy
     * unavailable. Entries whose value is false are skipped, because a SparseBooleanArray can keep
     * unchecked positions as false entries.
     */
    private boolean hasUnableCopyItem() {
        boolean hasUncopyItem = false;
        SparseBooleanArray checkItemPositions = mMessageListView.getCheckedItemPositions();
        if (checkItemPositions == null) {
            return hasUncopyItem;
        }
        int selectedCount = checkItemPositions.size();

        for (int i = 0; i < selectedCount; ++i) {
            int selectedPos = checkItemPositions.keyAt(i);
            if (checkItemPositions.get(selectedPos)) {
                String text = mMessageListAdapter.getMessageItemBody(selectedPos);
                if (TextUtils.isEmpty(text)) {
                    hasUncopyItem = true;
                    break;
                }
            }
        }
        return hasUncopyItem;
    }

    /**
     * Joins the checked, non-empty bodies with the system line separator. The separator is
     * appended after a body unless that body's key is the last one in the array. The reported
     * count is the array size, which can include unchecked entries.
     */
    private void onCopyMenuClick() {
        int selectedCount = 0;
        SparseBooleanArray checkItemPositions = mMessageListView.getCheckedItemPositions();
        StringBuilder copyBuilder = new StringBuilder(CAPACITY);
        if (checkItemPositions != null) {
            selectedCount = checkItemPositions.size();

            for (int i = 0; i < selectedCount; ++i) {
                int selectedPos = checkItemPositions.keyAt(i);
                if (checkItemPositions.get(selectedPos)) {
                    String text = mMessageListAdapter.getMessageItemBody(selectedPos);
                    if (TextUtils.isEmpty(text)) {
                        continue;
                    }

                    copyBuilder.append(text);
                    String lineFeed = i == selectedCount - 1 ? "" : System.lineSeparator();
                    copyBuilder.append(lineFeed);
                }
            }
        }

        CommonUtils.copyTextToClipboard(getContext(), copyBuilder.toString());

        StatisticalUtils.reportCopyMsg(selectedCount);
    }

    /**
     * Acts as a select-all toggle: when every message position is checked it clears the selection,
     * otherwise it checks them all. Then the menu and title are refreshed from the new count.
     */
    private void onChooseMenuClick() {
        Set<Integer> totalItems = mMessageListAdapter.getAllMessagesPositionSet();

        if (mMessageListView.getCheckedItemCount() == totalItems.size()) {
            mMessageListView.selectAllItem(false);
        } else {

            mMessageListView.selectItems(totalItems);
        }
        int checkedItemCount = mMessageListView.getCheckedItemCount();
        updateEditModeMenu(checkedItemCount);
        updateTitleInEditMode(checkedItemCount);
    }

    /**
     * Collects message ids for the checked positions and asks for confirmation; the rows are not
     * removed until the dialog's positive button is pressed.
     */
    private void onDeleteMenuClick() {
        SparseBooleanArray checkItemPositions = mMessageListView.getCheckedItemPositions();
        List<Long> deleteIds = new ArrayList<>(CAPACITY);
        if (checkItemPositions == null) {
            return;
        }
        int selectedCount = checkItemPositions.size();

        for (int i = 0; i < selectedCount; ++i) {
            int selectedPos = checkItemPositions.keyAt(i);
            if (checkItemPositions.get(selectedPos)) {
                deleteIds.add(mMessageListAdapter.getMessageItemId(selectedPos));
            }
        }
        showDeleteDialog(deleteIds);
    }

    /**
     * Picks the title by count. Exactly one id gets the single-message text; otherwise, if the
     * count equals the list size, the all-messages text is used; anything else gets the plural
     * form. Whenever every row is deleted the activity finishes after the delete starts, even with
     * one row: a one-message list uses the single text and still finishes.
     */
    private void showDeleteDialog(final List<Long> deleteIds) {
        String title;
        int count = deleteIds.size();
        if (count == 1) {
            title = getResources().getString(R.string.hiim_confirm_delete_single_msg);
        } else if (count == mMessageListView.getCount()) {
            title = getResources().getString(R.string.hiim_confirm_delete_all_msg);
        } else {
            title = getResources().getQuantityString(R.plurals.hiim_confirm_delete_multi_msg,
                    count, count);
        }
        final boolean needGoBack = count == mMessageListView.getCount();
        mDeleteAlertDialog = new AlertDialog.Builder(getContext()).setMessage(title)
                .setNegativeButton(R.string.hiim_cancel, null)
                .setPositiveButton(R.string.hiim_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startDeleteMsg(deleteIds);

                        if (needGoBack && getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }).create();
        mDeleteAlertDialog.show();
        // The positive button exists only after show(), so its color is set after the dialog is
        // shown.
        mDeleteAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(getResources().getColor(R.color.emui_functional_red));
    }

    /**
     * Builds a selection of the form "_id IN ( a, b, c ) " from the ids; for ids 3, 7 and 9 it is
     * "_id IN ( 3, 7, 9 ) ". The delete runs asynchronously, and completion is handled in
     * onDeleteComplete.
     */
    private void startDeleteMsg(final List<Long> deleteIds) {
        Log.i(TAG, "startDeleteMsg");
        // A null or empty list returns before the builder is touched, so get(0) below always has
        // an element.
        if (deleteIds == null || deleteIds.size() <= 0) {
            return;
        }

        final StringBuilder builder = new StringBuilder(CAPACITY);
        builder.append("_id IN ( ").append(deleteIds.get(0));
        int size = deleteIds.size();
        for (int i = 1; i < size; ++i) {
            builder.append(", ").append(deleteIds.get(i));
        }
        builder.append(" ) ");

        Uri deleteUri = Uri.parse("content://com.huawei.meetime.hiim/messages");
        mMessageQueryHandler.startDelete(DELETE_TOKEN_MESSAGE, null,
                deleteUri, builder.toString(), null);

        StatisticalUtils.reportDeleteMsg(deleteIds.size());
    }

    /**
     * Priority order: a visible recipients editor forces the new-message label. Otherwise the
     * intent's display name wins, then the formatted recipient names, then the generic compose
     * label.
     */
    private void updateTitle(ContactList list) {
        if (!isRecipientEditorVisible()) {
            if (!TextUtils.isEmpty(mDeviceName)) {
                setTitle(mDeviceName);
            } else if (list != null && list.size() > 0) {
                setTitle(list.formatNames(", ", true));
            } else {
                setTitle(R.string.hiim_compose_message_label);
            }
        } else {
            setTitle(R.string.hiim_new_message_label);
        }
    }

    /**
     * Runs once: it returns when the adapter already exists or the list view was never bound. The
     * adapter starts with no cursor until the first query completes.
     */
    private void initMessageList() {
        if (mMessageListAdapter != null || mMessageListView == null) {
            return;
        }
        mMessageListAdapter = new MessageListAdapter(getContext(), null, mHolderImpl);
        mMessageListAdapter.setOnMessageListChangedListener(this);
        mMessageListView.setAdapter(mMessageListAdapter);
        mListViewListener = new MessagListViewListener();
        mMessageListView.setOnItemClickListener(mListViewListener);
        mMessageListView.setOnItemLongClickListener(mListViewListener);
        mMessageListView.setCallBack(mListViewListener);

    }

    private void loadMessageContent() {
        startMessageListQuery();
    }

    private void startMessageListQuery() {
        startMessageListQuery(QUERY_TOKEN_MESSAGE_LIST);
    }

    /**
     * Conversations with more than one recipient are not queried, so their list stays as it is. A
     * single-recipient conversation with no URI is skipped as well.
     */
    private void startMessageListQuery(int queryTokken) {
        Uri conversationUri = null;
        String[] projection = null;
        if (mConversation.getRecipients().size() > 1) {


            Log.w(TAG, "startMessageListQuery, do NOT support group chat currently");
        } else {

            conversationUri = mConversation.getUri();
            projection = MessageListAdapter.PROJECTIONS;
        }

        if (conversationUri == null) {
            Log.w(TAG, "startMessageListQuery, conversationUri is null, bail!");
            return;
        }
        long threadId = mConversation.getThreadId();
        // Cancelling the pending query with the same token means only the latest request delivers
        // a cursor, which matters because every adapter change re-runs this query. Rows come back
        // sorted by ascending date, so the newest message is last.
        mMessageQueryHandler.cancelOperation(queryTokken);
        mMessageQueryHandler.startQuery(queryTokken, threadId, conversationUri,
                projection, null, null, "date asc");

    }

    /**
     * Accepts only values strictly between 300 and 1500 and saves a changed value. For example,
     * 800 is stored and returned, while 300 or 1500 returns 0, which tells the caller to keep the
     * panel's current height.
     */
    private int checkKeyboardHeight(int dm) {
        if (dm > CHECK_KEYBOARDHEIGHT_MIN_VALUE && dm < CHECK_KEYBOARDHEIGHT_MAX_VALUE) {
            if (mKeyboardHeight != dm) {
                mKeyboardHeight = dm;
                CommonUtils.saveSoftKeyboardHeight(getContext(), mKeyboardHeight);
            }
        } else {
            dm = 0;
        }
        return dm;
    }

    /**
     * Estimates the keyboard height as the screen height minus the bottom of the visible window
     * frame. In portrait it also subtracts the navigation bar height when one exists. For example,
     * with a 2340 screen, a frame bottom of 1500 and a 126 bar, the result is 714. Negative
     * results are clamped to 0.
     */
    private int getSoftKeyboardHeight() {
        boolean isLandScape = CommonUtils.isLandscape(getContext());
        int dmHeight = CommonUtils.getAccurateScreenHeight(getActivity().getWindowManager());
        int orientationWidth = 0;
        if (getActivity() != null) {
            Rect rect = new Rect();
            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int statusBarHeight = 0;

            if (CommonUtils.isNavigationBarExist(getContext())) {
                statusBarHeight = CommonUtils.getNavigationHeight(getContext(), isLandScape);
            }
            orientationWidth = isLandScape ? 0 : statusBarHeight;
            orientationWidth = dmHeight - rect.bottom - orientationWidth;
            if (orientationWidth <= 0) {
                orientationWidth = 0;
            }
        }
        Log.d(TAG, "getSoftKeyboardHeight :" + orientationWidth);
        return orientationWidth;
    }

    /**
     * Needs mMenu to hold the inflated edit menu. With nothing checked, copy and delete are
     * disabled; otherwise delete is enabled and copy only when no checked body is empty. The
     * choose item switches to its "cancel select all" look exactly when every message position is
     * checked.
     */
    private void updateEditModeMenu(int checkedCount) {
        MenuItem copyItem = mMenu.getItem(EDIT_MODE_MENU_INDEX_COPY);
        MenuItem deleteItem = mMenu.getItem(EDIT_MODE_MENU_INDEX_DELETE);
        MenuItem chooseItem = mMenu.getItem(EDIT_MODE_MENU_INDEX_CHOOSE);
        if (checkedCount == 0) {
            copyItem.setEnabled(false);
            deleteItem.setEnabled(false);
        } else {

            boolean isEnable = !hasUnableCopyItem();
            copyItem.setEnabled(isEnable);
            deleteItem.setEnabled(true);
        }

        if (checkedCount == mMessageListAdapter.getAllMessagesPositionSet().size()) {
            chooseItem.setIcon(R.drawable.ic_im_menu_choose_high_light);
            chooseItem.setTitle(R.string.hiim_menu_cancel_select_all);
            chooseItem.setChecked(true);
        } else {
            chooseItem.setIcon(R.drawable.ic_im_menu_choose);
            chooseItem.setTitle(R.string.hiim_menu_select_all);
            chooseItem.setChecked(false);
        }
    }

    /**
     * Inflates the edit menu into the saved options menu on entry and clears it on exit, so
     * updateEditModeMenu only works while edit mode is active.
     */
    private void showSpiteMenuInEditMode(boolean needShow) {
        if (needShow) {
            getActivity().getMenuInflater().inflate(R.menu.hi_im_compose_menu, mMenu);
        } else {
            mMenu.clear();
        }
    }

    private void hideToolBarMenuInEditMode(boolean needHide) {
        mMenuViewWrapper.setVisibility(needHide ? View.GONE : View.VISIBLE);
    }

    /**
     * Falls back to the decor view's token when nothing has focus, so the keyboard can still be
     * dismissed; without a window token it only logs.
     */
    private void hideKeyboard() {
        InputMethodManager inputManager = getContext().getSystemService
                (InputMethodManager.class);
        if (inputManager == null) {
            Log.e(TAG, "hideKeyboard can't get inputMethodManager.");
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            Log.e(TAG, "hideKeyboard getActivity return null.");
            return;
        }
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus == null) {
            Log.i(TAG, "hide KeyBoard as no focus view");
            currentFocus = activity.getWindow().getDecorView();
        }
        IBinder token = currentFocus.getWindowToken();
        if (token == null) {
            Log.e(TAG, "Can't get hide KeyBoard as no token.");
            return;
        }
        inputManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Returns whether a floating menu was open, which lets onBackPressed consume the press only in
     * that case.
     */
    public boolean hideFloatMenu() {
        if (mListItemFloatMenu != null) {
            mListItemFloatMenu.finish();
            mListItemFloatMenu = null;
            return true;
        }
        return false;
    }

    /**
     * The row stays highlighted through setForeground(true) until the callback's
     * onDestroyActionMode clears it.
     */
    private void showFloatMenu(MessageListItem itemView, boolean isCanMultiple, int itemPosition) {
        mListItemFloatMenu = itemView.getShowFloatMenuView()
                .startActionMode(new FloatingMenuCallBack(itemView, isCanMultiple, itemPosition),
                        ActionMode.TYPE_FLOATING);
        if (mListItemFloatMenu != null) {
            mListItemFloatMenu.hide(0);
        }
        itemView.setForeground(true);
    }

    /**
     * Copies one row's body; the statistics call always reports a count of 1.
     */
    private void copyText(int itemPosition) {
        String text = mMessageListAdapter.getMessageItemBody(itemPosition);
        CommonUtils.copyTextToClipboard(getContext(), text);
        StatisticalUtils.reportCopyMsg(1);
    }

    private void enterEditMode(int itemCount) {
        mMessageListView.enterEditMode(itemCount);
        hideKeyboard();
    }

    /**
     * In portrait edit mode the bottom padding grows by the bottom bar height, so the last rows
     * can scroll clear of the edit menu. Landscape and normal mode use only the small padding.
     */
    private void updateMessageListPadding(boolean isInEditMode) {
        int paddingBottom;

        if (isInEditMode && !CommonUtils.isLandscape(getContext())) {
            paddingBottom = getResources()
                    .getDimensionPixelOffset(R.dimen.send_audio_bottom_view_height)
                    + getResources().getDimensionPixelOffset(R.dimen.padding_s);
        } else {
            paddingBottom = getResources()
                    .getDimensionPixelOffset(R.dimen.padding_s);
        }

        mMessageListView.setPadding(mMessageListView.getPaddingLeft(),
                mMessageListView.getPaddingTop(), mMessageListView.getPaddingRight(),
                paddingBottom);
    }

    /**
     * The rescind is sent only when the dialog's positive button is pressed.
     */
    private void showRescindDialog(final long msgId) {
        mRescindDialog = new AlertDialog.Builder(getContext())
                .setMessage(R.string.hiim_msg_rescinded_dialog_tips)
                .setNegativeButton(R.string.hiim_cancel, null)
                .setPositiveButton(R.string.hiim_menu_rescind, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rescindMsg(msgId);
                    }
                }).create();
        mRescindDialog.show();
        if (UiUtils.isInMagicWindow(getContext())) {
            hideSmileyPanelAndKeyboard();
        }
    }

    /**
     * Revokes through the message engine by message id; the list is expected to change through the
     * adapter's change callback, not here.
     */
    private void rescindMsg(final long msgId) {
        HwMessageEngine.revokeMessage(msgId);
        StatisticalUtils.reportRevokeMsg();
    }

    /**
     * Wraps the single row id in a list so it shares the confirmation and delete path with
     * multi-select.
     */
    private void deleteMsgInNormalMode(int itemPosition) {
        List<Long> deleteIds = new ArrayList<>(CAPACITY);
        deleteIds.add(mMessageListAdapter.getMessageItemId(itemPosition));
        showDeleteDialog(deleteIds);
        if (UiUtils.isInMagicWindow(getContext())) {
            hideSmileyPanelAndKeyboard();
        }
    }

    private void onDeleteMsgComplete() {
        if (mMessageListView.isInEditMode()) {
            mMessageListView.exitEditMode();
        }
    }

    /**
     * Swaps in the new cursor and then shows the placeholder instead of the list when the cursor
     * has no rows.
     */
    private void handleMessageListQueryComplete(Cursor cursor) {
        mMessageListAdapter.changeCursor(cursor);

        mMessageListView.setSelection(mMessageListView.getBottom());
        refreshNoMessageView(cursor.getCount() > 0);
    }

    /**
     * The placeholder stub lives in the activity layout and is inflated only the first time the
     * list is empty; after that it is just shown or hidden.
     */
    private void refreshNoMessageView(boolean isShowMsgList) {

        if (isShowMsgList) {
            if (mNoMessageView != null && mNoMessageView.getVisibility() == View.VISIBLE) {
                mNoMessageView.setVisibility(View.GONE);
            }
            mMessageListView.setVisibility(View.VISIBLE);
        } else {
            if (mNoMessageView == null) {

                ViewStub noMessageBoardStub = getActivity().findViewById(R.id.no_message_stub);
                mNoMessageView = noMessageBoardStub.inflate();
            }
            mNoMessageView.setVisibility(View.VISIBLE);
            mMessageListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes rows after a pause so any time-dependent content is redrawn.
        if (mIsFormPause) {
            mMessageListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A floating menu is finished on pause so it cannot outlive the visible screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        hideFloatMenu();
        mIsFormPause = true;
    }

    /**
     * Detaches the cursor from the adapter before the view goes away, and clears the inset-monitor
     * views registered in onCreateView and initRecipientEditor.
     */
    @Override
    public void onDestroyView() {
        if (mMessageListAdapter != null) {
            mMessageListAdapter.changeCursor(null);
        }
        SafeInsetsUtils.clearWindowInsetsMonitorView();
        super.onDestroyView();
    }

    /**
     * Undoes onCreate's listener registration, tells the lifecycle callback the screen has exited,
     * and dismisses any dialog still showing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mNetworkStatusManager.removeNetworkStatusListener(mNetworkListener);
        HiImApp.ActivityLifecycleCallback lifecycleCallback = ComposeMessageActivity
                .getActivityLifecycleCallback();
        if (lifecycleCallback != null) {
            lifecycleCallback.onActivityExited();
        }
        if (mDeleteAlertDialog != null) {
            mDeleteAlertDialog.dismiss();
        }
        if (mRescindDialog != null) {
            mRescindDialog.dismiss();
        }
    }

    /**
     * Padding depends on orientation, so it is recomputed here; the floating menu is closed
     * because its anchor may move.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        hideFloatMenu();

        updateMessageListPadding(mMessageListView.isInEditMode());

        if (mSmileyPanel != null) {
            mSmileyPanel.onActivityConfigurationChanged();
        }
    }

    /**
     * Returns true when the press was consumed. Each press closes one layer, in this order: audio
     * panel, floating menu, edit mode, smiley panel. It returns false only when none of them is
     * open, leaving the back press to the caller.
     */
    public boolean onBackPressed() {
        Log.d(TAG, "onBackPressed mCurrentAudioPanelStatus = " + mCurrentAudioPanelStatus);
        if (mCurrentAudioPanelStatus != AUDIO_PANEL_STATUS_HIDE) {
            Log.d(TAG, "onBackPressed canel send audio");
            return true;
        }
        if (mListItemFloatMenu != null) {
            hideFloatMenu();
            return true;
        }
        if (mMessageListView.isInEditMode()) {
            mMessageListView.exitEditMode();
            return true;
        }
        if (mSmileyPanel.isShowSmileyFace()) {
            mSmileyPanel.hidePanel();
            updateEmojiAddView();
            return true;
        }
        return false;
    }

    /**
     * Any change the adapter reports triggers a full re-query of the thread's messages.
     */
    @Override
    public void onMessageListChanged() {

        startMessageListQuery();
    }

    /**
     * Dispatches by view id for the send button, the emoji toggle and the editor; any other id is
     * only logged.
     */
    @Override
    public void onClick(View view) {
        String log = "";
        if (view == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.send_message) {
            onClickSendMessage();
            log = "onClickSendMessage";
        } else if (id == R.id.add_emoji) {


            onClickAddEmoji();
            log = "onClickAddEmoji";
        } else if (id == R.id.embedded_text_editor) {

            onClickMessageEdit();
            log = "onClickMessageEdit";
        } else {
            LogUtils.i(TAG, "default id: " + id);
        }
        Log.i(TAG, log);
    }

    /**
     * Tapping the editor while the smiley panel is open freezes the list's height, hides the
     * panel, and unfreezes once the panel reports it is hidden, so the list does not jump while
     * the keyboard takes the panel's place.
     */
    private void onClickMessageEdit() {
        if (mSmileyPanel.isShowSmileyFace()) {

            lockContentHeight();
            mSmileyPanel.hidePanel(new SmileyPanel.OnPanelStateChangedListener() {
                @Override
                public void onPanelHidden() {
                    unlockContentHeight();
                }
            });

            updateEmojiAddView();
        }
    }

    /**
     * Opening measures the keyboard first; when the height is valid, the list is frozen and the
     * panel is sized to it. Then the panel is shown, the keyboard hidden and the list unfrozen
     * after a delay. Closing in portrait swaps back to the keyboard with the same freeze; in
     * landscape it only hides the panel and brings no keyboard up.
     */
    private void onClickAddEmoji() {
        if (!mSmileyPanel.isShowSmileyFace()) {

            int dm = checkKeyboardHeight(getSoftKeyboardHeight());
            if (dm != 0) {
                lockContentHeight();
                mSmileyPanel.setSoftKeyboardHeight(dm);
            }
            mSmileyPanel.showPanel();
            hideKeyboard();
            unlockContentHeight();
            updateEmojiAddView();
            mMessageEditText.requestFocus();
        } else {

            if (!CommonUtils.isLandscape(getContext())) {
                lockContentHeight();
                mSmileyPanel.hidePanel(new SmileyPanel.OnPanelStateChangedListener() {
                    @Override
                    public void onPanelHidden() {
                        unlockContentHeight();
                    }
                });
                updateEmojiAddView();
                showKeyboard(mMessageEditText);
            } else {
                mSmileyPanel.hidePanel();

                updateEmojiAddView();
            }
        }
    }

    /**
     * Replaces the list's layout weight with its current pixel height, and does the same for a
     * visible placeholder, so neither resizes while the bottom area changes.
     */
    private void lockContentHeight() {
        Log.d(TAG, "lockContentHeight");
        ViewGroup.LayoutParams params = mMessageListView.getLayoutParams();
        if (params instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) params;
            llp.height = mMessageListView.getHeight();
            llp.weight = 0;
        }
        if (mNoMessageView != null && mNoMessageView.getVisibility() == View.VISIBLE) {
            ViewGroup.LayoutParams layoutParams = mNoMessageView.getLayoutParams();
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams noMessageLayoutParams =
                        (LinearLayout.LayoutParams) layoutParams;
                noMessageLayoutParams.height = mNoMessageView.getHeight();
                noMessageLayoutParams.weight = 0;
            }
        }
    }

    /**
     * Runs after UNLOCK_CONTENT_HEIGHT_DELAY_TIME on the editor's message queue and skips the list
     * when the activity is finishing. Setting the weight back to 1 lets the list fill the free
     * space again; the explicit height stays but is outweighed by the weight.
     */
    private void unlockContentHeight() {
        mMessageEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "unlockContentHeight");
                if (mMessageListView != null && getActivity() != null
                        && !getActivity().isFinishing()) {
                    ViewGroup.LayoutParams params = mMessageListView.getLayoutParams();
                    if (params instanceof LinearLayout.LayoutParams) {
                        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) params;
                        llp.weight = 1;
                    }
                }
                if (mNoMessageView != null) {
                    ViewGroup.LayoutParams layoutParams = mNoMessageView.getLayoutParams();
                    if (layoutParams instanceof LinearLayout.LayoutParams) {
                        LinearLayout.LayoutParams noMessageLayoutParams =
                                (LinearLayout.LayoutParams) layoutParams;
                        noMessageLayoutParams.weight = 1;
                    }
                    if (mMessageListView != null) {
                        mMessageListView.requestLayout();
                    }
                }
            }
        }, UNLOCK_CONTENT_HEIGHT_DELAY_TIME);
    }

    /**
     * Shows a keyboard icon while the smiley panel is open and an emoji icon otherwise, each with
     * a matching accessibility description.
     */
    private void updateEmojiAddView() {
        if (mSmileyPanel != null && mSmileyPanel.isShowSmileyFace()) {
            mAddEmojiImg.setImageResource(R.drawable.ic_im_key_board);
            mAddEmojiImg.setContentDescription(getString(R.string.hiim_open_keyboard_to_compose_message));
        } else {
            mAddEmojiImg.setImageResource(R.drawable.ic_im_emoji_expression);
            mAddEmojiImg.setContentDescription(getString(R.string.hiim_attach_smiley));
        }
    }

    private void switchToText() {
        mSendTextBottomView.setVisibility(View.VISIBLE);

        mMessageEditText.requestFocus();
        showKeyboard(mMessageEditText);
    }

    private void showKeyboard(View view) {
        if (view == null) {
            Log.e(TAG, "Can't show KeyBoard as no focus view.");
            return;
        }
        InputMethodManager inputManager = getContext().getSystemService
                (InputMethodManager.class);
        inputManager.showSoftInput(view, 1);
    }

    /**
     * Closes whichever input is showing: the smiley panel if it is open, otherwise the keyboard.
     */
    private void hideSmileyPanelAndKeyboard() {
        if (mSmileyPanel.isShowSmileyFace()) {
            mSmileyPanel.hidePanel();
            updateEmojiAddView();
        } else {

            hideKeyboard();
        }
    }

    private String getMessageText() {
        if (mMessageEditText == null) {
            return "";
        }
        return mMessageEditText.getText().toString();
    }

    private void clearMessageText() {
        if (mMessageEditText != null) {
            mMessageEditText.setText("");
        }
    }

    /**
     * Empty text or a roaming alert stops the send. Roaming also closes the input area. The editor
     * is not cleared here: handlePreMessageSent clears it when the working message reports it is
     * about to send.
     */
    private void onClickSendMessage() {

        String text = getMessageText();
        if (TextUtils.isEmpty(text)) {
            showToast("Message is empty");
            return;
        }
        if (RoamingUtils.alertIfInRoaming(getContext())) {
            Log.i(TAG, "User is in roaming network");
            hideSmileyPanelAndKeyboard();
            return;
        }

        mWorkingMessage.setText(text);

        mWorkingMessage.send();
    }

    /**
     * Clears the editor and hides the recipients editor, which also fixes the title from the typed
     * recipients.
     */
    private void handlePreMessageSent() {
        clearMessageText();
        hideRecipientEditor();
    }

    private void handleMessageSent() {
    }


    private void handleMessageSendFailed(String errorMsg) {
        showToast(errorMsg);
    }

    private void showToast(String msg) {
        Log.w(TAG, "showToast: " + msg);

    }

    /**
     * One object serves as the adapter's holder, each list item's holder and the smiley panel's
     * holder, so all three reach this fragment's editor, activity and conversation through it.
     */
    private class HolderImpl implements MessageListAdapter.MessageAdapterHolder,
            MessageListItem.MessageListItemHodler,
            SmileyPanel.PanelHolder {

        /**
         * Inserts the tapped emoji's text at the cursor end and records it as recent; items that
         * are not smiley entries, or have no text, are ignored.
         */
        private AdapterView.OnItemClickListener mSmileyItemOnClickListener
                = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (adapterView == null || adapterView.getAdapter() == null) {
                    return;
                }
                Object item = adapterView.getAdapter().getItem(position);
                String text = null;
                if (item instanceof SmileyListAdapter.SmileyListItem) {
                    text = ((SmileyListAdapter.SmileyListItem) item).getText();
                }

                if (text == null) {
                    return;
                }
                mMessageEditText.getText().insert(mMessageEditText.getSelectionEnd(), text);

                SmileyParser.getInstance(getContext()).setRecentEmojiTexts(getContext(), text);
            }
        };

        /**
         * Deletes by sending a DEL key-down to the editor, so it removes one character, or one
         * whole span if the editor treats it as one. An empty editor with the cursor at 0 is
         * skipped.
         */
        private View.OnClickListener smileyDeleteBtnOnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMessageEditText.getSelectionStart() == 0
                        && mMessageEditText.getText().length() == 0) {
                    return;
                }
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                mMessageEditText.onKeyDown(KeyEvent.KEYCODE_DEL, keyEvent);
            }
        };

        @Override
        public void reeditMsg(MessageItem message) {
            if (message == null) {
                return;
            }
            // only text messages (content type 1) can be re-edited
            switch (message.getContentType()) {
                case 1:
                    reeditTextMsg(message);
                    break;
                default:
            }
        }

        /**
         * Returns an empty string when there is no conversation or no recipient list.
         */
        @Override
        public String getCurrentConversaionName() {
            return mConversation != null && mConversation.getRecipients() != null
                    ? mConversation.getRecipients().formatNames(", ", true) : "";
        }

        @Override
        public Context getContext() {
            return getActivity();
        }

        @Override
        public View findViewById(int id) {
            return getActivity().findViewById(id);
        }

        @Override
        public AdapterView.OnItemClickListener getSmileyItemClickListener() {
            return mSmileyItemOnClickListener;
        }

        @Override
        public View.OnClickListener getDeleteKeyClickListener() {
            return smileyDeleteBtnOnClick;
        }

        @Override
        public MessageListItem.MessageListItemHodler getMsgListItemHodler() {
            // Returns this same holder rather than a new object, so list items share the
            // fragment-wide callbacks.
            return HolderImpl.this;
        }
    }

    /**
     * Bound to the main looper so send callbacks can update views whatever thread reports them.
     * Failure messages are shown only when the payload is a String.
     */
    private class MessageHandler extends Handler {
        MessageHandler() {
            super(Looper.getMainLooper());
        }


        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PREMESSAGESENT:
                    handlePreMessageSent();
                    break;
                case MSG_MESSAGESENT:
                    handleMessageSent();
                    break;
                case MSG_MESSAGESENDFAILED:
                    if (msg.obj instanceof String) {
                        handleMessageSendFailed((String) msg.obj);
                    }
                    break;
                default:
                    Log.w(TAG, "handleMessage, invalid message: " + msg.what);
                    break;
            }

        }
    }

    /**
     * Dispatches asynchronous results by token. A null query cursor is ignored, leaving the
     * current list in place.
     */
    private class MessageQueryHandler extends AsyncQueryHandler {
        MessageQueryHandler(ContentResolver resolver) {
            super(resolver);
        }

        @Override
        protected void onQueryComplete(int queryTokken, Object cookie, Cursor cursor) {
            switch (queryTokken) {
                case QUERY_TOKEN_MESSAGE_LIST:
                    if (cursor != null) {
                        handleMessageListQueryComplete(cursor);
                    }
                    break;
                default:
            }
        }

        @Override
        protected void onDeleteComplete(int queryTokken, Object cookie, int result) {
            switch (queryTokken) {
                case DELETE_TOKEN_MESSAGE:
                    onDeleteMsgComplete();
                    break;
                default:
            }
        }
    }

    /**
     * Decides from the long-pressed row which floating items to offer. Copy needs a text message
     * or a non-empty body. Rescind needs a sent message within the time window whose status is
     * neither 64 nor -1. Multi-select is passed in by the caller.
     */
    private class FloatingMenuCallBack extends ActionMode.Callback2 {
        /**
         * Two minutes in milliseconds (2 × 60 × 1000 = 120000).
         */
        private static final int CAN_RESCIND_TIME = 2 * 60 * 1000;
        private static final int FLOATING_MENU_ITEM_ORDER_COPY_TEXT = 0;
        private static final int FLOATING_MENU_ITEM_ORDER_DELETE = 1;
        private static final int FLOATING_MENU_ITEM_ORDER_RECALL = 2;
        private static final int FLOATING_MENU_ITEM_ORDER_MULTIPLE = 3;
        /**
         * Item ids used in onActionItemClicked; the ORDER constants above fix their left-to-right
         * order in the floating menu.
         */
        private static final int FLOATING_MENU_ITEM_COPY_TEXT = 1;
        private static final int FLOATING_MENU_ITEM_DELETE = 2;
        private static final int FLOATING_MENU_ITEM_RESCIND = 3;
        private static final int FLOATING_MENU_ITEM_MULTIPLE = 4;
        private int mCurrentItemPosition;
        private MessageListItem mClickMsgItem;
        private boolean mIsCanRescind = false;
        private boolean mIsCanDelete = true;
        private boolean mIsCanCopy = true;
        private boolean mIsCanMultiple = true;

        FloatingMenuCallBack(MessageListItem itemView, boolean isCanMultiple, int itemPosition) {
            mClickMsgItem = itemView;
            mIsCanMultiple = isCanMultiple;
            mCurrentItemPosition = itemPosition;
            setRescind(itemView.getMessageItem());
            setCopy(itemView.getMessageItem());
        }

        private void setCopy(final MessageItem messageItem) {
            if (messageItem.isTextMsg() || !TextUtils.isEmpty(messageItem.getBody())) {
                mIsCanCopy = true;
            } else {
                mIsCanCopy = false;
            }
        }

        /**
         * Compares the current time with the message date. For example, a message sent 90000 ms
         * ago passes the 120000 ms window, unless its status is 64 or -1.
         */
        private void setRescind(final MessageItem messageItem) {
            if (messageItem.isSentMsg()
                    && System.currentTimeMillis() - messageItem.getDate() <= CAN_RESCIND_TIME) {
                if (messageItem.getStatus() == 64
                        || messageItem.getStatus() == -1) {
                    mIsCanRescind = false;
                } else {
                    mIsCanRescind = true;
                }
            } else {
                mIsCanRescind = false;
            }
        }

        /**
         * Clears the title and subtitle so only the items show, then builds them; returning true
         * lets the mode start.
         */
        @Override
        public boolean onCreateActionMode(
                @NonNull ActionMode actionMode, @NonNull Menu menu) {
            actionMode.setTitle(null);
            actionMode.setSubtitle(null);
            actionMode.setTitleOptionalHint(true);
            addMenuItem(menu);
            return true;
        }

        /**
         * Each label is wrapped in a default TypefaceSpan and shown as an action. Delete is added
         * whenever mIsCanDelete is true, and nothing in this class sets it false.
         */
        private void addMenuItem(Menu menu) {
            TypefaceSpan typefaceSpan = new TypefaceSpan("default");
            if (mIsCanCopy) {
                SpannableString spannableString =
                        new SpannableString(getString(R.string.hiim_menu_copy));
                spannableString.setSpan(typefaceSpan, 0, spannableString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                menu.add(0, FLOATING_MENU_ITEM_COPY_TEXT, FLOATING_MENU_ITEM_ORDER_COPY_TEXT,
                        spannableString).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }

            if (mIsCanDelete) {
                SpannableString spannableString = new SpannableString(getString(R.string.hiim_delete));
                spannableString.setSpan(typefaceSpan, 0, spannableString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                menu.add(0, FLOATING_MENU_ITEM_DELETE, FLOATING_MENU_ITEM_ORDER_DELETE,
                        spannableString).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }

            if (mIsCanRescind) {
                SpannableString spannableString =
                        new SpannableString(getString(R.string.hiim_menu_rescind));
                spannableString.setSpan(typefaceSpan, 0, spannableString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                menu.add(0, FLOATING_MENU_ITEM_RESCIND, FLOATING_MENU_ITEM_ORDER_RECALL,
                        spannableString).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }

            if (mIsCanMultiple) {
                SpannableString spannableString =
                        new SpannableString(getString(R.string.hiim_menu_multiple));
                spannableString.setSpan(typefaceSpan, 0, spannableString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                menu.add(0, FLOATING_MENU_ITEM_MULTIPLE, FLOATING_MENU_ITEM_ORDER_MULTIPLE,
                        spannableString).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            Log.d(TAG, "FloatingMenuCallBack onPrepareActionMode");
            return true;
        }

        /**
         * Every click finishes the mode and drops the fragment's reference, so a later
         * hideFloatMenu does not finish it twice.
         */
        @Override
        public boolean onActionItemClicked(@NonNull ActionMode actionMode, @NonNull MenuItem item) {
            Log.d(TAG, "FloatingMenuCallBack onActionItemClicked id: "
                    + item.getItemId());
            switch (item.getItemId()) {
                case FLOATING_MENU_ITEM_MULTIPLE:
                    enterEditMode(mCurrentItemPosition);
                    break;
                case FLOATING_MENU_ITEM_COPY_TEXT:
                    copyText(mCurrentItemPosition);
                    break;
                case FLOATING_MENU_ITEM_DELETE:
                    deleteMsgInNormalMode(mCurrentItemPosition);
                    break;
                case FLOATING_MENU_ITEM_RESCIND:
                    showRescindDialog(mClickMsgItem.getMessageItem().getMsgId());
                    break;
                default:
                    break;
            }
            actionMode.finish();
            mListItemFloatMenu = null;
            return true;
        }

        /**
         * Removes the highlight that showFloatMenu added to the row.
         */
        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            Log.d(TAG, "FloatingMenuCallBack onDestroyActionMode ");
            mClickMsgItem.setForeground(false);
        }
    }

    /**
     * Bridges list clicks and the list view's edit-mode callbacks to the fragment's toolbar, menu
     * and bottom bar.
     */
    private class MessagListViewListener implements AdapterView.OnItemLongClickListener ,
            AdapterView.OnItemClickListener, MessageListView.ListViewCallBack {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view,
                int itemPosition, long itemId) {
            // Multi-select is offered only when the list has more than one row; the long click is
            // always consumed.
            if (view instanceof MessageListItem) {
                MessageListItem itemView = (MessageListItem) view;

                showFloatMenu(itemView, mMessageListView.getCount() > 1, itemPosition);
            }
            return true;
        }

        /**
         * Switches the toolbar to edit mode, inflates the edit menu, hides the call buttons and
         * input bar, and adds bottom padding. Exit reverses each step.
         */
        @Override
        public void onEnterEditMode() {
            updateToolbar(MESSASGE_LIST_VIEW_MODE_EDIT);
            showSpiteMenuInEditMode(true);
            hideToolBarMenuInEditMode(true);
            mBottomViewWrapper.setVisibility(View.GONE);
            updateMessageListPadding(true);
        }

        @Override
        public void onExitEditMode() {
            updateToolbar(MESSASGE_LIST_VIEW_MODE_NORMAL);
            showSpiteMenuInEditMode(false);
            hideToolBarMenuInEditMode(false);
            updateMessageListPadding(false);
            mBottomViewWrapper.setVisibility(View.VISIBLE);
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // In edit mode, a tap has already toggled the row's checked state by the time this
            // runs, so the title and menu are refreshed from the new count; in normal mode a tap
            // does nothing here.
            if (mMessageListView.isInEditMode()) {
                int checkedItemCount = mMessageListView.getCheckedItemCount();
                updateTitleInEditMode(checkedItemCount);
                updateEditModeMenu(checkedItemCount);
            }
        }
    }
}
