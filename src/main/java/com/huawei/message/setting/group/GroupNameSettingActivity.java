/*
 * Lets the user rename a group and send the new name to the server. When the group has no name,
 * the local name from the bundle becomes the hint. Text typed so far is kept across activity
 * recreation through onSaveInstanceState and restored in displayName. GroupNameTextWatcher enables
 * the toolbar finish item only for a non-blank name that differs from the current one.
 * saveGroupName uploads the trimmed text on a background thread and shows the loading layout.
 * refreshWhenActionFinished then returns mUpdatedGroupName to the caller and finishes, or shows a
 * toast and restores editing.
 */
package com.huawei.message.setting.group;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.ContentUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NameLengthFilter;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.himsg.groupsetting.GroupSettingActionResponse;
import com.huawei.himsg.groupsetting.GroupSettingBaseActivity;
import com.huawei.himsg.utils.NetworkStatusUtil;
import com.huawei.hiuikit.utils.RingUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.vendor.api.widget.ActionBarApi;
import com.huawei.meetime.vendor.widget.MeeTimeEditText;
import com.huawei.message.R;
import com.huawei.pluginresources.LanguageInstallHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity for editing the name of a group.
 */
public class GroupNameSettingActivity extends GroupSettingBaseActivity {
    /**
     * updated group name result tag
     */
    public static final String UPDATED_GROUP_NAME_RESULT = "group name setting updated group name result";
    /**
     * updated group name tag
     */
    public static final String UPDATED_GROUP_NAME = "group name setting updated group name";

    private static final String TAG = "GroupNameSettingActivity";

    /**
     * max length of group name
     */
    private static final int MAX_GROUP_NAME_LENGTH = 32;
    /**
     * Bundle key under which onSaveInstanceState stores the current edit text and from which
     * displayName restores it.
     */
    private static final String SAVE_EDITTEXT_TEXT = "save_edittext_text";
    private static final int GROUP_SETTING_FAIL_FOR_REPORT = 20603;
    /**
     * edit text of group name setting
     */
    private MeeTimeEditText mNameEditText;

    /**
     * loading layout shown while the name is uploaded, and the main content
     */
    private View mLoadingLayout;
    private View mMainModule;

    /**
     * Name passed in by the caller under "group local name". It is shown only as a hint when
     * mGroupName is empty.
     */
    private String mGroupLocalName;

    /**
     * The current group name from the bundle. It fills the field and is the baseline for the
     * watcher's unchanged check.
     */
    private String mGroupName;

    /**
     * group name sent to the server on save
     */
    private String mUpdatedGroupName;

    private void adjustCurveScreen() {
        List<View> clipView = new ArrayList<>();
        clipView.add(findViewById(R.id.group_name_layout));
        RingUtil.adjustMargin(this, clipView);
    }

    private void dismissLoadingLayout() {
        mLoadingLayout.setVisibility(View.GONE);
        mMainModule.setVisibility(View.VISIBLE);
    }

    private void displayName(final Bundle savedInstanceState) {
        LogUtils.info(TAG, "enter displayName");
        // When the group has no name, the local name is shown as an end-ellipsized hint, so a long
        // hint is cut with an ellipsis instead of wrapping.
        if (TextUtils.isEmpty(mGroupName)) {
            mNameEditText.getDelegateEditText().setHint(mGroupLocalName);
            mNameEditText.getDelegateEditText().setEllipsize(TextUtils.TruncateAt.END);
        }

        // After recreation, the text saved by onSaveInstanceState wins over mGroupName. If the key
        // is absent, the fallback is mGroupName.
        if (savedInstanceState != null) {
            String saveText =
                BundleHelper.getString(savedInstanceState, SAVE_EDITTEXT_TEXT, mGroupName);
            mNameEditText.getDelegateEditText().setText(saveText);
        } else {
            mNameEditText.getDelegateEditText().setText(mGroupName);
        }

        showIm(mNameEditText.getDelegateEditText());
    }

