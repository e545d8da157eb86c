/*
 * Abstract base for share pick screens that place a ChatPickComboFragment in a bottom sheet and
 * show a preview once picking finishes. Subclasses supply hooks: loadPickPreviewDialogFragment,
 * getPreviewDialog, loadData, setConfig and preview, where the base versions only log. When
 * called, loadFragment reads intent data, restores the saved fragment or builds one from
 * mSelectConfig, wires the finish callback and card settings, and replaces the container. On
 * finish, the picked lists are stored, the preview listener is told the preview is shown, and
 * preview() runs. The preview's cancel and OK callbacks report it hidden, so
 * setOnPreviewDialogListener must be called before either path runs.
 */
package com.huawei.message.chat.ui.picker;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.haf.application.BaseApplication;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.selector.base.MeetimeBottomSheetHelper;
import com.huawei.himsg.selector.base.ShareBottomInterface;
import com.huawei.himsg.selector.bean.SelectConfig;
import com.huawei.himsg.selector.bean.SelectorGroup;
import com.huawei.himsg.utils.ChatUtils;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.message.R;

import java.util.List;
import java.util.Optional;

/**
 * Activity that picks through ChatPickComboFragment and shows a preview
 */
public abstract class ChatPickMainActivity extends BaseActivity implements ShareBottomInterface {
    /**
     * Assigned only when getPreviewDialog returns a value; otherwise it stays null and no finish
     * callback is wired.
     */
    private ChatPickPreviewFragment mPreviewDialog;
    protected MeetimeBottomSheetHelper shareBaseHelper;

    /**
     * Results from the last onPickFinished call, stored exactly as given and possibly null. They
     * are null until a pick finishes.
     */
    protected List<Member> mPickedContacts;
    protected List<SelectorGroup> mPickedGroups;

    protected List<String> mSelectOrderKeys;

    private OnPreviewDialogListener mPreviewDialogListener;

    /**
     * Static accessor for the instance's listener. It returns null if setOnPreviewDialogListener
     * was never called.
     */
    public static OnPreviewDialogListener getPreviewDialogListener(ChatPickMainActivity atHelper) {
        return atHelper.mPreviewDialogListener;
    }

    /**
     * Copied onto the fragment each time loadFragment runs, whether the fragment is new or
     * restored.
     */
    protected int mCardContactNumLimit;
    protected boolean mIsFromSendCard;
    protected boolean mIsFromRequestCard;

    public static final String IS_P2P_SELECTED = "is p2p file selected";

    public static final String IS_P2P_VIDEO_SELECTED = "is p2p video selected";
    public static final String IS_P2P_GIF_SELECTED = "is p2p gif selected";
    public static final String IS_PREVIEW_SHOW = "is_preview_show";

    public interface OnPreviewDialogListener {
        void onPreviewShow(boolean isShow);
    }

    private static final String TAG = ChatPickMainActivity.class.getSimpleName();

    /**
     * Called in onCreate after the content view is set and before getPreviewDialog is queried, so
     * a subclass can prepare its preview dialog here.
     */
    public abstract void loadPickPreviewDialogFragment(Bundle savedInstanceState);

    protected ChatPickComboFragment mFragment;
    /**
     * Never null. setConfig fills it and setupBundle serializes it, and its multi-select and
     * from-share flags later drive preview cancel and back-press handling.
     */
    protected SelectConfig mSelectConfig = new SelectConfig();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setNavigationBarColor(getColor(com.huawei.message.R.color.emui_color_bg));
        getWindow().setStatusBarColor(getColor(com.huawei.message.R.color.emui_color_bg));
        UiUtils.setActivityUseNotchScreen(this, true);

        shareBaseHelper = new MeetimeBottomSheetHelper(this, this);
        shareBaseHelper.setContentView(R.layout.msg_base_operate);

        loadPickPreviewDialogFragment(savedInstanceState);

