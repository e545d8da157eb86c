/*
 * Contact selection page for inviting new group or circle members. When the selection completes,
 * the contacts either go to the parent flow at once or, if owner confirmation is required, wait
 * for a reason dialog. That dialog's OK button stays disabled until non-blank text is entered.
 * Flags for owner confirmation and circle mode come from the launch bundle, and the reason is
 * written back into the outgoing bundle. The network is checked before any invite is passed on.
 */
package com.huawei.himsg.members.invitemember;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.NameLengthFilter;
import com.huawei.himsg.R;
import com.huawei.himsg.selector.contact.ContactSelectActivity;
import com.huawei.himsg.utils.NetworkStatusUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.vendor.widget.MeeTimeEditText;
import com.huawei.pluginresources.LanguageInstallHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请新成员入群界面。
 */
public class InviteMemberActivity extends ContactSelectActivity {
    private static final String TAG = "InviteMemberActivity";

    private static final int DEFAULT_PADDING_VALUE = 0;

    /**
     * Delay in milliseconds between the reason field taking focus and the soft keyboard request.
     */
    private static final long SHOW_IM_DELAY = 100L;

    /**
     * Interval passed to AppUtils.isFastClick; completions that it reports as fast clicks are
     * dropped.
     */
    private static final int MIN_CLICK_TIME_INTERVAL = 1000;

    /**
     * Limit given to NameLengthFilter for the reason field.
     */
    private static final int MAX_INVITE_REASON_LENGTH = 40;

    private static final String INVITE_MEMBER_FRAGMENT_TAG = "invite_member_fragment_tag";

    private InputMethodManager mInputManager;

    private boolean isOwnerConfirm = false;

    /**
     * Empty until the owner-confirm dialog is accepted; addExtraData puts this value into the
     * bundle.
     */
    private String mInviteReason = "";

    @NonNull
    private List<String> mInviteContacts = new ArrayList<>();

    private MeeTimeEditText mReasonEditText;

    private AlertDialog mAlertDialog;

    private boolean isCircle = false;

    /**
     * onSelectCompleted
     *
     * @param members 成员
     */
    @Override
    public void onSelectCompleted(List<String> members) {
        // Null selections and fast repeat taps are ignored and leave the stored contacts
        // unchanged.
        if (members == null || AppUtils.isFastClick(MIN_CLICK_TIME_INTERVAL)) {
            return;
        }
        this.mInviteContacts = members;
        if (this.isOwnerConfirm) {
            showReasonDialog();
        } else {
            confirmInvite(false);
        }
    }

    @Override
    public void addExtraData(@NonNull Bundle bundle) {
        super.addExtraData(bundle);
        bundle.putString("invite group member select invite reason", mInviteReason);
    }

    @Override
    public void extractFromBundle() {
        super.extractFromBundle();
        // Both flags default to false when the bundle lacks them, which skips the reason dialog
        // and picks the group wording.
        this.isOwnerConfirm = BundleHelper.getBoolean(mBundle, "invite group member select owner confirm", false);
        this.isCircle = BundleHelper.getBoolean(mBundle, "invite group member from family group setting", false);
    }

