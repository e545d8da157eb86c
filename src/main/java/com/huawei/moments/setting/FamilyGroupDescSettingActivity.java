/*
 * Shows and edits a family group's description. For the chairman it shows an editable field
 * prefilled with the stored description and a visible finish item; for everyone else it shows
 * read-only text. A text watcher enables finish only when the text differs from the stored
 * description and is not whitespace-only. Saving checks the network, writes the text into mGroup,
 * uploads it on a background thread, and returns it through the result intent under
 * UPDATED_FAMILY_GROUP_DESC before finishing. Pressing back while finish is enabled asks whether
 * to discard the change.
 */
package com.huawei.moments.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.NameLengthFilter;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.himsg.dialog.GeneralAlertDialogFragment;
import com.huawei.himsg.utils.NetworkStatusUtil;
import com.huawei.hiuikit.utils.RingUtil;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.moments.R;
import com.huawei.uikit.hwedittext.widget.HwEditText;

/**
 * Activity for family group description setting UI process .
 *
 */
public class FamilyGroupDescSettingActivity extends FamilyGroupSettingBaseActivity {
    // 设置或更新群描述后，将新群描述回传
    public static final String UPDATED_FAMILY_GROUP_DESC = "family group description setting updated group description";
    /**
     * Reused for the result; it carries only the updated description extra.
     */
    private Intent mResultIntent = new Intent();
    /**
     * Stays false unless extractFromBundle finds the chairman flag, and then the read-only view is
     * shown.
     */
    private boolean isChairman = false;

    private HwEditText mDescriptionEditText;
    private TextView mDescContentView;
    private static final int MAX_DESCRIPTION_LENGTH = 400;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDescView();
        displayDescription();
        adjustCurveScreen();
    }

    @Override
    public int getContentView() {
        return R.layout.mt_family_group_description_setting_layout;
    }

    @Override
    public void initActions() {
        // Hiding finish for non-chairmen leaves them no way to save.
        mFinishItem.setVisible(isChairman);
        mFinishItem.setOnMenuItemClickListener(menuItem -> {
            saveGroupDesc();
            return false;
        });
    }

    @Override
    public void refreshTitle() {
        mTitleView.setText(getString(R.string.mt_group_introduction_title));
    }

    @Override
    public void extractFromBundle(Bundle bundle) {
        isChairman = BundleHelper.getBoolean(bundle, "group setting is chairman", false);
    }

    private void saveGroupDesc() {
        // The analytics event is logged before the network check, so it counts every tap,
        // including taps that save nothing.
        HaHelper.onEvent("1252");

        // When the check fails, nothing is stored or uploaded and the screen stays open.
        if (!NetworkStatusUtil.checkNetworkStatusWithConfirm(this)) {
            return;
        }

        Editable editable = mDescriptionEditText.getText();
        if (editable == null) {
            return;
        }
        String newDes = editable.toString();
        // The description is stored exactly as typed, with no trimming, unlike the name screen.
        mGroup.setDescription(newDes);

        // The upload reads mGroup when it runs on the executor. The screen finishes without
        // waiting, so the caller gets newDes whatever the upload outcome.
        ThreadExecutor.getInstance()
                .execute(()->mPresenter.getContract()
                        .uploadGroupDescription(mGroup.getDescription(), mGroup.getGlobalGroupId()));
        // 设置完群描述后，返回数据到上级界面刷新
        mResultIntent.putExtra(UPDATED_FAMILY_GROUP_DESC, newDes);
        setResult(RESULT_OK, mResultIntent);

        ActivityHelper.finishActivity(this);
    }

    private void initDescView() {
        mDescContentView = (TextView) findViewById(R.id.group_description_content);
        mDescriptionEditText = (HwEditText) findViewById(R.id.group_description_edit_text);
        // setFilters replaces any filters set in the layout, leaving only the 400 limit.
        mDescriptionEditText.setFilters(new InputFilter[]{new NameLengthFilter(MAX_DESCRIPTION_LENGTH)});
        // The watcher is added before displayDescription calls setText, so the initial text runs
        // through makeDescriptionChange. It matches the stored value, so finish starts disabled.
        mDescriptionEditText.addTextChangedListener(new GroupDescTextWatcher());
    }

    private void displayDescription() {
        // This relies on extractFromBundle having already set isChairman.
        if (isChairman) {
            mDescriptionEditText.setVisibility(View.VISIBLE);
            mDescContentView.setVisibility(View.GONE);

            mDescriptionEditText.setText(mGroup.getDescription());
            showIm(mDescriptionEditText);
        } else {
            mDescriptionEditText.setVisibility(View.GONE);
            mDescContentView.setVisibility(View.VISIBLE);
            mDescContentView.setText(mGroup.getDescription());
        }
    }

    @Override
    public void onBackPressed() {
        // finish is enabled only after a valid change, so only unsaved edits trigger the dialog;
        // otherwise back behaves normally.
        if (mFinishItem != null && mFinishItem.isVisible() && mFinishItem.isEnabled()) {
            showLeaveEditDescDialog();
        } else {
            super.onBackPressed();
        }
    }

    private void showLeaveEditDescDialog() {
        clearIm();

        GeneralAlertDialogFragment.Listener listener = new GeneralAlertDialogFragment.Listener() {
            @Override
            public void onCancel() {
                exitSetting();
            }

            @Override
            public void onConfirm() {
                showIm(mDescriptionEditText);
            }
        };

        GeneralAlertDialogFragment.showDialog(new String[] {null, getString(R.string.msg_discard_change),
                getString(R.string.msg_discard_change_continue), getString(R.string.msg_discard_change_exit)},
                getSupportFragmentManager(), listener);
    }

    private class GroupDescTextWatcher implements TextWatcher {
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

            String des = s.toString();
            makeDescriptionChange(mGroup.getDescription(), des);
        }

        private void makeDescriptionChange(String oldDes, String newDes) {
            // Worked cases: stored empty and new empty gives disabled; stored "abc" and new "abc"
            // gives disabled; stored "abc" and new "" gives enabled, so a description can be
            // cleared; stored null and new "a" falls through to enabled.
            if (TextUtils.isEmpty(oldDes)) {
                if (TextUtils.isEmpty(newDes)) {
                    mFinishItem.setEnabled(false);
                    return;
                }
            } else if (oldDes.equals(newDes)) {
                mFinishItem.setEnabled(false);
                return;
            }

            // Non-empty text made only of whitespace, such as "   ", is never saveable.
            if (!TextUtils.isEmpty(newDes) && TextUtils.isEmpty(newDes.trim())) {
                mFinishItem.setEnabled(false);
                return;
            }

            mFinishItem.setEnabled(true);
        }
    }

    private void adjustCurveScreen() {
        //设置适配曲面屏
        RingUtil.adjustMargin(this, (View) findViewById(R.id.family_group_description_setting_container));
    }
}
