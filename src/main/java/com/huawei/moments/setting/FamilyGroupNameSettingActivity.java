/*
 * Shows and edits a family group's name. The edit field is always shown, but the finish item is
 * visible only to the chairman. Input passes a non-printing-character filter and then a 32-length
 * filter. A text watcher disables finish for empty, unchanged or whitespace-only text. Saving
 * trims the text, updates mGroup locally first, uploads the name on a background thread, and
 * returns the trimmed name through the result intent under UPDATED_FAMILY_GROUP_NAME before
 * finishing.
 */
package com.huawei.moments.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.ContentUtils;
import com.huawei.base.utils.NameLengthFilter;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.himsg.utils.NetworkStatusUtil;
import com.huawei.hiuikit.utils.RingUtil;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.moments.R;
import com.huawei.uikit.hwedittext.widget.HwEditText;

/**
 * Activity for family group name setting UI process.
 *
 */
public class FamilyGroupNameSettingActivity extends FamilyGroupSettingBaseActivity {
    // 设置或更新群名称后，将新群名回传
    public static final String UPDATED_FAMILY_GROUP_NAME = "family group name setting updated group name";
    private Intent mResultIntent = new Intent();
    /**
     * Defaults to false when the bundle lacks the flag, which hides finish.
     */
    private boolean isChairman = false;

    private static final int MAX_CIRCLE_NAME_LENGTH = 32;

    private HwEditText mNameEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initNameView();
        displayName();
        adjustCurveScreen();
    }

    @Override
    public int getContentView() {
        return R.layout.mt_family_group_name_setting_layout;
    }

    @Override
    public void initActions() {
        // Non-chairmen can still type in the field, but without a visible finish item they cannot
        // save.
        mFinishItem.setVisible(isChairman);

        mFinishItem.setOnMenuItemClickListener(menuItem -> {
            saveGroupName();
            return false;
        });
    }

    @Override
    public void refreshTitle() {
        mTitleView.setText(getString(R.string.mt_group_name_title));
    }

    @Override
    public void extractFromBundle(Bundle bundle) {
        isChairman = BundleHelper.getBoolean(bundle, "group setting is chairman", false);
    }

    private void saveGroupName() {
        // Logged before the network check, so it counts taps that end up saving nothing.
        HaHelper.onEvent("1250");

        if (!NetworkStatusUtil.checkNetworkStatusWithConfirm(this)) {
            return;
        }

        Editable editable = mNameEditText.getText();
        if (editable == null) {
            return;
        }
        // Trimming turns "  Team  " into "Team". The watcher compares untrimmed text, so "Team "
        // against a stored "Team" enables finish even though the saved name ends up the same.
        String newName = editable.toString().trim();
        // 先修改本地的群名
        mGroup.setName(newName);

        // 云端更新群名
        ThreadExecutor.getInstance().execute(()-> mPresenter.getContract().uploadGroupName(mGroup.getName(),
                        mGroup.getGlobalGroupId()));

        // 设置完群名后，返回数据到上级界面刷新
        mResultIntent.putExtra(UPDATED_FAMILY_GROUP_NAME, newName);
        setResult(RESULT_OK, mResultIntent);

        ActivityHelper.finishActivity(this);
    }

    private void initNameView() {
        mNameEditText = (HwEditText) findViewById(R.id.group_name_edit_text);
        mNameEditText.setFilters(
                new InputFilter[]{ContentUtils.NON_PRINTING_INPUT_FILTER, new NameLengthFilter(MAX_CIRCLE_NAME_LENGTH)});
        mNameEditText.addTextChangedListener(new GroupNameTextWatcher());
    }

    private void displayName() {
        // setText goes through the watcher. The text equals the stored name, or is empty when the
        // stored name is null, so finish starts disabled either way.
        mNameEditText.setText(mGroup.getName());
        showIm(mNameEditText);
    }

    private class GroupNameTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // do nothing.
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // do nothing.
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s == null) {
                return;
            }

            String newName = s.toString();
            makeNameChange(mGroup.getName(), newName);
        }

        private void makeNameChange(String oldName, String newName) {
            // An empty name is never saveable, so unlike the description a name cannot be cleared.
            if (TextUtils.isEmpty(newName)) {
                mFinishItem.setEnabled(false);
                return;
            }

            // A null stored name skips the equality check, so any non-blank text enables finish.
            if (oldName != null && oldName.equals(newName)) {
                mFinishItem.setEnabled(false);
                return;
            }

            // Whitespace-only text such as "  " stays disabled because trimming would save an
            // empty name.
            if (TextUtils.isEmpty(newName.trim())) {
                mFinishItem.setEnabled(false);
            } else {
                mFinishItem.setEnabled(true);
            }
        }
    }

    private void adjustCurveScreen() {
        //设置适配曲面屏
        RingUtil.adjustMargin(this, (View) findViewById(R.id.family_group_name_setting_container));
    }
}
