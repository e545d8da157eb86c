/*
 * Lets the user edit their own alias in a group and send it to the server. onCreate must run
 * initAliasView before displayAlias, because displayAlias writes to the edit text that
 * initAliasView looks up, and that setText already fires GroupAliasTextWatcher. The watcher turns
 * the toolbar finish item on or off. Pressing finish makes saveGroupAlias store the trimmed text
 * in mUpdatedGroupAlias, upload it on a background thread and swap the content for the loading
 * layout. refreshWhenActionFinished then returns mUpdatedGroupAlias to the caller and closes the
 * screen, or shows a toast and restores editing.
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
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.meetime.vendor.api.widget.ActionBarApi;
import com.huawei.meetime.vendor.widget.MeeTimeEditText;
import com.huawei.message.R;
import com.huawei.pluginresources.LanguageInstallHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity for editing the user's alias in a group.
 */
public class GroupAliasSettingActivity extends GroupSettingBaseActivity {
    /**
     * intent extra key: whether the group alias was updated
     */
    public static final String UPDATED_GROUP_ALIAS_RESULT = "group alias setting updated group alias result";
    /**
     * intent extra key: the updated group alias
     */
    public static final String UPDATED_GROUP_ALIAS = "group alias setting updated group alias";

    private static final String TAG = "GroupAliasSettingActivity";

    /**
     * max length of group alias
     */
    private static final int MAX_ALIAS_LENGTH = 32;
    /**
     * status code for which the finish item gets disabled
     */
    private static final int GROUP_SETTING_FAIL_FOR_REPORT = 20603;

    /**
     * current group nickname string value
     */
    private String mGroupNickName;
    /**
     * edit text of group alias setting
     */
    private MeeTimeEditText mAliasEditText;

    /**
     * loading layout shown while the alias is uploaded, and the main content
     */
    private View mLoadingLayout;
    private View mMainModule;

    /**
     * updated group alias
     */
    private String mUpdatedGroupAlias;

    private void adjustCurveScreen() {
        List<View> clipView = new ArrayList<>();
        clipView.add(findViewById(R.id.group_alias_layout));
        RingUtil.adjustMargin(this, clipView);
    }

    private void dismissLoadingLayout() {
        mLoadingLayout.setVisibility(View.GONE);
        mMainModule.setVisibility(View.VISIBLE);
    }

    /**
     * Picks the text that the editor starts with. If the bundle carried no nickname, the stored
     * user nickname is used instead. For example, mGroupNickName "" and a stored nickname "Alex"
     * put "Alex" in the field, and the watcher then enables finish.
     */
    private void displayAlias() {
        String content = mGroupNickName;
        if (TextUtils.isEmpty(mGroupNickName)) {
            content = HiSharedPreferencesUtils.getMtNickName(this);
        }
        mAliasEditText.getDelegateEditText().setText(content);

        showIm(mAliasEditText.getDelegateEditText());
    }