    @Override
    public void loadFragment() {
        // A fragment found by tag, for example after the activity is recreated, is reused rather
        // than duplicated; either way this activity becomes its completion listener.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(INVITE_MEMBER_FRAGMENT_TAG);
        if (fragment instanceof InviteMemberFragment) {
            mMainFragment = ((InviteMemberFragment) fragment);
        } else {
            mMainFragment = InviteMemberFragment.newInstance(mBundle);
        }
        mMainFragment.setCompleteListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, mMainFragment, INVITE_MEMBER_FRAGMENT_TAG);
        // Commits synchronously, and is allowed even after the state has been saved.
        transaction.commitNowAllowingStateLoss();
    }

    private void showReasonDialog() {
        // The dialog theme is looked up by name at runtime.
        int dialogThemeId = getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        AlertDialog.Builder builder =
                new AlertDialog.Builder(this, dialogThemeId);
        builder.setTitle(getString(this.isCircle ? R.string.msg_circle_invite_members_owner_confirm_dialog_title
                : R.string.msg_invite_members_owner_confirm_dialog_title));
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            clearIm();
            confirmInvite(true);
        });
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
            clearIm();
            dismissReasonDialog();
        });

        View view = LayoutInflater.from(this).inflate(R.layout.msg_invite_member_reason_layout, null);
        TextView explanation = view.findViewById(R.id.invite_reason_explanation);
        explanation.setText(getString(this.isCircle ? R.string.msg_circle_invite_members_owner_confirm_explanation
                : R.string.msg_invite_members_owner_confirm_explanation));
        mReasonEditText = view.findViewById(R.id.invite_reason_edit_text);
        mReasonEditText.setBackground(null);
        mReasonEditText.setPadding(DEFAULT_PADDING_VALUE, DEFAULT_PADDING_VALUE,
                DEFAULT_PADDING_VALUE, DEFAULT_PADDING_VALUE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mReasonEditText.getDelegateEditText().setLayoutParams(layoutParams);
        mReasonEditText.setFilters(new InputFilter[] {new NameLengthFilter(MAX_INVITE_REASON_LENGTH)});
        mReasonEditText.addTextChangedListener(new InviteReasonTextWatcher());
        UiUtils.setMeeTimeEditTextStyle(mReasonEditText, this);
        builder.setView(view);
        mAlertDialog = builder.create();
        // The buttons exist only once the dialog is shown, so their colours are set here; OK
        // starts disabled until InviteReasonTextWatcher enables it.
        mAlertDialog.setOnShowListener(dialog -> {
            mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setTextColor(ContextCompat.getColorStateList(this, R.color.msg_dialog_confirm_button_text_color));
            mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                    .setTextColor(ContextCompat.getColorStateList(this, R.color.msg_dialog_confirm_button_text_color));
            mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        });
        mAlertDialog.show();
        showIm();
    }

    private void dismissReasonDialog() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

    private void confirmInvite(boolean addReason) {
        if (!NetworkStatusUtil.checkNetworkStatusWithConfirm(this)) {
            return;
        }
        if (addReason) {
            // Read only when the owner-confirm dialog was accepted; a plain invite keeps whatever
            // reason is already stored.
            Editable editable = mReasonEditText.getText();
            if (editable != null) {
                mInviteReason = editable.toString();
            }
        }
        // The reason is stored before the parent receives the contacts.
        super.onSelectCompleted(this.mInviteContacts);
    }

    private void showIm() {
        mReasonEditText.getDelegateEditText().requestFocus();
        // The keyboard is shown 100 ms after focus is requested, and only if the
        // InputMethodManager was obtained.
        getWindow().getDecorView().postDelayed(() -> {
            if (mInputManager != null) {
                mInputManager.showSoftInput(mReasonEditText.getDelegateEditText(), InputMethodManager.SHOW_IMPLICIT);
            }
        }, SHOW_IM_DELAY);
    }

    private void clearIm() {
        if (mInputManager != null) {
            mInputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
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
        // Fetched after super.onCreate; showIm and clearIm skip keyboard work while it is null.
        mInputManager = getSystemService(InputMethodManager.class);
    }

    @Override
    public void onDestroy() {
        // Dismissing a dialog that is still showing before the activity is destroyed stops its
        // window from leaking.
        dismissReasonDialog();
        super.onDestroy();
    }

    /**
     * Keeps the reason dialog's OK button in step with the typed text; it reads mAlertDialog, so
     * it is attached only to that dialog's edit text.
     */
    public class InviteReasonTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // No need to implement it.
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // No need to implement it.
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s == null) {
                return;
            }

            String inputStr = s.toString();
            // Whitespace-only input counts as empty: "   " keeps OK disabled, while " a " enables
            // it.
            if (!TextUtils.isEmpty(inputStr) && !TextUtils.isEmpty(inputStr.trim())) {
                mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
            } else {
                mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
            }
        }
    }
}
