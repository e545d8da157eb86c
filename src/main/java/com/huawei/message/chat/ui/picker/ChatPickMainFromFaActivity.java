package com.huawei.message.chat.ui.picker;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.R;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.selector.bean.SelectConfig;
import com.huawei.himsg.selector.bean.SelectorGroup;
import com.huawei.himsg.utils.ChatUtils;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.utils.UiUtils;

import java.util.List;
import java.util.Optional;

/**
 * Base picker host for the FA entry. It shows a ChatPickComboFragment, keeps what was picked and
 * offers hooks that subclasses override: loadData, setConfig, getPreviewDialog and preview.
 */
public abstract class ChatPickMainFromFaActivity extends BaseActivity {
    public static final String IS_FROM_FA = "is_from_fa";

    private static final String TAG = ChatPickMainFromFaActivity.class.getSimpleName();

    public static final String IS_P2P_SELECTED = "is p2p file selected";
    public static final String IS_P2P_GIF_SELECTED = "is p2p gif selected";

    protected boolean mIsFromFa = false;
    protected ChatPickComboFragment mFragment;
    private SelectConfig mSelectConfig = new SelectConfig();
    protected List<Member> mPickedContacts;
    protected List<SelectorGroup> mPickedGroups;
    protected List<String> mSelectOrderKeys;

    protected int mFromFaClickIndex;
    protected long mFromFaFormId;
    private ChatPickPreviewFromFaFragment mPreviewDialog;

    // records whether the forward message or Reedit message has been sent.
    protected boolean mSendStates;
    // records will forward message to group or P2P
    protected boolean mIsGroupChat = true;

    /**
     * Static accessor so the anonymous preview callback can read the config of its enclosing
     * activity.
     */
    public static SelectConfig getSelectConfig(ChatPickMainFromFaActivity chatPickMainFromFaActivity) {
        return chatPickMainFromFaActivity.mSelectConfig;
    }