    private void initAliasView() {
        // init input area
        mAliasEditText = findViewById(R.id.group_alias_edit_text);

        mAliasEditText.setBackground(null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mAliasEditText.getDelegateEditText().setLayoutParams(layoutParams);
        // Non-printing characters are dropped and the length is capped by NameLengthFilter with
        // MAX_ALIAS_LENGTH, so the field never holds text beyond these limits.
        InputFilter[] filters = new InputFilter[]{ContentUtils.NON_PRINTING_INPUT_FILTER,
            new NameLengthFilter(MAX_ALIAS_LENGTH)};
        mAliasEditText.getDelegateEditText().setFilters(filters);
        mAliasEditText.getDelegateEditText().addTextChangedListener(new GroupAliasTextWatcher());

        UiUtils.setMeeTimeEditTextStyle(mAliasEditText, this);

        mLoadingLayout = findViewById(R.id.msg_group_setting_loading_module);
        mMainModule = findViewById(R.id.group_alias_main_module);
    }

    private void saveGroupAlias() {
        // If the network check fails, nothing is uploaded and the loading layout is not shown.
        if (!NetworkStatusUtil.checkNetworkStatusWithConfirm(this)) {
            return;
        }
        HaHelper.onEvent("1161");

        Editable editable = mAliasEditText.getDelegateEditText().getText();
        if (editable == null) {
            return;
        }
        // Surrounding spaces are never sent, so "  Bob " is uploaded as "Bob".
        String groupAlias = editable.toString().trim();

        // The upload is skipped only when the new alias and the original nickname are both empty.
        // An empty alias is still uploaded when a nickname existed before.
        if (TextUtils.isEmpty(groupAlias) && TextUtils.isEmpty(mGroupNickName)) {
            return;
        }

        // Kept in a field so the lambda and refreshWhenActionFinished use exactly the value that
        // was uploaded.
        mUpdatedGroupAlias = groupAlias;
        ThreadExecutor.getInstance().execute(
            () -> mPresenter.getContract().uploadGroupAlias(mUpdatedGroupAlias, mGlobalGroupId));

        // Hides the keyboard and replaces the main content until refreshWhenActionFinished brings
        // it back on failure.
        showLoadingLayout();
    }

    private void showLoadingLayout() {
        clearIm();
        mLoadingLayout.setVisibility(View.VISIBLE);
        mMainModule.setVisibility(View.GONE);
    }

    @Override
    public void extractFromBundle(Bundle bundle) {
        // A missing key yields "", which displayAlias and the watcher treat as "no nickname set".
        mGroupNickName = BundleHelper.getString(bundle, "group nickname", "");
    }

    @Override
    public int getContentView() {
        return R.layout.im_group_alias_setting_layout;
    }

    @Override
    public void initActions() {
        // mFinishItem stays unset when refreshTitle returned early without an action bar, so the
        // click handler is attached only when the view exists.
        if (mFinishItem != null) {
            mFinishItem.setVisibility(View.VISIBLE);
            mFinishItem.setOnClickListener(view -> saveGroupAlias());
        }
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
        initAliasView();
        displayAlias();
        adjustCurveScreen();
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
        // Looks up the framework id of the end icon view that setEndIcon shows, so it can be used
        // as the finish button.
        int iconUpDescId = mToolbar.getContext().getResources().getIdentifier(
            "android:id/icon2", null, null);
        // mFinishItem is shared with initActions, the text watcher and the failure branch of
        // refreshWhenActionFinished.
        mFinishItem = mToolbar.findViewById(iconUpDescId);
        mActionBar.setTitle(getString(R.string.im_group_chat_setting_group_alias_title));
    }

    @Override
    public void refreshWhenActionFinished(@NonNull GroupSettingActionResponse actionResponse) {
        // On success the caller gets a true flag and the uploaded alias under the two public extra
        // keys, with RESULT_OK.
        if (actionResponse.isSucceed()) {
            Intent intent = new Intent();
            intent.putExtra(UPDATED_GROUP_ALIAS_RESULT, true);
            intent.putExtra(UPDATED_GROUP_ALIAS, mUpdatedGroupAlias);
            setResult(Activity.RESULT_OK, intent);

            ActivityHelper.finishActivity(this);
        } else {
            // For GROUP_SETTING_FAIL_FOR_REPORT the finish item is also disabled. The next text
            // change runs makeAliasChange, which may enable it again.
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
            // On every failure the main content and keyboard come back so the user can edit and
            // retry.
            dismissLoadingLayout();
            showIm(mAliasEditText.getDelegateEditText());
        }
    }

    /**
     * Only afterTextChanged acts. It passes the full current text, untrimmed, to makeAliasChange.
     */
    public class GroupAliasTextWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable edittext) {
            if (edittext == null) {
                return;
            }
            final String groupAlias = edittext.toString();
            makeAliasChange(mGroupNickName, groupAlias);
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        /**
         * Finish is disabled when a non-empty original alias is typed unchanged, or when the text
         * is non-empty but only whitespace. Every other case enables it, including an empty field.
         * For example, with the original "Ann": "Ann" gives disabled, "  " gives disabled, and ""
         * or "Annie" gives enabled.
         */
        private void makeAliasChange(String orginName, String newName) {
            // nothing to update without a finish item
            if (mFinishItem == null) {
                return;
            }
            // disable finish when the alias is unchanged
            if (!TextUtils.isEmpty(orginName)
                && orginName.equals(newName)) {
                mFinishItem.setEnabled(false);
                return;
            }
            if (!TextUtils.isEmpty(newName) && TextUtils.isEmpty(newName.trim())) {
                mFinishItem.setEnabled(false);
            } else {
                mFinishItem.setEnabled(true);
            }
        }
    }
}