        // The base getPreviewDialog returns empty, so without an override no callbacks are
        // attached.
        getPreviewDialog().ifPresent(it -> {
            mPreviewDialog = it;
            mPreviewDialog.setFinishCallback(new ChatPickPreviewFragment.PreviewFinishCallback() {
                @Override
                public void onCancel() {
                    // in single-select mode, cancelling the preview drops the pick
                    if (!mSelectConfig.isMultiSelect()) {
                        mFragment.clearPickedItems();
                    }

                    getPreviewDialogListener(ChatPickMainActivity.this).onPreviewShow(false);
                }

                @Override
                public void onOk() {
                    // Sets the global send state before reporting the preview hidden.
                    BaseApplication.setSendStates(true);
                    getPreviewDialogListener(ChatPickMainActivity.this).onPreviewShow(false);
                }
            });
        });
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only while attached, under the class simple name that loadFragment uses to look it
        // up again.
        if (mFragment != null && mFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState,
                    ChatPickComboFragment.class.getSimpleName(), mFragment);
        }
    }

    public void preview() {
        LogUtils.info(TAG, "preview of base class with no action.");
    }

    public Optional<ChatPickPreviewFragment> getPreviewDialog() {
        LogUtils.info(TAG, "newPreviewDialog of base class with no action. the preview dialog will be null");
        return Optional.empty();
    }

    /**
     * Order matters here: intent data loads first, a restored fragment takes precedence, and only
     * when none exists do setConfig and setupBundle build a new one from mSelectConfig.
     */
    public void loadFragment(Bundle savedInstanceState) {

        if (getIntent() != null) {
            loadData(getIntent());
        }

        if (savedInstanceState != null) {
            Fragment fragment =
                    getSupportFragmentManager().getFragment(
                            savedInstanceState,
                            ChatPickComboFragment.class.getSimpleName());
            // A restored fragment keeps its saved arguments; setConfig and setupBundle are skipped
            // for it.
            if (fragment instanceof ChatPickComboFragment) {
                mFragment = (ChatPickComboFragment) fragment;
            }
        }

        if (mFragment == null) {
            setConfig(mSelectConfig);
            Bundle bundle = new Bundle();
            setupBundle(bundle);
            mFragment = ChatPickComboFragment.newInstance(bundle);
        }

        // The callback and card settings are set on both new and restored fragments, just before
        // the transaction.
        mFragment.setOnPickFinishedListener(this::onPickFinished);
        mFragment.setmIsFromSendCard(mIsFromSendCard);
        mFragment.setmIsFromRequestCard(mIsFromRequestCard);
        mFragment.setmCardContactNumLimit(mCardContactNumLimit);
        // Uses commit, which runs asynchronously, unlike the commitNowAllowingStateLoss used by
        // ChatPickActivity.
        getSupportFragmentManager().beginTransaction()
                .replace(
                        com.huawei.himsg.R.id.moments_edit,
                        mFragment).commit();
    }

    public void loadData(@Nullable Intent intent) {
        LogUtils.info(TAG, "loadData of base class with no action.");
        return;
    }

    public void onPickFinished(@Nullable List<Member> contacts, @Nullable List<SelectorGroup> groups,
                               @Nullable List<String> orderKeys) {
        LogUtils.info(TAG, "onPickFinished.");
        mPickedContacts = contacts;
        mPickedGroups = groups;
        mSelectOrderKeys = orderKeys;
        // The listener is told the preview is shown before preview() runs.
        mPreviewDialogListener.onPreviewShow(true);
        preview();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shareBaseHelper != null) {
            shareBaseHelper.onResume();
        }
    }

    @Override
    public String fragmentTitle() {
        return getResources().getString(R.string.share_page_title);
    }

    @Override
    public boolean settingBackIconShow() {
        // The back icon is hidden and removeFragmentTitle is a no-op, unlike in ChatPickActivity.
        return false;
    }

    @Override
    public void removeFragmentTitle() {
        return;
    }

    @Override
    public void onBackPressed() {
        // In share flows, back presses skip super.onBackPressed, so the activity stays open. The
        // keyboard is hidden in both cases.
        if (!mSelectConfig.isFromShare()) {
            super.onBackPressed();
        }
        KeyboardHelper.hideKeyboard(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent chatPickMainMotionEvent) {
        if (chatPickMainMotionEvent == null) {
            LogUtils.error(TAG, "dispatchTouchEvent, chatPickMainMotionEvent is null");
            return false;
        }
        // On each touch-down, the focused view and the event go to ChatUtils.hideKeyboard before
        // normal dispatch.
        if (chatPickMainMotionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            ChatUtils.hideKeyboard(v, chatPickMainMotionEvent, this);
        }
        return super.dispatchTouchEvent(chatPickMainMotionEvent);
    }

    /**
     * Configure selection fragment and preview fragment by specified customize conditions,
     * select fragment on needed and specified config
     */
    public void setConfig(SelectConfig selectConfig) {
        LogUtils.info(TAG, "setConfig of base class with no action. the config will be all default");
        return;
    }

    /**
     * A null bundle is only logged. Otherwise mSelectConfig is serialized at call time, so
     * setConfig has to run first, as loadFragment ensures.
     */
    public void setupBundle(Bundle bundle) {
        if (bundle == null) {
            LogUtils.error(TAG, "setupBundle, bundle is null");
            return;
        }
        bundle.putString("base select config", JsonUtils.toJson(mSelectConfig));
    }

    public void setOnPreviewDialogListener(OnPreviewDialogListener listener) {
        this.mPreviewDialogListener = listener;
    }
}