    private void initNameView() {
        LogUtils.info(TAG, "enter initNameView");
        // init input area
        mNameEditText = findViewById(R.id.group_name_edit_text);

        mNameEditText.setBackground(null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mNameEditText.getDelegateEditText().setLayoutParams(layoutParams);
        InputFilter[] filters = new InputFilter[]{ContentUtils.NON_PRINTING_INPUT_FILTER,
            new NameLengthFilter(MAX_GROUP_NAME_LENGTH)};
        mNameEditText.getDelegateEditText().setFilters(filters);
        mNameEditText.getDelegateEditText().addTextChangedListener(new GroupNameTextWatcher());

        UiUtils.setMeeTimeEditTextStyle(mNameEditText, this);

        mLoadingLayout = findViewById(R.id.msg_group_setting_loading_module);
        mMainModule = findViewById(R.id.group_name_main_module);
    }

    private void saveGroupName() {
        LogUtils.info(TAG, "enter saveGroupName");
        // If the network check fails, nothing is uploaded and the loading layout stays hidden.
        if (!NetworkStatusUtil.checkNetworkStatusWithConfirm(this)) {
            return;
        }
        HaHelper.onEvent("1146");
        Editable editable = mNameEditText.getDelegateEditText().getText();
        if (editable == null) {
            return;
        }
        // No empty check is made here. The watcher keeps finish disabled for empty or
        // whitespace-only text. Trimming turns "  Team " into "Team".
        mUpdatedGroupName = editable.toString().trim();
        // The lambda reads mUpdatedGroupName when it runs, on the executor's thread.
        ThreadExecutor.getInstance().execute(
            () -> mPresenter.getContract().uploadGroupName(mUpdatedGroupName, mGlobalGroupId));

        showLoadingLayout();
    }

    private void showLoadingLayout() {
        clearIm();
        mLoadingLayout.setVisibility(View.VISIBLE);
        mMainModule.setVisibility(View.GONE);
    }

    @Override
    public void extractFromBundle(Bundle bundle) {
        String logTag = BundleHelper.getString(bundle, "group log tag", "");
        LogUtils.info(TAG, "extractFromBundle, is from " + logTag);
        mGroupName = BundleHelper.getString(bundle, "group name", "");
        mGroupLocalName = BundleHelper.getString(bundle, "group local name", "");
    }

    @Override
    public int getContentView() {
        return R.layout.msg_group_name_setting_layout;
    }

    @Override
    public void initActions() {
        // Relies on mFinishItem having been assigned by refreshTitle. Unlike the visibility call
        // there, it has no null guard.
        mFinishItem.setOnClickListener(view -> saveGroupName());
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard before the default back handling closes the screen.
        clearIm();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info(TAG, "enter onCreate");
        initNameView();
        displayName(savedInstanceState);
        adjustCurveScreen();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.info(TAG, "onSaveInstanceState");
        // Saves the text currently in the field, edited or not, so displayName can restore it.
        if (outState != null && mNameEditText != null
            && mNameEditText.getDelegateEditText().getText() != null) {
            outState.putString(SAVE_EDITTEXT_TEXT, mNameEditText.getDelegateEditText().getText()
                .toString());
        }
    }

    @Override
    public void refreshTitle() {
        if (mActionBar == null) {
            return;
        }
        Drawable endIcon = null;
        endIcon = ResourcesCompat.getDrawable(this.getResources(),
            R.drawable.msg_finish_menu_item_selector, null);
        ActionBarApi.create().setEndIcon(mActionBar, mToolbar,
            true, endIcon, null);
        int iconUpDescId = mToolbar.getContext().getResources().getIdentifier(
            "android:id/icon2", null, null);
        mFinishItem = mToolbar.findViewById(iconUpDescId);
        mFinishItem.setVisibility(View.VISIBLE);
        mActionBar.setTitle(getString(R.string.im_group_chat_setting_group_name_title));
    }

    @Override
    public void refreshWhenActionFinished(@NonNull GroupSettingActionResponse actionResponse) {
        LogUtils.info(TAG, "enter refreshWhenActionFinished");
        // On success the caller gets a true flag and the uploaded name with RESULT_OK, then the
        // activity closes.
        if (actionResponse.isSucceed()) {
            Intent intent = new Intent();
            intent.putExtra(UPDATED_GROUP_NAME_RESULT,
                true);
            intent.putExtra(UPDATED_GROUP_NAME, mUpdatedGroupName);
            setResult(Activity.RESULT_OK, intent);

            ActivityHelper.finishActivity(this);
        } else {
            // GROUP_SETTING_FAIL_FOR_REPORT also disables finish until the next edit lets
            // makeNameChange decide again. Codes 20501 and 20503 get their own message, and any
            // other code gets the generic failure hint.
            if (actionResponse.getStatusCode() == GROUP_SETTING_FAIL_FOR_REPORT) {
                HiToast.makeHiText(getApplicationContext(), com.huawei.himsg.R.string.rc_operate_fail,
                    Toast.LENGTH_SHORT).show();
                mFinishItem.setEnabled(false);
            } else if (actionResponse.getStatusCode() == 20501
                || actionResponse.getStatusCode() == 20503) {
                HiToast.makeHiText(this,
                    getString(R.string.im_chat_function_is_unavailable), Toast.LENGTH_SHORT)
                    .show();
            } else {
                HiToast.makeHiText(this, getString(R.string.hi_operation_fail_hint),
                    Toast.LENGTH_SHORT).show();
            }
            // Every failure path restores the main content and the keyboard so the user can retry.
            dismissLoadingLayout();
            showIm(mNameEditText.getDelegateEditText());
        }
    }

    public class GroupNameTextWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable edittext) {
            if (edittext == null) {
                return;
            }
            final String groupName = edittext.toString();
            // An empty field shows the hint, so end-ellipsizing is turned on to cut a long hint.
            // It is cleared once text exists, so typed text is not ellipsized.
            if (TextUtils.isEmpty(groupName)) {
                mNameEditText.getDelegateEditText().setEllipsize(TextUtils.TruncateAt.END);
            } else {
                mNameEditText.getDelegateEditText().setEllipsize(null);
            }
            makeNameChange(mGroupName, groupName);
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        /**
         * Finish is disabled for empty text, for text equal to the original name, and for
         * whitespace-only text. Anything else enables it. For example, with the original "Team":
         * "" gives disabled, "Team" gives disabled, "   " gives disabled, and "Team 2" gives
         * enabled. The equality test uses the untrimmed text, so "Team " enables finish even
         * though it uploads as "Team".
         */
        private void makeNameChange(String orginName, String newName) {
            // disable finish when the new name is empty
            if (TextUtils.isEmpty(newName)) {
                mFinishItem.setEnabled(false);
                return;
            }

            if (orginName != null && orginName.equals(newName)) {
                mFinishItem.setEnabled(false);
                return;
            }

            if (TextUtils.isEmpty(newName.trim())) {
                mFinishItem.setEnabled(false);
            } else {
                mFinishItem.setEnabled(true);
            }
        }
    }
}