    public void loadData(@Nullable Intent intent) {
        LogUtils.info(TAG, "loadData of base class with no action.");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setNavigationBarColor(getColor(com.huawei.message.R.color.emui_color_bg));
        getWindow().setStatusBarColor(getColor(com.huawei.message.R.color.emui_color_bg));
        UiUtils.setActivityUseNotchScreen(this, true);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.msg_base_operate);
        // Order matters. The combo fragment is loaded first because loadData runs inside it, and
        // the preview dialog is wired only after that.
        loadPickComboFragment(savedInstanceState);
        loadPickPreviewDialogFragment(savedInstanceState);
    }

    /**
     * Called after picking is finished. The base class does nothing.
     */
    public void preview() {
        LogUtils.info(TAG, "preview of base class with no action.");
    }

    /**
     * contact or group selection finished callback function.
     *
     * @param contacts contact who is selected
     * @param groups   group which is selected
     */
    public void onPickFinished(@Nullable List<Member> contacts, @Nullable List<SelectorGroup> groups,
                               @Nullable List<String> selectOdrKeys) {
        LogUtils.info(TAG, "onPickFinished.");
        mPickedContacts = contacts;
        mPickedGroups = groups;
        mSelectOrderKeys = selectOdrKeys;
        setIsGroupChatValue();
        preview();
    }

    /**
     * Changes mIsGroupChat only when exactly one target is picked. One contact makes it false and
     * one group makes it true. With zero or several targets it keeps its last value, which starts
     * as true. Both lists must be non-null here, or size() throws.
     */
    private void setIsGroupChatValue() {
        int contactSize = mPickedContacts.size();
        int groupSize = mPickedGroups.size();
        if (contactSize + groupSize > 1) {
            return;
        }
        if (contactSize == 1) {
            mIsGroupChat = false;
        } else if (groupSize == 1) {
            mIsGroupChat = true;
        }
    }

    /**
     * Sets up the select config. The base class keeps the default config.
     *
     * @param config the config ready to use
     */
    public void setConfig(SelectConfig config) {
        LogUtils.info(TAG, "setConfig of base class with no action. the config will be all default");
    }

    /**
     * Writes the select config into the given bundle.
     */
    public void setupBundle(Bundle extras) {
        if (extras == null) {
            LogUtils.error(TAG, "setupBundle, bundle is null");
            return;
        }
        // The fragment reads the config from its arguments under this key. The value is written
        // after setConfig runs, so a subclass that changes the config inside setConfig is
        // reflected in this bundle.
        extras.putString("base select config", JsonUtils.toJson(mSelectConfig));
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        FragmentManager fm = getSupportFragmentManager();
        // Stores the fragment under its class simple name. loadPickComboFragment looks it up with
        // the same key, so the two keys must stay identical.
        fm.putFragment(outState, ChatPickComboFragment.class.getSimpleName(), mFragment);
        if (mPreviewDialog != null && mPreviewDialog.isAdded()) {
            fm.putFragment(outState, ChatPickPreviewFromFaFragment.TAG, mPreviewDialog);
        }
    }

    /**
     * @return the preview dialog, Optional.empty in the base class
     */
    public Optional<ChatPickPreviewFromFaFragment> getPreviewDialog() {
        LogUtils.info(TAG, "newPreviewDialog of base class with no action. the preview dialog is null");
        return Optional.empty();
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden after the default back handling, which may already have finished
        // the activity.
        super.onBackPressed();
        KeyboardHelper.hideKeyboard(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event == null) {
            LogUtils.error(TAG, "dispatchTouchEvent, event is null");
            return false;
        }
        // Only ACTION_DOWN hides the keyboard, so the check runs once per gesture and not on every
        // move event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ChatUtils.hideKeyboard(getCurrentFocus(), event, this);
        }
        return super.dispatchTouchEvent(event);
    }

    private void loadPickComboFragment(Bundle savedInstanceState) {
        // loadData runs before the fragment is restored or created, so subclasses can fill state
        // that setupBundle and setConfig then use.
        loadData(getIntent());
        if (savedInstanceState != null) {
            Fragment fmFragment = getSupportFragmentManager().getFragment(savedInstanceState,
                    ChatPickComboFragment.class.getSimpleName());
            if (fmFragment instanceof ChatPickComboFragment) {
                mFragment = (ChatPickComboFragment) fmFragment;
            }
        }
        // A new fragment is built only when nothing was restored. On recreation the restored
        // fragment keeps its own arguments, and setConfig is not called again.
        if (mFragment == null) {
            setConfig(mSelectConfig);
            Bundle args = new Bundle();
            setupBundle(args);
            mFragment = ChatPickComboFragment.newInstance(args);
        }

        // The listener is set again on every create, because a restored fragment holds no
        // reference to the new activity.
        mFragment.setOnPickFinishedListener(this::onPickFinished);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.moments_edit, mFragment).commit();

        // The arguments are changed after commit, which works because the transaction runs
        // asynchronously. A fragment made by newInstance always has arguments, and a restored one
        // keeps the arguments it was saved with.
        Bundle arguments = mFragment.getArguments();
        arguments.putBoolean(IS_FROM_FA, true);
        mFragment.setArguments(arguments);
    }

    private void loadPickPreviewDialogFragment(Bundle savedInstanceState) {
        // On recreation the dialog is looked up by its TAG, and the finish callback is set on it
        // again, so Cancel and OK from a restored dialog reach this activity.
        if (savedInstanceState != null) {
            Fragment fmFragment = getSupportFragmentManager().getFragment(savedInstanceState,
                    ChatPickPreviewFromFaFragment.TAG);
            if (fmFragment instanceof ChatPickPreviewFromFaFragment) {
                mPreviewDialog = (ChatPickPreviewFromFaFragment) fmFragment;
            }
        } else {
            // getPreviewDialog is called only on a first create. In the base class it is empty, so
            // mPreviewDialog stays null.
            mPreviewDialog = getPreviewDialog().orElse(null);
        }
        if (mPreviewDialog != null) {
            mPreviewDialog.setFinishCallback(new ChatPickPreviewFromFaFragment.PreviewFinishCallback() {
                @Override
                public void onCancel() {
                    // In single selection mode, clear the picked items on cancel.
                    if (!getSelectConfig(ChatPickMainFromFaActivity.this).isMultiSelect()) {
                        mFragment.clearPickedItems();
                    }
                }

                @Override
                public void onOk() {
                    // The forwarded message has been sent.
                    mSendStates = true;
                }
            });
        }
    }
}
